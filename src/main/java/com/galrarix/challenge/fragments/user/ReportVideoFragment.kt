/*
 * Lets the user report a video by choosing one of five reasons and adding an optional comment,
 * then posts the report to the server. clicks() makes the five checkboxes behave as a
 * single-choice toggle group. It keeps selectedCheckBox and selectedCheckBoxText in step as it
 * does so. The submit button calls reportApiCall() only when a reason is chosen. reportApiCall()
 * checks the network, picks a token, builds a JSON body from the reason, the comment field and the
 * fragment arguments, shows a progress dialog and enqueues the request. The callback hides the
 * dialog and leaves the screen only on a successful response.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.JsonObject

class ReportVideoFragment : BaseFragment() {

    /**
     * Number of the checked reason box, 1 to 5 matching c1 to c5, or 0 when none is checked; the
     * submit handler treats 0 as "nothing selected".
     */
    private var selectedCheckBox: Int = 0
    /**
     * Reason label sent as the "reason" property; every handler keeps it empty exactly when
     * selectedCheckBox is 0.
     */
    private var selectedCheckBoxText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        return inflater.inflate(R.layout.fragment_report_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // clicks() looks views up through requireView(), so it must run here, after the view
        // exists, and not in onCreateView.
        clicks()
    }

    private fun clicks() {

        // Each box handler first unchecks the other four and then toggles on the stored number
        // rather than on the box's own isChecked. It writes isChecked explicitly, so the box
        // always ends up matching the field. Example: tapping c1 twice gives 1 and
        // "Obscene/Abusing" after the first tap, then 0, an empty text and an unchecked box after
        // the second.
        requireView().findViewById<CheckBox>(R.id.c1).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.c2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c5).isChecked = false

            if (selectedCheckBox == 1){
                requireView().findViewById<CheckBox>(R.id.c1).isChecked = false
                selectedCheckBox = 0
                selectedCheckBoxText = ""
            }else{
                requireView().findViewById<CheckBox>(R.id.c1).isChecked = true
                selectedCheckBox = 1
                selectedCheckBoxText = "Obscene/Abusing"
            }

        }

        // c2 to c5 repeat the c1 pattern with numbers 2 to 5; each quoted text is the exact reason
        // string the server receives.
        requireView().findViewById<CheckBox>(R.id.c2).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.c1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c5).isChecked = false

            if (selectedCheckBox == 2){
                requireView().findViewById<CheckBox>(R.id.c2).isChecked = false
                selectedCheckBox = 0
                selectedCheckBoxText = ""
            }else{
                requireView().findViewById<CheckBox>(R.id.c2).isChecked = true
                selectedCheckBox = 2
                selectedCheckBoxText = "In-appropriate/Unlawful"
            }
        }

        requireView().findViewById<CheckBox>(R.id.c3).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.c1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c5).isChecked = false

            if (selectedCheckBox == 3){
                requireView().findViewById<CheckBox>(R.id.c3).isChecked = false
                selectedCheckBox = 0
                selectedCheckBoxText = ""
            }else{
                requireView().findViewById<CheckBox>(R.id.c3).isChecked = true
                selectedCheckBox = 3
                selectedCheckBoxText = "Copyright violated/Trademark infringement"
            }
        }

        requireView().findViewById<CheckBox>(R.id.c4).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.c1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c5).isChecked = false

            if (selectedCheckBox == 4){
                requireView().findViewById<CheckBox>(R.id.c4).isChecked = false
                selectedCheckBox = 0
                selectedCheckBoxText = ""
            }else{
                requireView().findViewById<CheckBox>(R.id.c4).isChecked = true
                selectedCheckBox = 4
                selectedCheckBoxText = "Virus/Malicious content"
            }
        }

        requireView().findViewById<CheckBox>(R.id.c5).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.c1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.c4).isChecked = false

            if (selectedCheckBox == 5){
                requireView().findViewById<CheckBox>(R.id.c5).isChecked = false
                selectedCheckBox = 0
                selectedCheckBoxText = ""
            }else{
                requireView().findViewById<CheckBox>(R.id.c5).isChecked = true
                selectedCheckBox = 5
                selectedCheckBoxText = "Other issues"
            }
        }

        // Guard on the stored number, not on any box state: with 0 a toast is shown and no request
        // is made.
        requireView().findViewById<Button>(R.id.button3).setOnClickListener {
            if (selectedCheckBox == 0){
                Toast.makeText(requireContext(), "Please select any of the option", Toast.LENGTH_SHORT).show()
            }else{
                reportApiCall()
            }
        }

        // Closing goes through the activity's back handling, the same exit the success path uses.
        requireView().findViewById<ImageView>(R.id.imgCloseVideoReport).setOnClickListener{
            activity?.onBackPressed()
        }



    }

    /**
     * Builds and sends the report; it reads selectedCheckBoxText, so it relies on the submit
     * handler having rejected the 0 case first.
     */
    private fun reportApiCall() {
        // Yields a nullable Boolean, null when the fragment has no context; the next line forces
        // it non-null.
        val isNetworkAvailable = context?.let { utils!!.isNetworkStatusAvialable(it) }
        if (!isNetworkAvailable!!) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // A logged-in user's token takes precedence over the guest token
        var token: String = strTokenPrefix + sessionManager!!.guestData?.token.toString()
        if (sessionManager!!.userData != null) {
            token = strTokenPrefix + sessionManager!!.userData!!.token.toString()
        }

        val jsonObj = JsonObject()
        jsonObj.addProperty("reason", selectedCheckBoxText)

        // When the field is empty, the literal word "comment" is sent, so the "comment" property
        // is never blank.
        if(requireView().findViewById<EditText>(R.id.commentText).text.toString().isEmpty()){
            jsonObj.addProperty("comment","comment")
        }
        else{
            jsonObj.addProperty("comment",requireView().findViewById<EditText>(R.id.commentText).text.toString())

        }
        // Both ids come from the fragment arguments; requireArguments() throws if the fragment was
        // opened without a bundle.
        jsonObj.addProperty("videoType", requireArguments().getString("videoType"))
        jsonObj.addProperty("videoId", requireArguments().getString("videoId"))

        // The dialog shown here is hidden on both callback paths: in the finally block of
        // onSuccess and at the start of onFail.
        progressDialogUtil!!.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.sendReportVideo(token, jsonObj).enqueue(object :
            ServiceCallback<CommonResponse>() {
            override fun onSuccess(response: CommonResponse?) {
                try {
                    // A null response or a null success flag throws here; the catch only prints it
                    // and finally still hides the dialog, so no toast appears.
                    if (response?.success!!) {
                        Toast.makeText(requireContext(), response?.message, Toast.LENGTH_SHORT).show()
                        // Only a successful report leaves the screen; on a server-side refusal the
                        // message is shown and the form stays filled in for another try.
                        activity?.onBackPressed()
                    } else {
                        Toast.makeText(requireContext(), response?.message, Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil!!.hideProgressDialog()
                }
            }

            // Network or HTTP failures show the error's message, which may be null.
            override fun onFail(error: ServiceError?) {
                progressDialogUtil!!.hideProgressDialog()
                Toast.makeText(requireContext(), error?.message, Toast.LENGTH_SHORT).show()
            }
        })
    }


}
