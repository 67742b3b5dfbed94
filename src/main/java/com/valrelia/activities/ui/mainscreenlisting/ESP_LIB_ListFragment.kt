/*
 * Shows a user's applications as a paged vertical list, with an optional stack of swipeable cards
 * above it, both loaded through Retrofit calls on the API service. The "title" argument decides
 * which statuses, type and filters each request sends, or switches to the feed path, which loads
 * feed items into the main list and filters them locally by definition name. onCreateView wires
 * the views and starts the first list and card requests. Their callbacks fill app_actual_list and
 * app_actual_cards_list, build adapters, and update the page and total counters that the scroll
 * listener and paginate read before asking for further pages. Pull-to-refresh, search, the clear
 * button, draft deletion and EventBus "refresh" and "filterRefresh" events all go through
 * refreshList, which resets paging and clears both lists before requesting again.
 */
package com.valrelia.activities.ui.mainscreenlisting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Filter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.jmaxime.adapter.RecyclerAdapter
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.SingleController.CompRoot
import com.valrelia.activities.ESP_LIB_AddApplicationListing
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity
import com.valrelia.activities.ESP_LIB_SeeAllApplications
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.filters.ESP_LIB_FilterScreenActivity
import com.valrelia.models.ESP_LIB_FilterDAO
import com.valrelia.models.add_application.ESP_LIB_CategoriesDAO
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO
import com.valrelia.models.form.ESP_LIB_ResponseApplicationsDAO
import com.valrelia.tindercard.CardStackLayoutManager
import com.valrelia.tindercard.CardStackListener
import com.valrelia.tindercard.CardStackView
import com.valrelia.tindercard.Direction
import com.valrelia.tindercard.StackFrom
import com.valrelia.tindercard.SwipeableMethod
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder
import com.valrelia.viewholders.ESP_LIB_MainListCardViewHolder
import com.valrelia.viewholders.ESP_LIB_MainListViewHolder
import com.valrelia.viewholders.ESP_LIB_NoRecordListItemViewHolder
import com.google.android.material.tabs.TabLayout

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CardStackListener so that swipes on the card stack, configured in initializeCards
 * with this fragment as listener, reach onCardSwiped and drive card pagination. Most state is kept
 * in mutable fields shared by the list path and the card path.
 */
class ESP_LIB_ListFragment : Fragment(), CardStackListener {

    /**
     * Next list page to request; createDAO copies it into pageNo. It starts at 1, rises by one
     * after each non-empty list response and is set back to 1 by refreshList.
     */
    internal var PAGE_NO = 1
    /**
     * Page size for the list request, copied into recordPerPage by createDAO; refreshList sets it
     * back to 12.
     */
    internal var PER_PAGE_RECORDS = 12
    /**
     * Next card page to request, handled like PAGE_NO but only by the card request path and
     * refreshList.
     */
    internal var PAGE_NO_CARD = 1
    internal var PER_PAGE_CARD_RECORDS = 12
    internal var SCROLL_TO = 0
    /**
     * Set while a refresh started from the UI or an event is running, so
     * executeDefinitionListApiCall does not show its own loaders on top of the pull-to-refresh
     * spinner. dismissLoader clears it whenever a list or card response is handled.
     */
    var refreshOnUI = false
    /**
     * Guards list paging: the scroll listener sets it before asking for the next page and
     * dismissLoader clears it when a load-more response ends. While it is true, further
     * bottom-of-scroll events start no request. Methods that take a parameter with the same name
     * read that parameter, not this field.
     */
    var isLoading: Boolean = false
    /**
     * Total list records reported by the server. It is compared with IN_LIST_RECORDS to decide
     * whether another page exists.
     */
    internal var TOTAL_RECORDS_AVAILABLE: Int = 0
    internal var TOTAL_CARD_RECORDS_AVAILABLE: Int = 0
    /**
     * Number of items held in app_actual_list after the last list response. For example, two pages
     * of 12 out of 30 total records give 24, which is still below 30, so a third page is
     * requested.
     */
    internal var IN_LIST_RECORDS: Int = 0
    /**
     * Card count after duplicates are removed. paginate compares it with
     * TOTAL_CARD_RECORDS_AVAILABLE.
     */
    internal var IN_LIST_CARD_RECORDS: Int = 0
    /**
     * Set only when the profile status response matches the "complete" string. The card callback
     * then swaps the no-record images and shows the explore button.
     */
    var isProfileCompleted: Boolean = false

    /**
     * Items accumulated across list pages. The first page's adapter is built on this list, and
     * later pages are appended to it before notifyDataSetChanged.
     */
    internal var app_actual_list = ArrayList<ESP_LIB_ApplicationsDAO>()
    /**
     * Card or feed items. The first card page and feed responses replace the list with the
     * response object, and later card pages are appended to it.
     */
    internal var app_actual_cards_list = ArrayList<ESP_LIB_ApplicationsDAO>()
    /**
     * Result of the last local feed filter; publishResults hands it to setCardData.
     */
    internal var app_actual_cards_list_filtered = ArrayList<ESP_LIB_ApplicationsDAO>()

    /**
     * Kept so that onDestroy can cancel the paged requests that may still be in flight.
     */
    var getUserApplicationsV4_call: Call<ESP_LIB_ResponseApplicationsDAO>? = null
    var getUserAssigned: Call<ESP_LIB_ResponseApplicationsDAO>? = null

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance. It keeps a second
         * delete-draft dialog from opening while one is already showing.
         */
        var ispopUpDialogShowing: Boolean = false
        /**
         * Also shared across instances; onResume sets it to true and onPause sets it to false.
         */
        var isShowingActivity: Boolean = false

        /**
         * Stores the title in the arguments bundle. Nearly every method reads it back and compares
         * it, ignoring case, with the open, assigned, all and feed string resources to pick its
         * behaviour.
         */
        fun newInstance(title: String): ESP_LIB_ListFragment {
            val fragment = ESP_LIB_ListFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initailize. Calls are made through ?., so no request is sent while it is null.
     */
    var apiService: ESP_LIB_APIs? = null
    var pref: ESP_LIB_SharedPreference? = null
    /**
     * Mirrors the search box through afterTextChanged. createDAO sends it as the search term, and
     * it is passed on to the see-all screen.
     */
    internal var searchText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The same root is handed to every request helper, because callbacks look up views through
        // it instead of the fragment's view.
        val root = inflater.inflate(R.layout.esp_lib_activity_fragment_list_cards, container, false)
        // Must run before the requests below: it creates apiService and pref, and without them the
        // ?.-guarded calls would send nothing.
        initailize(root)
        initializeCards(root)
        // The floating button starts hidden. It is shown again only when adding applications is
        // allowed, when the profile status is complete, or when the status request fails.
        ESP_LIB_NavigationDrawerActivity.fabbt?.visibility = View.GONE
        // Starts the first list page. The isLoading field is still false here, so the full-screen
        // loader is used rather than the load-more row.
        executeDefinitionListApiCall(root!!, isLoading)
        stackCardsApiCall(root, false)
        // As a library component with adding enabled, the button and explore action are shown
        // without asking for the profile status; in every other case executeProfileStatusApiCall
        // decides.
        if (ESP_LIB_ESPApplication.getInstance()?.isLibraryComponent!!) {
            if (ESP_LIB_ESPApplication.getInstance()?.isAddApplication!!) {
                ESP_LIB_NavigationDrawerActivity.fabbt?.visibility = View.VISIBLE
                view?.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility = View.VISIBLE
            } else {
                executeProfileStatusApiCall()
            }
        }else{
            executeProfileStatusApiCall()
        }

        // Read once and captured by the listeners below, which compare it against the feed string
        // to choose between local filtering and a server refresh.
        val title = arguments?.getString("title")
        ESP_LIB_NavigationDrawerActivity.headingText?.text = pref?.getlabels()?.applications

        // Pull-to-refresh empties the search box and searchText before refreshList, so createDAO
        // sends an empty search. refreshOnUI keeps the full-screen loader hidden while the swipe
        // spinner shows.
        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
                root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.setVisibility(View.VISIBLE)
                root.findViewById<AppCompatEditText>(R.id.etxtsearch)?.setText("")
                searchText = ""
                refreshOnUI = true
                refreshList(root)
            }
        })

        // Before opening the see-all screen, the open and closed filter flags and the global
        // filter are reset. Only the current search text is carried over.
        root.findViewById<AppCompatTextView>(R.id.txtseeall)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ESP_LIB_FilterScreenActivity.isOpenFilterApplied = false
                ESP_LIB_FilterScreenActivity.isCloseFilterApplied = false
                ESP_LIB_ESPApplication.getInstance()?.filter = null
                val intent = Intent(activity, ESP_LIB_SeeAllApplications::class.java)
                intent.putExtra("searchText", searchText)
                startActivity(intent)
            }
        })

        root.findViewById<AppCompatButton>(R.id.btnexplore)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent= Intent(activity, ESP_LIB_AddApplicationListing::class.java)
               startActivity(intent)
            }
        })
        root.findViewById<ImageView>(R.id.ivfilter)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, ESP_LIB_FilterScreenActivity::class.java);
                startActivity(intent);
            }
        })

        // afterTextChanged keeps searchText in step with the box on every edit. Only the feed
        // title filters as the user types; other titles wait for the search action or the clear
        // button.
        root.findViewById<AppCompatEditText>(R.id.etxtsearch)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                searchText = text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val search_text = text
                // An empty box marks the next list request as a UI refresh, so it shows no loader,
                // and hides the clear button; any text shows that button.
                if(search_text?.length==0){
                    refreshOnUI = true
                    root.findViewById<ImageButton>(R.id.ibClear)?.visibility = View.GONE
                }else{
                    root.findViewById<ImageButton>(R.id.ibClear)?.visibility = View.VISIBLE
                }
                if (title != null) {
                    if(title.equals(getString(R.string.esp_lib_text_feed),true)) {
                        // A new Filter is built on each keystroke. It filters
                        // app_actual_cards_list on a worker thread and publishes the result into
                        // the main list.
                        getFilters(root!!)!!.filter(search_text)
                    }
                }
            }
        })
        // Clearing the box on the feed title needs no request, because the text watcher refilters
        // with empty text and restores the full list. Other titles restart the server query
        // without a search term.
        root.findViewById<ImageButton>(R.id.ibClear)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                root.findViewById<AppCompatEditText>(R.id.etxtsearch)?.setText("")
                if (title != null) {
                    if (title.equals(getString(R.string.esp_lib_text_feed), true)) {
                    }else{
                        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
                        refreshOnUI = true
                        refreshList(root)
                    }
                }
            }
        })
        // Only the IME search action is consumed, by returning true; it hides the keyboard and,
        // for titles other than feed, reloads from the server with the current searchText.
        root.findViewById<AppCompatEditText>(R.id.etxtsearch)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textview: TextView, action: Int, event: KeyEvent?): Boolean {
                if(action== EditorInfo.IME_ACTION_SEARCH) {
                    CommonMethods().hideKeyboard(requireActivity())
                    if (title != null) {
                        if (title.equals(getString(R.string.esp_lib_text_feed), true)) {
                        }else{
                            root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
                            refreshOnUI = true
                            refreshList(root)
                        }
                    }
                    return true;
                }
                return false;
            }
        })

        // The listener is added to the tab layout held in ESP_LIB_Tabs_Fragment. The filter icon
        // turns green when the flag for the selected tab is set: tab position 1 reads
        // isCloseFilterApplied and every other position reads isOpenFilterApplied.
        // dataRefreshEvent applies the same rule for "filterRefresh".
        ESP_LIB_Tabs_Fragment.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(if (tab!!.isSelected && tab.position == 1) ESP_LIB_FilterScreenActivity.isCloseFilterApplied else ESP_LIB_FilterScreenActivity.isOpenFilterApplied){
                    view?.findViewById<ImageView>(R.id.ivfilter)?.setImageResource(R.drawable.esp_lib_drawable_ic_filter_green)
                }else{
                    view?.findViewById<ImageView>(R.id.ivfilter)?.setImageResource(R.drawable.esp_lib_drawable_ic_filter_gray)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        return root
    }

    /**
     * Creates the service and preferences, colours the refresh spinner with the theme colour,
     * starts the currency request, and sets up the main RecyclerView with a vertical linear
     * layout.
     */
    private fun initailize(root: View) {
        apiService = CompRoot().getService(requireContext())
        pref = ESP_LIB_SharedPreference(requireContext())
        val color = CommonMethods().getthemeColor(requireContext())
        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeColors(color,color,color)
        CommonMethods().executeCurrencyApiCall(requireContext())
        root.findViewById<RecyclerView>(R.id.rvMainList)?.setHasFixedSize(true)
        root.findViewById<RecyclerView>(R.id.rvMainList)?.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        root.findViewById<RecyclerView>(R.id.rvMainList)?.setItemAnimator(DefaultItemAnimator())
        root.findViewById<AppCompatTextView>(R.id.txtrequesttoscreen)?.text = pref?.getRequestOnText(requireContext())
    }

    /**
     * Sets up the card stack: cards stack from the bottom with three visible, scrolling is
     * horizontal only, and max degree is 0. Both automatic and manual swipes are allowed, with a
     * linear overlay interpolator. Passing this fragment as listener routes swipes to
     * onCardSwiped.
     */
    private fun initializeCards(root: View?) {
        /* Presentation of cards */
        cardManager = CardStackLayoutManager(activity, this)
        cardManager!!.setStackFrom(StackFrom.Bottom)
        cardManager!!.setVisibleCount(3)
        cardManager!!.setTranslationInterval(8.0f)
        cardManager!!.setScaleInterval(0.95f)
        cardManager!!.setSwipeThreshold(0.3f)
        cardManager!!.setMaxDegree(0.0f)
        cardManager!!.setDirections(Direction.HORIZONTAL)
        cardManager!!.setCanScrollHorizontal(true)
        cardManager!!.setCanScrollVertical(false)
        cardManager!!.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        cardManager!!.setOverlayInterpolator(LinearInterpolator())

        root?.findViewById<CardStackView>(R.id.card_stack_view)?.setLayoutManager(cardManager)
    }

    /**
     * Resets list paging and clears app_actual_list before asking for page 1, then does the same
     * for the cards. Each request therefore starts from the first page and its response rebuilds
     * the adapter instead of appending.
     */
    private fun refreshList(root: View) {
        PAGE_NO = 1
        PER_PAGE_RECORDS = 12
        app_actual_list.clear()
        executeDefinitionListApiCall(root, false)

        PAGE_NO_CARD = 1
        PER_PAGE_CARD_RECORDS = 12
        app_actual_cards_list.clear()
        // Hides the no-record panel so it does not stay visible from an earlier empty result while
        // the new responses are pending.
        root.findViewById<View>(R.id.inclnorecord)?.visibility = View.GONE
        stackCardsApiCall(root,false)

        // The count label stays blank until a list response writes the new total, and both views
        // are redrawn right away while the new requests are pending.
        root.findViewById<AppCompatTextView>(R.id.txtrequestcount)?.text = ""
        root.findViewById<RecyclerView>(R.id.rvMainList)?.adapter?.notifyDataSetChanged()
        root.findViewById<CardStackView>(R.id.card_stack_view)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Only the open title requests cards: mySpace is true, statuses are just "2" and type is 1,
     * using the card page counters from createDAO(true). The feed title hides the stack and loads
     * feed items instead, and every other title only hides the stack.
     */
    private fun stackCardsApiCall(root: View?, isLoading: Boolean) {
        val daoESPLIB = createDAO(true)
        val title = arguments?.getString("title")
        if (title != null) {
            if (title.equals(getString((R.string.esp_lib_text_open)), true)) {
                val singleStatuses=ArrayList<String>()
                daoESPLIB.mySpace = true
                daoESPLIB.filterApplied = true
                daoESPLIB.myApplications = false
                singleStatuses.add("2")
                daoESPLIB.statuses = singleStatuses
                daoESPLIB.type=1
                // root is nullable here because paginate passes the fragment's view, which can be
                // null. In that case no card request is made.
                if (root != null) {
                    executeDefinitionCardsListApiCall(root, isLoading,daoESPLIB)
                }
            } else {
                if (title.equals(getString((R.string.esp_lib_text_feed)), true)) {
                    if (root != null) {
                        root.findViewById<RelativeLayout>(R.id.rlcardstack)?.setVisibility(View.GONE);
                    }
                    if (root != null) {
                        executeSubDefinations(root)
                    }
                } else {
                    root?.findViewById<RelativeLayout>(R.id.rlcardstack)?.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * When refreshOnUI is false, the first page shows the full-screen loader and later pages show
     * the load-more row; during a UI refresh neither is shown. Every branch shows the filter icon
     * first, and the feed branch then hides it.
     */
    private fun executeDefinitionListApiCall(root: View, isLoading: Boolean) {
        if(!refreshOnUI) {
            if (!isLoading) {
                root.findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
            } else {
                root.findViewById<RelativeLayout>(R.id.load_more_div)?.visibility = View.VISIBLE
            }
        }

        root.findViewById<ImageView>(R.id.ivfilter)?.visibility = View.VISIBLE

        val daoESPLIB = createDAO(false)

        val title = arguments?.getString("title")
        val singleStatuses=ArrayList<String>()
        if (title != null) {
            // Open title: statuses "1" and "2", own applications rather than my space, type 1,
            // with sort order and definition ids taken from the global filter.
            if (title.equals(getString((R.string.esp_lib_text_open)), true)) {
                singleStatuses.add("1")
                singleStatuses.add("2")
                daoESPLIB.mySpace = false
                daoESPLIB.myApplications = true
                daoESPLIB.sortBy = ESP_LIB_ESPApplication.getInstance()?.filter?.sortBy!!
                daoESPLIB.type=1
                daoESPLIB.statuses = singleStatuses
                daoESPLIB.definitionIds=ESP_LIB_ESPApplication.getInstance()?.filter?.definitionIds
            } else {
                // Assigned title: hides the card row and sends my space, status "1" and type 3,
                // with the filter's definition ids and sort order.
                if (title.equals(getString(R.string.esp_lib_text_assigned), true)) {
                    root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.visibility = View.GONE
                    daoESPLIB.mySpace = true
                    daoESPLIB.filterApplied = false
                    daoESPLIB.myApplications = false
                    daoESPLIB.type=3
                    singleStatuses.add("1")
                    daoESPLIB.statuses = singleStatuses
                    daoESPLIB.definitionIds=ESP_LIB_ESPApplication.getInstance()?.filter?.definitionIds
                    daoESPLIB.sortBy = ESP_LIB_ESPApplication.getInstance()?.filter?.sortBy!!
                } else {
                    // All title, type 2. If the global filter has fewer than five statuses, those
                    // statuses are sent minus "2". For example, a filter of ["1","2","4"] sends
                    // ["1","4"]. A missing filter list, or one with five or more entries, sends
                    // the fixed set "2","3","4","5".
                    if (title.equals(getString(R.string.esp_lib_text_all), true)) {
                        root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.visibility = View.GONE
                        if(ESP_LIB_ESPApplication.getInstance()?.filter?.statuses!=null&&ESP_LIB_ESPApplication.getInstance()?.filter?.statuses!!.size <5) {
                            if (daoESPLIB.statuses != null && daoESPLIB.statuses!!.isNotEmpty()) {
                                daoESPLIB.statuses = ArrayList<String>()
                            }
                            for (i in 0..ESP_LIB_ESPApplication.getInstance()?.filter?.statuses!!.size - 1) {
                                if (ESP_LIB_ESPApplication.getInstance()?.filter?.statuses?.get(i)
                                        .equals("2")
                                ) {
                                } else {
                                    singleStatuses.add(ESP_LIB_ESPApplication.getInstance()?.filter?.statuses?.get(i)!!)
                                }
                            }

                        }else {
                            singleStatuses.add("2")
                            singleStatuses.add("3")
                            singleStatuses.add("4")
                            singleStatuses.add("5")
                        }
                        daoESPLIB.definitionIds=ESP_LIB_ESPApplication.getInstance()?.filter?.definitionIds
                        daoESPLIB.sortBy=ESP_LIB_ESPApplication.getInstance()?.filter?.sortBy!!
                        daoESPLIB.statuses = singleStatuses
                        daoESPLIB.type=2
                    } else {
                        // Feed title: hides the card row, filter icon and card stack, loads the
                        // feed and returns, so no paged request is built.
                        if (title.equals(getString(R.string.esp_lib_text_feed), true)) {
                            root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.visibility =
                                View.GONE
                            root.findViewById<ImageView>(R.id.ivfilter)?.visibility =
                                View.GONE
                            root.findViewById<RelativeLayout>(R.id.rlcardstack)?.visibility =
                                View.GONE
                            executeSubDefinations(root)
                            return
                        }
                    }
                }
            }
        }
        // Definition values and ids stored on the application object replace the DAO's values
        // whenever they are non-empty, including the definition ids copied from the filter above.
        val definationValues = ESP_LIB_ESPApplication.getInstance()?.definitionsValues
        val definitionIds = ESP_LIB_ESPApplication.getInstance()?.definitionIds
        if(definationValues!=null&&definationValues.size>0) {
            daoESPLIB.fieldValues = ESP_LIB_ESPApplication.getInstance()?.definitionsValues
        }
        if(definitionIds!=null&&definitionIds.size>0){
            daoESPLIB.definitionIds=ESP_LIB_ESPApplication.getInstance()?.definitionIds
        }
        getUserApplicationsV4_call = apiService?.getUserApplicationsV4(daoESPLIB)
        getUserApplicationsV4_call?.enqueue(object : Callback<ESP_LIB_ResponseApplicationsDAO?> {
            override fun onResponse(
                call: Call<ESP_LIB_ResponseApplicationsDAO?>,
                response: Response<ESP_LIB_ResponseApplicationsDAO?>
            ) {
                // A response counts as data only when the body exists, totalRecords is above 0 and
                // applications is non-empty. Anything else goes to the no-record branch.
                if (response.body() != null && response.body()?.totalRecords!!
                        .toInt() > 0 && response.body()?.applications!!.isNotEmpty()
                ) {
                    val list = response.body()?.applications as ArrayList<ESP_LIB_ApplicationsDAO>
                    // On a later page, the incoming page passes through removeDuplication, is
                    // appended, and the adapter is notified. On the first page, the cleared list
                    // gets the page and a new adapter is built with setData.
                    if (isLoading) {
                        app_actual_list.addAll(CommonMethods().removeDuplication(list))
                        root.findViewById<RecyclerView>(R.id.rvMainList)?.adapter?.notifyDataSetChanged()
                    } else {
                        app_actual_list.addAll(CommonMethods().removeDuplication(list))
                        setData(app_actual_list, root)
                    }
                    // Updates the paging counters used by the scroll listener. With totalRecords
                    // 30 after the first page, PAGE_NO becomes 2 and IN_LIST_RECORDS becomes 12,
                    // so scrolling to the bottom asks for page 2.
                    PAGE_NO++
                    IN_LIST_RECORDS = app_actual_list.size
                    TOTAL_RECORDS_AVAILABLE = response.body()!!.totalRecords
                    SCROLL_TO += PER_PAGE_RECORDS
                    // Passes the non-zero total, so dismissLoader hides the loaders only when the
                    // card list also has items or the card stack is hidden.
                    dismissLoader(
                        isLoading,
                        root,
                        response.body()?.totalRecords!!
                    )
                    // Both branches write the total followed by the application label from
                    // preferences into the count label, then attach the scroll listener.
                    if (!title.equals(
                            getString((R.string.esp_lib_text_open)),
                            true
                        ) && !title.equals(getString(R.string.esp_lib_text_assigned), true)
                    ) {
                        val txtHeading = root?.findViewById<AppCompatTextView>(R.id.txtrequestcount)
                        if (txtHeading != null) {
                            txtHeading.text = TOTAL_RECORDS_AVAILABLE.toString() +" "+ pref?.getlabels()?.application
                        }
                        initScrollListener(root)
                    } else {
                        val txtHeading = root?.findViewById<AppCompatTextView>(R.id.txtrequestcount)
                        if (txtHeading != null) {
                            txtHeading.text = TOTAL_RECORDS_AVAILABLE.toString() +" "+ pref?.getlabels()?.application
                        }
                        initScrollListener(root)
                    }
                } else {
                    // no records found
                    root.findViewById<View>(R.id.inclnorecord)?.visibility = View.VISIBLE
                    // With no records, the assigned title hides the explore button and shows one
                    // of two no-record texts, depending on whether a search was active. Other
                    // titles show the no-record images and fill the panel with definition names
                    // from executeAllWithQueryApiCall.
                    if (title.equals(getString(R.string.esp_lib_text_assigned), true)) {
                        root.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility = View.GONE
                        if (searchText.length == 0) {
                            root.findViewById<AppCompatTextView>(R.id.txtnoapplicationadded)?.text =
                                getString(R.string.esp_lib_text_norecord)
                        } else {
                            root.findViewById<AppCompatTextView>(R.id.txtnoapplicationadded)?.text =
                                getString(R.string.esp_lib_text_norecord_found)

                        }
                    } else {
                        root.findViewById<ImageView>(R.id.ivnorecord).visibility = View.VISIBLE
                        root.findViewById<ImageView>(R.id.ivnorecordinside).visibility =View.INVISIBLE
                        executeAllWithQueryApiCall(root)
                    }

                    // A record count of 0 makes dismissLoader hide the spinners whatever the card
                    // state is.
                    dismissLoader(isLoading, root, 0)
                    initScrollListener(root)
                }

            }

            override fun onFailure(
                call: Call<ESP_LIB_ResponseApplicationsDAO?>,
                t: Throwable
            ) {
                // The catch covers getString and requireActivity, which throw when the fragment is
                // no longer attached when the failure arrives.
                try {
                    dismissLoader(isLoading, root, 0)
                    CommonMethods().messageBox(getString((R.string.esp_lib_text_some_thing_went_wrong)), requireActivity())
                } catch (e: Exception) {
                }
            }
        })
    }

    private fun executeDefinitionCardsListApiCall(
        root: View,
        isLoading: Boolean,
        daoESPLIB: ESP_LIB_FilterDAO
    ) {
        // The first card page shows the card loader, and later pages show the load-more text.
        if (!isLoading) {
            root.findViewById<View>(R.id.loadingViewCard)?.visibility = View.VISIBLE
        } else {
            root.findViewById<AppCompatTextView>(R.id.txtloadmorecards)?.visibility = View.VISIBLE
        }
        getUserAssigned = apiService?.getUserAssigned(daoESPLIB)
        getUserAssigned?.enqueue(object : Callback<ESP_LIB_ResponseApplicationsDAO?> {
            override fun onResponse(
                call: Call<ESP_LIB_ResponseApplicationsDAO?>,
                response: Response<ESP_LIB_ResponseApplicationsDAO?>
            ) {
                if (response.body() != null && response.body()?.totalRecords!!
                        .toInt() > 0 && response.body()?.applications!!.isNotEmpty()
                ) {
                    // On the first card page, before anything is stored, a completed profile
                    // switches the no-record images and shows the explore button.
                    if(app_actual_cards_list.size ==0 && isProfileCompleted){
                        root.findViewById<ImageView>(R.id.ivnorecord)?.visibility =View.GONE
                        root.findViewById<ImageView>(R.id.ivnorecordinside)?.visibility =View.VISIBLE
                        root.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility =View.VISIBLE
                    }
                    // A later page appends to the existing list and marks every card, old and new,
                    // with cardStack. The first page replaces the list with the response list and
                    // hands it to setCardData for the stack view.
                    if (isLoading) {
                        app_actual_cards_list.addAll(response.body()?.applications!!)
                        for(dao in app_actual_cards_list ){
                            dao.cardStack=true
                        }
                        root.findViewById<CardStackView>(R.id.card_stack_view)?.adapter?.notifyDataSetChanged()
                    } else {
                        app_actual_cards_list = response.body()?.applications as ArrayList<ESP_LIB_ApplicationsDAO>
                        for(dao in app_actual_cards_list ){
                            dao.cardStack=true
                        }
                        setCardData(app_actual_cards_list, root, true, "")
                    }
                    PAGE_NO_CARD++
                    IN_LIST_CARD_RECORDS = CommonMethods().removeDuplication(app_actual_cards_list).size
                    TOTAL_CARD_RECORDS_AVAILABLE = response.body()!!.totalRecords
                    SCROLL_TO += PER_PAGE_CARD_RECORDS
                    root.findViewById<RelativeLayout>(R.id.rlcardstack)?.visibility =View.VISIBLE
                } else {
                    root.findViewById<RelativeLayout>(R.id.rlcardstack)?.visibility =View.GONE
                    root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.visibility =View.GONE
                }
                // The see-all row depends only on totalRecords. It is hidden when that is 0 and
                // otherwise shows the see-all text followed by the count in parentheses, for
                // example "(7)".
                if(response.body()!=null) {
                    TOTAL_CARD_RECORDS_AVAILABLE = response.body()!!.totalRecords
                    if (TOTAL_CARD_RECORDS_AVAILABLE == 0) {
                        root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.visibility =
                            View.GONE
                    } else {
                        root.findViewById<RelativeLayout>(R.id.rlcardstackrow)?.visibility =View.VISIBLE
                        root.findViewById<AppCompatTextView>(R.id.txtseeall)?.text =
                            getString(R.string.esp_lib_text_seeall) + " (" + TOTAL_CARD_RECORDS_AVAILABLE.toString() + ")"
                    }
                }
                // Passing 0 means the list spinners are always released here, and the card loader
                // is hidden separately.
                dismissLoader(isLoading, root!!, 0)
                root.findViewById<View>(R.id.loadingViewCard)?.visibility = View.GONE
            }

            override fun onFailure(
                call: Call<ESP_LIB_ResponseApplicationsDAO?>,
                t: Throwable
            ) {
                // A failure hides only the card loader. The catch covers a fragment that is no
                // longer attached.
                try {
                    root.findViewById<View>(R.id.loadingViewCard)?.visibility = View.GONE
                    CommonMethods().messageBox(getString((R.string.esp_lib_text_some_thing_went_wrong)), requireActivity())
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Collects names of active definitions, looking at no more than the first three definitions of
     * each category: the loop breaks when j reaches 3. When libraryDefinitionFiltersDAO is set and
     * definitionIds is non-empty, only definitions whose id is in that list are kept. A failed or
     * empty response leaves the panel unchanged.
     */
    private fun executeAllWithQueryApiCall(root: View) {
        val defnitionFilterList = ArrayList<String>()
        apiService?.AllWithQuery()?.enqueue(object : Callback<List<ESP_LIB_CategoriesDAO>> {
            override fun onResponse(
                call: Call<List<ESP_LIB_CategoriesDAO>>,
                response: Response<List<ESP_LIB_CategoriesDAO>>
            ) {
                if (response.body() != null && !response.body()!!
                        .isEmpty()
                ) {
                    val responseList = response.body()
                    if (responseList != null) {
                        for (dao in responseList) {
                            if (dao.definitions != null) {
                                for (j in dao.definitions?.indices!!) {
                                    if (j > 2) {
                                        break
                                    }
                                    if (ESP_LIB_ESPApplication.getInstance()?.libraryDefinitionFiltersDAO != null && ESP_LIB_ESPApplication.getInstance()?.definitionIds!!.size > 0) {
                                        if (ESP_LIB_ESPApplication.getInstance()?.definitionIds != null) {
                                            for (itemmainDef in ESP_LIB_ESPApplication.getInstance()?.definitionIds!!) {
                                                if (dao.definitions?.get(j)?.id==itemmainDef && dao.definitions?.get(j)?.isActive!!) {
                                                    dao.definitions?.get(j)?.name?.let { defnitionFilterList.add(it) }
                                                }
                                            }
                                        }
                                    }else{
                                        if(dao.definitions?.get(j)?.isActive!!) {
                                            dao.definitions?.get(j)?.name?.let { defnitionFilterList.add(it) }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Resolves to the String overload of setData, which fills the no-record panel
                    // rather than the main list.
                    setData(defnitionFilterList, root)
                }
            }

            override fun onFailure(call: Call<List<ESP_LIB_CategoriesDAO>>, t: Throwable) {
            }
        })
    }

    /**
     * Shows the definition names in the no-record RecyclerView; clicking an item does nothing.
     */
    fun setData(defnitionFilterList: ArrayList<String>, root: View) {
        val adapter = RecyclerAdapter(
            defnitionFilterList, ESP_LIB_NoRecordListItemViewHolder::class,
            object : ESP_LIB_BaseViewHolder.ItemListener() {
                override fun onClick(v: View, position: Int) {
                }
            }
        )
        root.findViewById<RecyclerView>(R.id.rvnorecordList)?.setHasFixedSize(true)
        root.findViewById<RecyclerView>(R.id.rvnorecordList)?.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        root.findViewById<RecyclerView>(R.id.rvnorecordList)?.setItemAnimator(DefaultItemAnimator())
        root.findViewById<RecyclerView>(R.id.rvnorecordList)?.adapter = adapter
    }

    /**
     * Loads feed items into app_actual_cards_list and shows them in the main list through
     * setCardData with isStackCards false. An empty or missing body leaves the previous content,
     * and both the loader and the pull-to-refresh spinner stop in every outcome.
     */
    fun executeSubDefinations(root: View) {
        root.findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
        apiService?.getfeedsList()?.enqueue(object: Callback<List<ESP_LIB_ApplicationsDAO>> {
            override fun onResponse(
                call: Call<List<ESP_LIB_ApplicationsDAO>>,
                response: Response<List<ESP_LIB_ApplicationsDAO>>
            ) {
                if(response.body()!=null&&response.body()!!.isNotEmpty()){
                    app_actual_cards_list = response.body() as ArrayList<ESP_LIB_ApplicationsDAO>
                    setCardData(app_actual_cards_list,root,false,"")
                }
                root.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
                root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }

            override fun onFailure(call: Call<List<ESP_LIB_ApplicationsDAO>>, t: Throwable) {
                root.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
                root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                // isAdded is checked because getString and the context cast need an attached
                // fragment.
                if (isAdded) {
                    CommonMethods().messageBox(getString((R.string.esp_lib_text_some_thing_went_wrong)),context as Activity)
                }
            }
        })
    }

    /**
     * The plain-text status is compared, ignoring case, with three string resources. "Complete"
     * sets isProfileCompleted and shows the button and explore. The two "incomplete" variants hide
     * explore and show an alert with the user or admin description. An empty or unmatched body
     * changes nothing.
     */
    fun executeProfileStatusApiCall() {
        apiService?.userProfileStatus?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.body() != null && response.body()!!.isNotEmpty()) {
                    val status = response.body()
                    if (status.equals(
                            context?.getString(R.string.esp_lib_text_profile_complete),
                            true
                        )
                    ) {
                        isProfileCompleted = true
                        ESP_LIB_NavigationDrawerActivity.fabbt?.visibility = View.VISIBLE;
                        view?.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility =
                            View.VISIBLE
                    }else{
                        if (status.equals(
                                context?.getString(R.string.esp_lib_text_profile_incomplete),
                                true
                            )
                        ) {
                            view?.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility =
                                View.GONE
                            CommonMethods().showAlertProfileMessage(
                                context?.getString(R.string.esp_lib_text_profile_error_heading),
                                context?.getString(R.string.esp_lib_text_profile_error_desc),
                                requireActivity()
                            )
                        } else {
                            if (status.equals(
                                    context?.getString(R.string.esp_lib_text_profile_incomplete_admin),
                                    true
                                )
                            ) {
                                view?.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility =
                                    View.GONE
                                CommonMethods().showAlertProfileMessage(
                                    context?.getString(R.string.esp_lib_text_profile_error_heading),
                                    context?.getString(R.string.esp_lib_text_profile_error_desc_admin),
                                    requireActivity()
                                )
                            }
                        }
                    }
                }

            }

            // When the status cannot be fetched, the button and explore action are shown anyway.
            override fun onFailure(call: Call<String>, t: Throwable) {
                ESP_LIB_NavigationDrawerActivity.fabbt?.visibility = View.VISIBLE;
                view?.findViewById<AppCompatButton>(R.id.btnexplore)?.visibility = View.VISIBLE
            }

        })
    }


    /**
     * Always clears refreshOnUI, but hides the spinners only when both lists hold items, the
     * caller passes 0 records, or the card stack is hidden. On the open title, a list response
     * with records may therefore leave the spinner running until the card response arrives.
     */
    private fun dismissLoader(isLoading: Boolean, root: View, records: Int) {
        refreshOnUI=false
        if((app_actual_list.size > 0&&app_actual_cards_list.size > 0)|| records==0|| root.findViewById<RelativeLayout>(R.id.rlcardstack)?.visibility==View.GONE) {
            root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
            if (!isLoading) {
                root.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
            } else {
                // Only the load-more path clears the isLoading field, which lets the scroll
                // listener request the next page again.
                this.isLoading = false
                root.findViewById<AppCompatTextView>(R.id.txtloadmorecards)?.visibility = View.GONE
                root.findViewById<RelativeLayout>(R.id.load_more_div)?.visibility = View.GONE
            }
        }
    }

    /**
     * Makes sure the global filter exists so its sortBy can be read with !!. It then builds a
     * request with own-applications defaults and empty lists, and takes page number and size from
     * the card or list counters. For example, the second card page sends pageNo 2 and
     * recordPerPage 12.
     */
    private fun createDAO(isCards:Boolean): ESP_LIB_FilterDAO {
        if(ESP_LIB_ESPApplication.getInstance()?.filter==null) {
            ESP_LIB_ESPApplication.getInstance()?.filter = ESP_LIB_FilterDAO()
        }
        val daoESPLIB= ESP_LIB_FilterDAO()
        daoESPLIB.mySpace=false
        daoESPLIB.myApplications=true
        daoESPLIB.sortBy = ESP_LIB_ESPApplication.getInstance()?.filter?.sortBy!!
        daoESPLIB.definationId = ""
        daoESPLIB.applicantId= ""
        daoESPLIB.statuses = ArrayList()
        daoESPLIB.definitionIds=ArrayList()
        daoESPLIB.categoreis=ArrayList()
        if(isCards){
            daoESPLIB.pageNo = PAGE_NO_CARD
            daoESPLIB.recordPerPage=PER_PAGE_CARD_RECORDS
        }else{
            daoESPLIB.pageNo = PAGE_NO
            daoESPLIB.recordPerPage=PER_PAGE_RECORDS
        }
        daoESPLIB.search=searchText
        return daoESPLIB
    }

    /**
     * Created in initializeCards; onCardSwiped reads its topPosition.
     */
    internal var cardManager: CardStackLayoutManager? = null
    /**
     * Feed and filtered results, where isStackCards is false, first have the query stamped onto
     * each item's charSequence. Items are deduplicated except for the feed title, which keeps the
     * full input list.
     */
    fun setCardData(applicationsList: List<ESP_LIB_ApplicationsDAO>, root: View,isStackCards:Boolean,charSequence: CharSequence){
        if(!isStackCards){
            for(ele in applicationsList){
                ele.charSequence=charSequence.toString()
            }
        }
        val detailLIstItems = ArrayList<ESP_LIB_ApplicationsDAO>()
        detailLIstItems.addAll(CommonMethods().removeDuplication(applicationsList))
       // getString throws when the fragment is detached; the catch keeps the deduplicated list in
       // that case.
       try {
           val title = arguments?.getString("title")
           if (title != null) {
               if (title.equals(getString((R.string.esp_lib_text_feed)), true)) {
                   detailLIstItems.clear()
                   detailLIstItems.addAll(applicationsList)
               }
           }
       }catch (e:Exception){
           e.printStackTrace()
       }

        val adapter = RecyclerAdapter(
            detailLIstItems,
            ESP_LIB_MainListCardViewHolder::class,
            object : ESP_LIB_BaseViewHolder.ItemListener() {
                // Opens the detail screen with the clicked item. Items whose type is not the
                // application string also get isComingFromFeedCard.
                override fun onClick(v: View, position: Int) {
                    val intent = Intent(context, ESP_LIB_Main_Detail::class.java)
                    intent.putExtra(
                        ESP_LIB_ApplicationsDAO.BUNDLE_KEY,
                        detailLIstItems.get(position)
                    )
                    if(!detailLIstItems.get(position).type.equals(getString(R.string.esp_lib_text_application),true)) {
                        intent.putExtra(
                            "isComingFromFeedCard",
                            true
                        )
                    }
                    startActivity(intent)
                }
            }
        )
        // Stack cards replace the card view's adapter. Otherwise the items go into the main list
        // with a "N feeds" count from adapter.itemCount, and suppressLayout(true) stops further
        // layout and scroll calls on that RecyclerView.
        if(isStackCards){
            root.findViewById<CardStackView>(R.id.card_stack_view)?.adapter = adapter
        }else{
            try {
                val txtHeading = root.findViewById<AppCompatTextView>(R.id.txtrequestcount)
                    txtHeading?.text=adapter.itemCount.toString()+" "+getString(R.string.esp_lib_text_feeds)
                root.findViewById<RecyclerView>(R.id.rvMainList)?.adapter = adapter
                root.findViewById<RecyclerView>(R.id.rvMainList)?.suppressLayout(true)
            }catch (e:Exception){

            }
        }
    }


    /**
     * Main list adapter; for the first list page the list passed in is app_actual_list. A click
     * opens the detail screen, adding isDrafted when statusId is 1.
     */
    fun setData(applicationsList: List<ESP_LIB_ApplicationsDAO>, root: View) {
        val adapter = RecyclerAdapter(
            applicationsList,
            ESP_LIB_MainListViewHolder::class,
            object : ESP_LIB_BaseViewHolder.ItemListener() {
                override fun onClick(v: View, position: Int) {
                    val intent = Intent(context, ESP_LIB_Main_Detail::class.java)
                    intent.putExtra(
                        ESP_LIB_ApplicationsDAO.BUNDLE_KEY,
                        applicationsList.get(position)
                    )
                    if(applicationsList.get(position).statusId==1){
                        intent.putExtra(
                            "isDrafted",
                            true
                        )
                    }
                    startActivity(intent)
                }
            }
        )
        root.findViewById<RecyclerView>(R.id.rvMainList)?.adapter = adapter
    }


    /**
     * Each call replaces the scroll listener. The bottom is reached when scrollY equals the
     * child's height minus the viewport's height: a 2400 px child in a 1600 px view reaches it at
     * scrollY 800. The next page is requested only when no load is running and IN_LIST_RECORDS is
     * below the total.
     */
    private fun initScrollListener(root: View) {
        root.findViewById<NestedScrollView>(R.id.nestedscrollview)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val view = v.getChildAt(0)
            // the bottom has been reached when scrollY equals the scrollable range
            val diff = view!!.measuredHeight - v.measuredHeight
            if (scrollY == diff) {
                val list = CommonMethods().removeDuplication(app_actual_list)
                if (list.size > 0) {
                    if (!isLoading) {
                        if (IN_LIST_RECORDS < TOTAL_RECORDS_AVAILABLE) {
                            isLoading = true
                            executeDefinitionListApiCall(root, isLoading)
                        }
                    }
                }

            }
        })
    }

    /**
     * A new Filter is returned on every call; performFiltering runs off the main thread and
     * publishResults runs on it. Matching is a case-insensitive substring test on definitionName
     * in the default locale, so "pass" keeps a row named "Passport Renewal". An empty query
     * returns the whole card list.
     */
    fun getFilters(root:View): Filter? {
        return object : Filter() {
            protected override fun performFiltering(charSequence: CharSequence): FilterResults {
                app_actual_cards_list_filtered = app_actual_cards_list!!
                val charString = charSequence.toString()
                if (charString.isEmpty()) {
                    app_actual_cards_list_filtered = app_actual_cards_list!!
                } else {
                    val filteredList = ArrayList<ESP_LIB_ApplicationsDAO>()
                    for (row in app_actual_cards_list_filtered!!) {
                        // match on the definition name, ignoring case
                        if (row.definitionName?.lowercase(
                                Locale.getDefault()
                            )?.contains(charString.lowercase(Locale.getDefault()))!!
                        ) {
                            filteredList.add(row)
                        }
                    }
                    app_actual_cards_list_filtered = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = app_actual_cards_list_filtered
                return filterResults
            }

            protected override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // The filtered items are shown in the main list, not the stack, and carry the
                // query text through setCardData.
                app_actual_cards_list_filtered = filterResults.values as ArrayList<ESP_LIB_ApplicationsDAO>
                setCardData(app_actual_cards_list_filtered, root,false, charSequence
                )
            }
        }
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {
    }

    /**
     * topPosition equals the adapter's item count only once the last card has been swiped. With 12
     * cards, the twelfth swipe makes it 12, which triggers paginate.
     */
    override fun onCardSwiped(direction: Direction?) {
        val position = cardManager?.topPosition
        val adapter = view?.findViewById<CardStackView>(R.id.card_stack_view)?.adapter
        if (position == adapter?.getItemCount()) {
            paginate()
        }
    }

    override fun onCardRewound() {
    }

    /**
     * If more cards exist on the server, the next page is requested in append mode; otherwise the
     * existing adapter is only told to redraw.
     */
    private fun paginate() {
        if (IN_LIST_CARD_RECORDS < TOTAL_CARD_RECORDS_AVAILABLE) {
            stackCardsApiCall(view,true)
        } else {
            view?.findViewById<CardStackView>(R.id.card_stack_view)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onCardCanceled() {

    }

    override fun onCardAppeared(view: View?, position: Int) {

    }

    override fun onCardDisappeared(view: View?, position: Int) {

    }


    /**
     * Delivered on the main thread for as long as the fragment stays registered. "refresh" reloads
     * everything; "filterRefresh" first recolours the filter icon by the tab rule used in
     * onCreateView, then reloads. "deletedraft" asks for confirmation, and "dismiss" acts only on
     * an item found in the current card list by matching both id and type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.CustomEvent?) {
        if(eventclick!!.action.equals("refresh")){
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
            refreshOnUI = true
            if (view != null) {
                refreshList(view!!)
            }
        }else if(eventclick.action.equals("filterRefresh")){
            var filter=false
            if(ESP_LIB_Tabs_Fragment.tabLayout?.selectedTabPosition==1){
                filter=ESP_LIB_FilterScreenActivity.isCloseFilterApplied
            }else{
                filter=ESP_LIB_FilterScreenActivity.isOpenFilterApplied
            }
            if(filter){
               view?.findViewById<ImageView>(R.id.ivfilter)?.setImageResource(R.drawable.esp_lib_drawable_ic_filter_green)
            }else{
                view?.findViewById<ImageView>(R.id.ivfilter)?.setImageResource(R.drawable.esp_lib_drawable_ic_filter_gray)
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
            refreshOnUI = true
            if (view != null) {
                refreshList(view!!)
            }
        }else if(eventclick.action.equals("deletedraft")){
            if (view != null) {
                popUpDialog(
                    view!!,
                    eventclick.dao as ESP_LIB_ApplicationsDAO
                )
            }
        }else if(eventclick.action.equals("dismiss")){
            val item = eventclick.dao as ESP_LIB_ApplicationsDAO
            if (view != null && app_actual_cards_list.any { it.id == item.id && it.type == item.type }) {
                executeDismissApiCall(item)
            }
        }

    }


    /**
     * Feed-type items send their parentApplicationId in place of their own id. On success the
     * loader is hidden and the top card is swiped out of the stack; on failure an error is shown
     * only while the fragment is attached.
     */
    private fun executeDismissApiCall(item: ESP_LIB_ApplicationsDAO) {
        requireView().findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE;
        var id=item.id
        if(item.type.equals(getString(R.string.esp_lib_text_feed),true)){
            id=item.parentApplicationId
        }
        apiService?.getdismissApplication(id!!,item.type)?.enqueue(object : Callback<Any?> {
            override fun onResponse(
                call: Call<Any?>,
                response: Response<Any?>
            ) {
                view?.findViewById<View>(R.id.loadingView)?.visibility = View.GONE;
                if (view != null) {
                    view!!.findViewById<CardStackView>(R.id.card_stack_view)?.swipe()
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                view?.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
                if (isAdded) {
                    CommonMethods().messageBox(getString((R.string.esp_lib_text_some_thing_went_wrong)), requireActivity())
                }
            }
        })

    }


    /**
     * The shared ispopUpDialogShowing flag blocks a second dialog, and each of the three buttons
     * resets it. The labels are swapped: btcancel reads "yes, delete" and performs the deletion,
     * while btaction reads "no" and only closes the dialog.
     */
    fun popUpDialog(v: View, applicationDAOESPLIB: ESP_LIB_ApplicationsDAO) {
        if(!ispopUpDialogShowing) {
            ispopUpDialogShowing = true
            val deleteDraftDialog = CommonMethods().popUpDialog(
                v, requireContext(),
                getString(R.string.esp_lib_text_delete) +" "+ pref?.getlabels()?.application,
                getString(R.string.esp_lib_text_areyousure) + " \"" + applicationDAOESPLIB.definitionName + "\" " + pref?.getlabels()?.application + "?"
            )

            val btcancel = deleteDraftDialog?.findViewById<Button>(R.id.btcancel)
            btcancel?.text = getString(R.string.esp_lib_text_yesdelete)
            val btaction = deleteDraftDialog?.findViewById<Button>(R.id.btaction)
            btaction?.text = getString(R.string.esp_lib_text_no)

            val ivcross = deleteDraftDialog?.findViewById<ImageView>(R.id.ivcross)

            btaction?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ispopUpDialogShowing = false
                    deleteDraftDialog?.dismiss()
                }
            })
            ivcross?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ispopUpDialogShowing = false
                    deleteDraftDialog?.dismiss()
                }
            })

            btcancel?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ispopUpDialogShowing = false
                    deleteDraftDialog?.dismiss()
                    executeDeleteDraftedApiCall(applicationDAOESPLIB.id!!)
                }

            })
        }
    }



    /**
     * Shows the full-screen loader; a successful delete reloads both lists through refreshList,
     * whose list response hides the loader again. A failure hides the loader and shows an error.
     */
    private fun executeDeleteDraftedApiCall(id:Int) {
        requireView().findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE;
        apiService?.deleteApplication(id)?.enqueue(object : Callback<Any?> {
            override fun onResponse(
                call: Call<Any?>,
                response: Response<Any?>
            ) {
                (view)?.let { refreshList(it) }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                requireView().findViewById<View>(R.id.loadingView)?.visibility = View.GONE
                CommonMethods().messageBox(getString((R.string.esp_lib_text_some_thing_went_wrong)), requireActivity())
            }
        })

    }

    /**
     * onStart runs each time the fragment becomes visible, so registration is checked first to
     * avoid registering twice. Unregistration happens only in onDestroy, so events are also
     * handled while the fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        isShowingActivity=false
    }

    override fun onResume() {
        super.onResume()
        isShowingActivity=true
    }

    /**
     * Unregisters from EventBus and cancels the paged list and card calls. The feed, dismiss,
     * delete and profile requests are not tracked here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        getUserAssigned?.cancel()
        getUserApplicationsV4_call?.cancel()
    }

}
