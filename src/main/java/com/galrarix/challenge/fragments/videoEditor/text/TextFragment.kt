/*
 * Bottom sheet that collects an overlay text, a screen position and a color, then runs a
 * text-on-video edit on a background thread. Two horizontal lists are filled with fixed option
 * names, and their adapters report the user's picks through selectedPosition and
 * selectedTextColor. The done button checks the text and the position. It then maps the chosen
 * names to VideoEditor position constants and color strings and passes them, with the video given
 * to setFilePathFromSource, to VideoEditor. The outcome comes back through the VideoEditorCallback
 * methods of the thread object, which hide the progress dialog and, on success, pass the output
 * path to mListener.
 */
package com.galrarix.challenge.fragments.videoEditor.text

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.VideoEditor
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import com.galrarix.challenge.fragments.videoEditor.adapter.TextColorAdapter
import com.galrarix.challenge.fragments.videoEditor.adapter.TextPositionAdapter
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

/**
 * mListener receives the absolute path of the finished video; the no-argument constructor gives it
 * a listener that does nothing.
 */
class TextFragment(var mListener: TextSaveListener) : BottomSheetDialogFragment(),
    TextPositionAdapter.PositionListener, TextColorAdapter.TextColorListener {

    /**
     * Name chosen in the position list, set by selectedPosition; while it is null the done button
     * only shows a prompt toast.
     */
    private var selectedPositionItem: String? = null
    private var TAG = TextFragment::class.java.simpleName
    private val positionList = ArrayList<String>()
    private val colorList = ArrayList<String>()
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var linearLayoutManagerColor: LinearLayoutManager
    lateinit var dialog: ProgressDialogUtil
    private lateinit var positionAdapter: TextPositionAdapter
    private lateinit var colorAdapter: TextColorAdapter
    /**
     * Source video for the edit; it must be set through setFilePathFromSource before done is
     * pressed, because the editing thread dereferences it with !!.
     */
    private var videoFile: File? = null
    /**
     * VideoEditor position constant derived from selectedPositionItem in the done handler and
     * passed to setPosition with !!.
     */
    private var positionStr: String? = null
    /**
     * Color name reported by the color adapter; while it is null the thread keeps its default
     * color string.
     */
    private var textColor: String? = null
    private var mContext: Context? = null

    /** The system's re-creation (after a rotation): the sheet has lost its listener and file, so it closes. */
    constructor() : this(object : TextSaveListener { override fun onTextFileSaved(file: String) {} })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the system re-created the fragment, so it closes at once because
        // mListener and videoFile are not restored.
        if (savedInstanceState != null) dismiss()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress dialog is tied to the host activity, not to the sheet's view. It is shown
        // after the sheet is dismissed and is hidden only by the callbacks below.
        dialog = ProgressDialogUtil(activity!!)

        linearLayoutManager = LinearLayoutManager(activity!!.applicationContext)

        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rvPosition)!!
            .layoutManager = linearLayoutManager

        linearLayoutManagerColor = LinearLayoutManager(activity!!.applicationContext)

        linearLayoutManagerColor.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rvColor)!!
            .layoutManager = linearLayoutManagerColor

        // Kept in a field so the editing thread and the failure toast still have a Context once
        // the sheet is dismissed.
        mContext = context

        // position and color options
        positionList.add("BottomLeft")
        // These names must match the branches of the when in the done handler exactly; a name with
        // no branch would leave positionStr null.
        positionList.add("BottomRight")
        positionList.add("CenterAlign")
        positionList.add("CenterBottom")
        positionList.add("TopLeft")
        positionList.add("TopRight")

        // Each color name must match a branch of the when in the editing thread; an unmatched name
        // keeps the default color string.
        colorList.add("red")
        colorList.add("blue")
        colorList.add("black")
        colorList.add("yellow")
        colorList.add("pink")
        colorList.add("green")
        colorList.add("purple")
        colorList.add("orange")


        // positionAdapter defined
        positionAdapter = TextPositionAdapter(activity!!.applicationContext,
            positionList,
            this
        )

        // attach the adapter to its list
        requireView().findViewById<RecyclerView>(R.id.rvPosition)!!.adapter =
            positionAdapter
        positionAdapter.notifyDataSetChanged()

        // colorAdapter defined
        colorAdapter = TextColorAdapter(
            activity!!.applicationContext,
            colorList,
            this
        )

        // attach the adapter to its list
        requireView().findViewById<RecyclerView>(R.id.rvColor)!!.adapter =
            colorAdapter
        colorAdapter.notifyDataSetChanged()

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
           dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_done).setOnClickListener {

            // Surrounding whitespace is trimmed, so a text made only of spaces counts as empty and
            // shows the prompt toast.
            val userText = requireView().findViewById<EditText>(R.id.etText).text.toString().trim()
            Log.v(TAG, "userText: $userText")
            if (userText.isNotEmpty()) {
                // These calls come before the null check. Any selection the adapters report
                // through selectedPosition or selectedTextColor during them is therefore seen by
                // the check.
                positionAdapter.setPosition()
                colorAdapter.setTextColor()
                if (selectedPositionItem != null) {
                //Start video editing
                    dismiss()
                    // The sheet is dismissed first, so the progress dialog shows over the host
                    // activity while the thread runs.
                    dialog.showProgressDialog("Applying...")
                    if(selectedPositionItem != null){
                        // Example: picking TopRight sets positionStr to
                        // VideoEditor.POSITION_TOP_RIGHT. The value is later used with !!, so
                        // every name in positionList needs a branch here.
                        when(selectedPositionItem){
                            "CenterAlign" -> {
                                positionStr= VideoEditor.POSITION_CENTER_ALLIGN
                            }
                            "TopRight" -> {
                                positionStr= VideoEditor.POSITION_TOP_RIGHT
                            }
                            "CenterBottom" -> {
                                positionStr= VideoEditor.POSITION_CENTER_BOTTOM
                            }
                            "BottomLeft" -> {
                                positionStr= VideoEditor.POSITION_BOTTOM_LEFT
                            }
                            "TopLeft" -> {
                                positionStr= VideoEditor.POSITION_TOP_LEFT
                            }
                            "BottomRight" -> {
                                positionStr= VideoEditor.POSITION_BOTTOM_RIGHT
                            }
                        }
                    }


                    // One object serves as both the thread body and the VideoEditorCallback, so
                    // the result handlers below share userText, dialog and mListener with the
                    // editing code. The edit runs off the main thread.
                    val background: Thread = Thread(object : Runnable, VideoEditorCallback {
                        override fun run() {
                            // The output location comes from videoEditorUtils, and its path is
                            // handed to setOutputPath below.
                            val outputDirectory = videoEditorUtils.createVideoFile(mContext!!)

                            Log.v(TAG, "outputFile: ${outputDirectory.absolutePath}")
                            //path will be like this: /storage/emulated/0/FaceOff/.Font/oswald_bold.ttf
                            val fontPath =
                                File(Environment.getExternalStorageDirectory(), File.separator + "FaceOff" + File.separator + ".Font" + File.separator + "oswald_bold.ttf")

                            Log.v(TAG, "fontPath: ${fontPath.absolutePath}")

                            // Default color string, kept when textColor is null or matches no
                            // branch; for example, "green" replaces it with "#4CAF50".
                            var textColorStr = "#FFFFFF"
                            if(textColor!=null){
                                when(textColor){
                                    "red" -> {
                                        textColorStr= "#d93335"
                                    }
                                    "blue" -> {
                                        textColorStr= "#1fa6f1"
                                    }
                                    "black" -> {
                                        textColorStr= "#000000"
                                    }
                                    "yellow" -> {
                                        textColorStr= "#FFEB3B"
                                    }
                                    "pink" -> {
                                        textColorStr= "#fe3165"
                                    }
                                    "green" -> {
                                        textColorStr= "#4CAF50"
                                    }
                                    "purple" -> {
                                        textColorStr= "#9C27B0"
                                    }
                                    "orange" -> {
                                        textColorStr= "#FF9800"
                                    }
                                }
                            }

                            // The builder chain configures a single edit and starts it with
                            // main(). The type and size values are passed exactly as written, and
                            // setCallback(this) routes the outcome to the methods below.
                            VideoEditor.with(mContext!!).setType(6)
                                .setFile(videoFile!!)
                                .setOutputPath(outputDirectory.path)
                                .setFont(fontPath)
                                .setText(userText)
                                .setColor(textColorStr)
                                .setSize("150")
                                .addBorder(false)
                                .setPosition(positionStr!!)
                                .setCallback(this)
                                .main()

                        }

                        // Each progress report calls showProgressDialog again with the same
                        // message.
                        override fun onProgress(progress: String) {
                            Log.v(TAG, "onProgress()")
                            dialog.showProgressDialog("Applying...")
                        }

                        // The dialog is hidden and mListener gets the output's absolute path.
                        // convertedFile must be non-null, since it is dereferenced with !!.
                        override fun onSuccess(convertedFile: File?, type: String) {
                            Log.v(TAG, "onSuccess()")
                            dialog.hideProgressDialog()
                            mListener.onTextFileSaved(convertedFile!!.absolutePath)
                        }

                        // A failure only logs, hides the dialog and shows a long toast; mListener
                        // is not called, so the host gets no path.
                        override fun onFailure(error: Exception) {
                            Log.v(TAG, "onFailure() " + error.localizedMessage)
                            dialog.hideProgressDialog()
                            Toast.makeText(mContext, "Video processing failed",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        // Unlike onFailure, this case shows no toast and only hides the dialog.
                        override fun onNotAvailable(error: Exception) {
                            Log.v(TAG, "onNotAvailable() " + error.localizedMessage)
                            dialog.hideProgressDialog()
                        }

                        // onFinish also hides the dialog, so it closes whichever result callback
                        // comes with it.
                        override fun onFinish() {
                            Log.v(TAG, "onFinish()")
                            dialog.hideProgressDialog()
                        }
                    })
                    background.start()
                }
                else{
                    // Reached when no position has been reported; the sheet stays open so the user
                    // can pick one and press done again.
                    Toast.makeText(activity!!,"Select the position where you want to show the text", Toast.LENGTH_SHORT).show()
                }

            } else Toast.makeText(activity!!,
                "Add the text which you want to show inside the video",Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Called by TextPositionAdapter with a name from positionList; a later call overwrites the
     * earlier choice.
     */
    override fun selectedPosition(position: String) {
        selectedPositionItem = position
        Log.e(TAG, "position: $selectedPositionItem")
    }

    /**
     * Called by TextColorAdapter with a name from colorList; the value is read only when the
     * editing thread runs.
     */
    override fun selectedTextColor(color: String) {
        textColor = color
        Log.e(TAG, "position: $textColor")
    }

    /**
     * Sets the video the edit reads; a later call replaces it, and the file is read only when done
     * is pressed.
     */
    fun setFilePathFromSource(file: File) {
        videoFile = file
    }

    /**
     * Implemented by the host to receive the absolute path of the edited video, called only from
     * onSuccess.
     */
    interface TextSaveListener {
        fun onTextFileSaved(file: String)
    }
}
