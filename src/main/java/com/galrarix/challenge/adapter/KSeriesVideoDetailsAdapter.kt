/*
 * Shows a celebrity's series videos as rows with thumbnail, title, description and creator, and
 * lets each row open the player or delete the video. A play tap sends the row's id, title, file
 * URL and thumbnail as Intent extras to ExoPlayerKSeriesExpisodeActivity. A delete tap asks for
 * confirmation, then callDeleteVideoApi sends the request with the session's username and bearer
 * token and shows a blocking progress dialog until the callback arrives. On success it asks
 * KseriesVideosFragment to rebuild its list. The rows come from the caller's ArrayList, which add
 * and addAll grow in place.
 */
package com.galrarix.challenge.adapter

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.activity.ExoPlayerKSeriesExpisodeActivity
import com.galrarix.challenge.fragments.celebrity.KseriesVideosFragment
import com.galrarix.challenge.model.celebrity.KseriesVideoData
import com.galrarix.challenge.model.celebrity.input.KseriesDeleteRequest
import com.galrarix.challenge.model.celebrity.output.KseriesDeleteResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.SessionManager
import com.felipecsl.gifimageview.library.GifImageView
import java.io.IOException

class KSeriesVideoDetailsAdapter(
    private  var requireActivity: FragmentActivity,
    private val from: String,private var kseriesVideosFragment: KseriesVideosFragment, private var response: ArrayList<KseriesVideoData>) :
    RecyclerView.Adapter<KSeriesVideoDetailsAdapter.ViewHolder>() {
    /**
     * Created in init from the activity; callDeleteVideoApi reads the signed-in celebrity's
     * username and token from its celebData.
     */
    lateinit var sessionManager:SessionManager

    init {
        // Item ids are the positions (see getItemId), so an id names a slot in the list rather
        // than a particular video.
        setHasStableIds(true)
        sessionManager= SessionManager(requireActivity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =LayoutInflater.from(requireActivity).inflate(R.layout.row_kseries_videos, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // The buttons are looked up on each bind because the ViewHolder does not cache them; the
        // listener reads response at the position given to this bind.
        holder.itemView.findViewById<ImageView>(R.id.playBtn).setOnClickListener {
            val intent = Intent(requireActivity,ExoPlayerKSeriesExpisodeActivity::class.java)
            intent.putExtra("id","${response[position].id}")
            intent.putExtra("name",response[position].videoTitle)
            intent.putExtra("play_url",response[position].videoFileLocation)
            intent.putExtra("thumb",response[position].videoFileThumbNail)
            requireActivity.startActivity(intent)
        }

        // Deletion happens only through the Yes button; Cancel and a tap outside the dialog
        // (setCancelable(true)) just close it.
        holder.itemView.findViewById<ImageView>(R.id.deleteBtn).setOnClickListener {

            val builder = AlertDialog.Builder(requireActivity)
            builder.setMessage("Are you sure you want to delete this video?")

            builder.setPositiveButton("Yes") { dialog, which ->
                dialog.dismiss()
                callDeleteVideoApi(response[position].id.toString())
            }

            builder.setNeutralButton("Cancel") { dialog, which ->
                dialog.dismiss()
            }

            val dialog: AlertDialog = builder.create()
            dialog.setCancelable(true)
            dialog.show()
        }


        holder.tvHash.setText(response[position].videoTitle)
        Log.e("THUMb", response[position].videoFileThumbNail)
        Glide.with(requireActivity).load(response[position].videoFileThumbNail).placeholder(R.drawable.dummy_face_off)
            .into(holder.imgChallenge)

        holder.tvDescription.setText(response[position].videoDescription)
        holder.tvDuration.setText("Created By: " +response[position].createdBy)

    }

    override fun getItemCount(): Int {
        return response.size
    }

    /**
     * Converts density-independent pixels to pixels, e.g. 8dp on a device with density 2.0 gives
     * 16px.
     */
    private fun pxFromDp(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Holds views found once per holder, so binding doesn't search the row layout for them again.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val imgChallenge = itemView.findViewById<GifImageView>(R.id.imgChallenge)
        val tvHash = itemView.findViewById<TextView>(R.id.tvHash)
        val cardMain = itemView.findViewById<CardView>(R.id.cardMain)
        val tvDuration = itemView.findViewById<TextView>(R.id.tvDuration)
        val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
    }

    fun add(data: KseriesVideoData) {
        response.add(data)
        notifyDataSetChanged()
    }

    /**
     * Adds items one by one, so the adapter is notified once per element; the parameter shadows
     * the response property, but add writes to the property.
     */
    fun addAll(response: ArrayList<KseriesVideoData>) {
        for (data in response) {
            add(data)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    /**
     * Replaced on every delete call; both callbacks dismiss the most recent one.
     */
    lateinit var progressDialog: ProgressDialog
    val strTokenPrefix = "Bearer "

    /**
     * The dialog can't be cancelled, so the user waits until onFail or onSuccess dismisses it;
     * username is forced non-null with !!.
     */
    private fun callDeleteVideoApi(videoid: String) {
        progressDialog = ProgressDialog(requireActivity)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("Please wait...")
        progressDialog.show()
        val request = KseriesDeleteRequest(
            sessionManager.celebData?.username!!
        )
        var token=""
        try {
            token= strTokenPrefix + sessionManager.celebData?.token
        }catch (e:java.lang.Exception)
        {
            token=""
        }

        BaseApplication.getDefaultContext().apiService.deleteKSeriesVideo(token, "application/json",videoid,request).enqueue(object :
            ServiceCallback<KseriesDeleteResponse>() {
            override fun onFail(error: ServiceError?) {
                progressDialog.dismiss()
            }

            // A null body or success false both end with the dialog dismissed in finally; a null
            // body throws at !! and is caught, so no toast is shown.
            override fun onSuccess(loginResponse: KseriesDeleteResponse?) {
                try {
                    if(loginResponse!!.success){
                        Toast.makeText(requireActivity,"Video deleted successfully",Toast.LENGTH_SHORT).show()
                        // Reloads the list through the fragment so the deleted video drops out of
                        // the rows.
                        kseriesVideosFragment.setupRecycler()
                    }else{
                        Toast.makeText(requireActivity,"Some error occurred!",Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    progressDialog.dismiss()

                }


            }

        })

    }

    @Throws(IOException::class)
    fun getVideoDuration(videoUrl: String): String {
        val metaData = HashMap<String, String>()
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoUrl, metaData)
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
        val duration = time.toLong()
        retriever.release()
        return convertMillieToHMmSs(duration)
    }


    /**
     * Splits whole seconds into h/m/s and drops leading zero units: 3,725,000 ms is 3725 s, giving
     * 01h02m05s; 95,000 ms gives 01m35s; 5,400 ms gives 05s because the leftover milliseconds are
     * truncated.
     */
    fun convertMillieToHMmSs(millie: Long): String {
        var seconds = millie / 1000
        val second = seconds % 60
        val minute = seconds / 60 % 60
        val hour = seconds / (60 * 60) % 24
        return if (hour > 0) String.format("%02dh%02dm%02ds", hour, minute, second) else if (minute > 0) String.format(
            "%02dm%02ds",
            minute,
            second
        ) else String.format("%02ds", second)
    }
}
