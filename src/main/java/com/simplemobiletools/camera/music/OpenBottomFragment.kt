/*
 * Shows a rounded bottom sheet for picking a sound, with "Discover" and "Favourite" tabs whose
 * pages come from SoundListTabAdapter inside a ViewPager. The layout is inflated first, and
 * onViewCreated then builds the tabs and pager and wires the close icon, all of which need
 * requireView(). Both item callbacks close the sheet and pass the sound's name, id, url and file
 * path on to the OnDataPasser given to the constructor. The sheet also closes when the fragment
 * pauses or the close icon is tapped.
 */
package com.simplemobiletools.camera.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.adapter.SoundListTabAdapter

class OpenBottomFragment(var dataPasser: OnDataPasser) : RoundedBottomSheetDialogFragment() , SoundListFragment.OnItemDataPasser, FavouriteSoundFragment.OnItemDataPasserFavourite {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_open_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        clickListner()
    }

    interface OnDataPasser{
        fun onGetData(songname:String, songId:String, url:String, filePath:String)
    }

    fun setUpView(){
        val args = arguments

        requireView().findViewById<TabLayout>(R.id.soundListTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.soundListTabLayout).newTab().setText("Discover"))
        requireView().findViewById<TabLayout>(R.id.soundListTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.soundListTabLayout).newTab().setText("Favourite"))
        // The adapter is sized from tabCount after both addTab calls, so it gets 2 pages; sizing
        // it earlier would give 0.
        val adapter = SoundListTabAdapter(this@OpenBottomFragment.requireContext(), childFragmentManager, requireView().findViewById<TabLayout>(R.id.soundListTabLayout).tabCount, dataPasser)
        requireView().findViewById<ViewPager>(R.id.soundListViewPager).adapter = adapter
        // This listener makes swipes move the tab indicator, and the tab listener below makes taps
        // change the page, so the two stay in step.
        requireView().findViewById<ViewPager>(R.id.soundListViewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById(R.id.soundListTabLayout)))

        requireView().findViewById<TabLayout>(R.id.soundListTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab is assumed to be non-null here.
                requireView().findViewById<ViewPager>(R.id.soundListViewPager).currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }

    fun clickListner(){
        requireView().findViewById<ImageView>(R.id.ivBottomClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The sheet is dismissed before the host is told, and the same order holds in onItemDataPass.
     */
    override fun onItemData(songName: String, songId: String, url: String, filePath: String) {
        dismiss()
        dataPasser.onGetData(songName, songId, url, filePath)
    }

    /**
     * Any pause, such as the user leaving the screen, closes the sheet.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onItemDataPass(songName: String, songId: String, songUrl: String, filePath: String) {
        dismiss()
        dataPasser.onGetData(songName, songId, songUrl, filePath)
    }
}
