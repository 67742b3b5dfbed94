/*
 * Serializable summary record pairing a list of card values with a name, a title and two boolean
 * flags.
 */
package com.valrelia.models

import com.valrelia.models.form.ESP_LIB_CardValuesDAO

import java.io.Serializable

class ESP_LIB_SummaryDAO : Serializable {

    var cardValues: ArrayList<ESP_LIB_CardValuesDAO>? = null
    var name: String? = null
    var isMine: Boolean = false
    var isFeed: Boolean = false
    var title: String? = null
}
