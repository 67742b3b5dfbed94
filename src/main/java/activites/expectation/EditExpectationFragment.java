/*
 * Edits an existing expectation passed in the fragment arguments. It fills the title, priority
 * spinner, description, owner and an active/inactive switch, and keeps the toolbar's done icon at
 * alpha 1.0 only while the title is not blank and a priority position other than 0 is chosen. That
 * alpha is the form's validity flag, which editExpectation checks before sending. A save sends
 * action 2 with the edited object; if the switch text changed, it sends action 4 or 5 three
 * seconds later and leaves the screen on success, and otherwise it pops the back stack at once.
 */
package activites.expectation;

import activites.GeneralAttachmentsFragment;
import activites.HomeActivity;
import activites.UserSelectionFragment;

import adapters.ExpectationPriorityAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionExpectationModel;
import pojo.Expectation;
import pojo.Priority;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class EditExpectationFragment extends Fragment {

    /**
     * Static, so it outlives this instance; set true whenever a save leaves the screen, and this
     * class never resets it.
     */
    public static boolean isExpectationEdited;
    private CustomEditText expectationTitle;
    private Spinner expectationPriority;
    private CustomEditText expectationDescription;
    Bundle argsReceived;
    /**
     * Read from the arguments and changed in place by editExpectation, so the same object is both
     * the form's source and the request body.
     */
    public Expectation expectation;
    /**
     * Filled only by the spinner's selection listener with a position other than 0, then sent as
     * the priority id.
     */
    int expectationPriorityValue;
    /**
     * Starts from the expectation's owner in onCreateView and is written into the expectation on
     * save.
     */
    public int ownerid = 0;
    Activity parentActivity;
    public CustomTextView ownerTextView;
    /**
     * This class never assigns it; when it is non-null at save time it replaces the expectation
     * user's full name.
     */
    public String ownerName = null;
    /**
     * The switch text captured after setup; save compares text, not the checked state, so toggling
     * twice back to the start sends no status request.
     */
    public String initialStatus = null;
    private SwitchCompat expectationStatus;
    /**
     * Both start true so the loaded, unchanged form counts as valid until a watcher or the spinner
     * says otherwise.
     */
    private boolean isTitleEntered = true;
    private boolean isPrioritySelected = true;
    String headerTitle;
    String expectationLabel;
    private boolean canDeactivateExpectation = false;
    private boolean canReactivateExpectation = false;
    /**
     * elapsedRealtime of the last switch touch that passed the one-second guard.
     */
    private long mLastClickTime = 0;

    public static EditExpectationFragment newInstance() {
        return new EditExpectationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments must be present and carry an "Expectation" parcelable; getArguments() returning
     * null would throw on the next line.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        argsReceived = getArguments();
        expectation = argsReceived.getParcelable("Expectation");
        headerTitle = argsReceived.getString("headerTitle");
        expectationLabel = argsReceived.getString("expectationLabel");
        ownerid = expectation.getOwnerId();

        // Runs before the views exist because it only sets flags;
        // UpdateUIActionsBasedOnAllowedActions applies them to the switch at the end of this
        // method.
        CheckAllowedActions();

        View view = inflater.inflate(R.layout.fragment_edit_expectation, container, false);
        if (headerTitle != null)
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
        else
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(null);
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }
        ownerTextView = view.findViewById(R.id.owner_name);
        if (expectation.getUser() != null) ownerTextView.setText(expectation.getUser().getUserFullName());
        ownerTextView.setOnClickListener(selectOwnerListener);
        expectationStatus = view.findViewById(R.id.expectation_status_value);

        // The attachments child is added only for a non-zero teamId; it gets this fragment's own
        // bundle with type, id and isFromAdd added, so those keys also stay in this fragment's
        // arguments.
        if (argsReceived.getInt("teamId") != 0) {
            argsReceived.putString("type", "Expectation");
            argsReceived.putInt("id", expectation.getExpectationId());
            argsReceived.putBoolean("isFromAdd", false);
            GeneralAttachmentsFragment fragment = new GeneralAttachmentsFragment();
            fragment.setArguments(argsReceived);
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutAttachementListContainer, fragment, "GeneralAttachements").commit();
        }

        // Touches within 1000 ms of the last counted one skip the check; for example touches at
        // 5000 and 5600 ms count only the first, and one at 6100 counts again. Returning false
        // lets the switch handle the touch itself.
        expectationStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (!expectationStatus.isClickable()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
                return false;
            }
        });

        // Keeps the switch text in step with its state, since save reads the text to choose the
        // status action.
        expectationStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    expectationStatus.setText(getString(R.string.active));
                } else {
                    expectationStatus.setText(getString(R.string.inactive));
                }
                expectationStatus.setChecked(isChecked);
            }
        });

        // Only status 1 is shown as active; 0 or any other value is shown as inactive.
        if (expectation.getExpectationStatus() == 1) {
            expectationStatus.setText(getString(R.string.active));
            expectationStatus.setChecked(true);
        } else {
            expectationStatus.setText(getString(R.string.inactive));
            expectationStatus.setChecked(false);
        }

        initialStatus = expectationStatus.getText().toString();

        expectationTitle = view.findViewById(R.id.expectation_title);
        expectationTitle.setText(expectation.getExpectationName());

        expectationTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty title or one of only spaces dims the done icon to 0.8 and marks the
                // title invalid; spaces alone also show a snackbar. A real title restores 1.0 only
                // if the priority is valid too.
                if (s.length() != 0) {
                    if (expectationTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        if (isPrioritySelected)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
                    } else {
                        CustomSnackBar.showToast(getView(), expectationLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        isTitleEntered = false;
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    isTitleEntered = false;
                }
            }
        });

        expectationPriority = view.findViewById(R.id.expectation_priority);
        setupSpinner();
        // The stored priority id is used directly as the spinner position, and position 0 is the
        // one the listener treats as no priority.
        expectationPriority.setSelection(expectation.getExpectationPriorityId());
        expectationDescription = view.findViewById(R.id.expectation_description);
        expectationDescription.setText(expectation.getExpectationDescription());
        // Moving the cursor to the end is posted with a 1 ms delay so it runs after the current
        // focus event has been handled.
        expectationDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expectationDescription.setSelection(expectationDescription.length());
                        }
                    }, 1);
                }
            }
        });
        // The description may be empty; editing it only restores full alpha when title and
        // priority are both valid.
        expectationDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isTitleEntered && isPrioritySelected)
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
            }
        });

        // Toolbar setup needs parentActivity, which onAttach has set by the time the view is
        // created.
        AddToolBar();
        UpdateUIActionsBasedOnAllowedActions();
        return view;
    }

    /**
     * An empty list of allowed actions leaves both flags false, which makes the status switch
     * unclickable.
     */
    private void CheckAllowedActions() {

        // Actions 5 (set active) and 4 (set inactive) allow the status change
        for (AllowedAction action : expectation.getAllowedActions()) {
            // Both flags start false and any action with ID 4 or 5 sets both, so they always hold
            // the same value.
            if (action.getActionID() == 5
                    || action.getActionID() == 4) {
                canDeactivateExpectation = true;
                canReactivateExpectation = true;
            }
        }
    }

    /**
     * The switch is clickable only if the current status can move: status 0 needs reactivation,
     * status 1 needs deactivation, and any other status value leaves it unclickable.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {
        if ((canReactivateExpectation && expectation.getExpectationStatus() == 0)
                || ((canDeactivateExpectation && expectation.getExpectationStatus() == 1)))
            expectationStatus.setClickable(true);
        else
            expectationStatus.setClickable(false);
    }

    /**
     * Replaces the main container with the user picker and adds it to the back stack; coming back
     * rebuilds this fragment's view through onCreateView.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Fragment fragmentUserSelection;
                Bundle args = new Bundle();
                args.putBoolean("isOwnerUpdate", true);
                args.putString("fragmentType", "EditExpectation");
                fragmentUserSelection = UserSelectionFragment.newInstance();
                fragmentUserSelection.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter,
                        R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragmentUserSelection)
                        .addToBackStack(null).commit();
            }
        }
    };


    /**
     * The adapter shows the three priorities inside CustomSpinner, which supplies its own default
     * row layout.
     */
    private void setupSpinner() {

        ArrayList<Priority> priorities = createPriorityValues();
        ExpectationPriorityAdapter expectationPriorityAdapter = new ExpectationPriorityAdapter(getContext(), R.layout.expectation_priority_drop_down_row, R.layout.expectation_priority_selected_view, priorities);
        expectationPriority.setAdapter(new CustomSpinner(expectationPriorityAdapter, R.layout.spinner_default_row_priority, getContext()));

        expectationPriority.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Closes the keyboard on any touch; returning false still lets the spinner open
                // its drop-down.
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return false;
            }
        });

        expectationPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 makes the form invalid and dims the done icon; any other position is
                // stored as the priority to send.
                if (i != 0) {
                    expectationPriorityValue = i;
                    isPrioritySelected = true;
                    if (isTitleEntered)
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
                } else {
                    isPrioritySelected = false;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the three priority entries in the order high, medium, low, with labels from string
     * resources.
     */
    private ArrayList<Priority> createPriorityValues() {

        ArrayList<Priority> priorities = new ArrayList<>();
        Priority priority1 = new Priority(getString(R.string.high));
        Priority priority2 = new Priority(getString(R.string.medium));
        Priority priority3 = new Priority(getString(R.string.low));
        priorities.add(priority1);
        priorities.add(priority2);
        priorities.add(priority3);

        return priorities;
    }

    /**
     * Does nothing unless the fragment is attached, since parentActivity is set in onAttach and
     * cleared in onDetach.
     */
    public void AddToolBar() {

        if (parentActivity != null) {
            //Toolbar initialization
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            // Set custom title
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            if (getResources() != null)
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.Edit), expectationLabel));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close)); // to add navigation button
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                // Pops only when the back stack has an entry; it then resets the done icon to full
                // alpha and clears its image so the next screen does not show it.
                @Override
                public void onClick(View v) {
                    // Back Button onClick Implementation Code
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    }
                }
            });
        }
    }

    /**
     * The toolbar's done icon calls this to save.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editExpectation();
        }
    };

    /**
     * Sets the modified flag on the list screen before any check, so it is set even when the form
     * is invalid or the device is offline. Alpha 1.0 is compared exactly, which works because the
     * watchers only ever set 1.0 or 0.8.
     */
    private void editExpectation() {
        AllExpectationsFragment.isExpectationsModified = true;
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == (float) 1.0) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) ((HomeActivity) getActivity()).showDialog();
                expectation.setExpectationDescription(expectationDescription.getText().toString());
                expectation.setExpectationName(expectationTitle.getText().toString());
                expectation.setExpectationPriorityId(expectationPriorityValue);
                expectation.setOwnerId(ownerid);
                // The stored user's name is updated only when a new owner name has been set and the
                // expectation carries a user; the owner itself is sent as ownerid above.
                if (ownerName != null && expectation.getUser() != null)
                    expectation.getUser().setUserFullName(ownerName);

                // The field edit is sent with isGoBack false, so its response only hides the
                // progress dialog, or tells of a failure, and never leaves the screen.
                EditExpectationWebApi(expectation.getExpectationId(), 2, expectation, false);

                // If the status text is unchanged, the screen is left right after the edit is
                // sent, so its later response finds the fragment gone and skips the dialog update.
                if (initialStatus.equals(expectationStatus.getText().toString())) {
                    if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack(); // Go back
                    isExpectationEdited = true;
                } else {
                    // Send the status change after the edit request
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sends 5 for active or 4 for inactive with no expectation body and
                            // isGoBack true, so a successful response leaves the screen. If the
                            // fragment has detached within the three seconds, getString throws and
                            // the catch ends the runnable without a request.
                            try {
                                if (expectationStatus.getText().equals(getString(R.string.active))) {
                                    expectation.setExpectationStatus(1);// Active
                                    EditExpectationWebApi(expectation.getExpectationId(), 5, null, true);
                                } else if (expectationStatus.getText().equals(getString(R.string.inactive))) {
                                    expectation.setExpectationStatus(0); // InActive
                                    EditExpectationWebApi(expectation.getExpectationId(), 4,
                                            null, true);
                                }
                            } catch (Exception e) {
                                //Don't Crash
                            }
                        }
                    }, 3000);
                }
            } else {
                // Offline saves change nothing and show the activity's network dialog.
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // Ask the user to fill out all data
            if (isAdded()) ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }

    /**
     * Wraps the id, action code and optional expectation in one request and reads the access token
     * from the activity intent's "accessToken" extra, so parentActivity must be non-null. This
     * class uses code 2 for the field edit and 4 or 5 for status.
     */
    public void EditExpectationWebApi(int id, int expectationActionId, Expectation expectation, final boolean isGoBack) {

        DoActionExpectationModel serverObject = new DoActionExpectationModel();
        serverObject.setExpectationId(id);
        serverObject.setExpectationAction(expectationActionId);
        serverObject.setExpectation(expectation);

        Call<ResponseBody> call = RestClient.getClient().editExpectation(parentActivity.getIntent().getExtras().getString("accessToken"), serverObject);
        // The call is handed to APIHelper.enqueueWithRetry with a count of 3 and this callback.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A successful response records an "Edit Expectation" analytics event while the
                // fragment is still added.
                if (response.isSuccessful()) {
                    //update mix panel
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Expectation", null);
                    }

                    if (isGoBack) {
                        // Leaves the screen only while still attached, so a response that arrives
                        // after detach does nothing here.
                        if (parentActivity != null) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack(); // Go back
                            if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                            isExpectationEdited = true;
                        }
                    } else {
                        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    // An unsuccessful response hides the dialog and is told through the
                    // application, as an unchanged status has left the form already; a network
                    // failure is told the same way.
                    if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                    // The toast uses the application context so it still shows after this fragment
                    // has gone.
                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures hide the dialog and show the connection message rather than
                // the generic error.
                if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
            }
        });
    }

    /**
     * Stores the host for toolbar setup, keyboard calls and the access token lookup.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * The super call must stay: Fragment's onAttach(Context) is what forwards to
     * onAttach(Activity), which sets parentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clearing parentActivity makes the guards in AddToolBar and the response callback skip
        // work after detach.
        super.onDetach();
        parentActivity = null;

    }

    @Override
    public void onDestroyView() {
        // Hides any progress dialog still showing and clears the static attachmentViewModels list,
        // which is shared across instances, before the view is torn down.
        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
        if (GeneralAttachmentsFragment.attachmentViewModels != null) {
            GeneralAttachmentsFragment.attachmentViewModels.clear();
        }
        super.onDestroyView();
    }

}
