package com.valrelia.common

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ESP_LIB_DateTimeUtils {

    private val patterns = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    )

    /**
     * Parses an ISO 8601 date or date-time (a time without a zone is taken as UTC); null when the
     * text matches none of the forms.
     */
    @JvmStatic
    fun iso8601ToJavaDate(text: String): Date? {
        val value = text.trim().replace("Z", "+00:00").replace(Regex("(\\.\\d{3})\\d+"), "$1")
        for (pattern in patterns) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.isLenient = false
            try {
                return format.parse(value) ?: continue
            } catch (e: ParseException) {
                // try the next form
            }
        }
        return null
    }
}
