/*
 * Shows a form for requesting that a sprint be closed, or for resending, cancelling or viewing
 * such a request, and sends it through a RequestCloseSprintPresenter. onCreateView reads the team,
 * key point, CloseSprint and action mode from the arguments and binds the CloseSprint to the
 * layout. onActivityCreated then asks the presenter for the project's members and watches the
 * contribution field. Presenter callbacks fill in the recipient and the stored request, and after
 * a successful send or action the key point's state and allowed actions are updated before the
 * screen is popped. The chosen action mode decides which fields are read-only, the toolbar title
 * and what the send button calls.
 */
package activites.keypoint

import activites.HomeActivity
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.garnorix.engpro.R
import com.garnorix.engpro.databinding.FragmentRequestCloseSprintBinding
import interfaces.CloseSprintViewListener
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import zaltaro.timeline.RequestCloseSprintPresenter
import pojo.AllowedAction
import pojo.CloseSprint
import pojo.ExternalUser
import pojo.KeyPoint
import pojo.Team
import uicomponents.CustomEditText
import uicomponents.CustomTextView
import utils.ActionsUtil
import utils.AlertDialogUtil
import utils.CanvasUtils
import utils.ConstantsUtil
import utils.KeyboardUtil

class RequestCloseSprintFragment : Fragment(), CloseSprintViewListener {

    /**
     * Set in onCreateView and used to push the CloseSprint into the layout and to refresh it with
     * invalidateAll after stored data loads.
     */
    private var binding : FragmentRequestCloseSprintBinding? = null
    /**
     * Created in onCreateView with this fragment as its listener, so presenter results reach the
     * CloseSprintViewListener overrides below.
     */
    private var requestclosePresenter: RequestCloseSprintPresenter? = null
    private var team: Team? = null
    private var keypoint: KeyPoint? = null
    /**
     * Holds the fragment's own arguments bundle, so the user lists and selection type put into it
     * before opening SelectUsersFragment are written into that same bundle.
     */
    private var argsRecieved: Bundle? = null
    private var closeSprint: CloseSprint? = null
    /**
     * Holds one of the companion constants and decides the toolbar, the read-only state, the send
     * behaviour and how the key point is updated on success.
     */
    private var actionType: Int? = null
    /**
     * Upper bound for the sprint contribution a user may enter; also used to work out the last
     * contribution as 100 minus this value.
     */
    private var plannedCont: Int? = null
    private var actualCont: Int? = null

    private var allProjectUsers: java.util.ArrayList<ExternalUser>? = null

    companion object{
        const val ACTION_ADD = 1
        const val ACTION_RESEND =3
        const val ACTION_VIEW =5
        const val ACTION_CANCEL =4
    }
    /**
     * Filled by ButterKnife.bind in onCreateView; the rest of the class looks this field up again
     * with findViewById instead.
     */
    @BindView(R.id.et_sprintContribution)
    lateinit var sprintContribution: CustomEditText
    /**
     * Called after a new close request is sent; it updates the key point as for ACTION_ADD and
     * leaves the screen, but only while the fragment is still attached.
     */
    override fun onSubmitSuccess() {
        if(isAdded) {
            processKeypointActions(this.keypoint, this.actionType)
            if (activity != null)
                activity!!.supportFragmentManager.popBackStack()
        }
    }

    /**
     * Changes the key point object in place. Add moves it to state 2 and swaps the close action
     * for cancel and resend actions. Cancel moves it to state 1 and swaps them back. Any other
     * mode, including ACTION_RESEND, leaves it unchanged.
     */
    private fun processKeypointActions(keypoint: KeyPoint?, actionType: Int?) {
        if (actionType!=null)
        {
            if(actionType == ACTION_ADD)
            {
                // Keeps every action whose ID is null or differs from CAN_CLOSE_KEYPOINT, so the
                // close option is removed before the pending-request options are added.
                val tmpActions = StreamSupport.stream(keypoint?.allowedActions)
                        .filter { allowedAction -> (allowedAction.actionID == null || allowedAction.actionID!= ActionsUtil.getInstance().CAN_CLOSE_KEYPOINT)  }
                        .collect(Collectors.toList())

                tmpActions.add(AllowedAction(ActionsUtil.getInstance().CAN_CANCEL_CLOSE_KEYPOINT, "CancelClose"))
                tmpActions.add(AllowedAction(ActionsUtil.getInstance().CAN_RESEND_CLOSE_KEYPOINT, "ResendClose"))

                keypoint?.state = 2
                keypoint?.allowedActions = tmpActions

            }else if(actionType == ACTION_CANCEL)
            {
                keypoint?.state = 1

                // Removes both pending-request actions so that re-adding close gives the key point
                // its original action set again.
                val tmpActions = StreamSupport.stream(keypoint?.allowedActions)
                        .filter { allowedAction -> !(allowedAction.actionID == ActionsUtil.getInstance().CAN_CANCEL_CLOSE_KEYPOINT
                                || allowedAction.actionID == ActionsUtil.getInstance().CAN_RESEND_CLOSE_KEYPOINT)   }
                        .collect(Collectors.toList())

                tmpActions.add(AllowedAction(ActionsUtil.getInstance().CAN_CLOSE_KEYPOINT, "Close"))

                keypoint?.allowedActions = tmpActions
            }
        }
    }

    /**
     * Must run before onActivityCreated, because it sets actionType, plannedCont and closeSprint,
     * which the later setup reads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        requestclosePresenter = RequestCloseSprintPresenter(this)

        if (arguments != null) {
            argsRecieved = arguments
            team = argsRecieved!!.getParcelable(ConstantsUtil.getInstance().KEY_TEAM)
            keypoint = argsRecieved!!.getParcelable(ConstantsUtil.getInstance().KEY_KEY_POINT)
            closeSprint = argsRecieved!!.getParcelable(ConstantsUtil.getInstance().KEY_CLOSE_SPRINT)
            // Seeds the request with the team's overall figure as the last percentage and the key
            // point's score as the sprint progress.
            closeSprint?.lastPercentage = team?.teamOverall
            closeSprint?.sprintProgress = keypoint?.score
            closeSprint?.sprintId = argsRecieved!!.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID)
            // A missing action key falls back to 1, which is ACTION_ADD, so an unspecified launch
            // opens an editable new request.
            actionType = argsRecieved!!.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ACTION,1)
            // A missing planned value falls back to 1, which allows only 0 or 1 as a contribution
            // and shows 99 as the last contribution.
            plannedCont = argsRecieved!!.getInt(ConstantsUtil.getInstance().PLANNED_ACTION, 1)
            actualCont = argsRecieved!!.getInt(ConstantsUtil.getInstance().ACTUAL_COMPLETION_COUNT, 1)

            // Resend, cancel and view show an existing request, so every field is locked; only
            // ACTION_ADD leaves them editable.
            closeSprint?.setAllFieldsReadOnly(actionType == ACTION_RESEND  || actionType == ACTION_CANCEL || actionType == ACTION_VIEW)
            closeSprint?.isCancelRequest = actionType == ACTION_CANCEL
            closeSprint?.actionType = actionType!!
        }

        // Runs after the arguments are read because the toolbar title and send behaviour depend on
        // actionType.
        AddToolBar()
        this.binding = DataBindingUtil.inflate<FragmentRequestCloseSprintBinding>(inflater, R.layout.fragment_request_close_sprint, container, false)
        if(actionType != null && actionType == ACTION_ADD) {
            closeSprint?.setSubject("Request to close sprint")
        }
        binding?.closeSprint = closeSprint
        binding?.handler = this
        // Binds the ButterKnife fields to the inflated root; this must follow inflation, or the
        // lateinit field stays unset.
        ButterKnife.bind(this, binding?.root!!)
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Uses the parcelled team's ID when present and otherwise the separate team ID argument,
        // which Bundle.getInt returns as 0 when absent.
        var teamId: Int? = null
        if (team != null) {
            teamId = team!!.teamId
        } else {
            teamId = if (argsRecieved != null) argsRecieved!!.getInt(ConstantsUtil.getInstance().KEY_TEAM_ID) else null
        }

        if (requestclosePresenter != null)
            requestclosePresenter!!.getProjectSharedMembers(teamId!!, activity as HomeActivity)

        // The hint shows the allowed range, for example "0 - 30" when plannedCont is 30.
        requireView().findViewById<CustomEditText>(R.id.et_sprintContribution).hint = "0 - " + plannedCont
        if (plannedCont != null)
            // With plannedCont 30 the last contribution shows 70, which the watcher adds to the
            // typed contribution.
            requireView().findViewById<CustomTextView>(R.id.et_lastContribution).text = "" + (100 - plannedCont!!)

        // The running total is recalculated only in ACTION_ADD, because the other modes show a
        // stored request.
        requireView().findViewById<CustomEditText>(R.id.et_sprintContribution).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(actionType != null) {
                    if (actionType == ACTION_ADD) {
                        val sprintCon = s.toString()
                        if (sprintCon.length > 0) {
                            val s_int = Integer.parseInt(sprintCon)
                            // A value above the plan is cleared, and clearing fires this watcher
                            // again with empty text, which resets the total to "New".
                            if (s_int > plannedCont!!) {
                                (requireView().findViewById<CustomEditText>(R.id.et_sprintContribution)).setText("")
                            } else {
                                val noPercentage: Int? = null
                                val sprint_contribution = requireView().findViewById<CustomEditText>(R.id.et_sprintContribution).text.toString()
                                val last_contribution = requireView().findViewById<CustomTextView>(R.id.et_lastContribution).text.toString()

                                if (sprint_contribution != null && last_contribution != null) {
                                    // For example 20 typed plus 70 last gives 90, shown as the
                                    // current contribution and stored as currentPercentage; a
                                    // total of 0 leaves both unchanged.
                                    val total = Integer.parseInt(sprint_contribution) + Integer.parseInt(last_contribution)
                                    if (total > 0) {
                                        requireView().findViewById<CustomTextView>(R.id.et_currentContribution).text = "" + total
                                        closeSprint?.currentPercentage = total
                                    }
                                } else {
                                    requireView().findViewById<CustomTextView>(R.id.et_currentContribution).text = "New"
                                    closeSprint?.currentPercentage = noPercentage
                                }
                            }
                        } else {
                            // Empty input means no contribution yet, so the total shows "New" and
                            // currentPercentage is cleared.
                            requireView().findViewById<CustomTextView>(R.id.et_currentContribution).text = "New"
                            closeSprint?.currentPercentage = null
                        }
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

    }

    /**
     * Sets up the shared toolbar of the host HomeActivity for this screen; it does nothing unless
     * the fragment is attached.
     */
    fun AddToolBar() {
        if (isAdded) {
            (activity as HomeActivity).toolbar.title = null
            (activity as HomeActivity).toolbarRightImageView.visibility = View.VISIBLE
            (activity as HomeActivity).functionOverflowImageButton.visibility = View.GONE
            (activity as HomeActivity).functionHierarchyImageButton.visibility = View.GONE
            (activity as HomeActivity).toolbarCenterTextView.visibility = View.VISIBLE
            (activity as HomeActivity).toolbarRightImageView.visibility = View.VISIBLE

            // ACTION_VIEW and any unknown mode fall to the last branch, which hides the send
            // button because there is nothing to submit.
            if (actionType == ACTION_ADD) {
                (activity as HomeActivity).toolbarCenterTextView.text = "Close Sprint"
            }
            else if(actionType == ACTION_RESEND) {
                (activity as HomeActivity).toolbarCenterTextView.text = "Close Sprint"
            }else if(actionType == ACTION_CANCEL) {
                (activity as HomeActivity).toolbarCenterTextView.text = "Cancel Request"
            }else
            {
                (activity as HomeActivity).toolbarCenterTextView.text = "Close Sprint"
                (activity as HomeActivity).toolbarRightImageView.visibility = View.GONE
            }

            (activity as HomeActivity).toolbarRightImageView.setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.send), 14f, Color.WHITE))
            (activity as HomeActivity).toolbarRightImageView.alpha = 1.0.toFloat()
            (activity as HomeActivity).toolbarRightImageView.setOnClickListener(object : View.OnClickListener {
                // In ACTION_ADD the form is checked before sending. Every other mode passes the
                // sprint ID and mode to doAction, with a comment only when cancelling.
                override fun onClick(view: View) {
                    if (actionType == ACTION_ADD) {

                        if (closeSprint != null)
                            // The subject and comment fields are copied into the request only at
                            // send time; the typed contribution is not copied here.
                            closeSprint?.setSubject((requireView().findViewById<CustomEditText>(R.id.et_subject)).text.toString())
                        if (closeSprint != null)
                            closeSprint?.setExpectations((requireView().findViewById<CustomEditText>(R.id.et_comment)).text.toString())


                        val sprint_contribution = (requireView().findViewById<CustomEditText>(R.id.et_sprintContribution)).text.toString()
                        // Checks for empty input first, so the parse in the next branch never sees
                        // an empty string.
                        if (sprint_contribution.length == 0) {
                            AlertDialogUtil.getInstance().showMessage(activity as Context?, null, "Please provide Sprint Contribution", getString(R.string.ok), null, null, null)
                        } else if (sprint_contribution.length > 0) {
                            // Repeats the watcher's upper bound check so that a value above the
                            // plan is reported instead of sent.
                            if (Integer.parseInt(sprint_contribution) > plannedCont!!) {
                                AlertDialogUtil.getInstance().showMessage(activity as Context?, null, "Sprint Contribution should not more than " + plannedCont, getString(R.string.ok), null, null, null)
                            } else {
                                if (requestclosePresenter != null)
                                    requestclosePresenter!!.sendRequestCloseApi(activity as HomeActivity, closeSprint)
                            }
                        }
                    } else {
                        var cancelComment: String? = null
                        if (actionType == ACTION_CANCEL) {
                            cancelComment = (requireView().findViewById<CustomEditText>(R.id.et_close_comments)).text.toString()
                        }
                        if (requestclosePresenter != null)
                            requestclosePresenter!!.doAction(activity as HomeActivity, closeSprint?.sprintId!!, actionType!!, cancelComment, null)
                    }
                }
            })

            (activity as HomeActivity).toolbar.setNavigationIcon(resources.getDrawable(R.drawable.ic_back))
            (activity as HomeActivity).toolbar.setNavigationOnClickListener (object : View.OnClickListener {
                // Going back pops this fragment off the back stack and then hides the keyboard.
                override fun onClick(view: View) {
                    if (activity != null)
                        activity!!.supportFragmentManager.popBackStack()
                    KeyboardUtil.getInstance().closeKeyBoard(activity as Activity?)
                }

            })
        }
    }

    /**
     * Keeps the member list for the send-to and CC pickers; in the read-only modes it then asks
     * for the stored request, so its details load after the members.
     */
    override fun onLoadUsers(externalUsers: java.util.ArrayList<ExternalUser>?) {
        this.allProjectUsers = externalUsers
        if (actionType == ACTION_RESEND || actionType == ACTION_CANCEL || actionType == ACTION_VIEW) {
            if (requestclosePresenter != null)
                requestclosePresenter!!.getSubmittedSprintInfo(activity as HomeActivity, closeSprint!!.getSprintId())
        }
    }

    /**
     * For a new request, the returned signatory becomes the default recipient, and the current
     * contribution is recalculated if both contribution fields already hold text.
     */
    override fun onUsersHaveOnSignatury(externalUser: ExternalUser?) {

        if (actionType == ACTION_ADD) {
            if (externalUser != null) {
                closeSprint?.setSendToId(externalUser.userId)
            }
            if (externalUser != null) {
                closeSprint?.setSendToUserName(externalUser.getUserFullName())
            }
            // Requires both fields to be non-empty so the parse below never receives an empty
            // string.
            if (requireView().findViewById<CustomEditText>(R.id.et_sprintContribution) != null && requireView().findViewById<CustomTextView>(R.id.et_lastContribution) != null && requireView().findViewById<CustomEditText>(R.id.et_sprintContribution).text.toString().length > 0 && requireView().findViewById<CustomTextView>(R.id.et_lastContribution).text.toString().length > 0) {
                val noPercentage: Int? = null
                val sprint_contribution = requireView().findViewById<CustomEditText>(R.id.et_sprintContribution).text.toString()
                val last_contribution = requireView().findViewById<CustomTextView>(R.id.et_lastContribution).text.toString()
                if (sprint_contribution != null && last_contribution != null) {
                    val total = Integer.parseInt(sprint_contribution) + Integer.parseInt(last_contribution)
                    if (total > 0) {
                        requireView().findViewById<CustomTextView>(R.id.et_currentContribution).text = "" + total
                        closeSprint?.currentPercentage = total
                    }
                } else {
                    requireView().findViewById<CustomTextView>(R.id.et_currentContribution).text = "New"
                    closeSprint?.currentPercentage = noPercentage
                }
            }
        }

    }

    /**
     * Ignored in the read-only modes. Otherwise it opens the user picker for one recipient,
     * passing the loaded member list through the arguments bundle.
     */
    override fun onSendToClick(view: View) {
        if (actionType == ACTION_RESEND || actionType == ACTION_CANCEL || actionType == ACTION_VIEW) {
        } else {
            KeyboardUtil.getInstance().closeKeyBoard(activity as Activity?)
            argsRecieved?.putParcelableArrayList(ConstantsUtil.getInstance().KEY_EXTERNAL_USER_LIST, allProjectUsers)
            argsRecieved?.putInt(ConstantsUtil.getInstance().KEY_USER_SELECTION_TYPE, SelectUsersFragment.CUSTOMER_SINGLE_SELECTION)
            (activity as HomeActivity).ReplaceFragmentWithBundleOnBackStack(SelectUsersFragment(), argsRecieved)
        }
    }

    /**
     * Same as the send-to picker but allows several users to be chosen for CC.
     */
    override fun onCcClick(view: View) {
        if (actionType == ACTION_RESEND || actionType == ACTION_CANCEL || actionType == ACTION_VIEW) {
        } else {
            argsRecieved?.putParcelableArrayList(ConstantsUtil.getInstance().KEY_EXTERNAL_USER_LIST, allProjectUsers)
            argsRecieved?.putInt(ConstantsUtil.getInstance().KEY_USER_SELECTION_TYPE, SelectUsersFragment.MULTIPLE_SELECTION)
            (activity as HomeActivity).ReplaceFragmentWithBundleOnBackStack(SelectUsersFragment(), argsRecieved)
        }
    }

    /**
     * Copies the stored request's recipient, subject, CC, percentages and expectations into the
     * bound CloseSprint, then invalidateAll makes the layout show every changed value.
     */
    override fun onSubmittedSprintInfoLoaded(loadedSprint: CloseSprint) {
        closeSprint?.setSendToId(loadedSprint.sendToUser.userId)
        closeSprint?.setSendToUserName(loadedSprint.sendToUser.userFullName)
        closeSprint?.setSubject(loadedSprint.subject)
        closeSprint?.cc = loadedSprint.cc
        closeSprint?.sprintProgress = loadedSprint.sprintProgress
        closeSprint?.lastPercentage = loadedSprint.lastPercentage

        closeSprint?.sprintContribution = loadedSprint.sprintContribution
        closeSprint?.currentPercentage = loadedSprint.currentPercentage
        closeSprint?.setExpectations(loadedSprint.expectations)

        binding?.invalidateAll()
    }

    /**
     * Only a reported success while attached updates the key point and leaves the screen; a
     * failure keeps the form open.
     */
    override fun onCancelOrResendSuccess(isSuccess: Boolean) {
        if(isSuccess && isAdded) {
            processKeypointActions(this.keypoint, this.actionType)
            if (activity != null)
                activity!!.supportFragmentManager.popBackStack()
        }
    }


}
