/*
 * Shows a celebrity's balance and income history, and opens the withdraw screen. When the view is
 * created, it wires the back and withdraw clicks, requests the total balance and loads the income
 * list for whichever radio button is checked. Changing the radio choice reloads the list from a
 * different endpoint. Each request first checks the network, builds the auth header from the
 * session, shows a progress dialog and hides it in its callback. The balance and income callbacks
 * write to the same RecyclerView and empty-state text, so the final visibility depends on which
 * response arrives last.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.CelebrityTransactionAdapter
import com.galrarix.challenge.model.CelebrityTotalBalanceModel
import com.galrarix.challenge.model.celebrityWithdrawPayment.ChallengeIncomeModel
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class CelebrityPaymentFragment : BaseFragment() {

    /**
     * Whole-number balance set by getTotalBalance's success path and sent as "point" when
     * withdrawing; it stays 0 until a balance response succeeds.
     */
    var points = 0
    /**
     * Sent as "redeem_point" with the withdraw navigation; this class only reads it, so within
     * this class it keeps its initial 0.
     */
    var redeemPoint = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.celeb_payment, container, false)
    }

    /**
     * Click wiring runs first so back and withdraw work even if both requests return early for
     * lack of network.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClick()

        // The balance request and the income request below are both in flight at once, and each
        // callback hides the progress dialog on its own.
        getTotalBalance()

        // Loads the list for the radio button checked in the layout; if none is checked, no income
        // request is made until the user picks one.
        if (requireView().findViewById<RadioButton>(R.id.rdSubscription).isChecked) {
            getSubscriptionIncome()
        } else if (requireView().findViewById<RadioButton>(R.id.rdChallenge).isChecked) {
            getChallengeIncome()
        } else if (requireView().findViewById<RadioButton>(R.id.rdTalent).isChecked) {
            getKSeriesIncome()
        }

        // The listener only covers later changes, which is why the initial load above is done by
        // hand.
        requireView().findViewById<RadioGroup>(R.id.rgIncomeType)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                    Log.e("CelebrityPayment", "Celeb: ${checkedId}")
                    // Ids other than the three income buttons fall through and trigger no request.
                    when (checkedId) {
                        R.id.rdSubscription -> {
                            Log.e("CelebrityPayment", "Celeb1: ${R.id.rdSubscription}")
                            getSubscriptionIncome()
                        }
                        R.id.rdChallenge -> {
                            Log.e("CelebrityPayment", "Celeb2: ${R.id.rdChallenge}")
                            getChallengeIncome()
                        }
                        R.id.rdTalent -> {
                            Log.e("CelebrityPayment", "Celeb3: ${R.id.rdTalent}")
                            getKSeriesIncome()
                        }
                    }

                }
            })

    }

    private fun onClick() {

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Sends the values held at click time: if the balance call has not succeeded yet, both
        // values are 0.
        requireView().findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("point", this@CelebrityPaymentFragment.points)
            bundle.putInt("redeem_point", this@CelebrityPaymentFragment.redeemPoint)
            getNavController().navigate(R.id.nav_celeb_withdraw, bundle)
        }

    }

    fun getTotalBalance() {

        if (!getUtils().isNetworkStatusAvialable(requireContext())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        // The not-null assertion makes this throw if the session holds no celebrity data, so a
        // celebrity must be signed in before this screen loads.
        var sToken = getStrTokenPrefix() + getSessionManager().getCelebData()!!.token
        Log.d("TOKEN_USER", getSessionManager().getCelebData()!!.id.toString())

        // The early return above happens before this line, so a failed network check never leaves
        // a dialog open.
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().getApiService()
            .getTotalBalance(sToken, "application/json")
            .enqueue(object : ServiceCallback<CelebrityTotalBalanceModel>() {
                // On failure the dialog is hidden before the error message is shown, and the
                // stored points and balance text keep their previous values.
                override fun onFail(error: ServiceError?) {

                    Log.e("CelebWithdrawPayPalFrag", "kseries: ${error!!.error}")
                    getProgressDialogUtil().hideProgressDialog()
                    getDialogUtil().showDialog(error.message)

                }

                override fun onSuccess(response: CelebrityTotalBalanceModel?) {
                    // Any exception in this block, such as a null data field or requireView()
                    // throwing after the view is gone, is printed and swallowed; finally still
                    // hides the progress dialog.
                    try {
                        // A response with success false changes nothing on screen beyond closing
                        // the dialog.
                        if (response!!.success) {
                            Log.e("CelebWithdrawPayPalFrag", "data: ${response.data!!}")
                            Log.e("CelebWithdrawPayPalFrag", "data: ${response.data!!.available_purchase_points}")

                            val data = response.data!!.available_purchase_points
                            // Float-to-Int conversion truncates toward zero, so a balance of 12.75
                            // stores points = 12 while the text shows 12.75.
                            points = data.toInt()
                            Log.e("CelebrityPaymentFragm", "total point: ${data}")

                            // Formats with two decimals in the default locale: 12.5 becomes "$
                            // 12.50", and 0 becomes "$ 0.00".
                            requireView().findViewById<TextView>(R.id.tvTotalBalance).text =
                                "$ " + java.lang.String.format("%.2f", data)

                            // A balance of 0.00 or below hides the list unless an income load
                            // already filled it (the records stay after a full withdrawal).
                            if (data > 0.00f || (requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter?.itemCount ?: 0) > 0) {
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.nothingFound).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.nothingFound).visibility =
                                    View.VISIBLE
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }
            })

    }

    /**
     * Requests challenge income with the same literal paging-style arguments used by the other two
     * income loads, and renders it into the shared list.
     */
    fun getChallengeIncome() {

        if (!getUtils().isNetworkStatusAvialable(requireContext())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        var sToken = getStrTokenPrefix() + getSessionManager().getCelebData()!!.token
        Log.d("TOKEN_USER", getSessionManager().getCelebData()!!.id.toString())

        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().getApiService()
            .getChallengeIncome(sToken, "application/json", "0", "100")
            .enqueue(object : ServiceCallback<ChallengeIncomeModel>() {
                // Shows the empty-state text but leaves the RecyclerView's visibility and adapter
                // as the last load set them, so old rows from another income type can stay on
                // screen.
                override fun onFail(error: ServiceError?) {

                    Log.e("CelebrityPaymentFrag", "Challenge: ${error!!.error}")
                    getProgressDialogUtil().hideProgressDialog()
                    getDialogUtil().showDialog(error.message)
                    requireView().findViewById<TextView>(R.id.nothingFound).visibility =
                        View.VISIBLE

                }

                override fun onSuccess(response: ChallengeIncomeModel?) {
                    try {
                        if (response!!.success) {
                            // The success path reads the total and records through not-null
                            // assertions; a missing data field throws into the catch below,
                            // leaving the previous list in place.
                            Log.e("CelebrityPaymentFrag", "Challenge: ${response.data}")

                            // total_income is concatenated as the server sent it, without the
                            // two-decimal formatting used for the balance.
                            requireView().findViewById<TextView>(R.id.tvPoints).text =
                                "$ " + response.data!!.total_income

                            // Records show the list; an empty record list keeps the layout manager
                            // from any earlier load and clears its adapter.
                            if (response.data!!.record.size > 0) {
                                // A new vertical layout manager is built on each load that has
                                // records, replacing whatever the RecyclerView held.
                                val mLayoutManager = LinearLayoutManager(
                                    requireContext(),
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).layoutManager =
                                    mLayoutManager

                                // The divider follows the layout manager's orientation, vertical
                                // here.
                                val dividerItemDecoration = DividerItemDecoration(
                                    requireView().findViewById<RecyclerView>(R.id.rcvTransaction).context,
                                    mLayoutManager.orientation
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction)
                                    .addItemDecoration(dividerItemDecoration)
                                // The adapter receives the whole response object, not only the
                                // record list.
                                val mAdapter =
                                    CelebrityTransactionAdapter(requireActivity(), response)
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter = mAdapter
                                // This is the only income load that sets visibility inside the
                                // records branch, so an empty challenge result leaves visibility
                                // and the empty-state text as they were.
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.nothingFound).visibility = View.GONE

                            } else {
                                // Clearing the adapter leaves the RecyclerView's visibility
                                // unchanged; if it stays visible it shows no rows, and the empty
                                // text keeps its last state.
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }
            })

    }

    /**
     * Loads subscription income into the shared list; it uses the same model and adapter as the
     * challenge load, so both endpoints must return the same shape.
     */
    fun getSubscriptionIncome() {

        if (!getUtils().isNetworkStatusAvialable(requireContext())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        var sToken = getStrTokenPrefix() + getSessionManager().getCelebData()!!.token
        Log.d("TOKEN_USER", getSessionManager().getCelebData()!!.id.toString())

        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().getApiService()
            .getSubscriptionIncome(sToken, "application/json", "0", "100")
            .enqueue(object : ServiceCallback<ChallengeIncomeModel>() {
                // As with the other income loads, a failure shows the empty text without hiding
                // the list.
                override fun onFail(error: ServiceError?) {

                    Log.e("CelebrityPaymentFrag", "subscription: ${error!!.error}")
                    getProgressDialogUtil().hideProgressDialog()
                    getDialogUtil().showDialog(error.message)
                    requireView().findViewById<TextView>(R.id.nothingFound).visibility =
                        View.VISIBLE

                }

                override fun onSuccess(response: ChallengeIncomeModel?) {
                    try {
                        if (response!!.success) {

                            Log.e("CelebrityPaymentFrag", "subscription: ${response.data}")

                            requireView().findViewById<TextView>(R.id.tvPoints).text =
                                "$ " + response.data!!.total_income

                            // The empty-record branch clears the adapter but does not show the
                            // empty-state text, so an empty result may display a visible but blank
                            // list.
                            if (response.data!!.record.size > 0) {
                                val mLayoutManager = LinearLayoutManager(
                                    requireContext(),
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).layoutManager =
                                    mLayoutManager

                                val dividerItemDecoration = DividerItemDecoration(
                                    requireView().findViewById<RecyclerView>(R.id.rcvTransaction).context,
                                    mLayoutManager.orientation
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction)
                                    .addItemDecoration(dividerItemDecoration)
                                val mAdapter =
                                    CelebrityTransactionAdapter(requireActivity(), response)
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter = mAdapter
                                // Visibility is set once for both branches below, instead of only
                                // when there are records.
                                requireView().findViewById<TextView>(R.id.nothingFound).visibility = View.GONE

                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter = null
                            }

                            // Unlike the challenge load, a successful subscription load makes the
                            // list visible even when record is empty.
                            requireView().findViewById<RecyclerView>(R.id.rcvTransaction).visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }
            })

    }

    /**
     * Loads the third income type behind the rdTalent button, following the same path as
     * getSubscriptionIncome: on success the list ends up visible whether or not records came back.
     */
    fun getKSeriesIncome() {

        if (!getUtils().isNetworkStatusAvialable(requireContext())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        var sToken = getStrTokenPrefix() + getSessionManager().getCelebData()!!.token
        Log.d("TOKEN_USER", getSessionManager().getCelebData()!!.id.toString())

        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().getApiService()
            .getKSeriesIncome(sToken, "application/json", "0", "100")
            .enqueue(object : ServiceCallback<ChallengeIncomeModel>() {
                // The log tag and message differ from the other loads, but the handling is the
                // same: hide the dialog, show the error, show the empty text.
                override fun onFail(error: ServiceError?) {

                    Log.e("CelebrityPaymentFrag", "kseries: ${error!!.error}")
                    getProgressDialogUtil().hideProgressDialog()
                    getDialogUtil().showDialog(error.message)
                    requireView().findViewById<TextView>(R.id.nothingFound).visibility =
                        View.VISIBLE

                }

                override fun onSuccess(response: ChallengeIncomeModel?) {
                    try {

                        if (response!!.success) {
                            Log.e("CelebrityPaymentFrag", "kseries: ${response.data}")

                            requireView().findViewById<TextView>(R.id.tvPoints).text =
                                "$ " + response.data!!.total_income

                            // With records, the layout manager, divider and adapter are installed
                            // as in the other loads; an empty result only clears the adapter.
                            if (response.data!!.record.size > 0) {
                                val mLayoutManager = LinearLayoutManager(
                                    requireContext(),
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).layoutManager =
                                    mLayoutManager

                                val dividerItemDecoration = DividerItemDecoration(
                                    requireView().findViewById<RecyclerView>(R.id.rcvTransaction).context,
                                    mLayoutManager.orientation
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction)
                                    .addItemDecoration(dividerItemDecoration)
                                val mAdapter =
                                    CelebrityTransactionAdapter(requireActivity(), response)
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter = mAdapter
                                requireView().findViewById<TextView>(R.id.nothingFound).visibility = View.GONE

                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rcvTransaction).adapter = null
                            }

                            // Runs after either branch, so this load always leaves the list
                            // visible on success, even though getTotalBalance may have hidden it
                            // for a zero balance.
                            requireView().findViewById<RecyclerView>(R.id.rcvTransaction).visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }
            })

    }

    /**
     * Only defers to the base class; data is loaded in onViewCreated and on radio changes, not
     * when the fragment resumes.
     */
    override fun onResume() {
        super.onResume()

    }

}
