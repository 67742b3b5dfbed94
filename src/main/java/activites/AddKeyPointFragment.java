/*
 * Shows a form for creating a key point for either a beneficiary or a team, and sends it to the
 * server. onCreateView builds the view once: it reads the arguments, sets default start, due and
 * alert dates and a title taken from the due date, and wires listeners for the date pickers, the
 * grouping switch, the two completion seek bars and the recurrence row. The host HomeActivity's
 * toolbar done icon doubles as the form's ready flag: handlers set its alpha to 1.0 when the form
 * is ready and 0.8 when it is not, and addNewKeyPoint sends only at 1.0. Done either posts one key
 * point through createKeyPointV2 or, when a recurrence is chosen, posts the recurrence rule held
 * in static fields of KeyPointRecurrenceAdapter. It then passes the list the server returns to
 * ConfirmKeyPointsFragment. The single-create call is cancelled when the fragment detaches, its
 * view is destroyed or the fragment is destroyed.
 */
package activites;

import activites.checkPoints.AddCheckPointFragment;

import adapters.KeyPointRecurrenceAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import pojo.KeyPointDailyModel;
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
 * Keeps its inflated view in the view field across onCreateView calls, so returning from a screen
 * pushed on the back stack shows the same form with the user's input. Only onBackButtonPressed
 * clears that field, which forces a fresh build next time.
 */
public class AddKeyPointFragment extends Fragment {

    /**
     * Holds the pending single-create request so that onDetach, onDestroyView and onDestroy can
     * cancel it.
     */
    Call<ResponseBody> addNewKeyPointCall = null;
    /**
     * Set to true after a successful single create and reset to false each time a new view is
     * built. Being static, it outlives this instance and can be read by any class after the
     * fragment is popped.
     */
    public static Boolean isKeyPointAdded = false;
    /**
     * Upper bound for planned contribution, read from the arguments under PLANNED_ACTION; getInt
     * gives 0 when the key is absent. For example, with 40, planned progress 45 turns the number
     * red and addNewKeyPoint shows a message instead of sending.
     */
    public int CheckPlannedValue=0;
    /**
     * Non-zero only when the arguments carry a beneficiaryId; AddNewKeyPointWebApi then sends it
     * and passes null for the team.
     */
    int beneficiaryId;
    /**
     * Read only when there is no beneficiaryId; it is sent as the team when beneficiaryId is 0.
     */
    int teamId;
    String beneficiaryName, beneficiaryOwnerName;
    int beneficiaryOwnerId;
    /**
     * Id from the arguments under KEY_KEY_POINT_ID. A value above 0 locks the grouping switch; any
     * non-zero value is sent to createKeyPointV2, while 0 is sent as null.
     */
    int keypointId;
    String teamName, teamOwnerName;
    int teamOwnerId;
    /**
     * Kept after onCreateView because openKeyPointsView and the recurrence callbacks read
     * beneficiaryId from it again to choose between beneficiary and team.
     */
    Bundle argsReceived;
    String headerTitle;
    View view;
    CustomTextView HeaderTitle;
    CustomEditText keyPointTitle;
    /**
     * Static, so it holds the view of the most recently built instance; it is assigned in
     * onCreateView but not read anywhere in this class.
     */
    public static CustomTextView keyPointRecurrenceIntervalLabel;
    static CustomTextView keyPointRecurrenceDueDateLabel;
    /**
     * Static; listener compares its text with the R.string.none string to choose between a single
     * create and a recurrence request.
     */
    static CustomTextView keyPointRecurrenceTextView;
    CustomTextView keyPointDueDate;
    /**
     * Holds the chosen due date. It seeds the due date picker and the date in the default Release
     * or Sprint title, and the due picker's callback updates it in place.
     */
    Calendar dueDateCalendar;
    /**
     * Seeds the start date picker; its callback updates it with the chosen date.
     */
    Calendar startDateCalendar;
    /**
     * Seeds the alert date picker. It starts from the default due date adjusted by
     * getAlertDefaultCalender and follows each alert date the user picks.
     */
    Calendar datesCalendar;
    /**
     * Due date string sent to the API. The recurrence requests send only the part before the first
     * whitespace.
     */
    String dueDateSet;
    RelativeLayout keyPointRecurrenceRelativeLayout;
    CustomTextView alertDateTextView;
    CustomTextView startDateTextView;
    /**
     * Alert date string sent with a single create and passed to ConfirmKeyPointsFragment under
     * AlertDate; it starts equal to the default due date string.
     */
    String alertDateSet = null;
    /**
     * Start date string sent with a single create; it starts at the default from CalendarUtil.
     */
    String startDateSet = null;
    SeekBar actualCompletionSeekBar, plannedCompletionSeekBar;
    SwitchCompat keyPointGroupingBoard;
    CustomTextView tv_planned_completion_lable, groupBoardStatus;
    /**
     * Text views that mirror the two seek bars' progress values.
     */
    public CustomTextView plannedCompletionTextView, acualCompletionTextView;
    LinearLayout actualCompletionLayout, plannedCompletionLayout;
    View actualViewSeparator, targetViewSeparator;
    /**
     * Parsed form of the picked due date; it stays null until the user picks one.
     */
    Date dueDate = null;
    Date alertDate = null;
    Date startDate = null;
    Date dueDateFullMonth = null;

    /**
     * isDueDateEntered starts true because onCreateView always fills in a default due date.
     * isTitleEntered is set true in onCreateView for the same reason, and the title watcher then
     * keeps it in step with the text.
     */
    boolean isTitleEntered = false, isDueDateEntered = true;
    /**
     * Display labels passed in through the arguments and passed on unchanged to the list and
     * confirm screens.
     */
    String objectiveLabel, objectivesLabel, measureLabel, measuresLabel, keyResultLabel, keyResultsLabel, keyPointLabel, keyPointsLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Owner sent with the key point. It starts as the beneficiary or team owner from the
     * arguments; the owner row opens UserSelectionFragment with isOwnerUpdate set.
     */
    public int ownerid = 0;
    public String ownerName = null;

    /**
     * Shows ownerName; tapping it runs selectOwnerListener.
     */
    public CustomTextView OwnerName;

    /**
     * Returns the cached view when one exists. Otherwise it inflates the form, looks up its
     * widgets and fills in its defaults before returning it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a return from the back stack the view still exists, so only the else branch runs.
        // That branch re-applies the toolbar, which other screens change.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_add_new_key_point, container, false);
            HeaderTitle = (CustomTextView) view.findViewById(R.id.header_title);
            keyPointGroupingBoard = (SwitchCompat) view.findViewById(R.id.key_point_switch);
            groupBoardStatus = (CustomTextView) view.findViewById(R.id.tv_group_board_status);
            alertDateTextView = (CustomTextView) view.findViewById(R.id.key_point_alert_date);
            startDateTextView = (CustomTextView) view.findViewById(R.id.key_point_start_date);
            tv_planned_completion_lable = (CustomTextView) view.findViewById(R.id.tv_planned_completion_lable);
            acualCompletionTextView = view.findViewById(R.id.tv_actual_comp);
            plannedCompletionTextView = view.findViewById(R.id.tv_planned_comp);
            plannedCompletionSeekBar = view.findViewById(R.id.sb_planned_completion);
            actualCompletionSeekBar = view.findViewById(R.id.sb_actual_completion);
            plannedCompletionLayout = view.findViewById(R.id.key_point_planned_completion);
            actualCompletionLayout = view.findViewById(R.id.key_point_actual_completion);
            actualViewSeparator = view.findViewById(R.id.view_actual_completion);
            targetViewSeparator = view.findViewById(R.id.view_target_completion);


            // Each date row opens its own picker; the picker's callback stores both the string
            // sent to the API and the parsed date.
            alertDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerAlertDate();
                }
            });

            startDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerStartDate();
                }
            });

            // Switching on hides both completion rows and their separators and retitles the form
            // with the Release prefix; switching off shows them and uses the Sprint prefix.
            // keyPointTitle and dueDateCalendar are assigned further down in onCreateView. This
            // listener runs only on a later toggle, when both already exist.
            keyPointGroupingBoard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        plannedCompletionLayout.setVisibility(View.GONE);
                        actualCompletionLayout.setVisibility(View.GONE);
                        actualViewSeparator.setVisibility(View.GONE);
                        targetViewSeparator.setVisibility(View.GONE);
                        groupBoardStatus.setText("ON");
                        // One 500 ms fade from fully opaque to fully transparent, played on both
                        // completion rows.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setRepeatCount(0);
                        alphaAnimation.setRepeatMode(Animation.REVERSE);
                        plannedCompletionLayout.startAnimation(alphaAnimation);
                        actualCompletionLayout.startAnimation(alphaAnimation);
                        keyPointTitle.setText(CalendarUtil.getInstance().getDueDateDefaultTitleKeyPointString("Release", dueDateCalendar.getTime()));

                    } else {
                        plannedCompletionLayout.setVisibility(View.VISIBLE);
                        actualCompletionLayout.setVisibility(View.VISIBLE);
                        actualViewSeparator.setVisibility(View.VISIBLE);
                        targetViewSeparator.setVisibility(View.VISIBLE);
                        groupBoardStatus.setText("OFF");
                        keyPointTitle.setText(CalendarUtil.getInstance().getDueDateDefaultTitleKeyPointString("Sprint", dueDateCalendar.getTime()));
                        // Matching 500 ms fade back in from transparent to opaque as the rows
                        // reappear.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setRepeatCount(0);
                        alphaAnimation.setRepeatMode(Animation.REVERSE);
                        plannedCompletionLayout.startAnimation(alphaAnimation);
                        actualCompletionLayout.startAnimation(alphaAnimation);
                    }
                }
            });

            // Mirrors planned progress into its text view and marks it as changed, so
            // AddNewKeyPointWebApi sends the value instead of null.
            plannedCompletionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    plannedCompletionTextView.setText(String.valueOf(progress));

                    // Set on every progress change, whatever fromUser says.
                    isCustomerPlannedChange = true;

                    // Turns the number red once it passes the cap. For example, with a cap of 30,
                    // progress 30 stays black and 31 turns red.
                    if(progress>CheckPlannedValue){
                        plannedCompletionTextView.setTextColor(getResources().getColor(R.color.Red));
                    }else{
                        plannedCompletionTextView.setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Mirrors actual progress into its text view. isCustomerActualChange makes the single
            // create send this value; without it the create sends null.
            actualCompletionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    acualCompletionTextView.setText(String.valueOf(progress));
                    isCustomerActualChange = true;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            keyPointRecurrenceRelativeLayout = (RelativeLayout) view.findViewById(R.id.key_point_recurrence_relative_layout);
            keyPointRecurrenceTextView = (CustomTextView) view.findViewById(R.id.key_point_recurrence_view);

            // Cleared on every fresh build so that a true value means this form produced a key
            // point.
            isKeyPointAdded = false;


            // getLayoutDirection needs API 17. In a right-to-left layout the arrow is rotated 180
            // degrees and drawn on the left of the recurrence row.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int layoutDirection = getActivity().getResources().getConfiguration().getLayoutDirection();
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    Drawable leftImage = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                    keyPointRecurrenceTextView.setCompoundDrawablesWithIntrinsicBounds(leftImage, null, null, null);
                }
            }

            // keypointId is read only when arguments exist, but the label and id reads below use
            // argsReceived without that check.
            argsReceived = getArguments();
            if (argsReceived != null) {
                keypointId = argsReceived.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
                // A positive id locks the grouping switch, so the board type stays as set.
                if (keypointId > 0) {
                    keyPointGroupingBoard.setEnabled(false);

                }
            }


            //DashboardLabels
            keyPointLabel = argsReceived.getString("keyPointLabel");
            keyPointsLabel = argsReceived.getString("keyPointsLabel");
            // Sets the cap that the seek bar colouring and addNewKeyPoint check against.
            CheckPlannedValue=argsReceived.getInt(ConstantsUtil.getInstance().PLANNED_ACTION);
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");
            measureLabel = argsReceived.getString("measureLabel");
            measuresLabel = argsReceived.getString("measuresLabel");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");

            keyPointRecurrenceDueDateLabel = (CustomTextView) view.findViewById(R.id.key_point_of_first_occurence);
            keyPointRecurrenceIntervalLabel = (CustomTextView) view.findViewById(R.id.key_point_recurrence_label);


            // Hides the host's progress dialog once the form is ready.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }

            // A beneficiary takes precedence over a team. If both ids are 0, the header title and
            // owner keep their defaults of null and 0.
            if (argsReceived.getInt("beneficiaryId") != 0) {
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                beneficiaryName = argsReceived.getString("beneficiaryName");
                headerTitle = beneficiaryName;
                beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
                beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
                ownerid = beneficiaryOwnerId;
                ownerName = beneficiaryOwnerName;
            } else if (argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                teamName = argsReceived.getString("teamName");
                headerTitle = teamName;
                teamOwnerName = argsReceived.getString("teamOwnerName");
                teamOwnerId = argsReceived.getInt("teamOwnerId");
                ownerid = teamOwnerId;
                ownerName = teamOwnerName;
            }

            // The header shows the beneficiary or team name in upper case; it is left unset when
            // neither name was found.
            if (headerTitle != null)
                HeaderTitle.setText(headerTitle.toUpperCase());

            // Counted as entered because a default title is written into keyPointTitle further
            // down.
            isTitleEntered = true;
            OwnerName = (CustomTextView) view.findViewById(R.id.owner_name);
            OwnerName.setText(ownerName);


            // Opens owner selection; the new owner is applied outside this class.
            OwnerName.setOnClickListener(selectOwnerListener);
            keyPointTitle = (CustomEditText) view.findViewById(R.id.key_point_title);

            //set default start date
            startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
            // Default start date, as the string sent to the API and as the calendar that seeds the
            // start picker.
            startDateCalendar = CalendarUtil.getInstance().getStartDateDefaultDate();
            startDateTextView.setText(CalendarUtil.getInstance().getTimeLineStartDateDefaultString());

            //set default planned completion seek bar lable

            tv_planned_completion_lable.setText("Planned Contribution 0 - " + CheckPlannedValue);

            //KeyPointTitle
            keyPointTitle.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text made only of whitespace counts as no title. For example,
                    // three spaces give length 3 but trimmed length 0, so a warning shows, the
                    // done icon dims to 0.8 and isTitleEntered becomes false.
                    if (s.length() != 0) {
                        if (keyPointTitle.getText().toString().trim().length() <= 0) {
                            if (getView() != null)
                                CustomSnackBar.showToast(getView(), keyPointLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isTitleEntered = false;
                        } else {
                            isTitleEntered = true;
                            // A valid title brightens the done icon only when a due date is also
                            // set, so both conditions must hold for alpha 1.0.
                            if (isDueDateEntered) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }

                    } else {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        // An empty field also dims the done icon, which makes addNewKeyPoint show
                        // the fill-all-data dialog.
                        isTitleEntered = false;
                    }
                }
            });

            //DueDate default value
            keyPointDueDate = (CustomTextView) view.findViewById(R.id.key_point_due_date);
            // Default due date string from CalendarUtil, parsed back into dueDateCalendar. That
            // calendar then feeds the due label and the default title.
            dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
            dueDateCalendar = Calendar.getInstance();
            dueDateCalendar.setTime(CalendarUtil.getInstance().getDate(dueDateSet));
            keyPointDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValueWithoutPrefix(dueDateCalendar));

            //set Key point title
            keyPointTitle.setText(CalendarUtil.getInstance().getDueDateDefaultTitleKeyPointString(
                    keyPointGroupingBoard.isChecked() ?
                            "Release" : "Sprint", dueDateCalendar.getTime())
            );

            //load AlertDate from the default due date

            alertDateSet = dueDateSet;
            // The alert date starts as the due date: its label comes from the due calendar, then
            // datesCalendar is replaced by the adjusted calendar that seeds the alert picker.
            datesCalendar = Calendar.getInstance();
            datesCalendar.setTime(CalendarUtil.getInstance().getDate(alertDateSet));
            alertDateTextView.setText(CalendarUtil.getInstance().getAlertDefaultValue(datesCalendar));
            datesCalendar = CalendarUtil.getInstance().getAlertDefaultCalender(datesCalendar);


            keyPointDueDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerDueDate();
                }
            });

            // Opens the recurrence screen. It clears AddCheckPointFragment.isFromCheckPoint first
            // so that screen treats the call as coming from a key point.
            keyPointRecurrenceRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded()) {
                        AddCheckPointFragment.isFromCheckPoint = false;
                        KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                        Bundle bundle = new Bundle();
                        // Passes the earlier until date if a recurrence was already chosen,
                        // otherwise the current due date, together with the due date itself.
                        bundle.putString("teamDueDate", KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate != null ? KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate : dueDateSet);
                        bundle.putString(ConstantsUtil.getInstance().KEY_DUE_DATE, dueDateSet);

                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyPointRecurrenceFragment(), bundle);
                    }
                }
            });

            // Sets up the host toolbar for this form on the first build.
            AddToolBar();
        } else {
            // Returning to the cached view: the shared check point flag is cleared again and the
            // toolbar is re-applied, because other screens change both.
            AddCheckPointFragment.isFromCheckPoint = false;
            AddToolBar();

        }

        return view;
    }

    /**
     * Start false and become true on the first progress change. While false, AddNewKeyPointWebApi
     * sends null for that value.
     */
    boolean isCustomerActualChange = false;
    boolean isCustomerPlannedChange = false;

    /**
     * Opens a picker seeded from datesCalendar. On a pick it stores the raw string for the API,
     * parses it with the API format, moves datesCalendar to it and shows it in the text view
     * format. The year-month text set inside the try is replaced straight after.
     */
    public void showDatePickerAlertDate() {
        Calendar.getInstance();

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String selectedDate) {
                alertDateSet = selectedDate;
                try {
                    alertDate = FormatsUtil.getInstance().getApiFormatDate().parse(selectedDate);
                    datesCalendar.setTime(alertDate);
                    String monthName = (String) android.text.format.DateFormat.format("MMMM", alertDate);
                    String yearName = (String) android.text.format.DateFormat.format("yyyy", alertDate);
                    alertDateTextView.setText(String.format("%s %s", yearName, monthName));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                alertDateTextView.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(alertDate));

                // A valid alert date together with an entered title brightens the done icon.
                if (alertDate != null && isTitleEntered) {
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                }
            }
        };

        // Shown only if a seed calendar exists and the fragment is attached. It uses the
        // activity's platform fragment manager.
        if (datesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, datesCalendar.get(Calendar.YEAR), datesCalendar.get(Calendar.MONTH), datesCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }
    }

    /**
     * Works the same way for the start date. The pick updates startDateSet and startDateCalendar,
     * and the label takes the text view format.
     */
    public void showDatePickerStartDate() {
        Calendar.getInstance();

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String selectedDate) {
                startDateSet = selectedDate;
                try {
                    startDate = FormatsUtil.getInstance().getApiFormatDate().parse(selectedDate);
                    startDateCalendar.setTime(startDate);
                    String monthName = (String) android.text.format.DateFormat.format("MMMM", startDate);
                    String yearName = (String) android.text.format.DateFormat.format("yyyy", startDate);
                    startDateTextView.setText(String.format("%s %s", yearName, monthName));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startDateTextView.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));

                // A valid start date together with an entered title brightens the done icon, as
                // the alert and due pickers also do.
                if (startDate != null && isTitleEntered) {
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }
                }
            }
        };

        // The start picker opens on the current start date and is shown only while the fragment is
        // attached.
        if (startDateCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH), startDateCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setAccentColor(com.valrelia.R.color.colorPrimary);
            if (isAdded()) {
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }
    }

    /**
     * Works the same way for the due date, and also sets isDueDateEntered. The default title is
     * not rebuilt here; only the grouping switch rebuilds it from dueDateCalendar.
     */
    public void showDatePickerDueDate() {
        Calendar.getInstance();

        DatePickerDialog.OnDateSetListener dueDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String selectedDate) {
                dueDateSet = selectedDate;
                try {
                    dueDate = FormatsUtil.getInstance().getApiFormatDate().parse(dueDateSet);
                    dueDateCalendar.setTime(dueDate);
                    String monthName = (String) android.text.format.DateFormat.format("MMMM", dueDate);
                    String yearName = (String) android.text.format.DateFormat.format("yyyy", dueDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                keyPointDueDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(dueDate));

                // A successfully parsed due date marks the due date as entered, and with a title
                // present it brightens the done icon.
                if (dueDate != null) {
                    isDueDateEntered = true;
                    if (isTitleEntered) {
                        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                    }
                }
            }
        };

        // Opens on the current due date so the picker starts where the form is.
        if (dueDateCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dueDateSetListener, dueDateCalendar.get(Calendar.YEAR), dueDateCalendar.get(Calendar.MONTH), dueDateCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }
    }

    /**
     * Replaces the main container with UserSelectionFragment, using slide animations, and adds the
     * change to the back stack. Back then returns here and onCreateView hands back the cached
     * form.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddKeyPoint");
                Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    /**
     * Sets up the host's shared toolbar for this form. It sets the done icon's alpha from the
     * title and due date state, which addNewKeyPoint reads as a complete form.
     */
    public void AddToolBar() {

        // Shows the done icon and hides the overflow and hierarchy buttons. It also puts the key
        // point label in the centre title and sets a close icon that runs onBackButtonPressed.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(keyPointLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(isTitleEntered && isDueDateEntered ? 1.0f : 0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });

        }

    }

    /**
     * Done handler: when the recurrence row reads none, addNewKeyPoint runs its checks and sends
     * one key point. Otherwise, when online, it shows the progress dialog and asks the server for
     * the recurring occurrences.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (keyPointRecurrenceTextView.getText().equals(AddKeyPointFragment.this.getString(R.string.none))) {
                if (isAdded()) {
                    addNewKeyPoint();
                }
            } else {
                if (NetworkReceiver.getInstance().isOnline()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                        createRecurrenceKeyPoints();
                    }
                }
            }
        }
    };

    /**
     * Offline, it closes the keyboard, shows the network dialog and stays on this screen. Online,
     * it pops the back stack if there is an entry, resets the toolbar and drops the cached views.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        } else {

            // Resets the shared toolbar that AddToolBar changed: it removes the navigation icon
            // and the done image and restores alpha to 1.0.
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }

            // Dropping the cached view makes the next onCreateView build a fresh form with
            // defaults.
            view = null;

            // Also clears the recurrence screen's static cached view, so its next visit starts
            // over too.
            if (KeyPointRecurrenceFragment.view != null)
                KeyPointRecurrenceFragment.view = null;


        }

    }

    /**
     * Checks run in order: planned cap first, then done icon alpha as the ready flag, then
     * network. Only when all pass are the progress dialog shown and the request sent.
     */
    private void addNewKeyPoint() {

        // For example, with a cap of 50 and progress 60 a message shows and nothing is sent; with
        // progress 50 the other checks run.
        if(Integer.valueOf(plannedCompletionSeekBar.getProgress()) > CheckPlannedValue) {

            AlertDialogUtil.getInstance().showMessage(getActivity(), "Planned Contribution", "Planned contribution should not exceed " + CheckPlannedValue, getString(R.string.ok), null, null, null);
        }else {

            // Alpha 1.0 is the form-ready signal set by the title watcher and the date pickers;
            // anything else shows the fill-all-data dialog.
            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
                if (NetworkReceiver.getInstance().isOnline()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                        AddNewKeyPointWebApi();
                    }

                } else {
                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).FillAllDataDialog();
                }
            }

        }


    }

    /**
     * Sends one key point. It uses the beneficiary when beneficiaryId is non-zero and the team
     * otherwise, with the access token taken from the host activity's intent extras. keypointId is
     * sent only when non-zero, and each completion value only after its seek bar has moved;
     * otherwise null is sent.
     */
    public void AddNewKeyPointWebApi() {
        Log.v("_ID", "" + keypointId);
        if (beneficiaryId != 0) {
            addNewKeyPointCall = RestClient.getClient().createKeyPointV2(getActivity().getIntent().getExtras().getString("accessToken"),
                    keyPointTitle.getText().toString(),
                    dueDateSet,
                    beneficiaryId,
                    null,
                    ownerid,
                    alertDateSet,
                    startDateSet,
                    keyPointGroupingBoard.isChecked(),
                    (keypointId != 0 ? keypointId : null),isCustomerPlannedChange?plannedCompletionSeekBar.getProgress():null,isCustomerActualChange?actualCompletionSeekBar.getProgress() : null,null);
        } else {

            addNewKeyPointCall = RestClient.getClient().createKeyPointV2(getActivity().getIntent().getExtras().getString("accessToken"),
                    keyPointTitle.getText().toString(),
                    dueDateSet,
                    null,
                    teamId,
                    ownerid,
                    alertDateSet,
                    startDateSet,
                    keyPointGroupingBoard.isChecked(),
                    (keypointId != 0 ? keypointId : null),isCustomerPlannedChange?plannedCompletionSeekBar.getProgress():null,isCustomerActualChange?actualCompletionSeekBar.getProgress() : null,null);
        }

        // Passes 3 as the retry argument to APIHelper.enqueueWithRetry.
        APIHelper.enqueueWithRetry(addNewKeyPointCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // On success it sets the static added flag, records the event, hides the dialog
                // and pops this form. A non-successful response or a failure only hides the
                // dialog, leaving the form open.
                if (response.isSuccessful()) {
                    isKeyPointAdded = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoint", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    // A one-time flag on HomeActivity. It is cleared before opening the list so a
                    // later response cannot open it a second time.
                    if (HomeActivity.isKeyPointAddedFromFAB) {
                        HomeActivity.isKeyPointAddedFromFAB = false;
                        openKeyPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Opens AllKeyPointsFragment for the same beneficiary or team. The owner fields carry ownerid
     * and ownerName, which may differ from the original owner if it was changed; User is -1, and
     * all labels are passed on.
     */
    private void openKeyPointsView() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        } else {
            Bundle bundle = new Bundle();
            if (argsReceived.getInt("beneficiaryId") != 0) {
                bundle.putInt("beneficiaryId", beneficiaryId);
                bundle.putString("beneficiaryName", beneficiaryName);
                bundle.putInt("beneficiaryOwnerId", ownerid);
                bundle.putString("beneficiaryOwnerName", ownerName);
            } else if (argsReceived.getInt("teamId") != 0) {
                bundle.putInt("teamId", teamId);
                bundle.putString("teamName", teamName);
                bundle.putInt("teamOwnerId", ownerid);
                bundle.putString("teamOwnerName", ownerName);
            }
            bundle.putInt("User", -1);
            bundle.putString("keyPointLabel", keyPointLabel);
            bundle.putString("keyPointsLabel", keyPointsLabel);
            bundle.putString("measureLabel", measureLabel);
            bundle.putString("measuresLabel", measuresLabel);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectivesLabel);
            bundle.putString("keyResultLabel", keyResultLabel);
            bundle.putString("keyResultsLabel", keyResultsLabel);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllKeyPointsFragment(), bundle);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Cancels the single-create request, so its callback does not touch a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewKeyPointCall != null) {
            addNewKeyPointCall.cancel();
        }
    }

    /**
     * Hides the host's progress dialog while still attached and cancels the pending single create.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (addNewKeyPointCall != null) {
            addNewKeyPointCall.cancel();
        }

    }

    /**
     * Cancels the single-create request again at destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewKeyPointCall != null) {
            addNewKeyPointCall.cancel();
        }
    }

    /**
     * Picks the request by KeyPointRecurrenceAdapter.parentType: 1 daily, 2 weekly, 3 monthly, 4
     * yearly. Other values send nothing.
     */
    public void createRecurrenceKeyPoints() {
        if (KeyPointRecurrenceAdapter.parentType == 1) {
            AddRecurrenceDailyKeyPointsWebApi();
        } else if (KeyPointRecurrenceAdapter.parentType == 2) {
            AddRecurrenceWeeklyKeyPointsWebApi();
        } else if (KeyPointRecurrenceAdapter.parentType == 3) {
            AddRecurrenceMonthlyKeyPointsWebApi();
        } else if (KeyPointRecurrenceAdapter.parentType == 4) {
            AddRecurrenceYearlyKeyPointsWebApi();
        }
    }

    /**
     * One pending call for each recurrence kind, each assigned when its request is made.
     */
    Call<ArrayList<KeyPoints>> addRecurrenceDailyKeyPoints = null;
    Call<ArrayList<KeyPoints>> addRecurrenceWeeklyKeyPoints = null;
    Call<ArrayList<KeyPoints>> addRecurrenceMonthlyKeyPoints = null;
    Call<ArrayList<KeyPoints>> addRecurrenceYearlyKeyPoints = null;


    /**
     * Daily rule: due and until dates cut to their first whitespace-separated token, plus the
     * interval. It needs keyPointRecurrenceUntilDate to be non-null, which it is once a recurrence
     * has been chosen.
     */
    public void AddRecurrenceDailyKeyPointsWebApi() {
        KeyPointDailyModel keyPointDailyModel = new KeyPointDailyModel();
        keyPointDailyModel.setDueDate(dueDateSet.split("\\s+")[0]);
        keyPointDailyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.split("\\s+")[0]);
        keyPointDailyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);
        addRecurrenceDailyKeyPoints = RestClient.getClient().GetKeyPointsDaily(getActivity().getIntent().getExtras().getString("accessToken"), keyPointDailyModel);
        // Passes 3 as the retry argument, as the single create does.
        APIHelper.enqueueWithRetry(addRecurrenceDailyKeyPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Response<ArrayList<KeyPoints>> response) {

                // Success with a non-empty list opens ConfirmKeyPointsFragment with the generated
                // key points and the form's owner, grouping, alert and both completion values. An
                // empty list shows showNoTimeLine instead.
                if (response.isSuccessful()) {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        Bundle bundle = new Bundle();
                        // Carries the beneficiary id, or the team id when there is no beneficiary,
                        // so the confirm screen knows the parent.
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            bundle.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            bundle.putInt("teamId", teamId);
                        }
                        if (response.body().size() > 0) {
                            bundle.putParcelableArrayList("key_point_recurrence_model", response.body());
                            bundle.putString("keyPointsLabel", keyPointsLabel);
                            bundle.putInt("OwnerId", ownerid);
                            bundle.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keypointId);
                            bundle.putBoolean("IsGrouping",keyPointGroupingBoard.isChecked());
                            bundle.putString("AlertDate",alertDateSet);
                            bundle.putInt("PlannedCompletion",plannedCompletionSeekBar.getProgress());
                            bundle.putInt("ActualCompletion",actualCompletionSeekBar.getProgress());
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), bundle);
                        } else {
                            if (isAdded()) {
                                showNoTimeLine();
                            }
                        }
                    }
                    // Consumes the HomeActivity flag and, when it was set, also opens the key
                    // point list.
                    if (HomeActivity.isKeyPointAddedFromFAB) {
                        HomeActivity.isKeyPointAddedFromFAB = false;
                        openKeyPointsView();
                    }

                } else {
                    // A non-successful response only hides the progress dialog; the form stays
                    // open.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Tells the user that the chosen dates produced no occurrences, using the plural key point
     * label.
     */
    private void showNoTimeLine() {

        AlertDialogUtil.getInstance().showMessage(getActivity(), null, "There are no " + keyPointsLabel + " within selected dates range, please try different dates", getString(R.string.ok), null, null, null);

    }

    /**
     * Weekly rule: same date trimming and interval, plus the selected weekdays from the adapter.
     */
    public void AddRecurrenceWeeklyKeyPointsWebApi() {
        KeyPointsWeeklyModel keyPointsWeeklyModel = new KeyPointsWeeklyModel();
        keyPointsWeeklyModel.setDueDate(dueDateSet.split("\\s+")[0]);
        keyPointsWeeklyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.split("\\s+")[0]);
        keyPointsWeeklyModel.setOnDays(KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly);
        keyPointsWeeklyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);
        addRecurrenceWeeklyKeyPoints = RestClient.getClient().GetKeyPointsWeekly(getActivity().getIntent().getExtras().getString("accessToken"), keyPointsWeeklyModel);
        // The response is handled as in the daily request: a non-empty list goes to the confirm
        // screen, and an empty one shows showNoTimeLine.
        APIHelper.enqueueWithRetry(addRecurrenceWeeklyKeyPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Response<ArrayList<KeyPoints>> response) {

                if (response.isSuccessful()) {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        Bundle bundle = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            bundle.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            bundle.putInt("teamId", teamId);
                        }
                        if (response.body().size() > 0) {
                            bundle.putParcelableArrayList("key_point_recurrence_model", response.body());
                            bundle.putString("keyPointsLabel", keyPointsLabel);
                            bundle.putInt("OwnerId", ownerid);
                            bundle.putBoolean("IsGrouping",keyPointGroupingBoard.isChecked());
                            bundle.putString("AlertDate",alertDateSet);
                            bundle.putInt("PlannedCompletion",plannedCompletionSeekBar.getProgress());
                            bundle.putInt("ActualCompletion",actualCompletionSeekBar.getProgress());
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), bundle);
                        } else {
                            if (isAdded()) {
                                showNoTimeLine();
                            }
                        }
                    }
                    if (HomeActivity.isKeyPointAddedFromFAB) {
                        HomeActivity.isKeyPointAddedFromFAB = false;
                        openKeyPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Monthly rule: same date trimming and interval, plus the day value shared with the yearly
     * rule.
     */
    public void AddRecurrenceMonthlyKeyPointsWebApi() {
        KeyPointsMonthlyModel keyPointsMonthlyModel = new KeyPointsMonthlyModel();
        keyPointsMonthlyModel.setDueDate(dueDateSet.split("\\s+")[0]);
        keyPointsMonthlyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.split("\\s+")[0]);
        keyPointsMonthlyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);
        keyPointsMonthlyModel.setOnDay(KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly);
        addRecurrenceMonthlyKeyPoints = RestClient.getClient().GetKeyPointsMonthly(getActivity().getIntent().getExtras().getString("accessToken"), keyPointsMonthlyModel);
        // The response is handled as in the weekly request, with the same bundle keys for the
        // confirm screen.
        APIHelper.enqueueWithRetry(addRecurrenceMonthlyKeyPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Response<ArrayList<KeyPoints>> response) {

                if (response.isSuccessful()) {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        Bundle bundle = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            bundle.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            bundle.putInt("teamId", teamId);
                        }
                        if (response.body().size() > 0) {
                            bundle.putParcelableArrayList("key_point_recurrence_model", response.body());
                            bundle.putString("keyPointsLabel", keyPointsLabel);
                            bundle.putInt("OwnerId", ownerid);
                            bundle.putBoolean("IsGrouping",keyPointGroupingBoard.isChecked());
                            bundle.putString("AlertDate",alertDateSet);
                            bundle.putInt("PlannedCompletion",plannedCompletionSeekBar.getProgress());
                            bundle.putInt("ActualCompletion",actualCompletionSeekBar.getProgress());
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), bundle);
                        } else {
                            if (isAdded()) {
                                showNoTimeLine();
                            }
                        }
                    }
                    if (HomeActivity.isKeyPointAddedFromFAB) {
                        HomeActivity.isKeyPointAddedFromFAB = false;
                        openKeyPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Yearly rule: built like the monthly one and sent to GetKeyPointsYearly.
     */
    public void AddRecurrenceYearlyKeyPointsWebApi() {
        KeyPointsYearlyModel keyPointsYearlyModel = new KeyPointsYearlyModel();
        keyPointsYearlyModel.setDueDate(dueDateSet.split("\\s+")[0]);
        keyPointsYearlyModel.setUntilDate(KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate.split("\\s+")[0]);
        keyPointsYearlyModel.setInterval(KeyPointRecurrenceAdapter.keyPointRecurrenceInterval);
        keyPointsYearlyModel.setOnDay(KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly);
        addRecurrenceYearlyKeyPoints = RestClient.getClient().GetKeyPointsYearly(getActivity().getIntent().getExtras().getString("accessToken"), keyPointsYearlyModel);
        // The response is handled as in the monthly request. Failure or a non-successful response
        // only hides the progress dialog.
        APIHelper.enqueueWithRetry(addRecurrenceYearlyKeyPoints, 3, new Callback<ArrayList<KeyPoints>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Response<ArrayList<KeyPoints>> response) {

                if (response.isSuccessful()) {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoints", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        Bundle bundle = new Bundle();
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            bundle.putInt("beneficiaryId", beneficiaryId);
                        } else {
                            bundle.putInt("teamId", teamId);
                        }
                        if (response.body().size() > 0) {
                            bundle.putParcelableArrayList("key_point_recurrence_model", response.body());
                            bundle.putString("keyPointsLabel", keyPointsLabel);
                            bundle.putInt("OwnerId", ownerid);
                            bundle.putBoolean("IsGrouping",keyPointGroupingBoard.isChecked());
                            bundle.putString("AlertDate",alertDateSet);
                            bundle.putInt("PlannedCompletion",plannedCompletionSeekBar.getProgress());
                            bundle.putInt("ActualCompletion",actualCompletionSeekBar.getProgress());
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ConfirmKeyPointsFragment(), bundle);
                        } else {
                            if (isAdded()) {
                                showNoTimeLine();
                            }
                        }
                    }
                    if (HomeActivity.isKeyPointAddedFromFAB) {
                        HomeActivity.isKeyPointAddedFromFAB = false;
                        openKeyPointsView();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<KeyPoints>> call, @NonNull Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

}
