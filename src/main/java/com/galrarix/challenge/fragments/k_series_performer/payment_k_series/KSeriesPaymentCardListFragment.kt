/*
 * Lists the user's saved payment cards, deletes a card after a left swipe and a confirmation, and
 * runs a K-series plan subscription followed by a points deduction. onViewCreated wires the
 * buttons, starts the card request and copies the plan arguments into fields; these fields are
 * read later by the add-card button and by the subscription request body.
 * afterKSeriesPlanSubscribe posts the subscription, and on success calls deductPoints, whose
 * result picks the success or failure dialog. A swipe removes the row locally at once and stores
 * an undo lambda in restoreSwipedCard, which the dialog's "No" button runs. Each request shows the
 * progress dialog once sent and hides it in a finally block or in onFail.
 */
package com.galrarix.challenge.fragments.k_series_performer.payment_k_series

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.SavedCardsResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.JsonObject

import java.util.Date
import java.util.HashMap

import okhttp3.ResponseBody

class KSeriesPaymentCardListFragment : BaseFragment() {

    /**
     * Plan values start empty and are filled by getData from the fragment arguments; they are sent
     * both to the pay-now screen and in the subscription body.
     */
    var kSeriesMasterId: String = ""
    var planDays: String = ""
    var suscribeUserId: String = ""
    var planPrice: String = ""
    var createdBy: String = ""
    var validityId: String = ""

    /**
     * Undo for the most recent swipe only; each swipe replaces it, and the "No" button of the
     * delete dialog invokes it.
     */
    private var restoreSwipedCard: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_card_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initial state shows the list and hides the empty view; the card request callbacks flip
        // this when there is nothing to show.
        requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.GONE

        // getData runs after the request starts, which is fine because the fields are only read in
        // click handlers and callbacks that fire later.
        setClick()
        getSavedCard()
        getData()
    }

    private fun getData() {
        // A string template turns a missing argument into the text "null" rather than a Kotlin
        // null, so these fields never hold null.
        kSeriesMasterId = "${requireArguments().getString("kSeriesMasterId")}"
        planDays = "${requireArguments().getString("planDays")}"
        suscribeUserId = "${requireArguments().getString("suscribeUserId")}"
        planPrice = "${requireArguments().getString("Amount")}"
        createdBy = "${requireArguments().getString("createdBy")}"
        validityId = "${requireArguments().getString("validityId")}"

    }


    private fun getSavedCard() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // Assumes a logged-in user: the !! throws if getUserData() returns null.
        val token = strTokenPrefix + sessionManager.getUserData()!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService
            .getAllSavedCards(
                token
            )
            .enqueue(object : ServiceCallback<SavedCardsResponse>() {
                override fun onSuccess(response: SavedCardsResponse?) {


                    try {
                        // A false success flag or null data shows the empty view; a null response
                        // makes the !! throw, which the catch below absorbs while finally still
                        // hides the progress dialog.
                        if (response!!.success!! && response.data != null) {
                            if (response.data!!.size > 0) {
                                val layoutManager =
                                    LinearLayoutManager(
                                        requireContext(),
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                // Layout manager and adapter are built only when there is at least
                                // one card; with zero cards the else branch shows the empty view
                                // instead.
                                requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).layoutManager =
                                    layoutManager
                                Log.e("Response", ">>>>" + response.data!!.size)
                                val adapter = KSeriesSaveCardListAdapter(
                                    requireActivity(),
                                    response.data,
                                    sessionManager, strTokenPrefix + sessionManager.getUserData()!!.token,
                                    utils,
                                    dialogUtil,
                                    progressDialogUtil,
                                    requireArguments().getString("VideoDuration"),
                                    requireArguments().getString("Amount"),
                                    this@KSeriesPaymentCardListFragment
                                )
                                requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).adapter =
                                    adapter

                                if (response.data!!.isEmpty()) {
                                    requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility =
                                        View.INVISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility =
                                        View.VISIBLE
                                }

                                // Swiping a card to the left asks to delete it
                                val itemTouchHelperCallback: ItemTouchHelper.Callback =
                                    object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                                        override fun onMove(
                                            recyclerView: RecyclerView,
                                            viewHolder: RecyclerView.ViewHolder,
                                            target: RecyclerView.ViewHolder
                                        ): Boolean {
                                            // Returning false rejects every move, which matches
                                            // the zero drag flags above.
                                            return false
                                        }

                                        override fun onSwiped(
                                            viewHolder: RecyclerView.ViewHolder,
                                            direction: Int
                                        ) {
                                            // The adapter position doubles as the index into
                                            // response.data; swiping the third row gives 2, so
                                            // response.data[2]'s id goes to the dialog.
                                            val position = viewHolder.adapterPosition
                                            val cardId: String? =
                                                response.data!![position]!!.id
                                            openDeleteDialog(
                                                cardId
                                            )
                                            // The row leaves the local list as soon as the swipe
                                            // ends, before the dialog is answered. The server is
                                            // only called if "Yes" is chosen; "No" puts it back.
                                            val removedCard = response.data!!.removeAt(position)
                                            adapter.notifyDataSetChanged()
                                            // The lambda captures position and removedCard, so
                                            // "No" reinserts the card where it was, e.g. a card
                                            // taken from index 2 goes back to index 2.
                                            restoreSwipedCard = {
                                                response.data!!.add(position, removedCard)
                                                adapter.notifyDataSetChanged()
                                            }

                                        }
                                    }

                                val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
                                itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards))
                                requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).adapter =
                                    adapter

                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility =
                                    View.INVISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility =
                                View.INVISIBLE
                            requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility =
                                View.VISIBLE
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // Uses view?. rather than requireView(), so a failure arriving after the view is
                // gone skips the view updates instead of throwing.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error!!.message)
                    view?.findViewById<RecyclerView>(R.id.rcvPaymentCards)?.visibility =
                        View.INVISIBLE
                    view?.findViewById<LinearLayout>(R.id.linearNoDataFound)?.visibility =
                        View.VISIBLE
                }

            })
    }


    /**
     * Builds a confirmation dialog whose buttons are attached to the created AlertDialog. "Yes"
     * sends the delete request and leaves the swiped row removed; "No" runs the stored undo and
     * closes the dialog.
     */
    fun openDeleteDialog(cardId: String?) {
        val mBuilder = AlertDialog.Builder(requireActivity())
        mBuilder.setTitle("Delete Card")
        mBuilder.setMessage("are you sure want to delete?")
        val mAlertDialog = mBuilder.create()
        mAlertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "Yes"
        ) { dialog, which ->

            deleteCard(cardId)

        }
        mAlertDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "No"
        ) { dialog, which ->
            restoreSwipedCard?.invoke()
            mAlertDialog.dismiss()
        }
        // Not cancelable, so back or an outside touch can't close it; the user has to pick "Yes"
        // or "No", and the swiped row is either deleted or restored.
        mAlertDialog.setCancelable(false)
        mAlertDialog.show()
    }

    /**
     * Sends the card id to the delete endpoint and reports the server's message: a toast on
     * success, a dialog otherwise.
     */
    private fun deleteCard(cardId: String?) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val token = strTokenPrefix + sessionManager.getUserData()!!.token
        val body: MutableMap<String, String> =
            java.util.HashMap()
        // The template sends the text "null" if cardId is null.
        body["cardId"] = "$cardId"
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.deleteCard(token, body)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody) {
                    try {
                        val responseObj =
                            org.json.JSONObject(response.string())
                        Log.d("RESPONSE_CARD_DELETE", responseObj.toString())
                        // org.json's getString converts a boolean to its text, so a JSON true and
                        // a string "true" both pass this check. A missing "success" or "message"
                        // key throws JSONException, which is caught below.
                        if (responseObj.getString("success") == "true") {
                            Toast.makeText(
                                requireContext(),
                                responseObj.getString("message"),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            dialogUtil.showDialog(responseObj.getString("message"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // Only the error message is shown; the card stays out of the local list.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    Log.d("RESPONSE_CARD_DELETE", error.message)
                    dialogUtil.showDialog(error.message)
                }
            })
    }

    /**
     * Add-card forwards the incoming VideoDuration and Amount arguments plus the plan fields to
     * the pay-now screen, with fromFragment set to "other"; the fields are read at click time,
     * after getData has filled them.
     */
    private fun setClick() {
        requireView().findViewById<CardView>(R.id.cardViewAddCard).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("fromFragment", "other")
            bundle.putString("VideoDuration", requireArguments().getString("VideoDuration"))
            bundle.putString("Amount", requireArguments().getString("Amount"))
            bundle.putString("kSeriesMasterId", kSeriesMasterId)
            bundle.putString("planDays", planDays)
            bundle.putString("suscribeUserId", suscribeUserId)
            bundle.putString("createdBy", createdBy)
            bundle.putString("validityId", validityId)
            navController.navigate(R.id.nav_paynow, bundle)
        }
        // Back arrow pops this fragment off the navigation stack.
        requireView().findViewById<ImageView>(R.id.imgCardBack).setOnClickListener {
            navController.popBackStack()
        }
    }

    /**
     * Posts the K-series subscription using paymentTokenId and the plan fields filled by getData.
     * On a successful response it goes on to deductPoints; an unsuccessful flag shows the failure
     * dialog.
     */
    fun afterKSeriesPlanSubscribe(paymentTokenId: String) {
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        // Starts with the guest token and switches to the user token whenever user data exists, so
        // a logged-in user always sends their own token.
        var token = strTokenPrefix + sessionManager.getGuestData()?.token
        if (sessionManager.getUserData() != null) {
            token = strTokenPrefix + sessionManager.getUserData()!!.token
        }

        // Current local time formatted with a 24-hour clock, e.g. a quarter past three in the
        // afternoon gives "15:15:00" as the time part.
        val df = DateFormat.format("yyyy-MM-dd HH:mm:ss", Date().time)

        val body = HashMap<String, String>()
        body["suscribedDate"] = df.toString()
        body["deviceId"] = getUniqueDeviceId(requireContext())
        body["deviceName"] = "android"
        body["paymentTokenId"] = paymentTokenId
        body["isActive"] = "1"
        // With planPrice "499" and planDays "30" this reads "subscribe k series plan 499 for 30".
        body["paymentDetails"] = "subscribe k series plan $planPrice for $planDays"
        body["createdBy"] = createdBy
        body["kSeriesMasterId"] = kSeriesMasterId
        body["seriesValidityId"] = validityId
        body["suscribeUserId"] = suscribeUserId

        BaseApplication.getDefaultContext().apiService
            .kSeriesSubscription(
                token,
                "application/json",
                body
            )
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    try {

                        // A null response or a null success flag throws at the !!; the catch only
                        // prints the stack trace, so neither dialog appears in that case.
                        if (response!!.success!!) {
                            deductPoints(planPrice, kSeriesMasterId)
                        } else {
                            showFailDialog()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // Failure is only logged; the user sees the progress dialog close with no message.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    Log.e("card ", error!!.message.toString())
                }
            })
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; if reading it throws, an empty string is returned and sent
     * as deviceId.
     */
    @SuppressLint("HardwareIds")
    private fun getUniqueDeviceId(mContext: Context): String {
        var deviceId = ""
        try {
            deviceId =
                Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            // fall back to an empty id
        }
        return deviceId
    }

    fun showSuccessDialog() {

        // The NoActionBar theme makes this dialog look like a full screen rather than a small
        // popup.
        val dialogNew = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialogNew.setContentView(R.layout.payment_success_screen)
        val imgCross: ImageView =
            dialogNew.findViewById(de.hdodenhof.circleimageview.R.id.imgCross)
        val tvGoToMySubscription: TextView =
            dialogNew.findViewById(com.galrarix.challenge.R.id.tvGoToMySubscription)
        val tvPoint: TextView =
            dialogNew.findViewById(com.galrarix.challenge.R.id.tvPoint)
        val tvPointText: TextView =
            dialogNew.findViewById(com.galrarix.challenge.R.id.tvPointText)
        val tvRetry: TextView =
            dialogNew.findViewById(com.galrarix.challenge.R.id.tvRetry)
        // Reuses the payment success layout, hiding the points figure and retry button and
        // replacing the texts for a subscription.
        tvPoint.visibility = View.GONE
        tvPointText.text = "You have subscribed successfully"
        tvGoToMySubscription.text = "Go to My Subscriptions"
        tvRetry.visibility = View.GONE
        // Closing goes to the K-series screen, while the subscriptions link goes to the user's
        // K-series list; both dismiss the dialog first.
        imgCross.setOnClickListener {
            dialogNew.dismiss()
            val bundle = Bundle()
            navController.navigate(R.id.navigation_k_series, bundle)
        }
        tvGoToMySubscription.setOnClickListener {
            dialogNew.dismiss()
            //Go to subscription
            val bundle = Bundle()
            navController.navigate(R.id.navigation_my_k_series, bundle)
        }
        dialogNew.show()

    }

    /**
     * Failure screen in the same full-screen style; the cross and retry both just close it, and
     * neither starts a new attempt.
     */
    fun showFailDialog() {
        val dialogNew = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialogNew.setContentView(R.layout.payment_fail_screen)
        val imgCross: ImageView =
            dialogNew.findViewById(de.hdodenhof.circleimageview.R.id.imgCross)
        val tvRetry: TextView =
            dialogNew.findViewById(com.galrarix.challenge.R.id.tvRetry)

        imgCross.setOnClickListener {
            dialogNew.dismiss()
        }
        tvRetry.setOnClickListener {
            dialogNew.dismiss()
        }
        dialogNew.show()
    }

    /**
     * Deducts the plan price as points for the given series, sending both values as string
     * properties of a JSON body. A "true" success value leads to the success dialog; any other
     * value or any parsing exception leads to the failure dialog.
     */
    private fun deductPoints(pricePlan: String, seriesid: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val token = strTokenPrefix + sessionManager.getUserData()!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val body1 = JsonObject()
        body1.addProperty("gyaanseriesId", seriesid)
        body1.addProperty("seriesPoint", pricePlan)
        Log.e("body",body1.toString())
        BaseApplication.getDefaultContext().apiService
            .deductGyaanPoints(token, body1)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody) {
                    try {
                        val responseObj = org.json.JSONObject(response.string())
                        // As in deleteCard, getString lets a boolean true or a string "true" match
                        // here.
                        if (responseObj.getString("success") == "true") {
                            Log.e("subscriber_plan","priceplan"+pricePlan)
                            showSuccessDialog()

                        } else {
                            showFailDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showFailDialog()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // A transport or HTTP failure shows a plain message dialog instead of the failure
                // screen, and logs the status code with the message.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                    Log.e(
                        "subscriber_plan",
                        "error code: " + error.statusCode + " error message: " + error.message
                    )
                }
            })
    }
}
