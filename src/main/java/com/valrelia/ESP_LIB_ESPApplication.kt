/*
 * Holds settings for the host app and a parsed library filter definition. The three setters each
 * build a new ESP_LIB_SharedPreference from the given context and write one value through it.
 * setfilterDefinitions parses JSON with Gson, keeps the parsed object and rebuilds fieldValuesList
 * from it. definitionIds reads from that stored object, so it returns ids only after
 * setfilterDefinitions has run. The companion hands out one shared instance.
 */
package com.valrelia

import android.app.Application
import android.content.Context
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.models.ESP_LIB_FilterDAO
import com.valrelia.models.ESP_LIB_LibraryDefinitionFiltersDAO
import com.google.gson.Gson

class ESP_LIB_ESPApplication : Application() {

    var isAddApplication = true
    var applicationTheme = R.style.ESP_LIB_Styles_AppTheme
    var isLibraryComponent = false
    var isOnCLosedTab = false

    override fun onCreate() {
        super.onCreate()
    }

    fun setrequestOnTabText(text: String, context: Context) {
        ESP_LIB_SharedPreference(context).setRequestOnText(text)
    }

    fun setAccessToken(accessToken: String, context: Context) {
        ESP_LIB_SharedPreference(context).saveAccessToken(accessToken)
    }

    fun setBaseUrl(baseUrl: String, context: Context) {
        ESP_LIB_SharedPreference(context).saveBaseUrl(baseUrl)
    }

    companion object {
        var application: ESP_LIB_ESPApplication? = null

        @get:JvmName("instanceProperty")
        val instance: ESP_LIB_ESPApplication?
            get() = getInstance()

        /**
         * When application is null, this builds an instance with the constructor and stores it.
         * Later calls return that stored object until application is reassigned.
         */
        fun getInstance(): ESP_LIB_ESPApplication? {
            if (application == null) application =
                ESP_LIB_ESPApplication()
            return application
        }
    }

    var filter: ESP_LIB_FilterDAO? = null
    var libraryDefinitionFiltersDAO: ESP_LIB_LibraryDefinitionFiltersDAO? = null
    var fieldValuesList: ArrayList<ESP_LIB_FilterDAO.FieldValues> = arrayListOf()

    // Collects a field value for every searchable value whose key matches a searchable field of a definition
    fun setfilterDefinitions(jsonString: String) {
        val gson = Gson()
        val libraryDefinitionFiltersDAO =
            gson.fromJson(jsonString, ESP_LIB_LibraryDefinitionFiltersDAO::class.java)
        // The clear comes after parsing, so a Gson parse exception leaves the previous list in
        // place.
        fieldValuesList.clear()

        this.libraryDefinitionFiltersDAO = libraryDefinitionFiltersDAO

        // Entries are ordered by searchable value, then definition, then field. For example,
        // values with keys a and b, and two definitions that each have a field with key a, give
        // two entries for a and none for b.
        libraryDefinitionFiltersDAO.searchableValues?.let {
            for (searchableValue in it) {
                libraryDefinitionFiltersDAO.definitions?.let { definitions ->
                    for (definition in definitions) {
                        definition.searchableFields?.let { searchableFields ->
                            for (searchableField in searchableFields) {
                                if (searchableValue.key == searchableField.key) {
                                    val fieldValues = ESP_LIB_FilterDAO.FieldValues()

                                    fieldValues.value = searchableValue.value
                                    fieldValues.fieldPath = searchableField.fieldPath
                                    fieldValuesList.add(fieldValues)
                                }
                            }
                        }

                    }
                }

            }
        }

    }

    // The live list, which the next setfilterDefinitions call clears and refills.
    val definitionsValues: ArrayList<ESP_LIB_FilterDAO.FieldValues>
        get() = fieldValuesList

    var definitionIdsList: ArrayList<Int> = ArrayList()
    val definitionIds: ArrayList<Int>
        get() {
            // With no stored definition object, the list is returned as last built, which is empty
            // before the first rebuild.
            if (libraryDefinitionFiltersDAO != null) {
                // Cleared on every read so ids don't accumulate. Their order follows the definitions.
                definitionIdsList.clear()
                libraryDefinitionFiltersDAO?.definitions?.let {
                    for (definition in it) {
                        definitionIdsList.add(definition.id)
                    }
                }

            }
            return definitionIdsList
        }

}
