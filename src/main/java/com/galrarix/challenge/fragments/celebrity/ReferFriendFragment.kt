/*
 * Shows a celebrity's referral code and shares it through a Branch short link. onViewCreated
 * parses the "data" argument from JSON into Data and writes the first code master's ref_code into
 * tvCelebCode. The share button later reads that text back and passes it to sendUrl, both inside
 * the message and as a link parameter. sendUrl builds the link asynchronously and then opens the
 * system share sheet with the message followed by the URL.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity_login.Data
import com.galrarix.challenge.model.celebrity_login.celebrityCodeMasters
import com.google.gson.Gson

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

class ReferFriendFragment : BaseFragment() {
    /**
     * Filled from the "data" argument in onViewCreated.
     */
    var celebData: Data? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_refer_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val json = requireArguments().getString("data")
        val gson = Gson()
        celebData = gson.fromJson<Data>(json, Data::class.java)
        // Only the first entry's code is shown; with an empty list the TextView keeps its layout
        // text, which the share button then sends.
        if (celebData!!.celebrityCodeMasters.size > 0) {
            requireView().findViewById<TextView>(R.id.tvCelebCode).text =
                (celebData!!.celebrityCodeMasters[0] as celebrityCodeMasters).ref_code
        }
        clickListener()
    }

    private fun clickListener() {
        requireView().findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            // The code currently shown is used twice, inside the message and as videoHash; pageNum
            // is always "1" from here.
            sendUrl("Subscribe using the code " + requireView().findViewById<TextView>(R.id.tvCelebCode)
                .getText() + " on FaceOff App & earn money. Download now.", requireView().findViewById<TextView>(
                R.id.tvCelebCode
            ).getText().toString(), "1")
        }
        requireView().findViewById<ImageView>(R.id.backButtonRefer).setOnClickListener {
            navController.popBackStack()
        }
    }

    /**
     * From clickListener, videoHash receives the referral code text; it is set as the videoUrlHash
     * control parameter and as a custom metadata entry, and pageNum goes into the metadata as
     * well.
     */
    fun sendUrl(content: String, videoHash: String, pageNum: String) {
        val linkProperties =
            LinkProperties().setChannel("winner").setFeature("sharing").setStage("winner video")
                .addControlParameter("videoUrlHash", videoHash)
                .addControlParameter("screenType", "W")

        val branchUniversalObject =
            BranchUniversalObject().setTitle(getString(R.string.app_name))
                .setContentDescription(content)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(
                    ContentMetadata()
                        .addCustomMetadata("\$videoUrlHash", videoHash)
                        .addCustomMetadata("pageNumber", pageNum)
                )
        Log.i("Branch Sdk", "videoHash: $videoHash page No: $pageNum")
        branchUniversalObject.generateShortUrl(
            activity!!,
            linkProperties
        ) { url, error ->
            val currentActivity = activity ?: return@generateShortUrl
            if (error == null) {
                Log.i("BRANCH SDK", "got my Branch link to share: $url")
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                // The shared text is the message, a newline, then the short URL.
                intent.putExtra(Intent.EXTRA_TEXT, "$content\n$url")
                intent.type = "text/plain"
                currentActivity.startActivity(intent)
                Log.e("url", ">>>>$url")
            } else {
                // On any link error the user only sees a retry message and no share sheet opens.
                dialogUtil.showDialog("Please try again to share.")
            }
        }
    }
}
