/*
 * Feeds an ExpandableListView with one group per entry in data and exactly one child per group.
 * The group row shows the category name. The child row holds a horizontal RecyclerView whose
 * KSeriesVideosAdapter gets the activity, a fixed source tag, the celebrity fragment and that
 * category's series. Rows are recycled through convertView, and the child's layout manager and
 * adapter are replaced on every bind.
 */
package com.galrarix.challenge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.celebrity.CelebKseriesFragment
import com.galrarix.challenge.model.celebrity.KSeriesVideoResponse

/**
 * A celebrity's series by category: each group is a category's name, and its one child is a
 * horizontal strip of that category's series (KSeriesVideosAdapter).
 */
class KseriesExpanableListAdapter(
    private val requireActivity: FragmentActivity,
    private val celebKseriesFragment: CelebKseriesFragment,
    private val data: ArrayList<KSeriesVideoResponse.Data>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = data.size

    /**
     * Always one child, because a category's whole series list sits in a single horizontal strip,
     * so childPosition is always 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): Any = data[groupPosition]

    /**
     * Returns the full series list, which matches the single child that shows it.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any = data[groupPosition].series

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    /**
     * The ids are plain positions and shift whenever data changes, so false tells the list view
     * not to rely on them.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(requireActivity)
            .inflate(R.layout.row_kseries_celebrity_category, parent, false)
        view.findViewById<TextView>(R.id.tvCategoryName).text = data[groupPosition].categoryName
        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        val view = convertView ?: LayoutInflater.from(requireActivity)
            .inflate(R.layout.row_kseries_celebrity_series, parent, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvKseriesSubVideos)
        // A fresh layout manager and adapter on every bind mean a recycled child view never keeps
        // showing another category's series.
        recyclerView.layoutManager = LinearLayoutManager(requireActivity, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = KSeriesVideosAdapter(
            requireActivity, "CelebKseriesFragment", celebKseriesFragment, data[groupPosition].series
        )
        return view
    }
}
