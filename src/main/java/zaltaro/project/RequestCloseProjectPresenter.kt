/*
 * Fetches, sends and resends a project's close request through the REST client, and offers a date
 * picker for the close date, reporting each outcome to the view listener given to the constructor.
 * Every network call shows the activity's progress dialog first and hides it in both the response
 * and the failure callback. The access token is read from the HomeActivity's intent extras on each
 * call. Send and resend share one callback that tells the listener only of a successful response,
 * so failures and non-2xx answers end once the dialog is hidden.
 */
package zaltaro.project

import activites.HomeActivity

import interfaces.CloseProjectViewListener

import java.util.Calendar
import java.util.Date

import okhttp3.ResponseBody

import pojo.CloseProject

import rest.RestClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uicomponents.DatePickerDialog

import utils.FormatsUtil

import zaltaro.timeline.RequestCloseSprintPresenter

/**
 * The project close request: the latest request, send, resend and the close date picker. The
 * signatory checks come from the sprint presenter.
 */
class RequestCloseProjectPresenter(closeProjectViewListener: CloseProjectViewListener) : RequestCloseSprintPresenter(closeProjectViewListener) {

    /**
     * Loads the latest close request for the team and hands the parsed body to the listener; on a
     * non-2xx answer Retrofit's body is null and that null is passed on as is.
     */
    fun getRequestCloseInfo(homeActivity: HomeActivity, teamId: Int) {
        homeActivity.showDialog()
        val extra = homeActivity.intent.extras

        // With no intent extras the token argument is null rather than the call being skipped.
        RestClient.getClient().getClosedProjectDetails(extra?.getString("accessToken"), teamId).enqueue(object : Callback<CloseProject> {
            override fun onResponse(call: Call<CloseProject>, response: Response<CloseProject>) {
                homeActivity.hideDialog()
                closeProjectViewListener?.onLoadCloseRequestInfo(response.body())
            }

            override fun onFailure(call: Call<CloseProject>, t: Throwable) {
                homeActivity.hideDialog()
            }
        })
    }

    /**
     * Resends with only the team and the action code; the last two request fields are sent as
     * null.
     */
    fun resendCloseRequest(homeActivity: HomeActivity, teamId: Int, action: Int) {
        homeActivity.showDialog()
        val extra = homeActivity.intent.extras

        RestClient.getClient().closeProjectDoAction(extra?.getString("accessToken"), teamId, action, null, null).enqueue(requestCallback(homeActivity))
    }

    /**
     * The signatory and the close date are required.
     */
    fun sendRequestCloseApi(homeActivity: HomeActivity, closeProject: CloseProject?) {
        // A signatory id of 0 counts as none chosen, so a request with signatory 0 or no close
        // date shows the fill-all-data dialog and sends nothing.
        if (closeProject == null || closeProject.authrizedSignitoryId == 0 || closeProject.closeDate == null) {
            homeActivity.FillAllDataDialog()
            return
        }
        homeActivity.showDialog()
        val extra = homeActivity.intent.extras
        // closeDate reads back in the display format; the server takes the API format
        val formats = FormatsUtil.getInstance()
        // The stored date string is parsed with the display pattern and reformatted with the API
        // pattern, so closeDate must already hold text in the display format.
        val closeDate = formats.apiFormatDate.format(formats.textViewFormatDayMonYear.parse(closeProject.closeDate))

        RestClient.getClient().sendCloseProject(extra?.getString("accessToken"), closeProject.projectId, closeProject.authrizedSignitoryId,
                closeProject.statusId, closeProject.notes, closeDate).enqueue(requestCallback(homeActivity))
    }

    /**
     * Builds a new callback per call, bound to the activity whose dialog it must hide.
     */
    private fun requestCallback(homeActivity: HomeActivity) = object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            homeActivity.hideDialog()
            if (response.isSuccessful)
                closeProjectViewListener?.onRequestCloseSuccess()
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            homeActivity.hideDialog()
        }
    }

    /**
     * The picker opens on the given date's year, zero-based month and day; the picked value it
     * returns is parsed with the API pattern before the listener gets it as a Date.
     */
    fun showDatePicker(date: Date, homeActivity: HomeActivity) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        DatePickerDialog.newInstance({ picked ->
            closeProjectViewListener?.onDateChanged(FormatsUtil.getInstance().apiFormatDate.parse(picked))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .show(homeActivity.fragmentManager, "Datepickerdialog")
    }
}
