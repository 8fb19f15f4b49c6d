// Stand-in for the Kotlin Android Extensions' synthetic views of fragment_video_editor (no plugin
// runs here): each name a findViewById of its id.
package kotlinx.android.synthetic.main.fragment_video_editor.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

val View.filterView: FrameLayout get() = findViewById(R.id.filterView)
val View.ibCamera: ImageButton get() = findViewById(R.id.ibCamera)
val View.ibGallery: ImageButton get() = findViewById(R.id.ibGallery)
val View.iv_back: ImageView get() = findViewById(R.id.iv_back)
val View.iv_done: ImageView get() = findViewById(R.id.iv_done)
val View.rvVideoOptions: RecyclerView get() = findViewById(R.id.rvVideoOptions)
val View.tv_back: TextView get() = findViewById(R.id.tv_back)
