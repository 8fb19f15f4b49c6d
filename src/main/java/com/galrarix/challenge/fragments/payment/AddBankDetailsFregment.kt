/*
 * Collects a bank account entry from a form and submits it to the API when the add button is
 * tapped. The tap handler first runs isValidate against the widgets, which stops at the first
 * blank field. If every check passes, takeInput copies each widget's value into the fragment's
 * fields, and setclick packs those fields into an InputCelebAddBank for addBanks. addBanks checks
 * the network and the session token, then shows a progress dialog and enqueues the request. The
 * callback closes the screen when the response reports success, and shows the error message when
 * the call fails.
 */
package com.galrarix.challenge.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.input.addbank.InputCelebAddBank
import com.galrarix.challenge.model.celebrity.output.addbank.ResponseAddCelebBank
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.hbb20.CountryCodePicker

class AddBankDetailsFregment : BaseFragment()
{
    /**
     * Only takeInput writes these fields, so until the first valid tap they keep their defaults of
     * 0 or an empty string; iBAN is 1 when the IBAN radio button is checked and 0 otherwise.
     */
    var iBAN = 0
    var beneficiaryName = ""
    var nickname = ""
    var bankCountry = ""
    var bankname = ""
    var bankbranch = ""
    var bankcity = ""
    var swiftcode = ""
    var intermediaryBank = ""
    var bankCode = ""
    var beneficiaryBankCountry = ""
    var accountno = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_addbankdetails, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached here because setclick dereferences view!!, which is null before
        // onCreateView returns a view.
        setclick()
    }



    private fun setclick()
    {
        view!!.findViewById<Button>(R.id.btn_Addbank).setOnClickListener {
            // Validation reads the widgets directly, before takeInput runs, so a failed check
            // leaves the fields holding the values from the previous valid tap.
            if (isValidate()) {
                takeInput()
                // These arguments are positional, so their order must match InputCelebAddBank's
                // constructor; swapping two String fields would still compile but send values
                // under the wrong names.
                addBanks(
                    InputCelebAddBank(
                        bankCode,
                        iBAN,
                        bankbranch,
                        beneficiaryName,
                        nickname,
                        swiftcode,
                        beneficiaryBankCountry,
                        bankname,
                        accountno,
                        intermediaryBank,
                        bankCountry,
                        bankcity
                    )
                )
            }
        }
    }

    private fun takeInput()
    {
        beneficiaryName = view!!.findViewById<EditText>(R.id.et_BeneficiaryName).text.toString()
        nickname = view!!.findViewById<EditText>(R.id.et_nickname).text.toString()
        // The chosen country's name, not a code, is sent, and the same applies to the beneficiary
        // bank country picker below.
        bankCountry =view!!.findViewById<CountryCodePicker>(R.id.sp_BankCountry).selectedCountryName
        bankname = view!!.findViewById<EditText>(R.id.et_bankname).text.toString()
        bankbranch = view!!.findViewById<EditText>(R.id.et_bankbranch).text.toString()
        bankcity = view!!.findViewById<EditText>(R.id.et_bankcity).text.toString()
        swiftcode = view!!.findViewById<EditText>(R.id.et_swiftcode).text.toString()
        intermediaryBank = view!!.findViewById<EditText>(R.id.et_IntermediaryBank).text.toString()
        bankCode = view!!.findViewById<EditText>(R.id.et_BankCode).text.toString()
        beneficiaryBankCountry =view!!.findViewById<CountryCodePicker>(R.id.sp_beneficiaryBankCountry).selectedCountryName
        // For example, a checked rb_IBAN gives iBAN = 1 and an unchecked one gives 0; the account
        // number on the next line is read either way.
        iBAN = if (view!!.findViewById<RadioButton>(R.id.rb_IBAN).isChecked) 1 else 0
        // et_accoutnumber is not among the checks in isValidate, so its text is sent exactly as
        // typed, including when it is empty.
        accountno = view!!.findViewById<EditText>(R.id.et_accoutnumber).text.toString()

    }

    /**
     * Each check trims the field before testing it, so input made only of spaces counts as blank.
     * The checks run in screen order, and only the first blank field gets a dialog and focus. For
     * example, if both the beneficiary name and the bank name are empty, only "Enter
     * Beneficiaryname" is shown.
     */
    private fun isValidate(): Boolean
    {
        if (view!!.findViewById<EditText>(R.id.et_BeneficiaryName).text.toString().trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter Beneficiaryname")
            view!!.findViewById<EditText>(R.id.et_BeneficiaryName).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_nickname).text.toString().trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter Nickname")
            view!!.findViewById<EditText>(R.id.et_nickname).requestFocus()
            return false
        } else if ( view!!.findViewById<CountryCodePicker>(R.id.sp_BankCountry).toString().trim().isEmpty()) {
            dialogUtil.showDialog("Select country")
            view!!.findViewById<CountryCodePicker>(R.id.sp_BankCountry).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_bankname).text.toString().trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter bankname")
            view!!.findViewById<EditText>(R.id.et_bankname).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_bankbranch).text.toString().trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter branchname")
            view!!.findViewById<EditText>(R.id.et_bankbranch).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_bankcity).text.toString().trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter bankcity")
            view!!.findViewById<EditText>(R.id.et_bankcity).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_swiftcode).text.toString().trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter swiftcode")
            view!!.findViewById<EditText>(R.id.et_swiftcode).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_IntermediaryBank).text.toString()
                .trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter IntermediaryBank")
            view!!.findViewById<EditText>(R.id.et_IntermediaryBank).requestFocus()
            return false
        } else if (view!!.findViewById<EditText>(R.id.et_BankCode).text.toString()
                .trim()
                .isEmpty()
        ) {
            dialogUtil.showDialog("Enter bankcode")
            view!!.findViewById<EditText>(R.id.et_BankCode).requestFocus()
            return false
        } else if (view!!.findViewById<CountryCodePicker>(R.id.sp_beneficiaryBankCountry).toString()
                .trim().isEmpty()
        ) {
            dialogUtil.showDialog("Select beneficiary bank country")
            view!!.findViewById<CountryCodePicker>(R.id.sp_beneficiaryBankCountry).requestFocus()
            return false
        }
        return true
    }

    private fun addBanks(inputCelebAddBank: InputCelebAddBank)
    {
        val token: String
        // With no network the method returns before the progress dialog appears, so nothing needs
        // hiding on this path.
        if (!utils.isNetworkStatusAvialable(requireActivity()))
        {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // If userData is null, the !! throws and this catch returns silently, with no dialog and
        // no request sent.
        try
        {
            token = strTokenPrefix + sessionManager.userData!!.token
        }
        catch (e: Exception) {
            return
        }
        // The progress dialog only appears once both early exits are passed, so each callback path
        // hides it: onSuccess does so in its finally block and onFail does so directly.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.celebrityAddBanks(token,
            inputCelebAddBank).enqueue(object :ServiceCallback<ResponseAddCelebBank>(){
            override fun onSuccess(response: ResponseAddCelebBank)
            {
                try
                {
                   // When success is true, the back stack is popped. When it is false, the screen
                   // stays open with no message. When it is null, the !! throws into the catch
                   // below.
                   if (response.success!!) {
                        navController.popBackStack()
                    }
                }
                catch (e: java.lang.Exception)
                {
                    e.printStackTrace()
                }
                finally {
                    // The finally block still hides the dialog when success is null or
                    // popBackStack throws.
                    progressDialogUtil.hideProgressDialog()
                }
            }

            override fun onFail(error: ServiceError)
            {
                // The dialog is hidden before the error is shown, so the progress indicator does
                // not stay over the message.
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

        })
    }

}
