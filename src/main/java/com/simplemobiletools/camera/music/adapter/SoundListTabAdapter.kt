/*
 * Backs a fragment pager whose page count is the tabCount passed in. Page 1 creates a
 * FavouriteSoundFragment, and every other position creates a SoundListFragment that receives
 * dataPasser. FragmentPagerAdapter calls getItem only for pages that fm doesn't already hold.
 */
package com.simplemobiletools.camera.music.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.simplemobiletools.camera.music.FavouriteSoundFragment
import com.simplemobiletools.camera.music.OpenBottomFragment
import com.simplemobiletools.camera.music.SoundListFragment

class SoundListTabAdapter(
    val context: Context,
    var fm: FragmentManager,
    var tabCount: Int,
    var dataPasser: OpenBottomFragment.OnDataPasser
) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return tabCount
    }

    override fun getItem(position: Int): Fragment {

        return when (position) {
            0 -> SoundListFragment(dataPasser)
            1 -> FavouriteSoundFragment()
            else -> SoundListFragment(dataPasser)
        }

    }
}
