// Stand-in for play-services-wallet (not served here): the request JSON a PaymentsClient is asked with.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsReadyToPayRequest {
    final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    /** The request, or an IllegalArgumentException when the text is not a JSON object. */
    public static IsReadyToPayRequest fromJson(String json) {
        try {
            return new IsReadyToPayRequest(new JSONObject(json).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
