/*
 * Shows one profile section as a list of field cards and lets the user edit an existing card, add
 * a new entry to a multi-entry section, or change the built-in basic section, then saves through
 * Retrofit calls. onCreate reads the section and applicant from the intent, puts three built-in
 * fields first for the default section, marks every card read-only and binds fieldsCardsListTemp
 * to a RecyclerAdapter. setMainFormData rebuilds that adapter after every state change. EventBus
 * events are received only between onStart and onStop: an edit event unlocks one card, field
 * clicks open the attachment or lookup flow, and validation or calculated-field events re-check or
 * refresh the values. Saving goes through getUpdateValues and postUpdatedData; for the default
 * section a basic-data call runs first, and a successful save posts a "refresh" event and closes
 * the screen.
 */
package com.valrelia.activities.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.android.jmaxime.adapter.RecyclerViewListener
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.activities.ESP_LIB_ActivityStageDetails
import com.valrelia.activities.ESP_LIB_ChooseLookUpOption
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_RealPathUtil
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.ESP_LIB_BasicDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldsCardsDAO
import com.valrelia.models.form.ESP_LIB_LookUpDAO
import com.valrelia.models.profile.ESP_LIB_ApplicationProfileDAO
import com.valrelia.models.profile.ESP_LIB_RealTimeValuesDAO
import com.valrelia.viewholders.ESP_LIB_SectionCardsViewHolder
import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.data.applicants.ESP_LIB_CalculatedMappedFieldsDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_SectionDetailScreen : ESP_LIB_BaseActivity() {
    var formDataAdapter: RecyclerAdapter<ESP_LIB_DynamicFormSectionFieldsCardsDAO>? = null
    /**
     * Request codes matched in onActivityResult: REQUEST_CHOOSER for an attachment result,
     * REQUEST_LOOKUP for the lookup screen started by dataRefreshEvent.
     */
    private val REQUEST_CHOOSER = 1
    private val REQUEST_LOOKUP = 2
    /**
     * resetData applies this to every card and field, and true means read-only display. Callers
     * set it before calling resetData or switchData.
     */
    var isViewOnly: Boolean = false
    var pref: ESP_LIB_SharedPreference? = null
    var apiService: ESP_LIB_APIs? = null
    var espLibDynamicformsectiondao: ESP_LIB_DynamicFormSectionDAO? = null
    var fieldToBeUpdated: ESP_LIB_DynamicFormSectionFieldDAO? = null
    /**
     * Every field to show for the default section: the three fields from addDefaultFields,
     * followed by the fields of all cards, in that order. setMainFormData puts this list on each
     * card only when the section is default.
     */
    var fieldsTemp: ArrayList<ESP_LIB_DynamicFormSectionFieldDAO> = ArrayList()
    /**
     * The cards the adapter shows. It starts with the section's own card objects and is cut to one
     * card when add_more is pressed. getUpdateValues and executeMappedAndCalculatedFields read
     * their values from it.
     */
    var fieldsCardsListTemp: ArrayList<ESP_LIB_DynamicFormSectionFieldsCardsDAO> = ArrayList()
    internal var dataapplicant: ESP_LIB_ApplicationProfileDAO? = null
    /**
     * Card index sent to the update endpoint and used by getUpdateValues to pick the edited card.
     * dataEditSectionEvent sets it, and until then it stays 0.
     */
    var indexToUpdate: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarColor(true)
        setContentView(R.layout.esp_lib_section_detail_screen)
        //set previous data
        initailize()

        //add default fields like email, name and profile type
        addDefaultFields()

        // The !! throws if the stored currency list is null. An empty list starts a fetch before
        // anything can be saved.
        if (pref?.currencies_2!!.isEmpty()) {
            //get Currency List
            CommonMethods().executeCurrencyApiCall(bContext!!)
        }

        // This loop must run after addDefaultFields so the built-in fields stay at the front of
        // fieldsTemp. For the default section, postBasicDataApiCall later reads the name as field
        // 0 of card 0. Every card also starts flagged as from-profile and multi-section.
        for (daocard in fieldsCardsListTemp) {
            if (daocard.fields != null) {
                fieldsTemp.addAll(daocard.fields!!)
            }
            daocard.comingFromProfile = true
            daocard.multipleSection = true
        }


        // For a section that allows several entries, the add-more area is shown and the save label
        // starts as Add, which the save click treats as a new entry. A null isMultipule throws
        // through !!.
        if (espLibDynamicformsectiondao?.isMultipule!!) {
           findViewById<LinearLayout>(R.id.lladdmore).visibility = View.VISIBLE
           findViewById<AppCompatTextView>(R.id.txtsave).text =getString(R.string.esp_lib_text_add)
        }



        // All cards start read-only, and setMainFormData builds the first adapter from the flags
        // set above.
        isViewOnly = true
        // set data in form
        setMainFormData()

        //region click events
        this.findViewById<AppCompatTextView>(R.id.txtcancel).setOnClickListener { onBackPressed() }
        this.findViewById<AppCompatTextView>(R.id.txtsave).setOnClickListener {
            // save data api call
            if (pref?.currencies_2!!.isEmpty()) {
                //get Currency List
                CommonMethods().executeCurrencyApiCall(bContext!!)
            } else {
                // The save mode is keyed off the button label. Add posts a new entry built from
                // every card in fieldsCardsListTemp, and any other label updates only the card at
                // indexToUpdate. While the currency list is still empty, a press only starts the
                // currency fetch and saves nothing, so the user must press again.
                if (findViewById<AppCompatTextView>(R.id.txtsave).text == getString(R.string.esp_lib_text_add))
                    postUpdatedData(getUpdateValues(true), false)
                else {

                    // For the default section the name goes to the basic-data endpoint first.
                    // postBasicDataApiCall calls postSectionData only after that call succeeds.
                    if (espLibDynamicformsectiondao?.isDefault!!) {
                        //basic data api
                        postBasicDataApiCall()
                    } else {
                        //update section
                        postSectionData()

                    }
                }
            }

        }
        // Turns the screen into an add form: only the first card stays in the list, its fields are
        // unlocked, and switchData applies isViewOnly false to it and rebuilds the adapter. If the
        // section has no card list, the cleared list stays empty and nothing else changes.
        this.findViewById<FloatingActionButton>(R.id.add_more).setOnClickListener {
            fieldsCardsListTemp.clear()
            // the first card is used as the template for the new entry
            val daos  = espLibDynamicformsectiondao?.fieldsCardsList?.get(0)
            if (daos != null) {
                daos.fields?.forEach { it.viewOnly = false }
                fieldsCardsListTemp.add(daos)
                findViewById<AppCompatTextView>(R.id.txtsave).text = getString(R.string.esp_lib_text_add)
                findViewById<AppCompatTextView>(R.id.txtsave).visibility = View.VISIBLE
                isViewOnly = false
                switchData()
            }
        }
    }

    /**
     * Loads state from the intent. The non-null casts need both the "data" and "dataapplicant"
     * extras, so a missing one throws. addAll copies references to the same card objects, so
     * changes made to the cards here also show in the section DAO that popluateMapCalResponse
     * walks.
     */
    private fun initailize() {
        fieldsCardsListTemp.clear()
        apiService = compRoot?.getService(this)
        pref = ESP_LIB_SharedPreference(this)
        espLibDynamicformsectiondao = this.intent.getSerializableExtra("data") as ESP_LIB_DynamicFormSectionDAO

        dataapplicant = this.intent.getSerializableExtra("dataapplicant") as ESP_LIB_ApplicationProfileDAO

        findViewById<AppCompatTextView>(R.id.txtheader).text = espLibDynamicformsectiondao?.defaultName

        if (espLibDynamicformsectiondao?.fieldsCardsList != null)
            fieldsCardsListTemp.addAll(espLibDynamicformsectiondao?.fieldsCardsList!!)
    }

    /**
     * Runs only for the default section and builds three type 1, view-only fields from the
     * applicant record. Email and profile type are also readOnly, while name is not.
     */
    private fun addDefaultFields() {
        if (espLibDynamicformsectiondao?.isDefault!!) {
            // name
            var Nameval = dataapplicant?.applicant?.name


            val esplibTextview = ESP_LIB_DynamicFormSectionFieldDAO()

            esplibTextview.value = Nameval
            esplibTextview.type = 1
            // Required and marked valid from the start, so validateFields keeps save enabled while
            // this field is untouched.
            esplibTextview.isRequired = true
            esplibTextview.isValidate = true
            esplibTextview.label = this.resources.getString(R.string.esp_lib_text_name)
            esplibTextview.viewOnly = true

            fieldsTemp.add(esplibTextview)

            var EmailAddress = dataapplicant?.applicant?.emailAddress



            val esplibTextviewEmail = ESP_LIB_DynamicFormSectionFieldDAO()


            esplibTextviewEmail.type = 1
            esplibTextviewEmail.viewOnly = true
            esplibTextviewEmail.readOnly = true
            esplibTextviewEmail.value = EmailAddress
            esplibTextviewEmail.label = this.resources.getString(R.string.esp_lib_text_email)


            fieldsTemp.add(esplibTextviewEmail)

            var profilename = dataapplicant?.applicant?.profileTemplateString
            // An empty template name is replaced by the base label, both in the field and on the
            // applicant record.
            if (TextUtils.isEmpty(profilename)) {
                profilename = getString(R.string.esp_lib_text_base)
                dataapplicant?.applicant?.profileTemplateString = profilename
            }

            val esplibTextviewprofiename = ESP_LIB_DynamicFormSectionFieldDAO()

            esplibTextviewprofiename.value = profilename?.trim()

            esplibTextviewprofiename.type = 1
            esplibTextviewprofiename.label = this.resources.getString(R.string.esp_lib_text_profiletype)
            esplibTextviewprofiename.viewOnly = true
            esplibTextviewprofiename.readOnly = true
            fieldsTemp.add(esplibTextviewprofiename)
        }
    }

    /**
     * Update path: only the card at indexToUpdate is collected and sent together with that index.
     */
    private fun postSectionData() {
        val updateValuesList = getUpdateValues(false)


        postUpdatedData(updateValuesList, true)
    }

    /** isAddEntry takes the new entry's card; otherwise only the card at indexToUpdate is read. */
    private fun getUpdateValues(isAddEntry: Boolean): ArrayList<ESP_LIB_ApplicationProfileDAO.Values> {
        var applicantSection : ESP_LIB_ApplicationProfileDAO.ApplicationSection? = null
        val applicationSection= dataapplicant?.applicant?.applicantSections
        val sections = dataapplicant?.sections
        val upadatedList = ArrayList<ESP_LIB_ApplicationProfileDAO.Values>()
        // get Updated data
        if (sections != null) {
            // A value is added only when the outer section id matches an applicantSections entry
            // and that id is also this screen's section id. Example: sections [5, 9], applicant
            // sections [9] and screen id 9 give values only on the pass for 9, and section 5 adds
            // nothing.
            for (section in sections) {
                val sectionId = section.id
                for ((cardIndex, daocards) in fieldsCardsListTemp.withIndex()) {
                    if (!isAddEntry && cardIndex != indexToUpdate) {
                        continue
                    }
                    if (daocards.fields != null) {
                        for (daofiels in daocards.fields!!) {
                            val sectionCustomFieldId = daofiels.sectionCustomFieldId

                            // Hidden fields are never sent.
                            if (!daofiels.isVisible) {
                                continue
                            }
                            val sectionFieldId = daofiels.id
                            val sectionID = espLibDynamicformsectiondao?.id

                            if (applicationSection != null) {
                                val size = applicationSection?.size
                                for (k in 0 until size!!) {
                                    val sectionIdd = applicationSection[k].sectionId
                                    if (sectionId == sectionIdd) {
                                        // The applicant section matches but the screen's section
                                        // id differs, so scanning stops for this field.
                                        if (sectionID == null || sectionID != sectionIdd) {
                                            break
                                        }
                                        var finalvalue = daofiels.value
                                        // Currency fields are saved as "value:currencyId:symbol",
                                        // e.g. "250:3:$". The field itself keeps the plain
                                        // value.
                                        if (daofiels.type == 11) {
                                            finalvalue =   if (daofiels.value == null) null else daofiels.value + ":" + daofiels.selectedCurrencyId + ":" + daofiels.selectedCurrencySymbol
                                        }
                                        else if (daofiels.type == 13) {

                                            // A non-empty lookup value is replaced by the field's
                                            // own id as text, so id 42 with value "Abc" sends
                                            // "42". An empty or null lookup value is sent as is.
                                            if (!(daofiels.value == null || daofiels.value?.length == 0)) {
                                                finalvalue = daofiels.id.toString()
                                            }

                                        }
                                        val values = ESP_LIB_ApplicationProfileDAO.Values()
                                        values.sectionFieldId = sectionCustomFieldId
                                        // Values are trimmed, and a null value stays null; type is
                                        // left null.
                                        values.value = finalvalue?.trim()
                                        values.type = null
                                        upadatedList.add(values)
                                        // Only the first matching applicant section produces a
                                        // value, so each visible field adds at most one entry per
                                        // outer section.
                                        break
                                    }
                                }

                            }
                            applicantSection?.values = upadatedList
                            dataapplicant?.applicant?.applicantSections = applicationSection


                        }
                    }
                }


            }
        }
        return upadatedList
    }




    /**
     * Api call for update basic default data
     */
    fun postBasicDataApiCall() {
        // On success the loading view stays up across both calls; postUpdatedData hides it when
        // the second call ends.
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        // Reads field 0 of card 0, which for the default section is the name field that
        // addDefaultFields put first. An empty card list throws here, and toString on a null value
        // gives the text "null".
        val fields = fieldsCardsListTemp.get(0).fields
        var daof = fields?.get(0)
        var value = daof?.value
        val name = value.toString()

        val basicDAO = ESP_LIB_BasicDAO()
        basicDAO.name = name
        if (apiService != null) {
            val call = apiService?.saveBasicData(basicDAO)
            if (call != null) {
                call.enqueue(object : Callback<ESP_LIB_BasicDAO> {
                    override fun onResponse(call: Call<ESP_LIB_BasicDAO>, response: Response<ESP_LIB_BasicDAO>) {
                        if (response.isSuccessful) {
                            // The stored user name is updated only after the server accepts it;
                            // then the section values are saved.
                            pref?.saveUserName(name)
                            postSectionData()


                        } else {
                            findViewById<View>(R.id.loadingView).visibility = View.GONE
                            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                        }
                    }

                    override fun onFailure(call: Call<ESP_LIB_BasicDAO>, t: Throwable) {
                        findViewById<View>(R.id.loadingView).visibility = View.GONE
                        CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                    }
                })
            }
        }
    }


    /**
     * isUpdateSection picks the endpoint. The update call also carries indexToUpdate and returns a
     * Values body, while the add call returns an Int. Both handle the result the same way.
     */
    fun postUpdatedData(post: ArrayList<ESP_LIB_ApplicationProfileDAO.Values>, isUpdateSection: Boolean) {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

        if (isUpdateSection) { //update api call
            if (apiService != null) {
                val call = apiService?.updateApplicantDataBySectionId(espLibDynamicformsectiondao?.id
                        ?: null, indexToUpdate, post)
                if (call != null) {
                    call.enqueue(object : Callback<ESP_LIB_ApplicationProfileDAO.Values> {
                        override fun onResponse(call: Call<ESP_LIB_ApplicationProfileDAO.Values>, response: Response<ESP_LIB_ApplicationProfileDAO.Values>) {
                            findViewById<View>(R.id.loadingView).visibility = View.GONE
                            if (response.isSuccessful) {

                                // This screen's own dataRefreshEvent also receives this event and
                                // returns early because the event carries no field DAO.
                                // onBackPressed then closes the screen.
                                EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                                onBackPressed()

                            } else {
                                // On an error response the screen stays open and the entered
                                // values are kept.
                                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                            }
                        }

                        override fun onFailure(call: Call<ESP_LIB_ApplicationProfileDAO.Values>, t: Throwable) {
                            findViewById<View>(R.id.loadingView).visibility = View.GONE
                            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                        }
                    })
                }
            }
        } else {// add value api call
            if (apiService != null) {
                val call = apiService!!.saveApplicantDataBySectionId(espLibDynamicformsectiondao?.id
                        ?: null, post)

                if (call != null) {
                    call.enqueue(object : Callback<Int> {
                        override fun onResponse(call: Call<Int>, response: Response<Int>) {
                            findViewById<View>(R.id.loadingView).visibility = View.GONE
                            if (response.isSuccessful) {

                                EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                                onBackPressed()
                            } else {
                                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                            }
                        }

                        override fun onFailure(call: Call<Int>, t: Throwable) {
                            findViewById<View>(R.id.loadingView).visibility = View.GONE
                            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                        }
                    })
                }
            }
        }
    }


    /**
     * Builds a new adapter on every call instead of notifying the old one, so a flag or value
     * change shows only after this runs. For the default section each card's fields are first
     * replaced with fieldsTemp, so all cards then share that one list.
     */
    fun setMainFormData() {
        // this section is default ( Basic Information) assign field loaded by us(emaiid,profile , name)
        if (espLibDynamicformsectiondao?.isDefault!!)
            for (mdaocard in fieldsCardsListTemp) {
                mdaocard.fields = fieldsTemp
            }
        // The listener is empty, so no click callbacks are handled through it.
        formDataAdapter = RecyclerAdapter(fieldsCardsListTemp, ESP_LIB_SectionCardsViewHolder::class, object : RecyclerViewListener {})
        if (findViewById<RecyclerView>(R.id.recyclerView) != null)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = formDataAdapter
    }



    // Update item by index of Profile RecycleView
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataEditSectionEvent(eventClickEditSection: EventTriggers.editProfileSection) {
        // Locks every card first, then unlocks only the card at the event's index, and only when
        // its sectionId matches the event item's. On a mismatch every card stays read-only. An
        // index outside fieldsCardsListTemp throws.
        isViewOnly = true
        resetData()
        isViewOnly = false

        // Stored so that getUpdateValues and the update call both target this card.
        indexToUpdate = eventClickEditSection.index
        val item = fieldsCardsListTemp[eventClickEditSection.index]
        if (item.sectionId == eventClickEditSection.item.sectionId) {
            // comingFromProfile stays true from resetData; only multipleSection and the field
            // flags are cleared.
            item.multipleSection = isViewOnly
            item.fields?.forEach { it.viewOnly = isViewOnly }

        }

        findViewById<AppCompatTextView>(R.id.txtsave).text = getString(R.string.esp_lib_text_save)
        findViewById<AppCompatTextView>(R.id.txtsave).visibility = View.VISIBLE

        // set data in form
        setMainFormData()
        // Runs after the new adapter exists, because validateFields reads the adapter's items.
        validateFields()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.CustomEvent) {
        // After an image download only the adapter is rebuilt.
        if (eventclick.action == "imageDownloaded") {
            setMainFormData()
        } else {
            // Any other action that carries no field DAO is ignored.
            // Attachment and lookup fields are kept in fieldToBeUpdated so onActivityResult knows
            // which field the result belongs to.
            val clickedField = eventclick.dao as? ESP_LIB_DynamicFormSectionFieldDAO ?: return
            // Type 7 fields start the attachment flow in CommonMethods.
            if (clickedField.type == 7) {
                fieldToBeUpdated = clickedField
                fieldToBeUpdated?.updatePosition = eventclick.adapterPosition
                CommonMethods().onAttachmentFieldClicked(clickedField, this)
            }

            if (clickedField.type == 13) {
                fieldToBeUpdated = clickedField
                fieldToBeUpdated?.updatePosition = eventclick.adapterPosition
                val bundle = Bundle()
                bundle.putSerializable(ESP_LIB_DynamicFormSectionFieldDAO.BUNDLE_KEY, fieldToBeUpdated)
                val intent = Intent(bContext, ESP_LIB_ChooseLookUpOption::class.java)
                intent.putExtras(bundle)
                // The lookup screen gets the field serialized in the bundle, and its pick comes
                // back under REQUEST_LOOKUP.
                startActivityForResult(intent, REQUEST_LOOKUP)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CHOOSER == requestCode && data != null) {
                val selectedUri = data.data
                if (selectedUri != null) {
                    var sizefine = true
                    // maxVal is a limit in megabytes, as the alert text shows; 0 or below skips
                    // the check, leaving sizefine true. The !! needs fieldToBeUpdated set by an
                    // earlier attachment click.
                    val maxSize = fieldToBeUpdated!!.maxVal//mblimit

                    if (maxSize > 0) {
                        /*  size limit check */
                        try {
                            sizefine = CommonMethods().getFileSize(ESP_LIB_RealPathUtil.getPath(this, selectedUri), maxSize)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CommonMethods().showAlertMessage("", bContext?.getString(R.string.esp_lib_text_attachment_error), bContext!!)
                        }

                    }

                    // A file over the limit is not uploaded, and an alert states maxSize instead.
                    if (sizefine) {
                        try {
                            val multipartTypedOutput = CommonMethods().UpdateLoadImageForField(selectedUri, this)
                            // image upload
                            if (multipartTypedOutput != null) {
                                // The row position comes from the result's "position" extra and is
                                // 0 when that extra is absent.
                                CommonMethods().executeImageUploadApiCall(multipartTypedOutput, selectedUri, data.getIntExtra("position", 0), fieldToBeUpdated, findViewById<View>(R.id.loadingView), apiService, bContext, findViewById<RecyclerView>(R.id.recyclerView))
                            }
                        } catch (ex: Exception) {
                            CommonMethods().messageBox(getString(R.string.esp_lib_text_pleasetryagain), this as Activity)
                        }

                    } else
                        CommonMethods().showAlertMessage("", getString(R.string.esp_lib_text_sizeshouldbelessthen) + " " + maxSize + " " + getString(R.string.esp_lib_text_mb), this)
                }
            } else if (requestCode == REQUEST_LOOKUP && data != null) {
                // The lookup screen must return extras. The chosen values are copied onto
                // fieldToBeUpdated and the adapter is rebuilt; a null field or a null pick changes
                // nothing.
                val bundle = data.extras!!
                val lstLooks = bundle.getSerializable(ESP_LIB_LookUpDAO.BUNDLE_KEY) as ESP_LIB_LookUpDAO?

                if (fieldToBeUpdated != null)
                    if (lstLooks != null) {
                        CommonMethods().setUpLookUpValues(fieldToBeUpdated, lstLooks, findViewById(R.id.recyclerView))
                        setMainFormData()
                    }

            }
        }
    }



    /**
     * Order matters: resetData applies isViewOnly to the current cards before the adapter is
     * rebuilt.
     */
    private fun switchData() {
        resetData()
        setMainFormData()
    }

    /**
     * Applies isViewOnly to every card in fieldsCardsListTemp and to all its fields. Cards already
     * dropped from that list keep their old flags.
     */
    private fun resetData() {
        for (d in fieldsCardsListTemp) {
            d.comingFromProfile = isViewOnly
            d.multipleSection = isViewOnly
            d.fields?.forEach {
                it.viewOnly = isViewOnly
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun validateFormEvent(validateForm: EventTriggers.ValidateFormEvent) {
        // Skipped while ESP_LIB_ActivityStageDetails reports itself open.
        if (!ESP_LIB_ActivityStageDetails.isStageActivityOpen) {
            validateFields()
        }
    }

    /**
     * Gathers fields from the adapter's items, so the result reflects the last setMainFormData.
     * Save is enabled and fully opaque only when every required field has isValidate true. Fields
     * that are not required never block it, and with no fields at all save stays enabled.
     * Otherwise save is disabled and dimmed to half opacity.
     */
    private fun validateFields() {
        var allvalidate = false
        var formfields = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()
        formDataAdapter?.items?.forEach {
            it.fields?.let { it1 -> formfields.addAll(it1) }
        }
        allvalidate = true
        for (m in formfields) {
            if (m.isRequired && !m.isValidate) {
                allvalidate = false

            }
        }

        if (allvalidate) {
            findViewById<AppCompatTextView>(R.id.txtsave).isEnabled = true
            findViewById<AppCompatTextView>(R.id.txtsave).alpha = 1f
        } else {
            findViewById<AppCompatTextView>(R.id.txtsave).isEnabled = false
            findViewById<AppCompatTextView>(R.id.txtsave).alpha = 0.5f
        }
    }

    /**
     * Every MappedAndCalculatedFields event starts a new server round trip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMappedAndCalculated(mappedAndCalculatedFields: EventTriggers.MappedAndCalculatedFields) {
        executeMappedAndCalculatedFields()
    }


    /**
     * Calling MappedField CalculationField Api Call
     */
    fun executeMappedAndCalculatedFields() {
        // Sends the current value of every field in every card, hidden ones included and without
        // trimming, unlike getUpdateValues.
        var values = ArrayList<ESP_LIB_RealTimeValuesDAO>()

        fieldsCardsListTemp.forEach { items ->
            items.fields?.forEach { fields ->
                var value: String? = fields.value
                var finalvalue = value
                // Currency values get the same value:id:symbol form used when saving, but a null
                // or empty value is sent unchanged here.
                if (fields.type == 11) {
                    value = fields.value
                     finalvalue =   if (value == null || value.length == 0) value else fields.value + ":" + fields.selectedCurrencyId + ":" + fields.selectedCurrencySymbol
                }
                else if ( fields.type == 13) {

                    // A non-empty lookup value sends the field id as text, the same as
                    // getUpdateValues.
                    if (!(value == null || value?.length == 0)) {
                        finalvalue =   fields.id.toString()
                    }
                }

                val realvalues = ESP_LIB_RealTimeValuesDAO()
                realvalues.sectionFieldId = fields.sectionCustomFieldId
                realvalues.value = finalvalue
                values.add(realvalues)


            }
        }

        if (findViewById<LottieAnimationView>(R.id.loadinganim) != null)
            // While the request runs, the loader is padded and switched to the sub_loader
            // animation. Both callbacks and the catch switch it back to the loading animation and
            // hide the loading view.
            findViewById<LottieAnimationView>(R.id.loadinganim).setPadding(300, 50, 300, 50)

        findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.sub_loader)
        findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
        val loadingView = findViewById<View>(R.id.loadingView)
        loadingView.visibility = View.VISIBLE
        try {

            if (apiService != null) {
                // The !! needs the section DAO that initailize set.
                val call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO>>? =apiService?.getRealTimeValues(espLibDynamicformsectiondao!!.id,values)

                if (call != null) {
                    call.enqueue(object : Callback<List<ESP_LIB_CalculatedMappedFieldsDAO>> {
                        override fun onResponse(call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO>>, response: Response<List<ESP_LIB_CalculatedMappedFieldsDAO>>) {
                            // A missing body shows the error box, and the form is left as it was.
                            if (response.body() != null) {
                                popluateMapCalResponse(response, espLibDynamicformsectiondao)
                            } else {
                                CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                            }
                            findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
                            findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
                            findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
                            val loadingView = findViewById<View>(R.id.loadingView)
                            loadingView.visibility = View.GONE
                        }

                        override fun onFailure(call: Call<List<ESP_LIB_CalculatedMappedFieldsDAO>>, t: Throwable) {
                            findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
                            findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
                            findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
                            val loadingView = findViewById<View>(R.id.loadingView)
                            loadingView.visibility = View.GONE
                            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
                        }
                    })
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while building or enqueuing the call; errors during the
            // request arrive in onFailure instead.
            findViewById<LottieAnimationView>(R.id.loadinganim).setAnimation(R.raw.loading)
            findViewById<LottieAnimationView>(R.id.loadinganim).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.loadinganim).playAnimation()
            val loadingView = findViewById<View>(R.id.loadingView)
            loadingView.visibility = View.GONE
            CommonMethods().messageBox(getString(R.string.esp_lib_text_some_thing_went_wrong), bContext as Activity?)
        }

    }


    /**
     * Calls CommonMethods.populateCalMapData for each returned item paired with every field of
     * every card in the section DAO, so the work grows as items times fields. These are the same
     * card objects the adapter shows, so the rebuild at the end displays the new values.
     */
    private fun popluateMapCalResponse(response: Response<List<ESP_LIB_CalculatedMappedFieldsDAO>>, submissionFormData: ESP_LIB_DynamicFormSectionDAO?) {


        val mappedAndCalculatedList = response.body()
        if (mappedAndCalculatedList != null) {
            for (item in mappedAndCalculatedList!!) {

                if (submissionFormData != null) {
                    submissionFormData.fieldsCardsList?.forEach { item1: ESP_LIB_DynamicFormSectionFieldsCardsDAO ->
                        item1.fields?.forEach { tmpfield: ESP_LIB_DynamicFormSectionFieldDAO ->
                            CommonMethods().populateCalMapData(item, tmpfield, bContext)

                        }
                    }
                }
            }

        }
        setMainFormData()


    }




    /**
     * A tap outside the focused EditText clears its focus and hides the keyboard. The event is
     * still passed on, so the tap also reaches its target.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // hide virtual Keyboard
        if (event.action == MotionEvent.ACTION_DOWN) {
            var v = this.currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(v!!.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Registering in onStart and unregistering in onStop means events are handled only while this
     * screen is visible, not while the lookup screen is on top. The isRegistered check avoids a
     * second registration.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }


}
