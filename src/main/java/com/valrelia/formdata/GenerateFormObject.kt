/*
 * Turns dynamic form definitions and saved section values into lists of section objects whose
 * fields carry the saved values, and turns edited sections back into section values for
 * submission. The loaders match definition sections to saved value entries by section id, then
 * match each saved value to a field by its custom field id, write the value (plus type-specific
 * extras) onto the object returned by CommonMethods().setObjectValues, and store the resulting
 * cards on the section objects they were given. Later, getSubmissionFormData reads fieldsCardsList
 * from those sections and writes encoded values back onto the response object. No function here
 * keeps state between calls, but all of them mutate the objects passed in.
 */
package com.valrelia.formdata

import android.content.Context

import com.valrelia.common.CommonMethods
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldsCardsDAO
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.profile.ESP_LIB_ApplicationProfileDAO

import retrofit2.Response

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicSectionValuesDAO

/*
 * Generates form elements to map with UI from object
 */

class GenerateFormObject {
    /**
     * The functions sit in the companion, so callers use them without an instance; each one
     * creates its own CommonMethods whenever it needs one.
     */
    companion object {

        /**
         * Builds one card per saved instance of each section and stores the cards in
         * refreshFieldsCardsList. A section reaches the result only when sectionValues contains an
         * entry with the same id.
         */
        fun formFields(
            form: ESP_LIB_DynamicFormDAO?,
            isViewOnly: Boolean,
            sectionValues: List<ESP_LIB_DynamicSectionValuesDAO>?
        ): ArrayList<ESP_LIB_DynamicFormSectionDAO> {

            // A null form, null sections, or null sectionValues gives an empty list, because every
            // add happens inside the matching loops.
            val totalForm: ArrayList<ESP_LIB_DynamicFormSectionDAO> =
                ArrayList<ESP_LIB_DynamicFormSectionDAO>()
            form?.sections?.let { sectionItems ->
                for (sectionIndex in sectionItems) {
                    val sectionId = sectionIndex.id
                    sectionValues?.let { firstInstance ->
                        for (firstOneInstance in firstInstance) {
                            if (firstOneInstance.id == sectionId) {
                                val refreshedSectionFieldsInstance =
                                    ArrayList<ESP_LIB_DynamicFormSectionFieldsCardsDAO>()
                                // A section entry with null instances still adds the section, but
                                // its refreshed card list is empty.
                                firstOneInstance.instances?.let { sectionInstance ->
                                    for (instanceIndex in sectionInstance) {
                                        // Each instance gets its own list, so replacing a field at
                                        // an index affects only this card. Fields that receive no
                                        // value stay as the section's own objects, shared by every
                                        // card.
                                        val sectionFields = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()
                                           sectionIndex.fields?.let {
                                               sectionFields.addAll(it)
                                           }
                                        instanceIndex.values?.let { fieldsInstance ->
                                            for (fieldValue in fieldsInstance) {
                                                // Every saved value is compared with every field in
                                                // the card, so a field whose id matches several
                                                // values ends up holding the last one.
                                                val customFieldId = fieldValue.sectionCustomFieldId
                                                sectionFields?.forEachIndexed { index, mainField ->
                                                    var fieldModel: ESP_LIB_DynamicFormSectionFieldDAO? =
                                                        null
                                                    // The writes below go to the object returned by
                                                    // setObjectValues, which then replaces the field at
                                                    // the same index. mainField itself is not assigned
                                                    // here.
                                                    fieldModel = CommonMethods().setObjectValues(mainField)
                                                    if (fieldModel.sectionCustomFieldId == customFieldId) {
                                                        fieldModel.value = fieldValue.value
                                                        if (fieldModel.type == 19) {
                                                            if (fieldValue.type == 9) {
                                                                val value = fieldValue.value
                                                                val splitFieldValue = value?.split(":")
                                                                if (splitFieldValue != null && splitFieldValue.size > 2 && splitFieldValue[1].toIntOrNull() != null) {
                                                                    val singleValue =
                                                                        splitFieldValue?.get(0)
                                                                    val maxValue =
                                                                        splitFieldValue?.get(1)
                                                                    fieldModel.allowedValuesCriteria = splitFieldValue.get(2)
                                                                    fieldModel.value = singleValue
                                                                    fieldModel.maxVal =
                                                                        maxValue!!.toInt()
                                                                }
                                                            } else if (fieldValue.type == 7) {
                                                                // The file details are copied only when the field
                                                                // already has a details object. With a null details
                                                                // object, the safe calls skip the copy.
                                                                fieldModel.details?.name =
                                                                    fieldValue.details?.name
                                                                fieldModel.details?.mimeType =
                                                                    fieldValue.details?.mimeType
                                                                fieldModel.details?.downloadUrl =
                                                                    fieldValue.details?.downloadUrl
                                                                fieldModel.details?.createdOn =
                                                                    fieldValue.details?.createdOn
                                                            }
                                                            // Taking the saved value's type means the card later
                                                            // treats this field as that concrete type rather
                                                            // than 19.
                                                            fieldModel.type = fieldValue.type
                                                        } else if (fieldModel.type == 13) {
                                                            // For lookups, the visible value is the lookup text
                                                            // and the stored value is the selected id. For
                                                            // example, value "12" with text "Blue" shows "Blue"
                                                            // and sets id to 12.
                                                            fieldModel.value =
                                                                fieldValue.selectedLookupText
                                                            val selectedId = fieldValue.value
                                                            if (!selectedId.isNullOrEmpty()) {
                                                                // A value that is not numeric makes Integer.valueOf
                                                                // throw NumberFormatException, and nothing in this
                                                                // function catches it.
                                                                fieldModel.id =
                                                                    Integer.valueOf(selectedId)
                                                            }
                                                        }
                                                        else if (fieldModel.type == 7) {
                                                            fieldModel.details?.name =
                                                                    fieldValue.details?.name
                                                            fieldModel.details?.mimeType =
                                                                    fieldValue.details?.mimeType
                                                            fieldModel.details?.downloadUrl =
                                                                    fieldValue.details?.downloadUrl
                                                            fieldModel.details?.createdOn =
                                                                    fieldValue.details?.createdOn
                                                        }else if (fieldModel.type == 9) {
                                                            // The saved value is split on colons. "3:10:abc"
                                                            // gives value "3", maxVal 10, and criteria "abc". A
                                                            // value with fewer than three parts or a non-numeric
                                                            // second part throws, the catch swallows it, and the
                                                            // assignments before the failure remain.
                                                            fieldValue.value?.let { value ->
                                                                try {
                                                                    if (value.contains(":")) {
                                                                        val singleAndMax = value.split(":")
                                                                        if (singleAndMax.isNotEmpty()) {
                                                                            val singleValue =
                                                                                singleAndMax[0]
                                                                            val maxValue =
                                                                                singleAndMax[1]
                                                                            fieldModel.allowedValuesCriteria = singleAndMax[2]
                                                                            fieldModel.value =
                                                                                singleValue
                                                                            fieldModel.maxVal =
                                                                                maxValue.toInt()
                                                                        }
                                                                    }
                                                                } catch (e: Exception) {
                                                                    // consume the exception here
                                                                }
                                                            }
                                                        }
                                                        fieldModel.viewOnly = isViewOnly!!
                                                        // set only replaces an element without changing the
                                                        // list's size, so the surrounding forEachIndexed
                                                        // keeps iterating over the same list.
                                                        sectionFields.set(index, fieldModel)
                                                    }
                                                }
                                            }
                                        }

                                        val sectionFieldCardDAO =
                                            ESP_LIB_DynamicFormSectionFieldsCardsDAO()
                                        sectionFieldCardDAO.fields = sectionFields
                                        sectionFieldCardDAO.sectionId = sectionId
                                        sectionFieldCardDAO.sectionName =
                                            sectionIndex.defaultName.toString()
                                        refreshedSectionFieldsInstance.add(sectionFieldCardDAO)
                                    }
                                }
                                // If sectionValues holds several entries with this section's id,
                                // the same section object is added once per entry. Each time, its
                                // card list is replaced by the latest entry's cards.
                                sectionIndex.refreshFieldsCardsList =
                                    refreshedSectionFieldsInstance
                                totalForm.add(sectionIndex)
                            }
                        }
                    }
                }
            }

            // Cards containing a trigger field get all of their fields marked for calculation
            totalForm.forEach { sectionModel ->
                sectionModel.fieldsCardsList?.forEach { cardModel ->
                    val triggerField =
                        cardModel.fields?.firstOrNull { it.isTigger == true }
                    // A single trigger field is enough to mark every field in the card. This pass
                    // reads fieldsCardsList, not the refreshFieldsCardsList built above.
                    if (triggerField != null) {
                        cardModel.fields?.forEach {
                            it.mapCal = true
                        }
                    }
                }
            }
            return totalForm;
        }

        /**
         * Builds profile sections from an HTTP response by matching each applicant section to its
         * form section by sectionId. Each matched section's refreshed cards hold one filled card
         * first, followed by any cards the section already had.
         */
        fun profileFormFields(
            response: Response<ESP_LIB_ApplicationProfileDAO>,
            isViewOnly: Boolean
        ): ArrayList<ESP_LIB_DynamicFormSectionDAO>? {
            val sectionItems = ArrayList<ESP_LIB_DynamicFormSectionDAO>()
            // A null response body gives an empty list. Sections also need a non-null applicant
            // and a non-null applicantSections list to be added.
            response.body()?.sections?.let { sectionItem ->
                for (sectionIndex in sectionItem) {
                    val sectionId = sectionIndex.id
                    response.body()?.applicant?.let { firstInstance ->
                        if (firstInstance.applicantSections != null) {
                            for (firstOneInstance in firstInstance!!.applicantSections!!) {
                                if (firstOneInstance.sectionId == sectionId) {
                                    var refreshedSectionFieldsInstance =
                                        ArrayList<ESP_LIB_DynamicFormSectionFieldsCardsDAO>()
                                    val sectionFields = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()
                                    // viewOnly is set on the response's own field objects,
                                    // invisible ones included. Only visible fields enter the card,
                                    // so indexes below refer to the filtered list.
                                    sectionIndex.fields?.let { sectionFieldItems ->
                                        for (model in sectionFieldItems) {
                                            model.viewOnly = isViewOnly
                                            if (model.isVisible) {
                                                sectionFields.add(model)
                                            }
                                        }
                                    }
                                    firstOneInstance.values?.let {
                                        for (it in it) {
                                            // Saved profile values carry sectionFieldId, which is
                                            // compared with each field's sectionCustomFieldId.
                                            val customFieldId = it.sectionFieldId
                                            sectionFields?.forEachIndexed { index, sectionFieldItem ->
                                                if (sectionFieldItem.isVisible) {
                                                    val cloneObject = CommonMethods().setObjectValues(
                                                        sectionFieldItem
                                                    )
                                                    if (cloneObject.sectionCustomFieldId == customFieldId) {
                                                        var modelValue = it.value
                                                        if (cloneObject.type == 13) {
                                                            // Lookup fields show lookupValue and keep the parsed
                                                            // selected id. A value that is not numeric throws
                                                            // NumberFormatException here.
                                                            modelValue = it.lookupValue
                                                            val selectedId = it.value
                                                            if (!selectedId.isNullOrEmpty()) {
                                                                cloneObject.id =
                                                                    Integer.valueOf(selectedId)
                                                            }
                                                        } else if (cloneObject.type == 7) {
                                                            cloneObject.details?.name =
                                                                    it.details?.name
                                                            cloneObject.details?.mimeType =
                                                                    it.details?.mimeType
                                                            cloneObject.details?.downloadUrl =
                                                                    it.details?.downloadUrl
                                                            cloneObject.details?.createdOn =
                                                                    it.details?.createdOn
                                                        } else if (cloneObject.type == 11) {
                                                            // For type 11, an empty saved value falls back to
                                                            // the value already on the form field. For example,
                                                            // a null saved value with a form value of "0" leaves
                                                            // "0".
                                                            if (modelValue.isNullOrEmpty()) {
                                                                modelValue = sectionFieldItem.value
                                                            }

                                                        }
                                                        // The value is assigned after the type checks, so
                                                        // the type 13 and type 11 substitutions above are
                                                        // what the field ends up holding.
                                                        cloneObject.value = modelValue
                                                        sectionFields.set(index, cloneObject)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    val sectionFieldCardDAO =
                                        ESP_LIB_DynamicFormSectionFieldsCardsDAO()
                                    sectionFieldCardDAO.fields = sectionFields
                                    sectionFieldCardDAO.sectionId = sectionId
                                    sectionFieldCardDAO.sectionName =
                                        sectionIndex.defaultName.toString()
                                    // The filled card comes first and the section's existing
                                    // fieldsCardsList cards follow in their original order. For
                                    // example, two existing cards give three refreshed cards.
                                    sectionFieldCardDAO.multipleSection = sectionIndex.isMultipule
                                    refreshedSectionFieldsInstance.add(sectionFieldCardDAO)
                                    if (sectionIndex.fieldsCardsList != null && !sectionIndex.fieldsCardsList.isNullOrEmpty()) {
                                        refreshedSectionFieldsInstance.addAll(sectionIndex.getFieldsCardsList())
                                    }
                                    // When several applicant sections share this id, the same
                                    // section object is added again and its refreshed cards are
                                    // overwritten. The object therefore holds the cards of the
                                    // last match.
                                    sectionIndex.refreshFieldsCardsList = refreshedSectionFieldsInstance
                                    sectionItems.add(sectionIndex)
                                }
                            }
                        }
                    }
                }
            }
            // Only the first occurrence of each section id is kept. Because the duplicates are the
            // same object, nothing is lost, and the returned list is the same instance as
            // sectionItems.
            val newList = ArrayList<ESP_LIB_DynamicFormSectionDAO>()
            newList.addAll(removeDuplication(sectionItems))
            sectionItems.clear()
            sectionItems.addAll(newList)
            return sectionItems
        }

        /**
         * Keeps the first object for each id and preserves the input order. For example, ids [3,
         * 5, 3] give [3, 5].
         */
        fun removeDuplication(appActualList: ArrayList<ESP_LIB_DynamicFormSectionDAO>):ArrayList<ESP_LIB_DynamicFormSectionDAO>{
            val addedIds = HashSet<Int>()
            val uniqueObjects = ArrayList<ESP_LIB_DynamicFormSectionDAO>()
            for (obj in appActualList) {
                if (!addedIds.contains(obj.id)) {
                    addedIds.add(obj.id)
                    uniqueObjects.add(obj)
                }
            }
            return uniqueObjects
        }

        /**
         * Gives each form section a single card of the fields returned by invisibleList. Whether
         * any sections are built depends on sectionsValues as a whole.
         */
        fun getOnlyFieldsCards(formSections: List<ESP_LIB_DynamicFormSectionDAO>?,
                               sectionsValues: List<ESP_LIB_DynamicSectionValuesDAO>?,context: Context):ArrayList<ESP_LIB_DynamicFormSectionDAO>{
            var totalItems: ArrayList<ESP_LIB_DynamicFormSectionDAO> =
                ArrayList<ESP_LIB_DynamicFormSectionDAO>()
                formSections?.let {
                    for (formSectionsResponseDAO in it) {
                       // instanceValue turns true when any instance of any entry has null or empty
                       // values. The check ignores which section is current, so it has the same
                       // result for every section.
                       var instanceValue = false
                        val sectionFieldsCard: ArrayList<ESP_LIB_DynamicFormSectionFieldDAO> = ArrayList()
                        sectionsValues?.forEach { sectionsValuesInstance ->
                            sectionsValuesInstance.instances?.forEach { item->
                                if(item.values==null||item.values!!.isEmpty()) {
                                    instanceValue = true
                                }
                            }
                        }
                        // Null or empty sectionsValues builds every section. So does a list in
                        // which some instance has no values. Otherwise every section is skipped
                        // and the result is empty.
                        if(!sectionsValues.isNullOrEmpty()&&!instanceValue){
                            continue
                        }
                        // Passing true to invisibleList selects which fields go into the card.
                        // What that flag filters is decided in CommonMethods.
                        val filteredValues =  CommonMethods().invisibleList(formSectionsResponseDAO,true,context)
                        filteredValues?.let{
                        sectionFieldsCard.addAll(it)
                        }
                        // The new single-card list replaces the section's fieldsCardsList on the
                        // caller's object, discarding any cards it held.
                        val fieldsCardsList: List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> = listOf(ESP_LIB_DynamicFormSectionFieldsCardsDAO(sectionFieldsCard)
                        )
                        fieldsCardsList.get(0).sectionId = formSectionsResponseDAO.id
                        fieldsCardsList.get(0).sectionName = formSectionsResponseDAO.defaultName.toString()

                        formSectionsResponseDAO.fieldsCardsList = fieldsCardsList

                        totalItems.add(formSectionsResponseDAO)
                    }
                }

            // This trigger marking matches the pass in formFields: one trigger field flags every
            // field of its card for calculation.
            totalItems.forEach { sectionModel ->
                sectionModel.fieldsCardsList?.forEach { cardModel ->
                    val triggerField =
                        cardModel.fields?.firstOrNull { it.isTigger == true }
                    if (triggerField != null) {
                        cardModel.fields?.forEach {
                            it.mapCal = true
                        }
                    }
                }
            }
                return totalItems;
            }

        /**
         * Builds single-card sections only for form sections that have no saved value entry.
         */
        fun getOnlyFieldsCardsForChildDef(formSections: List<ESP_LIB_DynamicFormSectionDAO>?,
                                          sectionsValues: List<ESP_LIB_DynamicSectionValuesDAO>?,context: Context):ArrayList<ESP_LIB_DynamicFormSectionDAO>{
            var totalItems: ArrayList<ESP_LIB_DynamicFormSectionDAO> =
                ArrayList<ESP_LIB_DynamicFormSectionDAO>()
            val cloneFormSections= ArrayList<ESP_LIB_DynamicFormSectionDAO>()
            formSections?.let {
                for (formSectionsResponseDAO in it) {
                    // A form section is queued once when no sectionsValues entry carries its id.
                    // Null or empty sectionsValues queues nothing.
                    if (!sectionsValues.isNullOrEmpty() && sectionsValues.none { it.id == formSectionsResponseDAO.id }) {
                        cloneFormSections.add(formSectionsResponseDAO)
                    }
                }
            }
            // For example, sections with ids 1, 2 and 3 and saved values for id 2 give sections 1
            // and 3, each holding one card of the fields from invisibleList.
            cloneFormSections.forEach { formSectionsResponseDAO ->
                val sectionFieldsCard: ArrayList<ESP_LIB_DynamicFormSectionFieldDAO> = ArrayList()
                val filteredValues =  CommonMethods().invisibleList(formSectionsResponseDAO,true,context)
                filteredValues?.let{
                    sectionFieldsCard.addAll(it)
                }
                val fieldsCardsList: List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> = listOf(ESP_LIB_DynamicFormSectionFieldsCardsDAO(sectionFieldsCard)
                )
                fieldsCardsList.get(0).sectionId = formSectionsResponseDAO.id
                fieldsCardsList.get(0).sectionName = formSectionsResponseDAO.defaultName.toString()

                formSectionsResponseDAO.fieldsCardsList = fieldsCardsList

                totalItems.add(formSectionsResponseDAO)
            }

            // The marking runs after every card is built, so each new card is checked exactly
            // once.
            totalItems.forEach { sectionModel ->
                sectionModel.fieldsCardsList?.forEach { cardModel ->
                    val triggerField =
                        cardModel.fields?.firstOrNull { it.isTigger == true }
                    if (triggerField != null) {
                        cardModel.fields?.forEach {
                            it.mapCal = true
                        }
                    }
                }
            }
            return totalItems;
        }

        /**
         * Encodes each form section that appears in both the response's form and formFields into
         * section values, one instance per card. It returns the same response object, or null when
         * the response is null.
         */
        fun getSubmissionFormData(actualResponse:ESP_LIB_DynamicResponseDAO?,formFields:ArrayList<ESP_LIB_DynamicFormSectionDAO>):ESP_LIB_DynamicResponseDAO?{
            val value = ESP_LIB_DynamicSectionValuesDAO()
            val sectionValues = ArrayList<ESP_LIB_DynamicSectionValuesDAO>()
            // When the response, its form, or its sections is null, nothing is encoded and
            // actualResponse is returned unchanged.
            actualResponse?.form?.sections?.let { sections ->
                for (sectionIndex in sections) {
                    for (sectionFields in formFields) {
                        if (sectionIndex.id == sectionFields.id) {
                            value.id = sectionIndex.id
                            val instance = ArrayList<ESP_LIB_DynamicSectionValuesDAO.Instance>()
                            // The inner value shadows the outer one. It collects the fields of one
                            // card as one instance, so a section with three cards sends three
                            // instances.
                            sectionFields.fieldsCardsList?.forEach { sectionCard ->
                                val value = ESP_LIB_DynamicSectionValuesDAO.Instance()
                                val values = ArrayList<ESP_LIB_DynamicSectionValuesDAO.Instance.Value>()
                                sectionCard.fields?.forEach { model ->
                                    val value_object = ESP_LIB_DynamicSectionValuesDAO.Instance.Value()
                                    // Each field is written out with its custom field id, its
                                    // type, its objectId as sectionId, and its current value.
                                    val formFieldModel = CommonMethods().setObjectValues(model)
                                    formFieldModel.value = model.value
                                    value_object.sectionCustomFieldId = formFieldModel.sectionCustomFieldId
                                    value_object.type = formFieldModel.type
                                    value_object.sectionId = formFieldModel.objectId
                                    value_object.value = formFieldModel.value

                                    if (formFieldModel.type == 11) {
                                        // Currency values are sent as value:currencyId:currencySymbol
                                        var valueString = value_object.value
                                        if (!valueString.isNullOrEmpty()) {
                                            valueString = "${valueString}:${formFieldModel.selectedCurrencyId}:${formFieldModel.selectedCurrencySymbol}"
                                        }
                                        value_object.value = valueString
                                    } else if (formFieldModel.type == 13) {
                                        var valueString = value_object.value
                                        if (!valueString.isNullOrEmpty()) {
                                            valueString = "${formFieldModel.id}"
                                        }
                                        value_object.value = valueString
                                    }

                                    values.add(value_object)
                                }
                                value.values = values
                                instance.add(value)
                            }

                            value.instances = instance

                            // Each entry gets its own object holding the current id and that
                            // section's instance list, so later sections do not change earlier
                            // entries.
                            val instanceObject = ESP_LIB_DynamicSectionValuesDAO()
                            instanceObject.id = value.id
                            instanceObject.instances = value.instances

                            sectionValues.add(instanceObject)
                        }
                    }

                    // The accumulated list is assigned again after each form section. If no
                    // section matches, the response's existing sectionValues stay as they were.
                    if (sectionValues.size>0){
                        actualResponse?.sectionValues = sectionValues
                    }

                }
            }
            return actualResponse;
        }
        }
    }
