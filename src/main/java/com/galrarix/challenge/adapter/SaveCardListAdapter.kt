/*
 * Shows the user's saved cards in a list and runs a card payment when a row is tapped and
 * confirmed. The tapped card's id and the integer Amount go to the payment request. A successful
 * reply leads to a points request, which writes the new balance into the session's user data and
 * shows a success screen. A failed or unreadable reply shows a fail screen that can rerun the same
 * payment. Each request shows the shared progress dialog before it is enqueued and hides it in its
 * callbacks.
 */
package com.galrarix.challenge.adapter

import android.app.AlertDialog
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.MakePaymentCardList
import com.galrarix.challenge.model.Product1
import com.galrarix.challenge.model.SavedCards
import com.galrarix.challenge.model.getPoint.GetPoints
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
 * token is sent with both requests, Amount is parsed only when a payment starts, and VideoDuration
 * is written to the session only from the success screen; savedCardsList must be non-null whenever
 * rows are counted or bound, since every access uses !!.
 */
class SaveCardListAdapter(
    private var requireActivity: FragmentActivity,
    private var savedCardsList: ArrayList<SavedCards>?,
    private var sessionManager: SessionManager,
    private var token: String,
    private var utils: UtilsClass,
    private var dialogUtil: DialogUtil,
    private var progressDialogUtil: ProgressDialogUtil,
    private var VideoDuration: String?,
    private var Amount: String?
) : RecyclerView.Adapter<SaveCardListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater
            .from(requireActivity)
            .inflate(R.layout.adapter_saved_card_list, parent, false)
        return ViewHolder(v)
    }

    /**
     * The confirmation dialog has setCancelable(false), so it closes only through its buttons, and
     * only "Yes" starts a payment.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {

            val builder = AlertDialog.Builder(requireActivity)
            builder.setTitle(R.string.app_name)
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setMessage("Do you want to proceed to payment")
                .setCancelable(false)
                .setPositiveButton(
                    "Yes"
                ) { dialog, id ->
                    dialog.cancel()
                    // Uses the position captured when this row was bound to pick the card id sent
                    // to the payment request.
                    callApiForPayment(savedCardsList!![position].id)
                }
                .setNegativeButton(
                    "No"
                ) { dialog, id -> dialog.cancel() }
            val alert = builder.create()
            alert.show()


        }
        // With last4 "4242", exp_month 7 and exp_year 30, the row shows "****4242" and "7/30",
        // because the month is not zero-padded.
        holder.tvCardNumber.text = "****" + savedCardsList!![position].last4
        holder.tvCardExpDate.text = savedCardsList!![position].exp_month.toString()+"/"+savedCardsList!![position].exp_year

        // The match is exact and case-sensitive: only "Visa" gets the visa image, and any other
        // value, including "visa", gets the maestro image.
        if (savedCardsList!![position].brand.equals("Visa")) {
            Glide.with(requireActivity).load(requireActivity.resources.getDrawable(R.drawable.visa))
                .into(holder.imgCardType)
        } else {
            Glide.with(requireActivity)
                .load(requireActivity.resources.getDrawable(R.drawable.maestro))
                .into(holder.imgCardType)
        }
    }

    override fun getItemCount() = savedCardsList!!.size


    /**
     * The !! makes the holder fail at construction if the inflated layout lacks any of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCardType = itemView.findViewById<RoundedImageView>(R.id.imgCardType)!!
        val tvCardNumber = itemView.findViewById<TextView>(R.id.tvCardNumber)!!
        val tvCardExpDate = itemView.findViewById<TextView>(R.id.tvCardExpDate)!!
    }


    private fun callApiForPayment(id: String?) {


        // Returning before the progress dialog is shown means no spinner is left open when
        // offline.
        if (!utils.isNetworkStatusAvialable(requireActivity)) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
            return;
            //no internet
        }
        // Amount must be a non-null whole-number string such as "500"; null or "5.00" throws here,
        // before any dialog or request.
        val product = Product1(Amount!!.toInt())
        // A null id becomes the text "null" through toString().
        val cardData = MakePaymentCardList(id.toString(), product)


        progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService
            .makePaymentCardList(token, cardData)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                // The body is parsed as JSON text; a missing "success" key or bad JSON throws and
                // leads to the fail screen, and the finally block hides the progress dialog on
                // every path.
                override fun onSuccess(response: ResponseBody) {
                    try {
                        val jsonObject = JSONObject(response.string())
                        // getString turns a JSON boolean true into "true", so both a boolean and a
                        // string value pass this check.
                        if (jsonObject.getString("success") == "true") {
                            // getPoints shows the progress dialog again and enqueues its request
                            // before this callback's finally block runs.
                            getPoints()

                        } else {
                            showFailDialog(id)
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        showFailDialog(id)
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })

    }


    /**
     * Runs only after a confirmed payment. A reply with success false, or a null response or user
     * data, ends with no dialog; the null cases only print a stack trace.
     */
    private fun getPoints() {
        if (!utils.isNetworkStatusAvialable(requireActivity)) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
            return;
            //no internet
        }

        progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.getPoints(token)
            .enqueue(object : ServiceCallback<GetPoints>() {
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error!!.message)
                }

                override fun onSuccess(response: GetPoints?) {
                    try {
                        if (response!!.success) {

                            val data = sessionManager.userData
                            // The new balance is set on the object returned by
                            // sessionManager.userData and also passed to the success screen.
                            data!!.points = response.data.availablePoints
                            showSuccessDialog(response.data.availablePoints)

                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })

    }

    /**
     * Shows a full-screen dialog. "ok" only closes it, while "btncnt" stores VideoDuration in the
     * session and then calls onBackPressed on the activity.
     */
    fun showSuccessDialog(availablePoints: Float) {

        var mDialog = Dialog(requireActivity, R.style.AppTheme_NoActionBar)
        mDialog.setContentView(R.layout.payment_success_screen)

        var ok = mDialog.findViewById<ImageView>(R.id.ok)
        var btncnt = mDialog.findViewById<TextView>(R.id.btncnt)
        var tvPoint = mDialog.findViewById<TextView>(R.id.tvPoint)
        tvPoint.text = availablePoints.toString()

        ok.setOnClickListener {

            mDialog.dismiss()
        }

        btncnt.setOnClickListener {
            mDialog.dismiss()
            sessionManager.setDuration(VideoDuration)

            requireActivity?.apply {
                onBackPressed()
            }
        }

        mDialog.show()

    }


    /**
     * Retry closes this dialog and reruns the whole payment flow with the same card id, including
     * the network check and the Amount parsing.
     */
    fun showFailDialog(id: String?) {

        var mDialog = Dialog(requireActivity, R.style.AppTheme_NoActionBar)
        mDialog.setContentView(R.layout.payment_fail_screen)

        var ok = mDialog.findViewById<ImageView>(R.id.ok)
        var tvRetry = mDialog.findViewById<TextView>(R.id.tvRetry)

        ok.setOnClickListener {

            mDialog.dismiss()
        }

        tvRetry.setOnClickListener {

            mDialog.dismiss()
            callApiForPayment(id)
        }

        mDialog.show()

    }

}
