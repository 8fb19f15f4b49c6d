// Stand-in for the views kotlin-android-extensions generated for layout fragment_choose_method_add.
package kotlinx.android.synthetic.main.fragment_choose_method_add

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galrarix.challenge.R

/**
 * These throw while the fragment has no view, where the plugin's synthetic property gives null,
 * and nothing is cached.
 */
val Fragment.couponTick: ImageView get() = requireView().findViewById(R.id.couponTick)
val Fragment.creditCardTick: ImageView get() = requireView().findViewById(R.id.creditCardTick)
val Fragment.flcard: View get() = requireView().findViewById(R.id.flcard)
val Fragment.flcoupon: View get() = requireView().findViewById(R.id.flcoupon)
val Fragment.imgBackOptionChoose: ImageView get() = requireView().findViewById(R.id.imgBackOptionChoose)
val Fragment.rlCoupon: View get() = requireView().findViewById(R.id.rlCoupon)
val Fragment.rlCreditCard: View get() = requireView().findViewById(R.id.rlCreditCard)
val Fragment.tvContinue: TextView get() = requireView().findViewById(R.id.tvContinue)
val Fragment.tvCoupon: TextView get() = requireView().findViewById(R.id.tvCoupon)
val Fragment.tvCreditCard: TextView get() = requireView().findViewById(R.id.tvCreditCard)
