/*
 * Builds and submits a form that creates an objective for either a beneficiary or a team, picked
 * by whichever id in the fragment arguments is nonzero, with the beneficiary id checked first. The
 * alpha of the host toolbar's right-hand tick image doubles as the form's ready flag: 1.0 means
 * ready and 0.8 means not. The title, weight and date listeners update the flags isTitleEntered,
 * isWeightEntered and isStartDateBeforeDueDate and raise or lower that alpha. A tap on the tick
 * reaches addNewObjective, which submits only when the alpha is exactly 1.0 and the device is
 * online, then enqueues one of two create calls. Team objectives also send dates, the selected
 * stage icon and its colour, a time-to-live in days and hours, and a planning flag. The lifecycle
 * callbacks cancel any pending call.
 */
package activites;

import adapters.AddTagColorSelectionAdapter;
import adapters.ObjectiveWeightAdapter;
import adapters.project.StagesIconsAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.ColorSelectionModel;
import pojo.Weight;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;
import uicomponents.ExpandableLayout;

import utils.APIHelper;
import utils.CalendarUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Implements two selection callbacks: an icon click chooses which stage icon is current, and a
 * colour pick recolours that current icon; both write into the same StagesIconsAdapter list.
 */
public class AddObjectiveFragment extends Fragment implements StagesIconsAdapter.IconClickedListener, AddTagColorSelectionAdapter.OnColorSelectCallback {
    /**
     * Static, so it outlives the fragment; reset to false each time the view is created and set to
     * true only in a successful create response.
     */
    public static Boolean isObjectiveAdded = false;
    /**
     * Both pending calls are kept in fields so that onDetach, onDestroyView and onDestroy can
     * cancel whichever one is in flight.
     */
    Call<ResponseBody> addNewTeamObjectiveCall = null;
    Call<ResponseBody> addNewBeneficiaryObjectiveCall = null;
    /**
     * Fragment arguments; onCreateView and addNewObjective call getInt on them without a null
     * check, so the fragment must be given arguments before it is shown.
     */
    Bundle argsReceived;
    /**
     * Readiness flags; the tick is raised to 1.0 only when both are true and
     * isStartDateBeforeDueDate holds.
     */
    boolean isTitleEntered = false, isWeightEntered = false;
    CustomEditText objectiveTitle, objectiveDescription;
    CustomTextView HeaderTitle;
    public CustomTextView timeToLive;
    String headerTitle, beneficiaryName, beneficiaryOwnerName;
    int teamOwnerId;
    int beneficiaryOwnerId;
    /**
     * Holds the spinner position, not a Weight read back from the adapter; it is updated only for
     * positions other than 0, and both create calls send it as the weight.
     */
    int objectiveWeightValue;
    int teamId,beneficiaryId;
    String teamName,teamOwnerName;
    Spinner objectiveWeight;
    /**
     * Both labels come from the arguments; objectiveLabelValue becomes the toolbar title and
     * prefixes the whitespace toast, and both are forwarded to AllObjectivesFragment for teams.
     */
    public String objectivesLabelValue;
    public String objectiveLabelValue;
    ExpandableLayout expandableLayout;
    ImageView drawerToggleImage;
    boolean isExpanded = false;
    public CustomTextView OwnerName;
    /**
     * Start as the team or beneficiary owner from the arguments and are sent as the owner in both
     * create calls; they are public, so code outside this class can set them.
     */
    public int ownerid = 0;
    public String ownerName = null;
    /**
     * Raw date strings in the API format from the picker; they stay null until a date is picked
     * and are passed to the team call as they are.
     */
    String dueDateSet=null,startDateSet=null;
    /**
     * The Date fields start null, and the order check runs only once both are set; the Calendars
     * seed each picker's initial day and move to the last picked date.
     */
    Date dueDate,startDate;
    Calendar dueDatesCalendar,startDatesCalendar;
    TextView objectiveStartDate,objectiveDueDate;
    View startDateSeparator,dueDateSeparator;
    RecyclerView stageIconsRecycleView;
    StagesIconsAdapter stagesIconsAdapter;
    /**
     * Index into the adapter's stage icon list; the colour picker and the team call both read the
     * icon at this index, so it must stay within that list.
     */
    private int stagePosition = 0;
    NumberPicker daysPicker,hoursPicker;
    /**
     * Start at the pickers' maxima, 999 days and 23 hours, which is what the team call sends if
     * the pickers are never touched.
     */
    private int selectedDays,selectedHours;
    private SwitchCompat showInPlanning;
    private LinearLayout timeToLiveLayout,showTimeToLiveLayout;
    /**
     * Starts true so that a form with no dates, or only one date, is not blocked by the date-order
     * rule.
     */
    boolean isStartDateBeforeDueDate = true;
    /**
     * Replaces the shared container with UserSelectionFragment and adds it to the back stack, so
     * going back returns to this form; the arguments mark the request as an owner update coming
     * from AddObjective.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isAdded()) {
                Bundle RankingArgs = new Bundle();
                RankingArgs.putBoolean("isOwnerUpdate", true);
                RankingArgs.putString("fragmentType", "AddObjective");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(RankingArgs);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    };
    /**
     * Handler for the toolbar tick; addNewObjective decides from the tick's alpha whether the form
     * is ready to submit.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                addNewObjective();
            }
        }
    };
    private AddTagColorSelectionAdapter addTagColorSelectionAdapter;
    RecyclerView addTagColorSelectionRecyclerView;

    /**
     * Empty public constructor; the fragment reads its inputs from getArguments in onCreateView.
     */
    public AddObjectiveFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up first, because the setup steps below and the watchers use these
        // fields.
        View view = inflater.inflate(R.layout.fragment_add_new_objective, container, false);
        HeaderTitle = view.findViewById(R.id.header_title);
        timeToLive = view.findViewById(R.id.tv_time_to_live);
        expandableLayout = view.findViewById(R.id.expandable_layout);
        objectiveStartDate = view.findViewById(R.id.objective_creation_date);
        objectiveDueDate = view.findViewById(R.id.objective_due_date);
        drawerToggleImage = view.findViewById(R.id.iv_drawer_arrow);
        startDateSeparator = view.findViewById(R.id.view_startDate_separator);
        dueDateSeparator = view.findViewById(R.id.view_endDate_separator);
        stageIconsRecycleView = view.findViewById(R.id.rc_stage_icons);
        showInPlanning = view.findViewById(R.id.check_stage_show_in_planning);
        daysPicker = view.findViewById(R.id.np_days_picker);
        hoursPicker = view.findViewById(R.id.np_hours_picker);
        timeToLiveLayout = view.findViewById(R.id.linear_time_to_live_layout);
        showTimeToLiveLayout = view.findViewById(R.id.linear_show_time_to_live);
        // Tapping the summary row shows or hides the day and hour pickers; the chosen values are
        // kept either way.
        showTimeToLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timeToLiveLayout.getVisibility() == View.VISIBLE){
                    timeToLiveLayout.setVisibility(View.GONE);
                }else
                    timeToLiveLayout.setVisibility(View.VISIBLE);


            }
        });
        // Hour labels run from "0 hour" to "23 hour" at the index equal to the picker value, so
        // setDisplayedValues needs exactly 24 entries for the range 0 to 23.
        String[] hoursValues = new String[24];
        for(int i=0;i<24; i++){
            hoursValues[i] = String.format("%d %s",i, "hour");
        }
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(23);
        hoursPicker.setDisplayedValues(hoursValues);
        selectedHours = 23;
        // Day labels for 0 to 999; the array length of 1000 must match the picker range set below,
        // or setDisplayedValues will not line up with it.
        String[] values = new String[1000];
        for(int i=0;i<1000; i++){
            values[i] = String.format("%d %s",i, getString(R.string.days));
        }
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                selectedHours = i1;
                prepareTimeToLiveText();
            }
        });
        // The days range and default are set before the first prepareTimeToLiveText call, so the
        // summary starts as "999 days  23 hours".
        daysPicker.setMinValue(0);
        daysPicker.setMaxValue(999);
        daysPicker.setValue(999);
        daysPicker.setDisplayedValues(values);
        selectedDays = 999;
        prepareTimeToLiveText();
        daysPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                selectedDays = i1;
                prepareTimeToLiveText();
            }
        });
        // With horizontal orientation the span count of 2 gives two rows of icons that scroll
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2,LinearLayoutManager.HORIZONTAL,false);
        // The adapter must exist before setupColorRecycleView runs further down, because that
        // method writes the first colour into the icon at stagePosition.
        stagesIconsAdapter = new StagesIconsAdapter(this);
        stageIconsRecycleView.setLayoutManager(gridLayoutManager);
        stageIconsRecycleView.setAdapter(stagesIconsAdapter);
        // The section starts expanded, so the toggle shows the collapse icon.
        isExpanded = true;
        if (isExpanded) {
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
        } else {
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
        }
        // Default dates from CalendarUtil seed the pickers; the Date fields stay null until the
        // user picks, so defaults alone never trigger the order check.
        dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
        startDatesCalendar = CalendarUtil.getInstance().getUntillDefaultDate();
        // Each tap flips the expandable section and its icon. On expand, the icon adapter is
        // attached again and refreshed 500 ms later, after the expand call has run.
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
                    },500);


                }
            }
        });
        // Each date row opens the picker with the API format, used to parse the picked string, and
        // the text format, used for display.
        objectiveStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(objectiveStartDate,false, FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());

            }
        });
        objectiveDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(objectiveDueDate, true, FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());

            }
        });



        // Clears the static success flag for this new form, so a value left over from an earlier
        // submission does not carry over.
        isObjectiveAdded = false;
        argsReceived = getArguments();
        addTagColorSelectionRecyclerView = view.findViewById(R.id.add_tag_color_selection_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(addTagColorSelectionRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        addTagColorSelectionRecyclerView.setLayoutManager(layoutManager);
        addTagColorSelectionRecyclerView.setVisibility(View.VISIBLE);
        // Fills the colour row and paints the current stage icon with the first colour, which is
        // marked selected.
        setupColorRecycleView(addTagColorSelectionRecyclerView);
        // Hides any progress dialog the host may still show from the previous screen.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // Beneficiary arguments win when both ids are present. The date rows are hidden for
        // beneficiaries because the beneficiary create call sends no dates.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            headerTitle = beneficiaryName;
            ownerid = beneficiaryOwnerId;
            ownerName = beneficiaryOwnerName;

            objectiveLabelValue = argsReceived.getString("objectiveLabel");
            objectivesLabelValue = argsReceived.getString("objectivesLabel");
            startDateSeparator.setVisibility(View.GONE);
            dueDateSeparator.setVisibility(View.GONE);
            objectiveStartDate.setVisibility(View.GONE);
            objectiveDueDate.setVisibility(View.GONE);


        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            headerTitle = teamName;
            ownerid = teamOwnerId;
            ownerName = teamOwnerName;
            objectiveLabelValue = argsReceived.getString("objectiveLabel");
            objectivesLabelValue = argsReceived.getString("objectivesLabel");
        }


        if (headerTitle != null) {
            HeaderTitle.setText(headerTitle.toUpperCase());
        }
        OwnerName = view.findViewById(R.id.owner_name);
        OwnerName.setText(ownerName);
        // Tapping the owner name opens the user selection screen.
        OwnerName.setOnClickListener(selectOwnerListener);


        objectiveTitle = view.findViewById(R.id.objective_title);
        // Validates the title on every edit and keeps the tick's alpha in step with the readiness
        // flags.
        objectiveTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or whitespace-only title disables the tick. Whitespace-only input also
                // shows a toast. The tick is only raised when a weight has been chosen and the
                // dates are in order as well.
                if (editable.length() != 0) {
                    // Input such as "   " has length 3 but a trimmed length of 0, so it shows the
                    // whitespace toast and lowers the tick to 0.8.
                    if (objectiveTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        if (isWeightEntered && isStartDateBeforeDueDate) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), objectiveLabelValue + getString(R.string.title_cannot_contain_whitespaces_only));

                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        }
                        isTitleEntered = false;
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                    isTitleEntered = false;
                }
            }
        });

        objectiveWeight = (Spinner) view.findViewById(R.id.objective_weight);
        // The spinner is configured only after its view is found, because setupSpinner uses the
        // field directly.
        setupSpinner();


        objectiveDescription = (CustomEditText) view.findViewById(R.id.objective_description);
        // Only afterTextChanged does work; the description is optional and is sent as typed.
        objectiveDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing the description can only raise the tick when title, weight and dates
                // are valid. It never lowers it.
                if (isTitleEntered) {
                    if (isWeightEntered && isStartDateBeforeDueDate) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                    }
                }
            }
        });


        // Runs last, after the labels are read from the arguments, because the toolbar title uses
        // objectiveLabelValue.
        AddToolBar();
        return view;
    }

    /**
     * Example: 999 and 23 give "999 days  23 hours", and 0 and 0 give "0 day  0 hour". The format
     * has two spaces between the parts, and any value above zero takes the plural word.
     */
    private void prepareTimeToLiveText() {
        timeToLive.setText(String.format("%d %s"+" "+" %d %s",
                selectedDays,
                selectedDays > 0?"days":"day",
                selectedHours,
                selectedHours > 0?"hours":"hour"
        ));

    }

    /**
     * Eight fixed colours in order, with only the first marked selected; uncheck is enabled on the
     * adapter. The first colour is also written to the current stage icon so the preview matches
     * the selection before any tap.
     */
    private void setupColorRecycleView(RecyclerView addTagColorSelectionRecyclerView) {
        ArrayList<ColorSelectionModel> colorSelectionModels = new ArrayList<>();
        ColorSelectionModel colorSelectionModel1 = new ColorSelectionModel(true,"#9FA8DA");
        ColorSelectionModel colorSelectionModel2 = new ColorSelectionModel(false,"#70B2E2");
        ColorSelectionModel colorSelectionModel3 = new ColorSelectionModel(false,"#4DB6AC");
        ColorSelectionModel colorSelectionModel4 = new ColorSelectionModel(false,"#81C784");
        ColorSelectionModel colorSelectionModel5 = new ColorSelectionModel(false,"#FFB74D");
        ColorSelectionModel colorSelectionModel6 = new ColorSelectionModel(false,"#FF8A65");
        ColorSelectionModel colorSelectionModel7 = new ColorSelectionModel(false,"#FF7043");
        ColorSelectionModel colorSelectionModel8 = new ColorSelectionModel(false,"#E53935");
        colorSelectionModels.add(colorSelectionModel1);
        colorSelectionModels.add(colorSelectionModel2);
        colorSelectionModels.add(colorSelectionModel3);
        colorSelectionModels.add(colorSelectionModel4);
        colorSelectionModels.add(colorSelectionModel5);
        colorSelectionModels.add(colorSelectionModel6);
        colorSelectionModels.add(colorSelectionModel7);
        colorSelectionModels.add(colorSelectionModel8);
        addTagColorSelectionAdapter = new AddTagColorSelectionAdapter(colorSelectionModels, this);
        addTagColorSelectionAdapter.setUncheckEnabled(true);
        stagesIconsAdapter.getStageIcons().get(stagePosition).setStageBackground(colorSelectionModels.get(0).getColorCode());
        stagesIconsAdapter.notifyDataSetChanged();
        addTagColorSelectionRecyclerView.setAdapter(addTagColorSelectionAdapter);

    }


    /**
     * The adapter is set only while the fragment is attached. Selection starts at position 5, and
     * the touch listener closes the keyboard but returns false, so the spinner still opens.
     */
    private void setupSpinner() {
        List<Weight> weightList = createWeightValues();
        if (isAdded()) {
            ObjectiveWeightAdapter objectiveWeightAdapter = new ObjectiveWeightAdapter(getActivity(), R.layout.objective_weight_drop_down_row, R.layout.objective_weight_selected_row, weightList);
            CustomSpinner customSpinner = new CustomSpinner(objectiveWeightAdapter, R.layout.spinner_default_row_weight, getActivity());
            objectiveWeight.setAdapter(customSpinner);
        }
        objectiveWeight.setSelection(5);
        objectiveWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        objectiveWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Position 0 counts as no weight: it clears isWeightEntered and lowers the tick.
                // Any other position is stored and may raise the tick if the title and dates are
                // valid.
                if (pos != 0) {
                    objectiveWeightValue = pos;
                    isWeightEntered = true;
                    if (isTitleEntered && isStartDateBeforeDueDate) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                        }
                    }
                } else {
                    isWeightEntered = false;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Weights 1 to 10 in ascending order; the list order is the order of the dropdown rows.
     */
    private List<Weight> createWeightValues() {
        List<Weight> weightList = new ArrayList<>();
        weightList.add(new Weight(1));
        weightList.add(new Weight(2));
        weightList.add(new Weight(3));
        weightList.add(new Weight(4));
        weightList.add(new Weight(5));
        weightList.add(new Weight(6));
        weightList.add(new Weight(7));
        weightList.add(new Weight(8));
        weightList.add(new Weight(9));
        weightList.add(new Weight(10));
        return weightList;
    }


    /**
     * Sets up the shared host toolbar for this form. The tick starts at 0.8, so nothing can be
     * submitted until the watchers raise it, and the close icon routes to onBackButtonPressed.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(objectiveLabelValue);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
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
     * Leaves the form only when online and the back stack is not empty; offline it closes the
     * keyboard and shows the network dialog instead. After popping, the toolbar tick is reset to
     * full alpha with no image, so the previous screen does not keep this form's tick.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        } else {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

    }


    /**
     * Compares the float alpha to exactly 1.0, which the listeners only ever set as 1.0f or 0.8f.
     * Below that it shows the fill-all-data dialog instead of submitting.
     */
    private void addNewObjective() {
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // The ids are read again from the arguments with the same beneficiary-first order
                // as onCreateView, so the same branch is taken.
                if (argsReceived.getInt("beneficiaryId") != 0) {
                    beneficiaryId = argsReceived.getInt("beneficiaryId");
                    AddNewBeneficiaryObjectiveWebApi();

                } else if (argsReceived.getInt("teamId") != 0) {
                    teamId = argsReceived.getInt("teamId");
                    AddNewTeamObjectiveWebApi();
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


    /**
     * Sends title, description, beneficiary id, weight position and owner, with the access token
     * taken from the host activity's intent extras. It sends no dates, stage or time-to-live data.
     */
    public void AddNewBeneficiaryObjectiveWebApi() {

        addNewBeneficiaryObjectiveCall = RestClient.getClient().createBeneficaryObjective(getActivity().getIntent().getExtras().getString("accessToken"), objectiveTitle.getText().toString(), objectiveDescription.getText().toString(), beneficiaryId, objectiveWeightValue, ownerid);
        // Enqueued through APIHelper with a retry count of 3; all callbacks check isAdded before
        // touching the activity, because the response can arrive after the fragment is gone.
        APIHelper.enqueueWithRetry(addNewBeneficiaryObjectiveCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                // On success the static flag is set even if the fragment is detached. The event is
                // tracked, the dialog hidden and the form popped.
                if (response.isSuccessful()) {
                    isObjectiveAdded = true;
                    if (isAdded()) {
                        // mix panel event
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Objective", null);

                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // When the create began from the host's floating button, the host flag is
                    // cleared and the objectives list for the same team or beneficiary is opened.
                    if (HomeActivity.isObjectiveAddedFromFAB) {
                        HomeActivity.isObjectiveAddedFromFAB = false;
                        openObjectivesView();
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

    public void AddNewTeamObjectiveWebApi() {

        // The stage icon is sent as the resource entry name of its drawable id, and its colour
        // without the leading "#", so "#4DB6AC" is sent as "4DB6AC". The date strings may be null
        // if no date was picked.
        addNewTeamObjectiveCall = RestClient.getClient().createTeamObjective(getActivity().getIntent().getExtras().getString("accessToken"),
                objectiveTitle.getText().toString(),
                objectiveDescription.getText().toString(),
                teamId,
                objectiveWeightValue,
                ownerid,
                startDateSet,
                dueDateSet,
                this.getResources().getResourceEntryName(stagesIconsAdapter.getStageIcons().get(stagePosition).getIcon()),
                stagesIconsAdapter.getStageIcons().get(stagePosition).getStageBackground().replace("#",""),
                selectedDays,
                selectedHours,
                showInPlanning.isChecked()
        );
        APIHelper.enqueueWithRetry(addNewTeamObjectiveCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                if (response.isSuccessful()) {
                    isObjectiveAdded = true;
                    if (isAdded()) {
                        // mix panel event
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Objective", null);

                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    if (HomeActivity.isObjectiveAddedFromFAB) {
                        HomeActivity.isObjectiveAddedFromFAB = false;
                        openObjectivesView();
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

    /**
     * Rebuilds the list screen's arguments from this form's state. For teams it also forwards both
     * labels, and it always adds "User" as -1. Offline it shows the network dialog instead.
     */
    private void openObjectivesView() {
        if (NetworkReceiver.getInstance().isOnline()) {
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
                bundle.putString("objectiveLabel", objectiveLabelValue);
                bundle.putString("objectivesLabel", objectivesLabelValue);
            }
            bundle.putInt("User", -1);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), bundle);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Cancels whichever create call exists; a call that has already finished is cancelled too,
     * which only applies while it is still pending.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewBeneficiaryObjectiveCall != null) {
            addNewBeneficiaryObjectiveCall.cancel();
        }
        if (addNewTeamObjectiveCall != null) {
            addNewTeamObjectiveCall.cancel();
        }
    }

    /**
     * Also hides the progress dialog, so it does not stay on screen when the view is torn down
     * mid-request.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (addNewBeneficiaryObjectiveCall != null) {
            addNewBeneficiaryObjectiveCall.cancel();
        }
        if (addNewTeamObjectiveCall != null) {
            addNewTeamObjectiveCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewTeamObjectiveCall != null) {
            addNewTeamObjectiveCall.cancel();
        }
        if (addNewBeneficiaryObjectiveCall != null) {
            addNewBeneficiaryObjectiveCall.cancel();
        }
    }



    /**
     * Opens the picker for the start or due date. The listener stores the raw string, parses it
     * into a Date and its Calendar, and re-renders the label. Once both dates exist, it checks
     * their order and raises or lowers the tick.
     */
    public void showDatePicker(final TextView editText, final boolean isDueDate, final SimpleDateFormat toBeSentFormat,final SimpleDateFormat textViewFormat){

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String s) {
                if(isDueDate){
                    dueDateSet = s;
                }else{
                    startDateSet = s;
                }
                // A ParseException is only printed, leaving the previous Date and Calendar in
                // place; the label is still formatted from that Date.
                try {
                    if(isDueDate){
                        dueDate = toBeSentFormat.parse(s);
                        dueDatesCalendar.setTime(dueDate);
                    }else{
                        startDate = toBeSentFormat.parse(s);
                        startDatesCalendar.setTime(startDate);
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(isDueDate){
                    if (isAdded()) {
                        // The span from character 0 to 3 is black and the span from 5 to the end
                        // takes the secondary colour; characters 3 and 4 keep the view's default
                        // colour.
                        SpannableString spannableString =new SpannableString(String.format("%s%s",getActivity().getString(R.string.due),textViewFormat.format(dueDate)));
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),5,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spannableString);
                    }
                }else{
                    if (isAdded()) {
                        // The start label's black span covers characters 0 to 5 and its second
                        // span starts at 6, offsets that differ from the due label's.
                        SpannableString spannableString =new SpannableString(String.format("%s%s",getActivity().getString(R.string.started),textViewFormat.format(startDate)));
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),6,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(spannableString);
                    }
                }

                // Equal dates fail before(), so picking the same day for start and due marks the
                // start in red, lowers the tick and sets isStartDateBeforeDueDate to false.
                if(startDate != null && dueDate != null) {
                    if (startDate.before(dueDate)) {
                        // On a valid order the tick is raised when a title is entered, checked
                        // here without the weight flag.
                        if(isTitleEntered){
                            if(((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1.0f){
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }
                        // After an out-of-order pick, the dates count as valid again and the start
                        // date is repainted in its normal colours, clearing the all-red text.
                        if(!isStartDateBeforeDueDate) {
                            isStartDateBeforeDueDate = true;
                            if (isAdded()) {
                                SpannableString spannableString =new SpannableString(String.format("%s%s",getActivity().getString(R.string.started),textViewFormat.format(startDate)));
                                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),6,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                objectiveStartDate.setText(spannableString);
                            }
                        }
                    } else {
                        // The whole start label is painted red and shaken for 500 ms, and the flag
                        // set here keeps the title and weight listeners from raising the tick
                        // until the order is fixed.
                        if (isAdded()) {
                            if(((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }
                            // start date is not before the due date: mark the start date in red
                            SpannableString spannableString =new SpannableString(String.format("%s%s",getActivity().getString(R.string.started),textViewFormat.format(startDate)));
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            objectiveStartDate.setText(spannableString);
                            isStartDateBeforeDueDate = false;
                            YoYo.with(Techniques.Shake)
                                    .duration(500)
                                    .playOn(objectiveStartDate);

                        }
                    }
                }

            }
        };




// The picker opens on the day held by the matching Calendar, which is the default at first and the
// last picked date afterwards. It is shown on the activity's framework fragment manager only while
// attached.
if(isDueDate){
    if(dueDatesCalendar!=null) {

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, dueDatesCalendar.get(Calendar.YEAR), dueDatesCalendar.get(Calendar.MONTH), dueDatesCalendar.get(Calendar.DATE));

        // The dark theme is set and then turned off again, so the picker shows with the light
        // theme and the fixed accent colour.
        datePickerDialog.setThemeDark(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.vibrate(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle(null);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
        if(isAdded()) {
            datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
    }
}else{
    if(startDatesCalendar!=null) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DATE));
        datePickerDialog.setThemeDark(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.vibrate(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle(null);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
        if(isAdded()) {
            datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
    }
}


    }

    @Override
    public void onItemClicked(ArrayList<StagesIconsAdapter.StageIcon> stageIconArrayList, int position) {
        // Later colour picks and the team create call read the icon at this index;
        // notifyDataSetChanged redraws the grid for the new selection.
        this.stagePosition = position;
        stagesIconsAdapter.notifyDataSetChanged();
    }


    @Override
    public void OnColorUpdate(boolean acknowClick, ColorSelectionModel model) {
        String cc = model.getColorCode();
        stagesIconsAdapter.setColor(cc);
        stagesIconsAdapter.getStageIcons().get(stagePosition).setStageBackground(cc);
        stagesIconsAdapter.notifyDataSetChanged();
    }
}
