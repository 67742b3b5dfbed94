/*
 * Builds the screen for creating a check point for either a beneficiary or a team, and posts it to
 * the server as a single item or as a recurring series. onCreateView inflates the form once and
 * keeps it in a field. It fills in a default title and due date, picks the owner from the
 * arguments, and wires the recurrence row, the date picker and the owner picker. The toolbar's
 * done icon doubles as the form's validity flag: an alpha of 1.0 means title and due date are
 * acceptable, and 0.8 means they are not. Pressing done either creates one check point or, when a
 * recurrence is chosen, sends the rule selected in KeyPointRecurrenceAdapter's static fields to
 * one of four endpoints. The resulting list is then handed to a confirmation screen.
 */
package activites.checkPoints;

import activites.AllCheckPointsFragment;
import activites.ConfirmKeyPointsFragment;
import activites.HomeActivity;
import activites.KeyPointRecurrenceFragment;
import activites.UserSelectionFragment;

import adapters.KeyPointRecurrenceAdapter;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import pojo.KeyPointDailyModel;
import pojo.KeyPointRecurrence;
import pojo.KeyPoints;
import pojo.KeyPointsMonthlyModel;
import pojo.KeyPointsWeeklyModel;
import pojo.KeyPointsYearlyModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Hosted only inside HomeActivity. Every toolbar, dialog and navigation call casts getActivity()
 * to that type, each guarded by isAdded() so that callbacks arriving after detachment do nothing.
 */
public class AddCheckPointFragment extends Fragment {


    CustomEditText checkPointTitle;


    /**
     * These views are static, so they always point at the views of the most recently inflated
     * instance and are shared by every instance of this fragment. The done handler compares
     * checkPointRecurrenceTextView's text with R.string.none to choose between a single and a
     * recurring check point.
     */
    public static CustomTextView checkPointRecurrenceTextView;
    public static CustomTextView checkPointRecurrenceIntervalLabel;
    public static CustomTextView checkPointRecurrenceDueDateLabel;

    RelativeLayout keyPointRecurrenceRelativeLayout;
    private KeyPointRecurrence keyPointRecurrence;
    /**
     * Static flag that is reset to false on each fresh inflation and set to true once a single
     * check point has been created successfully.
     */
    public static boolean isCheckPointAdded;

    String headerTitle;
    CustomTextView HeaderTitle;
    View view;
    Bundle argsReceived;
    /**
     * Only this call is cancelled in onDetach, onDestroyView and onDestroy. The four recurrence
     * calls below are held only so they can be enqueued.
     */
    Call<ResponseBody> addNewCheckPointCall = null;
    Call<ArrayList<KeyPoints>> addRecurrenceDailyCheckPoints = null;
    Call<ArrayList<KeyPoints>> addRecurrenceWeeklyCheckPoints = null;
    Call<ArrayList<KeyPoints>> addRecurrenceMonthlyCheckPoints = null;
    Call<ArrayList<KeyPoints>> addRecurrenceYearlyCheckPoints = null;

    /**
     * Static flag set to true when the user opens the recurrence screen and again whenever the
     * cached view is reused. Nothing in this class reads it.
     */
    public static Boolean isFromCheckPoint = false;
    Date dueDate = null;
    TextView checkPointDueDate;
    String dueDateSet = null;
    private String projectDueDate;
    Calendar datesCalendar;
    /**
     * These two flags and the done icon's alpha together decide whether the done press submits.
     * isDueDateEntered starts as true because a default due date is filled in before the user
     * touches anything.
     */
    boolean isTitleEntered = false;
    boolean isDueDateEntered = true;
    int teamId;
    String teamName;
    int teamOwnerId;
    String teamOwnerName;
    String indicatorLabel;
    String indicatorsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String tacticLabel;
    String tacticsLabel;
    String functioLabel;
    /**
     * Owner sent with the create request. It is copied from the beneficiary or team owner in the
     * arguments and shown in OwnerName, and it stays 0 when neither id is present.
     */
    public int ownerid = 0;
    public String ownerName = null;
    int beneficiaryId;
    String beneficiaryName;
    int beneficiaryOwnerId;
    String beneficiaryOwnerName;
    public CustomTextView OwnerName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in the field, so returning to this fragment from the back
        // stack skips the whole set-up branch and keeps the user's edits. onBackButtonPressed
        // clears the field so that the next instance starts from a fresh layout.
        if (view == null) {

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_add_new_check_point, container, false);
            HeaderTitle = (CustomTextView) view.findViewById(R.id.header_title);
            isCheckPointAdded = false;
            argsReceived = getArguments();
        if (argsReceived != null) {

            projectDueDate = argsReceived.getString("teamDueDate");

        }
        // These reads run even when the null check above fails. The labels are the client's own
        // names for indicators, check points, tactics and functions, and they are passed on to
        // AllCheckPointsFragment when the list is opened.
        indicatorLabel = argsReceived.getString("indicatorLabel");
        indicatorsLabel = argsReceived.getString("indicatorsLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        checkPointsLabel = argsReceived.getString("checkPointsLabel");
        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        functioLabel = argsReceived.getString("functionLabel");

        checkPointRecurrenceDueDateLabel = (CustomTextView) view.findViewById(R.id.check_point_of_first_occurence);
        checkPointRecurrenceIntervalLabel = (CustomTextView) view.findViewById(R.id.check_point_recurrence_label);

        keyPointRecurrenceRelativeLayout = (RelativeLayout) view.findViewById(R.id.check_point_recurrence_relative_layout);
        checkPointRecurrenceTextView = (CustomTextView) view.findViewById(R.id.check_point_recurrence_view);
        // In right-to-left layouts the right-pointing arrow is rotated 180 degrees and moved to
        // the start side, so that it points in the reading direction.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable rightDrawable = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                checkPointRecurrenceTextView.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
            }
        }
        // Hides any progress dialog left open by the screen that navigated here.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // A beneficiary id takes precedence. If both beneficiaryId and teamId are non-zero, only
        // the beneficiary branch runs, and the header, owner and later requests all use the
        // beneficiary.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            ownerid = beneficiaryOwnerId;
            ownerName = beneficiaryOwnerName;
            headerTitle = beneficiaryName;
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            headerTitle = teamName;
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            ownerid = teamOwnerId;
            ownerName = teamOwnerName;
        }
        if (headerTitle != null) {
            HeaderTitle.setText(headerTitle.toUpperCase());
        }
        // The title field is pre-filled with a default string on the next lines, so the form
        // starts out valid without any typing.
        isTitleEntered = true;

        checkPointTitle = (CustomEditText) view.findViewById(R.id.check_point_title);

        checkPointTitle.setText(CalendarUtil.getInstance().getDueDateDefaultTitleKeyPointString());
        // Opens the recurrence editor and passes the current due date under two keys. dueDateSet
        // is read at click time, so any date picked before this click is what the editor receives.
        keyPointRecurrenceRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                    isFromCheckPoint = true;

                    Bundle argumentsToSend = new Bundle();
                    argumentsToSend.putString("teamDueDate", dueDateSet);
                    argumentsToSend.putString(ConstantsUtil.getInstance().KEY_DUE_DATE, dueDateSet);
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyPointRecurrenceFragment(), argumentsToSend);
                }


            }
        });

        // Keeps the done icon's alpha in step with the title. An empty title sets 0.8. A
        // whitespace-only title such as "   " shows a toast and sets 0.8. Any non-blank title
        // restores 1.0, but only if a due date has been entered.
        checkPointTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() != 0) {

                    if (checkPointTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        if (isDueDateEntered && isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha( 1.0f);
                        }
                    } else {
                        if (getView() != null && isAdded()) {
                            CustomSnackBar.showToast(getView(), checkPointLabel + getActivity().getString(R.string.title_cannot_contain_whitespaces_only));
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha( 0.8f);
                        }
                        isTitleEntered = false;


                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha( 0.8f);
                    }
                    isTitleEntered = false;
                }
            }
        });


        //due date
        checkPointDueDate = (TextView) view.findViewById(R.id.check_point_due_date);
        // The string form goes to the API and the Calendar seeds the date picker. Both start from
        // the same default supplied by CalendarUtil.
        dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
        datesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
        checkPointDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValue(datesCalendar));

        checkPointDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePickerDueDate();
            }


        });


        // The owner name is shown, and tapping it opens a user picker in owner-update mode.
        OwnerName = (CustomTextView) view.findViewById(R.id.owner_name);
        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);

        AddToolBar();


        return view;
    } else {
       isFromCheckPoint = true;

        AddToolBar();
        return view;
    }
    }

    /**
     * Opens the date picker at the date held in datesCalendar. When the user picks a date, the
     * picker's string becomes dueDateSet, is parsed with the API date format, and is written back
     * into datesCalendar so the picker reopens on the chosen day.
     */
    public void showDatePickerDueDate() {

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                dueDateSet = date;

                try {
                    // If parsing fails, the exception is only printed, and dueDate keeps its
                    // previous value, which is null before any successful pick.
                    dueDate = FormatsUtil.getInstance().getApiFormatDate().parse(dueDateSet);
                    datesCalendar.setTime(dueDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The label is the R.string.due prefix followed by the date in text-view format.
                // The split at index 4 is fixed: characters 0–3 are drawn black and the rest grey,
                // so the colours match the prefix only when R.string.due is four characters long.
                SpannableString stringToDisplay = new SpannableString(String.format("%s%s",
                        getString(R.string.due), FormatsUtil.getInstance().getTextViewFormatDate().format(dueDate)));
                ForegroundColorSpan firstSpan = new ForegroundColorSpan(Color.BLACK);
                stringToDisplay.setSpan(firstSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan secondSpan = new ForegroundColorSpan(Color.parseColor("#616161"));
                stringToDisplay.setSpan(secondSpan, 4, stringToDisplay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkPointDueDate.setText(stringToDisplay);

                String monthChoosed = "";
                String yearChoosed = "";
                try {


                    dueDate = FormatsUtil.getInstance().getApiFormatDate().parse(dueDateSet);


                    monthChoosed = (String) DateFormat.format("MMMM", dueDate);
                    yearChoosed = (String) DateFormat.format("yyyy", dueDate);

                } catch (ParseException e) {

                    e.printStackTrace();
                }
                // A successful parse marks the due date as entered. The done icon returns to full
                // alpha only if the title is also valid, and it is written only when the alpha is
                // not already 1.0.
                if (dueDate != null) {
                    isDueDateEntered = true;
                    if (isTitleEntered && isAdded() && ( (HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                        ( (HomeActivity) getActivity()).getToolbarRightImageView().setAlpha( 1.0f);
                    }
                }


            }
        };


        // No picker is shown when datesCalendar is null. In practice onCreateView sets it before
        // the due date view becomes clickable.
        if (datesCalendar != null) {
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    onDateSetListener,
                    datesCalendar.get(Calendar.YEAR), // Initial year selection
                    datesCalendar.get(Calendar.MONTH), // Initial month selection
                    datesCalendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
            );
            dpd.setThemeDark(false);
            // The dialog closes when the activity pauses, so it is not left open against a paused
            // screen.
            dpd.dismissOnPause(true);
            dpd.showYearPickerFirst(false);
            dpd.setTitle(null);
            dpd.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                // The picker is shown through the framework FragmentManager, while navigation
                // elsewhere uses the support manager. The tag "Datepickerdialog" identifies the
                // dialog within that manager.
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                dpd.show(fragmentManager, "Datepickerdialog");
            }
        }
    }



    /**
     * Takes over the shared HomeActivity toolbar for this screen. It hides the function buttons,
     * centres the check point label, shows a done icon at full alpha wired to listener, and sets a
     * close icon that runs onBackButtonPressed. It runs on first inflation and again when a cached
     * view is reused.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(checkPointLabel);

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha( 1.0f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }

    }

    /**
     * Replaces this fragment with UserSelectionFragment on the back stack. The flags
     * isOwnerUpdate=true and fragmentType="AddCheckPoint" are the only context it receives about
     * this screen.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddCheckPoint");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null)
                        .commit();
            }

        }
    };
    /**
     * Done handler. When the recurrence text equals R.string.none, a single check point goes
     * through addNewCheckPoint, which applies the alpha validity check. Any other text starts
     * recurrence generation directly, without the alpha check, and only while online. When
     * offline, a press on that path does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkPointRecurrenceTextView.getText().equals(getString(R.string.none))) {
                if (isAdded()) {
                    addNewCheckPoint();
                }

            } else {
                if (NetworkReceiver.getInstance().isOnline() && isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                    createRecurrenceCheckPoints();
                }
            }
        }
    };
    /**
     * Close handler. When offline it only shows the network dialog and stays on the screen. When
     * online and the back stack is not empty, it pops back and clears the toolbar icons this
     * screen set. In both cases it clears the cached views of this fragment and of
     * KeyPointRecurrenceFragment, so the next visit inflates fresh layouts.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }


        } else {
            if (isAdded()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();

                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }

        }

        view = null;
        KeyPointRecurrenceFragment.view = null;
    }

    /**
     * Gate for a single check point. A done icon at alpha exactly 1.0 counts as valid input. Any
     * other alpha, such as the 0.8 set for an empty title, shows the fill-all-data dialog instead
     * of sending.
     */
    private void addNewCheckPoint() {

        if (isAdded()) {
            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha()  == 1.0f) {
                if (NetworkReceiver.getInstance().isOnline()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }

                    AddNewCheckPointWebApi();
                } else {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }

            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).FillAllDataDialog();
                }

            }
        }
    }

    /**
     * Sends the title, dueDateSet, exactly one of beneficiaryId or teamId (the other as null) and
     * ownerid. The access token comes from the hosting activity's intent extras. The call goes
     * through APIHelper.enqueueWithRetry with 3 as its retry argument.
     */
    public void AddNewCheckPointWebApi() {

        if (beneficiaryId != 0) {
            addNewCheckPointCall = RestClient.getClient().createCheckPointV2(getActivity().getIntent().getExtras().getString("accessToken"), checkPointTitle.getText().toString(), dueDateSet, beneficiaryId, null, ownerid);
        } else {
            addNewCheckPointCall = RestClient.getClient().createCheckPointV2(getActivity().getIntent().getExtras().getString("accessToken"), checkPointTitle.getText().toString(), dueDateSet, null, teamId, ownerid);
        }
        APIHelper.enqueueWithRetry(addNewCheckPointCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create CheckPoint", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }


                    // On success the static isCheckPointAdded flag is raised, and this screen is
                    // popped whenever the fragment is still attached.
                    isCheckPointAdded = true;
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // When creation was started from the floating button, the flag is cleared so
                    // it fires only once, and the check point list for the same beneficiary or
                    // team is opened.
                    if (HomeActivity.isCheckPointAddedFromFAB) {//means when checkPoint added from floating button
                        HomeActivity.isCheckPointAddedFromFAB = false;
                        openCheckPointsView();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the pending create call in onDetach, onDestroyView and onDestroy stops its
        // callback from running against a fragment that is going away. A second cancel of an
        // already cancelled call has no further effect.
        if (addNewCheckPointCall != null) {
            addNewCheckPointCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (addNewCheckPointCall != null) {
            addNewCheckPointCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewCheckPointCall != null) {
            addNewCheckPointCall.cancel();
        }
    }

    /**
     * Chooses the endpoint from KeyPointRecurrenceAdapter.parentType, where 1 is daily, 2 weekly,
     * 3 monthly and 4 yearly. Any other value sends nothing, even though the caller has already
     * shown the progress dialog.
     */
    public void createRecurrenceCheckPoints() {


        if (KeyPointRecurrenceAdapter.parentType == 1) {
            AddRecurrenceDailyCheckPointsWebApi();
        } else if (KeyPointRecurrenceAdapter.parentType == 2) {
            AddRecurrenceWeeklyCheckPointsWebApi();
        } else if (KeyPointRecurrenceAdapter.parentType == 3) {
            AddRecurrenceMonthlyCheckPointsWebApi();
        } else if (KeyPointRecurrenceAdapter.parentType == 4) {
            AddRecurrenceYearlyCheckPointsWebApi();
        }
    }


    /**
     * Daily series. The request carries the due date, the until date and the interval from the
     * recurrence editor's static fields. The server answers with the generated occurrences;
     * nothing is stored at this step.
     */
    public void AddRecurrenceDailyCheckPointsWebApi() {

        KeyPointDailyModel keyPointDailyModel = new KeyPointDailyModel();

        // substring(0, 10) keeps only the first ten characters of each date string, so both
        // dueDateSet and the until date must be at least ten characters long, or the call throws.
        keyPointDailyModel.setDueDate(dueDateSet.substring(0, 10));
        keyPointDailyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.substring(0, 10));
        keyPointDailyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);

        addRecurrenceDailyCheckPoints = RestClient.getClient().GetCheckPointsDaily(getActivity().getIntent().getExtras().getString("accessToken"), keyPointDailyModel);

        APIHelper.enqueueWithRetry(addRecurrenceDailyCheckPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyPoints>> call, Response<ArrayList<KeyPoints>> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create CheckPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // The confirmation screen receives either beneficiaryId or teamId, chosen
                        // with the same precedence as in onCreateView.
                        Bundle args = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            args.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            args.putInt("teamId", teamId);
                        }
                        // When at least one occurrence comes back, the floating-button flag is
                        // cleared before navigating, so the check below does not also open the
                        // list. The occurrences, the plural label and the owner then go to
                        // ConfirmKeyPointsFragment.
                        if (response.body().size() > 0) {
                            HomeActivity.isCheckPointAddedFromFAB = false;
                            args.putParcelableArrayList("key_point_recurrence_model", response.body());
                            args.putString("checkPointsLabel", checkPointsLabel);
                            args.putInt("OwnerId", ownerid);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), args);
                        } else {
                            // An empty list means the chosen range produced no occurrences. The
                            // user gets a message and stays on this screen to change the dates.
                            if (isAdded()) {
                                showNoCheckPoints();
                            }

                        }
                    }
                    // This runs only if the flag is still set, that is, when the list was empty or
                    // the fragment was detached. It then opens the check point list, which itself
                    // depends on being online.
                    if (HomeActivity.isCheckPointAddedFromFAB) {//means when checkPoint added from floating button
                        HomeActivity.isCheckPointAddedFromFAB = false;
                        openCheckPointsView();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyPoints>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Shows a one-button alert that names the client's plural check point label and asks for a
     * different date range.
     */
    private void showNoCheckPoints() {

        AlertDialogUtil.getInstance().showMessage(getActivity(), null, "There are no " + checkPointsLabel + " within selected dates range, please try different dates", getString(R.string.ok), null, null, null);

    }

    /**
     * Opens AllCheckPointsFragment for the same beneficiary or team, passing the same keys this
     * fragment received plus User=-1 and all seven labels. When offline it shows the network
     * dialog and stays on this screen.
     */
    private void openCheckPointsView() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            Bundle objects = new Bundle();
            if (argsReceived.getInt("beneficiaryId") != 0) {
                objects.putInt("beneficiaryId", beneficiaryId);
                objects.putString("beneficiaryName", beneficiaryName);
                objects.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                objects.putString("beneficiaryOwnerName", beneficiaryOwnerName);

            } else if (argsReceived.getInt("teamId") != 0) {
                objects.putInt("teamId", teamId);
                objects.putString("teamName", teamName);
                objects.putInt("teamOwnerId", teamOwnerId);
                objects.putString("teamOwnerName", teamOwnerName);
            }

            objects.putInt("User", -1);

            objects.putString("indicatorLabel", indicatorLabel);
            objects.putString("indicatorsLabel", indicatorsLabel);
            objects.putString("checkPointLabel", checkPointLabel);
            objects.putString("checkPointsLabel", checkPointsLabel);
            objects.putString("tacticLabel", tacticLabel);
            objects.putString("tacticsLabel", tacticsLabel);
            objects.putString("functionLabel", functioLabel);

            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCheckPointsFragment(), objects);
            }

        }

    }

    /**
     * Weekly series. Compared with the daily request, it also sends the weekdays selected in the
     * recurrence editor. Response handling is the same as in the daily version.
     */
    public void AddRecurrenceWeeklyCheckPointsWebApi() {

        KeyPointsWeeklyModel keyPointsWeeklyModel = new KeyPointsWeeklyModel();

        keyPointsWeeklyModel.setDueDate(dueDateSet.substring(0, 10));
        keyPointsWeeklyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.substring(0, 10));
        keyPointsWeeklyModel.setOnDays(KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly);
        keyPointsWeeklyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);

        addRecurrenceWeeklyCheckPoints = RestClient.getClient().GetCheckPointsWeekly(getActivity().getIntent().getExtras().getString("accessToken"), keyPointsWeeklyModel);

        APIHelper.enqueueWithRetry(addRecurrenceWeeklyCheckPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyPoints>> call, Response<ArrayList<KeyPoints>> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create CheckPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();

                        Bundle args = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            args.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            args.putInt("teamId", teamId);
                        }
                        // A non-empty result replaces this screen with the confirmation list. An
                        // empty result keeps the user here with the no-dates message.
                        if (response.body().size() > 0) {
                            HomeActivity.isCheckPointAddedFromFAB = false;
                            args.putParcelableArrayList("key_point_recurrence_model", response.body());
                            args.putString("checkPointsLabel", checkPointsLabel);
                            args.putInt("OwnerId", ownerid);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), args);
                        } else {
                            if (isAdded()) {
                                showNoCheckPoints();
                            }
                        }

                    }
                    if (HomeActivity.isCheckPointAddedFromFAB) {//means when checkPoint added from floating button
                        HomeActivity.isCheckPointAddedFromFAB = false;
                        openCheckPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyPoints>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Monthly series. It sends the due date, the until date, the interval and the day-of-month
     * value that the recurrence editor keeps for the monthly and yearly modes.
     */
    public void AddRecurrenceMonthlyCheckPointsWebApi() {

        KeyPointsMonthlyModel keyPointsMonthlyModel = new KeyPointsMonthlyModel();

        keyPointsMonthlyModel.setDueDate(dueDateSet.substring(0, 10));
        keyPointsMonthlyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.substring(0, 10));
        keyPointsMonthlyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);
        keyPointsMonthlyModel.setOnDay(KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly);
        addRecurrenceMonthlyCheckPoints = RestClient.getClient().GetCheckPointsMonthly(getActivity().getIntent().getExtras().getString("accessToken"), keyPointsMonthlyModel);

        APIHelper.enqueueWithRetry(addRecurrenceMonthlyCheckPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyPoints>> call, Response<ArrayList<KeyPoints>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create CheckPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();

                        Bundle args = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            args.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            args.putInt("teamId", teamId);
                        }
                        // The same branching as the daily and weekly handlers: confirm the
                        // occurrences when any are returned, and explain the empty range
                        // otherwise.
                        if (response.body().size() > 0) {
                            HomeActivity.isCheckPointAddedFromFAB = false;
                            args.putParcelableArrayList("key_point_recurrence_model", response.body());
                            args.putString("checkPointsLabel", checkPointsLabel);
                            args.putInt("OwnerId", ownerid);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), args);
                        } else {
                            if (isAdded()) {
                                showNoCheckPoints();
                            }
                        }
                    }
                    if (HomeActivity.isCheckPointAddedFromFAB) {//means when checkPoint added from floating button
                        HomeActivity.isCheckPointAddedFromFAB = false;
                        openCheckPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyPoints>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Yearly series. It uses the same shared on-day field as the monthly request, so whatever
     * value the editor stored last for either mode is sent here.
     */
    public void AddRecurrenceYearlyCheckPointsWebApi() {

        KeyPointsYearlyModel keyPointsYearlyModel = new KeyPointsYearlyModel();

        keyPointsYearlyModel.setDueDate(dueDateSet.substring(0, 10));
        keyPointsYearlyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.substring(0, 10));
        keyPointsYearlyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);
        keyPointsYearlyModel.setOnDay(KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly);

        addRecurrenceYearlyCheckPoints = RestClient.getClient().GetCheckPointsYearly(getActivity().getIntent().getExtras().getString("accessToken"), keyPointsYearlyModel);

        APIHelper.enqueueWithRetry(addRecurrenceYearlyCheckPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyPoints>> call, Response<ArrayList<KeyPoints>> response) {
                // A successful response is tracked as a check point creation before the
                // confirmation screen opens, matching the other three recurrence handlers. Errors
                // and failures only dismiss the progress dialog.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create CheckPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();

                        Bundle args = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            args.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            args.putInt("teamId", teamId);
                        }
                        if (response.body().size() > 0) {
                            HomeActivity.isCheckPointAddedFromFAB = false;
                            args.putParcelableArrayList("key_point_recurrence_model", response.body());
                            args.putString("checkPointsLabel", checkPointsLabel);
                            args.putInt("OwnerId", ownerid);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), args);
                        } else {
                            if (isAdded()) {
                                showNoCheckPoints();
                            }
                        }
                    }
                    if (HomeActivity.isCheckPointAddedFromFAB) {//means when checkPoint added from floating button
                        HomeActivity.isCheckPointAddedFromFAB = false;
                        openCheckPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyPoints>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
