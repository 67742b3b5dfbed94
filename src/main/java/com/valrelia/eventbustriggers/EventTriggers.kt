/*
 * Nested classes serve as event types for an event bus, told apart by class rather than by
 * content. Several carry no fields and only signal; the others hold the view, item, intent, token
 * or adapter position that their constructors take.
 */
package com.valrelia.eventbustriggers

import android.content.Intent
import android.view.View

import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldsCardsDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO
import com.valrelia.models.token.ESP_LIB_TokenDAO

class EventTriggers {

    class ValidateFormEvent

    /**
     * The currency field view posts this with null for both fields.
     */
    class ValidateCriteriaFormEvent(var itemView: View?,var item: ESP_LIB_DynamicStagesCriteriaListDAO?)

    class RefreshData

    class PopUpDismissEvent

    class LibraryLoginSuccess

    class ImageData(var intent: Intent?)

    class RemoveCloneCard(var adapterPosition: Int,
                          var item: ESP_LIB_DynamicFormSectionFieldsCardsDAO
    )

    class CustomEvent(var dao: Any?, var adapterPosition: Int, var action: String)

    class editProfileSection(var item: ESP_LIB_DynamicFormSectionFieldsCardsDAO, var index: Int)
    class EventFaceIdVerification()
    class popOrganizationWindow (var body: ESP_LIB_TokenDAO?)

    class MappedAndCalculatedFields()


}
