/*
 * Lets the user pick how a key point or check point repeats (none, daily, weekly, monthly or
 * yearly) and writes the choice back onto the form that opened it. The five options are fixed rows
 * at the top of a list. Checking one appends detail rows after them: interval, day choice, until
 * date and a summary line. The adapter reports checkbox changes through onCheckBoxSelect, and the
 * time screen reports saved day choices through onSavingKeyPoints; both rewrite row titles and
 * push labels onto the form fragment's static views. View, list, adapter and several texts are
 * static, so they are shared with the adapter and outlive a single fragment instance.
 */
package activites;

import activites.checkPoints.AddCheckPointFragment;

import adapters.KeyPointRecurrenceAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pojo.KeyPointRecurrence;
import pojo.KeyPointRecurrenceTime;

import uicomponents.CustomTextView;
import uicomponents.ThinDividerItemDecoration;

import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * The adapter calls back into onCheckBoxSelect when an option row is ticked or unticked, and the
 * time screen calls onSavingKeyPoints when the user confirms days; both callbacks edit the shared
 * keyPointRecurrences list in place.
 */
public class KeyPointRecurrenceFragment extends Fragment implements KeyPointRecurrenceAdapter.OnCheckBoxSelect, KeyPointRecurrenceTimeFragment.OnSavingKeyPointsListener {
    /**
     * Static, so the adapter, inflated view, list and recycler view outlive a single fragment
     * instance and are reused when the screen is shown again in the same activity.
     */
    static KeyPointRecurrenceAdapter adapter;
    public static View view;
    public static RecyclerView keyPointRecurrenceRecyclerView;
    public static View topLineDividerKeyPointRecurrences;
    /**
     * Rows 0 to 4 are always None, Daily, Weekly, Monthly and Yearly. Daily adds four rows at 5 to
     * 8 (size 9); Weekly, Monthly and Yearly add five rows at 5 to 9 (size 10), with the day
     * choice at 7 and the summary at 9. The code below finds the current layout by checking for
     * exactly these sizes.
     */
    public static ArrayList<KeyPointRecurrence> keyPointRecurrences;
    /**
     * Set in onAttach and used for every resource lookup in the callbacks, so those callbacks need
     * the fragment to have been attached first.
     */
    Activity parentActivity;
    /**
     * Set to true when the sync loop in onCheckBoxSelect writes the None text to the form, and to
     * false when it finds a checked option.
     */
    boolean isNone = false;
    /**
     * Parsed from the "teamDueDate" argument in onCreateView and handed to the adapter as its
     * dates calendar; it stays null if parsing throws.
     */
    Date projectDueDate;
    Calendar dueDateCalender;
    String dueDateString, keypointDateString;
    /**
     * Parsed from the KEY_DUE_DATE argument. Its formatted string keypointDateString is used in
     * the until-date message.
     */
    Date keypointDueDate;
    Calendar keyPointDueDateCalender;
    /**
     * Holds the first-day or last-day text last chosen for a monthly or yearly recurrence. A fresh
     * view starts it at the last-day string.
     */
    public static String LastDayFirstDayText;

    /**
     * Day text shown on the weekly day row. It may start with a comma, which is stripped wherever
     * the text is displayed.
     */
    public static String finalText = "";
    /**
     * Comma-joined abbreviations of the checked weekdays, rebuilt from empty on every type-1 save.
     */
    public static String onDaysText = "";
    /**
     * Last type passed to onSavingKeyPoints. In the monthly and yearly branch, 2 means monthly and
     * anything else is treated as yearly.
     */
    int type;
    /**
     * Cached in onCreateView so the sync loop in onCheckBoxSelect can write the None label without
     * calling getString.
     */
    private String noneText;
    Calendar untilDateCalender;

    public KeyPointRecurrenceFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the day row (index 7) and summary row (index 9) from the checked entries the time
     * screen returns. The TYPE of the single passed item decides whether the entries are weekdays
     * or first/last day. The rows are assumed to exist, that is, a weekly, monthly or yearly
     * layout of size 10 is showing.
     */
    @Override
    public void onSavingKeyPoints(KeyPointRecurrenceTime keyPointRecurrenceTime, ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimes, int type) {
        // The weekly API day list is rebuilt from scratch here. This happens on every save, also
        // the monthly and yearly one, so only days checked in this call remain.
        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
        this.type = type;
        // TYPE 1 means the entries are seven weekdays, positions 0 to 6 read as Sunday to
        // Saturday.
        if (keyPointRecurrenceTime.getTYPE() == 1) {//For Days

            finalText = "";
            onDaysText = "";
            for (KeyPointRecurrenceTime keyPointRecurrenceTime1 : keyPointRecurrenceTimes) {
                if (keyPointRecurrenceTime1.getIsChecked()) {
                    // The weekday is taken from the entry's position as found by indexOf. Sunday
                    // is the only day added without a leading comma, so if Sunday is unchecked the
                    // text begins with a comma, for example ",Mon,Wed" for Monday and Wednesday.
                    if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 0) {
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.sun);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.sundayApi));
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 1) {
                        // Each later day gets its comma before its abbreviation, so the commas
                        // only separate days once the leading one is removed.
                        onDaysText = onDaysText + ',';
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.mon);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.mondayApi));
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 2) {
                        onDaysText = onDaysText + ',';
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.tue);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.tuesdayApi));
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 3) {
                        onDaysText = onDaysText + ',';
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.wed);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.wednesdayApi));
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 4) {
                        onDaysText = onDaysText + ',';
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.thu);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.thursdayApi));
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 5) {
                        onDaysText = onDaysText + ',';
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.fri);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.fridayApi));
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 6) {
                        onDaysText = onDaysText + ',';
                        onDaysText = onDaysText + parentActivity.getResources().getString(R.string.sat);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.saturdayApi));
                    }
                }
            }
            // The regex deletes every character except commas, so the length is the comma count.
            // With all seven days checked the text "Sun,Mon,Tue,Wed,Thu,Fri,Sat" has six commas
            // and contains Sunday, so it becomes the all-days string. Monday to Saturday alone
            // gives ",Mon,Tue,Wed,Thu,Fri,Sat", also six commas but no Sunday, so that list is
            // kept.
            if (onDaysText.replaceAll("[^,]", "").length() == 6) {
                if (onDaysText.contains(parentActivity.getResources().getString(R.string.sun)))
                    finalText = String.format(parentActivity.getResources().getConfiguration().locale, "%s", parentActivity.getResources().getString(R.string.all_days));
                else
                    finalText = onDaysText;
            } else
                finalText = onDaysText;

            // Row 7 is the day-choice row of the weekly layout. The leading comma left when Sunday
            // is unchecked is dropped before display.
            KeyPointRecurrence keyPointRecurrence = keyPointRecurrences.get(7);
            keyPointRecurrence.setKeyPointRecurrenceTitle((finalText.startsWith(",") ? finalText.substring(1) : finalText));
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(7);

            keyPointRecurrence = keyPointRecurrences.get(9);
            // The summary uses the adapter's week interval. With 1 it reads "repeats weekly on
            // Mon,Wed". With 3 it reads "repeats every 3 weeks on Mon,Wed", with the count filled
            // in by %d and the words taken from string resources.
            if (KeyPointRecurrenceAdapter.noOfWeeks == 1) {
                keyPointRecurrence.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_weekly), " ", parentActivity.getResources().getString(R.string.on), " ", (finalText.startsWith(",") ? finalText.substring(1) : finalText)));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(9);
            } else {
                keyPointRecurrence.setKeyPointRecurrenceTitle(
                        String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s",
                                parentActivity.getResources().getString(R.string.repeats), " ",
                                parentActivity.getResources().getString(R.string.every), " ",
                                KeyPointRecurrenceAdapter.noOfWeeks, " ",
                                parentActivity.getResources().getString(R.string.weeks), " ",
                                parentActivity.getResources().getString(R.string.on), " ",
                                (finalText.startsWith(",") ? finalText.substring(1) : finalText)));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(9);
            }

        } else if (keyPointRecurrenceTime.getTYPE() == 2 || keyPointRecurrenceTime.getTYPE() == 3) {//For Monthly, Yearly
            // The same two rows are used for monthly and yearly: row 7 shows first or last day and
            // row 9 shows the summary. The adapter is notified for both once, after the loop.
            KeyPointRecurrence keyPointRecurrencefirstDay = keyPointRecurrences.get(7);
            KeyPointRecurrence keyPointRecurrenceSummery = keyPointRecurrences.get(9);
            for (KeyPointRecurrenceTime keyPointRecurrenceTime1 : keyPointRecurrenceTimes) {
                if (keyPointRecurrenceTime1.getIsChecked()) {
                    // Here the entries have two positions: 0 means first day and 1 means last day.
                    // If both were checked, the later position would overwrite the titles and
                    // flag.
                    if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 0) {
                        LastDayFirstDayText = parentActivity.getResources().getString(R.string.first_day);
                        // Stored as 0 for first day and 1 for last day. This matches the default
                        // of 1 set when a fresh view is built.
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly = 0;
                        keyPointRecurrencefirstDay.setKeyPointRecurrenceTitle(parentActivity.getResources().getString(R.string.first_day));
                        // Tests the parameter, not a row: 2 gives the monthly wording with the
                        // adapter's month interval; any other value gives the yearly wording with
                        // the year interval, again singular when the interval is 1.
                        if (type == 2) {
                            if (KeyPointRecurrenceAdapter.noOfMonths == 1)
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_monthly), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.first_day)));
                            else
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats), " ", parentActivity.getResources().getString(R.string.every), " ", KeyPointRecurrenceAdapter.noOfMonths, " ", parentActivity.getResources().getString(R.string.months), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.first_day)));
                        } else {
                            if (KeyPointRecurrenceAdapter.noOfYears == 1)
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_yearly), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.first_day)));
                            else
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats), " ", parentActivity.getResources().getString(R.string.every), " ", KeyPointRecurrenceAdapter.noOfYears, " ", parentActivity.getResources().getString(R.string.years), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.first_day)));
                        }
                    } else if (keyPointRecurrenceTimes.indexOf(keyPointRecurrenceTime1) == 1) {
                        // Last-day case: same steps as the first-day case with the last-day string
                        // and flag value 1.
                        keyPointRecurrencefirstDay.setKeyPointRecurrenceTitle(parentActivity.getResources().getString(R.string.last_day));
                        LastDayFirstDayText = parentActivity.getResources().getString(R.string.last_day);
                        KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly = 1;
                        if (type == 2) {
                            if (KeyPointRecurrenceAdapter.noOfMonths == 1)
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_monthly), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.last_day)));
                            else
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats), " ", parentActivity.getResources().getString(R.string.every), " ", KeyPointRecurrenceAdapter.noOfMonths, " ", parentActivity.getResources().getString(R.string.months), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.last_day)));
                        } else {
                            if (KeyPointRecurrenceAdapter.noOfYears == 1)
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_yearly), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.last_day)));
                            else
                                keyPointRecurrenceSummery.setKeyPointRecurrenceTitle(String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats), " ", parentActivity.getResources().getString(R.string.every), " ", KeyPointRecurrenceAdapter.noOfYears, " ", parentActivity.getResources().getString(R.string.years), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.last_day)));
                        }

                    }
                }
            }
            // Both rows are refreshed even when no entry was checked, so the list always redraws
            // the titles as they now stand.
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(7);
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(9);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the two due dates from the arguments, then either builds a fresh list or reuses the
     * static view from an earlier instance, resetting the toolbar in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached before anything else so later callbacks can use it without reaching resources.
        noneText = getString(R.string.none);
        // Without arguments the due-date fields stay null, and the adapter is given a null dates
        // calendar.
        if (getArguments() != null) {
            try {
                Log.v("projectDue", getArguments().getString("teamDueDate"));
                // Both dates go through the same parser. Each is kept three ways: as a Date, as a
                // Calendar for comparisons, and as a string formatted for display.
                projectDueDate = CalendarUtil.getInstance().getDate(getArguments().getString("teamDueDate"));
                dueDateCalender = Calendar.getInstance();
                dueDateCalender.setTime(projectDueDate);
                dueDateString = FormatsUtil.getInstance().getTextViewFormatDate().format(projectDueDate);
                keypointDueDate = CalendarUtil.getInstance().getDate(getArguments().getString(ConstantsUtil.getInstance().KEY_DUE_DATE));
                keyPointDueDateCalender = Calendar.getInstance();
                keyPointDueDateCalender.setTime(keypointDueDate);
                keypointDateString = FormatsUtil.getInstance().getTextViewFormatDate().format(keypointDueDate);
            } catch (Exception e) {
                // Any parse failure is only printed. Fields set before the failing line keep their
                // values and the rest stay null.
                e.printStackTrace();
            }
        }

        // A static adapter left by an earlier instance is replaced by a new one over the same rows
        // and the newly parsed due date. This lets a reused list compute dates against the current
        // form's due date.
        if (adapter != null) {
            adapter.datesCalendar = dueDateCalender;
            adapter = new KeyPointRecurrenceAdapter(keyPointRecurrences, KeyPointRecurrenceFragment.this, this, dueDateCalender);
            keyPointRecurrenceRecyclerView.setAdapter(adapter);

        }
        // The view is null on first use, or after onDestroyView cleared it because the activity
        // was finishing or changing configuration.
        if (view == null) {
            // A new recurrence screen starts the time screen afresh too, so its shared view is not
            // the one bound to an earlier screen.
            KeyPointRecurrenceTimeFragment.view = null;
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_key_point_recurrences, container, false);
            // A fresh list means any detail rows and checks from an earlier screen are gone.
            // initializeData fills the five option rows below.
            keyPointRecurrences = new ArrayList<>();
            topLineDividerKeyPointRecurrences = view.findViewById(R.id.top_line_recycler_view_key_point_recurrences);
            keyPointRecurrenceRecyclerView = view.findViewById(R.id.recycler_view_key_point_recurrences);
            LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(keyPointRecurrenceRecyclerView.getContext(), RecyclerView.VERTICAL, false);
            keyPointRecurrenceRecyclerView.setLayoutManager(recyclerLayoutManager);
            // Sets the shared defaults a new screen starts with: monthly and yearly on the last
            // day, and weekly on today's weekday (getCurrentDay also resets the adapter's weekly
            // day list).
            if (isAdded()) {
                KeyPointRecurrenceAdapter.keyPointRecurrenceOnDayMonthlyYearly = 1;
                LastDayFirstDayText = getActivity().getResources().getString(R.string.last_day);
                finalText = getCurrentDay();
            }
            // The toolbar is set up before the list is filled. The early return here hands back
            // the newly inflated view.
            AddToolbar();
            initializeData();
            return view;
        } else {
            // The reused view keeps its rows and checks from last time; only the toolbar is set
            // again, since another screen may have changed it.
            if (isAdded()) {
                AddToolbar();
            }
        }
        return view;
    }

    /**
     * Closes the soft keyboard and turns the host's toolbar into this screen's bar. The host must
     * be HomeActivity, or the casts throw.
     */
    private void AddToolbar() {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.recurrence));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            // The toolbar's back arrow takes the same path as onBackButtonPressed.
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Leaving the screen is only a back-stack pop. The choice has already been written to the form
     * by onCheckBoxSelect as the user went along.
     */
    public void onBackButtonPressed() {
        refreshPreviousScreens();
    }

    private void validateData(CustomTextView TextView) {

        if (adapter == null || dueDateCalender == null || TextView.getText().equals(getString(R.string.none))) {
            if (parentActivity != null) {
                refreshPreviousScreens();
            }
        } else {
            if (adapter.getUntilCalenderDate().getTimeInMillis() > keyPointDueDateCalender.getTimeInMillis()) {
                if (parentActivity != null) {
                    refreshPreviousScreens();
                }
            } else {
                KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate = null;
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Until date must be greater than due date " + keypointDateString, getActivity().getString(R.string.ok), null, null, null);
            }
        }
    }

    /**
     * Shows the divider above the list and adds the option rows. It is called only for a freshly
     * inflated view, so rows and decoration are added once per view.
     */
    private void initializeData() {
        topLineDividerKeyPointRecurrences.setVisibility(View.VISIBLE);
        initializeAdapter(keyPointRecurrences);
    }

    /**
     * The constructor's third value is 0 for the five options. The detail rows added in
     * onCheckBoxSelect use 1 to 5, and their last value is the option index they belong to, or -1.
     */
    private void initializeAdapter(ArrayList<KeyPointRecurrence> row) {

        // None starts checked, so a new screen shows no recurrence until another option is ticked.
        row.add(new KeyPointRecurrence(getString(R.string.none), true, 0, -1));

        row.add(new KeyPointRecurrence(getString(R.string.daily), false, 0, -1));

        row.add(new KeyPointRecurrence(getString(R.string.weekly), false, 0, -1));

        row.add(new KeyPointRecurrence(getString(R.string.monthly), false, 0, -1));

        row.add(new KeyPointRecurrence(getString(R.string.yearly), false, 0, -1));

        // Added here only, so the reused view does not stack a second divider decoration.
        keyPointRecurrenceRecyclerView.addItemDecoration(new ThinDividerItemDecoration(keyPointRecurrenceRecyclerView.getContext()));
        // This reference is the static field, so it is kept for the next instance that finds view
        // already set.
        adapter = new KeyPointRecurrenceAdapter(row, KeyPointRecurrenceFragment.this, this, dueDateCalender);
        keyPointRecurrenceRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the host activity for resource lookups and navigation in callbacks that run after
     * attachment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.parentActivity = activity;
    }

    /**
     * Dismisses the host's dialog, then clears the static view references only when the activity
     * is finishing or being recreated. Otherwise they stay so the next instance in the same
     * activity finds view set and reuses it.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // The static view is kept for the next recurrence screen of the same form, but not past
        // the activity it was inflated in.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            // All four are cleared together, so on the next onCreateView adapter and view are both
            // null and a full rebuild happens.
            view = null;
            keyPointRecurrenceRecyclerView = null;
            topLineDividerKeyPointRecurrences = null;
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pops the top back-stack entry and clears the toolbar's right image. Nothing happens if the
     * activity is unset, the device is offline per NetworkReceiver, or the back stack is empty.
     */
    public void refreshPreviousScreens() {
        if (parentActivity != null && NetworkReceiver.getInstance().isOnline()) {
            // Checking the count first avoids popping when this fragment is the only entry.
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                ((HomeActivity) parentActivity).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }

    /**
     * Adds or removes detail rows for the option the adapter reports, then syncs the form's
     * recurrence labels. The option's index is read with indexOf after each change, so it must be
     * one of rows 0 to 4.
     */
    @Override
    public void onCheckBoxSelect(KeyPointRecurrence clickedItem, boolean isChecked) {
        if (isChecked) {
            // Any option change makes the time screen rebuild its shared view next time, so it
            // does not show days from the old option.
            KeyPointRecurrenceTimeFragment.view = null;
            clickedItem.setIsChecked(true);
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(keyPointRecurrences.indexOf(clickedItem));
            // Whatever layout is showing is cleared first. Removing index 5 repeatedly works
            // because each removal shifts the next row into 5: four times for the Daily layout
            // (size 9), five for the others (size 10).
            if (keyPointRecurrences.size() == 9) {
                for (int i = 0; i < 4; i++)
                    keyPointRecurrences.remove(5);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeRemoved(5, 4);

            } else if (keyPointRecurrences.size() == 10) {
                for (int i = 0; i < 5; i++)
                    keyPointRecurrences.remove(5);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeRemoved(5, 5);
            }

            // Daily gets four rows: a spacer at 5, the interval row at 6 tied to option 1, the
            // until row at 7, and the "repeats daily" summary at 8.
            if (keyPointRecurrences.indexOf(clickedItem) == 1) {
                keyPointRecurrences.add(new KeyPointRecurrence("Empty", false, 1, -1));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(5);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(5, keyPointRecurrences.size());

                keyPointRecurrences.add(new KeyPointRecurrence("Interval", false, 2, 1));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(6);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(6, keyPointRecurrences.size());

                keyPointRecurrences.add(new KeyPointRecurrence("Untill", false, 3, -1));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(7);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(7, keyPointRecurrences.size());

                keyPointRecurrences.add(new KeyPointRecurrence(String.format(parentActivity.getResources().getConfiguration().locale, "%s", parentActivity.getResources().getString(R.string.repeats_daily)), false, 5, -1));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(8);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(8, keyPointRecurrences.size());
            } else if (keyPointRecurrences.indexOf(clickedItem) == 2 || keyPointRecurrences.indexOf(clickedItem) == 3 || keyPointRecurrences.indexOf(clickedItem) == 4) {
                // Weekly, Monthly and Yearly share the spacer at 5, interval at 6, day row at 7,
                // until at 8 and summary at 9; only the day row's text and the summary wording
                // differ.
                keyPointRecurrences.add(new KeyPointRecurrence("Empty", false, 1, -1));

                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(5);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(5, keyPointRecurrences.size());

                // Interval and day rows are both added here, then announced one at a time as
                // inserts at 6 and 7.
                if (keyPointRecurrences.indexOf(clickedItem) == 2) {
                    keyPointRecurrences.add(new KeyPointRecurrence("Interval", false, 2, 2));
                    // The weekly day row starts with today's weekday. getCurrentDay also resets
                    // the adapter's weekly list to that single day.
                    keyPointRecurrences.add(new KeyPointRecurrence(getCurrentDay(), false, 4, 2));
                } else if (keyPointRecurrences.indexOf(clickedItem) == 3) {
                    keyPointRecurrences.add(new KeyPointRecurrence("Interval", false, 2, 3));
                    // Monthly and yearly both start on the last day, matching the flag value 1 set
                    // for a fresh view.
                    keyPointRecurrences.add(new KeyPointRecurrence(parentActivity.getResources().getString(R.string.last_day), false, 4, 3));
                } else if (keyPointRecurrences.indexOf(clickedItem) == 4) {
                    keyPointRecurrences.add(new KeyPointRecurrence("Interval", false, 2, 4));
                    keyPointRecurrences.add(new KeyPointRecurrence(parentActivity.getResources().getString(R.string.last_day), false, 4, 4));
                }
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(6);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(6, keyPointRecurrences.size());


                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(7);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(7, keyPointRecurrences.size());


                // The until row carries -1, so it is not tied to any option.
                keyPointRecurrences.add(new KeyPointRecurrence("Untill", false, 3, -1));
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(8);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(8, keyPointRecurrences.size());

                // The summary matches the day row's default: weekly names today, and monthly or
                // yearly name the last day. getCurrentDay is called again, which rebuilds the
                // weekly list with the same single day.
                String summary = "";
                if (keyPointRecurrences.indexOf(clickedItem) == 2) {
                    summary = String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_weekly), " ", parentActivity.getResources().getString(R.string.on), " ", getCurrentDay());
                    keyPointRecurrences.add(new KeyPointRecurrence(summary, false, 5, -1));

                } else if (keyPointRecurrences.indexOf(clickedItem) == 3) {
                    summary = String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_monthly), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.last_day));
                    keyPointRecurrences.add(new KeyPointRecurrence(summary, false, 5, -1));

                } else if (keyPointRecurrences.indexOf(clickedItem) == 4) {
                    summary = String.format(parentActivity.getResources().getConfiguration().locale, "%s%s%s%s%s", parentActivity.getResources().getString(R.string.repeats_yearly), " ", parentActivity.getResources().getString(R.string.on), " ", parentActivity.getResources().getString(R.string.last_day));
                    keyPointRecurrences.add(new KeyPointRecurrence(summary, false, 5, -1));

                }
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemInserted(9);
                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeChanged(9, keyPointRecurrences.size());
            }
        } else {
            // Unticking only removes rows. It does not tick another option; that is left to the
            // adapter.
            clickedItem.setIsChecked(false);
            keyPointRecurrenceRecyclerView.getAdapter().notifyItemChanged(keyPointRecurrences.indexOf(clickedItem));
            // Unticking None removes whichever detail layout is showing, chosen by list size as on
            // ticking.
            if (keyPointRecurrences.indexOf(clickedItem) == 0) {
                if (keyPointRecurrences.size() == 9) {
                    for (int i = 0; i < 4; i++)
                        keyPointRecurrences.remove(5);

                    keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeRemoved(5, 4);

                } else if (keyPointRecurrences.size() == 10) {
                    for (int i = 0; i < 5; i++)
                        keyPointRecurrences.remove(5);

                    keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeRemoved(5, 5);

                }
            } else if (keyPointRecurrences.indexOf(clickedItem) == 1) {
                // Unticking Daily removes its four rows. Unticking Weekly, Monthly or Yearly
                // removes five.
                for (int i = 0; i < 4; i++)
                    keyPointRecurrences.remove(5);

                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeRemoved(5, 4);
            } else if (keyPointRecurrences.indexOf(clickedItem) == 2 || keyPointRecurrences.indexOf(clickedItem) == 3 || keyPointRecurrences.indexOf(clickedItem) == 4) {
                for (int i = 0; i < 5; i++)
                    keyPointRecurrences.remove(5);

                keyPointRecurrenceRecyclerView.getAdapter().notifyItemRangeRemoved(5, 5);
            }
        }
        // Pushes the current state to the form's labels. Row 0 (None) never matches an option
        // title, so the None text is written first every time. It stays if no option is checked,
        // or is overwritten by the first checked option, after which the loop stops.
        for (KeyPointRecurrence keyPointRecurrence : keyPointRecurrences) {
            // Any row whose title is not one of the four option strings takes this branch: the
            // None row and, if no option is checked, every detail row too.
            if (!(parentActivity.getResources().getString(R.string.daily).equals(keyPointRecurrence.getKeyPointRecurrenceTitle()) | parentActivity.getResources().getString(R.string.weekly).equals(keyPointRecurrence.getKeyPointRecurrenceTitle()) | parentActivity.getResources().getString(R.string.monthly).equals(keyPointRecurrence.getKeyPointRecurrenceTitle()) | parentActivity.getResources().getString(R.string.yearly).equals(keyPointRecurrence.getKeyPointRecurrenceTitle()))) {
                isNone = true;
                // The static flag chooses whether the check point form or the key point form
                // receives the labels.
                if (AddCheckPointFragment.isFromCheckPoint) {
                    AddCheckPointFragment.checkPointRecurrenceTextView.setText(noneText);
                    AddCheckPointFragment.checkPointRecurrenceDueDateLabel.setVisibility(View.INVISIBLE);
                    AddCheckPointFragment.checkPointRecurrenceIntervalLabel.setVisibility(View.INVISIBLE);
                } else {
                    // The second setText wins, so the key point label shows the None text.
                    AddKeyPointFragment.keyPointRecurrenceTextView.setText(clickedItem.getKeyPointRecurrenceTitle());
                    AddKeyPointFragment.keyPointRecurrenceTextView.setText(noneText);
                    // With no recurrence the adapter's dates calendar falls back to today. It is
                    // set back to the due date below if an option is checked.
                    Calendar cDefault = Calendar.getInstance();
                    cDefault.setTime(new Date());
                    adapter.datesCalendar = cDefault;
                    AddKeyPointFragment.keyPointRecurrenceDueDateLabel.setVisibility(View.INVISIBLE);
                    AddKeyPointFragment.keyPointRecurrenceIntervalLabel.setVisibility(View.INVISIBLE);
                }
                // Continuing lets the loop reach the option rows after None.
                continue;
            } else {
                // Only a checked option row stops the loop, so the first checked one of Daily to
                // Yearly is the one written to the form.
                if (keyPointRecurrence.getIsChecked()) {
                    // parentType is 1 to 4 for Daily to Yearly, found by comparing the row title
                    // with the option strings.
                    if (keyPointRecurrence.getKeyPointRecurrenceTitle().equals(parentActivity.getResources().getString(R.string.daily)))
                        KeyPointRecurrenceAdapter.parentType = 1;
                    else if (keyPointRecurrence.getKeyPointRecurrenceTitle().equals(parentActivity.getResources().getString(R.string.weekly)))
                        KeyPointRecurrenceAdapter.parentType = 2;
                    else if (keyPointRecurrence.getKeyPointRecurrenceTitle().equals(parentActivity.getResources().getString(R.string.monthly)))
                        KeyPointRecurrenceAdapter.parentType = 3;
                    else if (keyPointRecurrence.getKeyPointRecurrenceTitle().equals(parentActivity.getResources().getString(R.string.yearly)))
                        KeyPointRecurrenceAdapter.parentType = 4;

                    isNone = false;
                    // A chosen recurrence is computed against the form's due date. This may be
                    // null if argument parsing failed.
                    adapter.datesCalendar = dueDateCalender;
                    if (AddCheckPointFragment.isFromCheckPoint) {
                        AddCheckPointFragment.checkPointRecurrenceTextView.setText(keyPointRecurrence.getKeyPointRecurrenceTitle());
                        AddCheckPointFragment.checkPointRecurrenceDueDateLabel.setVisibility(View.VISIBLE);
                        AddCheckPointFragment.checkPointRecurrenceIntervalLabel.setVisibility(View.VISIBLE);
                        // The interval label is read 50 ms later, not now, so it shows whatever
                        // summary text the adapter has stored by then rather than the value at
                        // this moment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddCheckPointFragment.checkPointRecurrenceIntervalLabel.setText(KeyPointRecurrenceAdapter.keyPointRecurrenceSummaryText);
                            }
                        }, 50);
                    } else {
                        AddKeyPointFragment.keyPointRecurrenceDueDateLabel.setVisibility(View.VISIBLE);
                        AddKeyPointFragment.keyPointRecurrenceIntervalLabel.setVisibility(View.VISIBLE);
                        AddKeyPointFragment.keyPointRecurrenceTextView.setText(keyPointRecurrence.getKeyPointRecurrenceTitle());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddKeyPointFragment.keyPointRecurrenceIntervalLabel.setText(KeyPointRecurrenceAdapter.keyPointRecurrenceSummaryText);
                            }
                        }, 50);
                    }
                    // The form now shows the first checked option, so later rows are not examined.
                    break;

                }
            }
        }
    }

    /**
     * Returns today's weekday abbreviation and, as a side effect, replaces the adapter's weekly
     * API day list with that one day. For example, on a Wednesday the list becomes just the
     * Wednesday API string and the Wednesday abbreviation is returned.
     */
    public String getCurrentDay() {
        try {
            // Uses the device's default calendar and time zone, so "today" is the local day.
            int dayOfTheWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            switch (dayOfTheWeek) {
                case Calendar.SUNDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.sundayApi));
                    return parentActivity.getResources().getString(R.string.sun);
                case Calendar.MONDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.mondayApi));
                    return parentActivity.getResources().getString(R.string.mon);
                case Calendar.TUESDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.tuesdayApi));
                    return parentActivity.getResources().getString(R.string.tue);
                case Calendar.WEDNESDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.wednesdayApi));
                    return parentActivity.getResources().getString(R.string.wed);
                case Calendar.THURSDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.thursdayApi));
                    return parentActivity.getResources().getString(R.string.thu);
                case Calendar.FRIDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.fridayApi));
                    return parentActivity.getResources().getString(R.string.fri);
                case Calendar.SATURDAY:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.saturdayApi));
                    return parentActivity.getResources().getString(R.string.sat);
                // Any other value is handled like Sunday.
                default:
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly = new ArrayList<>();
                    KeyPointRecurrenceAdapter.keyPointRecurrenceOnDaysWeekly.add(parentActivity.getResources().getString(R.string.sundayApi));
                    return parentActivity.getResources().getString(R.string.sun);
            }
        } catch (Exception e) {
            // If parentActivity is unset, the lookups above throw and Sunday's abbreviation is
            // returned instead. It comes from the attached activity if there is one, otherwise
            // from the fragment's own getString, which needs a context.
            if (isAdded())
                return getActivity().getResources().getString(R.string.sun);
            else
                return getString(R.string.sun);
        }
    }
}
