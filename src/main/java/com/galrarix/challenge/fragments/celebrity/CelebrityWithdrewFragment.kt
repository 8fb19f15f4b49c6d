/*
 * Shows a celebrity's point balance and saved bank cards, and sends a withdrawal request for a
 * chosen card. When the view is created it sets the balance and an empty card adapter, loads the
 * cards from the API, and wires the buttons, in that order. The adapter reports card taps back
 * through the ClicksBanks callbacks: selectBank stores the chosen id, while deleteBank and
 * editBank act on a card. The withdraw button runs checkValidity before withdraw, and a withdrawal
 * always ends on the success or the fail screen.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.CelebrityBanksAdapter
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.celebrity.output.getbanks.BankCardDataItem
import com.galrarix.challenge.model.celebrity.output.getbanks.ResponseGetBanks
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.Gson
import com.google.gson.JsonObject

import retrofit2.Call

/**
 * Serves as the ClicksBanks listener that the card adapter receives in initView, so the adapter's
 * select, delete and edit taps land in this fragment.
 */
class CelebrityWithdrewFragment : BaseFragment(), CelebrityBanksAdapter.ClicksBanks {

    lateinit var celebrityBanksAdapter: CelebrityBanksAdapter
    lateinit var bankList: ArrayList<BankCardDataItem>
    /**
     * Holds the id of the chosen card, with 0 meaning none; checkValidity rejects any value of 0
     * or below.
     */
    var bankSelected = 0
    /**
     * Holds the "point" argument and sets the upper limit on the amount entered.
     */
    var balance = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_celebrity_withdrew, container, false)
    }

    /**
     * initView must run before getBanks, because getBanks casts the RecyclerView's adapter to the
     * one installed in initView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getBanks()
        clicks()
    }


    private fun initView() {
        // requireArguments throws if the fragment was opened without arguments, so the caller must
        // supply an Int under "point".
        balance = requireArguments().getInt("point")
        requireView().findViewById<TextView>(R.id.balanceAcnt).text =
            "$" + requireArguments().getInt("point")
        // The adapter starts with an empty list and is filled only when getBanks succeeds; it
        // stays null if the fragment has no context.
        requireView().findViewById<RecyclerView>(R.id.recycleCard).adapter =
            context?.let { CelebrityBanksAdapter(it, this, ArrayList()) }
    }

    private fun getBanks() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // A missing session makes the !! throw, and the catch then returns quietly, with no
        // progress dialog and no message.
        val token = try {
            strTokenPrefix + sessionManager.celebData!!.token
        } catch (e: Exception) {
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val userListCall: Call<ResponseGetBanks> =
            BaseApplication.getDefaultContext().getApiService().celebrityGetBanks(token)
        userListCall.enqueue(object : ServiceCallback<ResponseGetBanks>() {
            override fun onSuccess(responseBase: ResponseGetBanks) {
                try {
                    // A null success flag throws and lands in the catch; a false flag leaves the
                    // screen unchanged, with no message.
                    if (responseBase.success!!) {
                        if ((responseBase.data?.size ?: 0) > 0) {
                            requireView().findViewById<ConstraintLayout>(R.id.bankListView).visibility =
                                View.VISIBLE
                            celebrityBanksAdapter =
                                requireView().findViewById<RecyclerView>(R.id.recycleCard).adapter as CelebrityBanksAdapter

                            // Keeps the full list so the load-more click can later hand every card
                            // to the adapter.
                            bankList = responseBase.data as java.util.ArrayList<BankCardDataItem>

                            // With 5 cards, t1 holds cards 0 and 1 and load more is shown; with 2
                            // cards, the full list is used and load more is hidden.
                            val t1: ArrayList<BankCardDataItem> = ArrayList()

                            // Only the first two banks are shown until "load more" is tapped
                            if (bankList.size > 2) {
                                t1.clear()
                                t1.add(0, bankList[0])
                                t1.add(1, bankList[1])
                                celebrityBanksAdapter.bankList = t1
                                requireView().findViewById<TextView>(R.id.loadMore).visibility =
                                    View.VISIBLE
                            } else {
                                celebrityBanksAdapter.bankList = bankList
                                requireView().findViewById<TextView>(R.id.loadMore).visibility =
                                    View.GONE
                            }
                            celebrityBanksAdapter.notifyDataSetChanged()
                            requireView().findViewById<TextView>(R.id.noBanktext).visibility =
                                View.GONE
                        } else {
                            // Covers both a null and an empty data list: it hides the list and
                            // load more and shows the no-bank text.
                            requireView().findViewById<ConstraintLayout>(R.id.bankListView).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.noBanktext).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.loadMore).visibility =
                                View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The finally block closes the progress dialog even when a view lookup or a
                    // cast above throws.
                    progressDialogUtil.hideProgressDialog()
                }
            }

            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }
        })
    }

    private fun withdraw() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        val token = try {
            strTokenPrefix + sessionManager.celebData!!.token
        } catch (e: Exception) {
            return
        }

        // The body sends amount as an Int and bankId as the selected card id; checkValidity has
        // already checked the text as a number no greater than balance.
        val body = JsonObject()
        body.addProperty(
            "amount", Integer.parseInt(
                requireView().findViewById<EditText>(R.id.amountTake).text.toString()
            )
        )
        body.addProperty("bankId", bankSelected)

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val userListCall: Call<CommonResponse> =
            BaseApplication.getDefaultContext().getApiService().celebrityWithdraw(token, body)
        userListCall.enqueue(object : ServiceCallback<CommonResponse>() {
            override fun onSuccess(responseBase: CommonResponse) {
                try {
                    // Each outcome leads to a screen: success goes to the success screen, while a
                    // false flag, a null flag (through the catch) or a network failure goes to the
                    // fail screen.
                    if (responseBase.success!!) {
                        navController.navigate(R.id.nav_Userwithdraw_success)
                    } else {
                        navController.navigate(R.id.nav_Userwithdraw_fail)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    navController.navigate(R.id.nav_Userwithdraw_fail)
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }

            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                navController.navigate(R.id.nav_Userwithdraw_fail)
            }
        })
    }

    private fun clicks() {
        requireView().findViewById<TextView>(R.id.termsScreenInput).setOnClickListener {
            navController.navigate(R.id.nav_celeb_withdraw_term)
        }

        requireView().findViewById<TextView>(R.id.addNewCard).setOnClickListener {
            // Opens the add-card screen with an empty Bundle, so that screen gets no card to
            // prefill.
            navController.navigate(R.id.nav_celeb_add_bank, Bundle())
        }

        requireView().findViewById<TextView>(R.id.loadMore).setOnClickListener {
            // Passes the full stored list to the adapter and hides the button, so it shows again
            // only when a later getBanks finds more than two cards.
            celebrityBanksAdapter.loadMore(bankList)
            requireView().findViewById<TextView>(R.id.loadMore).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.withdrawBtn).setOnClickListener {
            if (checkValidity()) {
                withdraw()
            }
        }
    }


    /**
     * Runs four checks in order and shows a toast for the first that fails: blank amount, amount
     * above balance, no card chosen, terms not accepted. With a balance of 100, "150" fails the
     * balance check. "abc" also fails it, because toLongOrNull gives null, which becomes
     * Long.MAX_VALUE.
     */
    fun checkValidity(): Boolean {
        if (requireView().findViewById<EditText>(R.id.amountTake).text == null || requireView().findViewById<EditText>(
                R.id.amountTake
            ).text.isBlank()
        ) {
            Toast.makeText(context, "Enter amount for withdrawal", LENGTH_SHORT).show()
            return false
        } else if ((requireView().findViewById<EditText>(R.id.amountTake).text.toString().toLongOrNull() ?: Long.MAX_VALUE) > balance) {
            Toast.makeText(context, "No sufficient balance available", LENGTH_SHORT).show()
            return false
        } else if (bankSelected <= 0) {
            Toast.makeText(context, "Please select bank for withdrawal", LENGTH_SHORT).show()
            return false
        } else if (!requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked) {
            Toast.makeText(
                context,
                "Please accept terms and conditions to proceed",
                LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    override fun selectBank(bank: BankCardDataItem) {
        // A card without an id stores 0, which checkValidity treats as no selection.
        bankSelected = bank.id ?: 0
    }

    /**
     * Uses the same network and token guards as getBanks, then deletes the card by its id.
     */
    override fun deleteBank(bank: BankCardDataItem) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        val token = try {
            strTokenPrefix + sessionManager.celebData!!.token
        } catch (e: Exception) {
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val userListCall: Call<CommonResponse> =
            BaseApplication.getDefaultContext().getApiService()
                .celebrityDeleteBanks(token, bank.id!!)
        userListCall.enqueue(object : ServiceCallback<CommonResponse>() {
            override fun onSuccess(responseBase: CommonResponse) {
                try {
                    // After a successful delete, the list is reloaded through getBanks and the
                    // server's message is shown; a false flag shows nothing.
                    if (responseBase.success!!) {
                        getBanks()
                        dialogUtil.showDialog(responseBase.message)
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
     * Sends the card to the update screen as a Gson JSON string under the "bank" key, which that
     * screen has to parse back.
     */
    override fun editBank(bank: BankCardDataItem) {
        val data = Bundle()
        data.putString("bank", Gson().toJson(bank))
        navController.navigate(R.id.nav_celeb_update_bank, data)
    }

}
