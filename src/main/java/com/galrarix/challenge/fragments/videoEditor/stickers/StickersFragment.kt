/*
 * Shows the images in the sticker folder as a four-column grid. A tap overlays that sticker on the
 * clip given to setFilePathFromSource and passes the new file's path to the listener.
 * StickerAdapter lists the folder once and decodes each image when its cell is bound; apply builds
 * the FFmpeg command and runEdit runs it.
 */
package com.galrarix.challenge.fragments.videoEditor.stickers

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.ToolSheetFragment
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import java.io.File

/** The bundled stickers: a tap puts the sticker in the clip's top right corner. */
class StickersFragment(private val listener: StickerSaveListener) : ToolSheetFragment("Stickers") {
    /**
     * Has to be set before a sticker is tapped, since apply reads it with !!.
     */
    private var videoFile: File? = null

    /** The system's re-creation; the sheet then closes (ToolSheetFragment.onCreate). */
    constructor() : this(object : StickerSaveListener { override fun onStickerFileSaved(file: String) {} })

    interface StickerSaveListener {
        fun onStickerFileSaved(file: String)
    }

    fun setFilePathFromSource(file: File) {
        videoFile = file
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = GridLayoutManager(requireContext(), 4)
        list.adapter = StickerAdapter(requireContext()) { apply(it) }
    }

    private fun apply(sticker: File) {
        val output = videoEditorUtils.createVideoFile(requireContext())
        // scale2ref sizes the sticker (input 1) against the clip, making both sides a quarter of
        // the clip's width. A 1280-pixel-wide clip gets a 320 by 320 sticker, which overlay puts
        // 10 pixels in from the right edge and 10 down from the top.
        runEdit(arrayOf("-y", "-i", videoFile!!.absolutePath, "-i", sticker.absolutePath, "-filter_complex",
            "[1:v][0:v]scale2ref=w=iw/4:h=iw/4[s][v];[v][s]overlay=main_w-overlay_w-10:10",
            "-c:v", "libx264", "-preset", "veryfast", "-c:a", "copy", output.absolutePath), output) { listener.onStickerFileSaved(it) }
    }

    /** The sticker files copied to storage, in a grid; a tap hands the file on. */
    class StickerAdapter(private val context: Context, private val onClick: (File) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Sorted by name so the grid order is stable; when listFiles returns null the grid is
         * empty.
         */
        private val stickers = videoEditorUtils.stickerFolder().listFiles()?.sortedBy { it.name } ?: emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 64 dp in pixels: a density of 2.0 gives 128.
            val size = (64 * context.resources.displayMetrics.density).toInt()
            val image = ImageView(context)
            image.layoutParams = ViewGroup.LayoutParams(size, size)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageBitmap(stickers[position].inputStream().use { BitmapFactory.decodeStream(it) })
            holder.itemView.setOnClickListener { onClick(stickers[holder.adapterPosition]) }
        }

        override fun getItemCount(): Int = stickers.size
    }
}
