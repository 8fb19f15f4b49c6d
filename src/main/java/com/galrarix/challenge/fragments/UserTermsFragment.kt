/*
 * A static list screen: the terms come from TermsConditionAdapter, the same adapter
 * ChallengeVideoTermsFragment uses, and nothing is fetched. The back arrow goes through the
 * activity's back handling rather than the nav controller.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.TermsConditionAdapter

/**
 * The terms of use that the sign-in sheet links to.
 */
class UserTermsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<RecyclerView>(R.id.rcvTerms).layoutManager = LinearLayoutManager(requireContext())
        // The adapter receives only the activity, so the terms it lists do not depend on any
        // argument.
        view.findViewById<RecyclerView>(R.id.rcvTerms).adapter = TermsConditionAdapter(requireActivity())
    }
}
