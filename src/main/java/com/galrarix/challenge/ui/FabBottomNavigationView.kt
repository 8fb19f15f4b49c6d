/*
 * A bottom navigation bar whose background has a cradle cut into its top edge for a floating
 * action button. The init block reads four dimensions from XML and theme attributes and passes
 * them into a BottomAppBarTopEdgeTreatment. That treatment becomes the top edge of a
 * ShapeAppearanceModel, which backs a white MaterialShapeDrawable set as the view's background.
 * All of this is built once during construction.
 */
package com.galrarix.challenge.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.galrarix.challenge.R
import com.google.android.material.bottomappbar.BottomAppBarTopEdgeTreatment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class FabBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BottomNavigationView(context, attrs, defStyleAttr) {
    private var fabSize: Float
    /**
     * Any attribute left unset defaults to 0f. Assigning these public vars after construction does
     * not change the cradle, because init already passed their values to the treatment.
     */
    var fabCradleMargin: Float
    var fabCradleRoundedCornerRadius: Float
    var cradleVerticalOffset: Float
    private lateinit var topCurvedEdgeTreatment: BottomAppBarTopEdgeTreatment
    private lateinit var materialShapeDrawable: MaterialShapeDrawable

    init {
        // With default style attribute and resource both 0, values come only from the XML
        // attributes and the current theme.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.FabBottomNavigationView, 0, 0)
        fabSize = typedArray.getDimension(R.styleable.FabBottomNavigationView_fabSize, 0f)
        fabCradleMargin = typedArray.getDimension(R.styleable.FabBottomNavigationView_fabCradleMargin, 0f)
        fabCradleRoundedCornerRadius = typedArray.getDimension(
            R.styleable.FabBottomNavigationView_fabCradleRoundedCornerRadius,
            0f
        )
        cradleVerticalOffset =
            typedArray.getDimension(R.styleable.FabBottomNavigationView_cradleVerticalOffset, 0f)

        // Top edge with a cradle cut out for the FAB.
        topCurvedEdgeTreatment = BottomAppBarTopEdgeTreatment(
            fabCradleMargin, fabCradleRoundedCornerRadius,
            cradleVerticalOffset
        )
        // The diameter is not a constructor parameter of the treatment, so it is set separately
        // from fabSize.
        topCurvedEdgeTreatment.fabDiameter = fabSize


        // Only the top edge is replaced, so every other edge and corner keeps the builder's
        // defaults.
        val shapeAppearanceModel =
            ShapeAppearanceModel.Builder()
                .setTopEdge(topCurvedEdgeTreatment)
                .build()

        materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel).apply {
            setTint(ContextCompat.getColor(context, R.color.white))
            // FILL_AND_STROKE paints both the shape's fill and its outline with the white tint.
            paintStyle = Paint.Style.FILL_AND_STROKE
        }

        background = materialShapeDrawable
    }

}
