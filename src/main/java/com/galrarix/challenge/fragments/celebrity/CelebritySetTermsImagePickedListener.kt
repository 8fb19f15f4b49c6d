/*
 * Handles the image picker's result for CelebritySetTerms as a function of (resultCode, Intent).
 * On RESULT_OK it stores the picked URI and file path on the fragment and loads the URI into the
 * challenge_vedio_published_new view. A picker error shows its message as a toast, and any other
 * result code changes nothing.
 */
package com.galrarix.challenge.fragments.celebrity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galrarix.challenge.R
import com.github.dhaval2404.imagepicker.ImagePicker

internal class CelebritySetTermsImagePickedListener(private val terms: CelebritySetTerms) : (Int, Intent?) -> Unit {

    override fun invoke(resultCode: Int, intent: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A null intent leaves fileUri null, and Glide then shows the error drawable.
                terms.fileUri = intent?.data

                terms.thumbfilePath = ImagePicker.getFilePath(intent).toString()
                // dummy_face_off is shown while loading and again if the load fails.
                Glide.with(terms.requireActivity())
                    .asBitmap()
                    .load(terms.fileUri)
                    .placeholder(R.drawable.dummy_face_off)
                    .error(R.drawable.dummy_face_off)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(terms.requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new))
            }

            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(terms.context, ImagePicker.getError(intent), Toast.LENGTH_SHORT).show()
            }

            else -> {

            }
        }
    }

}
