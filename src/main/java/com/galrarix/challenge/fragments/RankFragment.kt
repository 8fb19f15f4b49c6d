/*
 * Requests the ranking on open with an empty name and again on every change to the search field.
 * Each accepted response replaces the list's adapter. Requests can overlap, so each callback
 * compares its own name with the field's current text and shows only the matching one. The no-data
 * panel follows whether that response is empty.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.RankAdapter
import com.galrarix.challenge.model.rank.GetRank
import com.galrarix.challenge.model.rank.RankBody
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * The rank tab: the creators in their rank order, narrowed to those whose name holds the text of
 * the search field as it is typed.
 */
class RankFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rcvRank).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every change, including deletions; clearing the field sends the empty
                // name again.
                getRank(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Sends the same request as a cleared search field.
        getRank("")
    }

    private fun getRank(name: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // Uses the signed-in user's token if there is one, otherwise the guest's, after the
        // prefix.
        val token = strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
        BaseApplication.getDefaultContext().apiService.getRank("application/json", token, name, RankBody())
            .enqueue(object : ServiceCallback<GetRank>() {
                override fun onSuccess(response: GetRank) {
                    val view = view ?: return
                    // An answer to an older search text is dropped.
                    if (name != view.findViewById<EditText>(R.id.edtSearch).text.toString()) return
                    view.findViewById<RecyclerView>(R.id.rcvRank).adapter =
                        RankAdapter(requireActivity(), response.data.toMutableList(), sessionManager)
                    view.findViewById<LinearLayout>(R.id.linearNoDataFound).visibility =
                        if (response.data.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onFail(error: ServiceError) {
                    // Unlike a success, a failure is shown whatever the field now holds.
                    dialogUtil.showDialog(error.message)
                }
            })
    }
}
