/*
 * Builds the JSON request objects for Google Pay and formats amounts held in micro-units as
 * two-decimal text. Both builders start from the same API version object and card method: the
 * readiness check lists the card method alone, while the payment request adds tokenization, a
 * final total in US dollars and the merchant name. Strings for the key and merchant name are read
 * from resources through BaseApplication's default context on each call. Each builder returns null
 * if org.json throws a JSONException.
 */
package com.galrarix.challenge.fragments.payment

import com.galrarix.challenge.R
import com.galrarix.challenge.network.BaseApplication
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact division by one million, then two places with banker's rounding: 1234567 gives 1.234567
 * and then "1.23", 2500000 gives "2.50", and 1005000 gives 1.005, which rounds to the even "1.00".
 */
fun Long.microsToString(): String {
    return BigDecimal(this).divide(PaymentsUtil.MICROS).setScale(2, RoundingMode.HALF_EVEN).toString()
}

/**
 * The Google Pay request JSON: cards of the usual networks, tokenized by Stripe with the app's
 * publishable key, priced in US dollars.
 */
object PaymentsUtil {
    /**
     * Built from a double but holds exactly one million, so dividing by it always terminates and
     * never throws for lack of a rounding mode.
     */
    val MICROS = BigDecimal(1000000.0)

    private fun baseRequest() = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    /**
     * Card method without tokenization; the readiness check needs only this.
     */
    private fun baseCardPaymentMethod() = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
            .put("allowedCardNetworks", JSONArray(listOf("AMEX", "DISCOVER", "MASTERCARD", "VISA"))))

    /**
     * Same card parameters plus the gateway tokenization block that the payment data request
     * needs.
     */
    private fun cardPaymentMethod() = baseCardPaymentMethod()
        .put("tokenizationSpecification", JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject()
                .put("gateway", "stripe")
                .put("stripe:version", "2020-08-27")
                .put("stripe:publishableKey",
                    BaseApplication.getDefaultContext().getString(R.string.stripe_public_key))))

    fun isReadyToPayRequest(): JSONObject? = try {
        baseRequest().put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
    } catch (e: JSONException) {
        null
    }

    /**
     * The price is inserted unchanged as a string; microsToString yields text in the two-decimal
     * form used here.
     */
    fun getPaymentDataRequest(price: String): JSONObject? = try {
        baseRequest()
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
            .put("transactionInfo", JSONObject()
                .put("totalPrice", price)
                .put("totalPriceStatus", "FINAL")
                .put("currencyCode", "USD"))
            .put("merchantInfo", JSONObject()
                .put("merchantName", BaseApplication.getDefaultContext().getString(R.string.app_name)))
    } catch (e: JSONException) {
        null
    }
}
