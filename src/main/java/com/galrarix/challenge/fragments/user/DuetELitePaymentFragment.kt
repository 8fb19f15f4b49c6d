/*
 * Shows the user's saved payment cards and passes the arguments this screen receives (paths,
 * amount, duration, challenge id, question list) on to each card row and to the add-card screen.
 * onViewCreated copies the arguments into fields, wires the add-card and back clicks, then fetches
 * the cards. The success callback builds SaveCardListEliteAdapter with three fresh video file
 * paths and attaches a left-swipe handler. A swipe stores a pending row removal in
 * onDeleteConfirmed and opens a dialog: Yes runs that removal and then deleteCard, while No only
 * clears it.
 */
package com.galrarix.challenge.fragments.user

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.SaveCardListEliteAdapter
import com.galrarix.challenge.model.SavedCardsResponse
import com.galrarix.challenge.model.SingleQuestionAnswer
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * The fields hold the navigation arguments and generated paths that initData, the cards adapter
 * and the add-card bundle share.
 */
class DuetELitePaymentFragment : BaseFragment() {
    var strPath = "";
    var Duration = "";
    var Amount = "";
    var challengePath = "";
    /**
     * The setter generated for id_2 is named setId for Java callers; Kotlin code still assigns
     * id_2 directly.
     */
    @set:JvmName("setId")
    var id_2 = "";
    /**
     * These three paths are filled only when the card request succeeds with at least one card;
     * until then they are null.
     */
    var outputFile: String? = null
    var newfirstVideoPath: String? = null
    var newsecondVideoPath: String? = null
    var listData = ArrayList<SingleQuestionAnswer>()
    /**
     * This is the removal of a swiped row, waiting on the delete dialog. onSwiped sets it and
     * either dialog button resets it to null, so at most one is pending.
     */
    private var onDeleteConfirmed: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_duet_e_lite_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list starts visible; the callbacks swap it for the empty state when no cards come
        // back or the request fails.
        requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.GONE

        // initData must run before getSavedCard, because the success callback passes these fields
        // to the adapter.
        initData()
        setClick()
        getSavedCard()
    }

    private fun initData() {
        // Concatenating with an empty string turns an absent argument into the text "null" rather
        // than an empty value.
        strPath = "" + requireArguments().getString("strPath")
        Duration = "" + requireArguments().getString("VideoDuration")
        Amount = "" + requireArguments().getString("Amount")
        challengePath = "" + requireArguments().getString("challengePath")
        id_2 = "" + requireArguments().getString("celebrityChallengeId")
        // listData is required: if the argument is absent, casting null to a non-null list throws.
        listData = requireArguments().getSerializable("listData") as ArrayList<SingleQuestionAnswer>
    }

    private fun getSavedCard() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // The !! throws if the session holds no user data.
        val strToken = strTokenPrefix + sessionManager.getUserData()!!.token
        // The progress dialog is hidden in the finally block on success and at the start of
        // onFail, so both outcomes close it.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService
            .getAllSavedCards(strToken)
            .enqueue(object : ServiceCallback<SavedCardsResponse>() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(result: SavedCardsResponse) {
                    try {
                        // success!! throws when the flag is absent; the catch below absorbs that,
                        // and finally still hides the progress dialog. An empty or null data list
                        // goes to the else branch and shows the no-data layout.
                        if (result.success!! && result.data != null && result.data!!.size > 0) {
                            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).layoutManager = layoutManager
                            Log.e("Response", ">>>>" + result.data!!.size)
                            val strToken = strTokenPrefix + sessionManager.getUserData()!!.token

                            // dirs[0] is the app's Movies folder on primary external storage.
                            val dirs: Array<File> = ContextCompat.getExternalFilesDirs(requireActivity(), Environment.DIRECTORY_MOVIES)
                            val fileSDAppCad = dirs[0]

                            // The three names may share one millisecond stamp or differ by a few
                            // milliseconds, but their suffixes keep them distinct, e.g.
                            // <time>_output_video.mp4 and <time>_newfirstVideoPath.mp4.
                            outputFile = "" + fileSDAppCad.absoluteFile + "/" + System.currentTimeMillis() + "_output_video.mp4"
                            newfirstVideoPath = "" + fileSDAppCad.absoluteFile + "/" + System.currentTimeMillis() + "_newfirstVideoPath.mp4"
                            newsecondVideoPath = "" + fileSDAppCad.absoluteFile + "/" + System.currentTimeMillis() + "_newsecondVideoPath.mp4"
                            // VideoDuration and Amount go in as the raw argument values, which may
                            // be null, not as the field copies used elsewhere.
                            val recyclerViewAdapter = SaveCardListEliteAdapter(requireActivity(),
                                result.data!!,sessionManager,
                                    strToken,utils,
                                    dialogUtil,progressDialogUtil,
                                    requireArguments().getString("VideoDuration"),
                                    requireArguments().getString("Amount"),
                                    outputFile,newfirstVideoPath,newsecondVideoPath!!,strPath,challengePath,
                                    navController,id_2,listData)
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).adapter = recyclerViewAdapter

                            if (result.data!!.isEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility = View.INVISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.VISIBLE
                            }

                            // Swiping a card to the left asks to delete it
                            val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback =
                                object : ItemTouchHelper.SimpleCallback(0,
                                    ItemTouchHelper.LEFT) {
                                    // Returning false refuses any reorder.
                                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                                        return false
                                    }

                                    // The row is taken out of the list and the server delete runs
                                    // only if Yes is pressed in the dialog.
                                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                                        // The position and card id are captured now, and the
                                        // pending lambda later removes the row by this same
                                        // position.
                                        val position = viewHolder.adapterPosition
                                        val id = result.data!![position].id
                                        // Rebinding the row puts the swiped view back in place, so
                                        // the card stays shown while the dialog is open.
                                        recyclerViewAdapter.notifyItemChanged(position)
                                        // The local removal runs before the server call and does
                                        // not wait for its result.
                                        onDeleteConfirmed = {
                                            result.data!!.removeAt(position)
                                            recyclerViewAdapter.notifyDataSetChanged()
                                        }
                                        openDeleteDialog(id)
                                    }
                                }

                            ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(
                                requireView().findViewById(
                                    R.id.rcvPaymentCards
                                )
                            )

                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).adapter = recyclerViewAdapter
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility = View.INVISIBLE
                            requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        // Any exception here is only printed, including requireView or
                        // requireContext throwing after the view has been destroyed.
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                    // This stops before requireView, which throws once the fragment's view has
                    // been destroyed.
                    if (view == null) return
                    requireView().findViewById<RecyclerView>(R.id.rcvPaymentCards).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.VISIBLE
                }
            })
    }

    /**
     * Yes runs the pending removal, clears it, then sends the delete request; No clears it without
     * touching the list.
     */
    internal fun openDeleteDialog(id: String?) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Delete Card")
        builder.setMessage("are you sure want to delete?")
        val alertdialog = builder.create()
        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
            DialogInterface.OnClickListener { dialog, which ->
                onDeleteConfirmed?.invoke()
                onDeleteConfirmed = null
                deleteCard(id)
            })
        alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
            DialogInterface.OnClickListener { dialog, which ->
                onDeleteConfirmed = null
                alertdialog.dismiss()
            })
        // The dialog is not cancelable, so back or an outside touch cannot close it; one of the
        // buttons must run and reset onDeleteConfirmed.
        alertdialog.setCancelable(false)
        alertdialog.show()
    }

    private fun deleteCard(id: String?) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val strToken = strTokenPrefix + sessionManager.getUserData()!!.token
        val params = HashMap<String, String>()
        // A null id is sent as the text "null".
        params["cardId"] = id.toString()
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.deleteCard(strToken, params)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(result: ResponseBody) {
                    try {
                        // string() consumes the body, so it is read once and the text is reused
                        // for parsing and logging.
                        val body = result.string()
                        val jsonObject = JSONObject(body)
                        Log.d("RESPONSE_CARD_DELETE", body)
                        // JSONObject.getString coerces a boolean true to "true", so both a boolean
                        // and a string flag pass. A missing key throws and is caught below.
                        if (jsonObject.getString("success") == "true") {
                            Toast.makeText(requireContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                        } else {
                            dialogUtil.showDialog(jsonObject.getString("message"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    Log.d("RESPONSE_CARD_DELETE", error.message)
                    dialogUtil.showDialog(error.message)
                }
            })
    }

    private fun setClick() {

        requireView().findViewById<CardView>(R.id.cardViewAddCard).setOnClickListener { v ->
            val bundle = Bundle()
            // fromFragment marks the origin as Elite for the pay-now screen. The other keys repeat
            // this fragment's own arguments so the flow can continue after a card is added.
            bundle.putString("fromFragment","Elite")
            // Duration and amount are forwarded raw from the arguments, while strPath,
            // challengePath and the id come from the fields set in initData.
            bundle.putString("VideoDuration", requireArguments().getString("VideoDuration"))
            bundle.putString("Amount",requireArguments().getString("Amount"))
            bundle.putString("strPath",strPath )
            bundle.putString("challengePath", challengePath)
            bundle.putString("celebrityChallengeId",id_2)
            bundle.putSerializable("listData",listData)
            getNavController().navigate(R.id.nav_paynow, bundle)
        }

        requireView().findViewById<ImageView>(R.id.imgCardBack).setOnClickListener { v ->
           getNavController().popBackStack()
        }

    }
}
