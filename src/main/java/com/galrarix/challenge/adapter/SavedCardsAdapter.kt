/*
 * Lists the saved cards in the same row layout as the payment list, with the same masked number,
 * expiry text and brand image. Here a tap on a row starts nothing. The delete icon passes the
 * row's position and card id to DeleteCardListener. The adapter never changes savedCardsList
 * itself.
 */
package com.galrarix.challenge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.SavedCards
import com.makeramen.roundedimageview.RoundedImageView

/**
 * savedCardsList must be non-null whenever the RecyclerView counts or binds rows, since each
 * access uses !!.
 */
class SavedCardsAdapter(
    private var requireActivity: FragmentActivity,
    private var savedCardsList: ArrayList<SavedCards>?,
    var mListener: DeleteCardListener
) : RecyclerView.Adapter<SavedCardsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater
            .from(requireActivity)
            .inflate(R.layout.adapter_saved_card_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {

        }
        holder.tvCardNumber.text = "****" + savedCardsList!![position].last4
        holder.tvCardExpDate.text = savedCardsList!![position].exp_month.toString()+"/"+savedCardsList!![position].exp_year

        if (savedCardsList!![position].brand.equals("Visa")) {
            Glide.with(requireActivity).load(requireActivity.resources.getDrawable(R.drawable.visa))
                .into(holder.imgCardType)
        } else {
            Glide.with(requireActivity)
                .load(requireActivity.resources.getDrawable(R.drawable.maestro))
                .into(holder.imgCardType)
        }

        // The position is the one captured at bind time, and a card whose id is null throws here
        // when its delete icon is tapped.
        holder.deleteCard.setOnClickListener {

            mListener.onDeleteClicked(position, savedCardsList!![position].id!!)

        }
    }

    override fun getItemCount() = savedCardsList!!.size


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCardType = itemView.findViewById<RoundedImageView>(R.id.imgCardType)!!
        val tvCardNumber = itemView.findViewById<TextView>(R.id.tvCardNumber)!!
        val tvCardExpDate = itemView.findViewById<TextView>(R.id.tvCardExpDate)!!
        val deleteCard = itemView.findViewById<ImageView>(R.id.deleteCard)!!
    }

    /**
     * Because the adapter only reports the click, removing the card and updating savedCardsList
     * and the adapter are left to the implementer.
     */
    interface DeleteCardListener {
        fun onDeleteClicked(position: Int, id : String)
    }


}
