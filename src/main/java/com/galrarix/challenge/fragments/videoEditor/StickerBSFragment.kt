/*
 * A sticker picker sheet that lays the bundled stickers out in a grid of four columns. A tap
 * decodes the chosen sticker into a Bitmap, passes it to the listener if one is set, and then
 * closes the sheet.
 */
package com.galrarix.challenge.fragments.videoEditor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.stickers.StickersFragment

/** The bundled stickers for the photo overlay: a tap hands the sticker's image on. */
class StickerBSFragment : ToolSheetFragment("Stickers") {
    private var listener: StickerListener? = null

    interface StickerListener {
        fun onStickerClick(bitmap: Bitmap?)
    }

    fun setStickerListener(listener: StickerListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = GridLayoutManager(requireContext(), 4)
        list.adapter = StickersFragment.StickerAdapter(requireContext()) {
            // use closes the stream once decoding ends. BitmapFactory.decodeStream returns null
            // for data it cannot decode, and that null is passed on unchanged.
            listener?.onStickerClick(it.inputStream().use { file -> BitmapFactory.decodeStream(file) })
            // The sheet closes after every pick, even when no listener was set.
            dismiss()
        }
    }
}
