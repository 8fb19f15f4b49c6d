/*
 * Splits Retrofit's two callbacks into one success path and one failure path. onResponse tries to
 * parse the error body as a JSON object; any parse problem leaves the defaults in place. onFailure
 * turns a transport exception into a ServiceError with status 0.
 */
package com.galrarix.challenge.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a successful body on to onSuccess, and an error status, an empty
 * body or a transport failure on to onFail. An error body's "message" and "error" fields, when it
 * is JSON, become the ServiceError's message and error.
 */
public abstract class ServiceCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFail(ServiceError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx reply with a null body, such as 204, also falls through to onFail and keeps its
        // 2xx code.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        // Defaults to the status line's reason phrase, which is used whenever the body gives no
        // message.
        String message = response.message();
        String error = null;
        try {
            // string() consumes the error body, so it can be read only once.
            String text = response.errorBody() != null ? response.errorBody().string() : "";
            // An empty or non-object body throws here, because the empty string parses to JsonNull
            // and getAsJsonObject rejects it; the catch then keeps the defaults.
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (json.has("message") && !json.get("message").isJsonNull()) message = json.get("message").getAsString();
            // Uses toString, so a string value keeps its JSON quotes and an object becomes its
            // JSON text. If message is an object, getAsString throws first and this line is
            // skipped.
            if (json.has("error") && !json.get("error").isJsonNull()) error = json.get("error").toString();
        } catch (Exception ignored) {
            // not JSON: the HTTP reason stays the message
        }
        onFail(new ServiceError(message, error, response.code()));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Status 0 means no response arrived. The error field holds the exception's simple class
        // name, such as SocketTimeoutException, and the message may be null.
        onFail(new ServiceError(t.getMessage(), t.getClass().getSimpleName(), 0));
    }
}
