/*
 * Loads one page of winners for WinnerFragment and applies it to the fragment's views and lists.
 * getVideos starts it on a new thread; run() only enqueues the call, and the callback decides the
 * outcome. A deep-link load builds a new adapter with the linked video first and posts it to the
 * pager, whose attach listener then jumps to the start position. A normal load appends to apiData
 * and refreshes the existing adapter. Empty pages either show the no-data view or wrap back to
 * page 0, and every path ends by hiding the progress dialog.
 */
package com.galrarix.challenge.fragments

import android.view.View
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.VideosAdapter
import com.galrarix.challenge.model.Data1
import com.galrarix.challenge.model.WinnerResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

import kotlin.jvm.internal.Ref

/**
 * Fetches one page of winner videos and fills the WinnerFragment pager. token.element is read
 * only when run() executes, so it uses the token current at that moment.
 */
class WinnerVideosRequest(
    private  val token:Ref.ObjectRef<String>,
    private  val page:Int,
    private val mainWinnerFragment: WinnerFragment,
    private  val from:String,
    private  val videoId: String):Runnable {
    /**
     * Any exception thrown while getting the service or enqueueing the call is caught below, which
     * hides the dialog the fragment showed.
     */
    override fun run() {
        try{
            // Requests this page with 5 items per page. Both values are sent as strings.
            BaseApplication.getDefaultContext().apiService.getWinner(token.element,"5","$page")
                .enqueue(object : ServiceCallback<WinnerResponse>() {
                    // Network or server failure: the pager is hidden and the no-data view shown,
                    // whatever page was requested.
                    override fun onFail(error: ServiceError?) {
                        mainWinnerFragment.progressDialogUtil.hideProgressDialog()
                        mainWinnerFragment.requireView().findViewById<ViewPager2>(R.id.videosViewPager).visibility=View.GONE
                        mainWinnerFragment.requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.VISIBLE
                        // Only a 401 sends the user to login. Every failure, 401 or not, first
                        // switches to the empty state.
                        if (error!=null){
                            if (error.statusCode==401){
                                // Goes to the login redirect screen; a failure with no error
                                // object stays on the empty state.
                                mainWinnerFragment.navController.navigate(R.id.nav_login_redirect_frag)

                            }
                        }
                    }

                    // Called with the parsed body; the try, catch and finally around it make sure
                    // the dialog is always hidden.
                    override fun onSuccess(response: WinnerResponse?) {
                        try {
                            // A null body throws here. The catch below still hides the progress
                            // dialog.
                            if(response!!.success){
                                // A non-empty page makes the pager visible again, undoing any
                                // earlier empty state.
                                if(response.data.isNotEmpty()){
                                    mainWinnerFragment.requireView().findViewById<ViewPager2>(R.id.videosViewPager).visibility=View.VISIBLE
                                    mainWinnerFragment.requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.GONE

                                    // The deep-link path builds a new adapter from this page
                                    // alone, with the matched video first. It does not append to
                                    // apiData.
                                    if (from=="deepLink"){
                                        // Gathers the items whose videoUrlHash equals the id from
                                        // the link; when none match, the page keeps its server
                                        // order.
                                        val arrayListSearch=ArrayList<Data1>()

                                        // Scans the whole page, so every item with the linked hash
                                        // is collected, not just the first.
                                        for (i in response.data.indices) {
                                            if (videoId ==response.data[i].celebrityChallenge.videoUrlHash) {
                                                arrayListSearch.add(response.data[i])
                                            }
                                        }
                                        // Move the deep-linked video to the front of the list
                                        if (arrayListSearch.size>0){
                                            // The first match is removed from its old slot before
                                            // the matches go to index 0, so that item is not
                                            // listed twice.
                                            response.data.remove(arrayListSearch[0])
                                            // Example: page [A, B, C] with B matching becomes [A,
                                            // C] after the removal and then [B, A, C], so B sits
                                            // at position 0.
                                            response.data.addAll(0,arrayListSearch)

                                        }
                                        // arrayPage gets one entry per item holding that item's
                                        // page. For example, 5 items from page 2 add "2" five
                                        // times, keeping positions aligned with pages.
                                        for (i in 1..response.data.size){
                                            mainWinnerFragment.arrayPage.add(""+page)
                                        }
                                        // The start id is the first item's id. That is the
                                        // deep-linked video whenever a match was found.
                                        val adapter= VideosAdapter(response.data,mainWinnerFragment.requireActivity(),mainWinnerFragment.sessionManager,""+response.data[0].id,mainWinnerFragment.strTokenPrefix,""+mainWinnerFragment.pageCount,mainWinnerFragment.arrayPage,mainWinnerFragment)
                                        // Wires the fragment into the new adapter, as
                                        // onViewCreated does for the first one.
                                        adapter.setCalling(mainWinnerFragment)
                                        // Posting runs the assignment on the UI thread's message
                                        // queue rather than inline in the callback.
                                        mainWinnerFragment.  requireView().findViewById<ViewPager2>(R.id.videosViewPager).post {
                                            // Once the pager holds a different adapter,
                                            // WinnerFragment's attach listener sees the change and
                                            // moves to its start position.
                                            mainWinnerFragment. requireView().findViewById<ViewPager2>(R.id.videosViewPager).adapter = adapter
                                        }
                                        for (i in response.data.indices){
                                            // videoList keeps each play_url once, so repeats
                                            // across pages are skipped.
                                            if (!mainWinnerFragment.videoList.contains(response.data[i].celebrityChallenge.play_url)){
                                                mainWinnerFragment.videoList.add(response.data[i].celebrityChallenge.play_url)
                                            }
                                        }

                                    }else{
                                        // Normal paging appends to the accumulated apiData and
                                        // refreshes the existing adapter, so that adapter must
                                        // already be set.
                                        mainWinnerFragment.apiData.addAll(response.data)
                                        // Keeps arrayPage at one entry per position of apiData;
                                        // for example, 10 items after pages 0 and 1 give five "0"
                                        // entries followed by five "1" entries.
                                        for (i in 1..response.data.size){
                                            mainWinnerFragment.arrayPage.add(""+page)
                                        }
                                        // Hands over the whole accumulated list, not just this
                                        // page, with pageCount as text.
                                        mainWinnerFragment.adapter.refreshdata(mainWinnerFragment.apiData,"" + mainWinnerFragment.pageCount,mainWinnerFragment.arrayPage)

                                        for (i in response.data.indices){
                                            if (!mainWinnerFragment.videoList.contains(response.data[i].celebrityChallenge.play_url)){
                                                mainWinnerFragment.videoList.add(response.data[i].celebrityChallenge.play_url)
                                            }
                                        }

                                        for (i in mainWinnerFragment.apiData){

                                        }
                                    }
                                    // Hidden here on both paths; the finally block hides it again.
                                    mainWinnerFragment.progressDialogUtil.hideProgressDialog()

                                }else{
                                    // An empty page 0 shows the no-data view. An empty later page
                                    // resets pageCount to 0 and reloads from the start, so the
                                    // feed wraps around.
                                    if (page==0){

                                        // Nothing at all on the first page: the feed is empty.
                                        mainWinnerFragment.requireView().findViewById<ViewPager2>(R.id.videosViewPager).visibility=View.GONE
                                        mainWinnerFragment.requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.VISIBLE

                                    }else{
                                        // Example: pages 0 to 2 had items and page 3 is empty, so
                                        // pageCount goes to 0 and page 0 is fetched again and
                                        // appended to apiData, while videoList still holds each
                                        // URL once.
                                        mainWinnerFragment.pageCount=0
                                        // This call shows the dialog again and starts a new
                                        // request thread.
                                        mainWinnerFragment.getVideos("","",0)

                                    }
                                }
                            }else{
                                // The server answered without success: same empty state as a
                                // failure, but with no login redirect.
                                mainWinnerFragment.  requireView().findViewById<ViewPager2>(R.id.videosViewPager).visibility=View.GONE
                                mainWinnerFragment. requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility=View.VISIBLE
                                mainWinnerFragment.progressDialogUtil.hideProgressDialog()
                            }
                        }catch (e:Exception){
                            // Also catches the null response, and the exception requireView()
                            // throws once the fragment has no view.
                            e.printStackTrace()
                            mainWinnerFragment.progressDialogUtil.hideProgressDialog()
                        }finally {
                            // The dialog is hidden on every onSuccess path, including paths that
                            // already hid it.
                            mainWinnerFragment.progressDialogUtil.hideProgressDialog()
                        }



                    }
                })

        }catch (e:Exception){
            // Runs only for failures before the callback is enqueued; errors inside the callback
            // are handled there.
            mainWinnerFragment.progressDialogUtil.hideProgressDialog()
        }
    }
}
