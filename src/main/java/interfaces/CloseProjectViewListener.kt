/*
 * Callbacks a close-project screen implements to get loaded users, a signatory match,
 * close-request info, date changes, and taps on the status, start-date and authorize views.
 */
package interfaces

import android.view.View

import java.util.ArrayList
import java.util.Date

import pojo.CloseProject
import pojo.ExternalUser

interface CloseProjectViewListener {
    fun onLoadUsers(externalUserArrayList: ArrayList<ExternalUser>)
    fun onStatusClick(view: View)
    fun onStartDateClick(view: View)
    fun onRequestCloseSuccess()
    fun onDateChanged(date: Date)
    fun onAuthrizedClick(view: View)
    fun onUsersHaveOnSignatury(externalUser: ExternalUser)
    fun onLoadCloseRequestInfo(closeProject: CloseProject?)
}
