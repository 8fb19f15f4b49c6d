/*
 * Lets the user pay for a k-series plan either by card or by redeeming a coupon code, using plan
 * details passed in through the fragment arguments. init copies those arguments into the lateinit
 * fields, and every later step reads them, so init must run before any click handler. The card
 * path forwards the same values to the payment destination. The coupon path opens a dialog, posts
 * the code, stores the returned points and then posts the subscription request. That request ends
 * in a success dialog that navigates away, or a fail dialog that only closes.
 */
package com.galrarix.challenge.fragments.k_series_performer.payment_k_series

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.coupan.coupancode
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import kotlinx.android.synthetic.main.fragment_choose_method_add.*

import java.util.Date

class ChooseMethodAddFragment : BaseFragment() {
    /**
     * Holds either "card" or "coupon"; the two row listeners switch it and the continue button
     * branches on it.
     */
    var optionChoosen: String = "card" // default card
    /**
     * Reassigned on every couponDialog or amountDialog call, so the close and apply handlers act
     * on the dialog built in that same call.
     */
    lateinit var mAlertDialog: AlertDialog
    lateinit var planPrice: String
    lateinit var seriesid: String
    lateinit var planDays: String
    lateinit var userId: String
    lateinit var name: String
    lateinit var validityId: String


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_choose_method_add, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
        initClickListeners()
    }

    private fun init() {
        // getString returns a nullable value and toString() turns a missing key into the text
        // "null" instead of failing. requireArguments itself throws if the fragment was opened
        // with no arguments.
        planPrice = requireArguments().getString("Amount").toString()
        seriesid = requireArguments().getString("kSeriesMasterId").toString()
        planDays = requireArguments().getString("planDays").toString()
        userId = requireArguments().getString("suscribeUserId").toString()
        name = requireArguments().getString("createdBy").toString()
        validityId = requireArguments().getString("validityId").toString()

    }

    private fun initClickListeners() {
        rlCreditCard.setOnClickListener {
            // Acts only when the other option is selected, so tapping the already chosen row
            // changes nothing. Each branch restyles both rows so that only one shows its tick.
            if (optionChoosen.equals("coupon")) {
                flcoupon.background = resources.getDrawable(R.drawable.button_blue_curved)
                tvCoupon.setTextColor(Color.parseColor("#1a2e53"))
                couponTick.visibility = View.GONE

                flcard.background = resources.getDrawable(R.drawable.button_rose_curved)
                tvCreditCard.setTextColor(Color.parseColor("#fd4a77"))
                creditCardTick.visibility = View.VISIBLE
                optionChoosen = "card"
            }
        }

        rlCoupon.setOnClickListener {
            if (optionChoosen.equals("card")) {
                flcard.background = resources.getDrawable(R.drawable.button_blue_curved)
                tvCreditCard.setTextColor(Color.parseColor("#1a2e53"))
                creditCardTick.visibility = View.GONE

                flcoupon.background = resources.getDrawable(R.drawable.button_rose_curved)
                tvCoupon.setTextColor(Color.parseColor("#fd4a77"))
                couponTick.visibility = View.VISIBLE
                optionChoosen = "coupon"
            }
        }

        tvContinue.setOnClickListener {
            // The card path passes the six values under the same keys they arrived with, so the
            // payment screen can read them the same way init does here.
            if (optionChoosen.equals("card")) {
                val bundle = Bundle()
                bundle.putString("Amount", planPrice)
                bundle.putString("kSeriesMasterId", seriesid)
                bundle.putString("planDays", planDays)
                bundle.putString("suscribeUserId", userId)
                bundle.putString("createdBy", name)
                bundle.putString("validityId", validityId)
                navController.navigate(R.id.nav_k_series_payment, bundle)
                Log.e("planPrice", "planPrice: $planPrice")

            } else {
                couponDialog()
            }
        }
        imgBackOptionChoose.setOnClickListener {
            navController.popBackStack()

        }
    }

    private fun couponDialog() {
        // Initialize a new instance of AlertDialog.Builder
        val builder = AlertDialog.Builder(requireContext())

        // Set a dialog layout
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null)
        builder.setView(dialogLayout)

        // Initialize the AlertDialog using builder object
        mAlertDialog = builder.create()

        // Finally, display the alert dialog
        val dialog = mAlertDialog.window!!
        // The handle is taken before show(), but the findViewById lookups below run after show(),
        // once the dialog has installed its layout.
        var dialogView = dialog.decorView

        dialogLayout.setBackgroundResource(android.R.color.transparent)

        mAlertDialog.show()


        dialogView.findViewById<ConstraintLayout>(R.id.CL_applynow).setOnClickListener {
            // Blank or whitespace-only input keeps the dialog open with a message. Otherwise the
            // untrimmed text is sent, and the dialog is hidden before the response arrives.
            if (dialogView.findViewById<EditText>(R.id.etCouponCode).text.toString().trim().length == 0) {
                dialogUtil.showDialog("Please Enter Code")
                dialogView.findViewById<EditText>(R.id.etCouponCode).requestFocus()
            } else {
                CoupancodeApiCall(dialogView.findViewById<EditText>(R.id.etCouponCode).text.toString())
                mAlertDialog.hide()
            }

        }


        dialogView.findViewById<ImageView>(R.id.imageView_close_alert).setOnClickListener {
            mAlertDialog.hide()
        }
    }


    private fun CoupancodeApiCall(code: String) {
        // Returns before the progress dialog is shown, so no spinner is left open when there is no
        // network.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        val parms: HashMap<String, String> = HashMap()
        parms["code"] = code

        // Built from the logged-in user's token; unlike afterKSeriesPlanSubscribe, there is no
        // guest fallback here.
        val token = strTokenPrefix + sessionManager.userData!!.getToken()

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.addCouponPoint(token, parms)
            .enqueue(object : ServiceCallback<coupancode>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(responses: coupancode) {
                    try {
                        // On success the returned points are written into the session's user data,
                        // and the subscription is then requested with this same prefixed token
                        // string as its paymentTokenId. The finally block hides this call's
                        // progress dialog, while afterKSeriesPlanSubscribe shows its own.
                        if (responses.success!!) {
                            sessionManager.userData!!.setPoints(responses.data?.getPoints())
                            afterKSeriesPlanSubscribe(token)

                        } else {
                            dialogUtil.showDialog(responses.message!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }


    /**
     * Top-up variant of the coupon dialog: it checks the typed amount and, if accepted, opens the
     * payment destination with that amount in place of planPrice.
     */
    private fun amountDialog() {
        // Initialize a new instance of AlertDialog.Builder
        val builder = AlertDialog.Builder(requireContext())

        // Set a dialog layout
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_amount, null)
        builder.setView(dialogLayout)

        // Initialize the AlertDialog using builder object
        mAlertDialog = builder.create()

        // Finally, display the alert dialog
        val dialog = mAlertDialog.window!!
        var dialogView = dialog.decorView

        dialogLayout.setBackgroundResource(android.R.color.transparent)

        mAlertDialog.show()


        dialogView.findViewById<ConstraintLayout>(R.id.CL_applynow).setOnClickListener {
            if (dialogView.findViewById<EditText>(R.id.etAmount).text.toString().trim().length == 0) {
                dialogUtil.showDialog("Please Enter Amount")
                dialogView.findViewById<EditText>(R.id.etAmount).requestFocus()
            }else if (dialogView.findViewById<EditText>(R.id.etAmount).text.toString().toInt() < 5){
                dialogUtil.showDialog("Minimum Topup Amount is 5 USD")
                dialogView.findViewById<EditText>(R.id.etAmount).requestFocus()
            }
            else {
                val bundle = Bundle()
                bundle.putString("Amount",dialogView.findViewById<EditText>(R.id.etAmount).text.toString())
                bundle.putString("kSeriesMasterId", seriesid)
                bundle.putString("planDays", planDays)
                bundle.putString("suscribeUserId", userId)
                bundle.putString("createdBy", name)
                bundle.putString("validityId", validityId)
                navController.navigate(R.id.nav_k_series_payment, bundle)
                mAlertDialog.hide()
            }

        }


        dialogView.findViewById<ImageView>(R.id.imageView_close_alert).setOnClickListener {
            mAlertDialog.hide()
        }
    }

    fun afterKSeriesPlanSubscribe(paymentTokenId: String) {

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        // Starts from the guest token and is replaced by the user token whenever user data exists,
        // so a logged-in session always takes priority.
        var token = strTokenPrefix + sessionManager.guestData?.getToken()


        if (sessionManager.userData != null)
            token = strTokenPrefix + sessionManager.userData!!.getToken()

        val date = Date()
        // Produces the full month name, the day without padding, a comma, the four-digit year and
        // a trailing space, all sent as plain text.
        val ssd = DateFormat.format("MMMM d, yyyy ", date.time)
        val params: HashMap<String, String> = HashMap()

        params["suscribedDate"] = ssd.toString()
        params["deviceId"] = getUniqueDeviceId(requireContext())
        params["deviceName"] = "android"
        params["paymentTokenId"] = paymentTokenId
        params["isActive"] = "1"
        // For example, planPrice "10" and planDays "30" give "subscribe k series plan 10 for 30".
        params["paymentDetails"] = "subscribe k series plan $planPrice for $planDays"
        params["createdBy"] = name
        params["kSeriesMasterId"] = seriesid
        params["seriesValidityId"] = validityId
        params["suscribeUserId"] = userId

        BaseApplication.getDefaultContext().apiService.kSeriesSubscription(token, "application/json", params)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                // A failure only removes the progress dialog; no message or fail dialog is shown.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(responses: CommonResponse?) {
                    try {
                        // A true success flag opens the success dialog, and false opens the fail
                        // dialog. Any exception, such as a null response or flag, is printed, and
                        // the progress dialog is still hidden in finally.
                        if (responses!!.success!!) {
                            Log.e("subscriber_plan","planPrice "+planPrice.toInt())
                            showSuccessDialog()

                        } else {
                            showFailDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or an empty string if reading it throws, so the request
     * map always gets a string value.
     */
    private fun getUniqueDeviceId(mContext: Context): String {
        var deviceUniqueIdentifier: String =
            try {
                Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                ""
            }
        return deviceUniqueIdentifier
    }

    fun showSuccessDialog() {
        // Both buttons dismiss the dialog before navigating: the close icon goes to the k-series
        // destination and the other button to the my-k-series destination, each with an empty
        // bundle.
        val dialog = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_success_screen)
        var imgClose: ImageView = dialog.findViewById(R.id.imgClose)
        var tvGoToSubscriptions: TextView = dialog.findViewById(R.id.tvGoToSubscriptions)
        var tvPoint: TextView = dialog.findViewById(R.id.tvPoint)
        var tvPointText: TextView = dialog.findViewById(R.id.tvPointText)

        // Hides the points line and replaces the layout's texts with subscription wording.
        tvPoint.visibility = View.GONE
        tvPointText.text = "You have subscribed successfully"
        tvGoToSubscriptions.text = "Go to My Subscriptions"

        imgClose.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            navController.navigate(R.id.navigation_k_series, bundle)
        }
        tvGoToSubscriptions.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            navController.navigate(R.id.navigation_my_k_series, bundle)


        }
        dialog.show()
    }

    fun showFailDialog() {
        // Both the close and retry buttons only dismiss, leaving the user on this screen to choose
        // a method again.
        val dialog = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_fail_screen)
        var imgClose: ImageView = dialog.findViewById(R.id.imgClose)
        var tvRetry: TextView = dialog.findViewById(R.id.tvRetry)

        imgClose.setOnClickListener {
            dialog.dismiss()
        }
        tvRetry.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
