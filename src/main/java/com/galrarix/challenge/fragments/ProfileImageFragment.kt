/*
 * Shows a full profile image that Glide loads from the "profileUrl" argument. A placeholder face
 * drawable is shown while it loads and on error, and a back icon pops the navigation back stack.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

class ProfileImageFragment : BaseFragment() {

    var profileUrl: String = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_image, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData();
        onclickListener();
    }
    /**
     * Runs from onViewCreated because it needs requireView to find the target ImageView; a missing
     * "profileUrl" argument becomes an empty string rather than null.
     */
    fun getData(){
        profileUrl = requireArguments().getString("profileUrl", "");

        Glide
            .with(requireActivity())
            .load(profileUrl)
            .placeholder(R.drawable.dummy_face_off)
            .error(R.drawable.dummy_face_off)
            .into(requireView().findViewById<ImageView>(R.id.profileImage));
    }
    fun onclickListener(){
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            getNavController().popBackStack();
        }
    }
}
