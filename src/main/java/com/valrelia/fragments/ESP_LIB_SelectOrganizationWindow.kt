package com.valrelia.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jmaxime.adapter.RecyclerAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valrelia.R
import com.valrelia.common.ESP_LIB_Enums
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.token.ESP_LIB_OrganizationPersonaDao
import com.valrelia.models.token.ESP_LIB_TokenDAO
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder
import com.valrelia.viewholders.ESP_LIB_OrganizationsViewHolder
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Lets a user with personas in several organisations pick one. The choice is saved as the scope
 * (with the organisation's name, picture, the persona's role and the sign-in's e-mail and password),
 * then RefreshData is posted:
 * the host asks for a token of that scope with the refresh_token grant and dismisses this window.
 */
class ESP_LIB_SelectOrganizationWindow : DialogFragment() {

    companion object {
        private const val KEY_TOKEN = "tokenDAO"

        fun newInstance(tokenDAO: ESP_LIB_TokenDAO): ESP_LIB_SelectOrganizationWindow {
            val window = ESP_LIB_SelectOrganizationWindow()
            window.arguments = Bundle().apply { putSerializable(KEY_TOKEN, tokenDAO) }
            return window
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.esp_lib_select_organization_window, container, false)
        val tokenDAO = arguments?.getSerializable(KEY_TOKEN) as ESP_LIB_TokenDAO?
        val personas: List<ESP_LIB_OrganizationPersonaDao.Personas> = tokenDAO?.personas?.let {
            Gson().fromJson<List<ESP_LIB_OrganizationPersonaDao.Personas>>(
                it, object : TypeToken<List<ESP_LIB_OrganizationPersonaDao.Personas>>() {}.type
            )
        } ?: emptyList()

        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = RecyclerAdapter(personas, ESP_LIB_OrganizationsViewHolder::class,
            object : ESP_LIB_BaseViewHolder.ItemListener() {
                override fun onClick(view: View, position: Int) {
                    selectPersona(personas[position], tokenDAO)
                }
            })
        return root
    }

    private fun selectPersona(persona: ESP_LIB_OrganizationPersonaDao.Personas, tokenDAO: ESP_LIB_TokenDAO?) {
        val pref = ESP_LIB_SharedPreference(requireContext())
        pref.saveScopeId(persona.id)
        pref.saveOrganizationName(persona.organizationName)
        pref.saveProfilePic(persona.imagerUrl)
        pref.saveShowOrganizationMenu(true)
        pref.saveRefreshToken(tokenDAO?.refresh_token)
        // the sign-in carries the e-mail and password; the drawer's organization switch signs in again with them
        pref.saveUserEmail(tokenDAO?.email)
        pref.saveUserPassword(tokenDAO?.password)
        val role = if (persona.type?.lowercase(Locale.getDefault()) == "app")
            ESP_LIB_Enums.applicant.toString() else ESP_LIB_Enums.assessor.toString()
        pref.saveSelectedUserRole(role)
        EventBus.getDefault().post(EventTriggers.RefreshData())
    }
}
