// Stand-in for the views kotlin-android-extensions generated for layout select_category_item.
package kotlinx.android.synthetic.main.select_category_item.view

import android.view.View
import android.widget.CheckBox
import com.galrarix.challenge.R

val View.checkboxExpertise: CheckBox get() = findViewById(R.id.checkboxExpertise)
