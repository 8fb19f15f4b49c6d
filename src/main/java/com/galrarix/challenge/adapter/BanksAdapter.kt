/*
 * Shows bank cards in a RecyclerView, each row with bank name, account number, beneficiary name
 * and an icon marking whether that card is selected. The selection flag lives on the
 * BankCardDataItem objects in the list the caller passes in, and every bind reads it from there.
 * Tapping a row clears the flag on every item, sets it on the tapped one, reports that item
 * through ClicksBanks.selectBank and then redraws the whole list.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.output.getbanks.BankCardDataItem

class BanksAdapter(
    val context: Context,
    val clicksBanks: ClicksBanks,
    var bankList: ArrayList<BankCardDataItem>
) : RecyclerView.Adapter<BanksAdapter.ViewHolder>() {
    interface ClicksBanks {
        fun deleteBank(bank: BankCardDataItem)
        fun editBank(bank: BankCardDataItem)
        fun selectBank(bank: BankCardDataItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_bank_detail, parent, false)
        return ViewHolder(itemView)
    }


    override fun getItemCount(): Int {
        return bankList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.bankName).text =
            bankList[position].bankName

        holder.itemView.findViewById<TextView>(R.id.acNo).text =
            bankList[position].accountNumber
        holder.itemView.findViewById<TextView>(R.id.nameCard).text =
            bankList[position].beneficiaryName

        // The icon depends only on the item's isSelected flag, so it stays correct however the
        // holder was used before.
        if (bankList[position].isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.selectCard)
                .setImageDrawable(context.resources.getDrawable(R.drawable.success))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.selectCard)
                .setImageDrawable(context.resources.getDrawable(R.drawable.border_curved))
        }
        holder.itemView.setOnClickListener {
            // Clearing every flag first keeps at most one card selected at a time.
            for (bank: BankCardDataItem in bankList) {
                bank.isSelected = false
            }
            // All flags were just cleared, so this toggle always ends with the tapped item
            // selected; tapping a row that was already selected keeps it selected and reports it
            // again.
            bankList[position].isSelected = !bankList[position].isSelected

            if (bankList[position].isSelected) {
                clicksBanks.selectBank(bankList[position])
            }
            // A full redraw is needed because the row that lost its selection may be anywhere in
            // the list and must redraw its icon.
            notifyDataSetChanged()
        }
    }

}
