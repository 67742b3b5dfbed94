/*
 * Runs the sprint-close network calls for a screen and reports results through the listener given
 * to the constructor. Each request shows the HomeActivity progress dialog, reads the "accessToken"
 * string from the activity's intent extras, enqueues an asynchronous RestClient call, and hides
 * the dialog in both onResponse and onFailure. Responses reach closeSprintViewListener only when
 * it is set, and failures only hide the dialog. filterUsers and checkOneSignutury are plain
 * helpers that pick authorized signatories out of the loaded member list.
 */
package zaltaro.timeline

import activites.HomeActivity
import activites.keypoint.SelectUsersFragment

import interfaces.CloseProjectViewListener
import interfaces.CloseSprintViewListener

import java.util.ArrayList

import okhttp3.ResponseBody

import pojo.CloseSprint
import pojo.ExternalUser

import rest.RestClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class RequestCloseSprintPresenter {
    var closeSprintViewListener: CloseSprintViewListener? = null
    var closeProjectViewListener: CloseProjectViewListener? = null

    /**
     * Each constructor fills one listener, while the no-argument form leaves both null, so every
     * response callback below is skipped.
     */
    constructor(closeSprintViewListener: CloseSprintViewListener) {
        this.closeSprintViewListener = closeSprintViewListener
    }

    constructor(closeProjectViewListener: CloseProjectViewListener) {
        this.closeProjectViewListener = closeProjectViewListener
    }

    constructor()

    /**
     * Sends the full member list and, as a separate callback, the single authorized signatory (or
     * null when there isn't exactly one); the !! on extras throws if the activity has no extras.
     */
    fun getProjectSharedMembers(teamId: Int, activity: HomeActivity){
        activity.showDialog()
        val client = RestClient.getClient()

        var extra = activity.intent.extras!!
        client.getProjectSharedMembersV2(extra.getString("accessToken"),teamId, false, false).enqueue(object : Callback<ArrayList<ExternalUser>>{
            override fun onResponse(call: Call<ArrayList<ExternalUser>>, response: Response<ArrayList<ExternalUser>>) {
                activity.hideDialog()
                if (closeSprintViewListener != null)
                    closeSprintViewListener!!.onLoadUsers(response.body())

                if (closeSprintViewListener != null)
                closeSprintViewListener!!.onUsersHaveOnSignatury(checkOneSignutury(response.body()))
            }

            override fun onFailure(call: Call<ArrayList<ExternalUser>>, t: Throwable) {
                activity.hideDialog()
            }

        })
    }

    /**
     * With three users of whom one is authorized, that user is returned; with zero or two
     * authorized users the result is null.
     */
    fun checkOneSignutury(externalUsers: ArrayList<ExternalUser>?): ExternalUser? {
        var list = filterUsers(externalUsers,SelectUsersFragment.CUSTOMER_SINGLE_SELECTION)
        return if (list != null && list.size == 1){
            list?.get(0)
        }else null
    }

    /**
     * Null input gives a new empty list, and CUSTOMER_SINGLE_SELECTION builds a new list of
     * authorized signatories. Any other type returns the caller's own list.
     */
    fun filterUsers(externalUsers: ArrayList<ExternalUser>?, selectionType: Int): ArrayList<ExternalUser> {
        var userList = ArrayList<ExternalUser>()
        if (externalUsers != null){
           if (selectionType == SelectUsersFragment.CUSTOMER_SINGLE_SELECTION){
               for (i in 0 until externalUsers.size){
                   if (externalUsers[i].isAuthorizedSignatory)
                       userList.add(externalUsers[i])
               }
               return userList
           }
            return externalUsers
        }
        return ArrayList()
    }

    /**
     * Passes the response body straight to onSubmittedSprintInfoLoaded, without checking whether
     * the response succeeded.
     */
    fun getSubmittedSprintInfo(homeActivity: HomeActivity, sprintId: Int) {
        homeActivity.showDialog()
        val client = RestClient.getClient()

        var extra = homeActivity.intent.extras

        client.getSubmittedSprintInfo(extra?.getString("accessToken"), sprintId).enqueue(object : Callback<CloseSprint> {
            override fun onFailure(call: Call<CloseSprint>, t: Throwable) {
                homeActivity.hideDialog()
            }

            override fun onResponse(call: Call<CloseSprint>, response: Response<CloseSprint>) {
                homeActivity.hideDialog()
                if (closeSprintViewListener != null)
                    closeSprintViewListener!!.onSubmittedSprintInfoLoaded(response.body())
            }
        })
    }

    /**
     * A null closeSprint passes this check, because null != 0 is true, then fails the
     * sprintContribution check and shows FillAllDataDialog with no request sent. A sendToId of 0
     * or an empty subject shows the same dialog.
     */
    fun sendRequestCloseApi(homeActivity: HomeActivity, closeSprint: CloseSprint?) {
        if (closeSprint?.sendToId != 0 && closeSprint?.subject?.length != 0){
            if (closeSprint?.sprintContribution == null){
                homeActivity.FillAllDataDialog()
                return
            }
            homeActivity.showDialog()
            val client = RestClient.getClient()

            var extra = homeActivity.intent.extras

            client.sendCloseRequest(extra?.getString("accessToken"), closeSprint!!.sprintId, closeSprint.processCcIds(), closeSprint.sendToId,
                    closeSprint.subject, closeSprint.expectations, closeSprint.sprintProgress,
                    closeSprint.sprintContribution,closeSprint.lastPercentage,closeSprint.currentPercentage
            ).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    homeActivity.hideDialog()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    homeActivity.hideDialog()
                    if (closeSprintViewListener != null)
                        closeSprintViewListener!!.onSubmitSuccess()
                }
            })
        }else{
            homeActivity.FillAllDataDialog()
        }
    }

    /**
     * The listener receives response.isSuccessful, so an HTTP error reports false while a network
     * failure reports nothing.
     */
    fun doAction(homeActivity: HomeActivity, sprintId: Int, actionType:Int, commnets :String?,satisfaction: Int?){
        homeActivity.showDialog()
        val client = RestClient.getClient()

        var extra = homeActivity.intent.extras

        client.sprintDoAction(extra?.getString("accessToken"), sprintId, actionType, commnets, satisfaction
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                homeActivity.hideDialog()
                if (closeSprintViewListener != null)
                    closeSprintViewListener!!.onCancelOrResendSuccess(response.isSuccessful)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                homeActivity.hideDialog()
            }
        })
    }
}
