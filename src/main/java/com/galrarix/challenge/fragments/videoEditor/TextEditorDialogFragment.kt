/*
 * A dialog that asks for a text and a colour from the shared COLORS row. Done closes the dialog
 * and, for non-blank text, reports the text, the colour and the font position read from the
 * arguments. show is the intended entry point, because it both stores the font position and
 * attaches the dialog.
 */
package com.galrarix.challenge.fragments.videoEditor

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.adapter.OptionAdapter

/** Asks for a text and its colour; done hands them on with the font's position. */
class TextEditorDialogFragment : DialogFragment() {
    private var listener: TextEditor? = null
    /**
     * Stays white unless a colour chip is tapped, so Done without a pick reports Color.WHITE.
     */
    private var colorCode = Color.WHITE

    interface TextEditor {
        fun onDone(inputText: String?, colorCode: Int, position: Int)
    }

    fun setOnTextEditorListener(listener: TextEditor) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_text_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val colors = view.findViewById<RecyclerView>(R.id.rvOptions)
        colors.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        colors.adapter = OptionAdapter(requireContext(), ArrayList(COLORS.keys)) { colorCode = COLORS.getValue(it) }
        view.findViewById<TextView>(R.id.tvDone).setOnClickListener {
            val text = view.findViewById<EditText>(R.id.etAddText).text.toString()
            dismiss()
            // A blank or whitespace-only text closes the dialog without calling the listener.
            // requireArguments throws unless arguments were set, as show sets them.
            if (text.isNotBlank()) listener?.onDone(text, colorCode, requireArguments().getInt(FONT_POSITION))
        }
    }

    companion object {
        private const val FONT_POSITION = "font_position"
        /**
         * linkedMapOf keeps insertion order, so the chips appear in the order written here;
         * PropertiesBSFragment reads the same map.
         */
        val COLORS = linkedMapOf("White" to Color.WHITE, "Black" to Color.BLACK, "Red" to Color.RED,
            "Yellow" to Color.YELLOW, "Blue" to Color.BLUE, "Green" to Color.GREEN)

        fun show(activity: AppCompatActivity, fontPosition: Int): TextEditorDialogFragment {
            val fragment = TextEditorDialogFragment()
            fragment.arguments = Bundle().apply { putInt(FONT_POSITION, fontPosition) }
            // The class's simple name is used as the fragment tag.
            fragment.show(activity.supportFragmentManager, TextEditorDialogFragment::class.java.simpleName)
            return fragment
        }

        /**
         * Builds a new one-element list on each call.
         */
        fun getDefaultFontIds(context: Context): ArrayList<Int> = arrayListOf(R.font.oswald_bold)
    }
}
