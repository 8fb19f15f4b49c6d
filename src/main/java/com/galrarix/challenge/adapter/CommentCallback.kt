/*
 * Handles the server's reply to posting a comment. It parses the body as JSON, and when success
 * reads "true" it refreshes both comment-count labels and adds a locally built comment item to
 * videosAdapter.adapter; otherwise it shows the server's message as a toast. The count shown comes
 * from the shared Ref.IntRef as it stands, because this callback never changes it.
 */
package com.galrarix.challenge.adapter

import android.widget.TextView
import android.widget.Toast

import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.User2
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

import org.json.JSONObject

class CommentCallback(private val holder: VideosAdapter.VideoViewHolder,private val commentCount: Ref.IntRef,private val tvCount: TextView,private val videosAdapter: VideosAdapter,private val commentText: String):ServiceCallback<ResponseBody>() {
    override fun onSuccess(response: ResponseBody?) {


        // Throws if the response is null; the body can be read with string() only once.
        val result= response!!.string()
        val json = JSONObject(result)
        // The literal ".000'Z'" means milliseconds always print as 000, and the Z suffix is
        // accurate only because the zone is set to GMT next.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        val date = Date()
        val currentDateTime = simpleDateFormat.format(date)
        // getString throws JSONException if the "success" key is absent.
        if (json.getString("success") == "true") {
            holder.tvCommentCount.text=commentCount.element.toString()
            // Only counts above one get the plural, e.g. 3 gives "3 Comments" and 1 gives "1
            // Comment".
            if (commentCount.element > 1) {
                tvCount.text = "${commentCount.element} Comments"
            }else
                tvCount.text = "${commentCount.element} Comment"

            // Without a logged-in session user, the comment is attributed to "Guest" with an empty
            // image URL.
            var img=""
            var name="Guest"
            if (videosAdapter.sessionManager.userData!=null){
                img=videosAdapter.sessionManager.userData!!.profile_url.toString()
                name=videosAdapter.sessionManager.userData!!.username.toString()
            }

            // Only the timestamp, image and name arguments carry real data; every other argument
            // is a fixed literal text or zero.
            val user=User2(0,0,"val country: String",
                 currentDateTime,"val customerId: Any","val email: String","val expTime: Any","val field_of_experties: String",0,
                "val isVerified: String",true,"val otpSentTime: Any","val phone: String",0,0,img,
                "val rank: String","val registerType: String","val role: String","val socialId: Any","val social_media: String",
                "val starValue: String","val token: Any","val updatedAt: String",name)
            // The same timestamp is passed twice, so the new item's two time fields match.
            val commentsItem =  Data2(0, commentText,currentDateTime,currentDateTime,"",0,0,user)
            videosAdapter.adapter.add(commentsItem)
        }else{
            Toast.makeText(videosAdapter.requireActivity, json.getString("message"), Toast.LENGTH_SHORT)
                .show()
        }



    }

    override fun onFail(error: ServiceError?) {
    }
}
