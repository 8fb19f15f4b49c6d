// Stand-in for the Kotlin Android Extensions synthetic views of layout celebrity_set_terms_screen
// (the properties CelebritySetTerms reads on its root view), each a findViewById of its id.
package kotlinx.android.synthetic.main.celebrity_set_terms_screen.view

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

/**
 * Each property looks up its view by id on the receiving view on every read, with nothing cached.
 * It must be read on the inflated root of this terms-screen layout, where those ids exist.
 */
val View.addRowClick: TextView get() = findViewById(R.id.addRowClick)
val View.backButtonCelebSet: ImageView get() = findViewById(R.id.backButtonCelebSet)
val View.challengeName: EditText get() = findViewById(R.id.challengeName)
val View.challengeNameDesc: EditText get() = findViewById(R.id.challengeNameDesc)
val View.challenge_vedio_published_new: ImageView get() = findViewById(R.id.challenge_vedio_published_new)
val View.changeThumb: TextView get() = findViewById(R.id.changeThumb)
val View.checkBoxAcceptTerms: CheckBox get() = findViewById(R.id.checkBoxAcceptTerms)
val View.clAmount: View get() = findViewById(R.id.clAmount)
val View.clEliteTerms: View get() = findViewById(R.id.clEliteTerms)
val View.dateClick: TextView get() = findViewById(R.id.dateClick)
val View.enddateClick: View get() = findViewById(R.id.enddateClick)
val View.etAmount: EditText get() = findViewById(R.id.etAmount)
val View.etMaxParticipant: EditText get() = findViewById(R.id.etMaxParticipant)
val View.llDate: View get() = findViewById(R.id.llDate)
val View.questionAnswerRecyclerView: RecyclerView get() = findViewById(R.id.questionAnswerRecyclerView)
val View.scheduleDate: TextView get() = findViewById(R.id.scheduleDate)
val View.scheduleEndDate: TextView get() = findViewById(R.id.scheduleEndDate)
val View.scheduleStartDate: TextView get() = findViewById(R.id.scheduleStartDate)
val View.spinnerCategory: Spinner get() = findViewById(R.id.spinnerCategory)
val View.spinnerEliteChallenge: Spinner get() = findViewById(R.id.spinnerEliteChallenge)
val View.spinnerPaymentType: Spinner get() = findViewById(R.id.spinnerPaymentType)
val View.spinnerPoints: Spinner get() = findViewById(R.id.spinnerPoints)
val View.spinnerRetake: Spinner get() = findViewById(R.id.spinnerRetake)
val View.spinnerVideoDuration: Spinner get() = findViewById(R.id.spinnerVideoDuration)
val View.startdateClick: View get() = findViewById(R.id.startdateClick)
val View.submitButton: Button get() = findViewById(R.id.submitButton)
val View.termsScreenInput: TextView get() = findViewById(R.id.termsScreenInput)
val View.tvDuraation: TextView get() = findViewById(R.id.tvDuraation)
val View.tvSpinner: TextView get() = findViewById(R.id.tvSpinner)
