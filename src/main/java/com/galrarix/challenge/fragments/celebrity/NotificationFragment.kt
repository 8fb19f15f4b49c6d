/*
 * Shows a paged list of notifications in a RecyclerView, fetched from the user endpoint when a
 * session user exists and from the general endpoint otherwise. onViewCreated binds the adapter to
 * the shared notificationList and requests page 0, and the scroll listener set up in onClick then
 * requests the page held in offset whenever no call is in flight. The isLoading flag is the only
 * guard against overlapping requests: it is set before enqueueing and cleared on every callback
 * path. Each successful response advances offset by one and appends its messages to the adapter's
 * list, so pages build up in the order they arrive.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.NotificationListAdapter
import com.galrarix.challenge.model.GeneralNotificationResponse
import com.galrarix.challenge.model.MessageItem
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class NotificationFragment : BaseFragment() {
    lateinit var layoutManager : LinearLayoutManager
    lateinit var notificationListAdapter: NotificationListAdapter
    /**
     * Counts pages, not items: it starts at 0, rises by one per successful response and is sent as
     * the offset query value, so the third request asks for "2".
     */
    private var offset = 0
    /**
     * Page size, sent with every request as a string query value.
     */
    private var limit = 20
    /**
     * True from enqueue until onFail or the finally block of onSuccess runs; onScrolled returns
     * early while it is set.
     */
    private var isLoading = false
    /**
     * Handed to the adapter at construction; responses are appended through
     * notificationListAdapter.notificationList.
     */
    var notificationList : ArrayList<MessageItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        return inflater.inflate(R.layout.notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The adapter is rebuilt each time the view is created but reads the same
        // notificationList, so items from earlier loads stay in it.
        notificationListAdapter = NotificationListAdapter(requireContext(), notificationList )
        requireView().findViewById<RecyclerView>(R.id.rv_notification).apply {
            adapter = notificationListAdapter
        }

        // Picks the endpoint by login state; onScrolled repeats the same check for every later
        // page.
        if (sessionManager.getUserData()!=null){
            callUserNotificationApi(0)
        }else{
            callGeneralNotificationApi(0)
        }
        onClick()
    }

    /**
     * Requests one page of the logged-in user's notifications, sending the prefixed token as the
     * header value and offset and limit as strings. With no network it shows a dialog and returns
     * before isLoading is set, so the next scroll event tries again.
     */
    private fun callUserNotificationApi(offset : Int){
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val strHeader: String = strTokenPrefix + sessionManager.getUserData()!!.token
        isLoading = true
        BaseApplication.getDefaultContext().getApiService().userNotifications(strHeader , offset.toString(), limit.toString()).enqueue(object: ServiceCallback<GeneralNotificationResponse>() {

            override fun onFail(failError: ServiceError) {
                isLoading = false
                progressDialogUtil.hideProgressDialog()
            }

            override fun onSuccess(result: GeneralNotificationResponse?) {
                try {
                    // A null result or null success flag throws inside try; the catch prints it
                    // and finally still clears isLoading. When success is false nothing is added
                    // and offset does not advance.
                    if (result!!.success!!){
                        this@NotificationFragment.offset += 1
                        // Here offset is the parameter, not the field just incremented, so this
                        // branch runs only for the page-0 request and switches between the list
                        // and the empty view. Later pages are appended without touching
                        // visibility, so an empty later page leaves the list as it is.
                        if (offset == 0){
                            if (result.message!!.size > 0){
                                requireView().findViewById<RecyclerView>(R.id.rv_notification).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.GONE
                                notificationListAdapter.notificationList.addAll(result.message!!)
                                notificationListAdapter.notifyDataSetChanged()
                            }else{
                                requireView().findViewById<RecyclerView>(R.id.rv_notification).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.VISIBLE
                            }
                        }else{
                            notificationListAdapter.notificationList.addAll(result.message!!)
                            notificationListAdapter.notifyDataSetChanged()
                        }
                    }
                }catch (e:Exception){e.printStackTrace()
                }finally {
                    isLoading = false
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * Same flow as callUserNotificationApi but with no authorization header, used when no session
     * user is stored.
     */
    private fun callGeneralNotificationApi(offset : Int){
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        isLoading = true
        BaseApplication.getDefaultContext().getApiService().generalNotification(offset.toString(), limit.toString()).enqueue(object: ServiceCallback<GeneralNotificationResponse>() {

            override fun onFail(failError: ServiceError) {
                isLoading = false
                progressDialogUtil.hideProgressDialog()
            }

            override fun onSuccess(result: GeneralNotificationResponse?) {
                try {
                    if (result!!.success!!){
                        this@NotificationFragment.offset += 1
                        if (offset == 0){
                            if (result.message!!.size> 0){
                                requireView().findViewById<RecyclerView>(R.id.rv_notification).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.GONE
                                notificationListAdapter.notificationList.addAll(result.message!!)
                                notificationListAdapter.notifyDataSetChanged()
                            }else{
                                requireView().findViewById<RecyclerView>(R.id.rv_notification).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = View.VISIBLE
                            }
                        }else{
                            notificationListAdapter.notificationList.addAll(result.message!!)
                            notificationListAdapter.notifyDataSetChanged()
                        }
                    }
                }catch (e:Exception){e.printStackTrace()
                }finally {
                    isLoading = false
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }


    /**
     * Wires the back button and attaches the paging listener; it calls requireView, so it must run
     * after the view exists.
     */
    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.imgBackNotification).setOnClickListener {
            navController.popBackStack()
        }
        // Requests the next page on scroll events while no request is in flight
        requireView().findViewById<RecyclerView>(R.id.rv_notification).addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the in-flight flag limits requests and scroll position is not checked, so
                // any scroll movement with no pending call fetches the page at offset. For
                // example, after page 0 succeeds offset is 1, and the next onScrolled asks for
                // offset "1".
                if (isLoading) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (sessionManager.getUserData()!=null){
                    callUserNotificationApi(offset)
                }else{
                    callGeneralNotificationApi(offset)
                }
            }
        })
    }

}
