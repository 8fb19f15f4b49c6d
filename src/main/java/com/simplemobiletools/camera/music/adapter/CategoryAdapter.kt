/*
 * Renders a vertical list of sound categories. Each row shows a section title, an "all" link that
 * opens RecommendedActivity for that section, and a nested list of the section's sounds. Clicks
 * inside the nested SoundListAdapter are forwarded to this adapter's listener, so the host gets
 * the view, the index within that category and the sound. Every bind creates a fresh layout
 * manager and inner adapter for the row.
 */
package com.simplemobiletools.camera.music.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.OpenBottomFragment
import com.simplemobiletools.camera.music.RecommendedActivity
import com.simplemobiletools.camera.music.model.Message
import com.simplemobiletools.camera.music.model.Sound

/**
 * dataPasserRecommend is used only to build the RecommendedActivity instance whose class becomes
 * the intent target.
 */
class CategoryAdapter(
    var context: Context,
    var categoryList: ArrayList<Message>,
    var dataPasserRecommend: OpenBottomFragment.OnDataPasser,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, postion: Int, item: Sound?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_categorylist, parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = categoryList[position]
        holder.categoryTitle.text = model.soundSection!!.name
        // The handler uses the model captured at bind time; soundSection and its id are
        // force-unwrapped, so a section without an id throws on click.
        holder.all.setOnClickListener {
            Log.e("bearer", model.soundSection!!.id!!)
            val i = Intent(context, RecommendedActivity(dataPasserRecommend).javaClass)
            // The opened activity receives the section id and name under these extra keys.
            i.putExtra("sound_section_id", model.soundSection!!.id)
            i.putExtra("sound_name", model.soundSection!!.name)
            context.startActivity(i)
        }
        // Both branches are needed because a recycled holder may have been hidden by an earlier
        // empty category.
        if (model.sound.size > 0)
            holder.llCatgeory.visibility = View.VISIBLE
        else
            holder.llCatgeory.visibility = View.GONE
        val layoutManager = LinearLayoutManager(context);
        holder.rvSoundList.layoutManager = layoutManager
        // The cast requires model.sound to be an ArrayList at runtime.
        holder.rvSoundList.adapter = SoundListAdapter(context,
            model.sound as ArrayList<Sound>,
            object : SoundListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: Sound) {
                    // postion is the index inside this category's sounds, not in categoryList.
                    listener.onItemClick(view, postion, item)
                }

            })
    }

    override fun getItemCount(): Int {
        return categoryList.size;
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryTitle = itemView.findViewById<TextView>(R.id.tvCategoryname)
        var all = itemView.findViewById<TextView>(R.id.tvAll)
        var rvSoundList = itemView.findViewById<RecyclerView>(R.id.rvSoundList)
        var llCatgeory = itemView.findViewById<LinearLayout>(R.id.llCategory)
    }
}
