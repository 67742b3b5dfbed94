package com.valrelia.common

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

object ESP_LIB_DisplayUtils {

    /**
     * Density-independent pixels to pixels; without a context the system density is used.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int {
        val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        return (dp * metrics.density).roundToInt()
    }
}
