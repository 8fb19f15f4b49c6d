// Stand-in for play-services-wallet (not served here): the payment request JSON.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentDataRequest {
    final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    /** The request, or an IllegalArgumentException when the text is not a JSON object. */
    public static PaymentDataRequest fromJson(String json) {
        try {
            return new PaymentDataRequest(new JSONObject(json).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
