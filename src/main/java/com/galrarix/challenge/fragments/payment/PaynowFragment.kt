/*
 * Collects card details in a Stripe multiline card widget, checks them on the device, then asks a
 * helper to turn the card into a token. It then opens the payment detail screen with a bundle
 * built from this fragment's arguments. The "fromFragment" argument, read once the view exists,
 * decides which argument keys are carried forward. Click handlers are wired only after inflation,
 * because they find their views through requireView.
 */
package com.galrarix.challenge.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.facebook.FacebookSdk
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.SingleQuestionAnswer
import com.galrarix.challenge.utils.CommonJava
import com.stripe.android.model.Card
import com.stripe.android.view.CardMultilineWidget

class PaynowFragment : BaseFragment() {

    /**
     * Caller tag that picks the branch in CreateToken; it stays empty until onViewCreated runs.
     */
    var fromFragment: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_paynow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key gives null, and toString turns that into the text "null". That text
        // matches none of the named callers, so CreateToken takes its last branch.
        fromFragment = requireArguments().getString("fromFragment").toString()
        setClick()

        // With both flags off, the widget does not ask for a ZIP or postal code, so cards without
        // one can still be built.
        requireView().findViewById<CardMultilineWidget>(R.id.card_input_widget).usZipCodeRequired = false
        requireView().findViewById<CardMultilineWidget>(R.id.card_input_widget).postalCodeRequired = false
    }

    private fun setClick() {
        requireView().findViewById<Button>(R.id.save_payment).setOnClickListener {
            val cardInputWidget = requireView().findViewById<CardMultilineWidget>(R.id.card_input_widget)
            // The widget returns null when its fields do not yet form a card. The checks below run
            // in order (number, expiry, CVC), so only the first failing field is reported.
            val card: Card? = cardInputWidget!!.card
            if (card == null) {
                Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Please enter card details",
                    Toast.LENGTH_SHORT).show()
            } else if (!card.validateNumber()) {
                Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Invalid Card Number",
                    Toast.LENGTH_SHORT).show()
            } else if (!card.validateExpiryDate()) {
                Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Invalid Expiry Date",
                    Toast.LENGTH_SHORT).show()
            } else if (!card.validateCVC()) {
                Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Invalid CVC",
                    Toast.LENGTH_SHORT).show()
            } else {
                // Reached only when all three checks pass.
                CreateToken(card)
            }
        }
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            // Back is handed to the activity's normal back handling.
            activity?.onBackPressed()
        }
    }

    private fun CreateToken(card: Card) {
        // The callback gets a success flag, a token id and a brand. This code uses only the token
        // id when building the bundle.
        CommonJava().callForGenerateToken(activity,
            card) { Is_Succes, TokenID, brand ->
            val items = Bundle()
            // Each branch writes its own "fromFragment" value and amount, plus the keys that
            // caller supplied.
            if (fromFragment.equals("SubscriptionCardListFragment")) {
                items.putString("fromFragment", "SubscriptionCardListFragment")
                items.putString("Amount", requireArguments().getString("Amount"))
                items.putString("celebrityCode", requireArguments().getString("celebrityCode"))
                items.putString("subscriptionPlan", requireArguments().getString("subscriptionPlan"))
            } else if (fromFragment.equals("Elite")) {
                items.putString("fromFragment", "Elite")
                items.putString("Amount", requireArguments().getString("Amount"))
                items.putString("strPath", requireArguments().getString("strPath"))
                items.putString("challengePath", requireArguments().getString("challengePath"))
                items.putString("celebrityChallengeId", requireArguments().getString("celebrityChallengeId"))
                // Elite callers must pass listData, because this non-null cast throws when it is
                // absent.
                val arrayData = requireArguments().getSerializable("listData") as ArrayList<SingleQuestionAnswer>
                items.putSerializable("listData", arrayData)
            } else if (fromFragment.equals("myCard1")) {
                items.putString("fromFragment", "myCard")
                items.putString("Amount", requireArguments().getString("Amount"))
            } else if (fromFragment.equals("myCard")) {
                items.putString("fromFragment", "myCard")
                items.putString("Amount", "0")
            } else {
                items.putString("fromFragment", "other")
                // With no Amount argument this stores "1", since parseInt("1").toString() gives
                // "1".
                items.putString("Amount", requireArguments().getString("Amount", Integer.parseInt("1").toString()))
                // As with fromFragment, any absent key here is stored as the text "null".
                items.putString("kSeriesMasterId", requireArguments().getString("kSeriesMasterId").toString())
                items.putString("planDays", requireArguments().getString("planDays").toString())
                items.putString("suscribeUserId", requireArguments().getString("suscribeUserId").toString())
                items.putString("createdBy", requireArguments().getString("createdBy").toString())
                items.putString("validityId", requireArguments().getString("validityId").toString())
            }
            // The card, the token and VideoDuration are added in every branch. VideoDuration falls
            // back to an empty string when absent.
            items.putParcelable("card", card)
            items.putString("token", TokenID)
            items.putString("VideoDuration", requireArguments().getString("VideoDuration", ""))
            getNavController().navigate(R.id.nav_paymentdetail, items)
        }
    }

}
