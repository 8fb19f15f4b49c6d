/*
 * Shows the user's saved cards, each with a masked number, an expiry and a brand image, and turns
 * a tap into a two-step purchase. After Yes in the confirmation dialog, callApiForPayment charges
 * the chosen card's id for Amount. Only a response whose success field reads "true" leads on to
 * subscribe, which registers planId for celebrityCode. Each step shows the shared progress dialog
 * while its call runs, service errors go to the dialog helper, and the result dialogs belong to
 * the fragment.
 */
package com.galrarix.challenge.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.SubscriptionCardListFragment
import com.galrarix.challenge.model.AppSubscribeModel
import com.galrarix.challenge.model.MakePaymentCardList
import com.galrarix.challenge.model.Product1
import com.galrarix.challenge.model.SavedCards
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.DialogUtil
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.galrarix.challenge.utils.SessionManager
import com.galrarix.challenge.utils.UtilsClass
import com.makeramen.roundedimageview.RoundedImageView
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Lists saved cards for a subscription plan. Tapping a row asks for confirmation, charges that
 * card for Amount, then subscribes to the plan; the fragment shows the outcome.
 */
class SubscriptionSavedCardAdapter(
    private var requireActivity: FragmentActivity,
    private var savedCardsList: ArrayList<SavedCards>?,
    private var sessionManager: SessionManager,
    private var token: String,
    private var utils: UtilsClass,
    private var dialogUtil: DialogUtil,
    private var progressDialogUtil: ProgressDialogUtil,
    private var VideoDuration: String?,
    private var Amount: String,
    private var planId: String,
    private var celebrityCode: String,
    private var fragment: SubscriptionCardListFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(requireActivity).inflate(R.layout.adapter_saved_card_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        holder.itemView.setOnClickListener {
            AlertDialog.Builder(requireActivity)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to proceed to payment")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, _ ->
                    dialog.cancel()
                    // The position captured at bind time picks the card, so the list must not
                    // change between the bind and the tap.
                    callApiForPayment(savedCardsList!![position].id)
                }
                .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
                .create().show()
        }
        // Only the last four digits are shown; for example, last4 "4242" shows as ****4242.
        holder.tvCardNumber.text = "****" + savedCardsList!![position].last4
        // The month is shown as stored, with no zero padding, so month 3 shows as 3 and not 03.
        holder.tvCardExpDate.text = savedCardsList!![position].exp_month.toString() + "/" + savedCardsList!![position].exp_year
        Glide.with(requireActivity)
            .load(requireActivity.resources.getDrawable(if (savedCardsList!![position].brand.equals("Visa")) R.drawable.visa else R.drawable.maestro))
            .into(holder.imgCardType)
    }

    /**
     * Although the list is typed as nullable, it must be set before the adapter is attached,
     * because a null list throws here.
     */
    override fun getItemCount() = savedCardsList!!.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCardType = itemView.findViewById<RoundedImageView>(R.id.imgCardType)!!
        val tvCardNumber = itemView.findViewById<TextView>(R.id.tvCardNumber)!!
        val tvCardExpDate = itemView.findViewById<TextView>(R.id.tvCardExpDate)!!
    }

    private fun callApiForPayment(id: String?) {
        // With no network, nothing is sent and no progress dialog appears.
        if (!utils.isNetworkStatusAvialable(requireActivity)) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))
        // Amount must parse as a float, such as "9.99", or toFloat throws before any request goes
        // out. A null card id is sent as the text "null".
        BaseApplication.getDefaultContext().apiService
            .makePaymentCardList(token, MakePaymentCardList(id.toString(), Product1(Amount.toFloat())))
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: ResponseBody) {
                    try {
                        // The success field is compared as text, so both a JSON true and the
                        // string "true" pass. A missing field or a body that is not JSON throws
                        // and is handled as a failure.
                        if (JSONObject(response.string()).getString("success") == "true") {
                            // subscribe runs only after a successful charge, as its own request
                            // with its own failure path.
                            subscribe()
                        } else {
                            fragment.showFailDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.showFailDialog()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

    private fun subscribe() {
        val params = HashMap<String, String>()
        // The body holds only the plan and the celebrity; the card and the amount are not part of
        // this request.
        params["planId"] = planId
        params["celebrityCode"] = celebrityCode
        progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService
            .subscribeApp(token, "application/json", params)
            .enqueue(object : ServiceCallback<AppSubscribeModel>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: AppSubscribeModel) {
                    progressDialogUtil.hideProgressDialog()
                    // No field of the AppSubscribeModel is checked; any response that the callback
                    // counts as a success shows the fragment's success dialog.
                    fragment.showSuccessDialog()
                }
            })
    }
}
