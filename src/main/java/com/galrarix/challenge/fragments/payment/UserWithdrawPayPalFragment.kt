/*
 * Lets a user withdraw points to PayPal or as a gift card. Point balances come from the fragment
 * arguments, and the typed amount is checked live against the redeemable balance while a 20%
 * charge is shown. Pressing the button runs the checks again and posts an InputCelebWithdraw to
 * the withdrawal API. The isPayPal flag is shared by the two cards, the check-icon redraw and the
 * request body. The call's outcome navigates to a success screen carrying the server message, or
 * to a fail screen.
 */
package com.galrarix.challenge.fragments.payment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.celebrity.input.withdraw.InputCelebWithdraw
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class UserWithdrawPayPalFragment : BaseFragment() {

    /**
     * Total points from the "point" argument; checkValidity compares the submitted amount against
     * this value.
     */
    var balance = 0
    /**
     * Points from the "redeem_point" argument; the text watcher compares every edit against this
     * value, not against balance.
     */
    var redeem_balance = 0
    val EMAIL_REGEX = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})"
    /**
     * Starts true, so the PayPal card is drawn as selected on first display; it is sent as the
     * second argument of InputCelebWithdraw.
     */
    var isPayPal = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_withdraw_pay_pal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi must run first so both balances are set before the watcher or button can compare
        // against them.
        initUi()
        click()
    }

    private fun click() {

        requireView().findViewById<EditText>(R.id.amountTake).addTextChangedListener(object :
            TextWatcher {
            // Runs after each edit: with redeem_balance 100, typing 50 shows "20% (10.0)", while
            // typing 150 or 0 clears the field and shows a toast.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotBlank()) {
                    if (s.toString().toFloat() <= redeem_balance) {
                        if (s.toString().toFloat() > 0) {
                            requireView().findViewById<TextView>(R.id.transChargeVal)
                                .setText("20% (${(s.toString().toFloat() * 20 / 100)})")
                        } else {
                            // Clearing the text fires afterTextChanged again with blank text,
                            // which takes the last branch and empties the charge label.
                            requireView().findViewById<EditText>(R.id.amountTake).text.clear()
                            Toast.makeText(
                                context,
                                "Take Out point should be greater than 1",
                                Toast.LENGTH_SHORT
                            ).show()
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
                    requireView().findViewById<TextView>(R.id.transChargeVal).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Each card sets the flag and redraws both icons, so exactly one method appears checked.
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
                // The amount is parsed with toInt after checkValidity has already rejected a blank
                // field and an amount above balance.
                val inputCelebWithdraw = InputCelebWithdraw(
                    requireView().findViewById<EditText>(R.id.amountTake).text.toString().toInt(),
                    isPayPal,
                    requireView().findViewById<EditText>(R.id.emailInput).text.toString()
                )
                withdraw(inputCelebWithdraw)
            }
        }
        requireView().findViewById<ImageView>(R.id.backButtonCelebReg)
            .setOnClickListener { activity?.onBackPressed() }
    }

    private fun initUi() {
        // Bundle.getInt returns 0 when a key is absent, so a missing argument shows and compares
        // as 0 points.
        balance = requireArguments().getInt("point")
        redeem_balance = if (requireArguments().getInt("redeem_point").equals(null)) {
            0
        } else {
            requireArguments().getInt("redeem_point")
        }
        requireView().findViewById<TextView>(R.id.balanceAcnt).setText("${balance}")
        requireView().findViewById<TextView>(R.id.balanceAcnt0).setText("${redeem_balance}")
        checkSelectedMethod()
    }

    /**
     * Shows the green check on the selected method and the black check on the other, based only on
     * isPayPal.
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
     * Checks run in order and the first failure shows a toast and returns false: with balance 20,
     * amount 30 fails the second check before the email is read.
     */
    fun checkValidity(): Boolean {
        return if (requireView().findViewById<EditText>(R.id.amountTake).text.isNullOrBlank()) {
            Toast.makeText(context, "Enter points for withdrawal", Toast.LENGTH_SHORT).show()
            false
        } else if (requireView().findViewById<EditText>(R.id.amountTake).text.toString().toInt() > balance) {
            Toast.makeText(context, "No sufficient balance available", Toast.LENGTH_SHORT).show()
            false
        } else if (!requireView().findViewById<EditText>(R.id.emailInput).text.toString()
                .matches(Regex(EMAIL_REGEX))
        ) {
            Toast.makeText(context, "Email must be valid", Toast.LENGTH_SHORT).show()
             false
        }else
             true
    }

    private fun withdraw(inputCelebWithdraw: InputCelebWithdraw) {
        // When offline, no request is made and only the no-internet dialog is shown.
        if (utils.isNetworkStatusAvialable(requireActivity())) {
            val auth_token: String = try {
                // If there is no session user, the !! throws and the catch returns before any
                // progress dialog or request.
                strTokenPrefix + sessionManager.userData!!.token
            } catch (e: Exception) {
                return
            }
            val message: String = resources.getString(R.string.please_wait)
            progressDialogUtil.showProgressDialog(message)
            val paypalOutflow = BaseApplication.getDefaultContext().apiService
            paypalOutflow.celebrityWithdrawPaypal(
                auth_token,
                inputCelebWithdraw
            )
                .enqueue(object : ServiceCallback<CommonResponse>() {
                    override fun onSuccess(response: CommonResponse) {
                        try {
                            // A null success flag makes !! throw; the catch below then routes to
                            // the fail screen.
                            if (response.success!!) {
                                val bundle = Bundle()
                                bundle.putString("message", response.message)
                                navController.navigate(R.id.nav_user_withdraw_successs, bundle)
                            } else {
                                navController.navigate(R.id.nav_Userwithdraw_fail)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            navController.navigate(R.id.nav_Userwithdraw_fail)
                        } finally {
                            // Hides the progress dialog on every success-callback path, including
                            // when navigation throws.
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    // A transport or server failure shows the error text and then opens the same
                    // fail screen as a false success flag.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        Toast.makeText(
                            context,
                            error.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        navController.navigate(R.id.nav_Userwithdraw_fail)
                    }
                })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }
    }
}
