/*
 * Lets a celebrity edit one saved bank account. The account arrives as JSON in the "bank"
 * argument, is parsed into a BankCardDataItem, copied into the string and int fields, and written
 * into the form. On the add-bank button, takeInput reads the form back into those same fields,
 * checkValidation checks them, and editBanks sends them with bankId to the update endpoint. The
 * fields are the state shared by these steps, so takeInput must run before checkValidation and
 * before the request is built. A successful reply shows a dialog whose only button goes back to
 * the previous screen.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.input.addbank.InputCelebAddBank
import com.galrarix.challenge.model.celebrity.output.addbank.ResponseAddCelebBank
import com.galrarix.challenge.model.celebrity.output.getbanks.BankCardDataItem
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.Gson
import com.hbb20.CountryCodePicker

class UpdateBankCelebFragment : BaseFragment() {
    /**
     * Id of the account being edited. It is set once from the parsed item and is never read from
     * the form. It is passed to celebrityUpdateBanks alongside the request body.
     */
    var bankId = 0
    /**
     * 1 when the account number is an IBAN, 0 otherwise. InputCelebAddBank takes this int form,
     * and it also decides which radio button starts checked.
     */
    var iBAN = 0
    var beneficiaryName: String = ""
    var nickname: String = ""
    var bankCountry: String = ""
    var bankname: String = ""
    var bankbranch: String = ""
    var bankcity: String = ""
    var swiftcode: String = ""
    var intermediaryBank: String = ""
    var bankCode: String = ""
    var beneficiaryBankCountry: String = ""
    var accountno: String = ""
    /**
     * Item parsed from the arguments; because it is lateinit, reading it before onViewCreated
     * throws.
     */
    lateinit var updateBank: BankCardDataItem
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_bank_celeb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gson = Gson()
        // requireArguments throws when the fragment has no arguments, and the "bank" value must be
        // JSON for a BankCardDataItem. populateBank and clicks both call requireView, which only
        // works once the view exists, so they run here.
        updateBank =
            gson.fromJson(
                this@UpdateBankCelebFragment.requireArguments().getString("bank"),
                BankCardDataItem::class.java
            )
        populateBank(updateBank)
        clicks()
    }


    private fun populateBank(updateBank: BankCardDataItem) {
        // Null getters become empty strings, so the form shows blanks and checkValidation later
        // rejects any blank required field.
        beneficiaryName = updateBank.getBeneficiaryName() ?: ""
        nickname = updateBank.getNickname() ?: ""
        bankCountry = updateBank.getBankCountry() ?: ""
        bankname = updateBank.getBankName() ?: ""
        bankbranch = updateBank.getBankBranch() ?: ""
        bankcity = updateBank.getBankCity() ?: ""
        swiftcode = updateBank.getSwiftCode() ?: ""
        intermediaryBank = updateBank.getIntermediaryBank() ?: ""
        bankCode = updateBank.getBankCode() ?: ""
        beneficiaryBankCountry = updateBank.getBeneficiaryResidentCountry() ?: ""
        accountno = updateBank.getAccountNumber() ?: ""
        // isIBAN and getId are forced non-null, so an item missing either value throws here before
        // the form is filled.
        iBAN = if (updateBank.isIBAN()!!) {
            1
        } else {
            0
        }
        bankId = updateBank.getId()!!

        requireView().findViewById<EditText>(R.id.et_BeneficiaryName).setText(beneficiaryName)
        requireView().findViewById<EditText>(R.id.et_nickname).setText(nickname)
        // Each country picker is filled by writing the stored text into its selected-country
        // label. takeInput reads that same label back, so an untouched picker returns the stored
        // value.
        requireView().findViewById<CountryCodePicker>(R.id.sp_BankCountry).textView_selectedCountry.text =
            bankCountry
        requireView().findViewById<EditText>(R.id.et_bankname).setText(bankname)
        requireView().findViewById<EditText>(R.id.et_bankbranch).setText(bankbranch)
        requireView().findViewById<EditText>(R.id.et_bankcity).setText(bankcity)
        requireView().findViewById<EditText>(R.id.et_swiftcode).setText(swiftcode)
        requireView().findViewById<EditText>(R.id.et_IntermediaryBank).setText(intermediaryBank)
        requireView().findViewById<EditText>(R.id.et_BankCode).setText(bankCode)
        requireView().findViewById<CountryCodePicker>(R.id.sp_beneficiaryBankCountry).textView_selectedCountry.text =
            beneficiaryBankCountry
        // The radio group mirrors iBAN: 1 checks rb_IBAN, and anything else checks rb_accountno.
        if (iBAN == 1)
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_IBAN)
        else
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_accountno)

        requireView().findViewById<EditText>(R.id.et_accoutnumber).setText(accountno)
    }

    private fun clicks() {
        requireView().findViewById<Button>(R.id.btn_Addbank).setOnClickListener {

            // The fields are refreshed from the form first, so validation and the request see the
            // user's edits rather than the loaded values.
            takeInput()

            if (checkValidation()) {
                // The argument order follows the InputCelebAddBank constructor, and bankId is not
                // part of this body.
                editBanks(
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

        requireView().findViewById<ImageView>(R.id.backButtonbankdetail).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Checks the required fields in this order and stops at the first empty one, showing one toast
     * for it. For example, with both nickname and bank name empty, only the nickname is reported.
     * swiftcode and intermediaryBank are not checked, so they may be sent empty. Only an exactly
     * empty string fails, so a field holding spaces passes.
     */
    private fun checkValidation(): Boolean {
        if (beneficiaryName.equals("")) {
            Toast.makeText(context, "Please enter Beneficiary Name", Toast.LENGTH_SHORT).show()
            return false
        }

        if (nickname.equals("")) {
            Toast.makeText(context, "Please enter Nick Name", Toast.LENGTH_SHORT).show()
            return false
        }

        if (bankCountry.equals("")) {
            Toast.makeText(context, "Please select Bank Country", Toast.LENGTH_SHORT).show()
            return false
        }

        if (bankname.equals("")) {
            Toast.makeText(context, "Please enter Bank Name", Toast.LENGTH_SHORT).show()
            return false
        }

        if (bankbranch.equals("")) {
            Toast.makeText(context, "Please enter Bank Branch", Toast.LENGTH_SHORT).show()
            return false
        }

        if (bankcity.equals("")) {
            Toast.makeText(context, "Please enter Bank City", Toast.LENGTH_SHORT).show()
            return false
        }

        if (bankCode.equals("")) {
            Toast.makeText(context, "Please enter Bank Code", Toast.LENGTH_SHORT).show()
            return false
        }

        if (beneficiaryBankCountry.equals("")) {
            Toast.makeText(
                context,
                "Please select Beneficiary Bank Country", Toast.LENGTH_SHORT
            ).show()
            return false
        }

        if (accountno.equals("")) {
            Toast.makeText(context, "Please enter Account Noumber", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    private fun takeInput() {
        beneficiaryName =
            requireView().findViewById<EditText>(R.id.et_BeneficiaryName).text.toString()
        nickname =
            requireView().findViewById<EditText>(R.id.et_nickname).text.toString()
        bankCountry =
            requireView().findViewById<CountryCodePicker>(R.id.sp_BankCountry).textView_selectedCountry.text.toString()
        bankname =
            requireView().findViewById<EditText>(R.id.et_bankname).text.toString()
        bankbranch =
            requireView().findViewById<EditText>(R.id.et_bankbranch).text.toString()
        bankcity =
            requireView().findViewById<EditText>(R.id.et_bankcity).text.toString()
        swiftcode =
            requireView().findViewById<EditText>(R.id.et_swiftcode).text.toString()
        intermediaryBank =
            requireView().findViewById<EditText>(R.id.et_IntermediaryBank).text.toString()
        bankCode =
            requireView().findViewById<EditText>(R.id.et_BankCode).text.toString()
        beneficiaryBankCountry =
            requireView().findViewById<CountryCodePicker>(R.id.sp_beneficiaryBankCountry).textView_selectedCountry.text.toString()
        // Only rb_IBAN is read, so any other state, including neither button checked, yields 0.
        iBAN =
            if (requireView().findViewById<RadioButton>(R.id.rb_IBAN).isChecked) {
                1
            } else {
                0
            }
        accountno =
            requireView().findViewById<EditText>(R.id.et_accoutnumber).text.toString()
    }

    /**
     * Sends the update using the stored token. With no network it shows a dialog and returns
     * before the progress dialog appears.
     */
    private fun editBanks(inputCelebAddBank: InputCelebAddBank) {

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        var tokenPrefix: String
        // If no celebrity session is stored, the forced unwrap throws and the method returns with
        // no request and no message.
        try {
            tokenPrefix = strTokenPrefix + sessionManager.celebData!!.token
        } catch (e: Exception) {
            return
        }

        // Shown here and hidden in both callbacks, so every reply path closes it.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.celebrityUpdateBanks(tokenPrefix,bankId,inputCelebAddBank)
            .enqueue(object : ServiceCallback<ResponseAddCelebBank>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.getMessage())
                }

                override fun onSuccess(response: ResponseAddCelebBank) {
                    try {

                        // A false success flag closes the progress dialog and shows nothing else.
                        // A null flag throws here, the catch prints it, and the result is the
                        // same.
                        if (response.success!!) {
                            val dialogInterface = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                    activity?.onBackPressed()

                                }

                            // activity!! throws if the fragment has detached by the time the reply
                            // arrives. The catch then prints the error, and finally still hides
                            // the progress dialog.
                            val alertBuilder = AlertDialog.Builder(activity!!)
                            alertBuilder.setMessage(response.message!!)
                            alertBuilder.setPositiveButton("Yes", dialogInterface)

                            val alertDialog = alertBuilder.create()
                            // Because the dialog cannot be cancelled, its button is the only way
                            // out, and that button goes back to the previous screen.
                            alertDialog.setCancelable(false)
                            alertDialog.show()
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }
}
