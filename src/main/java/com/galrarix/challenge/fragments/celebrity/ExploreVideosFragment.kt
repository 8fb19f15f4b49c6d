/*
 * Shows a celebrity's explore videos in a one-tab pager and lets a logged-in celebrity add a video
 * from the camera or the gallery. The add button opens a chooser dialog. The camera option starts
 * a camera activity with request code 201. The gallery option either opens the system video picker
 * with request code 2 or asks for runtime permissions with code 101. onActivityResult handles both
 * result codes the same way: it sets a shared preference flag and navigates to the video editor,
 * passing the video's uri, its file path and "ExploreVideosFragment" as the source.
 */
package com.galrarix.challenge.fragments.celebrity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.ChallengeFragment
import com.galrarix.challenge.fragments.user.CelebExploreListFragmentId
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.simplemobiletools.camera.activities.CameraMainActivity

class ExploreVideosFragment : BaseFragment() {
    /**
     * Overwritten with the camera activity's "strPath" extra on a code-201 result; the gallery
     * path uses a local variable and does not touch it.
     */
    var strPath = ""
    /**
     * Assigned only in showVideoChooserDialog; the dialog's button and row listeners read it, and
     * they can only fire after create() has set it.
     */
    lateinit var mAlertDialog: AlertDialog
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_explore_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first and dereferences sessionManager.celebData with !!, so this screen throws if
        // no celebrity data is stored in the session.
        setupViewPager()
        // Users who are not logged in as a celebrity can browse the list but never see the
        // add-video button.
        if (!sessionManager.celebLogin) {
            requireView().findViewById<Button>(R.id.fab_addExploreVideos).visibility = View.GONE
        }
        onClick()
    }

    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.img_back_userchallange).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<Button>(R.id.fab_addExploreVideos).setOnClickListener {
                showVideoChooserDialog(requireContext())
        }
    }
    /**
     * Starts the video picker only when all three permissions are already granted; if any one is
     * missing, it requests the full set under code 101 instead of opening the picker.
     */
    fun permission() {
        val permission = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        )
        if (requireContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            val intent = Intent(
                    Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "video/*"
            // Code 2 is the value onActivityResult matches for gallery results.
            startActivityForResult(intent, 2)
        } else {
            Log.e("Entered", "permission else")
            requestPermissions(permission, 101)
        }
    }
    private fun setupViewPager() {
        // Only one page is ever added, so a limit of 2 has no pages beyond it to keep.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        val adapter = ChallengeFragment.ViewPagerAdapter(childFragmentManager)
        // The single page is the explore list for the logged-in celebrity, keyed by that
        // celebrity's id converted to a string.
        adapter.addFrag(CelebExploreListFragmentId(sessionManager.celebData!!.id.toString()), "Explore")

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        // The first tab is styled as selected here because onPageSelected does not fire for the
        // page that is shown at start.
        val txt_viewpagertab = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(0).findViewById<View>(R.id.tvTitle) as TextView

        txt_viewpagertab.background = requireActivity().resources.getDrawable(R.drawable.filter_background)
        txt_viewpagertab.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))

        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The range 0..0 covers only the one tab, so adding pages requires widening it to
                // match. Example: selecting position 0 applies the accent style to tab 0, while
                // any other tab index would get the gray and blue style.
                for(i in 0 .. 0) {
                    if(position == i) {
                        val txt_viewpagertab = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i).findViewById<View>(R.id.tvTitle) as TextView

                        txt_viewpagertab.background = requireActivity().resources.getDrawable(R.drawable.filter_background)
                        txt_viewpagertab.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
                    } else {
                        val txt_viewpagertab = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i).findViewById<View>(R.id.tvTitle) as TextView
                        txt_viewpagertab.background = requireActivity().resources.getDrawable(R.drawable.gray_background)
                        txt_viewpagertab.setTextColor(requireActivity().resources.getColor(R.color.blue))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 201 is the camera activity's result. A missing extra becomes the literal text
        // "null" through toString() rather than null.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.getStringExtra("uri").toString()
            strPath = data.getStringExtra("strPath").toString()
            val audioPath = data.getStringExtra("audioPath").toString()
            val args = Bundle()
            args.putString("uri", uri)
            args.putString("strPath", strPath)
            args.putString("fromFragment", "ExploreVideosFragment")
            Log.e("Celeb Dash URI", uri)
            Log.e("Celeb Dash PATH", strPath)
            Log.e("bearer", "from here")
            // The !! throws if the fragment is no longer attached to an activity by the time the
            // result arrives.
            val activity11 = activity!!
            val myPrefs11 = activity11.getSharedPreferences("FromFragment", Context.MODE_PRIVATE)
            val editor11 = myPrefs11.edit()
            editor11.putString("KseriesVideosFragment", "no")
            // commit() writes the flag synchronously, so it is stored before the video editor is
            // opened.
            editor11.commit()
            navController.navigate(
                R.id.nav_video_editor,
                args
            )
        }
        // Code 2 is the gallery picker's result. The chosen content uri is resolved to a file path
        // through the MediaStore DATA column.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImageUri: Uri? = data.data
            // MEDIA GALLERY
            val selectedImagePath: String?
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor: Cursor? = selectedImageUri?.let { requireActivity().contentResolver.query(it, filePathColumn, null, null, null) }
            val moved = cursor?.moveToFirst() == true
            val columnIndex: Int? =  cursor?.getColumnIndex(filePathColumn[0])
            // The path stays null if the uri is null, the query returns no cursor or no rows, or
            // the column is absent (index -1). In any of these cases the method returns below
            // without navigating.
            selectedImagePath = columnIndex?.takeIf { moved && it >= 0 }?.let { cursor?.getString(it) }
            // The cursor is closed before the early return, so it is released on both branches.
            cursor?.close()
            if (selectedImagePath == null) return
            Log.e("SelectedVideoPath", selectedImagePath)
            try {
                val args = Bundle()
                args.putString("uri", selectedImageUri.toString())
                args.putString("strPath", selectedImagePath)
                args.putString("fromFragment", "ExploreVideosFragment")
                val activity11 = activity!!
                val myPrefs11 = activity11.getSharedPreferences("FromFragment", Context.MODE_PRIVATE)
                val editor11 = myPrefs11.edit()
                editor11.putString("KseriesVideosFragment", "no")
                editor11.commit()
                navController.navigate(
                    R.id.nav_video_editor,
                    args
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Builds the chooser from the dialog_choose_app layout and keeps the created dialog in
     * mAlertDialog, so each listener can dismiss it before acting.
     */
    private fun showVideoChooserDialog(context: Context) {
        val alertDialog = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_choose_app, null)
        val lytCameraPick = view.findViewById<LinearLayout>(R.id.lytCameraPick)
        val lytGalleryPick = view.findViewById<LinearLayout>(R.id.lytGalleryPick)
        alertDialog.setView(view)
        alertDialog.setTitle("Choose")

        alertDialog.setNegativeButton("CANCEL") { dialog, id -> mAlertDialog.dismiss() }
        lytCameraPick.setOnClickListener { v: View? ->
            mAlertDialog.dismiss()
            startActivityForResult(
                Intent(activity, CameraMainActivity::class.java).putExtra("DurationInSeconds", "3600").putExtra("token", sessionManager.celebData!!.token).putExtra("from", "Explore"), 201
            )
        }
        lytGalleryPick.setOnClickListener { v: View? ->
            mAlertDialog.dismiss()
            //If system os is Marshmallow or Above, we need to request runtime permission
            if (Build.VERSION.SDK_INT >= 23) {
                Log.e("Entered", "Build")
                permission()
            } else {
                //If permission is granted
                Log.e("Entered", "Build else")
                val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                intent.type = "video/*"
                startActivityForResult(intent, 2)
            }
        }
        mAlertDialog = alertDialog.create()
        mAlertDialog.show()
    }
}
