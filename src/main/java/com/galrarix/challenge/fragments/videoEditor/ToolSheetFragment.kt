package com.galrarix.challenge.fragments.videoEditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.galrarix.challenge.R
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

/**
 * A bottom sheet of one editing tool (layout fragment_option_sheet unless given): its title, a
 * close button, and runEdit, which applies an FFmpeg edit and hands on the output's path.
 */
abstract class ToolSheetFragment(private val title: String, private val layoutId: Int = R.layout.fragment_option_sheet) :
    BottomSheetDialogFragment() {

    /** A sheet that the system makes again (after a rotation) has lost its listener and clip, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    /** Runs command, which writes output; on success the sheet closes and onDone gets the path. */
    protected fun runEdit(command: Array<String>, output: File, onDone: (String) -> Unit) {
        val dialog = ProgressDialogUtil(requireActivity())
        dialog.showProgressDialog("Applying...")
        VideoEditor.execute(command, output, "video", object : VideoEditorCallback {
            override fun onProgress(progress: String) {}

            override fun onSuccess(convertedFile: File?, type: String) {
                dialog.hideProgressDialog()
                if (isAdded) dismiss()
                onDone(convertedFile!!.absolutePath)
            }

            override fun onFailure(error: Exception) {
                dialog.hideProgressDialog()
                Toast.makeText(dialog.context, "Video processing failed", Toast.LENGTH_LONG).show()
            }

            override fun onNotAvailable(error: Exception) {
                dialog.hideProgressDialog()
            }

            override fun onFinish() {
                dialog.hideProgressDialog()
            }
        })
    }
}
