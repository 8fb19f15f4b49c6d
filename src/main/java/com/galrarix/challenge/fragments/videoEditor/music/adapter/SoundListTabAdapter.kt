/*
 * Builds the pages for a tab pager: page 1 is a favourites fragment, and page 0 and any higher
 * page are a sound list fragment handed the data passer.
 */
package com.galrarix.challenge.fragments.videoEditor.music.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.galrarix.challenge.fragments.videoEditor.music.FavouriteSoundFragment
import com.galrarix.challenge.fragments.videoEditor.music.OpenBottomFragment
import com.galrarix.challenge.fragments.videoEditor.music.SoundListFragment

class SoundListTabAdapter(
    val context: OpenBottomFragment,
    var fm: FragmentManager,
    var tabCount: Int,
    var dataPasser: OpenBottomFragment.OnDataPasser,
) :
    FragmentPagerAdapter(fm) {

    /**
     * The count is not checked against the branches below, so tabCount 3 yields list, favourites,
     * list.
     */
    override fun getCount(): Int {
        return tabCount
    }
    override fun getItem(position: Int): Fragment {

        return when (position) {
            0 -> {
                SoundListFragment(dataPasser)
            }
            1 -> {
                FavouriteSoundFragment()
            }
            else -> SoundListFragment(dataPasser)
        }
    }

}
