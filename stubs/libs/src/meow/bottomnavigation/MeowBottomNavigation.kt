// Stand-in for the meow-bottom-navigation library (not served here): a row of tabs, each an icon
// over a title; a tap on a tab not yet selected selects it and calls the click listener, show(id)
// only selects.
package meow.bottomnavigation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class MeowBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class Model(val id: Int, val icon: Int, val title: String)

    private val models = ArrayList<Model>()
    private var onClickMenuListener: ((Model) -> Unit)? = null
    var selectedId = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    fun add(model: Model) {
        models.add(model)
        val cell = LinearLayout(context)
        cell.orientation = VERTICAL
        cell.gravity = Gravity.CENTER
        cell.tag = model.id
        cell.addView(ImageView(context).apply { setImageResource(model.icon) })
        cell.addView(TextView(context).apply { text = model.title; gravity = Gravity.CENTER })
        cell.setOnClickListener {
            if (selectedId == model.id) return@setOnClickListener
            show(model.id)
            onClickMenuListener?.invoke(model)
        }
        addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenuListener = listener
    }

    /**
     * Selects with no animation and no show callback; the library's show animates the icon into
     * place and calls its show listener.
     */
    fun show(id: Int) {
        selectedId = id
        for (i in 0 until childCount) {
            val cell = getChildAt(i)
            cell.isSelected = cell.tag == id
            cell.setBackgroundColor(if (cell.isSelected) Color.rgb(255, 214, 230) else Color.TRANSPARENT)
        }
    }

    /** The tab cell of the given id, for a tap. */
    fun cellOf(id: Int) = findViewWithTag<LinearLayout>(id)
}
