/*
 * Collects a support ticket, made of a category from a spinner plus a title and a description, and
 * submits it with a token chosen by which screen opened it. onViewCreated picks the token from the
 * "from" argument, fills the spinner and wires the submit button. Each tap on that button runs
 * takeInputsCreateTicket, then checkFieldsEmpty, then callCreateTicketApi, in that order. The
 * button is disabled while a request is pending. It is turned back on when the network is missing,
 * the server reports failure or the call fails. A successful response shows a popup whose OK
 * button pops back.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.AddNewSupportResponse
import com.galrarix.challenge.model.InputCreateTicket
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class CreateTicketFragment : BaseFragment() {

    /**
     * Holds the category string copied from the spinner on each submit tap; both checkFieldsEmpty
     * and the request read it from here.
     */
    var selected: String = ""
    var title: String = ""
    var description: String = ""
    /**
     * This header value is built in onViewCreated and keeps its initial value when the "from"
     * argument matches neither known caller.
     */
    var token: String = ""
    private var FROM: String = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.create_ticket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //arguments
        FROM = arguments?.getString("from").toString()

        // A missing argument becomes the text "null" through toString(), which matches neither
        // branch. Callers from MoreFragment use the user session token, and callers from
        // CelebrityDashboardFragment use the celebrity session token.
        if (FROM == "MoreFragment"){
            token = strTokenPrefix + sessionManager.userData!!.token

        }
        else if (FROM == "CelebrityDashboardFragment"){
            token = strTokenPrefix + sessionManager.celebData!!.token
        }

        requireView().findViewById<ImageView>(R.id.imgBackCreateTicket).setOnClickListener {
            navController.popBackStack()
        }

        //Spinner Work
        val spinner: Spinner = view.findViewById(R.id.spinnerSelectCategory)
        val spinnerItemList: MutableList<String> = arrayListOf()
        // Index 0 is the placeholder, so a fresh spinner starts on "Select Category" and
        // checkFieldsEmpty rejects the form until the user picks a real category.
        spinnerItemList.add("Select Category")
        spinnerItemList.add("Suggestions")
        spinnerItemList.add("Payments")
        spinnerItemList.add("Complaints")
        spinnerItemList.add("Errors")
        spinnerItemList.add("Others")

        val adapter = ArrayAdapter(requireContext(), R.layout.drop_down_amt, spinnerItemList)
        spinner.adapter = adapter

        //---------Submit Button Click----------------------
        requireView().findViewById<Button>(R.id.submitCreateTicketButton).setOnClickListener {
            // Inputs are read before validation so that checkFieldsEmpty sees the current spinner
            // choice, not the one from an earlier tap.
            takeInputsCreateTicket()

            //-------------Checking fields are empty-----------------
            if (!checkFieldsEmpty()) {
                // Disabling the button before the request means a second tap cannot enqueue a
                // duplicate ticket.
                requireView().findViewById<Button>(R.id.submitCreateTicketButton).isClickable=false
                requireView().findViewById<Button>(R.id.submitCreateTicketButton).isEnabled=false
                val createTicketInput =
                    InputCreateTicket(selected, requireView().findViewById<EditText>(R.id.txtCreateTicketTitle).text.toString(),
                        requireView().findViewById<EditText>(R.id.txtdescription).text.toString())
                callCreateTicketApi(createTicketInput)
            }
        }
    }

    //---------Check Fields are empty function--------------------
    private fun checkFieldsEmpty(): Boolean {
        return if (selected == "Select Category") {
            Toast.makeText(context, "Please select category", Toast.LENGTH_SHORT).show()
            true
        } else if (requireView().findViewById<EditText>(R.id.txtCreateTicketTitle).text.toString() == "") {
            Toast.makeText(context, "Title must not be empty", Toast.LENGTH_SHORT).show()
            true
        } else if (requireView().findViewById<EditText>(R.id.txtdescription).text.toString() == "") {
            Toast.makeText(context, "Description must not be empty", Toast.LENGTH_SHORT)
                .show()
            true
        } else {
            false
        }
    }
    //--------------Take user input function---------------------------
    private fun takeInputsCreateTicket() {
        val spinner: Spinner = requireView().findViewById(R.id.spinnerSelectCategory)
        // Maps the spinner item to the matching category string. Any item outside the six listed
        // yields a single space, which checkFieldsEmpty accepts as a chosen category.
        selected = if (spinner.selectedItem == "Suggestions") {
            "Suggestions"
        } else if (spinner.selectedItem == "Payments") {
            "Payments"
        } else if (spinner.selectedItem == "Complaints") {
            "Complaints"
        } else if (spinner.selectedItem == "Errors") {
            "Errors"
        } else if (spinner.selectedItem == "Others") {
            "Others"
        } else if (spinner.selectedItem == "Select Category") {
            "Select Category"
        } else {
            " "
        }
        title = requireView().findViewById<EditText>(R.id.txtCreateTicketTitle).text.toString()
        description = requireView().findViewById<EditText>(R.id.txtdescription).text.toString()
    }
    //--------------Called Create Ticket Api------------------------
    private fun callCreateTicketApi(input: InputCreateTicket) {
        // Offline taps turn the button back on here, because it was disabled before this call and
        // no callback will run.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            requireView().findViewById<Button>(R.id.submitCreateTicketButton).isClickable=true
            requireView().findViewById<Button>(R.id.submitCreateTicketButton).isEnabled=true
            return
        }
        BaseApplication.getDefaultContext().apiService
            .createNewticket(
                token,
                input
            ).enqueue(object : ServiceCallback<AddNewSupportResponse>() {
                // requireView() throws if the fragment's view is gone when the response arrives.
                // The catch below absorbs that, and also a null response or success flag, but on
                // that path the button stays disabled.
                override fun onSuccess(t: AddNewSupportResponse?) {
                    try {
                        if (t!!.success!!) {
                            // On success the button stays disabled, since the popup's OK button
                            // leaves the screen.
                            showSuccessAlert(requireContext())
                        } else {
                            dialogUtil.showDialog(t.message!!)
                            requireView().findViewById<Button>(R.id.submitCreateTicketButton).isClickable=true
                            requireView().findViewById<Button>(R.id.submitCreateTicketButton).isEnabled=true
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()

                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }

                }

                // Uses view?. rather than requireView(), so a failure that arrives after the view
                // is destroyed does nothing instead of throwing. No message is shown to the user
                // on this path.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    view?.findViewById<Button>(R.id.submitCreateTicketButton)?.let {
                        it.isClickable = true
                        it.isEnabled = true
                    }
                }
            })
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the OK button, which pops the back
     * stack and then dismisses the dialog. The popup layout is inflated without a parent and
     * handed to the builder with setView.
     */
    private fun showSuccessAlert(context: Context) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)

        val inflater = LayoutInflater.from(context)
        val mDialogView = inflater.inflate(R.layout.create_ticket_popup, null)
        val okButton = mDialogView.findViewById<TextView>(R.id.btnOk)

        builder.setView(mDialogView)
        val dialog1 = builder.create()

        okButton.setOnClickListener {
            navController.popBackStack()
            dialog1.dismiss()
        }
        dialog1.show()
    }
}
