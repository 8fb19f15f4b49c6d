// Stand-in for the views kotlin-android-extensions generated for layout fragment_payment_card_list.
package kotlinx.android.synthetic.main.fragment_payment_card_list.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

/**
 * Each read looks up its view by id on the receiver.
 */
val View.cardViewAddCard: CardView get() = findViewById(R.id.cardViewAddCard)
val View.imgCardBack: ImageView get() = findViewById(R.id.imgCardBack)
val View.linearNoDataFound: LinearLayout get() = findViewById(R.id.linearNoDataFound)
val View.rcvPaymentCards: RecyclerView get() = findViewById(R.id.rcvPaymentCards)
