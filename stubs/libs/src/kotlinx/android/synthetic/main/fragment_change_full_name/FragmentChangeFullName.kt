// Stand-in for the views kotlin-android-extensions generated for layout fragment_change_full_name.
package kotlinx.android.synthetic.main.fragment_change_full_name

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.galrarix.challenge.R

/**
 * These throw without a fragment view; the plugin's give null.
 */
val Fragment.et_fullname: EditText get() = requireView().findViewById(R.id.et_fullname)
val Fragment.img_change_fullname: ImageView get() = requireView().findViewById(R.id.img_change_fullname)
val Fragment.ln_changefullname: LinearLayout get() = requireView().findViewById(R.id.ln_changefullname)
