/*
 * String keys shared by other classes; for example, imageDownloaded is the action tag that
 * ImageUploadCallback posts on EventBus.
 */
package com.valrelia.common

import android.os.Environment

object ESP_LIB_Constants {

    const val lookup = "lookup"
    const val refresh = "refresh"
    const val FOLDER_NAME = "ESP"
    const val dismiss = "dismiss"
    const val cloneCard = "cloneCard"
    const val removeSection = "F987T77U9T6"
    const val deletedraft = "deletedraft"
    const val reOpenStage = "reOpenStage"
    const val filterRefresh = "filterRefresh"
    const val imageDownloaded = "imageDownloaded"
    const val attachment = "attachment"
    const val isgoback = "isgoback"
    const val refreshCommentsAdapter = "refreshCommentsAdapter"
    /**
     * This is not const because it comes from a runtime call, made once when the object is first
     * initialised.
     */
    val FOLDER_PATH = Environment.getExternalStorageDirectory().path
}
