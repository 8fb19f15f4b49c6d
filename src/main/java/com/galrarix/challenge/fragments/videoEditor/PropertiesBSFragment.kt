/*
 * A brush settings sheet that forwards each change of colour, opacity or size to a single
 * Properties listener as it happens. The colour row reuses TextEditorDialogFragment.COLORS, so the
 * brush and the text editor offer the same named colours in the same order. Both seek bars share
 * one listener factory that reports the raw progress value.
 */
package com.galrarix.challenge.fragments.videoEditor

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.adapter.OptionAdapter

/** The brush's colour, opacity (0-255) and size, each handed on as it changes. */
class PropertiesBSFragment : ToolSheetFragment("Brush", R.layout.fragment_properties) {
    /**
     * Null until setPropertiesChangeListener is called; changes made before then are dropped by
     * the safe calls below.
     */
    private var properties: Properties? = null

    interface Properties {
        fun onColorChanged(colorCode: Int)
        fun onOpacityChanged(opacity: Int)
        fun onBrushSizeChanged(brushSize: Int)
    }

    fun setPropertiesChangeListener(properties: Properties) {
        this.properties = properties
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val colors = view.findViewById<RecyclerView>(R.id.rvOptions)
        colors.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // getValue cannot miss here, because the names handed to the adapter are the keys of that
        // same map.
        colors.adapter = OptionAdapter(requireContext(), ArrayList(TextEditorDialogFragment.COLORS.keys)) {
            properties?.onColorChanged(TextEditorDialogFragment.COLORS.getValue(it))
        }
        // Opacity and size are reported on every progress step, including steps made in code,
        // because onChange ignores fromUser.
        view.findViewById<SeekBar>(R.id.sbOpacity).setOnSeekBarChangeListener(onChange { properties?.onOpacityChanged(it) })
        view.findViewById<SeekBar>(R.id.sbSize).setOnSeekBarChangeListener(onChange { properties?.onBrushSizeChanged(it) })
    }

    /**
     * Wraps a lambda as a SeekBar listener that reports only progress changes; the start and stop
     * of a touch do nothing.
     */
    private fun onChange(report: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = report(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }
}
