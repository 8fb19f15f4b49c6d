// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker): starts the system's
// picker for an image, copies the picked one into the app's cache (scaled down to maxResultSize
// and recompressed under compress's size when those are set) and hands the result back.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.ByteArrayOutputStream
import java.io.File

class ImagePicker {
    companion object {
        const val RESULT_ERROR = 64
        const val EXTRA_FILE_PATH = "extra.file_path"
        const val EXTRA_ERROR = "extra.error"

        fun with(fragment: Fragment): Builder = Builder(fragment)

        fun getFilePath(data: Intent?): String? = data?.getStringExtra(EXTRA_FILE_PATH)

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }

    class Builder(private val fragment: Fragment) {
        private var maxKb = 0
        private var maxWidth = 0
        private var maxHeight = 0

        fun compress(maxSize: Int): Builder = apply { maxKb = maxSize }

        /** The crop screen is the user's choice of a region; here the whole image is kept. */
        fun crop(): Builder = this

        fun maxResultSize(width: Int, height: Int): Builder = apply {
            maxWidth = width
            maxHeight = height
        }

        fun start(completionHandler: ((resultCode: Int, data: Intent?) -> Unit)? = null) {
            val picker = PickerFragment()
            picker.handler = completionHandler
            picker.maxKb = maxKb
            picker.maxWidth = maxWidth
            picker.maxHeight = maxHeight
            fragment.childFragmentManager.beginTransaction().add(picker, "image_picker").commitNow()
        }
    }

    /** Headless: starts the system's picker and turns its answer into the library's result. */
    class PickerFragment : Fragment() {
        var handler: ((Int, Intent?) -> Unit)? = null
        var maxKb = 0
        var maxWidth = 0
        var maxHeight = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null) {
                // This stub always opens the system's gallery picker; the library first offers a
                // choice of camera or gallery unless the builder limits it to one.
                val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(pick, 2404)
            }
        }

        @Deprecated("The fragment API the library is built on")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val result = if (resultCode == Activity.RESULT_OK && data?.data != null) {
                try {
                    val file = copy(data.data!!)
                    Pair(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)).putExtra(EXTRA_FILE_PATH, file.absolutePath))
                } catch (e: Exception) {
                    Pair(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, e.message))
                }
            } else {
                Pair(Activity.RESULT_CANCELED, Intent().putExtra(EXTRA_ERROR, "Task Cancelled"))
            }
            parentFragmentManager.beginTransaction().remove(this).commit()
            // With no handler the result goes nowhere in this stub; the library instead starts its
            // picker for a result with request code 2404, so the calling fragment's
            // onActivityResult receives it.
            handler?.invoke(result.first, result.second)
        }

        private fun copy(uri: Uri): File {
            val bytes = requireContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val out = File(requireContext().cacheDir, "IMG_" + System.currentTimeMillis() + ".jpg")
            if (maxWidth <= 0 && maxKb <= 0) {
                out.writeBytes(bytes)
                return out
            }
            var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalArgumentException("Not an image")
            if (maxWidth > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
                val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
                bitmap = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
            }
            var quality = 100
            var encoded: ByteArray
            do {
                val buffer = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer)
                encoded = buffer.toByteArray()
                quality -= 10
            } while (maxKb > 0 && encoded.size > maxKb * 1024 && quality > 0)
            out.writeBytes(encoded)
            return out
        }
    }
}
