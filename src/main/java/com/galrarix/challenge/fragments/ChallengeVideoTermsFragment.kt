/*
 * Fetches the challenge and keeps an empty answer for each of its questions. The record button
 * starts the camera only after the terms box is checked and every answer is filled. The fetch
 * callback, record() and onActivityResult share the challenge, the duration and the answers list,
 * so record() does nothing until the fetch has succeeded. The camera's result, returned under
 * request code 200, goes to the video preview with the challenge's URL, name, duration and the
 * answers as JSON.
 */
package com.galrarix.challenge.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.QuestionAdapter
import com.galrarix.challenge.adapter.TermsConditionAdapter
import com.galrarix.challenge.model.DataResult
import com.galrarix.challenge.model.GetChallengeResultDetailResponse
import com.galrarix.challenge.model.SingleQuestionAnswer
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.simplemobiletools.camera.activities.CameraMainActivity

/**
 * Before beating a challenge (argument "id"): its terms, which the performer accepts, and the
 * celebrity's questions, which the performer answers. Then the recorder starts with the challenge's
 * video duration, and its recording goes on to the video preview.
 */
class ChallengeVideoTermsFragment : BaseFragment() {

    /**
     * Null until the fetch succeeds; record() returns early while it is null.
     */
    private var challenge: DataResult? = null
    /**
     * Holds one entry per question, in the server's order. This same list object is given to
     * QuestionAdapter, checked by record() and serialized for the preview.
     */
    private val answers = ArrayList<SingleQuestionAnswer>()
    /**
     * Sent to the camera as DurationInSeconds, stored in the session, and passed on to the
     * preview.
     */
    private var videoDuration = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_challenge_video_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<RecyclerView>(R.id.rcvTerms).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.rcvTerms).adapter = TermsConditionAdapter(requireActivity())
        view.findViewById<RecyclerView>(R.id.rcvQuestions).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<Button>(R.id.btnRecord).setOnClickListener { record() }
        getChallenge(requireArguments().getString("id").toString())
    }

    private fun getChallenge(id: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.getChallengeResultDetail(id)
            .enqueue(object : ServiceCallback<GetChallengeResultDetailResponse>() {
                override fun onSuccess(response: GetChallengeResultDetailResponse) {
                    progressDialogUtil.hideProgressDialog()
                    challenge = response.data ?: return
                    // A VideoDuration argument from the caller takes precedence over the server's
                    // value.
                    videoDuration = requireArguments().getString("VideoDuration") ?: challenge!!.videoDuration.toString()
                    // Cleared first so that a repeated fetch does not duplicate the questions.
                    answers.clear()
                    // Every answer starts empty, so a challenge with questions blocks recording
                    // until all are answered. With no questions the list stays empty and the check
                    // in record() passes.
                    for (item in challenge!!.questionarrie.orEmpty()) answers.add(SingleQuestionAnswer("", item?.question))
                    view?.findViewById<RecyclerView>(R.id.rcvQuestions)?.adapter = QuestionAdapter(requireActivity(), answers)
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }
            })
    }

    private fun record() {
        val challenge = challenge ?: return
        if (!requireView().findViewById<CheckBox>(R.id.checkBoxTerms).isChecked) {
            dialogUtil.showDialog("Please accept the terms and conditions")
            return
        }
        // isNullOrBlank also treats an answer made only of whitespace as unanswered.
        if (answers.any { it.answer.isNullOrBlank() }) {
            dialogUtil.showDialog("Please answer all the questions")
            return
        }
        // The challenge id, the retake count and the duration are written to the session before
        // the camera starts.
        sessionManager.setChallengeId(challenge.id.toString())
        sessionManager.setRetake(challenge.noofRetakes.toString())
        sessionManager.duration = videoDuration
        // Request code 200 is the value onActivityResult checks.
        startActivityForResult(
            Intent(activity, CameraMainActivity::class.java)
                .putExtra("DurationInSeconds", videoDuration).putExtra("from", "challenge"), 200
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or a result without data leaves this screen in place.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            val bundle = Bundle()
            bundle.putString("uri", data.getStringExtra("uri").toString())
            bundle.putString("strPath", data.getStringExtra("strPath").toString())
            bundle.putString("VideoDuration", videoDuration)
            bundle.putString("challengeUrl", challenge?.playUrl)
            bundle.putString("name", challenge?.name)
            // This path always sends a non-elite challenge: the flag is 0 and the amount is "0".
            bundle.putInt("isEliteChallenge", 0)
            bundle.putString("eliteAmount", "0")
            // The answers are sent as a gson JSON array of SingleQuestionAnswer objects.
            bundle.putString("questionarrie", gson.toJson(answers))
            navController.navigate(R.id.nav_video_view, bundle)
        }
    }
}
