/*
 * Shows an edit form for one checkpoint received in the fragment arguments, with its title, due
 * date, owner and an active/inactive switch, and sends the changes to the server from the
 * toolbar's done button. The done icon's alpha works as the form's validity flag: the title
 * watcher and the date picker lower it to 0.8 or raise it to 1, and editCheckPoint submits only at
 * exactly 1. A submit first sends the edited fields with action 2, then sends action 5 or 4 if the
 * switch label differs from the one captured at start. The checkpoint's allowed actions decide
 * whether the switch can be toggled. The activity stored in onAttach supplies the toolbar,
 * fragment managers and the access token.
 */
package activites;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.DoActionCheckPointModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Edit CheckPoint
 **/
public class EditCheckPointFragment extends Fragment {

    /**
     * Public and static, so it outlives this instance; it is set true only after a successful
     * request that also leaves the screen, and nothing in this class resets it.
     */
    public static boolean isCheckPointEdited = false;
    /**
     * Set in onAttach(Activity) and cleared in onDetach, so the null checks on it below tell
     * whether the fragment is still attached.
     */
    Activity parentActivity;
    CheckPoint checkPoint;
    String checkPointLabel;
    Bundle argsReceived, argsToBeSent;
    String headerTitle;
    private CustomEditText checkPointTitle;
    private CustomTextView checkPointDueDate;
    /**
     * Time of the last handled touch on the status switch, used to ignore touch events that arrive
     * within one second of it.
     */
    private long mLastClickTime = 0;
    /**
     * Both flags start true because the form opens already filled with the checkpoint's current
     * title and due date.
     */
    private boolean isDueDateEntered = true;
    private boolean isTitleEntered = true;
    private boolean canDeactivateCheckPoint = false;
    private boolean canReactivateCheckPoint = false;
    /**
     * Replaced with the picker's start date when the dialog opens, and then with the parsed picked
     * date.
     */
    Date dueDate = null;
    /**
     * String actually sent as the due date: it starts as the current due date in API format and is
     * replaced by the raw picker string once a date is chosen.
     */
    private String dueDateToBeSent = null;
    private SwitchCompat checkPointStatus;
    /**
     * Switch label captured after the initial state is applied; editCheckPoint compares the
     * current label to it to detect a status change.
     */
    private String initialStatus = null;
    public CustomTextView ownerTextView;
    /**
     * Sent as the owner id in every request built by EditCheckPointWebApi.
     */
    public int ownerid = 0;
    public String ownerName = null;

    /**
     * @return new Instance of the edit check point fragment
     */
    public static EditCheckPointFragment newInstance() {
        return new EditCheckPointFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before the view is created, and headerTitle must be present
        // because it is upper-cased below.
        argsReceived = getArguments();
        checkPoint = argsReceived.getParcelable("CheckPoint");
        headerTitle = argsReceived.getString("headerTitle");
        checkPointLabel = argsReceived.getString("checkPointLabel");

        // Must run before UpdateUIActionsBasedOnAllowedActions, which reads the two permission
        // flags it sets.
        CheckAllowedActions();

        View view = inflater.inflate(R.layout.fragment_edit_check_point, container, false);

        CustomTextView headerTitleTextView = view.findViewById(R.id.header_title);
        headerTitleTextView.setText(headerTitle.toUpperCase());

        ownerid = checkPoint.getOwnerId();
        ownerTextView = view.findViewById(R.id.owner_name);
        // Prefers the full name, falls back to first plus last name only when both exist, and
        // otherwise leaves the layout's default text.
        if (checkPoint.getUser() != null) {
            if (checkPoint.getUser().getUserFullName() != null) {
                ownerTextView.setText(checkPoint.getUser().getUserFullName());
            } else if (checkPoint.getUser().getUserFirstName() != null && checkPoint.getUser().getUserLastName() != null) {
                ownerTextView.setText(String.format("%s %s", checkPoint.getUser().getUserFirstName(), checkPoint.getUser().getUserLastName()));
            }
        }
        ownerTextView.setOnClickListener(selectOwnerListener);
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        checkPointStatus = view.findViewById(R.id.check_point_status_value);
        checkPointStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first event of a gesture records the time, so later events of the same
                // gesture within 1000 ms return here and the dialog below is shown at most once
                // per second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // A non-clickable switch means UpdateUIActionsBasedOnAllowedActions found no
                // permitted status change, so a touch reports the action as not authorized.
                if (!checkPointStatus.isClickable()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                // Returning false leaves the touch unconsumed, so the switch still handles it
                // normally.
                return false;
            }
        });

        checkPointStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The label text, not the checked state, is what editCheckPoint later compares to
                // decide which status action to send.
                if (b)
                    checkPointStatus.setText(R.string.active);
                else
                    checkPointStatus.setText(R.string.inactive);
                checkPointStatus.setChecked(b);
            }
        });

        // Only status 1 counts as active; any other value shows the switch as inactive.
        if (checkPoint.getStatus() == 1) {
            checkPointStatus.setText(R.string.active);
            checkPointStatus.setChecked(true);
        } else {
            checkPointStatus.setText(R.string.inactive);
            checkPointStatus.setChecked(false);
        }
        // The listener is attached before the initial setChecked, so any callback it fires sets
        // the same label that is captured here.
        initialStatus = checkPointStatus.getText().toString();

        checkPointTitle = view.findViewById(R.id.check_point_title);
        checkPointTitle.setText(checkPoint.getTitle());

        checkPointTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty title greys the done icon to 0.8, which makes editCheckPoint show the
                // fill-all-data dialog instead of submitting.
                if (s.length() == 0) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    isTitleEntered = false;
                } else {
                    // A title of three spaces has length 3 but trims to 0, so it is rejected with
                    // a toast while the empty case above gets none.
                    if (checkPointTitle.getText().toString().trim().length() <= 0) {
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), checkPointLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        isTitleEntered = false;
                    } else {
                        isTitleEntered = true;
                        // The icon returns to full alpha only when both the title and the due date
                        // are valid.
                        if (isDueDateEntered)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                    }
                }
            }
        });
        // The pattern's leading space separates the formatted date from the due label it is
        // appended to.
        SimpleDateFormat sdf = new SimpleDateFormat(" EEEE ,MMM dd yyyy", Locale.US);
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        dueDate = checkPoint.getDueDate();

        checkPointDueDate = (CustomTextView) view.findViewById(R.id.check_point_due_date);
        checkPointDueDate.setText(String.format("%s%s", getString(R.string.due), sdf.format(checkPoint.getDueDate())));
        // Lets an untouched due date be resent unchanged in the API's timestamp format.
        dueDateToBeSent = apiDateFormat.format(checkPoint.getDueDate());

        checkPointDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the checkpoint's stored due date, not at a date picked
                // earlier on this screen.
                showDatePickerDueDate(checkPoint.getDueDate());
            }
        });

        AddToolBar();
        UpdateUIActionsBasedOnAllowedActions();
        return view;
    }

    /**
     * Scans every allowed action; any action id of 4 or 5 enables status toggling.
     */
    private void CheckAllowedActions() {
        for (AllowedAction allowedAction : checkPoint.getAllowedActions()) {
            if (allowedAction.getActionID() == 5 || allowedAction.getActionID() == 4) {
                // Both flags are set together on every action with id 4 or 5, so they always
                // hold the same value.
                canDeactivateCheckPoint = true;
                canReactivateCheckPoint = true;
            }
        }
    }

    /**
     * For example, status 0 with an allowed action 4 or 5 makes the switch clickable; a status
     * other than 0 or 1 matches neither branch and leaves it non-clickable.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {

        if ((canReactivateCheckPoint && checkPoint.getStatus() == 0) ||
                (canDeactivateCheckPoint && checkPoint.getStatus() == 1)) {
            checkPointStatus.setClickable(true);
        } else {
            checkPointStatus.setClickable(false);
        }
    }

    /**
     * show date picker dialog to select due date
     *
     * @param date date the picker starts at
     */
    public void showDatePickerDueDate(Date date) {
        // A null date makes Calendar.setTime throw, so DateToCalendar returns null and no dialog
        // is shown.
        Calendar now = DateToCalendar(date);
        DatePickerDialog.OnDateSetListener onDateSetListener;
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                try {
                    // If parsing fails, dueDate keeps the start date assigned when the dialog
                    // opened.
                    dueDate = FormatsUtil.getInstance().getApiFormatDate().parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Uses parentActivity for the string because the callback runs later, when the
                // fragment's own context may differ.
                SpannableString itemTitle = new SpannableString(String.format("%s%s", parentActivity.getString(R.string.due), FormatsUtil.getInstance().getTextViewFormatDate().format(dueDate)));
                // Characters 0 to 4 are black and characters 6 to the end grey; character 5 gets
                // no colour span.
                itemTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkPointDueDate.setText(itemTitle);
                String month = (String) DateFormat.format("MMMM", dueDate);
                String year = (String) DateFormat.format("yyyy", dueDate);
                // The picker's string is stored unchanged and is the value sent on submit.
                dueDateToBeSent = date;
                // Re-enables the done icon once a date is set, but only if the title is also
                // valid.
                if (dueDate != null) {
                    isDueDateEntered = true;
                    if (isTitleEntered) {
                        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != (float) 1) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        }
                    }
                    checkPointDueDate.setTextColor(Color.BLACK);
                }
            }
        };

        if (now != null) {
            final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            // Gives dueDate the picker's start date before the user chooses anything.
            dueDate = now.getTime();
            datePickerDialog.setThemeDark(false);
            // The dialog closes if the activity pauses instead of surviving with a stale listener.
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            // Uses the framework fragment manager of the activity, not the support manager used
            // for screen navigation.
            datePickerDialog.show(parentActivity.getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * convert date to Calendar format
     *
     * @param date date to convert
     * @return Calendar type, or null if the conversion fails
     */
    public Calendar DateToCalendar(Date date) {

        // Any exception in the conversion, including a null date, is turned into a null result.
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(date);
            return now;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Add customize toolbar
     */
    public void AddToolBar() {
        // Skipped entirely when the fragment is not attached to an activity.
        if (parentActivity != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            // The center title reads as the Edit string followed by the checkpoint label.
            if (getResources() != null)
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.Edit), checkPointLabel));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only pops when there is a back stack entry; otherwise the tap does
                    // nothing.
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        // Closes the keyboard and then resets the shared done icon so the next
                        // screen does not show this form's icon.
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    }
                }
            });
        }
    }

    /**
     * Opens the user selection screen in owner-update mode, marked as coming from this screen, and
     * adds it to the back stack so back returns here.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "EditCheckPoint");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    };

    /**
     * Attached to the toolbar done icon by AddToolBar.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editCheckPoint();
        }
    };

    /**
     * call API with checkPointStatus model and response to check the response status
     */
    private void editCheckPoint() {

        // Exactly 1 means both the title and the due date are valid; 0.8 set by the title watcher
        // blocks the submit.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == (float) 1) {

            if (NetworkReceiver.getInstance().isOnline()) {

                // The title is sent as typed, without trimming.
                checkPoint.setTitle(checkPointTitle.getText().toString());
                checkPoint.setDueDate(dueDateToBeSent);
                // The first request sends the edited fields with action 2 and leaves the screen
                // on success only when no status change follows; any status change goes out as a
                // second request.
                EditCheckPointWebApi(checkPoint.getId(), checkPoint, 2, initialStatus.equals(checkPointStatus.getText().toString()));
                if (initialStatus.equals(checkPointStatus.getText().toString())) {
                    // With no status change the edit request above leaves the screen once it
                    // succeeds.
                } else if (checkPointStatus.getText().equals(getString(R.string.active))) {
                    // A label that changed to active sends action 5; the status request carries no
                    // checkpoint data and leaves the screen on success.
                    checkPoint.setStatus(1);
                    EditCheckPointWebApi(checkPoint.getId(), null, 5, true);
                } else if (checkPointStatus.getText().equals(getString(R.string.inactive))) {
                    // A label that changed to inactive sends action 4 with the status set to 0.
                    checkPoint.setStatus(0);
                    EditCheckPointWebApi(checkPoint.getId(), null, 4, true);
                }
            } else {
                // When offline nothing is sent and the form stays as edited.
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }

    /**
     * Call API with checkPoint Id and modify checkPoint model
     *
     * @param checkPointId id of the check point
     * @param checkPoint   check point data to send, may be null
     * @param status       action id sent to the server
     * @param isGoBack     whether to show progress and leave the screen on success
     */
    public void EditCheckPointWebApi(Integer checkPointId, CheckPoint checkPoint, Integer status, final boolean isGoBack) {
        // The progress dialog is shown only for the request that will leave the screen, so only
        // that request hides it later.
        if (isGoBack && isAdded())
            ((HomeActivity) getActivity()).showDialog();
        DoActionCheckPointModel checkPointModel = new DoActionCheckPointModel();
        checkPointModel.setId(checkPointId);
        checkPointModel.setAction(status);
        checkPointModel.setOwnerId(ownerid);
        checkPointModel.setCheckPoint(checkPoint);
        // The access token comes from the hosting activity's intent extras, so that activity must
        // have been started with one.
        APIHelper.enqueueWithRetry(RestClient.getClient()
                .editCheckPointV2(parentActivity.getIntent().getExtras().getString("accessToken"), checkPointModel), 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful response records an analytics event for the edit, whether or not
                // this request leaves the screen.
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit CheckPoint", null);
                    // Only the request that leaves the screen clears the done icon, pops this
                    // fragment and sets isCheckPointEdited.
                    if (isGoBack) {
                        // If the fragment was detached before the response arrived, the navigation
                        // steps are skipped.
                        if (parentActivity != null) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                            isCheckPointEdited = true;
                        }
                    }
                } else {
                    // An unsuccessful response only hides the progress dialog; the form stays open
                    // so the user can retry.
                    if (isGoBack && isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are handled like unsuccessful responses, with no message shown.
                if (isGoBack && isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity used later by the toolbar, the date picker and the web call.
        this.parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        // Calling super matters because the base implementation forwards to onAttach(Activity),
        // where parentActivity is stored.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets late callbacks see that the fragment is detached through the
        // null checks on parentActivity.
        this.parentActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Hides any progress dialog still showing so it does not outlive this view.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        super.onDestroyView();
    }
}
