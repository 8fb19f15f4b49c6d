/*
 * Shows the user's point balance and transaction list, and starts the withdraw and deposit flows.
 * getPoints loads the balance over the network once the view is created, writes it into the points
 * label as "$ <amount>" and stores the rounded redeemable points. The withdraw button later reads
 * both of these back and passes them on. The deposit button opens a dialog whose spinner sets a
 * local amount, which the submit button forwards to the card list screen.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.TransactionAdapter
import com.galrarix.challenge.model.getPoint.GetPoints
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import kotlin.math.roundToInt

class MyPointsFragment : BaseFragment() {
    var points: Int = 0
    /**
     * A new dialog replaces this one on each deposit tap; the submit and close handlers dismiss
     * whichever one is current.
     */
    lateinit var mAlertDialog: AlertDialog
    private var selectedItemText: String = ""
    /**
     * Stays 0 until a successful getPoints response sets it, so a withdraw tap before that passes
     * 0.
     */
    var redeemPoint: Int = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_points, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClick()
        getPoints()
    }

    private fun onClick() {
        view!!.findViewById<ImageView>(R.id.imgBack).setOnClickListener { requireActivity().onBackPressed() }

        view!!.findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            // For example, a label of "$ 12.7" becomes 12.7 and then 12, because toInt drops the
            // fraction; an empty label sends 0.
            val bundle = Bundle()
            // The points label is shown as "$ <amount>", so the prefix is stripped before parsing
            bundle.putInt(
                "point", if (view!!.findViewById<TextView>(R.id.tvPoints).text.toString().equals("")) 0 else
                    view!!.findViewById<TextView>(R.id.tvPoints).text.toString().removePrefix("$ ").toFloat().toInt()
            )
            bundle.putInt("redeem_point", redeemPoint)
            navController.navigate(R.id.nav_Userwithdraw, bundle)
        }
        view!!.findViewById<TextView>(R.id.tvDeposit).setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_deposit, null)

            builder.setView(view)
            mAlertDialog = builder.create()
            val window = mAlertDialog.getWindow()
            val windowD = window!!.decorView
            // Makes the inflated layout's own background transparent.
            view.setBackgroundResource(android.R.color.transparent);
            mAlertDialog.show()
            // The spinner and submit listeners both capture this local, so each opened dialog
            // starts again from 0.
            var amt: Int = 0
            val spinnerAmt = view.findViewById<Spinner>(R.id.spinnerAmt)

            val catList = arrayListOf(
                "5 USD",
                "10 USD",
                "15 USD",
                "20 USD",
                "25 USD",
                "30 USD",
                "35 USD",
                "40 USD",
                "45 USD",
                "50 USD"
            )
            val adapter = ArrayAdapter(
                requireContext(), R.layout.drop_down_amt,
                catList as List<Any?>
            )
            spinnerAmt.adapter = adapter
            spinnerAmt.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedItemText = parent.getItemAtPosition(position) as String
                    val selectedItem: String = spinnerAmt.getSelectedItem().toString()
                    // Maps the chosen label to its dollar value, so "25 USD" gives 25; any label
                    // not listed leaves 0, which the submit handler treats as no choice.
                    when (selectedItem) {
                        "5 USD" -> amt = 5
                        "10 USD" -> amt = 10
                        "15 USD" -> amt = 15
                        "20 USD" -> amt = 20
                        "25 USD" -> amt = 25
                        "30 USD" -> amt = 30
                        "35 USD" -> amt = 35
                        "40 USD" -> amt = 40
                        "45 USD" -> amt = 45
                        "50 USD" -> amt = 50
                        else -> amt = 0
                    }
                    Log.e("AMT SELECTED", amt.toString())
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            // These views are found through the dialog window's decor view, which holds the
            // inflated layout once show() has run.
            windowD.findViewById<ConstraintLayout>(R.id.CL_submit).setOnClickListener {
                // Submit does nothing until a non-zero amount is chosen; the amount is passed as a
                // string such as "25".
                if (amt != 0) {
                    mAlertDialog.dismiss()
                    val bundle = Bundle()
                    bundle.putString("Amount", amt.toString())
                    navController.navigate(R.id.nav_payment_cardlist, bundle)
                }
            }
            windowD.findViewById<ImageView>(R.id.imageView_close_alert).setOnClickListener {
                mAlertDialog.dismiss()
            }
        }
    }

    private fun getPoints() {
        val token: String
        // A user session's token is used first; otherwise the celebrity session must exist, or the
        // !! throws.
        if (sessionManager.userData != null) {
            token = strTokenPrefix + sessionManager.userData!!.token
        } else {
            token = strTokenPrefix + sessionManager.celebData!!.token
        }
        Log.d("TOKEN_USER", sessionManager.userData?.id.toString())
        // Without a connection the call is skipped, so the progress dialog is never shown and
        // nothing needs hiding.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.getPoints(token).enqueue(object :
            ServiceCallback<GetPoints?>() {
            override fun onFail(error: ServiceError?) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error!!.message)
            }

            override fun onSuccess(response: GetPoints?) {
                try {
                    // When success is false nothing is updated, and only the finally block runs to
                    // hide the progress dialog.
                    if (response!!.success) {
                        Log.e("res", "res" + response)
                        // The withdraw handler strips this "$ " prefix before it parses the
                        // number.
                        view!!.findViewById<TextView>(R.id.tvPoints).text =
                            "$ " + response.data.availablePoints.toString()
                        // roundToInt rounds to the nearest whole number, so 7.5 becomes 8 and 7.4
                        // becomes 7.
                        redeemPoint = response.data.redeemablePoints.roundToInt()
                        val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                        view!!.findViewById<RecyclerView>(R.id.rcvTransaction).layoutManager = mLayoutManager
                        val dividerItemDecoration =
                            DividerItemDecoration(
                                view!!.findViewById<RecyclerView>(R.id.rcvTransaction).context,
                                mLayoutManager.orientation
                            )
                        view!!.findViewById<RecyclerView>(R.id.rcvTransaction).addItemDecoration(dividerItemDecoration)
                        val transactionAdapter =
                            TransactionAdapter(
                                requireActivity(),
                                response
                            )
                        view!!.findViewById<RecyclerView>(R.id.rcvTransaction).adapter = transactionAdapter
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dialogUtil.showDialog(e.toString())
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }
}
