package com.valrelia.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.R
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO

/**
 * Reassigning a stage criterion (extra "criteriaListDAO") to another user. The library's API has
 * no call to list the users or reassign yet.
 */
class ESP_LIB_ReassignUsersList : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esp_lib_ui_list_screen)
        val criteria = intent.getSerializableExtra("criteriaListDAO") as ESP_LIB_DynamicStagesCriteriaListDAO?
        findViewById<AppCompatTextView>(R.id.headingtext).text = criteria?.name
        findViewById<View>(R.id.ibToolbarBack).setOnClickListener { finish() }
    }
}
