/*
 * Shows a card entry screen whose save button checks the entered card step by step and, once every
 * check passes, asks a shared helper to turn the card into a token, while a back button defers to
 * the host activity. onViewCreated wires both click handlers and drops the widget's postal code
 * requirements before any input is read. The token callback only logs whether a token arrived.
 */
package com.galrarix.challenge.fragments.k_series_performer.payment_k_series

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.facebook.FacebookSdk
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.utils.CommonJava
import com.stripe.android.model.Card
import com.stripe.android.model.CardBrand
import com.stripe.android.view.CardMultilineWidget

class AddCartKSeriesFragment : BaseFragment() {


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_card_k_series, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClick()
        // Turning off both the US zip and the general postal code requirement keeps the widget
        // from demanding a postal code before it yields a card.
        requireView().findViewById<CardMultilineWidget>(R.id.card_input_widget).usZipCodeRequired = false
        requireView().findViewById<CardMultilineWidget>(R.id.card_input_widget).postalCodeRequired = false
    }

    private fun setClick() {
        requireView().findViewById<Button>(R.id.save_payment).setOnClickListener {

            val cardWidget = requireView().findViewById<CardMultilineWidget>(R.id.card_input_widget)
            val card: Card? = cardWidget.card
            // Checks run number, then expiry, then CVC, and only the first failure is shown, so a
            // card with a bad number and a bad CVC reports just the number.
            if (card == null) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Please enter card details", Toast.LENGTH_SHORT).show()
            } else if (!card.validateNumber()) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Invalid Card Number", Toast.LENGTH_SHORT).show()
            } else if (!card.validateExpiryDate()) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Invalid Expiry Date", Toast.LENGTH_SHORT).show()
            } else if (!card.validateCVC()) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Invalid CVC", Toast.LENGTH_SHORT).show()
            } else {
                CreateToken(card)
            }
        }
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Passes the activity and card to CommonJava; the callback ignores id and cardType and logs
     * only whether token was non-null.
     */
    private fun CreateToken(card: Card) {
        // Card number and CVC stay out of the log
        Log.e("Card", ">>>>")

        CommonJava().callForGenerateToken(
                activity,
                card
        ) { id: String?, token: String?, cardType: CardBrand? ->

            Log.e("fd", "Token : " + if (token != null) "received" else "null")
        }

    }

}
