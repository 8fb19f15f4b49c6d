/*
 * Takes one downloaded clip into a trimmer view, adds each trimmed result to a list shared through
 * the companion object, and then either downloads the next source clip or merges all collected
 * clips. The bundle arguments supply the clip path, the full list of source URLs and the previous
 * position, and onFinishTrim chooses the next step from them. Downloads run through Fetch. When a
 * download reports 100 percent progress, the fragment navigates to nav_result_video_trim and
 * passes the list and position on. The merge builds an FFmpeg argument array that scales every
 * clip to 1440x2560 and concatenates them, while onCancel and onDestroy reset the shared list and
 * running duration.
 */
package com.galrarix.challenge.fragments.user

import android.app.ProgressDialog
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.arthenica.mobileffmpeg.FFmpeg
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.galrarix.challenge.utils.SessionManager
import com.galrarix.challenge.videotrimmer.interfaces.VideoTrimListener
import com.galrarix.challenge.videotrimmer.widget.VideoTrimmerView
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func

import java.io.File
import java.util.ArrayList

class ResultTrimFragment : BaseFragment(), VideoTrimListener {

    /**
     * Created in onViewCreated and closed in onDestroy; downloadVideo assumes it is already set.
     */
    private  var fetch: Fetch?=null
    /**
     * Kept so the previous listener can be detached before a new one is added, and again in
     * onDestroy.
     */
    var fetchListener: FetchListener?=null
    var mProgressDialog: ProgressDialog? = null

    companion object{
        /**
         * Lives in the companion object, so clips trimmed by earlier instances stay collected
         * across navigation until onCancel or onDestroy clears them.
         */
        var getTrimmedVideoList =  ArrayList<Paths>()
        /**
         * Whole seconds summed over every trimmed clip by getVideoDuration; onFinishTrim compares
         * it against 60.
         */
        var totalVideoDuration=0
    }

    var uri: String = ""
    var videoListArray  =  ArrayList<String>()
    var strPath: String = ""
    var trimmedVideoList =  ArrayList<Paths>()
    /**
     * Position in videoListArray of the next clip to download, taken from the "index" argument
     * plus one.
     */
    var index = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_trim, container, false)
    }

    var previousVideoPath= ""
    var fileArray  = ArrayList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {

            // Allows at most three downloads to run at the same time.
            val fetchConfiguration: FetchConfiguration = FetchConfiguration.Builder(requireActivity())
                .setDownloadConcurrentLimit(3)
                .build()

            fetch?.close()
            fetch = Fetch.getInstance(fetchConfiguration)

            // Each !! throws when an argument is missing; the catch below then skips the trimmer
            // setup entirely.
            uri = arguments?.getString("playUrl")!!
            videoListArray = arguments?.getStringArrayList("videoList")!!
            strPath = arguments?.getString("strPath")!!
            // For example, an "index" argument of 0 gives 1, so the next download is
            // videoListArray[1].
            index = arguments?.getInt("index")!!+1

            Log.e("ResultTrimFragment", "url: $uri")
            Log.e("ResultTrimFragment", "videoList: $videoListArray")
            Log.e("ResultTrimFragment", "strPath: $strPath")

            // The listener is attached before the video is loaded so that the trim callbacks reach
            // this fragment.
            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).setOnTrimVideoListener(this)
            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).initVideoByURI(Uri.parse(strPath))

            view.findViewById<VideoTrimmerView>(R.id.trimmer_view).findViewById<View>(R.id.cancelBtn)

        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Keeps a single dialog: it is created on the first call, and later calls only change its
     * message.
     */
    fun buildDialog(msg: String): ProgressDialog? {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(activity, "", msg)
        }
        mProgressDialog!!.setMessage(msg)
        return mProgressDialog
    }

    override fun onStartTrim() {
        var msg = resources.getString(R.string.trimming)
        buildDialog(msg)!!.show()
    }

    /**
     * Called with the trimmed file path; the duration is counted before the threshold check so
     * this clip is included in the total.
     */
    override fun onFinishTrim(url: String?) {
        try {
            mProgressDialog!!.show()
            val bundle  = Bundle()
            bundle.putString("uri", uri.toString())
            bundle.putString("strPath", url)
            val file = File(url)
            file.length()

            Log.e("ResultTrimFragment", "FinalPath: $url")
            getVideoDuration(url!!)

            // When the running total is over 60 and clips are already collected, those are merged
            // and this clip is not added to the list.
            if (totalVideoDuration > 60 && getTrimmedVideoList.isNotEmpty()){
                executeFFmpeg(getTrimmedVideoList)
                return
            }
            val paths = Paths()
            paths.filePath = url
            getTrimmedVideoList.add(paths)
            Log.e("ResultTrimFrag", "videoList: ${videoListArray.size} trimmedList: ${getTrimmedVideoList.size}")
            Log.e("ResultTrimFrag", "videoList: ${videoListArray.size} trimmedList: ${getTrimmedVideoList}")

            // With three source URLs, the merge starts once the shared list holds four clips;
            // otherwise the clip at index is downloaded and the dialog stays open until that
            // download finishes or fails.
            if (videoListArray.size == getTrimmedVideoList.size -1) {
                executeFFmpeg(getTrimmedVideoList)
            } else {
                downloadVideo(videoListArray[index], index)
            }

            if (getTrimmedVideoList != null){
                Log.e("ResultTrimFra", "getVideoList Size: ${getTrimmedVideoList.size}")
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Clears the shared list and total so that a later run starts from zero before leaving this
     * screen.
     */
    override fun onCancel() {
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onDestroy()
        getTrimmedVideoList.clear()
        totalVideoDuration = 0
        getNavController().popBackStack()
    }

    /**
     * Pauses playback and marks the trimmer to restore its state when the view returns.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onVideoPause()
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).setRestoreState(true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Reads the container duration in milliseconds; if no value is found, the template yields
     * "null", toLong throws, and the catch logs it without changing the total.
     */
    fun getVideoDuration(videoPath: String){
        try {
            val metaRetriever = MediaMetadataRetriever()
            metaRetriever.setDataSource(context, Uri.parse(videoPath))

            val duration: Long =
                "${
                    metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION
                    )
                }".toLong()
            metaRetriever.release()
            val convertMillie = convertMillieToHMmSs(duration)
            // Adds this clip's length in seconds to the total shared across instances.
            totalVideoDuration = totalVideoDuration + (duration / 1000).toInt()
            Log.e(
                "ResultTrimFragment",
                "VideoDuration: $totalVideoDuration"
            )
        }
        catch (e: Exception){
            Log.e("ResultTrimFragment", "error: ${e.message}")
        }
    }

    /**
     * Formats a millisecond length by its largest unit: 3,725,000 ms gives "01:02:05", 65,000 ms
     * gives "01:05" and 42,000 ms gives "42"; hours wrap at 24.
     */
    fun convertMillieToHMmSs(millie: Long): String {
        val seconds = millie / 1000
        val second = seconds % 60
        val minute = seconds / 60 % 60
        val hour = seconds / (60*60) % 24

        var result = ""
        result = if (hour > 0 )
            String.format("%02d:%02d:%02d", hour, minute, second)
        else if (minute > 0)
            String.format("%02d:%02d", minute, second)
        else{
            String.format("%d", second)
        }

        return result
    }

    /**
     * Downloads a source URL into a newly created local file and replaces the listener that reacts
     * to its progress.
     */
    fun downloadVideo(
        url: String,
        index: Int
    ) {
        val file =
            videoEditorUtils.createVideoFile(requireActivity())
        val filePath = file.absolutePath
        val request = Request(url, filePath)
        request.setPriority(Priority.HIGH)
        request.setNetworkType(NetworkType.ALL)
        request.addHeader("clientKey", "YOUR_CLIENT_KEY")
        // The success callback only logs; the error callback closes the dialog and shows a toast.
        fetch!!.enqueue(request,
            Func { request ->
                Log.e("ResultWaitingFrag", "request: ${request.file}")
                //Request was successfully enqueued for download.
            },
            Func { error ->
                Log.e("ResultWaitingFrag", "error: ${error.name}")
                mProgressDialog?.dismiss()
                Toast.makeText(requireActivity(), "Download failed", Toast.LENGTH_SHORT).show()
                //An error occurred enqueuing the request.
            }
        )
        // Detaching the old listener first leaves one listener on this Fetch instance, so one
        // progress event does not trigger navigation twice.
        fetchListener?.let { fetch!!.removeListener(it) }
        fetchListener = object : FetchListener {
            override fun onAdded(download: Download) {}
            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
                val downloadingID = download.id
                if (request.id == downloadingID) {

                }
            }
            override fun onCompleted(download: Download) {}
            override fun onCancelled(download: Download) {}
            override fun onRemoved(download: Download) {}
            override fun onDeleted(download: Download) {}
            override fun onProgress(
                download: Download,
                etaInMilliSeconds: Long,
                downloadedBytesPerSecond: Long
            ) {
                if (request.id == download.id) {

                }
                val progress = download.progress
                Log.e("Download", "progress: $progress")
                // Navigation happens here at 100 percent progress rather than in onCompleted,
                // which is empty.
                if (progress == 100){
                    Log.e("Downloaded", "file: ${file.absolutePath}")

                    val bundle = Bundle()
                    bundle.putString("playUrl", "play_url")
                    bundle.putString("strPath", file.absolutePath)
                    bundle.putStringArrayList("videoList", videoListArray)
                    // Passes this instance's own list, while the clips actually collected stay in
                    // the companion list.
                    bundle.putSerializable("trimmedVideoList", trimmedVideoList)
                    // Passed unchanged; the receiving onViewCreated adds one to reach the
                    // following URL.
                    bundle.putInt("index", index)

                    getNavController().navigate(R.id.nav_result_video_trim, bundle)

                    mProgressDialog!!.dismiss()
                }
            }
            override fun onPaused(download: Download) {}
            override fun onResumed(download: Download) {}
            override fun onWaitingNetwork(download: Download) {}
            override fun onStarted(download: com.tonyodev.fetch2.Download, downloadingBlocks: List<DownloadBlock>, totalBlocks: Int) {}
            override fun onError(download: com.tonyodev.fetch2.Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
                download.error
                mProgressDialog?.dismiss()
                Toast.makeText(requireActivity(), "Download failed", Toast.LENGTH_SHORT).show()
            }
            override fun onDownloadBlockUpdated(download: com.tonyodev.fetch2.Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}
        }
        fetch!!.addListener(fetchListener!!)
    }

    /**
     * Detaches the listener, closes Fetch, blanks the stored previous file path and resets the
     * shared list and duration.
     */
    override fun onDestroy() {
        super.onDestroy()
        fetchListener?.let { fetch?.removeListener(it) }
        fetch?.close()
        sessionManager = SessionManager(requireActivity())
        sessionManager.setPreviousFilePath("")
        getTrimmedVideoList.clear()
        totalVideoDuration = 0
    }

    /**
     * Builds the FFmpeg argument list: -y overwrites the output, each clip adds an -i pair, and
     * the filter text for each clip is built in the same loop.
     */
    fun combineVideos(paths: ArrayList<Paths>, width: Int?, height: Int?,
                              output: String): Array<String> {

        val inputs = ArrayList<String>()

        inputs.add("-y")

        var query = ""
        var queryAudio = ""
        for (index in 0 until paths.size){
            inputs.add("-i")
            inputs.add(paths[index].filePath)

            // For two clips at 1440x2560 this becomes
            // "[0:v]scale=1440x2560,setdar=1440/2560[0v];[1:v]scale=1440x2560,setdar=1440/2560[1v];".
            query =
                query.trim() + "[$index:v]scale=${width}x$height" + ",setdar=$width/$height" + "[${index}v];"

            // Image inputs take their audio from the silent source appended after all inputs
            queryAudio = queryAudio.trim() + if (paths[index].isImageFile) "[${index}v][${paths.size}:a]" else "[${index}v][${index}:a]"
        }
        return getResult(inputs, query, queryAudio, paths, output)

    }



    /**
     * Adds a 0.1 second silent lavfi source as the last input, at index paths.size, then joins the
     * per-clip filters with a concat of paths.size segments.
     */
    private fun getResult(inputs: ArrayList<String>, query: String, queryAudio: String,
                          paths: ArrayList<Paths>, output: String): Array<String> {

        inputs.add("-f")
        inputs.add("lavfi")
        inputs.add("-t")
        inputs.add("0.1")
        inputs.add("-i")
        inputs.add("anullsrc")
        inputs.add("-filter_complex")
        // Concat with v=1:a=1 needs one video pad and one audio pad per segment, which is why each
        // clip's scaled video is paired with an audio stream.
        inputs.add("$query$queryAudio" + "concat=n=${paths.size}:v=1:a=1 [v][a]")
        inputs.add("-map")
        inputs.add("[v]")
        inputs.add("-map")
        inputs.add("[a]")
        inputs.add("-preset")
        inputs.add("ultrafast")
        // The output path must be the last argument so that FFmpeg treats it as the destination
        // file.
        inputs.add(output)

        return inputs.toTypedArray()
    }

    /**
     * Merges into a new file at a fixed 1440x2560 size; the run is asynchronous, so the result is
     * handled in the callback.
     */
    fun executeFFmpeg(videoList: ArrayList<Paths>){
        try {
            try {
                val file = videoEditorUtils.createVideoFile(requireActivity())
                val width = 1440
                val height = 2560
                val output = file.absolutePath
                val result = combineVideos(videoList, width, height, output)

                Log.e("ResultWaitingFragment", "result: $result")

                // Return code 0 means success and 255 means the run was cancelled; any other code
                // is logged, the dialog is closed and a message is shown.
                FFmpeg.executeAsync(result) { executionId: Long, returnCode: Int ->
                    when(returnCode){
                        0 -> {
                            val bundle = Bundle()
                            bundle.putString("videoPath", file.path)
                            bundle.putString("fromFragment", "Merge")
                            // On success, the player screen receives the merged file path and
                            // "Merge" as the source marker.
                            getNavController().navigate(R.id.nav_video_player_result, bundle)

                            Toast.makeText(requireActivity(), "Merge Success", Toast.LENGTH_SHORT).show()
                            Log.e("ResultWaiting", "Concat success: ${file.absolutePath}")
                            mProgressDialog!!.dismiss()
                        }

                        255 -> {
                            Log.e("ResultWaiting", "Canceled")
                        }
                        else -> {
                            Log.e("ResultWaiting", "Error: $returnCode")
                            mProgressDialog?.dismiss()
                            Toast.makeText(requireActivity(), "Merge Failed", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            catch (e: Exception){
                e.printStackTrace()
            }

        } finally {
        }
    }
}
