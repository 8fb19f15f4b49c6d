/*
 * Shows the signed-in user's saved payment cards in a list, lets the user delete one by swiping it
 * left or through the adapter's delete callback, and offers a Google Pay button. onViewCreated
 * wires the click handlers, fetches the card list over the network, then builds the Wallet
 * payments client and asks whether Google Pay is ready, making the button visible on a positive
 * answer. A swipe removes the row locally at once and stores an undo closure in restoreSwipedCard;
 * the delete dialog either drops it and calls the server (Yes) or runs it (No). Tapping Google Pay
 * starts loadPaymentData through AutoResolveHelper, and the outcome is handled in onActivityResult
 * under LOAD_PAYMENT_DATA_REQUEST_CODE.
 */
package com.galrarix.challenge.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.api.ApiException
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.SavedCardsAdapter
import com.galrarix.challenge.fragments.payment.PaymentsUtil
import com.galrarix.challenge.model.SavedCardsResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

class SavedCardsFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; both isReadyToPay and loadPaymentData go through it, so it must
     * be set before either runs.
     */
    private lateinit var paymentsClient: PaymentsClient
    /**
     * Passed to AutoResolveHelper.resolveTask and matched in onActivityResult; results arriving
     * under any other request code are ignored there.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    /**
     * Created only in the successful, non-empty branch of getSavedCardListing; the swipe callback,
     * the undo closure and onDeleteClicked all rely on it being set by then.
     */
    lateinit var adapter: SavedCardsAdapter
    /**
     * Undo for the last swiped row, non-null only between a swipe and the user's answer in the
     * delete dialog.
     */
    private var restoreSwipedCard: (() -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.saved_cards_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the list shown and the empty state hidden; the listing callbacks swap the
        // two when there are no cards or the request fails.
        requireView().findViewById<RecyclerView>(R.id.rcvSavedCards).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearsavedNoDataFound).visibility =
            View.GONE
        setClick()
        getSavedCardListing()
        // ENVIRONMENT_TEST points the client at Google Pay's test environment; the client is built
        // before possiblyShowGooglePayButton, which calls isReadyToPay on it.
        paymentsClient = Wallet.getPaymentsClient(requireActivity(),
            Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build())
        possiblyShowGooglePayButton()
    }
    /**
     * The dialog is not cancelable, so the user must press Yes or No, and each button clears
     * restoreSwipedCard; the undo is therefore never left waiting for a later dialog.
     */
    fun openDeleteDialog(cardId: String) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Delete Card")
        builder.setMessage("are you sure want to delete?")
        val alertDialog = builder.create()
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes") { dialog, which ->
            restoreSwipedCard = null
            deleteCard(cardId)
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No") { dialog, which ->
            restoreSwipedCard?.invoke()
            restoreSwipedCard = null
            alertDialog.dismiss()
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun deleteCard(cardId: String) {
        // Offline, the user gets a message and no request or progress dialog is started.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        // The header value is strTokenPrefix followed by the session token; userData!! throws if
        // no user data is stored.
        val authToken = strTokenPrefix + getSessionManager().userData!!.token
        // Request body with the single key cardId.
        val jsonObject = HashMap<String, String>()
        jsonObject["cardId"] = cardId

        // Hidden again in the finally block of onSuccess or at the start of onFail, so every
        // outcome closes it.
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.deleteCard(authToken, jsonObject)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(data: ResponseBody) {
                    try {
                        // The body can only be read once.
                        val body = data.string()
                        // JSONObject throws on a body that is not JSON; the catch below only
                        // prints the trace, so the user sees the progress dialog close and nothing
                        // else.
                        val json = JSONObject(body)
                        Log.d("RESPONSE_CARD_DELETE", body)

                        // getString turns a JSON boolean true into "true", so both a boolean and a
                        // string flag pass this check.
                        if (json.getString("success")=="true") {
                            Toast.makeText(
                                requireContext(),
                                json.getString("message"),
                                Toast.LENGTH_SHORT
                            ).show()


                        } else {
                             // A server-side refusal is shown in a dialog, while success only gets
                             // a toast.
                             getDialogUtil().showDialog(json.getString("message"))


                        }



                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }

                override fun onFail(error: ServiceError) {
                    getProgressDialogUtil().hideProgressDialog()
                    Log.d("RESPONSE_CARD_DELETE", error.message)
                    getDialogUtil().showDialog(error.message)
                }

            })
    }

    /**
     * Registers the three click handlers; it must run after the view exists because each lookup
     * uses requireView.
     */
    private fun setClick() {
        requireView().findViewById<CardView>(R.id.cardViewAddNewCard).setOnClickListener {
            val bundle = Bundle()
            // Both arguments travel as strings in the navigation bundle to nav_paynow.
            bundle.putString("fromFragment", "myCard")
            bundle.putString("Amount", "1")
            getNavController().navigate(R.id.nav_paynow, bundle)
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            getNavController().popBackStack()
        }

        // The button's visibility is set by setGooglePayAvailable; this handler only starts the
        // payment request.
        requireView().findViewById<RelativeLayout>(R.id.googlePay).setOnClickListener {
            Log.e("SavedCardFragment","Gpay")
            requestPayment()
        }

    }
    /**
     * The anonymous callback object also implements SavedCardsAdapter.DeleteCardListener and
     * passes itself to the adapter as this, so adapter delete taps land in onDeleteClicked below.
     */
    private fun getSavedCardListing() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        val authToken = strTokenPrefix + getSessionManager().userData!!.token
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.getAllSavedCards(authToken)
            .enqueue(object : ServiceCallback<SavedCardsResponse>(),
                SavedCardsAdapter.DeleteCardListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: SavedCardsResponse?) {
                    try {
                        Log.e("Response", ">>>>" + data!!.message)
                        // success!! throws if the flag is missing; the catch swallows it and only
                        // the progress dialog is closed.
                        if (data.success!! && data.data != null) {
                            if (data.data!!.size > 0) {
                                // Layout manager, adapter and touch helper are built anew on every
                                // successful load.
                                var mLayoutManager = LinearLayoutManager(requireContext(),
                                    RecyclerView.VERTICAL, false)
                                requireView().findViewById<RecyclerView>(R.id.rcvSavedCards).layoutManager =
                                    mLayoutManager
                                adapter = SavedCardsAdapter(
                                    requireActivity(),
                                    data.data, this
                                )
                                Log.e("Response", ">>>>" + data.data!!.size)
                                if (!data.data!!.isNotEmpty()) {
                                    requireView().findViewById<RecyclerView>(R.id.rcvChallenge).visibility =
                                        View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.linearsavedNoDataFound).visibility =
                                        View.VISIBLE
                                }
                                // if you want to add the touchHelper onSwipe to delete
                                val callback: ItemTouchHelper.SimpleCallback =
                                    object : ItemTouchHelper.SimpleCallback(0,
                                        ItemTouchHelper.LEFT) {
                                        override fun onMove(
                                            recyclerView: RecyclerView,
                                            viewHolder: RecyclerView.ViewHolder,
                                            target: RecyclerView.ViewHolder,
                                        ): Boolean {
                                            // Returning false rejects every move, matching the
                                            // zero drag flags.
                                            return false
                                        }

                                        @SuppressLint("NotifyDataSetChanged")
                                        override fun onSwiped(
                                            viewHolder: RecyclerView.ViewHolder,
                                            swipeDir: Int,
                                        ) {

                                            // Used directly as an index into data.data, the same
                                            // list handed to the adapter.
                                            val position = viewHolder.adapterPosition

                                            val id = data.data!![position]!!.id

                                            // The card object is kept so the undo can put back the
                                            // same instance at the same index.
                                            val swipedCard = data.data!![position]
                                            // Example: swiping index 2 of 5 cards leaves 4;
                                            // pressing No runs this closure, reinserting at index
                                            // 2 and giving 5 again.
                                            restoreSwipedCard = {
                                                data.data!!.add(position, swipedCard)
                                                adapter.notifyDataSetChanged()
                                            }
                                            // The dialog is shown without blocking, so the removal
                                            // below runs right away, before the user answers.
                                            openDeleteDialog(id.toString())

                                            // The row leaves the local list at once and comes
                                            // back if the user presses No in the dialog.
                                            data.data!!.removeAt(position)
                                            // A full redraw also clears the swiped-away row view,
                                            // which would otherwise stay offscreen.
                                            adapter.notifyDataSetChanged()

                                        }
                                    }
                                val itemTouchHelper = ItemTouchHelper(callback)
                                itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcvSavedCards))
                                requireView().findViewById<RecyclerView>(R.id.rcvSavedCards).adapter =
                                    adapter
                                // Returning here skips the empty-state check below, which is meant
                                // for responses that did not fill the list.
                                return
                            }

                        }
                        // Reached when success is false, data is null or the list is empty; a null
                        // list throws on data!! and is caught, while an empty one swaps in the
                        // no-data view.
                        if (data.data!!.size == 0) {
                            requireView().findViewById<RecyclerView>(R.id.rcvSavedCards).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.linearsavedNoDataFound).visibility =
                                View.VISIBLE
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }

                // On a failed request the list is hidden and the empty state shown, besides the
                // error dialog.
                override fun onFail(error: ServiceError?) {
                    getProgressDialogUtil().hideProgressDialog()
                    getDialogUtil().showDialog(error!!.message)
                    requireView().findViewById<RecyclerView>(R.id.rcvSavedCards).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linearsavedNoDataFound).visibility =
                        View.VISIBLE

                }


                // Unlike a swipe, this path removes nothing locally and sets no undo, so No leaves
                // the list as it was and Yes deletes only on the server.
                override fun onDeleteClicked(position: Int, id: String) {
                    openDeleteDialog(id.toString())
                    adapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * If either JSON builder returns null the method stops silently and the button keeps its
     * layout visibility.
     */
    private fun possiblyShowGooglePayButton() {
        val isReadyToPayJson: JSONObject = PaymentsUtil.isReadyToPayRequest() ?: return
        val request: IsReadyToPayRequest =
            IsReadyToPayRequest.fromJson(isReadyToPayJson.toString()) ?: return

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task: Task<Boolean> = paymentsClient.isReadyToPay(request)
        task.addOnCompleteListener { completedTask ->
            try {
                // getResult with ApiException rethrows a failed call as that type; a null result
                // calls nothing.
                completedTask.getResult(ApiException::class.java)?.let(::setGooglePayAvailable)
            } catch (exception: ApiException) {
                Log.w("isReadyToPay failed", exception)
            }
        }
    }



    /**
     * A false answer shows a toast but leaves the button's visibility unchanged.
     */
    private fun setGooglePayAvailable(available: Boolean) {
        if(available){
            requireView().findViewById<RelativeLayout>(R.id.googlePay).visibility = View.VISIBLE
        }else{
            Toast.makeText(requireActivity(),
                "Unfortunately, Google Pay is not available on this device",
                Toast.LENGTH_SHORT).show()
        }
    }


    private fun requestPayment() {
        // The amount is passed to PaymentsUtil as the string "1".
        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest("1")

        if (paymentDataRequestJson == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            return
        }


        val request = PaymentDataRequest.fromJson(
            paymentDataRequestJson.toString())

        // Since loading the payment data may show a UI element, we take the user to the
        // Google Pay client to handle the interaction. The request code needs to be
        // unique and will be used in the onActivityResult method.
        request?.let {
            Log.e("SavedCardsFragm","request: "+request)
            // resolveTask opens the Google Pay sheet when needed; the outcome comes back through
            // onActivityResult with LOAD_PAYMENT_DATA_REQUEST_CODE.
            AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(request), requireActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE)
        }
    }



    @SuppressLint("LongLogTag")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("SavedCardsFrag", "requestCode: "+requestCode)
        when (requestCode) {
            LOAD_PAYMENT_DATA_REQUEST_CODE -> { when (resultCode) {
                Activity.RESULT_OK ->{
                    data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let(::handlePaymentSuccess)
                    Log.e("SavedCardsFrag", "requestCode1: "+requestCode)
                }}
                Activity.RESULT_CANCELED -> {
                    Log.e("SavedCardsFrag", "requestCode2: "+requestCode)
                }
                AutoResolveHelper.RESULT_ERROR -> {
                    // getStatusFromIntent may return null, in which case handleError is skipped.
                    AutoResolveHelper.getStatusFromIntent(data)?.let {
                        handleError(it.statusCode)
                    }
                    Log.e("SavedCardsFrag", "requestCode3: "+requestCode)
                }
            }
            // Re-enables the Google Pay payment button.
            requireView().findViewById<RelativeLayout>(R.id.googlePay).isClickable = true
            }
        }

    }



    /**
     * Reads paymentMethodData.tokenizationData to detect the placeholder token, then
     * info.billingAddress.name for a toast; any missing key throws JSONException, which is only
     * logged.
     */
    private fun handlePaymentSuccess(paymentData: PaymentData) {
        //return value of PaymentData
        val paymentInformation = paymentData.toJson() ?: return

        try {
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")
            // If the gateway is set to "example", no payment information is returned - instead, the
            // token will only consist of "examplePaymentMethodToken".

            if (paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("type") == "PAYMENT_GATEWAY" &&
                paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token") == "examplePaymentMethodToken")
            {
                AlertDialog.Builder(requireActivity())
                    .setTitle("Warning")
                    .setMessage("Gateway name set to \"example\" - please modify Constants.java and replace it with your own gateway.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show()
            }

            // The name is read even after the warning dialog, so a placeholder response without a
            // billing address ends in the catch below.
            val billingName = paymentMethodData.getJSONObject("info")
                .getJSONObject("billingAddress").getString("name")
            Log.d("BillingName", billingName)

            Toast.makeText(requireActivity(), getString(R.string.payments_show_name, billingName), Toast.LENGTH_SHORT).show()

        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
        }

    }

    /**
     * Failures only go to the log; the user gets no message here.
     */
    private fun handleError(statusCode: Int) {
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode))
    }



}
