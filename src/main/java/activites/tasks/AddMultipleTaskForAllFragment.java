/*
 * Builds a form for creating one or more task records for a chosen user story or measure, period,
 * resource and owner, and posts them to the server in one request. onCreateView inflates the form
 * once, reads the arguments, pre-fills and locks any selector that arrived in them, and wires
 * click handlers that push selection fragments onto the HomeActivity back stack. Each chosen
 * object is kept as the tag of its selector view, and AddTask casts those tags back. When
 * ConstantsUtil.IS_MULTITASK_ENABLED is set, typing a description is turned off. Tapping the
 * description area opens a JSON file picker instead, and the parsed task list takes the place of
 * the single description and date pair. AddTask validates in a fixed order, shows a progress
 * dialog, builds one IndicatorsCreateV3Model per task, sends the list through RestClient and pops
 * back on success.
 */
package activites.tasks;

import activites.HomeActivity;
import activites.USSelectionFragment;
import activites.UserSelectionFragment;
import activites.userStories.SelectUsMeasureIndicatorFragment;
import activites.userStories.SelectUtilizationFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.garnorix.engpro.R;

import interfaces.AddUsMeasureListener;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.CheckPoint;
import pojo.IndicatorsCreateV3Model;
import pojo.SelectListItem;
import pojo.Tactic;
import pojo.UserInfo;
import pojo.UserStoriesDAO;
import pojo.multitasks.AddMutlipleTaskDAO;
import pojo.multitasks.MutlipleTaskDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditTextWatcher;
import uicomponents.CustomTextView;
import uicomponents.CustomTextViewWatcher;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.RealPathUtil;

/**
 * Form state is split between fields and view tags: selected_us, selected_utilization,
 * selected_resource and owner_selection each hold the chosen object in their tag, and AddTask
 * treats a null tag as "not selected".
 */
public class AddMultipleTaskForAllFragment extends Fragment implements AddUsMeasureListener {
    /**
     * Read from the arguments only while the view is first created, to pre-fill and lock the
     * matching selectors; AddTask reads the tags instead and shadows these names with locals.
     */
    CheckPoint checkPoint;
    private Tactic tactic;
    private String unit;
    /**
     * Zero means "not set": AddTask sends null for a zero keyresultId or measureId. SetUS
     * overwrites one of the two whenever a story is chosen.
     */
    int keyresultId, measureId, teamId, teamOwnerId;
    boolean isFromTimeLine;
    /**
     * Seed the date picker's initial day and follow each picked date. They are assigned only when
     * arguments exist, and showDatePicker opens no dialog while the matching calendar is null.
     */
    Calendar dueDatesCalendar, startDatesCalendar;
    String keyResultTitle, measureTitle;
    public int userId;
    public String userName;
    SwitchCompat indicator_status_value;
    View view;

    CustomTextViewWatcher selected_us, selected_utilization, selected_resource, owner_selection, currency_value;
    CustomTextViewWatcher task_unit_value;
    LinearLayout select_user_story_div;
    LinearLayout linear_send_to, linear_cc, owner_cc;
    CustomEditTextWatcher et_description, task_target_value_new;
    CustomEditTextWatcher et_actual_value;
    CustomTextViewWatcher tv_start_date, tv_due_date;
    public static boolean isIndicatorEdited;
    private boolean isTimeResource;
    private boolean isDefinitionEntered = true;
    private boolean isDistributionEntered = true;
    private boolean isResultValueEntered = true;
    private boolean isStartDateBeforeDueDate = true;
    private boolean isStartDateSelected = true;
    Date startDate = null;
    Date dueDate = null;
    /**
     * Picked dates as strings in the API format, or null until the user picks one; in single-task
     * mode AddTask requires both and sends them as they are.
     */
    String dueDateSet = null;
    String startDateSet = null;

    ImageView period_arrow, resource_arrow, us_arrow, more_task_json;
    /**
     * Parsed from the JSON file chosen through PickJson; null until a file parses. In multitask
     * mode AddTask requires it to hold at least one task.
     */
    AddMutlipleTaskDAO task_description_list = null;

    public AddMultipleTaskForAllFragment() {
        // Required empty public constructor
    }

    LinearLayout description_div;
    CustomTextView unit_lable;

    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    ArrayAdapter<String> taskUnitAdapter;
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    /**
     * Filled by updateSuggestions; cleared and refilled on each successful response rather than
     * replaced.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    boolean isFromResource = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so coming back from a selection fragment on the
        // back stack reuses it. Typed text and selector tags set meanwhile through SetUS,
        // SetResoruce or SetOwner survive, and the arguments are not read again. Only the shared
        // activity toolbar and the multitask wiring are applied again.
        if (view != null) {
            AddToolbar();
            if (ConstantsUtil.IS_MULTITASK_ENABLED) {
                TriggerMutlipleTaskEnviromennt();
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_add_task_for_all, container, false);
        if (getArguments() != null) {
            keyresultId = getArguments().getInt("KeyResultId");
            teamId = getArguments().getInt("teamId");
            measureId = getArguments().getInt(ConstantsUtil.getInstance().KEY_MEASURE_ID);
            teamOwnerName = getArguments().getString("teamOwnerName");
            teamOwnerId = getArguments().getInt("teamOwnerId");
            checkPoint = getArguments().getParcelable("CheckPoint");
            tactic = getArguments().getParcelable("Tactic");
            isTimeResource = getArguments().getBoolean("isTimedResource");
            unit = getArguments().getString("keyUnit");
            keyResultTitle = getArguments().getString("KeyResulttitle");
            measureTitle = getArguments().getString(ConstantsUtil.getInstance().KEY_MEASURE_TITLE);
            // Default picker dates come from CalendarUtil; the chosen date strings are cleared so
            // the user must pick both in single-task mode.
            dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
            startDatesCalendar = CalendarUtil.getInstance().getStartDateDefaultDate();

            startDateSet = null;
            dueDateSet = null;
        }

        currency_value = view.findViewById(R.id.currency_value);
        period_arrow = view.findViewById(R.id.period_arrow);
        resource_arrow = view.findViewById(R.id.resource_arrow);
        us_arrow = view.findViewById(R.id.us_arrow);
        more_task_json = view.findViewById(R.id.more_task_json);
        indicator_status_value = view.findViewById(R.id.indicator_status_value);
        et_description = view.findViewById(R.id.et_description);
        description_div = view.findViewById(R.id.description_div);
        task_target_value_new = view.findViewById(R.id.task_target_value_new);
        et_actual_value = view.findViewById(R.id.et_actual_value);
        tv_start_date = view.findViewById(R.id.tv_start_date);
        tv_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartDateClicked(v);
            }
        });
        selected_us = view.findViewById(R.id.selected_us);
        tv_due_date = view.findViewById(R.id.tv_due_date);
        tv_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDueDateClicked(v);
            }
        });
        task_unit_value = view.findViewById(R.id.task_unit_value);
        selected_utilization = view.findViewById(R.id.selected_utilization);
        selected_resource = view.findViewById(R.id.selected_resource);
        owner_selection = view.findViewById(R.id.owner_selection);
        unit_lable = view.findViewById(R.id.unit_lable);
        linear_send_to = view.findViewById(R.id.linear_send_to);
        linear_send_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectPeriodClicked(v);
            }
        });
        linear_cc = view.findViewById(R.id.linear_cc);
        linear_cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectResourceClicked(v);
            }
        });

        owner_cc = view.findViewById(R.id.owner_cc);
        owner_cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectOwnerClicked(v);
            }
        });

        select_user_story_div = view.findViewById(R.id.select_user_story_div);
        select_user_story_div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectUsClicked(v);
            }
        });

        // A period passed in the arguments is shown and locked: SetUtilization with true hides the
        // arrow and removes the click listener.
        if (checkPoint != null) {
            SetUtilization(checkPoint, true);
        }

        if (tactic != null) {
            SetResoruce(tactic, true);
            // The target text is later read back with new BigDecimal in AddTask, which accepts
            // only plain decimal text.
            if (tactic.getTargetValue() != null) {
                task_target_value_new.setText("" + FormatsUtil.getInstance().valuesFormatWithOutComma().format(tactic.getTargetValue()));
            }
        }

        // A default story is built only when neither a checkpoint nor a tactic was passed. A
        // measure id wins: keyresultId 7 with measureId 12 takes the second branch and yields
        // story 12 with commit true. keyresultId 7 with measureId 0 yields story 7 with commit
        // false, which SetUS routes to the key result fields.
        if (tactic == null && checkPoint == null) {
            if (keyresultId > 0 && measureId == 0) {
                UserStoriesDAO userStory = new UserStoriesDAO();
                userStory.setId(keyresultId);
                userStory.setTitle(keyResultTitle);
                userStory.setCommit(false);
                SetUS(userStory, true);
            } else if (measureId > 0) {
                UserStoriesDAO userStory = new UserStoriesDAO();
                userStory.setId(measureId);
                userStory.setTitle(measureTitle);
                userStory.setCommit(true);
                SetUS(userStory, true);
            }
        }

        // The currency label is filled only when the global default currency has a non-empty code;
        // otherwise the layout's text stays.
        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode());
        }


        AddToolbar();

        if (ConstantsUtil.IS_MULTITASK_ENABLED) {
            TriggerMutlipleTaskEnviromennt();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSelectPeriodClicked(View view) {
        // The flags are written into this fragment's own arguments bundle, which is then handed on
        // as is, so the next fragment sees them and this fragment keeps them afterwards.
        getArguments().putBoolean("IS_SELECTION_VIEW", true);
        getArguments().putBoolean("from_edit", true);
        // The transition is skipped when the fragment is no longer attached, since getActivity
        // would then be unusable.
        if(isAdded()){
            SelectUtilizationFragment nextFrag = new SelectUtilizationFragment();
            ((HomeActivity) getActivity())
                    .ReplaceFragmentWithBundleOnBackStack(nextFrag, getArguments());
        }
    }

    @Override
    public void onSelectResourceClicked(View view) {
        getArguments().putBoolean("IS_SELECTION_VIEW", true);
        getArguments().putBoolean("from_edit", true);
        SelectUsMeasureIndicatorFragment nextFrag = new SelectUsMeasureIndicatorFragment();
        ((HomeActivity) getActivity())
                .ReplaceFragmentWithBundleOnBackStack(nextFrag, getArguments());
    }

    @Override
    public void onSelectOwnerClicked(View view) {

        // The owner picker gets a fresh bundle saying it is updating an owner for this screen;
        // from_edit is still recorded in this fragment's own arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOwnerUpdate", true);
        bundle.putString("fragmentType", "AddTask");
        getArguments().putBoolean("from_edit", true);

        Fragment fragment = UserSelectionFragment.newInstance();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
    }
    public void onSelectUsClicked(View view) {

        // The story picker receives only the team id, so its choices are scoped by team.
        Bundle bundle = new Bundle();
        bundle.putInt("teamId", teamId);
        Fragment fragment = USSelectionFragment.newInstance();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
    }
    /**
     * Required by AddUsMeasureListener but does nothing; story selection goes through
     * onSelectUsClicked instead.
     */
    @Override
    public void onSelectUSClicked(View view) {


    }

    @Override
    public void onStartDateClicked(View v) {
        // Opens the picker for the start date: the API format parses the picked string and the
        // TextView format renders the label.
        showDatePicker(null, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
    }

    @Override
    public void onDueDateClicked(View v) {
        showDatePicker(null, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
    }

    /**
     * Sets up the shared activity toolbar for this screen. The right-hand done icon closes the
     * keyboard and then runs AddTask, and the back icon pops the back stack. Each call replaces
     * the listeners, so only this fragment's handlers stay active after it is shown again.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Add Task");
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(view -> {
            KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) getActivity());
            AddTask();
        });
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_done);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> onBackButtonPressed());

    }

    private void onBackButtonPressed() {
        if(isAdded()){
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Checks run in order: user story, period, resource, description, dates (single-task mode
     * only), then owner. The first failure shows a dialog and returns before the progress dialog
     * appears. Per-task dates in multitask mode are checked after the dialog is shown, so those
     * paths hide it first.
     */
    private void AddTask() {
        UserStoriesDAO userStories = (UserStoriesDAO) selected_us.getTag();
        if (userStories == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "User Story", "Please select user story", "Ok", null, null, null);
            return;
        }

        // Locals shadow the fields because the tags may hold a later choice than the arguments
        // did.
        CheckPoint checkPoint = (CheckPoint) selected_utilization.getTag();
        if (checkPoint == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Period", "Please select period", "Ok", null, null, null);
            return;
        }

        Tactic tactic = (Tactic) selected_resource.getTag();
        if (tactic == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Resource", "Please select resource", "Ok", null, null, null);
            return;
        }

        String description = et_description.getText().toString().trim();
        if (ConstantsUtil.IS_MULTITASK_ENABLED) {
            // In multitask mode the typed description is ignored and the parsed task list must be
            // non-empty; otherwise the trimmed text must be non-empty.
            if (task_description_list == null || task_description_list.getMyTasks() == null || task_description_list.getMyTasks().size() == 0) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Description", getActivity().getString(R.string.description_date), "Ok", null, null, null);
                return;
            }
        } else {
            if (description.length() == 0) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Description", getActivity().getString(R.string.description_date), "Ok", null, null, null);
                return;
            }
        }

        if (!ConstantsUtil.IS_MULTITASK_ENABLED) {
            if (startDateSet == null) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date", "Please provide start date", "Ok", null, null, null);
                return;
            }

            if (dueDateSet == null) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Please provide due date", "Ok", null, null, null);
                return;
            } else if (dueDateSet != null && startDateSet != null) {
                // Date.before rejects only a due date strictly earlier than the start, so equal
                // values pass.
                if (CalendarUtil.getDueDate(dueDateSet, false).before(CalendarUtil.getDueDate(startDateSet, true))) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
                    return;
                }
            }
        }
        UserInfo user = (UserInfo) owner_selection.getTag();
        if (user == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Owner", "Please select owner", "Ok", null, null, null);
            return;
        }


        ((HomeActivity) getActivity()).showDialog();

        // All tasks go to the server in one request; nothing is sent until every task has passed.
        List<IndicatorsCreateV3Model> indicatorsCreateV3ModelList = new ArrayList<>();

        if (ConstantsUtil.IS_MULTITASK_ENABLED) {
            if (task_description_list != null && task_description_list.getMyTasks() != null && task_description_list.getMyTasks().size() > 0) {
                // Null entries are skipped. One task missing a date or ending before it starts
                // aborts the whole batch: with three tasks and the second lacking an end date, the
                // dialog appears and no request is made.
                for (MutlipleTaskDAO myTaskObj : task_description_list.getMyTasks()) {

                    if (myTaskObj != null) {
                        if (myTaskObj.getStartDate() == null || myTaskObj.getStartDate().length() == 0) {
                            ((HomeActivity) getActivity()).hideDialog();
                            AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date", "Please provide start date", "Ok", null, null, null);
                            return;
                        } else if (myTaskObj.getEndDate() == null || myTaskObj.getEndDate().length() == 0) {
                            ((HomeActivity) getActivity()).hideDialog();
                            AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Please provide due date", "Ok", null, null, null);
                            return;
                        } else if (myTaskObj.getStartDate() != null && myTaskObj.getEndDate() != null) {
                            if (CalendarUtil.getDueDate(myTaskObj.getEndDate(), false).before(CalendarUtil.getDueDate(myTaskObj.getStartDate(), true))) {
                                ((HomeActivity) getActivity()).hideDialog();
                                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
                                return;
                            }
                        }
                        IndicatorsCreateV3Model indicatorsCreateV3Model = new IndicatorsCreateV3Model();
                        indicatorsCreateV3Model.setDescription(myTaskObj.getTaskDesc());
                        // Target, actual value, period, resource, owner, unit and ids are the same
                        // for every task; only description and dates come from the JSON entry.
                        // Empty target or actual text becomes null.
                        indicatorsCreateV3Model.setTargetValue(task_target_value_new.getText().length() > 0 ? new BigDecimal(task_target_value_new.getText().toString()) : null);
                        indicatorsCreateV3Model.setActualValue(et_actual_value.getText().length() > 0 ? new BigDecimal(et_actual_value.getText().toString()) : null);
                        indicatorsCreateV3Model.setCheckPoint_CheckPointId(checkPoint.getId());
                        indicatorsCreateV3Model.setTactic_TacticId(tactic.getTacticId());
                        indicatorsCreateV3Model.setIndicatorIsCascading(false);
                        indicatorsCreateV3Model.setOwner_UserId(user.getUserId());

                        indicatorsCreateV3Model.setUnit(task_unit_value.getText().toString());
                        // Zero ids become null so the request carries no id instead of 0.
                        indicatorsCreateV3Model.setKeyResultId(keyresultId != 0 ? keyresultId : null);
                        indicatorsCreateV3Model.setMeasureId(measureId != 0 ? measureId : null);

                        // Set Multitask parms
                        indicatorsCreateV3Model.setStartDate(myTaskObj.getStartDate());
                        indicatorsCreateV3Model.setDueDate(myTaskObj.getEndDate());

                        indicatorsCreateV3ModelList.add(indicatorsCreateV3Model);
                    }
                }
            }
        } else {
            // Single-task mode sends the description exactly as typed, untrimmed, with the dates
            // chosen in the pickers.
            IndicatorsCreateV3Model indicatorsCreateV3Model = new IndicatorsCreateV3Model();
            indicatorsCreateV3Model.setDescription(et_description.getText().toString());
            indicatorsCreateV3Model.setTargetValue(task_target_value_new.getText().length() > 0 ? new BigDecimal(task_target_value_new.getText().toString()) : null);
            indicatorsCreateV3Model.setActualValue(et_actual_value.getText().length() > 0 ? new BigDecimal(et_actual_value.getText().toString()) : null);
            indicatorsCreateV3Model.setCheckPoint_CheckPointId(checkPoint.getId());
            indicatorsCreateV3Model.setTactic_TacticId(tactic.getTacticId());
            indicatorsCreateV3Model.setIndicatorIsCascading(false);
            indicatorsCreateV3Model.setOwner_UserId(user.getUserId());

            indicatorsCreateV3Model.setUnit(task_unit_value.getText().toString());
            indicatorsCreateV3Model.setKeyResultId(keyresultId != 0 ? keyresultId : null);
            indicatorsCreateV3Model.setMeasureId(measureId != 0 ? measureId : null);

            indicatorsCreateV3Model.setStartDate(startDateSet);
            indicatorsCreateV3Model.setDueDate(dueDateSet);

            indicatorsCreateV3ModelList.add(indicatorsCreateV3Model);
        }


        // The access token comes from the hosting activity's launch intent extras. The call is
        // stored in a field before it is enqueued.
        addNewIndicatorCall = RestClient.getClient().CreateIndicatorV3(getActivity().getIntent().getExtras().getString("accessToken"), indicatorsCreateV3ModelList);
        addNewIndicatorCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The dialog is hidden only while the fragment is attached, since the callback can
                // arrive after it has left. Only a successful response pops back; an error status
                // leaves the form as it was, with no message.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    if(isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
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
     * Requests units with an empty Name filter through APIHelper with a retry count of 3. A
     * successful response clears the old suggestions first; a new adapter is built from the names
     * only when the body is non-empty and the fragment is still attached.
     */
    public void updateSuggestions() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("Name", "");

        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), data);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                if (response.isSuccessful()) {
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem selectListItem : response.body()) {
                            suggestions.add(selectListItem.getName());
                        }
                        if(isAdded()) {
                            taskUnitAdapter = new ArrayAdapter<>(getActivity(), layoutItemId, suggestions);
                            taskUnitAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SelectListItem>> call, Throwable t) {
            }
        });
    }


    /**
     * The listener first stores the raw picked string, which AddTask sends. It then parses that
     * string into a Date and moves the matching calendar, so the next opening starts on the picked
     * day. Finally it renders the label as a string-resource prefix plus the date in display
     * format.
     */
    public void showDatePicker(final TextView view, boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String dateString) {
                if (isDueDate) {
                    dueDateSet = dateString;
                } else {
                    startDateSet = dateString;
                }

                try {
                    if (isDueDate) {
                        dueDate = toBeSentFormat.parse(dateString);
                        dueDatesCalendar.setTime(dueDate);
                    } else {
                        startDate = toBeSentFormat.parse(dateString);
                        startDatesCalendar.setTime(startDate);
                    }
                } catch (ParseException e) {
                    // If parsing fails the string is still stored, but the Date and the calendar
                    // keep their earlier values.
                    e.printStackTrace();
                }
                if (isDueDate) {
                    if(isAdded()) {
                        SpannableString due = new SpannableString(String.format("%s%s", getActivity().getString(R.string.due), textViewFormat.format(dueDate)));
                        // The span offsets are fixed character counts into the combined text, so
                        // they depend on the length of the prefix held in the string resource.
                        due.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        due.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, due.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_due_date.setText(due);
                    }
                } else {
                    if(isAdded()) {
                        SpannableString start = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                        start.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_start_date.setText(start);
                    }
                }
            }
        };

        // The dialog opens on the stored calendar's year, month and day. setThemeDark is called
        // twice, and the later false call is the one that holds.
        if (isDueDate && dueDatesCalendar != null) {
            DatePickerDialog dialog = DatePickerDialog.newInstance(listener, dueDatesCalendar.get(Calendar.YEAR), dueDatesCalendar.get(Calendar.MONTH), dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.setThemeDark(true);
            dialog.dismissOnPause(true);
            dialog.vibrate(false);
            dialog.showYearPickerFirst(false);
            dialog.setTitle(null);
            dialog.setThemeDark(false);
            dialog.setAccentColor(Color.parseColor("#3E9186"));
            // Shown only while attached, through the activity's framework fragment manager.
            if(isAdded()) {
                dialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        } else if (!isDueDate && startDatesCalendar != null) {
            DatePickerDialog dialog = DatePickerDialog.newInstance(listener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.setThemeDark(true);
            dialog.dismissOnPause(true);
            dialog.vibrate(false);
            dialog.showYearPickerFirst(false);
            dialog.setTitle(null);
            dialog.setThemeDark(false);
            dialog.setAccentColor(Color.parseColor("#3E9186"));
            if(isAdded()) {
                dialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }

    }

    boolean isFromUS;
    boolean isFromUtil;

    /**
     * Shows the period title and keeps the object as the tag. Passing true also locks the choice
     * by hiding the arrow and removing the click listener.
     */
    public void SetUtilization(CheckPoint utilization, boolean set) {
        selected_utilization.setText(utilization.getTitle());
        selected_utilization.setTag(utilization);
        if (set) {
            period_arrow.setVisibility(View.INVISIBLE);
            linear_send_to.setOnClickListener(null);
        }
    }

    /**
     * The commit flag routes the story's id and title to the measure fields when true and to the
     * key result fields otherwise. The other id is left as it was: choosing measure 12 after key
     * result 7 sends both ids.
     */
    public void SetUS(UserStoriesDAO userStory, boolean isInitial) {

        selected_us.setText(userStory.getTitle());
        selected_us.setTag(userStory);
        if (userStory.isCommit()) {
            measureId = userStory.getId();
            measureTitle = userStory.getTitle();
        } else {
            keyresultId = userStory.getId();
            keyResultTitle = userStory.getTitle();
        }

        if (isInitial) {
            us_arrow.setVisibility(View.INVISIBLE);
            select_user_story_div.setOnClickListener(null);
        }
    }

    /**
     * Copies the resource's unit when present. It fills the owner from the resource's user only
     * while the owner field is still empty, so an owner already chosen is kept. isInitial locks
     * the resource selector.
     */
    public void SetResoruce(final Tactic resource, boolean isInitial) {
        selected_resource.setText(resource.getTacticTitle());
        selected_resource.setTag(resource);

        if (resource.getUnit() != null) {
            task_unit_value.setText(resource.getUnit());
        }

        if (isInitial) {
            resource_arrow.setVisibility(View.INVISIBLE);
            linear_cc.setOnClickListener(null);
        }

        if ((resource.getUser() != null) && ((owner_selection.getText().toString().length() == 0))) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(resource.getUser().getUserID());
            // The default owner's display name is first and last name joined by one space.
            userInfo.setUserName(resource.getUser().getUserFirstName() + " " + resource.getUser().getUserLastName());
            SetOwner(userInfo);
        }

        if (resource.getTargetValue() != null) {
            // The target value is written 500 ms later on the calling thread's looper, so any
            // target typed in that window is overwritten.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    task_target_value_new.setText("" + FormatsUtil.getInstance().valuesFormatWithOutComma().format(resource.getTargetValue()));
                    task_target_value_new.requestLayout();
                }
            }, 500);


        }
    }

    /**
     * The tag is what AddTask reads; the text is only for display and for the empty check in
     * SetResoruce.
     */
    public void SetOwner(UserInfo owner) {
        owner_selection.setText(owner.getUserName());
        owner_selection.setTag(owner);
    }


    private Call<ResponseBody> addNewIndicatorCall;

    String teamOwnerName;

    // Multiple Task Implementation

    int REQUEST_CODE_DOC = 2;

    /**
     * Opens a system chooser limited to JSON documents; the result comes back to onActivityResult
     * under REQUEST_CODE_DOC. On KITKAT and later the type list goes in EXTRA_MIME_TYPES. Older
     * releases get the types joined by "|" with the trailing separator cut, so
     * {"application/json"} becomes "application/json|" and then "application/json".
     */
    public void PickJson() {

        String[] mimeTypes =
                {"application/json"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes[0]);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (int index = 0; index < mimeTypes.length; index++) {
                mimeTypesStr += mimeTypes[index] + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for the document request is handled; the progress dialog is shown
        // before parsing, and onSelectFromGalleryResult hides it on every path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                onSelectFromGalleryResult(intent);
            }
        }
    }

    /**
     * Resolves the picked URI to a file path with RealPathUtil and shows a toast when none is
     * found. It then parses the file with Gson into AddMutlipleTaskDAO and previews the tasks in
     * the disabled description field. A parse error is only logged, and task_description_list
     * keeps its earlier value.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            Uri selectedImage;
            String imagePath = null;
            if (data != null) {
                selectedImage = data.getData();
            } else {
                selectedImage = null;
            }

            if (selectedImage != null) {
                imagePath = RealPathUtil.getPath(getContext(), selectedImage);
            }

            if (imagePath == null) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }

            File file = new File(imagePath);

            try {
                Type listType = new TypeToken<AddMutlipleTaskDAO>() {
                }.getType();
                task_description_list = new Gson().fromJson(new JsonReader(new FileReader(file)), listType);
            } catch (Exception e) {
                Log.e("ERR-->", e.getMessage().toString());
            }


            String description = "";
            if (task_description_list != null && task_description_list.getMyTasks() != null && task_description_list.getMyTasks().size() > 0) {
                for (MutlipleTaskDAO myTaskObj : task_description_list.getMyTasks()) {
                    if (myTaskObj != null) {
                        // Each task adds its description and dates as HTML with line breaks.
                        // String.replace throws on a null replacement, so a task missing a
                        // description or either date ends in the outer catch with the toast, after
                        // the list has already been stored.
                        description += " _T_ <br> Start:__SD__ , End: __ED__<br><br>".replace("_T_", myTaskObj.getTaskDesc()).replace("__SD__", myTaskObj.getStartDate()).replace("__ED__", myTaskObj.getEndDate());
                    }
                }
                // The preview is set only for a non-empty list; otherwise the field keeps its
                // previous text.
                et_description.setText(Html.fromHtml(description));
            }
            if(isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
        } catch (Exception e) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }

    /**
     * Turns off typing in the description, shows the JSON icon and makes a tap on the description
     * area open the file picker. It runs on every onCreateView while multitask mode is on.
     */
    private void TriggerMutlipleTaskEnviromennt() {
        et_description.setEnabled(false);
        more_task_json.setVisibility(View.VISIBLE);
        description_div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickJson();
            }
        });
    }
}
