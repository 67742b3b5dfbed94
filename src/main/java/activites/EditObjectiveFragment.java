/*
 * Edits one objective passed in through the fragment arguments: the form is filled from that
 * object, and the user changes its title, description, weight, dates, owner, status, time to live,
 * planning flag, colour and icon. The toolbar tick's alpha serves as the form-valid flag: the
 * title, weight and date checks dim it to 0.8 or restore it to 1, and editObjective goes ahead
 * only at exactly 1. Saving copies the fields into goob and posts them as action 2. A changed
 * status sends a second call, action 5 or 4, three seconds later, and that call leaves the screen
 * when it succeeds.
 */
package activites;

import adapters.AddTagColorSelectionAdapter;
import adapters.ObjectiveWeightAdapter;
import adapters.project.StagesIconsAdapter;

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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.ColorSelectionModel;
import pojo.DoActionGOOBModel;
import pojo.GOOB;
import pojo.Weight;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;
import uicomponents.ExpandableLayout;

import utils.CalendarUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.ResourcesUtil;

/**
 * Serves as the listener for both adapters. An icon click moves stagePosition, and a colour pick
 * paints the icon entry at stagePosition, which is the entry whose background and icon are later
 * sent.
 */
public class EditObjectiveFragment extends Fragment implements StagesIconsAdapter.IconClickedListener, AddTagColorSelectionAdapter.OnColorSelectCallback {

    /**
     * ownerid starts from goob in onCreateView and is the owner id EditObjectiveWebApi sends.
     * ownerName, when not null, replaces the user's full name in the sent objective. Both are
     * public, and nothing in this class writes ownerName.
     */
    public CustomTextView ownerTextView, logoLable;
    public String ownerName = null;
    public int ownerid = 0;
    public CustomTextView timeToLive;
     Snackbar snackbar;
     GOOB goob;
    String headerTitle;
    Bundle argsReceived, argsToBeSent;
    /**
     * Cleared by showDatePicker when the due date falls before the start date. While it is false,
     * neither the title, the weight nor the description can restore the tick.
     */
    boolean isStartDateBeforeDueDate = true;

    Activity parentActivity;
    TextView objectiveStartDate, objectiveDueDate;
    Calendar startDatesCalendar, dueDatesCalendar;
    ImageView drawerToggleImage;
    ExpandableLayout expandableLayout;
    RecyclerView stageIconsRecycleView;
    StagesIconsAdapter stagesIconsAdapter;
    RecyclerView addTagColorSelectionRecyclerView;
    private int selectedDays, selectedHours;
    NumberPicker daysPicker, hoursPicker;
    private LinearLayout timeToLiveLayout, showTimeToLiveLayout;
    private SwitchCompat objectiveStatus, showInPlanning;
    private CustomEditText objectiveTitle, objectiveDescription;
    private Spinner objectiveWeight;
    private boolean isExpanded;
    /**
     * Time of the last accepted touch on the status switch, from SystemClock.elapsedRealtime, used
     * to ignore touches that come less than 1000 ms apart.
     */
    private long mLastClickTime = 0;
    /**
     * Both start true, so a form loaded from an existing objective counts as valid until the title
     * watcher says otherwise.
     */
    private boolean isTitleEntered = true, isWeightSelected = true;
    /**
     * Set only by CheckAllowedActions, and read by UpdateUIActionsBasedOnAllowedActions to decide
     * whether the status switch is clickable.
     */
    private boolean canDeactivateObjective = false, canReactivateObjective = false;
    private String objectiveLabel;
    /**
     * Text of the status switch right after it is loaded from goob. At save time, a different text
     * is what triggers the separate status call.
     */
    private String initialStatus = null;
    String dueDateSet = null;
    String startDateSet = null;
    // Set when the objective has been edited
    public static boolean isObjectiveEdited;
    /**
     * These defaults are replaced in onCreateView by goob's own dates. After that, only the date
     * picker writes them, and they are what the order check compares.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    boolean isStartDateSelected = true, isDueDateSelected = true;
    /**
     * Dates in the API format, sent by editObjective. They come from goob's dates in onCreateView,
     * or from the picker's string as it is, and stay null if formatting goob's date throws.
     */
    String dueDateToBeSent = null, startDateToBeSent = null;
    private AddTagColorSelectionAdapter addTagColorSelectionAdapter;
    /**
     * Index into stagesIconsAdapter.getStageIcons(). It starts at 0, onItemClicked moves it, and
     * both OnColorUpdate and EditObjectiveWebApi read the entry at this index.
     */
    private int stagePosition=0;
    /**
     * The weight that is sent. It is written only by the spinner listener, as the selected
     * position, and position 0 leaves it unchanged.
     */
    int objectiveWeightValue;


    /**
     * Opens UserSelectionFragment with isOwnerUpdate true and fragmentType "EditObjective",
     * replacing the container. Because the transaction is added to the back stack, going back
     * returns to this form. The isAdded check keeps getActivity from being used while the fragment
     * is detached.
     */
    View.OnClickListener selectOwnerListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle args = new Bundle();
                args.putBoolean("isOwnerUpdate", true);
                args.putString("fragmentType", "EditObjective");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    };

    public EditObjectiveFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a bare fragment. The caller must set arguments holding a parcelable "Objective",
     * plus "headerTitle" and "objectiveLabel", because onCreateView reads goob from them straight
     * away.
     */
    public static EditObjectiveFragment newInstance() {

        return new EditObjectiveFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // goob is dereferenced on the next lines, so an argument bundle without "Objective" stops
        // creation here.
        argsReceived = getArguments();
        goob =  argsReceived.getParcelable("Objective");
        headerTitle = argsReceived.getString("headerTitle");
        ownerid = goob.getOwnerId();
        objectiveLabel = argsReceived.getString("objectiveLabel");
        // Runs before inflation because it reads only goob's allowed actions. The flags it sets
        // are applied to the switch once that view exists, near the end of this method.
        CheckAllowedActions();

        View view = inflater.inflate(R.layout.fragment_edit_objective, container, false);
        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandable_layout);
        objectiveStartDate = (TextView) view.findViewById(R.id.objective_creation_date);
        objectiveDueDate = (TextView) view.findViewById(R.id.objective_due_date);
        drawerToggleImage = (ImageView) view.findViewById(R.id.iv_drawer_arrow);
        timeToLive = (CustomTextView) view.findViewById(R.id.tv_time_to_live);
        logoLable = (CustomTextView) view.findViewById(R.id.tv_logo_lable);
        stageIconsRecycleView = (RecyclerView) view.findViewById(R.id.rc_stage_icons);
        showInPlanning = (SwitchCompat) view.findViewById(R.id.check_stage_show_in_planning);
        daysPicker = (NumberPicker) view.findViewById(R.id.np_days_picker);
        hoursPicker = (NumberPicker) view.findViewById(R.id.np_hours_picker);
        timeToLiveLayout = (LinearLayout) view.findViewById(R.id.linear_time_to_live_layout);
        showTimeToLiveLayout = (LinearLayout) view.findViewById(R.id.linear_show_time_to_live);
        addTagColorSelectionRecyclerView = (RecyclerView) view.findViewById(R.id.add_tag_color_selection_recycler_view);
        // Horizontal row for the colour palette that setupColorRecycleView fills below.
        LinearLayoutManager colorLinearLayoutManager = new LinearLayoutManager(addTagColorSelectionRecyclerView.getContext(), LinearLayout.HORIZONTAL, false);
        addTagColorSelectionRecyclerView.setLayoutManager(colorLinearLayoutManager);
        addTagColorSelectionRecyclerView.setVisibility(View.VISIBLE);


        // Shows or hides the day and hour pickers each time the summary row is tapped.
        showTimeToLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeToLiveLayout.getVisibility() == View.VISIBLE) {
                    timeToLiveLayout.setVisibility(View.GONE);
                } else {
                    timeToLiveLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Label i goes into the plural only above 1: 0 gives "0 hour", 1 gives "1 hour", 2 gives
        // "2 hours".
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.format("%d %s", i, i > 1 ? "hours" : "hour");
        }

        // The range 0..23 matches the 24 labels, so each value shows its own label.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setDisplayedValues(hours);

        // 1000 labels for the range 0..999, using the day and days string resources with the same
        // above-1 plural rule as the hours.
        String[] days = new String[1000];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.format("%d %s", i, i > 1 ? getString(R.string.days) : getString(R.string.day));
        }

        // Keeps selectedHours in step with the picker and rewrites the summary.
        // EditObjectiveWebApi sends selectedHours, not the picker's value.
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedHours = newVal;
                prepareTimeToLiveText();
            }
        });

        daysPicker.setMinValue(0);
        daysPicker.setMaxValue(999);
        daysPicker.setDisplayedValues(days);


        // Keeps selectedDays in step with the picker. A null day count in goob starts the field at
        // 0, as set below.
        daysPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDays = newVal;
                prepareTimeToLiveText();
            }
        });

        // Setting a picker value from code does not fire its change listener, so the summary is
        // built explicitly. For example, 2 days and 1 hour show "2 days  1 hour".
        if (goob !=null) {
            showInPlanning.setChecked(goob.isGoobShowInPlanning());
            selectedDays = goob.getGoobDays() !=null ? goob.getGoobDays() : 0;
            selectedHours = goob.getGoobHours() !=null ? goob.getGoobHours() : 0;
            daysPicker.setValue(selectedDays);
            hoursPicker.setValue(selectedHours);
            prepareTimeToLiveText();
        }

        // Two-row horizontal grid for the stage icons.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayout.HORIZONTAL, false);
        stagesIconsAdapter = new StagesIconsAdapter(this);
        stageIconsRecycleView.setLayoutManager(gridLayoutManager);
        stageIconsRecycleView.setAdapter(stagesIconsAdapter);


        // Must come after stagesIconsAdapter is created, because the palette setup colours and
        // selects entries in that adapter.
        setupColorRecycleView(addTagColorSelectionRecyclerView);

        // The form opens expanded, so the arrow shows the collapse icon.
        isExpanded = true;
        if (isExpanded) {
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
        } else {
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
        }
        // Toggles the expandable section and its arrow. On expand, the icon adapter is attached
        // again and refreshed 500 ms later.
        drawerToggleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    isExpanded = false;
                    expandableLayout.collapse();
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
                } else {
                    isExpanded = true;
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stageIconsRecycleView.setAdapter(stagesIconsAdapter);
                            stagesIconsAdapter.notifyDataSetChanged();
                        }
                    }, 500);

                }
            }
        });


        // Swaps the field defaults for goob's dates. The calendars get default values here, and
        // the try blocks below overwrite them with goob's dates when those format.
        dueDate = goob.getObjectiveDueDate();
        startDate = goob.getObjectiveStartDate();
        startDatesCalendar = CalendarUtil.getInstance().getUntillDefaultDate();
        dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
        // Each label opens the picker on its own current date, and the boolean tells the listener
        // which field to write.
        objectiveDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dueDate, true,  FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        objectiveStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(startDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        // Builds the label from the "due" string and the formatted date. Characters 0..2 are
        // coloured black and index 5 onward take the second colour. If anything throws, for
        // example a null due date, the label and dueDateToBeSent are left unset.
        try {
            SpannableString ss1 =  new SpannableString(String.format("%s%s", parentActivity.getString(R.string.due), FormatsUtil.getInstance().getTextViewFormatDate().format(goob.getObjectiveDueDate())));
            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            objectiveDueDate.setText(ss1);
            System.out.println("Due Date" + ss1);
            dueDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(goob.getObjectiveDueDate());
            dueDatesCalendar.setTime(goob.getObjectiveDueDate());
        } catch(Exception e){

        }
        // Builds the start label the same way: characters 0..4 are black and index 6 onward take
        // the second colour.
        try {
            SpannableString ss1 =  new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), FormatsUtil.getInstance().getTextViewFormatDate().format(goob.getObjectiveStartDate())));
            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            objectiveStartDate.setText(ss1);
            System.out.println("Start Date" + ss1);
            startDateToBeSent = FormatsUtil.getInstance().getApiFormatDate().format(goob.getObjectiveStartDate());
            startDatesCalendar.setTime(goob.getObjectiveStartDate());
        } catch (Exception e){

        }
        // Shows the header in upper case, or clears it when no headerTitle was passed.
        if (headerTitle != null) {
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
        } else {
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(null);
        }

        // Hides any progress dialog that is still showing and forces the keyboard closed when the
        // form opens.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }
        objectiveStatus = (SwitchCompat) view.findViewById(R.id.objective_status_value);
        // Debounces touches to one per 1000 ms: a touch at 5000 ms is handled, and one at 5600 ms
        // returns before mLastClickTime is updated. When the switch is not clickable, a
        // not-authorised dialog is shown. Returning false lets the switch process the touch
        // normally.
        objectiveStatus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!objectiveStatus.isClickable()) {
                    // get Action Not Authorized Dialog
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                return false;
            }
        });

        // Prefers the full name, then "first last" when both parts exist. Otherwise the text from
        // the layout stays.
        ownerTextView=(CustomTextView)view.findViewById(R.id.owner_name);
        if(goob.getUser()!=null) {
            if (goob.getUser().getUserFullName() != null)
                ownerTextView.setText(goob.getUser().getUserFullName());
            else if (goob.getUser().getUserFirstName() != null && goob.getUser().getUserLastName()!=null)
                ownerTextView.setText(String.format("%s %s", goob.getUser().getUserFirstName(),goob.getUser().getUserLastName()));

        }
        ownerTextView.setOnClickListener(selectOwnerListener);

        // Keeps the switch text in step with its state. The text, not the checked state, is what
        // editObjective compares and reads when a save happens.
        objectiveStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    objectiveStatus.setText(R.string.active);
                } else {
                    objectiveStatus.setText(R.string.inactive);
                }

                objectiveStatus.setChecked(isChecked);
            }
        });

        // Status 1 loads as active, and any other value loads as inactive.
        if (goob.getGOOBStatus() == 1) {
            objectiveStatus.setText(R.string.active);
            objectiveStatus.setChecked(true);
        } else {
            objectiveStatus.setText(R.string.inactive);
            objectiveStatus.setChecked(false);
        }
        // Taken after the status is loaded, so only a change the user makes alters the text
        // compared at save time.
        initialStatus = objectiveStatus.getText().toString();
        objectiveTitle = (CustomEditText) view.findViewById(R.id.objective_title);
        objectiveTitle.setText(goob.getGOOBName());
        objectiveTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty title dims the tick silently, while a whitespace-only title also shows
                // a snackbar. The tick returns to full only when the title is valid, a weight
                // is selected and the dates are in order.
                if (s.length() != 0) {
                    if (objectiveTitle.getText().toString().trim().length() <= 0) {
                        snackbar = Snackbar
                                .make(getView(), objectiveLabel + getString(R.string.title_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        isTitleEntered = false;
                    } else {
                        isTitleEntered = true;
                        if (isWeightSelected && isStartDateBeforeDueDate)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                    }

                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    isTitleEntered = false;
                }

            }
        });

        // Position and weight are the same number here: a stored weight of 3 selects position 3,
        // and picking position 3 stores 3. A stored weight of 0 selects position 1.
        objectiveWeight = (Spinner) view.findViewById(R.id.objective_weight);
        setupSpinner();
        if(goob.getGOOBWeight() == 0) {
            objectiveWeight.setSelection(1);
        }else{
            objectiveWeight.setSelection(goob.getGOOBWeight());
        }
        objectiveDescription = (CustomEditText) view.findViewById(R.id.objective_description);
        objectiveDescription.setText(goob.getGOOBDescription());
        // Moves the cursor to the end of the description when it gains focus. The move is posted
        // with a 1 ms delay so it runs after the current focus event is handled.
        objectiveDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            objectiveDescription.setSelection(objectiveDescription.length());
                        }
                    }, 1);

            }
        });
        objectiveDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typing in the description can only restore the tick and never dims it, and it
                // needs title, weight and dates to be valid.
                if (isTitleEntered) {
                    if (isWeightSelected && isStartDateBeforeDueDate)
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                }


            }
        });

        // Runs last because the status switch must already exist before its clickability is
        // decided.
        AddToolBar();
        UpdateUIActionsBasedOnAllowedActions();
        return view;

    }

    /**
     * Builds the fixed eight-colour palette, with the first entry checked by default. When goob
     * has a colour, the entry matching it case-insensitively becomes the only checked one; with no
     * match, none stays checked. goob's colour, when set, is applied to the icons either way.
     */
    private void setupColorRecycleView(RecyclerView addTagColorSelectionRecyclerView) {
        ArrayList<ColorSelectionModel> colorCodes = new ArrayList<>();
        ColorSelectionModel model1 = new ColorSelectionModel(true, "#9FA8DA");
        ColorSelectionModel model2 = new ColorSelectionModel(false, "#70B2E2");
        ColorSelectionModel model3 = new ColorSelectionModel(false, "#4DB6AC");
        ColorSelectionModel model4 = new ColorSelectionModel(false, "#81C784");
        ColorSelectionModel model5 = new ColorSelectionModel(false, "#FFB74D");
        ColorSelectionModel model6 = new ColorSelectionModel(false, "#FF8A65");
        ColorSelectionModel model7 = new ColorSelectionModel(false, "#FF7043");
        ColorSelectionModel model8 = new ColorSelectionModel(false, "#E53935");
        colorCodes.add(model1);
        colorCodes.add(model2);
        colorCodes.add(model3);
        colorCodes.add(model4);
        colorCodes.add(model5);
        colorCodes.add(model6);
        colorCodes.add(model7);
        colorCodes.add(model8);

        // When goob has a colour, the loop also clears the default check on the first entry unless
        // that entry matches.
        if(goob.getGoobColor()!=null){
            for(int i=0; i<colorCodes.size(); i++){
                if(colorCodes.get(i).getColorCode().equalsIgnoreCase( goob.getGoobColor())){
                    colorCodes.get(i).setChecked(true);
                }
                else
                    colorCodes.get(i).setChecked(false);
            }
        }

        // Unchecking is enabled on the palette adapter.
        addTagColorSelectionAdapter = new AddTagColorSelectionAdapter(colorCodes, this);
        addTagColorSelectionAdapter.setUncheckEnabled(true);
        // The stage icon at stagePosition, which is 0 here, and the icon selected below start with
        // goob's colour, so a save without a colour pick keeps it; a feature with no colour starts
        // with the first palette colour. The adapter's icon list must not be empty.
        stagesIconsAdapter.setColor(goob.getGoobColor());
        stagesIconsAdapter.getStageIcons().get(stagePosition).setStageBackground(goob.getGoobColor() != null ? goob.getGoobColor() : colorCodes.get(0).getColorCode());

        // Two stored icon names are replaced by other icon names before the selected icon is
        // looked up by name.
        if(goob.getGoobIcon()!=null) {
            if(goob.getGoobIcon().equalsIgnoreCase(("ic_card_state_ready")))
                goob.setGoobIcon("ic_logo13");
            else if(goob.getGoobIcon().equalsIgnoreCase(("ic_card_state_review"))) {
                goob.setGoobIcon("ic_logo12");
            }
        }
            stagesIconsAdapter.setSelectedIconId(ResourcesUtil.getImageIdByName(goob.getGoobIcon()));

        addTagColorSelectionRecyclerView.setAdapter(addTagColorSelectionAdapter);

    }

    /**
     * Runs from onCreateView before any view is inflated, so it may read only goob. Any allowed
     * action with ID 4 or 5 sets both flags, so canDeactivateObjective and
     * canReactivateObjective always hold the same value.
     */
    private void CheckAllowedActions() {
        // Actions 5 and 4 allow the status switch to be used
        for (AllowedAction allowedAction : goob.getAllowedActions()) {
            if (allowedAction.getActionID() == 5 || allowedAction.getActionID()  == 4) {
                canDeactivateObjective = true;
                canReactivateObjective = true;
            }
        }
    }

    /**
     * The switch is clickable only when the allowed action fits the current status. For example,
     * status 0 with the reactivate flag is clickable, while status 2 is never clickable whatever
     * the flags hold. The touch listener reads this clickability.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {

        if ((canReactivateObjective && goob.getGOOBStatus() == 0) || (canDeactivateObjective && goob.getGOOBStatus() == 1))
            objectiveStatus.setClickable(true);
        else
            objectiveStatus.setClickable(false);
    }

    /**
     * Builds the summary with two spaces between the parts. For example, 1 day and 0 hours gives
     * "1 day  0 hour".
     */
    private void prepareTimeToLiveText() {
        timeToLive.setText(String.format("%d %s  %d %s", selectedDays, selectedDays > 1 ? "days" : "day", selectedHours, selectedHours > 1 ? "hours" : "hour"));
    }
    /**
     * Uses parentActivity, so it needs onAttach to have run. The adapter lists the ten values that
     * createWeightValues builds.
     */
    private void setupSpinner() {
        ArrayList<Weight> listWeights = createWeightValues();

        ObjectiveWeightAdapter weightAdapter = new ObjectiveWeightAdapter(parentActivity, R.layout.objective_weight_drop_down_row,R.layout.objective_weight_selected_row, listWeights);
        CustomSpinner customSpinner = new CustomSpinner(weightAdapter, R.layout.spinner_default_row_weight, parentActivity);
        objectiveWeight.setAdapter(customSpinner);

        // Hides the keyboard using the window token of the currently focused view. Returning false
        // lets the spinner open as usual.
        objectiveWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        objectiveWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the previous weight and its validity are kept.
                if (position == 0) {
                } else {
                    objectiveWeightValue = position;
                    isWeightSelected = true;
                    if (isTitleEntered && isStartDateBeforeDueDate)
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Parses ten weights from string resources. Integer.parseInt throws NumberFormatException if
     * any of those strings is not an integer.
     */
    private ArrayList<Weight> createWeightValues() {
        ArrayList<Weight> listWeights = new ArrayList<>();
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._1))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._2))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._3))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._4))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._5))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._6))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._7))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._8))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._9))));
        listWeights.add(new Weight(Integer.parseInt(getString(R.string._10))));


        return listWeights;
    }

    /**
     * Attached to the toolbar tick by AddToolBar.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editObjective();
        }
    };


    /**
     * Takes over the host toolbar: it sets the title "Edit <label>" and shows the tick at full
     * alpha. Because the alpha starts at 1, the form starts valid. The close icon pops the back
     * stack only when it has entries, and then closes the keyboard and clears the tick image.
     * Nothing happens while the fragment is detached.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit) + " " + objectiveLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    }
                }
            });
        }
    }

    private void editObjective() {
        // This is an exact float comparison. Any check that dimmed the tick to 0.8 blocks the save
        // and shows the fill-all-data dialog instead.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
            if (NetworkReceiver.getInstance().isOnline()) {
                // Copies the form into goob. Colour, icon, days, hours, planning flag and owner
                // are added later inside EditObjectiveWebApi, because goob is passed to it.
                goob.setGOOBName(objectiveTitle.getText().toString());
                goob.setGOOBDescription(objectiveDescription.getText().toString());
                goob.setGOOBWeight(objectiveWeightValue);
                goob.setGOOBStartDate(startDateToBeSent);
                goob.setGOOBDueDate(dueDateToBeSent);
                // The edit is always sent as action 2 with the full objective and isGoBack false.
                // Its response therefore never hides the dialog or leaves the screen, and this
                // method does that itself below; a failure is only told.
                EditObjectiveWebApi(goob.getGOOBId(), 2, goob,false);
                // An unchanged status pops the screen straight after the edit call is enqueued,
                // without waiting for its response.
                if (initialStatus.equals(objectiveStatus.getText().toString())) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    isObjectiveEdited = true;

                } else {
                    // A changed status first updates goob's status and then sends action 5 for
                    // active or action 4 for inactive, with no objective body. This happens 3000
                    // ms after the edit call was sent. getString throws once the fragment is
                    // detached, and the catch keeps that from escaping the delayed run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (objectiveStatus.getText().equals(getString(R.string.active))) {
                                    goob.setGOOBStatus(1);
                                    EditObjectiveWebApi(goob.getGOOBId(), 5, null,true);
                                } else if (objectiveStatus.getText().equals(getString(R.string.inactive))) {
                                    goob.setGOOBStatus(0);
                                    EditObjectiveWebApi(goob.getGOOBId(), 4, null,true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 3000);
                }

            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }


        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }

    }

    // Sends the objective edit or status action to the API
    public void EditObjectiveWebApi(int objectiveID, int objectiveAction,GOOB goob,final boolean isGoBack) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        DoActionGOOBModel doActionGOOBModel = new DoActionGOOBModel();
        doActionGOOBModel.setObjectiveId(objectiveID);
        doActionGOOBModel.setObjectiveAction(objectiveAction);
        if (goob != null){
            // Sends the selected icon's background without its '#', so "#81C784" goes as "81C784".
            // The icon goes as its drawable resource entry name.
            goob.setGoobColor(stagesIconsAdapter.getStageIcons().get(stagePosition).getStageBackground().replace("#",""));
            goob.setGoobIcon(this.getResources().getResourceEntryName(stagesIconsAdapter.getStageIcons().get(stagePosition).getIcon()));
            goob.setGoobDays(selectedDays);
            goob.setGoobHours(selectedHours);
            goob.setGoobShowInPlanning(showInPlanning.isChecked());
            goob.setOwnerId(ownerid);
            if(ownerName!=null && goob.getUser()!=null)
                goob.getUser().setUserFullName(ownerName);
            doActionGOOBModel.setobjective(goob);
        }
        Call<ResponseBody> objectiveOutputsCall = RestClient.getClient().editObjective(parentActivity.getIntent().getExtras().getString("accessToken"), doActionGOOBModel);

        objectiveOutputsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful response records an "Edit Objective" tracking event. Only status
                // calls, where isGoBack is true, then leave the screen and mark the objective as
                // edited.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Objective", null);

                    }
                    if(isGoBack) {
                        if (parentActivity != null) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            isObjectiveEdited = true;
                        }
                    }

                } else {
                    if (isGoBack) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    // Told through the application, as an unchanged status has left the screen
                    // already.
                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isGoBack) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
                // Told through the application, as an unchanged status has left the screen
                // already.
                CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
            }
        });
    }

    /**
     * The androidx onAttach(Context) calls this overload when the host is an Activity, and this is
     * where parentActivity gets set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Clearing parentActivity makes the parentActivity != null checks in AddToolBar and the
     * response handler skip their work after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.parentActivity = null;
    }

    /**
     * Hides the progress dialog so it does not outlive the form's view.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        super.onDestroyView();
    }

    /**
     * Opens a date picker for one of the two dates. A date that cannot be turned into a Calendar
     * opens the picker on today. The listener stores the picked date, redraws its label, and
     * checks the order of the two dates.
     */
    public void showDatePicker(Date date, boolean isDueDate, SimpleDateFormat apiFormatDate, SimpleDateFormat textViewFormatDate) {
        Calendar c = DateToCalendar(date);
        if (c == null) {
            // If c is null then it will take the current date
            c = Calendar.getInstance();
        }

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String expiryDate) {
                try {
                    // The picker gives the date as an API-format string. A parse failure keeps the
                    // previous Date, but the string is still stored below for sending.
                    if (isDueDate)
                        dueDate = apiFormatDate.parse(expiryDate);
                    else
                        startDate = apiFormatDate.parse(expiryDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isDueDate) {
                    dueDateToBeSent = expiryDate;
                    try {
                        SpannableString ss1 =  new SpannableString(String.format("%s%s", parentActivity.getString(R.string.due), textViewFormatDate.format(dueDate)));
                        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        objectiveDueDate.setText(ss1);
                    } catch (Exception e) {

                    }
                } else {
                    startDateToBeSent = expiryDate;
                    try {
                        SpannableString ss1 =  new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), textViewFormatDate.format(startDate)));
                        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        objectiveStartDate.setText(ss1);
                    } catch (Exception e) {

                    }
                }

                // Equal dates pass because before is strict. With start on day 10, a due date on
                // day 9 is invalid and a due date on day 10 is valid. An invalid pair dims the
                // tick, turns the whole start label red and shakes it for 500 ms.
                if (startDate != null && dueDate != null) {
                    if (dueDate.before(startDate)) {
                        // Dims the tick only when it is at full alpha, so a tick that is already
                        // dimmed is left alone.
                        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        isStartDateBeforeDueDate = false;
                        SpannableString ss1 =  new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), textViewFormatDate.format(startDate)));
                        ss1.setSpan(new ForegroundColorSpan(Color.RED), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        objectiveStartDate.setText(ss1);
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(objectiveStartDate);

                    } else {
                        // Restoring the tick here checks only the title, not the weight.
                        if (isTitleEntered)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        // After an earlier invalid pick, the dates count as valid again and the
                        // start label is redrawn in its normal colours, clearing the red.
                        if(!isStartDateBeforeDueDate){
                            isStartDateBeforeDueDate = true;
                            SpannableString ss1 =  new SpannableString(String.format("%s%s", parentActivity.getString(R.string.started), textViewFormatDate.format(startDate)));
                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            objectiveStartDate.setText(ss1);
                        }
                        // Start Date==Due Date allowed
                    }

                }

            }
        };

        if (c != null) {
            // The later setThemeDark(false) is the one in effect. The dialog is dismissed if the
            // activity pauses, and it is shown through the activity's framework fragment manager
            // under the tag "Datepickerdialog".
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog
                    .setAccentColor(Color.parseColor("#3E9186"));
            datePickerDialog.show(parentActivity.getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * A null date makes setTime throw, and the catch turns that into null, which showDatePicker
     * replaces with today.
     */
    public Calendar DateToCalendar(Date date) {
        Calendar c;
        try {
            c = Calendar.getInstance();
            c.setTime(date);

        } catch (Exception e) {
            return null;
        }
        return c;
    }

    @Override
    public void OnColorUpdate(boolean isSelected, ColorSelectionModel categoryModel) {
        // Applies the picked colour to the adapter and to the current icon's background whatever
        // isSelected holds. That background is the colour EditObjectiveWebApi sends.
        String selectedColor = categoryModel.getColorCode();
        stagesIconsAdapter.setColor(selectedColor);
        stagesIconsAdapter.getStageIcons().get(stagePosition).setStageBackground(selectedColor);
        stagesIconsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(ArrayList<StagesIconsAdapter.StageIcon> stageIcons, int pos) {
        // Only moves the selection. The colour later sent is whatever background the newly
        // selected entry already holds.
        stagePosition = pos;
        stagesIconsAdapter.notifyDataSetChanged();
    }


}
