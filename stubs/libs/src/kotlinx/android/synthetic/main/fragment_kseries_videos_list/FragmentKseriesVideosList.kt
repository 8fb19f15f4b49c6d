// Stand-in for the views kotlin-android-extensions generated for layout fragment_kseries_videos_list.
package kotlinx.android.synthetic.main.fragment_kseries_videos_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

val Fragment.categoryText: TextView get() = requireView().findViewById(R.id.categoryText)
/**
 * requireView throws while the fragment has no view, where the plugin's synthetic properties read
 * getView() and give null; the plugin also caches each view it finds per fragment, which these
 * lookups don't, so each read searches again.
 */
val Fragment.descText: TextView get() = requireView().findViewById(R.id.descText)
val Fragment.fab_addExploreVideos: View get() = requireView().findViewById(R.id.fab_addExploreVideos)
val Fragment.imgKSeries: ImageView get() = requireView().findViewById(R.id.imgKSeries)
val Fragment.imgKSeriesImage: ImageView get() = requireView().findViewById(R.id.imgKSeriesImage)
val Fragment.img_back_userchallange: ImageView get() = requireView().findViewById(R.id.img_back_userchallange)
val Fragment.ivComment: ImageView get() = requireView().findViewById(R.id.ivComment)
val Fragment.iv_Like: ImageView get() = requireView().findViewById(R.id.iv_Like)
val Fragment.iv_share: ImageView get() = requireView().findViewById(R.id.iv_share)
val Fragment.linearactiveNoDataFound: View get() = requireView().findViewById(R.id.linearactiveNoDataFound)
val Fragment.moreMenu: View get() = requireView().findViewById(R.id.moreMenu)
val Fragment.rcvUserActiveAllChallenge: RecyclerView get() = requireView().findViewById(R.id.rcvUserActiveAllChallenge)
val Fragment.totalVideos: TextView get() = requireView().findViewById(R.id.totalVideos)
val Fragment.tvFree: TextView get() = requireView().findViewById(R.id.tvFree)
val Fragment.tvName: TextView get() = requireView().findViewById(R.id.tvName)
val Fragment.tvSubscribed: TextView get() = requireView().findViewById(R.id.tvSubscribed)
val Fragment.tvlike: TextView get() = requireView().findViewById(R.id.tvlike)
val Fragment.txtNoDataFound: TextView get() = requireView().findViewById(R.id.txtNoDataFound)
