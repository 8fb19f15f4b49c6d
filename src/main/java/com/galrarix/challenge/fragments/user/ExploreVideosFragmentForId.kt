/*
 * Shows one celebrity's explore list inside a single-tab pager, and keeps the celebrity id when
 * the fragment is recreated. The id comes in through the constructor, is written to the
 * saved-state bundle, is read back in onCreate, and is handed to the one
 * CelebExploreListFragmentId page built in setupViewPager. Once the view exists, the pager, the
 * tab strip and the back button are wired up, and the tab title is restyled whenever a page is
 * selected.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.ChallengeFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout

class ExploreVideosFragmentForId(var celebrityId: String) : BaseFragment() {

    /**
     * The no-argument form leaves the id empty; the restore in onCreate fills it back in after the
     * system rebuilds the fragment.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is only overwritten when a saved value exists, so a fresh instance keeps the id
        // it got from the constructor.
        savedInstanceState?.getString("celebrityId")?.let { celebrityId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("celebrityId", celebrityId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_explore_videos_for_id, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers look up views through the fragment's view, so they must run here, after
        // onCreateView has returned the inflated layout.
        setupViewPager()
        onClick()
    }

    private fun onClick() {
        view!!.findViewById<ImageView>(R.id.img_back_userchallange).setOnClickListener {
            navController.popBackStack()
        }
    }

    private fun setupViewPager() {
        view!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        // The child fragment manager ties the page fragment to this fragment's lifecycle.
        val adapter = ChallengeFragment.ViewPagerAdapter(childFragmentManager)
        adapter.addFrag(CelebExploreListFragmentId(celebrityId), "Explore")
        view!!.findViewById<ViewPager>(R.id.viewpager).setAdapter(adapter)
        view!!.findViewById<SmartTabLayout>(R.id.viewpagertab)
            .setViewPager(view!!.findViewById<ViewPager>(R.id.viewpager))

        // Tab 0 gets the selected styling here because the page listener is only added below,
        // after the adapter, so nothing else styles the first tab.
        val textView = view!!.findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(0)
            .findViewById<View>(R.id.tvTitle) as TextView
        textView.setBackground(requireActivity().resources.getDrawable(R.drawable.filter_background))
        textView.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))

        view!!.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(p: Int) {
                // The range covers only tab index 0, the single page added above; the selected tab
                // gets the accent style and any other tab would get the gray one.
                for (i in 0..0) {
                    if (p == i) {
                        val textView = view!!.findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i)
                            .findViewById<View>(R.id.tvTitle) as TextView
                        textView.setBackground(requireActivity().resources.getDrawable(R.drawable.filter_background))
                        textView.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
                    } else {
                        val textView = view!!.findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i)
                            .findViewById<View>(R.id.tvTitle) as TextView
                        textView.setBackground(requireActivity().resources.getDrawable(R.drawable.gray_background))
                        textView.setTextColor(requireActivity().resources.getColor(R.color.blue))
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })


    }
}
