// Stand-in for felipecsl's gifimageview (not served here): an ImageView; the app only finds it by id
// and has Glide draw the challenge's GIF into it.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This stub is a plain ImageView; the library's view decodes and animates GIF bytes itself.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
