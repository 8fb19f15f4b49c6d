/*
 * Shows a rounded bottom sheet with Discover and Favourite tabs over a ViewPager whose pages come
 * from SoundListTabAdapter. Tab taps and page swipes are kept in step both ways. When either page
 * reports a chosen sound, the sheet dismisses itself and forwards the name, id, url and file path
 * to dataPasser. The sheet also closes on its close icon, whenever it pauses, and when it is
 * re-created from saved state.
 */
package com.galrarix.challenge.fragments.videoEditor.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.music.adapter.SoundListTabAdapter
import com.google.android.material.tabs.TabLayout

/**
 * dataPasser receives the chosen sound; the two implemented interfaces are how the child list
 * pages report back to this sheet.
 */
class OpenBottomFragment(
    var dataPasser: OnDataPasser,
) : RoundedBottomSheetDialogFragment(), SoundListFragment.OnItemDataPasser,
    FavouriteSoundFragment.OnItemDataPasserFavourite {

    /** The system's re-creation (after a rotation): the sheet has lost the music tool it hands on to, so it closes. */
    constructor() : this(object : OnDataPasser { override fun onGetData(songname: String, songId: String, url: String, filePath: String) {} })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_open_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        clickListner()
    }

    fun setUpView() {
        arguments

        // Both tabs are added before the adapter is built, so tabCount passed below is 2.
        requireView().findViewById<TabLayout>(R.id.soundListTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.soundListTabLayout).newTab().setText("Discover"))
        requireView().findViewById<TabLayout>(R.id.soundListTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.soundListTabLayout).newTab().setText("Favourite"))
        val fragmentManager: FragmentManager = getChildFragmentManager()

        // The adapter gets this sheet as the page callback and the child fragment manager, so the
        // pages live and die with the sheet.
        val adapter =
            SoundListTabAdapter(
                this,
                fragmentManager,
                requireView().findViewById<TabLayout>(R.id.soundListTabLayout).tabCount, dataPasser
            )
        requireView().findViewById<ViewPager>(R.id.soundListViewPager).adapter = adapter

        // A page swipe selects the matching tab.
        requireView().findViewById<ViewPager>(R.id.soundListViewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.soundListTabLayout))
        )
        requireView().findViewById<TabLayout>(R.id.soundListTabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A tab tap moves the pager to the same index, since tabs and pages are
                    // ordered alike.
                    requireView().findViewById<ViewPager>(R.id.soundListViewPager).currentItem =
                        tab!!.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
    }

    fun clickListner() {
        requireView().findViewById<ImageView>(R.id.ivBottomClose).setOnClickListener {
            this.dismiss()
        }
    }

    override fun onItemData(songName: String, songId: String, url: String, filePath: String) {
        // The sheet closes first; dataPasser is held in a field, so it can still be called
        // afterwards.
        dismiss()
        dataPasser.onGetData(songName, songId, url, filePath)
    }

    interface OnDataPasser {
        fun onGetData(songname: String, songId: String, url: String, filePath: String)
    }

    override fun onItemDataPass(
        songName: String,
        songId: String,
        songUrl: String,
        filePath: String
    ) {
        // The favourite list takes the same path as onItemData, with the url passed as songUrl.
        dismiss()
        dataPasser.onGetData(songName, songId, songUrl, filePath)
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as leaving the app, closes the sheet rather than keeping it for return.
        dismiss()
    }

}
