/*
 * Shows the signed-in user's dashboard from a single user-details request. When the view is
 * created, the back arrow is set to pop the back stack. If there is no network, a dialog is shown
 * and no request is sent. Otherwise the user id and prefixed token are read from sessionManager, a
 * progress dialog is shown, and the call is enqueued. onSuccess fills the text fields, the
 * member-since label and the profile image, and onFail shows the error message; both callbacks
 * hide the progress dialog.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.UserbyId
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

class UserDashboardFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_dashboard_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClick()
        GetUSerInfo()
    }


    private fun GetUSerInfo() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            // If the session holds no user data, userId keeps this initial value and the request
            // is still sent.
            var userId = ""
            if (sessionManager.userData != null) {
                userId = sessionManager.userData!!.id.toString()
            }
            var token = (strTokenPrefix + sessionManager.userData?.token).toString()
            // This call is built only so its Request can be logged; a second call is created and
            // enqueued below.
            val request: Request =
                BaseApplication.getDefaultContext().apiService.getUserDetils(token, userId)
                    .request()
            Log.e("UserDashboardFragment", "request: $request")
            // The dialog is shown before enqueueing, and both onSuccess and onFail hide it again.
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().apiService.getUserDetils(token, userId)
                .enqueue(object : ServiceCallback<UserbyId>() {
                    override fun onSuccess(response: UserbyId) {
                        // Each part of onSuccess has its own try block, so a failure in one part,
                        // such as requireView() throwing once the view is gone or a field being
                        // missing, leaves those fields unchanged and does not skip the later
                        // parts.
                        try {
                            requireView().findViewById<TextView>(R.id.uname).text =
                                response.data.username
                            requireView().findViewById<TextView>(R.id.textView27).text =
                                response.data.country?.toString() ?: ""
                            requireView().findViewById<TextView>(R.id.challengeDoneValue).text =
                                response.data.challengesDone.toString()
                            requireView().findViewById<TextView>(R.id.challengesWonValue).text =
                                response.data.challengesWon.toString()
                            // Both balance fields show the same points value prefixed with "$ ".
                            requireView().findViewById<TextView>(R.id.tv_balance).text =
                                "$ " + response.data.points
                            requireView().findViewById<TextView>(R.id.tv_balance_points).text =
                                "$ " + response.data.points
                        } catch (e: Exception) {
                        }
                        try {
                            // createdAt begins with "yyyy-MM"
                            val yearget = response.data.createdAt.subSequence(0, 4).toString()
                            val monthget = response.data.createdAt.subSequence(5, 7).toString()
                            requireView().findViewById<TextView>(R.id.memberSinceValue).text =
                                getMonth(
                                    monthget.toInt() - 1
                                ) + " " + yearget
                        } catch (e: Exception) {
                            // view?. is used here instead of requireView(), so this fallback does
                            // not throw when the view is already gone.
                            view?.findViewById<TextView>(R.id.memberSinceValue)?.text = "-"
                        }
                        try {
                            // If the image load fails, Glide shows the dummy_face_off drawable in
                            // the profile view.
                            Glide.with(requireActivity()).load(response?.data?.profile_url)
                                .error(requireActivity().resources.getDrawable(R.drawable.dummy_face_off))
                                .into(requireView().findViewById<CircleImageView>(R.id.iv_profileuser))
                        } catch (e: Exception) {
                        }
                        try {
                            // This step comes last, so the progress dialog closes only after all
                            // the fields above have been attempted.
                            progressDialogUtil.hideProgressDialog()
                        } catch (e: Exception) {

                        }
                    }

                    override fun onFail(error: ServiceError) {
                        // The progress dialog is hidden before the error dialog is shown, so the
                        // two do not overlap.
                        progressDialogUtil.hideProgressDialog()
                        Log.e("UserDashBoardFragment", "error: " + error.message)
                        dialogUtil.showDialog(error.message)
                    }
                })
        }
    }

    private fun setClick() {
        requireView().findViewById<ImageView>(R.id.dashback_arrow).setOnClickListener {
            navController.popBackStack()
        }
    }

    /**
     * month is zero-based and must be in 0..11; any other value throws an out-of-bounds exception,
     * which the caller's catch turns into "-".
     */
    fun getMonth(month: Int): String {
        return arrayOf(
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        )[month]
    }

}
