/*
 * Shows the user's saved payment cards for a chosen subscription plan, lets them delete a card by
 * swiping it left, and opens the add-card screen with the plan details. Plan values arrive as
 * fragment arguments, are copied into fields by getData, and are then passed to the card adapter
 * and to the add-card screen. Deletion is optimistic: onSwiped removes the row at once and stores
 * a restoreSwipedCard closure, which No, a lost connection, a failed call or a refusal from the
 * server invoke to put the row back. Result dialogs send the user to other screens, and
 * deductPoints posts a points deduction and picks the success or fail dialog from the reply.
 */
package com.galrarix.challenge.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.provider.Settings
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
import com.galrarix.challenge.adapter.SubscriptionSavedCardAdapter
import com.galrarix.challenge.model.SavedCardsResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.JsonObject

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * Relies on BaseFragment for utils, dialogUtil, progressDialogUtil, sessionManager, strTokenPrefix
 * and navController. Each of the three network calls first checks connectivity, then shows the
 * progress dialog, and hides it again in both its failure and success paths.
 */
class SubscriptionCardListFragment : BaseFragment() {
    /**
     * The plan fields start empty and are filled by getData. A missing argument becomes the
     * four-letter text "null", because toString is called on a nullable String.
     */
    var subscriptionPlan: String = ""
    var planDays: String = ""
    var suscribeUserId: String = ""
    var planPrice: String = ""
    var celebrityCode: String = ""
    var planId: String = ""
    /**
     * Undo for the latest swipe only, since each swipe overwrites it. It re-inserts the removed
     * card at its old index and refreshes the adapter.
     */
    private var restoreSwipedCard: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_subscription_card_list,
            container,
            false
        )
    }

    /**
     * The list is shown and the empty state hidden up front, so the fetch result alone decides
     * which one stays visible. getData runs before setClick and getSavedCard so that planId and
     * celebrityCode are filled before any click handler or callback reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.GONE
        getData()
        setClick()
        getSavedCard()
    }

    /**
     * The "Amount" argument is stored in planPrice. A missing key yields "null", not an empty
     * string, so later checks for blank values would not catch it.
     */
    private fun getData() {
        subscriptionPlan = requireArguments().getString("subscriptionPlan").toString()
        planDays = requireArguments().getString("planDays").toString()
        suscribeUserId = requireArguments().getString("suscribeUserId").toString()
        planPrice = requireArguments().getString("Amount").toString()
        celebrityCode = requireArguments().getString("celebrityCode").toString()
        planId = requireArguments().getString("planId").toString()
    }

    /**
     * Without a connection it shows the no-internet dialog and makes no request. Otherwise it
     * fetches all cards asynchronously and, in the callback, either builds the adapter and swipe
     * handling or shows the empty state.
     */
    private fun getSavedCard() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(
                resources.getString(
                    R.string.no_internet
                )
            )
            return
        }
        // The auth header is strTokenPrefix followed by the session token; the !! throws if no
        // user is stored in the session.
        val strToken = strTokenPrefix + sessionManager.userData!!.token
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().getApiService()
            .getAllSavedCards(strToken).enqueue(object : ServiceCallback<SavedCardsResponse>() {
                // The error dialog is shown before the view check, so the message still appears
                // when the fragment's view is already gone. Only the visibility changes are
                // skipped in that case.
                public override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error!!.message)
                    if (view == null) return
                    requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility=View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.VISIBLE
                }
                public override fun onSuccess(response: SavedCardsResponse?) {
                    try {
                        // All three conditions must hold to show the list. A null success flag
                        // throws inside the try and lands in the catch, with the progress dialog
                        // still hidden by finally. For example, a successful reply with zero cards
                        // takes the else branch and shows the no-data layout.
                        if (response!!.success!! && response.data != null
                            && response.data!!.size > 0
                        ) {
                            val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).layoutManager = mLayoutManager
                            Log.e(
                                "Response", ">>>>" + response.data!!.size
                            )
                            val strToken = strTokenPrefix + sessionManager.userData!!.token
                            // The adapter gets the VideoDuration argument as it is, possibly null,
                            // and Amount converted with toString. It also receives this fragment
                            // itself.
                            val adapter = SubscriptionSavedCardAdapter(
                                requireActivity(),
                                response.data,
                                sessionManager,
                                strToken,
                                utils,
                                dialogUtil,
                                progressDialogUtil, requireArguments().getString("VideoDuration"), requireArguments().getString("Amount").toString(), planId, celebrityCode,this@SubscriptionCardListFragment
                            )
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).adapter = adapter
                            if (response.data!!.isEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility=View.INVISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.VISIBLE
                                }
                            val simpleCallback: ItemTouchHelper.SimpleCallback =
                                object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                                    override fun onMove(
                                        recyclerView: RecyclerView,
                                        viewHolder: RecyclerView.ViewHolder,
                                        target: RecyclerView.ViewHolder
                                    ): Boolean {
                                        return false
                                    }
                                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                                        // The adapter position is used directly as an index into
                                        // response.data. The card id is read before the removal so
                                        // that the right card goes to the dialog.
                                        val position = viewHolder.adapterPosition
                                        val item_id = response.data!![position]!!.id
                                        openDeleteDialog(item_id)
                                        // The row leaves the list as soon as the dialog opens; No
                                        // or a failed delete puts it back.
                                        val removed = response.data!!.removeAt(position)
                                        // Example: swiping the row at index 2 of 5 leaves 4 rows;
                                        // No or a failed delete re-adds the same object at index
                                        // 2, giving 5 rows in the original order.
                                        restoreSwipedCard = { response.data!!.add(position, removed); adapter.notifyDataSetChanged() }
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            val itemTouchHelper = ItemTouchHelper(simpleCallback)
                            itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards))
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).adapter = adapter
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility=View.INVISIBLE
                            requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.VISIBLE
                        }
                    } catch (e: Exception) {
                        // Any exception, such as a null success flag or a view that no longer
                        // exists, is only printed. The user sees no error, and the progress dialog
                        // is still closed in finally.
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }

    /**
     * Yes sends the delete request and No restores the row. The dialog cannot be cancelled, so the
     * back key or an outside tap cannot close it without a choice, which would otherwise leave the
     * swiped row removed with no undo.
     */
    fun openDeleteDialog(item_id: String?) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Delete Card")
        builder.setMessage("are you sure want to delete?")
        val dialog: AlertDialog = builder.create()
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
            DialogInterface.OnClickListener {
                    _, _ -> deleteCard(item_id)
            })
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
            DialogInterface.OnClickListener { _, _ ->
                restoreSwipedCard?.invoke()
                dialog.dismiss()
            }
        )
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Posts the card id as the form field cardId; a null id is sent as the text "null". Every
     * outcome that does not delete the card calls restoreSwipedCard, except exceptions in the
     * success path.
     */
    private fun deleteCard(item_id: String?) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            restoreSwipedCard?.invoke()
            dialogUtil.showDialog(
                resources.getString(
                    R.string.no_internet
                )
            )
            return
        }
        val strToken = strTokenPrefix + sessionManager.userData!!.token
        val mparams: MutableMap<String, String> = HashMap()
        mparams["cardId"] = item_id.toString()
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().getApiService()
                .deleteCard(strToken, mparams)
                .enqueue(object :
                    ServiceCallback<ResponseBody>() {
                    // The row is put back before the error dialog opens, so the list is already
                    // correct when the user reads the message.
                    public override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        Log.d("RESPONSE_CARD_DELETE", error.message)
                        restoreSwipedCard?.invoke()
                        dialogUtil.showDialog(error.message)
                    }
                    public override fun onSuccess(response: ResponseBody) {
                        try {
                            // the body can only be read once
                            val responseString = response.string()
                            val jsonObject = JSONObject(responseString)
                            Log.d(
                                "RESPONSE_CARD_DELETE",
                                responseString
                            )
                            // getString coerces non-string values, so a JSON boolean true and the
                            // string "true" both count as success. A missing "success" or
                            // "message" key throws and only reaches the catch, which logs it.
                            if (jsonObject.getString("success") == "true") {
                                Toast.makeText(
                                    requireContext(),
                                    jsonObject.getString("message"),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                restoreSwipedCard?.invoke()
                                dialogUtil.showDialog(
                                    jsonObject.getString("message")
                                )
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
     * The add-card bundle puts planId under the key "subscriptionPlan", a fixed VideoDuration of
     * "30", and Amount read again from the arguments, which may be null. The back arrow just pops
     * this screen.
     */
    private fun setClick() {
        requireView().findViewById<CardView>(R.id.cardViewAddCard).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("fromFragment", "SubscriptionCardListFragment")
            bundle.putString("VideoDuration", "30" )
            bundle.putString( "Amount", requireArguments().getString("Amount" ))
            bundle.putString("subscriptionPlan", planId.toString())
            bundle.putString("celebrityCode", celebrityCode)
            navController.navigate( R.id.nav_paynow,bundle)
        }
        requireView().findViewById<ImageView>(R.id.imgCardBack).setOnClickListener { navController.popBackStack() }
    }

    /**
     * Reads ANDROID_ID from the secure settings. If the read throws, it returns the initial empty
     * string.
     */
    private fun getUniqueDeviceId(mContext: Context): String {
        var deviceId = ""
        try {
            deviceId = Settings.Secure.getString(
                mContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (exception: Exception) {
            // falls back to an empty id
        }
        return deviceId
    }

    /**
     * Full-screen dialog with the points line hidden. Both buttons dismiss the dialog before
     * navigating: the close icon goes to navigation_k_series and the proceed text goes to
     * navigation_my_k_series, each with an empty bundle.
     */
    fun showSuccessDialog() {
        val dialog = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialog.setContentView( R.layout.payment_success_screen)
        val tvDone: ImageView = dialog.findViewById(R.id.imgSuccessCancel)
        val tvProceed: TextView = dialog.findViewById(R.id.tvProceed)
        val tvPoint: TextView = dialog.findViewById(R.id.tvPoint)
        val tvPointText: TextView = dialog.findViewById(R.id.tvPointText)
        tvPoint.visibility = View.GONE
        tvPointText.text = "You have subscribed successfully"
        tvProceed.text = "Go to My Subscriptions"
        tvDone.setOnClickListener {
            dialog.dismiss()
            val operations = Bundle()
            navController.navigate( R.id.navigation_k_series, operations)
        }
        tvProceed.setOnClickListener {
            dialog.dismiss()
            val operations = Bundle()
            navController.navigate( R.id.navigation_my_k_series, operations)
        }
        dialog.show()
    }

    /**
     * Both the close icon and the retry text only dismiss the dialog, so the user stays on the
     * card list and nothing is sent again.
     */
    fun showFailDialog() {
        val dialog = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialog.setContentView( R.layout.payment_fail_screen )
        val tvDone: ImageView = dialog.findViewById(R.id.imgSuccessCancel)
        val tvProceed: TextView = dialog.findViewById(R.id.tvRetry)
        tvDone.setOnClickListener { dialog.dismiss() }
        tvProceed.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sends a JSON body with gyaanseriesId and seriesPoint as the given strings. A "true" success
     * flag opens the no-argument success dialog. Any other value, or a parse error, opens the fail
     * dialog; unlike the other callbacks, its catch also tells the user.
     */
    private fun deductPoints(
        pricePlan: String,
        seriesid: String
    ) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val strToken = strTokenPrefix + sessionManager.userData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val body = JsonObject()
        body.addProperty( "gyaanseriesId", seriesid)
        body.addProperty(
            "seriesPoint",
            pricePlan
        )
        Log.e("body", body.toString())
        BaseApplication.getDefaultContext().getApiService()
            .deductGyaanPoints(
                strToken,
                body
            )
            .enqueue(object : ServiceCallback<ResponseBody>() {
                public override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                    Log.e(
                        "subscriber_plan",
                        "error code: ${error.statusCode} error message: ${error.message}"
                    )
                }
                public override fun onSuccess(response: ResponseBody) {
                    try {
                        val jsonObject = JSONObject(response.string())
                        val stepJson = jsonObject.getString("success")
                        if (stepJson == "true") {
                            Log.e(
                                "subscriber_plan",
                                "priceplan$pricePlan"
                            )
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
            })
    }

    /**
     * Overload that shows the given points through toString and hides the descriptive text.
     * Proceed pops the current destination before opening navigation_challenge, so going back from
     * the challenge screen does not return to the popped screen.
     */
    fun showSuccessDialog(availablePoints: Any) {
        val dialog = Dialog(requireActivity(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_success_screen)
        val tvDone: ImageView = dialog.findViewById(R.id.imgSuccessCancel)
        val tvProceed: TextView = dialog.findViewById(R.id.tvProceed)
        val tvPoint: TextView = dialog.findViewById(R.id.tvPoint)
        val tvPointText: TextView = dialog.findViewById(2131363883)
        tvPoint.text = availablePoints.toString()
        tvDone.setOnClickListener { dialog.dismiss() }
        tvProceed.text = "Go to Challenge Screen"
        tvPointText.visibility = View.GONE
        tvProceed.setOnClickListener {
            dialog.dismiss()
            navController.popBackStack()
            navController.navigate(R.id.navigation_challenge)
        }
        dialog.show()
    }
}
