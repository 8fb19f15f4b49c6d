/*
 * Lists saved payment cards in a RecyclerView and charges the tapped card for a K-series plan. A
 * row tap asks for confirmation, and callApiForPayment then posts the card id with the amount
 * parsed from Amount. A "true" success flag hands the id to the fragment's
 * afterKSeriesPlanSubscribe; any other outcome of a parsed response opens a full-screen failure
 * dialog whose retry reruns the same request. The progress dialog is shown before each request and
 * hidden on both the success and failure callbacks.
 */
package com.galrarix.challenge.fragments.k_series_performer.payment_k_series

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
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
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.DialogUtil
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.galrarix.challenge.utils.SessionManager
import com.galrarix.challenge.utils.UtilsClass
import com.makeramen.roundedimageview.RoundedImageView

import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * savedCardsList must be non-null because getItemCount and binding dereference it with !!, and
 * each bound position must hold a non-null card.
 */
class KSeriesSaveCardListAdapter(
    private val requireActivity: FragmentActivity,
    private val savedCardsList: ArrayList<SavedCards?>?,
    private val sessionManager: SessionManager,
    private val token: String,
    private val utils: UtilsClass,
    private val dialogUtil: DialogUtil,
    private val progressDialogUtil: ProgressDialogUtil,
    private val VideoDuration: String?,
    private val Amount: String?,
    private val kSeriesPaymentCardListFragment: KSeriesPaymentCardListFragment
) :
    RecyclerView.Adapter<KSeriesSaveCardListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KSeriesSaveCardListAdapter.ViewHolder {
        val v = LayoutInflater.from(requireActivity)
            .inflate(R.layout.adapter_saved_card_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: KSeriesSaveCardListAdapter.ViewHolder,
        position: Int
    ) {
        // The listener captures the position at bind time, so the id sent is that of the card at
        // that index when the row was bound.
        holder.itemView.setOnClickListener {

            val builder = AlertDialog.Builder(requireActivity)
            //set title for alert dialog
            builder.setTitle(R.string.app_name)
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setMessage("Do you want to proceed to payment")
                .setCancelable(false)
                .setPositiveButton(
                    "Yes",
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.cancel()
                      // The confirmation dialog is closed before the request starts.
                      callApiForPayment(savedCardsList!![position]!!.id)
                    })
                .setNegativeButton(
                    "No",
                    DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
            //display dialog
            val alertDialog = builder.create()
            alertDialog.show()
        }
        // Only the last four digits are shown, after four asterisks, so last4 "4242" gives
        // "****4242".
        holder.tvCardNumber.text = "****" + savedCardsList!![position]!!.last4
        // Month and year are joined with a slash exactly as stored, with no zero padding added.
        holder.tvCardExpDate.text =
            savedCardsList[position]!!.exp_month.toString() + "/" + savedCardsList[position]!!.exp_year
        // This is an exact, case-sensitive match, so "VISA", a null brand or any other brand shows
        // the maestro image.
        if (savedCardsList[position]!!.brand.equals("Visa"))
            Glide.with(requireActivity).load(requireActivity.resources.getDrawable(R.drawable.visa))
                .into(holder.imgCardType)
        else
            Glide.with(requireActivity).load(requireActivity.resources.getDrawable(R.drawable.maestro))
                .into(holder.imgCardType)
    }

    override fun getItemCount(): Int {
        return savedCardsList!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCardType: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.imgCardType)
        val tvCardNumber: TextView = itemView.findViewById<TextView>(R.id.tvCardNumber)
        val tvCardExpDate: TextView = itemView.findViewById<TextView>(R.id.tvCardExpDate)

    }

    private fun callApiForPayment(id : String?){
        // Offline, only a message is shown and no request or progress dialog is started.
        if (!utils.isNetworkStatusAvialable(requireActivity)) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
        } else {
            // Amount is parsed as a float, so "4.99" becomes 4.99f; a null or non-numeric value
            // throws here, before the progress dialog appears.
            val product = Product1(Amount!!.toFloat())
            // The id is converted with toString, so a null id is sent as the text "null".
            val card_list = MakePaymentCardList(id.toString(), product)
            progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().getApiService()
                .makePaymentCardList(token, card_list)
                .enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody) {
                        try {
                            // The body can be read only once and is parsed as JSON here.
                            val mainObject = JSONObject(response.string())
                            // getString also returns a JSON boolean true as "true", so both forms
                            // pass the check below; a missing key throws and falls into the catch.
                            val success = mainObject.getString("success")
                            if(success == "true"){
                                kSeriesPaymentCardListFragment.afterKSeriesPlanSubscribe(id!!)
                            }else{
                                showFailDialogPayment(id)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Parse errors end in the same failure dialog as an explicit failure
                            // flag.
                            showFailDialogPayment(id)
                        } finally {
                            // finally hides the progress dialog on every success-callback path,
                            // including the failure dialog paths.
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    // Service or transport errors show only their message, with no retry dialog.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog(error.message)
                    }

                })
        }
    }
    fun showFailDialogPayment(id : String?) {
        val dialog1 = Dialog(requireActivity, R.style.AppTheme_NoActionBar)
        dialog1.setContentView(R.layout.payment_fail_screen)
        val imgCancel = dialog1.findViewById(R.id.imgCancel) as ImageView
        val tvRetry = dialog1.findViewById(R.id.tvRetry) as TextView

        // Cancel just closes the dialog; no callback reaches the fragment.
        imgCancel.setOnClickListener {
            dialog1.dismiss()
        }
        tvRetry.setOnClickListener {
            // Retry resends the same card id and closes this dialog first.
            dialog1.dismiss()
            callApiForPayment(id)
        }
        dialog1.show()
    }
}
