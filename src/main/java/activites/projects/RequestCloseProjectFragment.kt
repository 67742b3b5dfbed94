/*
 * Shows a form for requesting that a project be closed, built from the fragment arguments and
 * bound to a data-binding layout. Network calls and the date picker go through
 * RequestCloseProjectPresenter, which reports back through the CloseProjectViewListener callbacks.
 * onCreateView reads the arguments and binds the form; onActivityCreated then sets up the toolbar,
 * the user list, the signatory and the notes listener. The action type decides whether the form
 * can be edited (add) or is read-only and loaded from the server (view or resend). The arguments
 * Bundle is also written to and passed on to the user and status selection screens.
 */
package activites.projects

import activites.HomeActivity
import activites.keypoint.SelectUsersFragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.garnorix.engpro.R
import com.garnorix.engpro.databinding.FragmentRequestCloseProjectBinding

import interfaces.CloseProjectViewListener

import java.util.ArrayList
import java.util.Date

import zaltaro.project.RequestCloseProjectPresenter

import pojo.CloseProject
import pojo.ExternalUser
import pojo.ProjectStatus
import pojo.Team

import uicomponents.CustomEditText
import uicomponents.CustomTextView

import utils.CanvasUtils
import utils.ConstantsUtil
import utils.FormatsUtil
import utils.KeyboardUtil

class RequestCloseProjectFragment : Fragment(), CloseProjectViewListener {


    /**
     * The form model. The binding, the notes watcher and the date setter all read it, and it is
     * put into the Bundle for the user selection screen.
     */
    private var closeProject: CloseProject? = null
    private var team: Team? = null
    /**
     * This is the same Bundle object as the fragment arguments, so keys put here later are also
     * seen through arguments.
     */
    private var argsRecieved: Bundle? = null
    /**
     * One of ACTION_ADD, ACTION_VIEW or ACTION_RESEND. getInt gives 0 when the key is missing, and
     * 0 matches none of the when branches.
     */
    private var actionType: Int? = null
    private var teamId: Int = 0
    private var projectStatus: ProjectStatus? = null
    private var requestclosePresenter: RequestCloseProjectPresenter? = null
    lateinit var databinding: FragmentRequestCloseProjectBinding
    /**
     * Stays null until the presenter reports a date, so the current date is used until then.
     */
    private var selectedDate: Date? = null
    /**
     * Set only when arguments exist, yet onActivityCreated reads it, so the arguments must carry
     * KEY_USERS_LIST.
     */
    lateinit var users: ArrayList<ExternalUser>

    var allProjectUsers: ArrayList<ExternalUser>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        databinding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_close_project, container, false)
        requestclosePresenter = RequestCloseProjectPresenter(this)

        arguments?.let { it ->
            argsRecieved = it
            team = it.getParcelable(ConstantsUtil.getInstance().KEY_TEAM)
            // The !! throws if the users list is not in the arguments.
            users = argsRecieved?.getParcelableArrayList(ConstantsUtil.getInstance().KEY_USERS_LIST)!!

            closeProject = argsRecieved?.getParcelable(ConstantsUtil.getInstance().KEY_CLOSE_PROJECT)
            projectStatus = argsRecieved?.getParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS)
            actionType = argsRecieved?.getInt(ConstantsUtil.getInstance().KEY_TEAM_ACTION)



            // Add mode makes the fields editable and takes the status from the selected status.
            // View and resend modes fetch the saved request and lock the fields.
            when (actionType) {
                RequestCloseProjectFragment.ACTION_ADD -> {
                    closeProject?.setAllFieldsReadOnly(false)
                    // Update project Status
                    if (projectStatus != null) {
                        closeProject?.setStatus(projectStatus?.title)
                        closeProject?.setStatusId(projectStatus?.id!!)
                    } else {
                        closeProject?.setStatus(null)
                        closeProject?.setStatusId(0)
                    }
                }
                RequestCloseProjectFragment.ACTION_VIEW, RequestCloseProjectFragment.ACTION_RESEND -> {
                    // Uses the team id from the team parcel, or the KEY_TEAM_ID argument when
                    // there is no team.
                    requestclosePresenter?.getRequestCloseInfo(activity as HomeActivity, team?.teamId
                            ?: it.getInt(ConstantsUtil.getInstance().KEY_TEAM_ID))
                    // init view to readonly state
                    closeProject?.setAllFieldsReadOnly(true)
                }
            }
            // Runs in every mode, so the close date starts as today unless a date was already
            // picked.
            setupDefaultDate(selectedDate ?: Date(), closeProject)
        }
        databinding.closeProject = closeProject
        // A status id of 0 becomes 1. In add mode with no selected status, the id is first set to
        // 0 above and then ends up as 1.
        if (closeProject != null && closeProject?.statusId == 0) {
            closeProject?.setStatusId(1)
        }
        // add view Handler
        databinding.handler = this
        return databinding.root
    }

    /**
     * Writes the date twice: once in the display format and once in the API format sent to the
     * server.
     */
    private fun setupDefaultDate(date: Date?, closeProject: CloseProject?) {
        if (date != null) {
            closeProject?.setFormattedCloseDate(FormatsUtil.getInstance().textViewFormatDayMonYear.format(date))
            closeProject?.setCloseDate(FormatsUtil.getInstance().apiFormatDate.format(date))

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AddToolBar()

        // Falls back to the KEY_TEAM_ID argument. The !! throws only when there are no arguments
        // at all.
        teamId = team?.teamId ?: argsRecieved?.getInt(ConstantsUtil.getInstance().KEY_TEAM_ID)!!
        onLoadUsers(users)
        // When the presenter returns a user from the list, that user is filled in as the
        // authorised signatory.
        val onsignatutueUser = requestclosePresenter?.checkOneSignutury(users)
        if (onsignatutueUser != null) {
            onUsersHaveOnSignatury(onsignatutueUser)
        }

        // view is set by now, because this runs after onCreateView. Each edit copies the full note
        // text into closeProject.
        val notesEditor = view!!.findViewById<CustomEditText>(R.id.et_note)
        notesEditor.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                closeProject?.notes = s?.toString()
            }

        })

    }

    /**
     * The toolbar buttons are set only while the fragment is added. The back navigation is set
     * every time.
     */
    fun AddToolBar() {
        if (isAdded) {
            (activity as HomeActivity).getToolbar().setTitle(null)

            val rightImageButton: ImageView = (activity as HomeActivity).getToolbarRightImageView()
            rightImageButton.visibility = View.VISIBLE


            (activity as HomeActivity).getFunctionOverflowImageButton().visibility = View.GONE
            (activity as HomeActivity).getFunctionHierarchyImageButton().visibility = View.GONE

            val titleTextView: CustomTextView = (activity as HomeActivity).getToolbarCenterTextView()
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = "Close Project"

            (activity as HomeActivity).getToolbarRightImageView().setOnClickListener {

                // Add mode sends the whole form. Any other mode resends by team id, using
                // ACTION_RESEND.
                if (actionType != ACTION_ADD) {
                    // Uses the team parcel, or the team id argument when there is none.
                    requestclosePresenter?.resendCloseRequest(activity as HomeActivity, team?.teamId ?: teamId, ACTION_RESEND)

                } else {
                    requestclosePresenter?.sendRequestCloseApi(activity as HomeActivity, closeProject)
                }
            }
            rightImageButton.visibility = View.VISIBLE

            // The button label is Send for add and Resend for resend. In view mode, or for any
            // other value, the button is hidden even though it was made visible above.
            when (actionType) {
                ACTION_ADD -> (activity as HomeActivity).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.send), 14.toFloat(), Color.WHITE))

                ACTION_RESEND -> (activity as HomeActivity).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.resend), 14.toFloat(), Color.WHITE))

                else -> (activity as HomeActivity).getToolbarRightImageView().visibility = View.GONE
            }
        }

        (activity as HomeActivity).getToolbar().setNavigationIcon(resources.getDrawable(R.drawable.ic_back))
        (activity as HomeActivity).getToolbar().setNavigationOnClickListener {
            // Going back pops this fragment and closes the keyboard.
            activity?.supportFragmentManager?.popBackStack()
            KeyboardUtil.getInstance().closeKeyBoard(activity)
        }


    }


    /**
     * Keeps the list that is later handed to the user selection screen.
     */
    override fun onLoadUsers(externalUsers: ArrayList<ExternalUser>) {
        allProjectUsers = externalUsers
    }

    override fun onUsersHaveOnSignatury(externalUser: ExternalUser) {
        closeProject?.setAuthrizedSignitory(externalUser.userFullName)
        closeProject?.setAuthrizedSignitoryId(externalUser.userId)

    }

    /**
     * View mode ignores the tap. Otherwise the user list, single-selection type and current form
     * go into the shared Bundle before SelectUsersFragment opens.
     */
    override fun onAuthrizedClick(view: View) {
        if (actionType != RequestCloseProjectFragment.ACTION_VIEW) {
            KeyboardUtil.getInstance().closeKeyBoard(activity)
            argsRecieved?.putParcelableArrayList(ConstantsUtil.getInstance().KEY_EXTERNAL_USER_LIST, allProjectUsers)
            argsRecieved?.putInt(ConstantsUtil.getInstance().KEY_USER_SELECTION_TYPE, SelectUsersFragment.CUSTOMER_SINGLE_SELECTION)
            // pass the current close project on to the user selection screen
            argsRecieved?.putParcelable(ConstantsUtil.getInstance().KEY_CLOSE_PROJECT, closeProject)
            (activity as HomeActivity).ReplaceFragmentWithBundleOnBackStack(SelectUsersFragment(), argsRecieved)
        }
    }

    /**
     * The current projectStatus is passed on so the status screen can start from it.
     */
    override fun onStatusClick(view: View) {
        if (actionType != RequestCloseProjectFragment.ACTION_VIEW) {
            argsRecieved?.putParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS, projectStatus)
            (activity as HomeActivity).ReplaceFragmentWithBundleOnBackStack(SelectProjectStatusFragment(), argsRecieved)
        }
    }

    /**
     * The picker opens at the last picked date, or today. The presenter reports the choice through
     * onDateChanged.
     */
    override fun onStartDateClick(view: View) {
        if (actionType != RequestCloseProjectFragment.ACTION_VIEW)
            requestclosePresenter?.showDatePicker(selectedDate
                    ?: Date()
                    , activity as HomeActivity)
    }

    /**
     * Only the binding gets the loaded object, and the closeProject field keeps its earlier value.
     * invalidateAll redraws all bound views with the new data.
     */
    override fun onLoadCloseRequestInfo(closeProject: CloseProject?) {
        databinding.closeProject = closeProject
        closeProject?.setAllFieldsReadOnly(true)
        databinding.invalidateAll()
    }

    /**
     * Storing the date makes the picker reopen at it, and both date strings are rewritten.
     */
    override fun onDateChanged(date: Date) {
        selectedDate = date
        setupDefaultDate(date, closeProject)
    }

    /**
     * Checks isAdded so the back stack is not touched after the fragment is detached.
     */
    override fun onRequestCloseSuccess() {
        if (isAdded) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Values expected under KEY_TEAM_ACTION in the arguments.
     */
    companion object {
        const val ACTION_ADD = 1
        const val ACTION_VIEW = 2
        const val ACTION_RESEND = 3

    }


}
