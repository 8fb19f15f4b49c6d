/*
 * Builds a three-tab pager of the signed-in celebrity's challenges, explore videos and K-series.
 * It reuses ChallengeFragment's pager adapter and binds it to a SmartTabLayout strip.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.AllChallengeFragment
import com.galrarix.challenge.fragments.ChallengeFragment
import com.galrarix.challenge.fragments.user.CelebExploreListFragmentId
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * The signed-in celebrity's uploads in three tabs: challenges, explore videos and K-series; the
 * "tabselectionPos" argument picks the tab shown first.
 */
class MyUploadsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_uploads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val celebrityId = sessionManager.celebData?.id.toString()
        // The pages belong to childFragmentManager, so their lifecycle follows this fragment's.
        val adapter = ChallengeFragment.ViewPagerAdapter(childFragmentManager)
        adapter.addFrag(AllChallengeFragment(true, celebrityId), "Challenges")
        adapter.addFrag(CelebExploreListFragmentId(celebrityId), "Explore")
        adapter.addFrag(CelebKseriesFragment(""), "K-Series")
        val pager = view.findViewById<ViewPager>(R.id.viewpager)
        // With three pages and a limit of 2, every page stays within range of the current one, so
        // no page is torn down when switching tabs.
        pager.offscreenPageLimit = 2
        pager.adapter = adapter
        // Set after the adapter, since the tab strip takes its titles from the pager's adapter.
        view.findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(pager)
        // getInt gives 0 when the key is missing, and ?: covers absent arguments. For example, 2
        // opens K-Series and 0 opens Challenges.
        pager.currentItem = arguments?.getInt("tabselectionPos") ?: 0
        view.findViewById<ImageView>(R.id.img_back_userchallange).setOnClickListener {
            navController.popBackStack()
        }
    }
}
