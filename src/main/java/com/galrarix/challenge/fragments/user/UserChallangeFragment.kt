/*
 * Builds a two-page tabbed screen and sends the user to the navigation_more destination when they
 * leave it. onViewCreated first fills a ViewPager with two child fragments and binds a
 * SmartTabLayout to it, then wires the back arrow and the system back button to the same
 * navigation. A page-change listener restyles the tab titles so only the selected tab uses the
 * accent style.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.viewpager.widget.ViewPager

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.ChallengeFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout

class UserChallangeFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_challange, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView(), so they must run here, after the inflated view exists,
        // and not in onCreateView.
        setupViewPager()
        onClick()
    }

    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.img_back_userchallange).setOnClickListener {
            navController.navigate(R.id.navigation_more)
        }
        // The callback is registered against viewLifecycleOwner, so it is removed when the view is
        // destroyed and re-created views do not pile up callbacks; being enabled, it replaces the
        // default back behaviour.
        activity!!.onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navController.navigate(R.id.navigation_more)
                }
            })
    }


    private fun setupViewPager() {
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        // childFragmentManager makes the pages children of this fragment, so their lifecycle
        // follows it.
        val adapter = ChallengeFragment.ViewPagerAdapter(childFragmentManager)
        // The order of addFrag sets the tab positions, Explore at 0 and Challenge at 1, which the
        // 0..1 loop in onPageSelected depends on.
        adapter.addFrag(UserMyExploreFragment(), "Explore")
        adapter.addFrag(UserMyChallengeFragment(), "Challenge")
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        requireView().findViewById<SmartTabLayout>(R.id.viewpagertab)
            .setViewPager(requireView().findViewById(R.id.viewpager))
        // The page listener is added only afterwards, so the starting tab at position 0 is
        // highlighted by hand here.
        val firstTab =
            requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(0)
        // Each tab view must contain a tvTitle TextView, or this cast throws.
        val f = firstTab.findViewById(R.id.tvTitle) as TextView
        f.background = requireActivity().resources.getDrawable(R.drawable.filter_background)
        f.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Highlights the selected tab and greys out the other one
            override fun onPageSelected(position: Int) {
                // The loop covers exactly two tabs. For example, selecting position 1 gives tab 1
                // filter_background with accent text and tab 0 gray_background with blue text.
                for (i in 0..1) {
                    if (position == i) {
                        val tab =
                            requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i)
                        val txt = tab.findViewById(R.id.tvTitle) as TextView
                        txt.background =
                            requireActivity().resources.getDrawable(R.drawable.filter_background)
                        txt.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
                    } else {
                        val tab =
                            requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i)
                        val txt = tab.findViewById(R.id.tvTitle) as TextView
                        txt.background =
                            requireActivity().resources.getDrawable(R.drawable.gray_background)
                        txt.setTextColor(requireActivity().resources.getColor(R.color.blue))
                    }
                }
            }

        })
    }

}
