/*
 * Shows a recurrence editor as a RecyclerView list whose rows each come from one
 * KeyPointRecurrence item: checkbox choices, blank spacer rows, an interval row with a spinner, an
 * "on days" row that opens KeyPointRecurrenceTimeFragment, an until-date row with a date picker,
 * and a summary row. getItemViewType maps each item's getTYPE() to a layout and holder, and
 * onBindViewHolder fills it. Binding stores the interval, until and summary holders in fields, so
 * later spinner and date-picker callbacks can rewrite the summary row directly. Chosen values go
 * out through public static fields and through a label on AddKeyPointFragment or
 * AddCheckPointFragment, updated 50 ms after each change.
 */
package adapters;

import activites.AddKeyPointFragment;
import activites.HomeActivity;
import activites.KeyPointRecurrenceFragment;
import activites.KeyPointRecurrenceTimeFragment;
import activites.checkPoints.AddCheckPointFragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pojo.KeyPointRecurrence;
import pojo.KeyPointRecurrenceTime;
import pojo.Weight;

import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * Adapter for the recurrence editor list. The context field is only assigned inside three of the
 * holder constructors, so it stays null until the first recurrence, interval or until holder is
 * created. Callbacks set up during binding read holder fields that other rows fill in, which makes
 * bind order matter.
 */
public class KeyPointRecurrenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view-type numbers are compared directly with KeyPointRecurrence.getTYPE() in
     * getItemViewType, so each value must equal the type code stored on the model. The codes are
     * not in screen order: ON_DAYS is 4 and UNTILL is 3.
     */
    private static final int VIEW_TYPE_RECURRENCE = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_INTERVAL = 2;
    private static final int VIEW_TYPE_ON_DAYS = 4;
    private static final int VIEW_TYPE_UNTILL = 3;
    private static final int VIEW_TYPE_SUMMARY = 5;
    /**
     * Static so other screens can read it after the list closes. The spinner listener sets it to
     * the chosen position, and it starts at 1.
     */
    public static int keyPointRecurrenceInterval = 1;
    /**
     * The until date in the API date format. It is written when the until row binds and again each
     * time a date is picked.
     */
    public static String keyPointRecurrenceUntilDate;
    /**
     * Mirrors the full text of the summary row each time that row is bound, an interval is picked
     * or an until date is picked.
     */
    public static String keyPointRecurrenceSummaryText;
    public static int keyPointRecurrenceOnDayMonthlyYearly = 1;
    public static ArrayList<String> keyPointRecurrenceOnDaysWeekly;
    /**
     * Recurrence unit of the last bound interval row: 1 daily, 2 weekly, 3 monthly, 4 yearly,
     * matching the parent-type checks below.
     */
    public static int parentType;
    /**
     * One counter per unit, each set to the spinner position when that unit's interval is chosen.
     * For example, picking position 3 on a monthly row sets noOfMonths to 3 and leaves the others
     * as they were.
     */
    public static int noOfDays = 1, noOfWeeks = 1, noOfMonths = 1, noOfYears = 1;
    /**
     * Index in keyPointRecurrences of the item whose checkbox the user last pressed. It is static,
     * so every instance of the adapter shares it.
     */
    private static int CURRENT_SELECTED_ITEM;
    int recurrenceIntervalValue;
    /**
     * Until date used in the summary text. The until row's binding sets it, and the date picker
     * replaces it, so the spinner listener can only build its text after the until row has bound.
     */
    Date untilDate;
    /**
     * These three fields hold the most recently bound holder of each kind. Listeners attached to
     * one row use them to update another row, for example the spinner rewriting the summary row.
     */
    private KeyPointRecurrenceIntervalViewHolder keyPointRecurrenceIntervalViewHolder;
    private KeyPointRecurrenceUntilViewHolder keyPointRecurrenceUntilViewHolder;
    private KeyPointRecurrenceSummaryViewHolder keyPointRecurrenceSummaryViewHolder;
    /**
     * The last inflated row view. onCreateViewHolder sets it just before building each holder, and
     * the interval holder constructor looks up its spinner through this field.
     */
    View view;
    public Context context = null;
    public ArrayList<KeyPointRecurrence> keyPointRecurrences = new ArrayList<>();
    private OnCheckBoxSelect onCheckBoxSelect;
    /**
     * Highest position bound so far; it only grows.
     */
    int lastPosition = -1;
    /**
     * Last holder bound for a recurrence, empty or on-days row. The interval branch of
     * onBindViewHolder also touches it.
     */
    private KeyPointRecurrenceViewHolder keyPointRecurrenceViewHolderReference;
    KeyPointRecurrenceFragment keyPointRecurrenceFragment;
    /**
     * Starting until date, passed in by the constructor. The date picker writes each new date into
     * this same Calendar, so a later bind shows the picked date.
     */
    public Calendar datesCalendar;
    /**
     * Raw date string from the most recent picker result, or the default due-date string set when
     * the summary row binds.
     */
    String untilDateSet = null;

    /**
     * Returns the adapter's own Calendar, not a copy, so a caller that changes it also changes
     * what the until and summary rows show. When none was passed in, it returns a fresh Calendar
     * for the current moment.
     */
    public Calendar getUntilCalenderDate() {
        return datesCalendar == null ? Calendar.getInstance() : datesCalendar;
    }

    /**
     * The Key point recurrence adapter.
     *
     * @param keyPointRecurrences         the key point recurrences
     * @param onCheckBoxSelect            the on check box select
     * @param keyPointRecurrenceFragment  the key point recurrence fragment
     * @param datesCalendarFromKeyPointFr the dates calendar from key point fr
     */
    public KeyPointRecurrenceAdapter(ArrayList<KeyPointRecurrence> keyPointRecurrences, OnCheckBoxSelect onCheckBoxSelect, KeyPointRecurrenceFragment keyPointRecurrenceFragment, Calendar datesCalendarFromKeyPointFr) {
        // The list is stored by reference, so clear() and addAll() below also change the caller's
        // list, and changes the caller makes show here after a notify call.
        this.keyPointRecurrences = keyPointRecurrences;
        this.onCheckBoxSelect = onCheckBoxSelect;
        this.keyPointRecurrenceFragment = keyPointRecurrenceFragment;
        this.datesCalendar = datesCalendarFromKeyPointFr;
    }

    /**
     * Clear.
     */
    public void clear() {
        // Empties the shared list and redraws. Holder references captured earlier in the fields
        // stay set.
        keyPointRecurrences.clear();
        notifyDataSetChanged();
    }

    /**
     * Add all.
     *
     * @param keyPointRecurrences the key point recurrences
     */
    public void addAll(ArrayList<KeyPointRecurrence> keyPointRecurrences) {
        // Appends the given items after the current ones and redraws the whole list rather than
        // only the new range.
        this.keyPointRecurrences.addAll(keyPointRecurrences);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recurrence, empty and on-days rows share one holder class and the
        // all_recurrence_single_row layout. The until row uses the same layout with its own
        // holder. Interval and summary rows have their own layouts. Any other type, including the
        // -1 from getItemViewType, returns null.
        if (!(viewType == VIEW_TYPE_RECURRENCE || viewType == VIEW_TYPE_EMPTY)) {
            if (viewType == VIEW_TYPE_INTERVAL) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_recurrence_interval_single_row, parent, false);
                return new KeyPointRecurrenceIntervalViewHolder(view);
            } else if (viewType == VIEW_TYPE_UNTILL) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_recurrence_single_row, parent, false);
                return new KeyPointRecurrenceUntilViewHolder(view);
            } else if (!(viewType != VIEW_TYPE_ON_DAYS)) {
            } else {
                if (!(viewType != VIEW_TYPE_SUMMARY)) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_recurrence_summary_single_row, parent, false);
                    return new KeyPointRecurrenceSummaryViewHolder(view);
                } else {
                    return null;
                }
            }
        }
        // Reached for recurrence, empty and on-days types only.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_recurrence_single_row, parent, false);
        return new KeyPointRecurrenceViewHolder(view);

    }

    /**
     * Fills a row by its view type and attaches the listeners that link rows together. The whole
     * body sits in a try block whose catch drops any exception, so a row whose binding throws is
     * left partly filled with no error shown.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = 0;
        try {
            if (holder != null) {
                // Records the highest position seen so far.
                if (position > lastPosition)
                    lastPosition = position;

                KeyPointRecurrence currentkeyPointRecurrence = getItem(position);
                // The holder is cast by this type, so the item's TYPE must be the one used when
                // the holder was created.
                viewType = getItemViewType(position);
                if (viewType == VIEW_TYPE_RECURRENCE || viewType == VIEW_TYPE_EMPTY || viewType == VIEW_TYPE_ON_DAYS) {
                    // The cast is valid because all three of these types get
                    // KeyPointRecurrenceViewHolder in onCreateViewHolder.
                    keyPointRecurrenceViewHolderReference = (KeyPointRecurrenceViewHolder) holder;
                    if (viewType == VIEW_TYPE_RECURRENCE) {
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setVisibility(View.VISIBLE);
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setVisibility(View.GONE);
                        keyPointRecurrenceViewHolderReference.appCompatCheckBox.setVisibility(View.VISIBLE);
                        // Shows the item title after passing it through removeWhiteSpaces. The
                        // right-hand text is hidden on choice rows.
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentkeyPointRecurrence.getKeyPointRecurrenceTitle()));
                        try {
                            // A one-entry ColorStateList keyed on the enabled state tints the
                            // checkbox with the primary color. If this throws, for example because
                            // context is still null, the checkbox keeps its default tint.
                            int[][] states = new int[][]{
                                    new int[]{android.R.attr.state_enabled},  // enabled
                            };

                            int[] colors = new int[]{
                                    context.getResources().getColor(com.valrelia.R.color.colorPrimary),
                            };
                            ColorStateList myList = new ColorStateList(states, colors);
                            keyPointRecurrenceViewHolderReference.appCompatCheckBox.setSupportButtonTintList(myList);
                        } catch (Exception e) {

                        }
                        // The checkbox is set from the model before the new listener is attached.
                        // A recycled holder still carries the previous listener, but the isPressed
                        // check below keeps that programmatic change from being treated as a user
                        // action.
                        if (currentkeyPointRecurrence.getIsChecked())
                            keyPointRecurrenceViewHolderReference.appCompatCheckBox.setChecked(true);
                        else
                            keyPointRecurrenceViewHolderReference.appCompatCheckBox.setChecked(false);

                        // A new listener is attached on every bind so that it holds the item for
                        // this position rather than one from an earlier bind.
                        keyPointRecurrenceViewHolderReference.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // isPressed is true only while the user is touching the box.
                                // Changes from setChecked during binding or after
                                // notifyItemChanged therefore do nothing here.
                                if (buttonView.isPressed()) {
                                    // user interaction
                                    CURRENT_SELECTED_ITEM = keyPointRecurrences.indexOf(currentkeyPointRecurrence);
                                    // Clears every checked flag in the model and redraws those
                                    // rows before the callback runs. This adapter never sets a
                                    // flag to true itself; the new state reaches the caller only
                                    // through onCheckBoxSelect.
                                    unselectOtherItems();
                                    // The callback is posted to the current thread's looper with a
                                    // 50 ms delay, so it runs after this change event and the
                                    // notifications above have returned, and it receives the
                                    // isChecked value from the moment of the press.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onCheckBoxSelect.onCheckBoxSelect(currentkeyPointRecurrence, isChecked);

                                        }
                                    }, 50);
                                }
                            }
                        });
                    } else if (viewType == VIEW_TYPE_EMPTY) {
                        // INVISIBLE, unlike GONE, keeps the views' space, so a spacer row keeps
                        // the height of a normal row while showing nothing.
                        keyPointRecurrenceViewHolderReference.appCompatCheckBox.setVisibility(View.INVISIBLE);
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setVisibility(View.INVISIBLE);
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setVisibility(View.INVISIBLE);
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setText("");
                    } else if (viewType == VIEW_TYPE_ON_DAYS) {
                        // On-days rows show a label on the left and the current choice on the
                        // right, with no checkbox.
                        keyPointRecurrenceViewHolderReference.appCompatCheckBox.setVisibility(View.GONE);
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setVisibility(View.VISIBLE);
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setVisibility(View.VISIBLE);

                        // Tapping the right-hand text opens KeyPointRecurrenceTimeFragment with
                        // options that depend on the parent type: 2 weekly, 3 monthly, 4 yearly.
                        // For any other type the tap does nothing.
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds seven entries, Sunday through Saturday, each marked
                                // selected only when its short name equals getCurrentDay(). For
                                // example, on a Wednesday only the Wednesday entry is true. The
                                // trailing 1 on each entry matches the "key_point_recurrence"
                                // value put in the bundle.
                                if (currentkeyPointRecurrence.getParentType() == 2) {//for week
                                    Bundle bundle = new Bundle();
                                    ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimes = new ArrayList<>();
                                    if ((getCurrentDay()).equals(context.getString(R.string.sun)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.sunday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.sunday), false, 1));

                                    if ((getCurrentDay()).equals(context.getString(R.string.mon)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.monday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.monday), false, 1));

                                    if ((getCurrentDay()).equals(context.getString(R.string.tue)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.tuesday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.tuesday), false, 1));

                                    if ((getCurrentDay()).equals(context.getString(R.string.wed)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.wednesday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.wednesday), false, 1));

                                    if ((getCurrentDay()).equals(context.getString(R.string.thu)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.thursday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.thursday), false, 1));

                                    if ((getCurrentDay()).equals(context.getString(R.string.fri)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.friday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.friday), false, 1));

                                    if ((getCurrentDay()).equals(context.getString(R.string.sat)))
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.saturday), true, 1));
                                    else
                                        keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.saturday), false, 1));


                                    // The receiving fragment reads the options under
                                    // "keyPointRecurrenceList" and the kind under
                                    // "key_point_recurrence": 1 weekly, 2 monthly, 3 yearly.
                                    bundle.putParcelableArrayList("keyPointRecurrenceList", keyPointRecurrenceTimes);
                                    bundle.putInt("key_point_recurrence", 1);
                                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new KeyPointRecurrenceTimeFragment(keyPointRecurrenceFragment), bundle);
                                } else if (currentkeyPointRecurrence.getParentType() == 3) {//for month
                                    // Monthly offers two entries, first day and last day of each
                                    // month. The last day is always preselected, whatever the row
                                    // currently shows.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_point_recurrence", 2);
                                    ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimes = new ArrayList<>();
                                    keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.first_day_of_each_month), false, 2));
                                    keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.last_day_of_each_month), true, 2));

                                    bundle.putParcelableArrayList("keyPointRecurrenceList", keyPointRecurrenceTimes);
                                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new KeyPointRecurrenceTimeFragment(keyPointRecurrenceFragment), bundle);
                                } else if (currentkeyPointRecurrence.getParentType() == 4) {//for year
                                    // Yearly follows the monthly pattern with kind 3: first and
                                    // last day of each year, with the last day preselected.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_point_recurrence", 3);
                                    ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimes = new ArrayList<>();
                                    keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.first_day_of_each_year), false, 3));
                                    keyPointRecurrenceTimes.add(new KeyPointRecurrenceTime(context.getResources().getString(R.string.last_day_of_each_year), true, 3));

                                    bundle.putParcelableArrayList("keyPointRecurrenceList", keyPointRecurrenceTimes);
                                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new KeyPointRecurrenceTimeFragment(keyPointRecurrenceFragment), bundle);
                                }
                            }
                        });
                        // The right text shows the item's title only for parent types 2 to 4. A
                        // recycled holder with any other parent type keeps whatever right text it
                        // had before.
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setText(context.getResources().getString(R.string.on_days));
                        if (currentkeyPointRecurrence.getParentType() == 2) {
                            keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setText(currentkeyPointRecurrence.getKeyPointRecurrenceTitle());
                        } else if (currentkeyPointRecurrence.getParentType() == 3) {
                            keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setText(currentkeyPointRecurrence.getKeyPointRecurrenceTitle());
                        } else if (currentkeyPointRecurrence.getParentType() == 4) {
                            keyPointRecurrenceViewHolderReference.keyPointRecurrenceRightTextView.setText(currentkeyPointRecurrence.getKeyPointRecurrenceTitle());
                        }
                    }
                } else if (viewType == VIEW_TYPE_INTERVAL) {
                    // This changes the last bound recurrence-style row, which may be a different
                    // position from the interval row being bound here.
                    if (keyPointRecurrenceViewHolderReference != null)
                        keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setVisibility(View.VISIBLE);
                    keyPointRecurrenceIntervalViewHolder = (KeyPointRecurrenceIntervalViewHolder) holder;
                    // Each unit records itself in the static parentType, shows "1" plus the
                    // singular unit name as the starting text, then fills the spinner.
                    if (currentkeyPointRecurrence.getParentType() == 1) {//daily
                        parentType = 1;
                        // The three parts are the _1 string, a space and the unit name, joined
                        // with the configuration's locale.
                        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceRightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s%s%s", context.getResources().getString(R.string._1), " ", context.getResources().getString(R.string.day)));
                        setupSpinner(keyPointRecurrenceIntervalViewHolder, currentkeyPointRecurrence);
                    } else if (currentkeyPointRecurrence.getParentType() == 2) {//weekly
                        parentType = 2;
                        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceRightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s%s%s", context.getResources().getString(R.string._1), " ", context.getResources().getString(R.string.week)));
                        setupSpinner(keyPointRecurrenceIntervalViewHolder, currentkeyPointRecurrence);
                    } else if (currentkeyPointRecurrence.getParentType() == 3) {//monthly
                        parentType = 3;
                        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceRightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s%s%s", context.getResources().getString(R.string._1), " ", context.getResources().getString(R.string.month)));
                        setupSpinner(keyPointRecurrenceIntervalViewHolder, currentkeyPointRecurrence);
                    } else if (currentkeyPointRecurrence.getParentType() == 4) {//yearly
                        parentType = 4;
                        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceRightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s%s%s", context.getResources().getString(R.string._1), " ", context.getResources().getString(R.string.year)));
                        setupSpinner(keyPointRecurrenceIntervalViewHolder, currentkeyPointRecurrence);
                    }
                } else if (viewType == VIEW_TYPE_UNTILL) {
                    // The until date is reset from datesCalendar on every bind. Because the picker
                    // writes into datesCalendar, rebinding after a pick keeps the picked date. A
                    // null datesCalendar throws here and the row is left unfilled.
                    keyPointRecurrenceUntilViewHolder = (KeyPointRecurrenceUntilViewHolder) holder;
                    keyPointRecurrenceUntilViewHolder.keyPointRecurrenceLeftTextView.setVisibility(View.VISIBLE);
                    keyPointRecurrenceUntilViewHolder.keyPointRecurrenceLeftTextView.setText(context.getResources().getString(R.string.until));
                    keyPointRecurrenceUntilViewHolder.keyPointRecurrenceRightTextView.setVisibility(View.VISIBLE);
                    keyPointRecurrenceUntilDate = FormatsUtil.getInstance().getApiFormatDate().format(datesCalendar.getTime());
                    untilDate = datesCalendar.getTime();
                    keyPointRecurrenceUntilViewHolder.keyPointRecurrenceRightTextView.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(datesCalendar.getTime()));
                    // Tapping the date opens a picker seeded with the current until date.
                    keyPointRecurrenceUntilViewHolder.keyPointRecurrenceRightTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker hands back the date as a string in the API format. If
                            // parsing fails, the stack trace is printed and untilDate keeps its
                            // old value, so the label and static field are refreshed with the
                            // previous date.
                            final DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(String s) {
                                    // The raw string is kept even when it does not parse.
                                    untilDateSet = s;
                                    try {
                                        untilDate = FormatsUtil.getInstance().getApiFormatDate().parse(s);
                                        datesCalendar.setTime(untilDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Updates the until row through the stored holder field, which
                                    // is the most recently bound until row.
                                    keyPointRecurrenceUntilViewHolder.keyPointRecurrenceRightTextView.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(untilDate));
                                    keyPointRecurrenceUntilDate = FormatsUtil.getInstance().getApiFormatDate().format(untilDate);
                                    // This keeps the summary up to its first ", " and replaces the
                                    // rest with the new until date. It relies on the "<summary>,
                                    // <until> <date>" shape written when the summary row binds. If
                                    // the summary part itself contains ", ", the text is cut at
                                    // that earlier comma.
                                    keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText().toString().substring(0, keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText().toString().indexOf(", ")) + ", " + context.getResources().getString(R.string.until) + " " + FormatsUtil.getInstance().getTextViewFormatDate().format(untilDate));
                                    // Keeps the static copy equal to what the summary row now
                                    // shows.
                                    keyPointRecurrenceSummaryText = keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText().toString();

                                    // The screen that receives the summary is chosen by
                                    // AddCheckPointFragment.isFromCheckPoint. The posted task
                                    // reads the summary row when it runs, 50 ms later, so it shows
                                    // whatever text the row has at that moment.
                                    if (!AddCheckPointFragment.isFromCheckPoint) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AddKeyPointFragment.keyPointRecurrenceIntervalLabel.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText());
                                            }
                                        }, 50);

                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AddCheckPointFragment.checkPointRecurrenceIntervalLabel.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText());
                                            }
                                        }, 50);
                                    }
                                }
                            };
                            // Without a Calendar there is nothing to seed the picker, and the tap
                            // does nothing.
                            if (datesCalendar != null) {
                                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                        dpd,
                                        datesCalendar.get(Calendar.YEAR), // Initial year selection
                                        datesCalendar.get(Calendar.MONTH), // Initial month selection
                                        datesCalendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
                                );
                                datePickerDialog.setThemeDark(false); //set dark them for dialog?
                                datePickerDialog.dismissOnPause(true); //dismiss dialog when onPause() called?
                                datePickerDialog.showYearPickerFirst(false); //choose year first?
                                datePickerDialog.setTitle(null);  //dialog title
                                datePickerDialog.setAccentColor(Color.parseColor("#3E9186")); // custom accent color
                                // If showing fails, including when context is not a HomeActivity
                                // and the cast throws, the exception is dropped and no dialog
                                // appears.
                                try {
                                    datePickerDialog.show(((HomeActivity) context).getFragmentManager(), "Datepickerdialog");

                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                } else if (viewType == VIEW_TYPE_SUMMARY) {
                    // Binding the summary row resets untilDateSet to the default due-date string
                    // for datesCalendar, replacing any earlier picker string.
                    untilDateSet = CalendarUtil.getInstance().getDueDateDefaultString(datesCalendar);
                    keyPointRecurrenceSummaryViewHolder = (KeyPointRecurrenceSummaryViewHolder) holder;
                    // Writes the "<title>, <until> <date>" shape that the date-picker listener
                    // later cuts at the first ", ". For a title T, the row reads T, a comma and
                    // space, the until string, a space, then datesCalendar formatted for display.
                    keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.setText(currentkeyPointRecurrence.getKeyPointRecurrenceTitle() + ", " + context.getResources().getString(R.string.until) + " " + FormatsUtil.getInstance().getTextViewFormatDate().format(datesCalendar.getTime()));
                    keyPointRecurrenceSummaryText = keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText().toString();

                    // Sends the new summary to whichever add screen is active, after the same 50
                    // ms delay used by the other updates.
                    if (!AddCheckPointFragment.isFromCheckPoint) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddKeyPointFragment.keyPointRecurrenceIntervalLabel.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText());
                            }
                        }, 50);

                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddCheckPointFragment.checkPointRecurrenceIntervalLabel.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText());
                            }
                        }, 50);
                    }
                }

            }
        } catch (
                Exception e) {

        }
    }

    /**
     * Clears the flag on every checked item, including the pressed one if its model flag is
     * already set, and redraws each cleared row. indexOf returns the first equal element, so with
     * equal items the first one's row is the one redrawn.
     */
    private void unselectOtherItems() {
        for (KeyPointRecurrence keyPointRecurrence : keyPointRecurrences) {
            if (keyPointRecurrence.getIsChecked()) {
                keyPointRecurrence.setIsChecked(false);
                notifyItemChanged(keyPointRecurrences.indexOf(keyPointRecurrence));
            }
        }
    }

    /**
     * There is no bounds check. An out-of-range position throws, and inside onBindViewHolder that
     * exception is dropped by the catch.
     */
    private KeyPointRecurrence getItem(int position) {
        return keyPointRecurrences.get(position);
    }

    /**
     * Fills the interval spinner for one row. Daily offers 1 to 6, weekly 1 to 3, monthly 1 to 11
     * and yearly 1 to 5. Any other parent type leaves the list null. The listener treats the
     * selected position itself as the interval count.
     */
    private void setupSpinner(KeyPointRecurrenceIntervalViewHolder keyPointRecurrenceIntervalViewHolder, KeyPointRecurrence keyPointRecurrence) {
        List<Weight> weights = null;
        if (keyPointRecurrence.getParentType() == 1) {
            weights = createIntervalDailyValues();
        } else if (keyPointRecurrence.getParentType() == 2) {//weekly
            weights = createIntervalWeeklyValues();
        } else if (keyPointRecurrence.getParentType() == 3) {//monthly
            weights = createIntervalMonthValues();
        } else if (keyPointRecurrence.getParentType() == 4) {//yearly
            weights = createIntervalYearValues();
        }
        // The dropdown rows and the selected row use separate layouts, and CustomSpinner wraps
        // this adapter with a default row layout.
        IntervalNumberAdapter intervalAdapter = new IntervalNumberAdapter(context, R.layout.objective_weight_drop_down_row, R.layout.objective_weight_selected_row, weights);
        CustomSpinner customSportAdapter = new CustomSpinner(intervalAdapter, R.layout.spinner_default_row_interval, context);
        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceIntervalSpinner.setAdapter(customSportAdapter);
        // Closes the keyboard when the spinner is touched. Returning false lets the spinner handle
        // the touch as usual and open its list.
        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceIntervalSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) context);
                return false;
            }
        });
        // This listener runs outside onBindViewHolder's try block. It needs the summary row bound
        // and untilDate set before a real selection, otherwise the exception is not caught here.
        keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 changes nothing, so a selection reported at the default position
                // leaves the texts as bound. Any other position is the count, for example position
                // 2 means every 2 units.
                if (position != 0) {
                    String sData = "";
                    String summeryText = "";
                    String strDate, finalStringforWeekly;
                    // The same count goes to the instance field and the static field read by other
                    // screens.
                    recurrenceIntervalValue = position;
                    keyPointRecurrenceInterval = recurrenceIntervalValue;

                    // Weekly, monthly and yearly counters are set here. The daily counter is set
                    // inside its own branch below.
                    if (keyPointRecurrence.getParentType() == 2)
                        noOfWeeks = position;
                    if (keyPointRecurrence.getParentType() == 3)
                        noOfMonths = position;
                    if (keyPointRecurrence.getParentType() == 4)
                        noOfYears = position;

                    // Daily: a count of 1 gives the repeats_daily text and "1 day". Otherwise it
                    // builds "repeats every N days", for example position 4 gives the repeats,
                    // every, 4 and days strings joined by spaces, with "4 days" on the right.
                    if (keyPointRecurrence.getParentType() == 1) {
                        noOfDays = position;
                        if (noOfDays == 1) {
                            summeryText = String.format(context.getResources().getConfiguration().locale, "%s", context.getResources().getString(R.string.repeats_daily));//every day
                            sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.day));
                        } else {
                            summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s", context.getResources().getString(R.string.repeats), " ", context.getResources().getString(R.string.every), " ", position, " ", context.getResources().getString(R.string.days));//every "x" days
                            sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.days));
                        }
                    } else if (keyPointRecurrence.getParentType() == 2) {
                        // The weekly day list comes from the static
                        // KeyPointRecurrenceFragment.finalText. One leading comma is stripped, so
                        // ",Mon,Wed" becomes "Mon,Wed".
                        finalStringforWeekly = KeyPointRecurrenceFragment.finalText;
                        if (!finalStringforWeekly.isEmpty()) {
                            if (noOfWeeks == 1) {
                                strDate = finalStringforWeekly.startsWith(",") ? finalStringforWeekly.substring(1) : finalStringforWeekly;
                                summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%s", context.getResources().getString(R.string.repeats_weekly), " ", context.getResources().getString(R.string.on), " ", strDate);//on a specific day(s) of the week
                                sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.week));
                            } else {
                                strDate = finalStringforWeekly.startsWith(",") ? finalStringforWeekly.substring(1) : finalStringforWeekly;
                                summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", context.getResources().getString(R.string.repeats), " ", context.getResources().getString(R.string.every), " ", noOfWeeks, " ", context.getResources().getString(R.string.weeks), " ", context.getResources().getString(R.string.on), " ", strDate);//every "x" weeks on a specific day(s) of the week
                                sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.weeks));
                            }
                        } else {
                            if (noOfWeeks == 1) {
                                summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%s", context.getResources().getString(R.string.repeats_weekly), " ", context.getResources().getString(R.string.on), " ", context.getResources().getString(R.string.all_days));
                                sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.week));
                            } else {
                                summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", context.getResources().getString(R.string.repeats), " ", context.getResources().getString(R.string.every), " ", noOfWeeks, " ", context.getResources().getString(R.string.weeks), " ", context.getResources().getString(R.string.on), " ", context.getResources().getString(R.string.all_days));
                                sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.weeks));
                            }
                        }
                    } else if (keyPointRecurrence.getParentType() == 3) {
                        // Monthly and yearly texts end with the static first-day or last-day text
                        // held by KeyPointRecurrenceFragment, with the singular wording when the
                        // count is 1.
                        if (noOfMonths == 1) {
                            summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%s", context.getResources().getString(R.string.repeats_monthly), " ", context.getResources().getString(R.string.on), " ", KeyPointRecurrenceFragment.LastDayFirstDayText);
                            sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.month));
                        } else {
                            summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", context.getResources().getString(R.string.repeats), " ", context.getResources().getString(R.string.every), " ", position, " ", context.getResources().getString(R.string.months), " ", context.getResources().getString(R.string.on), " ", KeyPointRecurrenceFragment.LastDayFirstDayText);
                            sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.months));
                        }
                    } else if (keyPointRecurrence.getParentType() == 4) {
                        if (noOfYears == 1) {
                            summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%s", context.getResources().getString(R.string.repeats_yearly), " ", context.getResources().getString(R.string.on), " ", KeyPointRecurrenceFragment.LastDayFirstDayText);
                            sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.year));
                        } else {
                            summeryText = String.format(context.getResources().getConfiguration().locale, "%s%s%s%s%d%s%s%s%s%s%s", context.getResources().getString(R.string.repeats), " ", context.getResources().getString(R.string.every), " ", position, " ", context.getResources().getString(R.string.years), " ", context.getResources().getString(R.string.on), " ", KeyPointRecurrenceFragment.LastDayFirstDayText);
                            sData = String.format(context.getResources().getConfiguration().locale, "%d%s%s", position, " ", context.getResources().getString(R.string.years));
                        }
                    }

                    // Rebuilds the whole summary as the recurrence text, a comma and space, the
                    // until string, a space and untilDate, which is the same shape the date-picker
                    // listener depends on.
                    keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.setText(summeryText + ", " + context.getResources().getString(R.string.until) + " " + FormatsUtil.getInstance().getTextViewFormatDate().format(untilDate));
                    keyPointRecurrenceSummaryText = keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText().toString();

                    // The parameter shadows the field, so this updates the interval row passed to
                    // setupSpinner, for example "3 months".
                    keyPointRecurrenceIntervalViewHolder.keyPointRecurrenceRightTextView.setText(sData);
                    // The add screen's label is updated 50 ms later, using the summary row's text
                    // at that moment.
                    if (!AddCheckPointFragment.isFromCheckPoint) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddKeyPointFragment.keyPointRecurrenceIntervalLabel.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText());
                            }
                        }, 50);

                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddCheckPointFragment.checkPointRecurrenceIntervalLabel.setText(keyPointRecurrenceSummaryViewHolder.keyPointRecurrenceLeftTextView.getText());
                            }
                        }, 50);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Weekly intervals: 1 to 3 weeks.
     */
    private List<Weight> createIntervalWeeklyValues() {
        List<Weight> weights = new ArrayList<>();
        weights.add(new Weight(1));
        weights.add(new Weight(2));
        weights.add(new Weight(3));

        return weights;
    }

    /**
     * Yearly intervals: 1 to 5 years.
     */
    private List<Weight> createIntervalYearValues() {
        List<Weight> weights = new ArrayList<>();
        weights.add(new Weight(1));
        weights.add(new Weight(2));
        weights.add(new Weight(3));
        weights.add(new Weight(4));
        weights.add(new Weight(5));
        return weights;
    }


    /**
     * Monthly intervals: 1 to 11 months.
     */
    private List<Weight> createIntervalMonthValues() {
        List<Weight> weights = new ArrayList<>();
        weights.add(new Weight(1));
        weights.add(new Weight(2));
        weights.add(new Weight(3));
        weights.add(new Weight(4));
        weights.add(new Weight(5));
        weights.add(new Weight(6));
        weights.add(new Weight(7));
        weights.add(new Weight(8));
        weights.add(new Weight(9));
        weights.add(new Weight(10));
        weights.add(new Weight(11));
        return weights;
    }

    /**
     * Daily intervals: 1 to 6 days.
     */
    private List<Weight> createIntervalDailyValues() {
        List<Weight> weights = new ArrayList<>();
        weights.add(new Weight(1));
        weights.add(new Weight(2));
        weights.add(new Weight(3));
        weights.add(new Weight(4));
        weights.add(new Weight(5));
        weights.add(new Weight(6));
        return weights;
    }

    @Override
    public int getItemCount() {
        // Counts every item, including spacer rows.
        return keyPointRecurrences.size();
    }

    /**
     * Cancels any running animation, starts the view 200 pixels lower and fully transparent, then
     * slides it up and fades it in over 250 ms after a 250 ms delay. The position argument does
     * not change the result.
     */
    private void animate(View view, int position) {
        // Reset state
        view.animate().cancel();
        view.setTranslationY(200f);
        view.setAlpha(0f);
        view.animate().alpha(1.0f)
                .translationY(0f).setDuration(250)
                .setStartDelay(250);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's TYPE to the same-numbered constant. Any other TYPE gives -1, which
        // onCreateViewHolder answers with null.
        if (keyPointRecurrences.get(position).getTYPE() == VIEW_TYPE_RECURRENCE)
            return VIEW_TYPE_RECURRENCE;
        else if (keyPointRecurrences.get(position).getTYPE() == VIEW_TYPE_EMPTY)
            return VIEW_TYPE_EMPTY;
        else if (keyPointRecurrences.get(position).getTYPE() == VIEW_TYPE_INTERVAL)
            return VIEW_TYPE_INTERVAL;
        else if (keyPointRecurrences.get(position).getTYPE() == VIEW_TYPE_ON_DAYS)
            return VIEW_TYPE_ON_DAYS;
        else if (keyPointRecurrences.get(position).getTYPE() == VIEW_TYPE_UNTILL)
            return VIEW_TYPE_UNTILL;
        else if (keyPointRecurrences.get(position).getTYPE() == VIEW_TYPE_SUMMARY)
            return VIEW_TYPE_SUMMARY;
        else
            return -1;
    }

    /**
     * Gets current day.
     *
     * @return the current day
     */
    public String getCurrentDay() {
        // Returns today's short day name from the device calendar, using the same resources the
        // weekly options are compared against. It reads context, so it must run after a holder has
        // set it.
        String todayName;
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK is always one of the seven constants. The default branch returns Sunday to
        // match the first case.
        switch (day) {
            case Calendar.SUNDAY:
                todayName = context.getString(R.string.sun);
                break;
            case Calendar.MONDAY:
                todayName = context.getString(R.string.mon);
                break;
            case Calendar.TUESDAY:
                todayName = context.getString(R.string.tue);
                break;
            case Calendar.WEDNESDAY:
                todayName = context.getString(R.string.wed);
                break;
            case Calendar.THURSDAY:
                todayName = context.getString(R.string.thu);
                break;
            case Calendar.FRIDAY:
                todayName = context.getString(R.string.fri);
                break;
            case Calendar.SATURDAY:
                todayName = context.getString(R.string.sat);
                break;
            default:
                todayName = context.getString(R.string.sun);
                break;
        }
        return todayName;
    }


    /**
     * The interface On check box select.
     */
    public interface OnCheckBoxSelect {
        /**
         * On check box select.
         *
         * @param currentkeyPointRecurrence the currentkey point recurrence
         * @param isChecked                 the is checked
         */
        void onCheckBoxSelect(KeyPointRecurrence currentkeyPointRecurrence, boolean isChecked);
    }

    /**
     * The type Key point recurrence view holder.
     */
    public class KeyPointRecurrenceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Used by recurrence, empty and on-days rows. Binding chooses which of these views are
         * visible.
         */
        LinearLayout keyPointRecurrenceLinearLayout;
        CustomTextView keyPointRecurrenceRightTextView, keyPointRecurrenceLeftTextView;
        AppCompatCheckBox appCompatCheckBox;

        /**
         * Instantiates a new Key point recurrence view holder.
         *
         * @param itemView the item view
         */
        KeyPointRecurrenceViewHolder(View itemView) {
            super(itemView);
            // Every new holder of this kind overwrites the adapter-wide context, which all binding
            // code then uses for strings and resources.
            context = itemView.getContext();
            keyPointRecurrenceRightTextView = itemView.findViewById(R.id.key_point_recurrence_right_text_view);
            keyPointRecurrenceRightTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // getLayoutDirection exists from API 17. In right-to-left layouts the arrow icon is
            // turned 180 degrees and placed at the start of the text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable leftDrawable = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                keyPointRecurrenceRightTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
            keyPointRecurrenceLeftTextView = itemView.findViewById(R.id.key_point_recurrence_left_text_view);
            keyPointRecurrenceLeftTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointRecurrenceLinearLayout = itemView.findViewById(R.id.linear_layout_key_point_recurrence_container_text_view);
            appCompatCheckBox = itemView.findViewById(R.id.key_point_recurrence_container_check_box);
        }
    }

    /**
     * The type Key point recurrence interval view holder.
     */
    public class KeyPointRecurrenceIntervalViewHolder extends RecyclerView.ViewHolder {
        /**
         * The right text shows the chosen count and unit, and the spinner offers the counts.
         */
        CustomTextView keyPointRecurrenceRightTextView;
        Spinner keyPointRecurrenceIntervalSpinner;

        /**
         * Instantiates a new Key point recurrence interval view holder.
         *
         * @param itemView the item view
         */
        KeyPointRecurrenceIntervalViewHolder(View itemView) {
            super(itemView);
            keyPointRecurrenceRightTextView = itemView.findViewById(R.id.key_point_recurrence_right_text_view);
            keyPointRecurrenceRightTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // Sets the adapter-wide context in the same way as the other holders.
            context = itemView.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable leftDrawable = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                keyPointRecurrenceRightTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
            // Uses the adapter's view field instead of itemView. That only works because
            // onCreateViewHolder assigns view immediately before building this holder, so both
            // refer to the same row.
            keyPointRecurrenceIntervalSpinner = view.findViewById(R.id.interval_key_point_recurrence);
        }
    }

    /**
     * The type Key point recurrence until view holder.
     */
    public class KeyPointRecurrenceUntilViewHolder extends RecyclerView.ViewHolder {
        /**
         * The until row shows the until label on the left and the date on the right.
         */
        CustomTextView keyPointRecurrenceRightTextView, keyPointRecurrenceLeftTextView;

        /**
         * Instantiates a new Key point recurrence until view holder.
         *
         * @param itemView the item view
         */
        KeyPointRecurrenceUntilViewHolder(View itemView) {
            super(itemView);
            keyPointRecurrenceRightTextView = itemView.findViewById(R.id.key_point_recurrence_right_text_view);
            keyPointRecurrenceRightTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // Sets the adapter-wide context before the layout-direction check reads it.
            context = itemView.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable leftDrawable = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                keyPointRecurrenceRightTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
            keyPointRecurrenceLeftTextView = itemView.findViewById(R.id.key_point_recurrence_left_text_view);
            keyPointRecurrenceLeftTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        }
    }

    /**
     * The type Key point recurrence summary view holder.
     */
    public class KeyPointRecurrenceSummaryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so the field can be read from outside this class. This holder does not set the
         * adapter's context.
         */
        public CustomTextView keyPointRecurrenceLeftTextView;

        /**
         * Instantiates a new Key point recurrence summary view holder.
         *
         * @param itemView the item view
         */
        KeyPointRecurrenceSummaryViewHolder(View itemView) {
            super(itemView);
            keyPointRecurrenceLeftTextView = itemView.findViewById(R.id.key_point_recurrence_left_text_view);
            keyPointRecurrenceLeftTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        }
    }

}
