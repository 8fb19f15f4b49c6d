/*
 * Shows the signed-in user's picture, name, email and phone from the session, and makes each one a
 * link. The picture opens a full view and each field opens its editor, with further links to
 * change the password and to open the dashboard.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

/**
 * The signed-in user's profile: picture, name, email and phone from the session, and the screens
 * that change them.
 */
class UserProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires a signed-in user, because the !! throws for a guest. The session is read again
        // each time the view is created.
        val user = sessionManager.userData!!
        requireView().findViewById<TextView>(R.id.tv_profile_name).text = user.username
        requireView().findViewById<TextView>(R.id.tv_profile_email).text = user.email
        requireView().findViewById<TextView>(R.id.tv_profile_phone).text = user.phone
        // The placeholder shows while loading, and the error image shows when the URL is null or
        // fails to load.
        Glide.with(requireActivity()).load(user.profile_url)
            .placeholder(R.drawable.dummy_face_off)
            .error(R.drawable.dummy_face_off)
            .into(requireView().findViewById<ImageView>(R.id.iv_profile))
        // A missing picture URL is passed on as an empty string.
        setClick(user.profile_url ?: "")
    }

    private fun setClick(profileUrl: String) {
        requireView().findViewById<ImageView>(R.id.img_back_profile).setOnClickListener {
            navController.popBackStack()
        }
        // The picture viewer receives the URL under the key profileUrl.
        requireView().findViewById<ImageView>(R.id.iv_profile).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("profileUrl", profileUrl)
            navController.navigate(R.id.nav_profileImage, bundle)
        }
        // Tapping a field opens the screen that edits it, and none of these screens is passed
        // arguments.
        requireView().findViewById<TextView>(R.id.tv_profile_name).setOnClickListener {
            navController.navigate(R.id.navigation_change_fullname)
        }
        requireView().findViewById<TextView>(R.id.tv_profile_email).setOnClickListener {
            navController.navigate(R.id.navigation_change_email)
        }
        requireView().findViewById<TextView>(R.id.tv_profile_phone).setOnClickListener {
            navController.navigate(R.id.navigation_change_mobile)
        }
        requireView().findViewById<TextView>(R.id.tv_change_password).setOnClickListener {
            navController.navigate(R.id.navigation_change_password)
        }
        requireView().findViewById<TextView>(R.id.tv_dashboard).setOnClickListener {
            navController.navigate(R.id.nav_userdashboard)
        }
    }
}
