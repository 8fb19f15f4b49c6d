/*
 * Shows the signed-in user's saved payment cards in a RecyclerView loaded from the server, and
 * lets the user delete a card by swiping it left. A swipe stores a closure in pendingCardRemoval
 * that removes that card from the loaded list, then opens a confirmation dialog. "Yes" hands off
 * to deleteCard, which takes and clears the closure and runs it only after the server reports
 * success; "No" discards it. Both network calls build the authorization value from strTokenPrefix
 * plus the session token and show a progress dialog that their callbacks hide. The VideoDuration
 * and Amount arguments are passed on to the adapter and to the add-card screen.
 */
package com.galrarix.challenge.fragments.payment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.SaveCardListAdapter
import com.galrarix.challenge.model.SavedCardsResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import kotlinx.android.synthetic.main.fragment_payment_card_list.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

class PaymentCardListFragment : BaseFragment() {
    /**
     * Request code checked in onActivityResult to pick out the result it logs.
     */
    private val TEZ_REQUEST_CODE = 123
    private val GOOGLE_TEZ_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user"
    /**
     * Deferred removal for the card whose deletion is awaiting confirmation; a new swipe replaces
     * it, so only the latest swipe's removal is held.
     */
    private var pendingCardRemoval: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_payment_card_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Start with the list shown and the empty state hidden; getSavedCard's callbacks swap them
        // when the load fails or finds no cards.
        requireView().rcvPaymentCards.visibility = View.VISIBLE
        requireView().linearNoDataFound.visibility = View.GONE

        setClick()
        getSavedCard()

    }

    private fun getSavedCard() {
        // When offline the load is skipped, so the list stays visible but has no adapter.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // userData!! throws if no user is stored in the session.
        val token = strTokenPrefix + sessionManager.userData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext()
            .apiService
            .getAllSavedCards(token)
            .enqueue(object : ServiceCallback<SavedCardsResponse>() {
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error!!.message)
                    // The response can arrive after the view is destroyed, where requireView would
                    // throw, so only the error dialog is shown then.
                    if (view == null) return
                    requireView().rcvPaymentCards.setVisibility(View.INVISIBLE)
                    requireView().linearNoDataFound.setVisibility(View.VISIBLE)
                }

                override fun onSuccess(response: SavedCardsResponse?) {
                    try {
                        // A null success flag throws here; the catch below swallows it and finally
                        // still hides the progress dialog. A null or empty data list goes to the
                        // empty-state branch.
                        if (response!!.success!! && response.data != null && response.data!!.size > 0) {
                            val linearLayoutManager: LinearLayoutManager =
                                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                            requireView().rcvPaymentCards.setLayoutManager(linearLayoutManager)
                            Log.e("Response", ">>>>${response.data!!.size}")
                            val ftoken = strTokenPrefix + sessionManager.userData!!.token
                            val adapter: SaveCardListAdapter = SaveCardListAdapter(

                                requireActivity(),
                                response.data,
                                sessionManager,
                                ftoken,
                                utils,
                                dialogUtil,
                                progressDialogUtil,
                                requireArguments().getString("VideoDuration"),
                                requireArguments().getString("Amount")

                            )

                            requireView().rcvPaymentCards.setAdapter(adapter)
                            if (response.data!!.isEmpty()) {
                                requireView().rcvPaymentCards.setVisibility(View.INVISIBLE)
                                requireView().linearNoDataFound.setVisibility(View.VISIBLE)
                            }
                            // Inside the object expressions below, this refers to the callback
                            // object, so the fragment is captured here to reach its members.
                            val fragment = this@PaymentCardListFragment

                            val callback: ItemTouchHelper.SimpleCallback =
                                object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

                                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                                        // The position is read first, so the id belongs
                                        // to the swiped row.
                                        val position = viewHolder.adapterPosition
                                        // Looks the card up by adapter position in the same list
                                        // the adapter was built from.
                                        val card = response.data!![position]!!
                                        val id = card.id

                                        // The closure holds the card object rather than the
                                        // position, so it removes the right entry even if
                                        // positions have changed by the time the server confirms.
                                        fragment.pendingCardRemoval = {
                                            response.data!!.remove(card)
                                            adapter.notifyDataSetChanged()
                                        }
                                        fragment.openDeleteDialog(id)

                                        // The row stays in the local list until the server
                                        // confirms the delete.
                                        adapter.notifyItemChanged(position)
                                    }

                                    override fun onMove(
                                        recyclerView: RecyclerView,
                                        viewHolder: RecyclerView.ViewHolder,
                                        target: RecyclerView.ViewHolder
                                    ): Boolean {
                                        // Returning false makes no move take place; dragging is
                                        // already disabled above.
                                        return false
                                    }
                                }

                            // Attaching the helper is what enables swipe handling on the list.
                            ItemTouchHelper(callback).attachToRecyclerView(requireView().rcvPaymentCards)
                            requireView().rcvPaymentCards.setAdapter(adapter)
                        } else {
                            requireView().rcvPaymentCards.setVisibility(View.INVISIBLE)
                            requireView().linearNoDataFound.setVisibility(View.VISIBLE)
                        }
                    } catch (e: Exception) {
                        // Any failure, including a null from the !! checks, is only printed and
                        // leaves the views as they were.
                        e.printStackTrace()
                    } finally {
                        // Runs on every path through onSuccess, so the progress dialog started in
                        // getSavedCard is always hidden here.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

    fun openDeleteDialog(id: String?) {
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setTitle("Delete Card")
        dialog.setMessage("are you sure want to delete?")
        // Buttons are added to the created dialog rather than to the builder so the "No" handler
        // can refer to alertDialog to dismiss it.
        val alertDialog = dialog.create()
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "Yes"
        ) { _, _ -> deleteCard(id) }
        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, "No"
        ) { _, _ ->
            pendingCardRemoval = null
            alertDialog.dismiss()
        }

        // Back and outside taps cannot close the dialog, so one of the two buttons always decides
        // what happens to pendingCardRemoval.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun deleteCard(id: String?) {
        // Taken into a local and cleared first, so a later swipe cannot swap the removal this
        // request will run; if the device is offline the removal is simply dropped and the card
        // stays.
        val onDeleted = pendingCardRemoval
        pendingCardRemoval = null
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val token = strTokenPrefix + sessionManager.userData!!.token

        val hashMap = HashMap<String, String?>()
        // A null id is sent as the text "null", because Kotlin's toString on a nullable value
        // returns that.
        hashMap["cardId"] = id.toString()
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext()
            .apiService
            .deleteCard(token, hashMap)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody) {
                    try {
                        // The body can only be read once
                        val body = response.string()
                        val jsonObject = JSONObject(body)
                        Log.d("RESPONSE_CARD_DELETE", body)

                        // org.json's getString turns a boolean true into "true", so a JSON boolean
                        // or the string both match; a missing key throws and is caught below.
                        if (jsonObject.getString("success") == "true") {
                            // Only a confirmed delete removes the card from the list and refreshes
                            // the adapter.
                            onDeleted?.invoke()
                            Toast.makeText(
                                requireContext(),
                                jsonObject.getString("message"),
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            // A server-side refusal shows its message and leaves the card in
                            // place.
                            dialogUtil.showDialog(jsonObject.getString("message"))
                        }
                    } catch (e: java.lang.Exception) {
                        // A body that is not JSON or lacks the expected keys is only printed;
                        // finally still hides the progress dialog.
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // On a failed request the captured removal is never run, so the card stays listed.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    Log.d("RESPONSE_CARD_DELETE", error.message)
                    dialogUtil.showDialog(error.message)
                }
            })


    }

    private fun setClick() {
        // The add-card screen gets the same VideoDuration and Amount arguments plus a fromFragment
        // marker.
        requireView().cardViewAddCard.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("fromFragment", "myCard1")
            bundle.putString("VideoDuration", requireArguments().getString("VideoDuration"))
            bundle.putString("Amount", requireArguments().getString("Amount"))
            navController.navigate(R.id.nav_paynow, bundle)
        }
        requireView().imgCardBack.setOnClickListener {
            navController.popBackStack()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data!! throws if this request code returns without an Intent.
        if (requestCode == TEZ_REQUEST_CODE) {
            Log.d("result", data!!.getStringExtra("Status").toString())
        }
    }
}
