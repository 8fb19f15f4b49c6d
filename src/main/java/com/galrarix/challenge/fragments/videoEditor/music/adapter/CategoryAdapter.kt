/*
 * Binds each Message category to a row that shows its section name, an "all" link and a nested
 * vertical list of its sounds built by SoundListAdapter. Tapping "all" starts RecommendedActivity
 * with the section's id and name as extras. Taps on a sound in a nested list go to the outer
 * OnItemClickListener, so the host gets every sound tap through a single callback. The context
 * must be an Activity, because onBindViewHolder casts it to one.
 */
package com.galrarix.challenge.fragments.videoEditor.music.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.music.OpenBottomFragment
import com.galrarix.challenge.fragments.videoEditor.music.RecommendedActivity
import com.galrarix.challenge.fragments.videoEditor.music.model.Message
import com.galrarix.challenge.fragments.videoEditor.music.model.Sound

import java.util.ArrayList

class CategoryAdapter(
    var context: Context,
    var categoryList: ArrayList<Message>,
    var dataPasserRecommend: OpenBottomFragment.OnDataPasser,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    /**
     * Receives taps on a sound in any category; postion is the sound's index within its own
     * category list, not the category row's position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, postion: Int, item: Sound?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_categorylist, parent, false)
        );
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Result is unused; the lookup only requires the hosting activity to have a nav host
        Navigation.findNavController(context as Activity, R.id.nav_host_fragment)
        val item = categoryList[position]
        // soundSection is dereferenced with !!, so a category without a section throws during
        // binding.
        holder.categoryTitle.text = item.soundSection!!.name

        holder.all.setOnClickListener {

            Log.e("bearer", item.soundSection!!.id!!)

                // The extras use the literal keys "sound_section_id" and "sound_name", so whatever
                // reads them must use exactly the same strings.
                val intent = Intent(context, RecommendedActivity::class.java)
                intent.putExtra("sound_section_id", item.soundSection!!.id)
                intent.putExtra("sound_name", item.soundSection!!.name)
                context.startActivity(intent)

        }

        // A category with zero sounds hides llCategory; a size of 1 or more shows it.
        if (item.sound.size > 0) {
            holder.llCatgeory.visibility = View.VISIBLE
        } else {
            holder.llCatgeory.visibility = View.GONE
        }
        // A new layout manager and a new SoundListAdapter are made on every bind, so a recycled
        // row keeps nothing from the category it showed before.
        holder.rvSoundList.layoutManager = LinearLayoutManager(context)
        // The cast throws ClassCastException if item.sound is not backed by an ArrayList.
        val adapter = SoundListAdapter(context,item.sound as ArrayList<Sound>,object :SoundListAdapter.OnItemClickListener{
            override fun onItemClick(view: View, postion: Int, item: Sound) {
              listener.onItemClick(view,postion,item)
            }

        })
        holder.rvSoundList.adapter = adapter


    }


    override fun getItemCount(): Int {

        return categoryList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryTitle = itemView.findViewById<TextView>(R.id.tvCategoryname)
        var all = itemView.findViewById<TextView>(R.id.tvAll)
        var rvSoundList = itemView.findViewById<RecyclerView>(R.id.rvSoundList)
        var llCatgeory = itemView.findViewById<LinearLayout>(R.id.llCategory)


    }
}
