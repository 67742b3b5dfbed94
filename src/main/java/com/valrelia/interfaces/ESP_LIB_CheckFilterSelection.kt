package com.valrelia.interfaces

import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO

/** Told when the checked state of the filter categories changes. */
interface ESP_LIB_CheckFilterSelection {
    fun checkFilterSelection(mApplications: List<ESP_LIB_DefinationsDAO>)
}
