// Stand-in for the Kotlin Android Extensions synthetic views of layout celebrity_reports_layout
// (the properties CelebrityReportFragment reads on its root view), each a findViewById of its id.
package kotlinx.android.synthetic.main.celebrity_reports_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

val View.back_reports: ImageView get() = findViewById(R.id.back_reports)
val View.filter_report: ImageView get() = findViewById(R.id.filter_report)
val View.filterMenuLayout: LinearLayout get() = findViewById(R.id.filterMenuLayout)
val View.linearNoDataFoundq: LinearLayout get() = findViewById(R.id.linearNoDataFoundq)
val View.reportsRecycler: RecyclerView get() = findViewById(R.id.reportsRecycler)
