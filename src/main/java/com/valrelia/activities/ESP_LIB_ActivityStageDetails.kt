/*
 * Shows one approval stage taken from the intent: a header with the stage name, order, condition,
 * criteria count and a coloured status badge, above a list of criteria forms bound through
 * RecyclerAdapter with ESP_LIB_CriteriaViewHolder. onCreate reads the stage and the whole response
 * object from the intent, changes some fields according to their stored values, drops criteria
 * with a repeated assessmentId and hands the rest to the list. Rows report back through EventBus
 * events (validation, attachment and lookup clicks, downloaded files, recalculation requests),
 * which the activity receives from onStart until onDestroy. Results of the lookup picker, the file
 * chooser and the verify screen come back through onActivityResult and are applied to
 * fieldToBeUpdated, the field chosen before the launch. Companion fields share the response
 * object, a go-back flag and the status TextView with other classes.
 */
package com.valrelia.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.android.jmaxime.adapter.RecyclerViewListener
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.common.ESP_LIB_RealPathUtil
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_DynamicFormValuesDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormValuesDetailsDAO
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesDAO
import com.valrelia.models.form.ESP_LIB_LookUpDAO
import com.valrelia.viewholders.ESP_LIB_CriteriaViewHolder

import java.util.Locale

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.data.applicants.ESP_LIB_CalculatedMappedFieldsDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_ActivityStageDetails : ESP_LIB_BaseActivity()  {

    /**
     * Obtained from compRoot in initailize; every call goes through ?. so nothing is sent while it
     * is null.
     */
    var apiService: ESP_LIB_APIs? = null
    var pref: ESP_LIB_SharedPreference? = null
    /**
     * onActivityResult reads a result with this code as a picked file URI for fieldToBeUpdated,
     * and one with REQUEST_LOOKUP as the lookup chosen in ESP_LIB_ChooseLookUpOption.
     */
    private val REQUEST_CHOOSER = 1
    private val REQUEST_LOOKUP = 2

    /**
     * On RESULT_OK, onActivityResult forwards the returned criterion, response and isAccepted flag
     * to ESP_LIB_FeedbackForm.
     */
    private val VERIFY_RESULT = 3

    /**
     * Read from the intent in updateTopView; setStatusColor, getValuesForCalculatedValues and
     * popluateMapCalResponse all read it.
     */
    var dynamicStagesDAO: ESP_LIB_DynamicStagesDAO? = null

    /**
     * The single field that a pending result is written into: set on an attachment or lookup click
     * and on imageDownloaded. A second click before a result arrives replaces it, so the result
     * goes to the field clicked last.
     */
    var fieldToBeUpdated : ESP_LIB_DynamicFormSectionFieldDAO? = null

    /**
     * Criteria shown in the list, at most one per assessmentId. With ids 5, 8, 5 in the stage, it
     * holds the first 5 and the 8.
     */
    var criteriaListCollections : ArrayList<ESP_LIB_DynamicStagesCriteriaListDAO> = ArrayList()

    companion object{

        // Shared by every instance and by other classes. initailize sets it from the intent,
        // onCreate puts it into each criterion, the locked and completed badges receive it, and
        // onDestroy clears it.
        var actualResponseJson: ESP_LIB_DynamicResponseDAO? = null

        // When another class sets this while the activity is in the background, the next onResume
        // posts "reOpenStage" and closes the screen.
        var isGoBAck : Boolean = false

        // True only between onResume and onPause, so other classes can tell whether this screen is
        // in front.
        var isStageActivityOpen = false

        // Static handle to the status badge text, assigned in initailize and filled in
        // setStatusColor.
        var stagetxtstatus: TextView? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is set before super.onCreate, ahead of any layout.
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.esp_lib_activity_stage_detail)

        // Must run before updateTopView: setStatusColor reads stagetxtstatus and
        // actualResponseJson, which are assigned here.
        initailize()

        updateTopView()

        // A type 19 field becomes read-only when any stored form value has its
        // sectionCustomFieldId. If that value also carries a downloadUrl, the field is switched to
        // type 7, so the row draws it as an attachment. Type 19 fields with no stored value stay
        // editable.
        dynamicStagesDAO?.criteriaList?.forEach{ criteriaListItem ->
            criteriaListItem.formValues.forEach{formValue ->
                criteriaListItem.form.sections?.forEach{section ->
                    section.fields?.forEach{field ->
                        if(field.type == 19) {
                            if (formValue.sectionCustomFieldId == field.sectionCustomFieldId) {
                                field.setReadOnly(true)
                                // once a file is attached, show the field as a read-only attachment
                                if (!formValue.details?.downloadUrl.isNullOrEmpty()) {
                                    field.type = 7
                                    field.setReadOnly(true)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every criterion, including a skipped duplicate, gets the shared response assigned before
        // the duplicate check. For ids 5, 8, 5 only the first 5 and the 8 are added.
        dynamicStagesDAO?.criteriaList?.forEach { i ->
            i.actualResponseJson = actualResponseJson
            var isExist = false
            criteriaListCollections.forEach { assesment ->
                if(assesment.assessmentId == i.assessmentId) {
                    isExist = true
                }
            }
            if(!isExist) {
                // The "status" extra is compared with the locked name ignoring case; a missing
                // extra compares as false, so the criteria are not marked.
                if(intent.getStringExtra("status").equals(ESP_LIB_Enums.locked.toString(), true)) {
                    i.isDeadLock = true
                }
                criteriaListCollections.add(i)
            }
        }

        // The criteria heading is hidden when nothing is left to show.
        if(criteriaListCollections.size == 0) {
            findViewById<AppCompatTextView>(R.id.txtcriteria).visibility = View.GONE
        }

        setCriteriaData(criteriaListCollections)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again each time the user returns from another activity, and EventBus throws
        // when the same subscriber is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only here keeps the activity receiving events while it is stopped, for
        // example while the lookup picker or file chooser is on top.
        EventBus.getDefault().unregister(this)
        // Clears the shared response so no later screen keeps this stage's data; a new instance
        // reads it again from its intent.
        if(actualResponseJson != null) {
            actualResponseJson = null
        }
    }

    override fun onResume() {
        super.onResume()
        isStageActivityOpen = true
        // The flag is reset before posting, so the close happens once per request; onBackPressed
        // is still refused while loadingView is shown.
        if(isGoBAck) {
            isGoBAck = false
            EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "reOpenStage"))
            onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        isStageActivityOpen = false
    }

    override fun onBackPressed() {
        // Back is ignored while loadingView is shown, which covers uploads and the recalculation
        // call; the toolbar button and the go-back flag pass through this same check.
        if(findViewById<View>(R.id.loadingView).visibility == View.GONE) {
            super.onBackPressed()
        }
    }

    private fun initailize() {
        apiService = compRoot?.getService(this)
        pref = ESP_LIB_SharedPreference(bContext!!)
        // The extra must be present: the non-null cast throws when it is missing.
        actualResponseJson = intent.getSerializableExtra("actualResponseJson") as ESP_LIB_DynamicResponseDAO
        setSupportActionBar(findViewById<Toolbar>(R.id.gradienttoolbar))
        findViewById<ImageButton>(R.id.ibToolbarBack).setOnClickListener{ onBackPressed() }
        findViewById<AppCompatTextView>(R.id.toolbarheading).text = getString(R.string.esp_lib_text_approvalstage)
        stagetxtstatus = findViewById(R.id.txtstatus)
    }

    private fun updateTopView() {
        //Top View Data
        dynamicStagesDAO = intent.getSerializableExtra("dynamicStagesDAO") as ESP_LIB_DynamicStagesDAO

        findViewById<AppCompatTextView>(R.id.txtStagename).text = dynamicStagesDAO?.name
        findViewById<AppCompatTextView>(R.id.sequencetextvalue).text = dynamicStagesDAO?.order.toString()

        // A stage whose type matches the link text, ignoring case, has no condition or acceptance
        // rows.
        if(dynamicStagesDAO?.type.equals(getString(R.string.esp_lib_text_link), true)) {
            findViewById<RelativeLayout>(R.id.rlcondition).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlacceptreject).visibility = View.GONE
        }else {
            // isAll of false or null both show the "any" text.
            if(dynamicStagesDAO?.isAll == true) {
                findViewById<AppCompatTextView>(R.id.conditiontextvalue).text = getString(R.string.esp_lib_text_all)
            }else {
                findViewById<AppCompatTextView>(R.id.conditiontextvalue).text = getString(R.string.esp_lib_text_any)
            }

            // The count shown is the size of the raw criteria list, before duplicates are dropped:
            // with ids 5, 8, 5 it reads 3 while the list shows 2 rows.
            if(dynamicStagesDAO?.criteriaList != null) {
                val criteriaList = dynamicStagesDAO?.criteriaList!!
                if (criteriaList.isNotEmpty()) {
                    findViewById<AppCompatTextView>(R.id.acceptencetextvalue).text = criteriaList.size.toString()
                }else {
                    findViewById<AppCompatTextView>(R.id.acceptencetextvalue).text = "0"
                }
            }else {
                findViewById<AppCompatTextView>(R.id.acceptencetextvalue).text = "0"
            }
        }
        // The badge uses the same "status" extra as the locked check in onCreate.
        setStatusColor(intent.getStringExtra("status"))
    }

    fun setCriteriaData(criteriaList: ArrayList<ESP_LIB_DynamicStagesCriteriaListDAO>) {

        // A listener with no overrides: rows send their actions through EventBus instead of
        // adapter callbacks.
        val criteriaFormDataAdapter = object : RecyclerViewListener {}

        val adapterCarousel = RecyclerAdapter(
            criteriaList,
            ESP_LIB_CriteriaViewHolder::class,
            criteriaFormDataAdapter
        )
        findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = adapterCarousel
    }

    /**
     * The signed icon is shown first; the badge text and colours are then chosen by status.
     */
    fun setStatusColor(status: String?) {

        var isSigned =  false
        // The labelled run lets return@loop stop at the first signed criterion whose
        // assessmentStatus equals the accepted or rejected text, ignoring case. criteriaList must
        // be non-null, every isSigned non-null, and a signed criterion's status non-null, or the
        // !! calls throw.
        run loop@{
            (0 until dynamicStagesDAO?.criteriaList?.size!!).forEach{i ->
                val item = dynamicStagesDAO?.criteriaList?.get(i)
                val assessmentStatus = item?.assessmentStatus
                if (item?.isSigned!!) {
                    if (assessmentStatus!!.equals(getString(R.string.esp_lib_text_accepted), true) || assessmentStatus.equals(getString(R.string.esp_lib_text_rejected), true)) {
                        isSigned = true;
                        return@loop
                    }
                }
            }
        }

        if(isSigned) {
            findViewById<ImageView>(R.id.ivsign).visibility = View.VISIBLE
        }

        // The background is set before it is cast, so setColor below recolours the status drawable
        // itself.
        findViewById<RelativeLayout>(R.id.rlstatus).setBackgroundResource(R.drawable.esp_lib_drawable_status_background)

        //status background
        val drawableStatusBg = findViewById<RelativeLayout>(R.id.rlstatus).background as GradientDrawable

        stagetxtstatus?.text = status

        // The status is lowercased with the default locale and matched to enum names: "Pending"
        // becomes "pending" and shows the open text instead of the raw word. An unknown or null
        // status falls to the else branch and uses the new-status colours.
        when (status?.lowercase(Locale.getDefault())) {
            ESP_LIB_Enums.invited.toString() -> {
                stagetxtstatus?.setTextColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_invited))
                drawableStatusBg.setColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_invited_background))
            }
            ESP_LIB_Enums.newstatus.toString() -> {
                stagetxtstatus?.setTextColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_new))
                drawableStatusBg.setColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_new_background))
            }
            ESP_LIB_Enums.pending.toString() -> {
                stagetxtstatus?.text = bContext?.getString(R.string.esp_lib_text_opencaps)
                stagetxtstatus?.setTextColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_pending))
                drawableStatusBg.setColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_pending_background))
            }
            // Locked and completed badges are coloured by CommonMethods, which gets the root view,
            // the response and the drawable.
            ESP_LIB_Enums.locked.toString() -> {
                stagetxtstatus?.text = getString(R.string.esp_lib_text_lockedcaps)
                CommonMethods().lockedCase(window.decorView.rootView, actualResponseJson, drawableStatusBg, bContext!!)
            }
            ESP_LIB_Enums.completed.toString(), ESP_LIB_Enums.complete.toString() -> {
                CommonMethods().completeStage(window.decorView.rootView, dynamicStagesDAO!!, actualResponseJson, drawableStatusBg, bContext!!)
            }
            // Only swaps the sign image; it appears only if the signed check above made ivsign
            // visible.
            ESP_LIB_Enums.rejected.toString() -> {
                findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_red_signed)
                stagetxtstatus?.setTextColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_rejected))
                drawableStatusBg.setColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_rejected_background))
            }
            else -> {
                stagetxtstatus?.setTextColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_new))
                drawableStatusBg.setColor(ContextCompat.getColor(bContext!!, R.color.esp_lib_color_status_new_background))
            }
        }
    }

    /**
     * Gathers every field of the criterion's sections and enables the approve button only when no
     * required field has isValidate false. A form with no sections or no required fields leaves
     * the button enabled. Only the row view passed in is changed.
     */
    private fun validateFields(itemView: View?, item: ESP_LIB_DynamicStagesCriteriaListDAO) {
        val espLibDynamicFormDAO = item.form

        val fields: MutableList<ESP_LIB_DynamicFormSectionFieldDAO> = mutableListOf()

        espLibDynamicFormDAO.sections?.forEach{section ->
            section.fields?.let {
                fields.addAll(it)
            }
        }


        var isAllValid  = true

        fields.forEach{ formField ->
            if(formField.isRequired && !formField.isValidate) {
                isAllValid = false
            }
        }

        if(isAllValid) {
            itemView?.findViewById<AppCompatButton>(R.id.btapprove)?.setEnabled(true)
            itemView?.findViewById<AppCompatButton>(R.id.btapprove)?.setAlpha(1.0f)
            itemView?.findViewById<AppCompatButton>(R.id.btapprove)?.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_green)
        }
        else {
            itemView?.findViewById<AppCompatButton>(R.id.btapprove)?.setEnabled(false)
            itemView?.findViewById<AppCompatButton>(R.id.btapprove)?.setAlpha(0.5f)
            itemView?.findViewById<AppCompatButton>(R.id.btapprove)?.setBackgroundResource(R.drawable.esp_lib_drawable_draw_bg_grey_disable_button)
        }
    }

    /**
     * An event carrying a row view and its criterion checks just that row; otherwise the whole
     * list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun validateFormEvent(validateForm: EventTriggers.ValidateCriteriaFormEvent) {
        if(validateForm.itemView != null && validateForm.item != null) {
            validateFields(validateForm.itemView, validateForm.item!!)
        }else {
            findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.CustomEvent) {

        // Events whose dao is not a form field are ignored by this handler.
        val DAO = eventclick.dao as? ESP_LIB_DynamicFormSectionFieldDAO ?: return


        // Finds the first stored form value with the downloaded field's sectionCustomFieldId
        // across all shown criteria, gives it a new details object with the field's name, mime
        // type, date and URL, and copies the value. The method returns right after that first
        // match.
        if(eventclick.action == "imageDownloaded") {

            fieldToBeUpdated = DAO
            val criteriaListIterator = criteriaListCollections.iterator()
            while (criteriaListIterator.hasNext()) {
                val formValueDAOIterator = criteriaListIterator.next().formValues?.iterator()
                while (formValueDAOIterator?.hasNext() == true) {
                    val formFieldValue = formValueDAOIterator.next()
                    if(formFieldValue.sectionCustomFieldId == DAO.sectionCustomFieldId) {
                        val details = ESP_LIB_DynamicFormValuesDetailsDAO()
                        details.name =  DAO.details?.name
                        details.mimeType =  DAO.details?.mimeType
                        details.createdOn =  DAO.details?.createdOn
                        details.downloadUrl =  DAO.details?.downloadUrl
                        formFieldValue.details = details
                        formFieldValue.value = DAO.value
                        return
                    }
                }
            }
            findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        // attachment field
        else if(DAO.type == 7) {
            // The adapter position is kept on the field so the upload result can be applied to its
            // row.
            fieldToBeUpdated = DAO
            fieldToBeUpdated?.updatePosition = eventclick.adapterPosition
            CommonMethods().onAttachmentFieldClicked(DAO, this)
        }
        // lookup field
        else if(DAO.type == 13) {

            // The field travels to the picker in a bundle; the chosen value comes back under
            // REQUEST_LOOKUP and is written into fieldToBeUpdated.
            fieldToBeUpdated = DAO

            fieldToBeUpdated?.updatePosition = eventclick.adapterPosition

            val bundle = Bundle()
            bundle.putSerializable(ESP_LIB_DynamicFormSectionFieldDAO.BUNDLE_KEY, fieldToBeUpdated)
            val intent = Intent(bContext, ESP_LIB_ChooseLookUpOption::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, REQUEST_LOOKUP)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == VERIFY_RESULT) {
            if (resultCode == RESULT_OK) {
                // These locals hide the companion actualResponseJson; the feedback form gets the
                // copy returned by the verify screen.
                val criteriaListDAO = data?.extras?.getSerializable("criteriaListDAO") as ESP_LIB_DynamicStagesCriteriaListDAO?
                val actualResponseJson = data?.extras?.getSerializable("actualResponseJson") as ESP_LIB_DynamicResponseDAO?
                val isAccepted = data?.extras?.getBoolean("isAccepted", false)
                val intent = Intent(bContext, ESP_LIB_FeedbackForm::class.java)
                intent.putExtra("actualResponseJson", actualResponseJson)
                intent.putExtra("criteriaListDAO", criteriaListDAO)
                intent.putExtra("isAccepted", isAccepted)
                startActivity(intent)
            }
        } else if (requestCode == REQUEST_LOOKUP) {

            if (resultCode == RESULT_OK) {
                val bundle: Bundle? = data?.extras
                // A RESULT_OK without extras makes the !! throw.
                val lookUpDAO = bundle!!.getSerializable(ESP_LIB_LookUpDAO.BUNDLE_KEY) as ESP_LIB_LookUpDAO?

                if (fieldToBeUpdated != null && lookUpDAO != null) {
                    // Nothing is applied when the picker returned no lookup or no field was
                    // remembered.
                    CommonMethods().setUpLookUpValues(fieldToBeUpdated, lookUpDAO, findViewById<RecyclerView>(R.id.recyclerView))
                }
            }
        } else if (requestCode == REQUEST_CHOOSER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val uri: Uri? = data.data
                    if (uri != null) {

                        var isValid = true
                        // The size check runs only when maxVal is above zero, and needs
                        // fieldToBeUpdated to be set or the !! throws. If the path cannot be
                        // resolved, an alert is shown but isValid stays true, so the upload is
                        // still tried.
                        if(fieldToBeUpdated?.maxVal!! > 0) {
                            try {
                                val path = ESP_LIB_RealPathUtil.getPath(this, uri)
                                isValid = CommonMethods().getFileSize(path, fieldToBeUpdated?.maxVal!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                CommonMethods().showAlertMessage("", bContext?.getString(R.string.esp_lib_text_attachment_error), bContext!!)
                            }
                        }

                        if (isValid) {
                            try {
                                // A null part skips the upload silently; an exception while
                                // building or starting it shows the try-again message.
                                val filePart: MultipartBody.Part? = CommonMethods().UpdateLoadImageForField(uri, this)
                                if (filePart != null) {
                                    // The row position comes from the result's "position" extra, 0
                                    // when absent; loadingView is passed so back stays blocked
                                    // during the upload.
                                    CommonMethods().executeImageUploadApiCall(
                                        filePart,
                                        uri,
                                        data.getIntExtra("position", 0),
                                        fieldToBeUpdated,
                                        findViewById(R.id.loadingView),
                                        apiService,
                                        bContext,
                                        findViewById<RecyclerView>(R.id.recyclerView)
                                    )
                                }
                            } catch (e: Exception) {
                                CommonMethods().messageBox(getString(R.string.esp_lib_text_pleasetryagain), this)
                            }
                        }else {
                            // The message joins the size text, maxVal and the MB text with spaces,
                            // so a maxVal of 5 reads as that text, 5, then MB.
                            CommonMethods().showAlertMessage("", getString(R.string.esp_lib_text_sizeshouldbelessthen) + " " + fieldToBeUpdated?.maxVal + " " + getString(R.string.esp_lib_text_mb),this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any MappedAndCalculatedFields event starts a full recalculation, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMappedAndCalculated(mappedAndCalculatedFields: EventTriggers.MappedAndCalculatedFields) {
        executeMappedAndCalculatedFields();
    }

    fun executeMappedAndCalculatedFields() {

        // The result is the same object as the shared companion response, with this stage's
        // criteria and fresh form values put into it.
        val actualResponseJson = getValuesForCalculatedValues()

        // Clears the links back to the response held by each stage and criterion (onCreate set
        // them), so the body sent does not nest the response in its own criteria. These fields are
        // cleared on the shared object too.
        actualResponseJson?.stages?.forEach {
            it.actual_list = null
            it.actual_response = null
            it.criteriaList?.forEach {
                it.actualResponseJson = null
            }
        }

        // Null when the shared response was already cleared; the user sees an error and no call is
        // made.
        if(actualResponseJson == null) {
            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
            return
        }

        // Shows the overlay with the smaller loader; while it is visible, back presses are
        // ignored. Every outcome below hides it and restores the default loading animation.
        findViewById<LottieAnimationView>(R.id.loadinganim)?.setPadding(300, 50, 300, 50)
        findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.sub_loader)
        findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

        try {
            // Runs asynchronously; the result is applied only when the call succeeds with a
            // non-null body.
            apiService?.getCalculatedValues(actualResponseJson)?.enqueue(object : Callback<List<ESP_LIB_CalculatedMappedFieldsDAO>> {
                override fun onResponse(
                    call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO>>, response: Response<List<ESP_LIB_CalculatedMappedFieldsDAO>>) {

                    if (response.isSuccessful && response.body() != null) {
                        popluateMapCalResponse(response)
                    }else {
                        CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                    }
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
                    findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
                }

                override fun onFailure(call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO>>, t: Throwable) {
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
                    findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
                    CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                }

            })
        }catch (e: Exception) {
            findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
            findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
        }
    }

    /**
     * Holds the same object as the companion response, not a copy, so changes made through it
     * appear there too.
     */
    var actualResponseJsonsubmitJsonTempESPLIB: ESP_LIB_DynamicResponseDAO? = null
    fun getValuesForCalculatedValues() : ESP_LIB_DynamicResponseDAO? {

        // Every criterion of the stage, duplicates included, gets its stored values rebuilt from
        // its current fields before sending.
        dynamicStagesDAO?.criteriaList?.forEach { criteria ->
            criteria.formValues = getFormValues(criteria)
        }

        actualResponseJsonsubmitJsonTempESPLIB = actualResponseJson

        val criteriaList = dynamicStagesDAO?.criteriaList

        actualResponseJsonsubmitJsonTempESPLIB?.stages?.forEach { stage ->
            val id = stage.id
            // Only the stage with the same id receives this stage's criteria; each section's link
            // back to its criterion is cleared first.
            if (dynamicStagesDAO != null && id == dynamicStagesDAO?.id) {
                criteriaList?.forEach {
                    it.form.sections?.forEach{it2 ->
                        it2.dynamicStagesCriteriaListDAO = null
                    }
                }
                stage.criteriaList = criteriaList
            }
        }
        return actualResponseJsonsubmitJsonTempESPLIB
    }

    /**
     * Builds one form value per field found in the fieldsCardsList of each section, in section and
     * card order, with the section id attached. A form with null sections gives an empty list.
     */
    fun getFormValues(criteriaListDAOESPLIB: ESP_LIB_DynamicStagesCriteriaListDAO) : ArrayList<ESP_LIB_DynamicFormValuesDAO>{
        val formValuesDAOESPLIBArrayList: ArrayList<ESP_LIB_DynamicFormValuesDAO> = ArrayList<ESP_LIB_DynamicFormValuesDAO>()
        val formDAOESPLIB: ESP_LIB_DynamicFormDAO = criteriaListDAOESPLIB.form
        if (formDAOESPLIB.sections != null) {

            formDAOESPLIB.sections?.forEach { espLibDynamicFormSectionDAO ->
                val sectionIdd = espLibDynamicFormSectionDAO.id

                espLibDynamicFormSectionDAO.fieldsCardsList?.forEach {
                    it.fields?.forEach{formFieldItem ->

                        val formValueDAO = ESP_LIB_DynamicFormValuesDAO()
                        formValueDAO.sectionCustomFieldId = formFieldItem.sectionCustomFieldId
                        formValueDAO.type = formFieldItem.type
                        formValueDAO.value = formFieldItem.value
                        formValueDAO.sectionId = sectionIdd
                        // attachment field
                        if (formFieldItem.type == 7) {

                            val detailsDAOESPLIB = ESP_LIB_DynamicFormValuesDetailsDAO()
                            detailsDAOESPLIB.downloadUrl = formFieldItem.details?.downloadUrl
                            detailsDAOESPLIB.createdOn = formFieldItem.details?.createdOn
                            detailsDAOESPLIB.mimeType = formFieldItem.details?.mimeType
                            detailsDAOESPLIB.name = formFieldItem.details?.name
                            formValueDAO.details = detailsDAOESPLIB
                        }

                        // currency field: value is sent as "amount:currencyId:currencySymbol"
                        if (formFieldItem.type == 11) {
                            var currencyValue = formValueDAO.value
                            if (!currencyValue.isNullOrEmpty()) {
                                currencyValue += ":" + formFieldItem.selectedCurrencyId + ":" + formFieldItem.selectedCurrencySymbol
                            }
                            formValueDAO.value = currencyValue
                        }

                        // This changes the field itself, not formValueDAO, which already holds the value
                        // being sent. A field value with no ":" becomes "".
                        if (formFieldItem.type == 11 && formFieldItem.value != null) {
                            if (!formFieldItem.value?.contains(":")!!) {
                                formFieldItem.value = ""
                            }
                        }
                        formValuesDAOESPLIBArrayList.add(formValueDAO)
                    }
                }
            }
        }
        return formValuesDAOESPLIBArrayList
    }

    /**
     * For each returned item, every field in every card of every criterion is passed to
     * populateCalMapData, and each stored form value with the same sectionCustomFieldId takes the
     * item's value. The list is redrawn once, after all items.
     */
    fun popluateMapCalResponse(response : Response<List<ESP_LIB_CalculatedMappedFieldsDAO>>) {

        response?.body()?.forEach{ mappedCalculated ->

            dynamicStagesDAO?.criteriaList?.forEach{
                it.form.sections?.forEach{
                    val sectionId = it.id
                    it.fieldsCardsList?.forEach{
                        it.fields?.forEach{
                            CommonMethods().populateCalMapData(mappedCalculated, it, getBContext())
                        }
                    }
                }
            }

            dynamicStagesDAO?.criteriaList?.forEach{
                it.formValues?.forEach{
                    val iSectionFieldId = it.sectionCustomFieldId
                    if (mappedCalculated.sectionCustomFieldId == iSectionFieldId) {
                        it.value = mappedCalculated.value
                    }
                }
            }
        }

         findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()

    }


    /**
     * Receives the form-wide event (a different type from the per-row one above). For each
     * required field of type 5, 6, 7 or 9, the field's index inside its section is passed to
     * notifyItemChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun validateFormEvent(validateForm: EventTriggers.ValidateFormEvent) {

        criteriaListCollections.forEach{ item ->
            item.form?.sections?.forEach{section ->
                section.fields?.forEachIndexed{ index, formField ->
                    if(formField.isRequired) {
                        if(formField.type == 5 || formField.type == 6 || formField.type == 7 || formField.type == 9)
                            findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * A touch that starts outside the focused EditText clears its focus, hides the keyboard and
     * calls notifyItemChanged with the section index of each required field. Touches inside the
     * EditText, or when no EditText has focus, change nothing.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    criteriaListCollections.forEach{ item ->
                        item.form?.sections?.forEach{section ->
                            section.fields?.forEachIndexed{ index, formField ->
                                if(formField.isRequired) {
                                    findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The event is always passed on, so the tap that dismissed the keyboard still reaches the
        // view under it.
        return super.dispatchTouchEvent(event)
    }

}
