/*
 * Fills a ranking list of celebrities. Each row shows the username, follower and like counts,
 * total challenges, the first referral code and a profile image loaded by Picasso. Tapping a row
 * finds the NavController of nav_host_fragment and navigates to the celebrity profile destination,
 * passing the id and the row's Data object in a Bundle.
 */
package com.galrarix.challenge.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R
import com.galrarix.challenge.model.rank.Data
import com.galrarix.challenge.utils.SessionManager
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class RankAdapter(private var requireActivity: FragmentActivity, private var data: MutableList<Data>,private var sessionManager: SessionManager) : RecyclerView.Adapter<RankAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCelebrity = itemView.findViewById<CircleImageView>(R.id.imgCelebrity)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvCode = itemView.findViewById<TextView>(R.id.tvCode)
        val tvFollowers = itemView.findViewById<TextView>(R.id.tvFollowers)
        val tvLikes = itemView.findViewById<TextView>(R.id.tvLikes)
        val tvTotalChallenge = itemView.findViewById<TextView>(R.id.tvTotalChallenge)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(requireActivity).inflate(R.layout.adapter_rank_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try{
        // The listener reads data[position] when the row is tapped, so it uses the list contents
        // at click time for the position bound here.
        holder.itemView.setOnClickListener {
            val navController: NavController =
                Navigation.findNavController(requireActivity, R.id.nav_host_fragment)

            var bundle= Bundle()
            // The id is passed as a String under celebrityId, so the receiving screen still gets
            // it when the serializable put below is skipped.
            bundle.putString("celebrityId", data[position].id.toString())

            // If storing the Data object throws, the exception is dropped and navigation goes
            // ahead with only the id.
            try {
                bundle.putSerializable("celebrityData", data[position])
            }catch (ex:Exception){
            }
            navController.navigate(R.id.navigation_celebrity_profile, bundle)
        }
        holder.tvName.text = data[position].username
        holder.tvFollowers.text = data[position].followers
        holder.tvLikes.text = data[position].totalLikesCount
        holder.tvTotalChallenge.text = data[position].totalChallenges.toString()
            // The same placeholder drawable shows while the image loads and when loading fails.
            Picasso.get().load(data[position].profile_url).placeholder(R.drawable.placeholderprofile).error(R.drawable.placeholderprofile).into(holder.imgCelebrity)
            // Only the first code master entry is shown. With no entries the text is cleared, so a
            // recycled row does not keep an earlier celebrity's code.
            if(data[position].celebrityCodeMasters.size!=0){
                holder.tvCode.text = data[position].celebrityCodeMasters[0].ref_code
            }else{
                holder.tvCode.text = ""
            }
        }catch (ex:Exception){
        }

        }

    override fun getItemCount(): Int {
        return data.size
    }

}
