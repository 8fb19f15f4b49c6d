/*
 * Shows the celebrity's bank cards with name, account number, beneficiary and a selection icon,
 * where the selection is toggled by tapping the selectCard icon rather than the whole row. Each
 * row also has a more icon that opens a popup menu with edit and delete. When more is tapped, the
 * row's position is stored in moreSelectedBank before the menu shows. The adapter itself is the
 * menu's click listener and uses that stored index to pass the item to ClicksBanks.editBank or
 * deleteBank.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.output.getbanks.BankCardDataItem

class CelebrityBanksAdapter(
    val context: Context,
    val clicksBanks: ClicksBanks
    , var bankList: ArrayList<BankCardDataItem>
) : RecyclerView.Adapter<CelebrityBanksAdapter.ViewHolder>(), PopupMenu.OnMenuItemClickListener {

    /**
     * Holds -1 until a more icon is tapped; onMenuItemClick reads it, and a menu only opens after
     * a tap has set it.
     */
    var moreSelectedBank = -1

    interface ClicksBanks {
        fun deleteBank(bank: BankCardDataItem)
        fun editBank(bank: BankCardDataItem)
        fun selectBank(bank: BankCardDataItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_bank_detail_celeb, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return bankList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val more = itemView.findViewById<ImageView>(R.id.moreCard)

        init {
            more.setOnClickListener {
                // The shared menu callback has no row context of its own, so the holder's position
                // is saved here for onMenuItemClick.
                moreSelectedBank = position
                showMenu(more)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.bankName).text =
            bankList[position].bankName

        holder.itemView.findViewById<TextView>(R.id.acNo).text =
            bankList[position].accountNumber
        holder.itemView.findViewById<TextView>(R.id.nameCard).text =
            bankList[position].beneficiaryName

        // A selected card gets the group_823 drawable and an unselected one gets border_curved.
        if (bankList[position].isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.selectCard)
                .setImageDrawable(context.resources.getDrawable(R.drawable.group_823))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.selectCard)
                .setImageDrawable(context.resources.getDrawable(R.drawable.border_curved))
        }

        holder.itemView.findViewById<ImageView>(R.id.selectCard).setOnClickListener {
            // Clears every flag and then toggles the tapped one, so the tapped card always ends
            // selected and is reported through selectBank.
            for (bank: BankCardDataItem in bankList) {
                bank.isSelected = false
            }
            bankList[position].isSelected = !bankList[position].isSelected

            if (bankList[position].isSelected) {
                clicksBanks.selectBank(bankList[position])
            }
            // The previously selected card could be any row, so the whole list is redrawn.
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the list reference entirely rather than appending, then redraws; later selections
     * and menu actions use the new list.
     */
    fun loadMore(bankList: ArrayList<BankCardDataItem>) {
        this.bankList = bankList
        notifyDataSetChanged()
    }

    fun showMenu(v: View) {
        val menu = PopupMenu(context, v)
        // This adapter implements OnMenuItemClickListener
        menu.setOnMenuItemClickListener(this)
        menu.inflate(R.menu.actions)
        menu.show()
    }

    /**
     * Returns true when edit or delete was handled, and false for any other item so it is not
     * treated as consumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit -> {
                clicksBanks.editBank(bankList[moreSelectedBank])
                return true
            }
            R.id.delete -> {
                clicksBanks.deleteBank(bankList[moreSelectedBank])
                return true
            }
        }
        return false
    }

}
