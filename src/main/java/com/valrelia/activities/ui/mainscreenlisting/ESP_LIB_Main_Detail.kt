/*
 * Shows one application record, or the blank form used to start, resubmit or finish a draft of
 * one, and sends the result to the server. onCreate reads the launch flags and payload, then
 * loadApplicationDetail chooses a Retrofit request: currencies first if none are cached, then the
 * add-form, submittal or detail call. Each response fills formFields and actual_response, which
 * drive the form list, the stage list, the summary card and the request built by submitCall. Other
 * screens reach it through EventBus events that trigger revalidation, recalculation, a reload or a
 * picker, and picker results return through onActivityResult into fieldToBeUpdated.
 */
package com.valrelia.activities.ui.mainscreenlisting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.activities.ESP_LIB_ActivityStageDetails
import com.valrelia.activities.ESP_LIB_ChooseLookUpOption
import com.valrelia.activities.ESP_LIB_CloseRequest
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.common.ESP_LIB_RealPathUtil
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.formdata.GenerateFormObject
import com.valrelia.models.ESP_LIB_FilterDAO
import com.valrelia.models.ESP_LIB_SummaryDAO
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO
import com.valrelia.models.chat.ESP_LIB_CommentsCardDAO
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO
import com.valrelia.models.form.ESP_LIB_CardValuesDAO
import com.valrelia.models.form.ESP_LIB_CurrencyDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldsCardsDAO
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesDAO
import com.valrelia.models.form.ESP_LIB_LinkApplicationsDAO
import com.valrelia.models.form.ESP_LIB_LookUpDAO
import com.valrelia.models.form.ESP_LIB_SubmittalApplicationsDAO
import com.valrelia.submissions.ESP_LIB_SubmissionCardDetails
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder
import com.valrelia.viewholders.ESP_LIB_CardItemsViewHolder
import com.valrelia.viewholders.ESP_LIB_SectionViewHolder
import com.valrelia.viewholders.ESP_LIB_StagesViewHolder
import com.valrelia.viewholders.ESP_LIB_SubmissionsViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.data.applicants.ESP_LIB_CalculatedMappedFieldsDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_Main_Detail : ESP_LIB_BaseActivity() {
    /**
     * Request code checked in onActivityResult to find the file picker's result. The result is
     * then uploaded to fieldToBeUpdated.
     */
    private val REQUEST_CHOOSER = 1
    /**
     * Request code used when starting the look-up option chooser; onActivityResult matches it to
     * copy the chosen value into fieldToBeUpdated.
     */
    private val REQUEST_LOOKUP = 2
    /**
     * Launch flag read in initailize; a draft opens with the form expanded and routes Back through
     * the save-draft dialog.
     */
    var isDrafted = false
    /**
     * True when the intent carries a definition rather than an application, so the empty form for
     * that definition is fetched instead of a saved record.
     */
    var isAddApplication = false
    var apiService: ESP_LIB_APIs? = null
    var pref: ESP_LIB_SharedPreference? = null
    var TAG: String = javaClass.simpleName
    var isResubmit = false
    var formDataAdapter: RecyclerAdapter<ESP_LIB_DynamicFormSectionDAO>? = null
    /**
     * Form sections in use on this screen. They are rebuilt on every load and read again by
     * submit, validation, calculated-field requests and clone-card removal.
     */
    var formFields: ArrayList<ESP_LIB_DynamicFormSectionDAO> = ArrayList()
    var espLibDefinationsdao: ESP_LIB_DefinationsDAO? = null
    /**
     * The stage list is filled only while this is true, and populateStagesData also resets it to
     * true.
     */
    var isComingfromAssessor = true
    var isSubApplications = false
    var mApplication: ESP_LIB_ApplicationsDAO? = null
    var commentsadapter: RecyclerAdapter<ESP_LIB_CommentsCardDAO>? = null
    var submissionAdapter: RecyclerAdapter<ESP_LIB_ApplicationsDAO>? = null
    var linkApplicationsDAO: ESP_LIB_LinkApplicationsDAO? = null
    /**
     * Submission rows shown under a submittal. The list object is kept and refilled on reload, and
     * a new adapter is built over it each time.
     */
    var submmisonDataList = ArrayList<ESP_LIB_ApplicationsDAO>()
    /**
     * Last detail or add-form response as received. It is the base for the submission payload, is
     * passed to the stage and link detail screens, and every stage keeps a reference to it.
     */
    var actual_response: ESP_LIB_DynamicResponseDAO? = null
    /**
     * Field whose picker or chooser is open. It is set when the field is tapped and read when the
     * result comes back in onActivityResult.
     */
    var fieldToBeUpdated: ESP_LIB_DynamicFormSectionFieldDAO? = null
    var isComingFromFeedCard = false
    /**
     * Stages that are not links, in server order. Stage clicks and the "reOpenStage" event index
     * into this list, so it must match what the stage adapter shows.
     */
    val tempStagesArray = ArrayList<ESP_LIB_DynamicStagesDAO>()
    val commentsList : ArrayList<ESP_LIB_CommentsCardDAO> = ArrayList()


    /**
     * Last tapped stage row and its index. These are static so a later event can reopen the same
     * stage; -1 means none. onDestroy clears both.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        var stageClickView: View? = null
        var stageClickPosition: Int = -1


    }

    /**
     * Order matters: initailize must run first because it reads the launch flags and creates
     * apiService, and both are used by the payload checks and by loadApplicationDetail below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarColor(true)
        setContentView(R.layout.esp_lib_activity_main_detail)
        initailize()
        getBContext()?.let { askForPermissions(it) }
        // A definition extra means this is the add flow. Otherwise the application extra gives the
        // record whose detail is loaded.
        if (intent.getSerializableExtra(ESP_LIB_DefinationsDAO.BUNDLE_KEY)!=null){
            espLibDefinationsdao = intent.getSerializableExtra(ESP_LIB_DefinationsDAO.BUNDLE_KEY)as ESP_LIB_DefinationsDAO
        }else{
            mApplication = intent.getSerializableExtra(ESP_LIB_ApplicationsDAO.BUNDLE_KEY)as ESP_LIB_ApplicationsDAO?

        }
        if (isAddApplication) {
            // A definition with parent information shows the parent's title and description. A
            // plain definition shows its own name and description.
            if (espLibDefinationsdao?.parentApplicationInfo != null) {
                findViewById<AppCompatTextView>(R.id.definitionDescription).text = espLibDefinationsdao?.parentApplicationInfo?.descriptionFieldValue
                findViewById<AppCompatTextView>(R.id.definitionNameTitle).text = espLibDefinationsdao?.parentApplicationInfo?.titleFieldValue
            } else {
                findViewById<AppCompatTextView>(R.id.definitionDescription).text = espLibDefinationsdao?.description
                findViewById<AppCompatTextView>(R.id.definitionNameTitle).text = espLibDefinationsdao?.name
            }
        }

        loadApplicationDetail()

        // Tapping the header collapses or expands the form list, together with its divider and
        // arrow. The shadow background is used only while the list is collapsed.
        findViewById<RelativeLayout>(R.id.rldetailrow).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.recyclerViewFormdata).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.ivdetailarrow).setImageResource(R.drawable.esp_lib_drawable_ic_arrow_down)
                findViewById<RelativeLayout>(R.id.rldetailrow).setBackgroundResource(R.drawable.esp_lib_drawable_shadow)
                findViewById<RecyclerView>(R.id.recyclerViewFormdata).visibility = View.GONE
                findViewById<View>(R.id.dividerdetail).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rldetailrow).setBackgroundResource(0)
                findViewById<ImageView>(R.id.ivdetailarrow).setImageResource(R.drawable.esp_lib_drawable_ic_arrow_up)
                findViewById<RecyclerView>(R.id.recyclerViewFormdata).visibility = View.VISIBLE
                findViewById<View>(R.id.dividerdetail).visibility = View.VISIBLE
            }
        }

        // Submits for real. The save-draft path calls submitCall(true) from popUpDialog.
        findViewById<AppCompatButton>(R.id.submit_btn).setOnClickListener {
            submitCall(false)
        }

        findViewById<AppCompatButton>(R.id.addsub_btn).setOnClickListener {
            addSubmissionRequest()
        }

        // Pull-to-refresh repeats the whole load chain. dismissLoader turns off the refresh
        // spinner when a request ends.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            loadApplicationDetail()
        }

        findViewById<ImageView>(R.id.ivsubmissionoptions).setOnClickListener { view ->
            getBContext()?.let { showSubmissionMenu(view, it) }
        }
        // Opens the link-submission detail with the raw response and the link counts fetched by
        // executeLinkApplicationInfApiCall; the second extra is null if that call has not
        // finished.
        findViewById<LinearLayout>(R.id.lllinkcarddetail).setOnClickListener {
            val intent = Intent(this, ESP_LIB_SubmissionCardDetails::class.java)
            intent.putExtra("actualResponseJson", actual_response)
            intent.putExtra("linkApplicationsDAO", linkApplicationsDAO)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivrighticon).setOnClickListener {
            showDismissMenu(it, getBContext()!!)
        }
    }

    /**
     * Reads the launch flags, sets up the toolbar and the submission list, and switches the layout
     * between form entry and record view.
     */
    private fun initailize() {
        apiService = compRoot?.getService(this)
        pref = ESP_LIB_SharedPreference(this)
        setSupportActionBar(findViewById(R.id.gradienttoolbar) as Toolbar?)
        supportActionBar?.title = ""
        findViewById<ImageButton>(R.id.ibToolbarBack).setOnClickListener {
            onBackPressed()
        }
        isDrafted = intent.getBooleanExtra("isDrafted", false)
        isResubmit = intent.getBooleanExtra("isResubmit", false)
        isAddApplication = intent.getBooleanExtra("isAddApplication", false)
        isComingFromFeedCard = intent.getBooleanExtra("isComingFromFeedCard", false)
        isSubApplications = intent.getBooleanExtra("isSubApplications", false)
        val commonMethods = CommonMethods()
        val themeColor = commonMethods.getthemeColor(getBContext()!!)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeColors(themeColor, themeColor, themeColor)
        findViewById<RecyclerView>(R.id.submission_app_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.submission_app_list).setLayoutManager(LinearLayoutManager(getBContext(), RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.submission_app_list).setItemAnimator(DefaultItemAnimator())
        // Add, draft and resubmit show the form open without the summary card. Resubmit reuses
        // that layout with a details heading and a resubmit button label.
        if (isAddApplication || isDrafted || isResubmit) {
            findViewById<AppCompatTextView>(R.id.toolbarheading).text = getString(R.string.esp_lib_text_add) + " " + pref?.getlabels()?.application
            findViewById<View>(R.id.topcardviewdetail).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltopcardview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewFormdata).visibility = View.VISIBLE
            findViewById<View>(R.id.divider).visibility = View.VISIBLE
            if (isResubmit) {
                findViewById<AppCompatTextView>(R.id.toolbarheading).text = "${pref?.getlabels()?.application} ${getString(R.string.esp_lib_text_details)}"
                findViewById<AppCompatButton>(R.id.submit_btn).text = getString(R.string.esp_lib_text_resubmit)
            }
        } else {
            // Record view shows the summary card and keeps the form collapsed until the header row
            // is tapped.
            if (isSubApplications) {
                findViewById<AppCompatTextView>(R.id.toolbarheading).text = getString(R.string.esp_lib_text_submissiondetails)
                findViewById<AppCompatTextView>(R.id.txtdetailrowtext).text = getString(R.string.esp_lib_text_submissiondetails)
            } else {
                findViewById<AppCompatTextView>(R.id.toolbarheading).text = pref?.getlabels()?.application + " " + getString(R.string.esp_lib_text_details)
                findViewById<AppCompatTextView>(R.id.txtdetailrowtext).text = "${pref?.getlabels()?.application} ${getString(R.string.esp_lib_text_details)}"
            }
            findViewById<View>(R.id.topcardviewdetail).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lltopcardview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewFormdata).visibility = View.GONE
            findViewById<View>(R.id.divider).visibility = View.GONE
        }

    }

    /**
     * Currencies are loaded first only when the cached list is empty; executeCurrencyApiCall then
     * repeats the same branch choice after saving them. Flag precedence is add form, then
     * feed-card submittal, then the plain detail.
     */
    private fun loadApplicationDetail() {
        if (pref?.currencies_2?.isEmpty()!!) {
            executeCurrencyApiCall()
        } else {
            if (isAddApplication) {
                executeAddApplicationCall()
            } else {
                if (isComingFromFeedCard) {
                    executeSubmittalApiCall()
                } else {
                    executeDetailApiCall()
                }
            }
        }
    }

    /**
     * Builds a new adapter over the list it is given each time. validateFields reads that
     * adapter's items, so it has to run after this call.
     */
    fun setMainFormData(dynamicFormSectionDAOList: ArrayList<ESP_LIB_DynamicFormSectionDAO>) {
        formDataAdapter = RecyclerAdapter<ESP_LIB_DynamicFormSectionDAO>(dynamicFormSectionDAOList, ESP_LIB_SectionViewHolder::class, object : ESP_LIB_BaseViewHolder.ItemListener() {})
        findViewById<RecyclerView>(R.id.recyclerViewFormdata).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerViewFormdata).setLayoutManager(LinearLayoutManager(getBContext(), RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recyclerViewFormdata).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.recyclerViewFormdata)?.adapter = formDataAdapter
    }

    fun setStageData(stagesList: ArrayList<ESP_LIB_DynamicStagesDAO>) {
        // Rows whose type is link, compared case-insensitively, ignore taps. Other rows record
        // their position and view in the companion fields and open the stage detail with the row's
        // current status text.
        val adapter: RecyclerAdapter<ESP_LIB_DynamicStagesDAO> = RecyclerAdapter(stagesList, ESP_LIB_StagesViewHolder::class, object : ESP_LIB_BaseViewHolder.ItemListener() {
            override fun onClick(v: View, position: Int) {
                if (!(stagesList[position].type.equals(ESP_LIB_Enums.link.toString(), true))) {
                    stageClickPosition = position
                    stageClickView = v
                    val intent = Intent(getBContext(), ESP_LIB_ActivityStageDetails::class.java)
                    intent.putExtra("dynamicStagesDAO", stagesList[position])
                    intent.putExtra("actualResponseJson", actual_response)
                    intent.putExtra("status", v.findViewById<AppCompatTextView>(R.id.txtstatus).text)
                    startActivity(intent)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvStagesRecycler).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvStagesRecycler).setLayoutManager(LinearLayoutManager(getBContext(), RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.rvStagesRecycler).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.rvStagesRecycler)?.adapter = adapter
    }

    /**
     * Shows the loader and leaves it on after success, so the next call in the chain can dismiss
     * it. Only a missing body or a failure stops the chain here.
     */
    private fun executeCurrencyApiCall() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        apiService?.currency?.enqueue(object : Callback<List<ESP_LIB_CurrencyDAO>> {
            override fun onResponse(call: Call<List<ESP_LIB_CurrencyDAO>>, response: Response<List<ESP_LIB_CurrencyDAO>>) {
                if (response.body() != null) {
                    // Caches the currencies so later loads skip this request.
                    response.body()?.let { pref?.saveCurrencies(it) }
                    if (isAddApplication) {
                        executeAddApplicationCall()
                    } else {
                        if (isComingFromFeedCard) {
                            executeSubmittalApiCall()
                        } else {
                            executeDetailApiCall()
                        }
                    }
                } else {
                    dismissLoader()
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            }

            override fun onFailure(call: Call<List<ESP_LIB_CurrencyDAO>>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }

    /**
     * Fetches the blank form for espLibDefinationsdao, together with the definition values held by
     * the application object.
     */
    private fun executeAddApplicationCall() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        var call: Call<ESP_LIB_DynamicResponseDAO>? = null
        // The parent id comes from the parent information when present, otherwise from
        // parentApplicationId. For example, a parent id of 42 selects the parent-aware endpoint,
        // and 0 selects the plain one.
        val parentId = if (espLibDefinationsdao?.parentApplicationInfo != null) {
            espLibDefinationsdao?.parentApplicationInfo!!.applicationId
        } else {
            espLibDefinationsdao?.parentApplicationId!!

        }
        val values: ArrayList<ESP_LIB_FilterDAO.FieldValues>? = ESP_LIB_ESPApplication.instance?.definitionsValues
        if (parentId > 0) {
            call = apiService?.getWithValuesParentId(espLibDefinationsdao?.id, parentId, values)


        } else {
            call = apiService?.getWithValues(espLibDefinationsdao?.id, values)

        }
        call?.enqueue(object : Callback<ESP_LIB_DynamicResponseDAO> {
            override fun onResponse(call: Call<ESP_LIB_DynamicResponseDAO>, response: Response<ESP_LIB_DynamicResponseDAO>) {
                dismissLoader()
                if (response.body() != null) {
                    actual_response = response.body()
                    // false is passed as the second argument here, which is the opposite of the
                    // record-view path in executeDetailApiCall.
                    formFields = GenerateFormObject.formFields(response.body()?.form, false, response.body()?.sectionValues)
                    setMainFormData(formFields)
                    // Sets the submit button state from the required fields right after the new
                    // adapter exists.
                    validateFields()
                } else {
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            }

            override fun onFailure(call: Call<ESP_LIB_DynamicResponseDAO>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }

    /**
     * Builds the request from actual_response and the current formFields. If no body can be
     * produced, nothing is sent and the error box is shown.
     */
    private fun submitCall(isDrafted: Boolean) {
        val dynamicResponseDAO: ESP_LIB_DynamicResponseDAO? = GenerateFormObject.getSubmissionFormData(actual_response, formFields)
        if (dynamicResponseDAO != null) {
            executeSubmitDataApiCall(dynamicResponseDAO, isDrafted)
        } else CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
    }

    /**
     * Sends the form as a draft or as a final submission. The call returns an Int body.
     */
    fun executeSubmitDataApiCall(post: ESP_LIB_DynamicResponseDAO, isDrafted: Boolean) {
        // A resubmission goes out with applicationId 0 instead of the old record's id.
        if (isResubmit) post.applicationId = 0
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        var call: Call<Int>? = null
        if (isDrafted) {
            call = apiService?.draftApplication(post)
        } else {
            call = apiService?.submitApplication(post)
        }
        call?.enqueue(object : Callback<Int> {
            override fun onResponse(call: Call<Int>, response: Response<Int>) {
                dismissLoader()
                // a 409 carries no body, so it is checked before the body
                if (response.code() == 409) {
                    getBContext()?.let { CommonMethods().showAlertMessage("", getString(R.string.esp_lib_text_closingdatepassed), it) }
                } else if (response.body() != null) {
                    // A successful non-draft submit started as a top-level screen (no isAllowBack,
                    // not a library component) restarts the task at the navigation drawer. Other
                    // cases post refresh and isgoback events so the screens below update, then
                    // finish this one.
                    if (response.isSuccessful) {
                        if (!intent.getBooleanExtra("isAllowBack", false) && !isDrafted && !ESP_LIB_ESPApplication.instance?.isLibraryComponent!!) {
                            // makeRestartActivityTask clears the task, so the user cannot go Back
                            // into this form after it is submitted.
                            val intent = Intent.makeRestartActivityTask(Intent(getBContext(), ESP_LIB_NavigationDrawerActivity::class.java).component)
                            startActivity(intent)
                        } else {
                            EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                            EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "isgoback"))
                            finish()
                        }
                    } else {
                        CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                    }
                } else {
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            }

            override fun onFailure(call: Call<Int>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }

    /**
     * Loads a saved record. The resubmit flag is sent with the request.
     */
    private fun executeDetailApiCall() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        apiService?.getApplicationDetailv3(mApplication?.id.toString(), isResubmit, false)?.enqueue(object : Callback<ESP_LIB_DynamicResponseDAO> {
            override fun onResponse(call: Call<ESP_LIB_DynamicResponseDAO>, response: Response<ESP_LIB_DynamicResponseDAO>) {
                if (response.body()!=null){
                    actual_response = response.body()
                    // Becomes true only when the screen is neither a draft nor a resubmission.
                    // That value goes to formFields and decides below whether submit and
                    // validation are set up or the collapsible header is shown.
                    var isEditable = false
                    if (!isDrafted && !isResubmit) {
                        findViewById<ImageView>(R.id.ivrighticon).visibility = View.GONE
                        isEditable = true
                    }
                    formFields = GenerateFormObject.formFields(response.body()?.form, isEditable, response.body()?.sectionValues)

                    // Submission-request records keep only fields with a real value: for values
                    // "A", "" and "-", only "A" stays. Other record types keep every field. Each
                    // card's list is replaced in place.
                    formFields.forEach { section->
                        section.fieldsCardsList?.forEach { sectionCard->
                            val fieldValues = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()
                            sectionCard.fields?.forEach { dynamicFormSectionFieldDAO ->
                                if (response.body()?.type.equals(getString(R.string.esp_lib_text_submission_request), true)) {
                                    if (dynamicFormSectionFieldDAO.value != null && dynamicFormSectionFieldDAO.value?.length != 0 && !dynamicFormSectionFieldDAO.value.equals("-")) fieldValues.add(dynamicFormSectionFieldDAO)
                                } else {
                                    fieldValues.add(dynamicFormSectionFieldDAO)
                                }
                            }
                            sectionCard.fields = fieldValues
                            // For each card that has a trigger field, a calculated-values request
                            // is started when isEditable is false.
                            val tragerField = sectionCard.fields?.find { it.isTigger == true }
                            if (tragerField != null && !isEditable) executeMappedAndCalculatedFields()
                        }
                    }
                    // Permissions decide whether the close-request spinner appears. An empty or
                    // missing list hides it.
                    if (response.body()?.permissions!=null && !response.body()?.permissions!!.isEmpty()){
                        setCloseRequestSpinner(response.body()?.permissions!!)
                    }else{
                        findViewById<LinearLayout>(R.id.llcloserequestspinner).visibility = View.GONE
                    }

                    // Stages are shown only in record view, not while adding, drafting or
                    // resubmitting.
                    if (!isAddApplication && !isDrafted && !isResubmit && isComingfromAssessor) populateStagesData(response.body()?.stages)
                    populateDetailTopCardData(response.body()?.summary)
                    setMainFormData(formFields)
                    // When isEditable is false, the definition texts are filled, the submit button
                    // shown and validated, and the background set to white. Otherwise only the
                    // collapsible header row is revealed.
                    if (!isEditable) {
                        findViewById<AppCompatTextView>(R.id.definitionDescription).text = response.body()?.description
                        findViewById<AppCompatTextView>(R.id.definitionNameTitle).text = response.body()?.name
                        findViewById<AppCompatButton>(R.id.submit_btn).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.parentLayout).setBackgroundColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_white))
                        validateFields()
                    } else {
                        findViewById<RelativeLayout>(R.id.rldetailrow).visibility = View.VISIBLE
                    }
                    // For records with a link definition, the loader stays up until the link-info
                    // call finishes, because that callback dismisses it. The link card replaces
                    // the submission row only when the header row is visible.
                    if (CommonMethods().hasLinkDefinitionId(response.body())) {
                        executeLinkApplicationInfApiCall("${mApplication?.id}")
                        if (findViewById<RelativeLayout>(R.id.rldetailrow).visibility == View.VISIBLE) {
                            findViewById<View>(R.id.rlsubmissionrow).visibility = View.GONE
                            findViewById<View>(R.id.linkcard).visibility = View.VISIBLE
                        }
                    } else {
                        dismissLoader()
                    }
                }
                else {
                    dismissLoader()
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            }

            override fun onFailure(call: Call<ESP_LIB_DynamicResponseDAO>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }


    /**
     * Works out whether the stage heading shows, then fills tempStagesArray with the non-link
     * stages for the stage list.
     */
    private fun populateStagesData(stages: List<ESP_LIB_DynamicStagesDAO>?) {
        if (pref!!.selectedUserRole.equals(ESP_LIB_Enums.assessor.toString())) {
            isComingfromAssessor = true
        }
        if (!isComingfromAssessor) {
            // For an applicant, the stage heading shows only when stage visibility is all,
            // allwithfeedback or current, ignoring case.
            if (actual_response?.stageVisibilityApplicant.equals(ESP_LIB_Enums.all.toString(), true) || actual_response?.stageVisibilityApplicant.equals(ESP_LIB_Enums.allwithfeedback.toString(), true) || actual_response?.stageVisibilityApplicant.equals(ESP_LIB_Enums.current.toString(), true)
            ) {
                isComingfromAssessor = true
                findViewById<AppCompatTextView>(R.id.txtapprovalStages).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.txtapprovalStages).visibility = View.GONE
            }
        } else {
            isComingfromAssessor = true
            findViewById<AppCompatTextView>(R.id.txtapprovalStages).visibility = View.VISIBLE
        }

        // Cleared first so a reload does not add the stages a second time.
        tempStagesArray.clear()
        stages?.forEachIndexed { index, stageDAO ->
            if (actual_response?.permissions != null && actual_response?.stages != null && actual_response?.permissions!!.contains(getString(R.string.esp_lib_text_reassign))) {
                actual_response?.stages!!.get(index).reassign = true
            }
            if (!stageDAO.type.equals(getString(R.string.esp_lib_text_link), true)) {
                tempStagesArray.add(stageDAO)
            }
            // Every stage, link stages included, gets the flags and the same tempStagesArray
            // object. That list is still filling during the loop, but because it is shared each
            // stage ends up seeing the full filtered list.
            stageDAO.comingfromAssessor = isComingfromAssessor
            stageDAO.actual_response = actual_response
            stageDAO.actual_list = tempStagesArray
        }
        // If no non-link stage is left, the heading is hidden and no adapter is set.
        if (tempStagesArray.size > 0) {
            setStageData(tempStagesArray)
        } else {
            findViewById<AppCompatTextView>(R.id.txtapprovalStages).visibility = View.GONE
        }


    }

    /**
     * Fetches link-submission counts for the record and decides whether the stop-submissions menu
     * is offered. It dismisses the loader on both outcomes.
     */
    private fun executeLinkApplicationInfApiCall(id: String) {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        apiService?.GetLinkApplicationInfo(id)?.enqueue(object : Callback<ESP_LIB_LinkApplicationsDAO> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<ESP_LIB_LinkApplicationsDAO>, response: Response<ESP_LIB_LinkApplicationsDAO>) {
                if (response.body() != null) {
                    linkApplicationsDAO = response.body()
                    // The total is the sum of the three counts. For example, 2 pending, 3 accepted
                    // and 1 rejected shows 6.
                    val alllinks = linkApplicationsDAO?.pendingLinkApplications!! + linkApplicationsDAO?.acceptedLinkApplications!! + linkApplicationsDAO?.rejectedLinkApplications!!
                    findViewById<AppCompatTextView>(R.id.txtallvalue).text = alllinks.toString()
                    findViewById<AppCompatTextView>(R.id.txtpendingvalue).text = linkApplicationsDAO?.pendingLinkApplications.toString()
                    findViewById<AppCompatTextView>(R.id.txtacceptedvalue).text = linkApplicationsDAO?.acceptedLinkApplications.toString()
                    findViewById<AppCompatTextView>(R.id.txtrejectedvalue).text = linkApplicationsDAO?.rejectedLinkApplications.toString()
                    // When submissions are still allowed, the options icon offers stopping them.
                    // Otherwise the icon is hidden and a stopped notice is shown.
                    if (linkApplicationsDAO!!.isSubmissionAllowed) findViewById<ImageView>(R.id.ivsubmissionoptions).visibility = View.VISIBLE else {
                        findViewById<AppCompatTextView>(R.id.submissionallowedtext).text = getString(R.string.esp_lib_text_submissionsstopped)
                        findViewById<ImageView>(R.id.ivsubmissionoptions).visibility = View.GONE
                    }
                } else {
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
                dismissLoader()
            }

            override fun onFailure(call: Call<ESP_LIB_LinkApplicationsDAO>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }

    /**
     * Loads a submittal opened from a feed card, together with the user's own submissions under
     * it.
     */
    private fun executeSubmittalApiCall() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        apiService?.getSubmittalForm(mApplication?.id, mApplication?.parentApplicationId)?.enqueue(object : Callback<ESP_LIB_SubmittalApplicationsDAO> {
            override fun onResponse(call: Call<ESP_LIB_SubmittalApplicationsDAO>, response: Response<ESP_LIB_SubmittalApplicationsDAO>) {
                if (response.body() != null) {
                    // Values present means a full form built with true. No values means only the
                    // field cards are built from the sections.
                    formFields = if (response.body()?.sectionValues!=null && response.body()?.sectionValues?.isNotEmpty()!!){
                        GenerateFormObject.formFields(response.body()?.form, true, response.body()?.sectionValues)
                    }else{
                        GenerateFormObject.getOnlyFieldsCards(response.body()?.form?.sections,response.body()?.sectionValues,getBContext()!!)
                    }
                    // Keeps only fields that have a value, using the same rule as submission
                    // requests in the detail load.
                    formFields.forEach { section ->
                        section.fieldsCardsList?.forEach { sectionDetail ->
                            val fieldValues = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()
                            sectionDetail.fields?.forEach { dynamicFormSectionFieldDAO ->
                                if (dynamicFormSectionFieldDAO.value != null && dynamicFormSectionFieldDAO.value?.length != 0 && !dynamicFormSectionFieldDAO.value.equals("-")) fieldValues.add(dynamicFormSectionFieldDAO)
                            }
                            sectionDetail.fields = fieldValues
                        }
                    }
                    findViewById<RelativeLayout>(R.id.rldetailrow).visibility = View.VISIBLE
                    populateDetailTopCardData(response.body()?.applicationCard?.summary)
                    setMainFormData(formFields)
                    // A submittal that is not dismissed gets the vertical-dots icon, which opens
                    // the dismiss menu.
                    if (!response.body()?.isDismissed!!) {
                        findViewById<ImageView>(R.id.ivrighticon).setImageResource(R.drawable.esp_lib_drawable_ic_vertical_dots)
                        findViewById<ImageView>(R.id.ivrighticon).visibility = View.VISIBLE
                    }
                    findViewById<View>(R.id.rlsubmissionrow).visibility = View.VISIBLE
                    if (response.body()?.mySubmissions != null) {
                        // The old adapter is notified of the emptied list before it is refilled,
                        // and setSubmissionData then attaches a new adapter to it.
                        submmisonDataList.clear()
                        submissionAdapter?.notifyDataSetChanged()
                        submmisonDataList.addAll(response.body()?.mySubmissions!!)
                        // The heading shows own submissions out of the card's total, for example
                        // "Submissions (2/5)".
                        findViewById<AppCompatTextView>(R.id.txtsubmissions).text = getString(R.string.esp_lib_text_submissions) + " (" + submmisonDataList.size + "/" + response.body()?.applicationCard?.numberOfSubmissions + ")"
                        setSubmissionData()
                        showSubmissionList()
                    }
                    // without multiple submissions the add button goes once something was submitted
                    if ((response.body()!!.isMultipleSubmissionsAllowed || response.body()?.mySubmissions == null || response.body()?.mySubmissions!!.size != 0) && !response.body()!!.isMultipleSubmissionsAllowed) {
                        if (response.body()?.mySubmissions?.isNotEmpty() == true) {
                            findViewById<AppCompatButton>(R.id.addsub_btn).visibility = View.GONE
                        }
                    } else {
                        findViewById<AppCompatButton>(R.id.addsub_btn).visibility = View.VISIBLE
                    }
                    dismissLoader()
                } else {
                    dismissLoader()
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            }

            override fun onFailure(call: Call<ESP_LIB_SubmittalApplicationsDAO>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }

    /**
     * Saves whether a link definition still accepts submissions. On success the loader is left on,
     * because the reload it starts will dismiss it, and a refresh event updates the other screens.
     */
    fun executePostLinkDefinitionApiCall(definitionId: Int, isallowsubmission: Boolean) {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        apiService?.saveLinkApplicationInfo(definitionId, isallowsubmission)?.enqueue(object : Callback<ESP_LIB_LinkApplicationsDAO> {
            override fun onResponse(call: Call<ESP_LIB_LinkApplicationsDAO>, response: Response<ESP_LIB_LinkApplicationsDAO>) {
                if (response.isSuccessful) {
                    findViewById<ImageView>(R.id.ivsubmissionoptions).visibility = View.GONE
                    loadApplicationDetail()
                    EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                } else {
                    dismissLoader()
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            }

            override fun onFailure(call: Call<ESP_LIB_LinkApplicationsDAO>, t: Throwable) {
                dismissLoader()
                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
            }
        })
    }

    /**
     * Dismisses the feed item under the parent application. Any response, whatever its status
     * code, hides the loader and the dots icon and posts a refresh.
     */
    fun executeDismissFeedStages() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        try {
            apiService?.getdismissApplication(mApplication?.parentApplicationId, getString(R.string.esp_lib_text_feed))?.enqueue(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivrighticon).visibility = View.GONE
                    EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                }

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            })
        } catch (e: Exception) {
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
        }
    }

    /**
     * Sends the current form values to get server-computed values. If the payload cannot be built
     * it returns before showing the loader.
     */
    fun executeMappedAndCalculatedFields() {
        val formdata = GenerateFormObject.getSubmissionFormData(actual_response, formFields) ?: return
        // While this request runs, the loader uses a padded sub_loader animation. Each exit path
        // below switches back to the loading animation.
        if (findViewById<LottieAnimationView>(R.id.loadinganim) != null) findViewById<LottieAnimationView>(R.id.loadinganim).setPadding(300, 50, 300, 50)
        findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.sub_loader)
        findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()

        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        try {
            apiService?.getCalculatedValues(formdata)?.enqueue(object : Callback<List<ESP_LIB_CalculatedMappedFieldsDAO?>?> {
                override fun onResponse(call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO?>?>, response: Response<List<ESP_LIB_CalculatedMappedFieldsDAO?>?>) {
                    if (response.isSuccessful && response.body() != null) {
                        popluateMapCalResponse(response, formdata)
                    } else {
                        CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                    }
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
                    findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
                }

                override fun onFailure(call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO?>?>, t: Throwable) {
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
                    findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
                }
            })
        } catch (e: java.lang.Exception) {
            findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
            findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), getBContext() as Activity)
        }
    }

    /**
     * Each non-null result is paired with every field of every card in the sent payload. With 3
     * results and 10 fields that makes 30 calls, and populateCalMapData decides what each pairing
     * changes. The form list is then redrawn in full.
     */
    private fun popluateMapCalResponse(response: Response<List<ESP_LIB_CalculatedMappedFieldsDAO?>?>, formdata: ESP_LIB_DynamicResponseDAO) {
        response.body()?.filterNotNull()?.forEach { calculatedField ->
            formdata.form?.sections?.forEach { section ->
                section.fieldsCardsList?.forEach { card ->
                    card.fields?.forEachIndexed { index, field ->
                        CommonMethods().populateCalMapData(calculatedField, field, getBContext())
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerViewFormdata)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Fills the close-request spinner from the permissions, without reassign, and with a prompt at
     * position 0.
     */
    private fun setCloseRequestSpinner(closeRequestList: List<String>) {
        val tempcloseRequestList = ArrayList<String>()
        tempcloseRequestList.addAll(closeRequestList)
        // Example: ["Close", "Reassign", "Cancel"] becomes ["Close", "Cancel"], so the spinner
        // shows; adding the prompt gives three entries. A list holding only reassign hides it.
        if (tempcloseRequestList.contains(getString(R.string.esp_lib_text_reassign)))tempcloseRequestList.removeAt(tempcloseRequestList.indexOf(getString(R.string.esp_lib_text_reassign)))
        if (tempcloseRequestList.size > 0) findViewById<LinearLayout>(R.id.llcloserequestspinner).visibility = View.VISIBLE else findViewById<LinearLayout>(R.id.llcloserequestspinner).visibility = View.GONE
        tempcloseRequestList.add(0, getString(R.string.esp_lib_text_close_request_as))
        val dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(getBContext()!!, R.layout.esp_lib_activity_label_text, tempcloseRequestList)
        findViewById<Spinner>(R.id.spcloserequest).setSelection(0)
        findViewById<Spinner>(R.id.spcloserequest).adapter = dataAdapter
        findViewById<Spinner>(R.id.spcloserequest).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Close asks for confirmation to stop submissions, and Cancel opens the
                // close-request screen. The selection then returns to the prompt, so the same
                // choice can fire again later.
                if (tempcloseRequestList[position].equals(getString(R.string.esp_lib_text_close), true)) {
                    popUpSubmissionDialog(view)
                } else if (tempcloseRequestList[position].equals(getString(R.string.esp_lib_text_cancel), true)) {
                    val intent = Intent(getBContext(), ESP_LIB_CloseRequest::class.java)
                    intent.putExtra("applicationId", mApplication?.id)
                    startActivity(intent)
                }
                findViewById<Spinner>(R.id.spcloserequest).setSelection(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Opens a new copy of this screen in add mode for another submission under the current
     * application's parent. isAllowBack makes its submit finish back to here instead of restarting
     * the task.
     */
    private fun addSubmissionRequest() {
        var definationsDAO = ESP_LIB_DefinationsDAO()
        if (definationsDAO.parentApplicationInfo != null) {
            definationsDAO.parentApplicationInfo?.applicationId = mApplication!!.parentApplicationId
            definationsDAO.parentApplicationInfo?.titleFieldValue = mApplication?.definitionName
        }
        definationsDAO.parentApplicationId = mApplication!!.parentApplicationId
        definationsDAO.category = mApplication?.category
        definationsDAO.id = mApplication!!.id
        definationsDAO.name = mApplication?.definitionName
        var intent = Intent(getBContext(), ESP_LIB_Main_Detail::class.java)
        intent.putExtra(ESP_LIB_DefinationsDAO.BUNDLE_KEY, definationsDAO)
        intent.putExtra("isAddApplication", true)
        intent.putExtra("isAllowBack", true)
        startActivity(intent)
    }


    fun setSubmissionData() {
        submissionAdapter = RecyclerAdapter<ESP_LIB_ApplicationsDAO>(submmisonDataList, ESP_LIB_SubmissionsViewHolder::class, object : ESP_LIB_BaseViewHolder.ItemListener() {})
        findViewById<RecyclerView>(R.id.submission_app_list)?.adapter = submissionAdapter
    }

    /**
     * Expands the submission list and, when the record expects more submissions than are listed,
     * shows the rest as other experts.
     */
    private fun showSubmissionList() {
        findViewById<ImageView>(R.id.ivsubmissionrowarrow).setImageResource(R.drawable.esp_lib_drawable_ic_arrow_up)
        findViewById<LinearLayout>(R.id.llsubmission_app_list).visibility = View.VISIBLE
        findViewById<View>(R.id.dividersubmission).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlotherexperts).visibility = View.VISIBLE
        // For example, numberOfSubmissions 5 with 2 rows listed shows "3 other experts". Zero, a
        // negative result or a missing total leaves that row unchanged.
        val otherexperts = mApplication?.numberOfSubmissions?.minus(submmisonDataList.size)
        if (otherexperts != null && otherexperts > 0) {
            findViewById<RelativeLayout>(R.id.rlexpertvalues).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtexperts).text = otherexperts.toString() + " " + getString(R.string.esp_lib_text_other_experts)
        }
        findViewById<RelativeLayout>(R.id.rlnosubmission).visibility = if (submmisonDataList.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Fills the summary card from the response summary: its value rows, its name and the mine or
     * feed marker.
     */
    private fun populateDetailTopCardData(summaryDAO: ESP_LIB_SummaryDAO?) {
        // Copies the card values into a new list for the adapter. A null summary or null values
        // produces no adapter.
        val cardItemslist: ArrayList<ESP_LIB_CardValuesDAO?>? = summaryDAO?.cardValues?.let { ArrayList(it) }
        setItemsData(cardItemslist)
        findViewById<AppCompatTextView>(R.id.definitionName).text = summaryDAO?.name?.trim()
        findViewById<RelativeLayout>(R.id.rlfeedminerow).setPadding(0, 30, 0, 0)
        // Mine gets a blue marker with the title. A non-mine item with a title shows only the
        // title, and is skipped when opened from a feed card.
        if (summaryDAO?.isMine!!) {
            findViewById<View>(R.id.viewline).visibility = View.VISIBLE
            findViewById<View>(R.id.viewlinecurve).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlfeedminerow).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtfeedminevalue).text = summaryDAO.title
            findViewById<AppCompatTextView>(R.id.txtfeedminelabel).text = getString(R.string.esp_lib_text_mine)
            findViewById<AppCompatTextView>(R.id.txtfeedminelabel).setTextColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_blue))
            findViewById<View>(R.id.viewline).setBackgroundColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_blue))
            findViewById<View>(R.id.viewlinecurve).setBackgroundColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_blue))
        } else {
            if (!summaryDAO.title.isNullOrEmpty() && !isComingFromFeedCard) {
                if (!summaryDAO.isMine!!) {
                    findViewById<RelativeLayout>(R.id.rlfeedminerow).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.txtfeedminelabel).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivcircledot).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.txtfeedminevalue).text = summaryDAO.title
                }
            }
        }
        // A feed item is checked separately and overrides the marker styling with the
        // yellowish-orange feed label and its own padding.
        if (summaryDAO.isFeed) {
            findViewById<View>(R.id.viewline).visibility = View.VISIBLE
            findViewById<View>(R.id.viewlinecurve).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlfeedminerow).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtfeedminevalue).text = summaryDAO.title
            findViewById<RelativeLayout>(R.id.rlfeedminerow).setPadding(0, 25, 0, 25)
            findViewById<RecyclerView>(R.id.recyclerView).setPadding(0, 20, 0, 0)
            findViewById<AppCompatTextView>(R.id.txtfeedminelabel).text = getString(R.string.esp_lib_text_feed)
            findViewById<AppCompatTextView>(R.id.txtfeedminelabel).setTextColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_yellowishOrange))
            findViewById<View>(R.id.viewline).setBackgroundColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_yellowishOrange))
            findViewById<View>(R.id.viewlinecurve).setBackgroundColor(ContextCompat.getColor(getBContext()!!, R.color.esp_lib_color_yellowishOrange))
        } else {
            findViewById<AppCompatTextView>(R.id.definitionName).setPadding(0, 30, 0, 15)
        }

        // An empty name is hidden, and the value list is padded to take its place.
        if (findViewById<AppCompatTextView>(R.id.definitionName).text != null && findViewById<AppCompatTextView>(R.id.definitionName).text.toString().length == 0) {
            findViewById<AppCompatTextView>(R.id.definitionName).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).setPadding(17, 35, 0, 10)
        }

    }

    fun setItemsData(itemsList: ArrayList<ESP_LIB_CardValuesDAO?>?) {
        val adapter: RecyclerAdapter<ESP_LIB_CardValuesDAO?>? = itemsList?.let { RecyclerAdapter(it, ESP_LIB_CardItemsViewHolder::class, object : ESP_LIB_BaseViewHolder.ItemListener() {}) }
        findViewById<RecyclerView>(R.id.recyclerView).suppressLayout(true)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    /**
     * Reuses the field-item menu with its remove entry renamed to dismiss. Choosing it dismisses
     * the feed item.
     */
    private fun showDismissMenu(v: View, mContext: Context) {
        val popup = PopupMenu(mContext, v)
        popup.inflate(R.menu.menu_list_item_add_application_fields)
        popup.gravity = Gravity.CENTER
        popup.menu.findItem(R.id.action_remove).setTitle(getString(R.string.esp_lib_text_dismiss))
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_remove) {
                executeDismissFeedStages()
            }
            false
        }
        popup.show()
    }

    /**
     * Turns the submit button on only if every required field across all cards of the adapter's
     * sections reports isValidate. A form with no required fields enables it.
     */
    internal fun validateFields() {
        val allfields = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()
        formDataAdapter?.items?.forEach {
            it.fieldsCardsList?.forEach { item ->
                item.fields?.let { allfields.addAll(it) }
            }
        }
        var allRequired = true
        for (item in allfields) {
            if (item.isRequired) {
                if (!item.isValidate) allRequired = false
            }
        }
        if (allRequired) {
            findViewById<AppCompatButton>(R.id.submit_btn).isEnabled = true
            findViewById<AppCompatButton>(R.id.submit_btn).alpha = 1.0f
            findViewById<AppCompatButton>(R.id.submit_btn).setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_green)
        } else {
            findViewById<AppCompatButton>(R.id.submit_btn).isEnabled = false
            findViewById<AppCompatButton>(R.id.submit_btn).alpha = 0.5f
            findViewById<AppCompatButton>(R.id.submit_btn).setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_grey_disable_button)

        }
    }


    /**
     * Other screens post this when a field changes. It is skipped while the stage detail screen is
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun validateFormEvent(validateForm: EventTriggers.ValidateFormEvent) {
        if (!ESP_LIB_ActivityStageDetails.isStageActivityOpen) validateFields()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeCloneCardEvent(removeCloneCard: EventTriggers.RemoveCloneCard) {
        // For the section named in the event, cards whose removeIndex matches the marker string
        // are dropped. Cards of other sections are kept unchanged.
        formFields.forEach {
            var items = ArrayList<ESP_LIB_DynamicFormSectionFieldsCardsDAO?>()
            it.fieldsCardsList?.forEachIndexed { index, item ->
                if (removeCloneCard.item.sectionId == item.sectionId) {
                    if (!item.removeIndex.equals("F987T77U9T6")) items.add(item)
                } else {
                    items.add(item)
                }
            }
            it.fieldsCardsList = ArrayList()
            it.fieldsCardsList = items
        }
        findViewById<RecyclerView>(R.id.recyclerViewFormdata)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Skipped while the loader is showing, which covers a request already in flight, or while the
     * stage detail screen is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMappedAndCalculated(mappedAndCalculatedFields: EventTriggers.MappedAndCalculatedFields) {
        if (findViewById<View>(R.id.loadingView).visibility == View.GONE && !ESP_LIB_ActivityStageDetails.isStageActivityOpen) executeMappedAndCalculatedFields()
    }

    /**
     * The activity stays registered while stopped, so events posted from the stage screen arrive
     * here too. "reOpenStage" reopens the stage last tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.CustomEvent) {
        if (ESP_LIB_ActivityStageDetails.isStageActivityOpen) {
            if (eventclick.action.equals("reOpenStage")&&stageClickPosition!=-1){
                val intent = Intent(getBContext(), ESP_LIB_ActivityStageDetails::class.java)
                // Uses the saved index into tempStagesArray and the saved row's status text, as in
                // the original click handler.
                intent.putExtra("dynamicStagesDAO", tempStagesArray[stageClickPosition])
                intent.putExtra("actualResponseJson", actual_response)
                intent.putExtra("status", stageClickView?.findViewById<AppCompatTextView>(R.id.txtstatus)?.text)
                startActivity(intent)
            }

        } else {
            if (eventclick.action.equals("cloneCard")) {
                findViewById<RecyclerView>(R.id.recyclerViewFormdata)?.adapter?.notifyDataSetChanged()
            } else if (eventclick.action.equals("refresh")) {
                loadApplicationDetail()
            } else if (eventclick.action.equals("imageDownloaded")) {
                findViewById<RecyclerView>(R.id.recyclerViewFormdata)?.adapter?.notifyDataSetChanged()
            } else if (eventclick.action.equals("refreshCommentsAdapter")){
                // Removes the comment at the event's adapter position, then redraws the comments
                // list.
                commentsList.removeAt(eventclick.adapterPosition)
                commentsadapter?.notifyDataSetChanged()
            } else {
                // Any action not handled above that carries no field DAO is ignored.
                val formSectionField = eventclick.dao as? ESP_LIB_DynamicFormSectionFieldDAO ?: return
                // attachment field
                if (formSectionField.type == 7){
                    fieldToBeUpdated = formSectionField
                    fieldToBeUpdated?.updatePosition = eventclick.adapterPosition
                    CommonMethods().onAttachmentFieldClicked(formSectionField,this)
                }

                // look-up field
                if (formSectionField.type == 13){
                    // The look-up chooser receives the field and returns its pick under
                    // REQUEST_LOOKUP.
                    fieldToBeUpdated = formSectionField
                    fieldToBeUpdated!!.updatePosition = eventclick.adapterPosition
                    val bundle = Bundle()
                    bundle.putSerializable(ESP_LIB_DynamicFormSectionFieldDAO.BUNDLE_KEY,fieldToBeUpdated)
                    val intent = Intent(getBContext(), ESP_LIB_ChooseLookUpOption::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent,REQUEST_LOOKUP)
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. A file goes to the attachment upload for fieldToBeUpdated, and a
     * look-up choice is copied into that field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK){
            if(REQUEST_CHOOSER == requestCode && data!=null) {
                val selectedFile = data.data
                if (selectedFile != null) {
                    // A positive maxVal enforces a size limit in megabytes before upload. Zero or
                    // less uploads without checking.
                    if (fieldToBeUpdated!!.maxVal > 0){
                        // when the size can't be read the upload still goes ahead
                        var isFileSmallinSize = try {
                            val path = ESP_LIB_RealPathUtil.getPath(this,selectedFile)
                            CommonMethods().getFileSize(path,fieldToBeUpdated!!.maxVal)
                        }catch (exception:java.lang.Exception){
                            exception.printStackTrace()
                            CommonMethods().showAlertMessage("",getBContext()?.getString(R.string.esp_lib_text_attachment_error),getBContext()!!)

                            true
                        }
                        // A file over the limit is not uploaded, and the message includes the
                        // limit, for example "... 5 MB".
                        if (isFileSmallinSize) {
                            try {
                                val fileBody = CommonMethods().UpdateLoadImageForField(selectedFile,this)
                                if (fileBody!=null){
                                    // The position extra defaults to 0 when absent. The upload
                                    // helper gets the loader view and form list so it can update
                                    // them itself.
                                    CommonMethods().executeImageUploadApiCall(fileBody,selectedFile,data.getIntExtra("position", 0),fieldToBeUpdated,findViewById<View>(R.id.loadingView),apiService,getBContext()!!,findViewById<RecyclerView>(R.id.recyclerViewFormdata)!!)
                                }
                            } catch (e: Exception) {
                                CommonMethods().messageBox(getString(com.valrelia.R.string.esp_lib_text_pleasetryagain), this)
                            }
                        } else { CommonMethods().showAlertMessage("", getString(R.string.esp_lib_text_sizeshouldbelessthen) + " " + fieldToBeUpdated!!.maxVal + " " + getString(R.string.esp_lib_text_mb), this) }
                    }else{
                        try {
                            val fileBody = CommonMethods().UpdateLoadImageForField(selectedFile,this)
                            if (fileBody!=null){
                                CommonMethods().executeImageUploadApiCall(fileBody,selectedFile,data.getIntExtra("position", 0),fieldToBeUpdated,findViewById<View>(R.id.loadingView),apiService,getBContext()!!,findViewById<RecyclerView>(R.id.recyclerViewFormdata)!!)
                            }
                        } catch (e: Exception) {
                            CommonMethods().messageBox(getString(com.valrelia.R.string.esp_lib_text_pleasetryagain), this)
                        }
                    }
                }
            }else if (requestCode == REQUEST_LOOKUP && null != data) {
                // The chosen look-up value is applied only when both it and the target field
                // exist.
                val text = data.extras!!.getSerializable(ESP_LIB_LookUpDAO.BUNDLE_KEY) as ESP_LIB_LookUpDAO?
                if (fieldToBeUpdated != null && (text != null )) {
                    CommonMethods().setUpLookUpValues(fieldToBeUpdated,text,findViewById<RecyclerView>(R.id.recyclerViewFormdata)!!)
                }
            }
        }
    }

    /**
     * onStart runs on every return to the foreground, so registration is checked first.
     * Unregistering waits for onDestroy so events still arrive while another screen is on top.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the static stage reference so it does not outlive this activity.
        stageClickPosition = -1
        stageClickView = null
    }

    /**
     * In add mode, a touch that starts outside the focused text box clears its focus and hides the
     * keyboard. The touch is then passed on as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (isAddApplication) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                if (v is EditText) {
                    val outRect = Rect()
                    v.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        v.clearFocus()
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }


    /**
     * Back does nothing while the loader is visible. Form-entry modes ask to save a draft instead
     * of leaving directly.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.loadingView).visibility == View.GONE) {
            if (isAddApplication || isDrafted || isResubmit) popUpDialog(window.decorView.rootView)
            else super.onBackPressed()
        }
    }

    /**
     * In the save-draft prompt, discard finishes without sending, save sends the form as a draft,
     * and the cross only closes the prompt.
     */
    fun popUpDialog(v: View?) {
        val dialog = v?.let { CommonMethods().popUpDialog(it, getBContext(), getString(R.string.esp_lib_text_save_draft), "${getString(R.string.esp_lib_text_your)} ${pref?.getlabels()?.application} ${getString(R.string.esp_lib_text_wasnotsubmitted)}") }
        val discard = dialog?.findViewById<Button>(R.id.btcancel)
        discard?.text = getString(R.string.esp_lib_text_discard)
        discard?.let { TextViewCompat.setTextAppearance(it, R.style.Esp_Lib_Style_TextHeading5Green) }
        val saveddraft = dialog?.findViewById<Button>(R.id.btaction)
        saveddraft?.text = getString(R.string.esp_lib_text_save_draft_ok)
        saveddraft?.let { TextViewCompat.setTextAppearance(it, R.style.Esp_Lib_Style_TextHeading5White) }
        val ivcross = dialog?.findViewById<ImageView>(R.id.ivcross)
        discard?.setOnClickListener {
            dialog?.dismiss()
            finish()
        }
        ivcross?.setOnClickListener { dialog?.dismiss() }
        saveddraft?.setOnClickListener {
            dialog?.dismiss()
            submitCall(true)
        }
    }

    /**
     * Reuses the field-item menu with its remove entry renamed to stop submissions, which leads to
     * the confirmation dialog.
     */
    private fun showSubmissionMenu(v: View?, mContext: Context) {
        val popup = PopupMenu(mContext, v!!)
        popup.inflate(R.menu.menu_list_item_add_application_fields)
        popup.gravity = Gravity.CENTER
        popup.menu.findItem(R.id.action_remove).setTitle(getString(R.string.esp_lib_text_stopsubmission))
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_remove) popUpSubmissionDialog(v)
            false
        }
        popup.show()
    }

    @SuppressLint("InflateParams")
    fun popUpSubmissionDialog(v: View?) {
        val dialog = v?.let { CommonMethods().popUpDialog(it, getBContext(), getString(R.string.esp_lib_text_stopsubmissiontext), getString(R.string.esp_lib_text_stopsubmissiondescription)) }
        val cancel = dialog?.findViewById<Button>(R.id.btcancel)
        val saveddraft = dialog?.findViewById<Button>(R.id.btaction)
        val ivcross = dialog?.findViewById<ImageView>(R.id.ivcross)
        cancel?.setOnClickListener { dialog?.dismiss() }
        ivcross?.setOnClickListener { dialog?.dismiss() }
        saveddraft?.setOnClickListener {
            dialog?.dismiss()
            executePostLinkDefinitionApiCall(mApplication!!.id, false)
        }
    }


    /**
     * Ends both loading indicators: the swipe-refresh spinner and the full-screen loader view.
     */
    internal fun dismissLoader() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        findViewById<View>(R.id.loadingView).visibility = View.GONE
    }


}
