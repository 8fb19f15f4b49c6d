/*
 * Lets a celebrity user withdraw points to PayPal or a gift card, using an email address and a
 * point amount. onViewCreated runs initUi, click and getTotalBalance in that order. initUi seeds
 * both balances from the fragment arguments, and getTotalBalance later overwrites them with the
 * server's available points. The amount watcher checks typed values against redeem_balance, while
 * the withdraw button checks checkValidity against balance. isPayPal is shared by the card taps,
 * the check icons and the request, and withdraw navigates to a success or fail destination.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CelebrityTotalBalanceModel
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.celebrity.input.withdraw.InputCelebWithdraw
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class CelebWithdrawPayPalFragment : BaseFragment() {
    /**
     * Balance checked by checkValidity; starts from the "point" argument and is replaced by the
     * server figure in getTotalBalance.
     */
    var balance = 0.0
    /**
     * Upper bound the amount watcher enforces while the user types; set from "redeem_point", then
     * from the server.
     */
    var redeem_balance = 0.0
    val EMAIL_REGEX = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})"
    /**
     * Defaults to PayPal, so that method is marked before any tap; sent as the second field of
     * InputCelebWithdraw.
     */
    var isPayPal = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_celeb_withdraw_pay_pal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi must run first so the balances and check icons exist before listeners fire;
        // getTotalBalance runs last and its reply overwrites those balances.
        initUi()
        click()
        getTotalBalance()

    }

    private fun click() {
        requireView().findViewById<EditText>(R.id.amountTake).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the 20% transaction charge, or rejects amounts outside (0, redeem_balance]
                if (s.toString().isNotBlank()) {
                    // With redeem_balance 50, typing "40" shows "20% (8.0)", while "60" clears the
                    // field and shows a toast. Clearing re-enters this watcher with blank text,
                    // which takes the else branch and empties the charge label.
                    if (s.toString().toFloat() <= redeem_balance) {
                        // Amounts above zero, such as "0.5", get a charge shown; "0" or "0.00" is
                        // cleared with a toast.
                        if (s.toString().toFloat() > 0.00f)
                        requireView().findViewById<TextView>(R.id.transChargeVal)
                            .setText("20% (" + (s.toString().toFloat() * 20 / 100) + ")")
                        else {
                            requireView().findViewById<EditText>(R.id.amountTake).text.clear()
                            Toast.makeText(context,"Take Out point should be greater than 1",Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.amountTake).text.clear()
                        Toast.makeText(
                            context,
                            "No sufficient balance available",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.transChargeVal)
                        .setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Each card tap sets the method flag and redraws both check icons to match it.
        requireView().findViewById<CardView>(R.id.paypalCard).setOnClickListener {
            isPayPal = true
            checkSelectedMethod()
        }
        requireView().findViewById<CardView>(R.id.giftCard).setOnClickListener {
            isPayPal = false
            checkSelectedMethod()
        }
        requireView().findViewById<Button>(R.id.withdrawBtn).setOnClickListener {
            if (checkValidity()) {
                // A literal "0" passes checkValidity's balance test, so it is rejected separately
                // here before any request is built.
                if (requireView().findViewById<EditText>(R.id.amountTake).text.toString().trim() == "0") {
                    Toast.makeText(
                        context,
                        "Enter valid amount",
                        Toast.LENGTH_SHORT
                    ).show()

                } else {
                    // The request carries the amount parsed as Int, the selected method flag and
                    // the raw email text.
                    withdraw(
                        InputCelebWithdraw(
                            requireView().findViewById<EditText>(R.id.amountTake).text.toString()
                                .toInt(),
                            isPayPal,
                            requireView().findViewById<EditText>(R.id.emailInput).text.toString()
                        )
                    )
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            navController.popBackStack()
        }

    }

    private fun initUi() {
        // Bundle.getInt yields 0 when the key is absent, so a missing argument starts the balance
        // at zero.
        balance = requireArguments().getInt("point").toDouble()
        redeem_balance =
            (if (requireArguments().getInt("redeem_point") == null) 0.0 else requireArguments().getInt(
                "redeem_point"
            ).toDouble())
        Log.e("CelebWithdrawPayPAl", "redeemPoint: " + redeem_balance)
        // Shows the argument balance until getTotalBalance replaces it.
        requireView().findViewById<TextView>(R.id.balanceAcnt).setText(balance.toString())
        checkSelectedMethod()

    }

    /**
     * Exactly one option shows the green check, the one isPayPal selects; the other gets the black
     * icon.
     */
    private fun checkSelectedMethod() {
        if (isPayPal) {
            requireView().findViewById<ImageView>(R.id.paypalCheck)
                .setImageDrawable(resources.getDrawable(R.drawable.checked_green_new))
            requireView().findViewById<ImageView>(R.id.giftCardCheck)
                .setImageDrawable(resources.getDrawable(R.drawable.check_new_black))
        } else {
            requireView().findViewById<ImageView>(R.id.paypalCheck)
                .setImageDrawable(resources.getDrawable(R.drawable.check_new_black))
            requireView().findViewById<ImageView>(R.id.giftCardCheck)
                .setImageDrawable(resources.getDrawable(R.drawable.checked_green_new))
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing only that toast. For example,
     * amount 100 with balance 80 yields "No sufficient balance available", and the email is not
     * checked at all.
     */
    fun checkValidity(): Boolean {
        return if (requireView().findViewById<EditText>(R.id.amountTake).text.isNullOrBlank()) {
            Toast.makeText(
                context,
                "Enter points for withdrawal",
                Toast.LENGTH_SHORT
            ).show()
            false
        } else if (requireView().findViewById<EditText>(R.id.amountTake).text.toString()
                .toInt() > balance
        ) {
            Toast.makeText(
                context,
                "No sufficient balance available",
                Toast.LENGTH_SHORT
            ).show()
            false
        } else if (!EMAIL_REGEX.toRegex()
                .matches(requireView().findViewById<EditText>(R.id.emailInput).text.toString())
        ) {
            Toast.makeText(
                context,
                "Email must be valid",
                Toast.LENGTH_SHORT
            ).show()
            false
        } else {
            true
        }
    }

    private fun withdraw(inputCelebWithdraw: InputCelebWithdraw) {
        // When offline, only a dialog is shown and no request is made.
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
        } else {
            var token = ""
            // If celebData is null, the !! throws and the method returns silently. This happens
            // before the progress dialog is shown, so none is left open.
            try {
                token = strTokenPrefix + sessionManager.celebData!!.token
            } catch (e: Exception) {
                return
            }
            // The progress dialog shown here is hidden in both callbacks.
            getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext()!!.apiService
                .celebrityWithdrawPaypal(token, inputCelebWithdraw)
                .enqueue(object : ServiceCallback<CommonResponse?>() {
                    override fun onSuccess(resp: CommonResponse?) {
                        try {
                            // A null response or null success flag throws, which the catch sends
                            // to the fail screen; finally hides the progress dialog on every path.
                            if (resp!!.success!!) {
                                navController.navigate(R.id.nav_Userwithdraw_success)
                            } else {
                                navController.navigate(R.id.nav_Userwithdraw_fail)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            navController.navigate(R.id.nav_Userwithdraw_fail)
                        } finally {
                            getProgressDialogUtil().hideProgressDialog();
                        }
                    }

                    // A transport or service failure hides progress, toasts the message and also
                    // goes to the fail screen.
                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog();
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                        Log.e("CelebWithdrawPayPal", "error: " + error.message)
                        navController.navigate(R.id.nav_Userwithdraw_fail)
                    }
                })
        }
    }


    fun getTotalBalance() {
        if (!getUtils().isNetworkStatusAvialable(requireContext())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
        } else {
            // Unlike withdraw, this token read has no try, so a null celebData throws here.
            val token = strTokenPrefix + sessionManager.celebData!!.token

            Log.d("TOKEN_USER", sessionManager.celebData!!.id.toString())


            getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext()!!.apiService.getTotalBalance(
                token,
                "application/json"
            )
                .enqueue(object : ServiceCallback<CelebrityTotalBalanceModel?>() {
                    override fun onSuccess(response: CelebrityTotalBalanceModel?) {
                        try {
                            // On success, both labels and both balances take
                            // available_purchase_points, and the withdraw button gets its active
                            // background. When success is false, nothing changes and the argument
                            // values remain.
                            if (response!!.success) {
                                Log.e("CelebWithdrawPayPalFrag", "data: " + response!!.data!!.available_purchase_points);
                                val points = response!!.data!!.available_purchase_points
                                requireView().findViewById<TextView>(R.id.balanceAcnt)
                                    .setText(points.toString())
                                requireView().findViewById<TextView>(R.id.balanceAcnt1)
                                    .setText(points.toString())
                                redeem_balance = points.toDouble()
                                balance = points.toDouble()

                                requireView().findViewById<Button>(R.id.withdrawBtn)
                                    .setBackgroundResource(R.drawable.button_rose_curved)
                            }
                        } catch (e: Exception) {
                            // Any exception, such as null data, is only printed; finally still
                            // hides the progress dialog.
                            e.printStackTrace()
                        } finally {
                            getProgressDialogUtil().hideProgressDialog();
                        }
                    }

                    override fun onFail(error: ServiceError) {
                        // On failure the error field is logged, progress is hidden and the message
                        // is shown in a dialog; the balances keep their argument values.
                        val kseries = error.error
                        Log.e("CelebWithdrawPayPalFrag", "kseries: " + kseries)

                        getProgressDialogUtil().hideProgressDialog();
                        getDialogUtil().showDialog(error.message)

                    }
                })
        }
    }

}
