/*
 * Runs the withdrawal screen: it shows the user's balance, fetches the withdrawal fee and the
 * saved bank cards, and sends a withdrawal request for the chosen card. onViewCreated gives the
 * RecyclerView an empty BanksAdapter and then starts getBankCharge and getBanks, whose callbacks
 * fill the views later. The one piece of shared state is selectedBankID. The adapter callbacks and
 * the swipe handler write it, and isValidate, addBankWithdraw and deleteCard read it. A left swipe
 * opens a confirmation dialog that calls deleteCard, and a successful delete calls getBanks again
 * to reload the list.
 */
package com.galrarix.challenge.fragments.payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.BanksAdapter
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.GetBankWithdrawCharge
import com.galrarix.challenge.model.celebrity.output.getbanks.BankCardDataItem
import com.galrarix.challenge.model.celebrity.output.getbanks.ResponseGetBanks
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call

class UserWithdrawFragment : BaseFragment(), BanksAdapter.ClicksBanks {

    /**
     * The value -1 means no card is chosen, and isValidate rejects it. It is set back to -1 only
     * when the server returns an empty card list. Once set, it keeps its value after a swipe
     * dialog closes.
     */
    private var selectedBankID: Int = -1

    /**
     * Kept between reloads so that each successful getBanks can detach the previous helper before
     * attaching a new one. This stops swipe helpers from piling up on the same RecyclerView.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_withdraw, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The balance is shown only when session user data exists, with "$" put in front of
        // points, so 120 points show as "$120".
        if (sessionManager!!.userData != null) {
            requireView().findViewById<TextView>(R.id.edtBalanceAmount).text =
                "$" + sessionManager!!.userData!!.points;

        }
        // The adapter is null if the fragment has no context. In that case the `adapter!!` cast in
        // getBanks throws, and its catch block swallows the error.
        val adapter = context?.let { BanksAdapter(it, this, arrayListOf()) }
        requireView().findViewById<RecyclerView>(R.id.rcvCards).apply {
            this.adapter = adapter
        }
        // Both requests are asynchronous, so the fee and the card list may arrive in either order.
        getBankCharge()
        getBanks()

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<Button>(R.id.withdrawBtn).setOnClickListener {
            if (isValidate()) addBankWithdraw()
        }
        requireView().findViewById<TextView>(R.id.addNewCard).setOnClickListener {
            navController.navigate(R.id.nav_AddBankDetailsFregment)
        }

    }

    /**
     * The checks run in a fixed order: amount, then card, then terms. The first one that fails
     * shows its own message and returns false. The amount is only tested for being blank after
     * trimming; its value and format are not checked.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.edtWithdrawAmount).text.toString().trim().length == 0) {
            dialogUtil.showDialog("Please enter withdraw amount")
            requireView().findViewById<EditText>(R.id.edtWithdrawAmount).requestFocus()
            return false
        } else if (selectedBankID == -1) {
            dialogUtil.showDialog("Please select any bank")
            return false
        } else if (!requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked) {
            dialogUtil.showDialog("Please accept terms & conditions")
            return false
        }
        return true
    }

    /**
     * No progress dialog is shown here, and onFail is empty, so a failed fee request leaves the
     * fee field unchanged without telling the user.
     */
    private fun getBankCharge() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        BaseApplication.getDefaultContext().getApiService().getWithdrarCharge(strTokenPrefix + sessionManager!!.userData!!.token)
            .enqueue(object : ServiceCallback<GetBankWithdrawCharge>() {
                override fun onSuccess(response: GetBankWithdrawCharge?) {
                    try {
                        if (response!!.success) {
                            // The fee is shown as "$" followed by withDrawFee from the response
                            // data.
                            requireView().findViewById<TextView>(R.id.edtBankCharge).text = "$"+response!!.data.withDrawFee
                        } else {
                            dialogUtil.showDialog(response.message)
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(error: ServiceError?) {
                }
            })
    }


    private fun addBankWithdraw() {
        // Both values go in as strings; for example, card id 7 is sent as bankId "7" with the
        // trimmed amount text.
        val params = java.util.HashMap<String, String>()
        params["amount"] = requireView().findViewById<TextView>(R.id.edtWithdrawAmount).text.toString().trim()
        params["bankId"] = "" + selectedBankID

        // The progress dialog is hidden in the finally block on success and in onFail, so it
        // closes on every outcome of the call.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService().addBankWithdrawal(strTokenPrefix+sessionManager!!.userData!!.token, params)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    try {
                        if (response!!.success!!) {
                            // On success the server message appears in a dialog, and its Ok button
                            // pops back to the previous screen.
                            val builder = AlertDialog.Builder(activity!!)
                            builder.setMessage(response.message!!).setPositiveButton("Ok") { dialog, which ->
                                navController.popBackStack()
                            }
                            val dialog = builder.create()
                            dialog.setCancelable(true)
                            dialog.show()
                        } else {
                            dialogUtil.showDialog(response.message)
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
    }

    private fun getBanks() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // If the session user or its token is missing, the `!!` throws and the method returns
        // silently, before any progress dialog is shown.
        val token = try {
            strTokenPrefix + sessionManager!!.userData!!.token
        } catch (e: Exception) {
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val call: Call<ResponseGetBanks> = BaseApplication.getDefaultContext().getApiService().getBanks(token)
        call.enqueue(object : ServiceCallback<ResponseGetBanks>() {
            override fun onSuccess(response: ResponseGetBanks) {
                try {
                    if (response.success!!) {
                        // A null or empty data list takes the else branch, which clears the list
                        // and shows the no-bank text.
                        if ((response.data?.size ?: 0) > 0) {
                            val adapter = requireView().findViewById<RecyclerView>(R.id.rcvCards).adapter!! as BanksAdapter
                            // The adapter's list is replaced by the response list, cast to
                            // ArrayList, so adapter positions match indexes in response.data.
                            adapter.bankList = response.data as ArrayList<BankCardDataItem>
                            adapter.notifyDataSetChanged()
                            requireView().findViewById<TextView>(R.id.noBanktext).visibility = View.GONE

                            // Swiping a card to the left asks to delete it
                            val simpleCallBack: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                                // The drag directions are 0 and onMove returns false, so rows can
                                // only be swiped, never reordered.
                                override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                                    return false
                                }

                                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                                    // The position is looked up in this response's data. A new
                                    // callback is built on each reload, so the index always refers
                                    // to the list the adapter is currently showing.
                                    val adapterPosition = viewHolder.adapterPosition

                                    val bankData = response.data!![adapterPosition]!!
                                    bankData.id?.let { selectedBankID = it }

                                    openDeleteDialog()

                                    // Redrawing puts the swiped row back on screen whatever the
                                    // user answers; the card disappears only when a delete
                                    // succeeds and getBanks reloads the list.
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            // Detaching the old helper first keeps exactly one swipe handler on
                            // the RecyclerView.
                            itemTouchHelper?.attachToRecyclerView(null)
                            itemTouchHelper = ItemTouchHelper(simpleCallBack)
                            itemTouchHelper!!.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcvCards))
                            requireView().findViewById<RecyclerView>(R.id.rcvCards).adapter = adapter
                        } else {
                            val adapter = requireView().findViewById<RecyclerView>(R.id.rcvCards).adapter!! as BanksAdapter
                            adapter.bankList = arrayListOf()
                            adapter.notifyDataSetChanged()
                            // With no cards left, any earlier choice is dropped, so validation
                            // will ask the user to pick a card again.
                            selectedBankID = -1
                            requireView().findViewById<TextView>(R.id.noBanktext).visibility = View.VISIBLE

                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }

            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }
        })

    }

    /**
     * The dialog cannot be cancelled, so the user must tap Yes or No. Yes deletes whichever card
     * id selectedBankID holds at that moment.
     */
    internal fun openDeleteDialog() {
        val builder = android.app.AlertDialog.Builder(requireActivity())
        builder.setTitle("Delete Card")
        builder.setMessage("Are you sure want to Delete?")

        val dialog = builder.create()
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes") { dialog, which ->


            deleteCard()


        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No") { _, _ -> dialog.dismiss() }
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun deleteCard() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The card id is sent as text, for example "7" for id 7.
        BaseApplication.getDefaultContext().getApiService().deletewithdrawCard(strTokenPrefix + sessionManager!!.userData!!.token, selectedBankID.toString())
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(responseBody: ResponseBody) {
                    try {
                        val body = responseBody.string()
                        // The raw body is parsed by hand instead of through a model class.
                        // getString turns a JSON boolean true into "true", so the check passes
                        // whether the server sends success as a boolean or as a string.
                        val jsonObject = JSONObject(body)
                        Log.d("RESPONSE_CARD_DELETE", body)
                        if (jsonObject.getString("success") == "true") {
                            // Reloading shows a second progress dialog, and the finally block
                            // below hides this call's dialog.
                            getBanks()
                        } else {
                            dialogUtil.showDialog(jsonObject.getString("message"))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    Log.d("RESPONSE_CARD_DELETE", error.message)
                    dialogUtil.showDialog(error.message)

                }
            })
    }

    /**
     * A null card id makes `!!` throw here, because the adapter's callback is not wrapped in a try
     * block.
     */
    override fun selectBank(bank: BankCardDataItem) {
        selectedBankID = bank.id!!
    }

    override fun editBank(bank: BankCardDataItem) {
        TODO("Not yet implemented")
    }

    /**
     * This only records the card's id and does not open the delete dialog or call the server.
     */
    override fun deleteBank(bank: BankCardDataItem) {
        selectedBankID = bank.id!!
    }

}
