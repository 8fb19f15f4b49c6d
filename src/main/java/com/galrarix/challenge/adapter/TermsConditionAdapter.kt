/*
 * Shows a fixed count of five identical rows, each inflated from the terms and privacy layout.
 * Binding sets nothing, so every row shows only that layout's own content, and the count never
 * follows any data.
 */
package com.galrarix.challenge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

class TermsConditionAdapter(private val requireActivity: FragmentActivity) :
    RecyclerView.Adapter<TermsConditionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(requireActivity)
                .inflate(R.layout.adapter_terms_privacy_screen, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 5
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }


}
