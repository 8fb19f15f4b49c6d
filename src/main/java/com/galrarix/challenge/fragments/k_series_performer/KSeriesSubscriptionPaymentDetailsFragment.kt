/*
 * Collects a billing address for a card chosen earlier, sends one payment request, and on success
 * refreshes the user's points and shows a result dialog. onViewCreated runs initData, which fills
 * the shared makePayment object from navigation arguments. It then runs setClick, whose button
 * handler validates the form, copies the address fields into that same object and calls
 * callApiForPayment. A success reply leads to getPoints and showSuccessDialog, and any other
 * outcome leads to showFailDialog, whose retry sends makePayment again unchanged. onActivityResult
 * separately forwards a picked video, with VideoDuration, to the video view.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.MakePayment
import com.galrarix.challenge.model.getPoint.GetPoints
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.material.textfield.TextInputLayout
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import com.stripe.android.view.StripeEditText
import okhttp3.ResponseBody
import org.json.JSONObject

class KSeriesSubscriptionPaymentDetailsFragment : BaseFragment() {

    /**
     * Filled in two stages, with card, token and amount set in initData and address fields and
     * product type set on each valid click, so a retry resends whatever the last click stored.
     */
    private var makePayment = MakePayment()
    lateinit var card: Card
    lateinit var VideoDuration: String
    /**
     * Must hold an integer string, because initData parses it with toInt: "500" becomes 500, while
     * "5.00" throws NumberFormatException.
     */
    lateinit var Amount: String
    private var setupIntentClientSecret: String? = null
    private var stripe: Stripe? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paymentdetails, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here rather than at construction because requireContext only works once the
        // fragment is attached.
        stripe = Stripe(requireContext(), requireContext().getString(R.string.stripe_public_key))

        initData()
        setClick()
    }

    private fun initData() {
        // A missing argument becomes the text "null" through toString instead of failing.
        VideoDuration = requireArguments().getString("VideoDuration").toString()
        Amount = requireArguments().getString("Amount").toString()

        // The "card" argument is required, and the non-null assertion throws if it is absent.
        card = requireArguments().getParcelable("card")!!
        makePayment.token.id = requireArguments().getString("token").toString()
        makePayment.token.`object` = "token"
        makePayment.token.email = sessionManager.userData!!.email.toString()
        makePayment.token.livemode = false
        makePayment.token.type = "card"
        // Card fields are copied one by one from the Stripe Card, and nullable ones pass through
        // toString.
        makePayment.token.card.id = card.id.toString()
        makePayment.token.card.`object` = "card"
        makePayment.token.card.brand = card.brand.toString()
        makePayment.token.card.exp_month = card.expMonth
        makePayment.token.card.exp_year = card.expYear
        makePayment.token.card.funding = card.funding.toString()
        makePayment.token.card.last4 = card.last4.toString()

        makePayment.product.amount = Amount.toInt()
    }

    private fun setClick() {

        requireView().findViewById<Button>(R.id.savePayment).setOnClickListener(View.OnClickListener {
            // Validation stops at the first empty field, so a rejected click leaves makePayment
            // unchanged.
            if (isValidate()) {
                makePayment.token.card.address_line1 = requireView().findViewById<StripeEditText>(R.id.et_address_line_one_aaw).text.toString()
                makePayment.token.card.address_line2 = requireView().findViewById<StripeEditText>(R.id.et_address_line_two_aaw).text.toString()
                makePayment.token.card.address_state = requireView().findViewById<StripeEditText>(R.id.et_state_aaw).text.toString()
                makePayment.token.card.address_city = requireView().findViewById<StripeEditText>(R.id.et_city_aaw).text.toString()
                makePayment.token.card.address_zip = requireView().findViewById<StripeEditText>(R.id.et_postal_code_aaw).text.toString()
                // The single country field fills both country and address_country.
                makePayment.token.card.country = requireView().findViewById<StripeEditText>(R.id.country_autocomplete_aaw).text.toString()
                makePayment.token.card.address_country = requireView().findViewById<StripeEditText>(R.id.country_autocomplete_aaw).text.toString()
                makePayment.token.card.name = requireView().findViewById<StripeEditText>(R.id.et_name_aaw).text.toString()
                makePayment.product.product_type = "direct_payment"

                callApiForPayment()
            }
        })
    }

    private fun callApiForPayment() {
        Log.d("CARD_OBJECT ", gson.toJson(makePayment))

        // When offline, only the no_internet dialog is shown and no request is sent.
        if (utils.isNetworkStatusAvialable(requireActivity())) {
            // The bearer header is strTokenPrefix followed by the session token, and the non-null
            // assertion assumes a logged-in user.
            val strBearerToken = strTokenPrefix + sessionManager.userData!!.token
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

            BaseApplication.getDefaultContext().getApiService()
                .makePayment(strBearerToken, makePayment)
                .enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody) {
                        try {
                            val json = JSONObject(response.string())
                            // getString turns a JSON boolean true into "true", so both true and
                            // "true" count as success; a missing key throws and ends in the fail
                            // dialog.
                            if (json.getString("success") == "true") {
                                getPoints()
                            } else {
                                showFailDialog()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showFailDialog()
                        } finally {
                            // Runs on every path, including exceptions, after getPoints or
                            // showFailDialog has been called.
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog(error.message)
                    }
                })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }
    }

    private fun isValidate(): Boolean {
        // Fields are checked in the order name, address line one, city, postal code and phone,
        // while line two and state are optional. With the name filled and address blank, the
        // result is "Please enter address", with focus on that field.
        if (requireView().findViewById<StripeEditText>(R.id.et_name_aaw).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter name")
            requireView().findViewById<StripeEditText>(R.id.et_name_aaw).requestFocus()
            return false
        } else if (requireView().findViewById<StripeEditText>(R.id.et_address_line_one_aaw).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter address")
            requireView().findViewById<StripeEditText>(R.id.et_address_line_one_aaw).requestFocus()
            return false
        } else if (requireView().findViewById<StripeEditText>(R.id.et_city_aaw).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter city")
            requireView().findViewById<StripeEditText>(R.id.et_city_aaw).requestFocus()
            return false
        } else if (requireView().findViewById<StripeEditText>(R.id.et_postal_code_aaw).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter postalcode")
            requireView().findViewById<StripeEditText>(R.id.et_postal_code_aaw).requestFocus()
            return false
        } else if (requireView().findViewById<StripeEditText>(R.id.et_phone_number_aaw).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter phone number")
            // Focus goes to the TextInputLayout that wraps the phone field, not to the edit text
            // that was checked.
            requireView().findViewById<TextInputLayout>(R.id.tl_phone_number_aaw).requestFocus()
            return false
        } else {
            return true
        }
    }

    /**
     * Reads the points balance after a confirmed payment, so the success dialog shows the updated
     * total.
     */
    private fun getPoints() {
        val strBearerToken = strTokenPrefix + sessionManager.userData!!.token
        Log.d("TOKEN_USER", sessionManager.userData!!.id.toString())
        if (utils.isNetworkStatusAvialable(requireActivity())) {

            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().getApiService().getPoints(strBearerToken).enqueue(object : ServiceCallback<GetPoints>() {
                override fun onSuccess(response: GetPoints?) {
                    try {
                        // Only success true updates anything; false ends with no message, and a
                        // null response throws, gets printed and is swallowed.
                        if (response!!.success) {
                            // Caches the new balance in the session's user data so other screens
                            // can read it.
                            sessionManager.userData!!.points = response.data.availablePoints
                            showSuccessDialog(response.data.availablePoints)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error!!.message)
                }
            })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }
    }

    fun showSuccessDialog(availablePoints: Float) {
        // The dialog uses the AppTheme_NoActionBar style and fills it with the success layout.
        val dialog = Dialog(requireActivity(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_success_screen)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvDashboard = dialog.findViewById<TextView>(R.id.tvDashboard)
        // The Float is shown as Kotlin prints it, so 120 points appears as "120.0".
        dialog.findViewById<TextView>(R.id.tvPoint).setText(availablePoints.toString())
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        tvDashboard.setOnClickListener {
            dialog.dismiss()
            // Passing true pops nav_payment_cardlist itself as well as every destination above it.
            navController.popBackStack(R.id.nav_payment_cardlist, true)
        }
        dialog.show()
    }

    fun showFailDialog() {
        val dialog = Dialog(requireActivity(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_fail_screen)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvRetry = dialog.findViewById<TextView>(R.id.tvRetry)

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // The dialog is closed and the same request is sent again, so a retry starts one more
        // call.
        tvRetry.setOnClickListener {
            dialog.dismiss()
            callApiForPayment()
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result for request code 200 with RESULT_OK and a non-null Intent is handled,
        // and all others are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras arrive as the text "null" rather than null.
            val uri = data.getStringExtra("uri").toString()
            val strPath = data.getStringExtra("strPath").toString()
            var bundle = Bundle()
            bundle.putString("uri", uri)
            bundle.putString("strPath", strPath)
            // Passes along the duration from this fragment's arguments, which initData must have
            // set first.
            bundle.putString("VideoDuration", VideoDuration)

            navController.navigate(R.id.nav_video_view, bundle)
        }
    }
}
