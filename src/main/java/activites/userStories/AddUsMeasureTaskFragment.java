/*
 * Screen that either creates a new user-story measure task or edits an existing indicator, chosen
 * by the isEditMode argument. onCreateView copies the arguments into the AddUsMeasure binding
 * model and the date fields, then binds the layout and takes over the HomeActivity toolbar. The
 * toolbar's done button leads to AddTask when creating and to editIndicator when editing. The
 * pickers and selection screens write back into addUsMeasure, startDateSet and dueDateSet, and
 * those two methods validate these before sending. Creation posts through createIndicatorV2,
 * editing sends one or two editIndicatorV2 actions through EditIndicatorWebApi, and the unit field
 * gets suggestions from searchUnits.
 */
package activites.userStories;

import activites.HomeActivity;
import activites.USSelectionFragment;
import activites.UserSelectionFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;
import com.garnorix.engpro.databinding.FragmentAddUsMeasureTaskBinding;

import interfaces.AddUsMeasureListener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import pojo.DoActionIndicatorModelV2;
import pojo.Indicator;
import pojo.IndicatorDoActionUpdateModelV2;
import pojo.SelectListItem;
import pojo.Tactic;
import pojo.UserStoriesDAO;
import pojo.databinding.AddUsMeasure;

import rest.RestClient;
import rest.GarnoRixWebApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;

/**
 * Implements AddUsMeasureListener so the data-bound layout can call the on...Clicked handlers
 * below; binding.setHandler(this) in onCreateView makes that link.
 */
public class AddUsMeasureTaskFragment extends Fragment implements AddUsMeasureListener {
    /**
     * Static flag set to true once an edit has closed the screen or been scheduled to close it;
     * nothing in this class sets it back to false.
     */
    public static boolean isIndicatorEdited = false;
    /**
     * Team id read from the arguments and passed on only to the user-story selection screen.
     */
    int TeamId;
    @BindView(R.id.indicator_status_value)
    SwitchCompat indicatorStatus;
    @BindView(R.id.et_actual_value)
    CustomEditText actualValue;
    @BindView(R.id.currency_value)
    CustomTextView currency_value;
    @BindView(R.id.et_description)
    CustomEditText description;
    @BindView(R.id.et_target_value)
    CustomEditText targetValue;
    @BindView(R.id.et_unit_value)
    AutoCompleteTextView unit;
    @BindView(R.id.selected_us)
    CustomTextView selected_us;
    @BindView(R.id.tv_due_date)
    CustomTextView tv_due_date;
    @BindView(R.id.tv_start_date)
    CustomTextView tv_start_date;
    @BindView(R.id.select_user_story_div)
    LinearLayout select_user_story_div;
    /**
     * Owner id and name are public so they can be assigned before the view is rebuilt. When
     * userName is set, onCreateView writes both into the model instead of reading the model's
     * owner.
     */
    public int userId;
    public String userName;
    /**
     * Calendars that seed the two date pickers. They start from the CalendarUtil defaults, take
     * the indicator's dates in edit mode and then follow each picked date. Both stay null when the
     * fragment has no arguments, and in that case the picker never opens.
     */
    Calendar startDatesCalendar;
    Calendar dueDatesCalendar;
    boolean isEditMode;
    /**
     * Measure id from the arguments; zero stands for none in the create request.
     */
    int measureId;
    /**
     * Indicator being edited. It is only dereferenced on edit-mode paths: setUpIndecatorStatus,
     * editIndicator and the status revert.
     */
    Indicator indicator;
    private Tactic tacticIndicator;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    /**
     * Handle to the latest unit-search call, assigned inside updateSuggestions.
     */
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    /**
     * Unit names backing the unit field's adapter; updateSuggestions clears and refills this same
     * list object.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    ArrayAdapter<String> taskUnitAdapter;
    public AddUsMeasure addUsMeasure = new AddUsMeasure();
    /**
     * Handle to the create request, replaced each time AddTask sends.
     */
    private Call<ResponseBody> addNewIndicatorCall;
    private FragmentAddUsMeasureTaskBinding binding;
    /**
     * Switch label captured after the edit-mode status is applied. editIndicator compares the
     * current label with it to decide whether a separate status action must also be sent.
     */
    private String initialStatus = null;
    private boolean isStartDateBeforeDueDate = true;
    private boolean isStartDateSelected = true;
    Date startDate = null;
    Date dueDate = null;
    /**
     * API-format date strings, either delivered by the picker or copied from the indicator in edit
     * mode. editIndicator validates these fields, while AddTask validates the model's dates
     * instead.
     */
    String dueDateSet = null;
    String startDateSet = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything is read from the arguments on each view creation. So when the user comes back
        // from a selection screen on the back stack, the model that onSelectResourceClicked stored
        // in the arguments is restored.
        if (getArguments() != null) {
            addUsMeasure = (AddUsMeasure) getArguments().getParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK);
            measureId = getArguments().getInt(ConstantsUtil.getInstance().KEY_MEASURE_ID);
            isEditMode = getArguments().getBoolean("isEditMode");
            indicator = getArguments().getParcelable("Indicator");
            TeamId = getArguments().getInt("teamId");
            addUsMeasure.setUnitEnabled(false);

            // An owner already assigned to userName from outside wins over the owner in the model.
            // Otherwise the fields take the model's values, so after this step the fields and the
            // model hold the same owner.
            if (userName != null) {
                addUsMeasure.setOwner(userName);
                addUsMeasure.setOwenerId(userId);
            } else {
                userName = addUsMeasure.getOwner();
                userId = addUsMeasure.getOwenerId();
            }
            dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
            startDatesCalendar = CalendarUtil.getInstance().getStartDateDefaultDate();
            // In edit mode the model takes the indicator's dates and their display text, and the
            // calendars move to those dates so the pickers open on them. A missing date keeps the
            // default calendar.
            if (isEditMode) {
                addUsMeasure.setEditMode(true);
                addUsMeasure.setStartDate(indicator.getStartDate());

                addUsMeasure.setDueDate(indicator.getDueDate());
                if (indicator.getStartDate() != null) {
                    addUsMeasure.setStartDate(indicator.getStartDate());
                    addUsMeasure.setStartDateText(new SpannableString(FormatsUtil.getInstance().getTextViewFormatDate().format(CalendarUtil.getInstance().getDate(indicator.getStartDate()))));
                    Calendar c = Calendar.getInstance();
                    c.setTime(CalendarUtil.getInstance().getDate(indicator.getStartDate()));
                    startDatesCalendar = c;
                } else {
                    startDate = null;
                }
                if (indicator.getDueDate() != null) {
                    addUsMeasure.setDueDate(indicator.getDueDate());
                    addUsMeasure.setDueDateText(new SpannableString(FormatsUtil.getInstance().getTextViewFormatDate().format(CalendarUtil.getInstance().getDate(indicator.getDueDate()))));
                    Calendar c = Calendar.getInstance();
                    c.setTime(CalendarUtil.getInstance().getDate(indicator.getDueDate()));
                    dueDatesCalendar = c;
                } else {
                    dueDate = null;
                }

                // Snapshots of the model's dates, which are what editIndicator later checks for
                // presence and order.
                startDateSet = addUsMeasure.getStartDate();
                dueDateSet = addUsMeasure.getDueDate();
            } else {
                // A new task starts with no date text and no date strings, so the user must pick
                // both dates before the task can be saved.
                addUsMeasure.setDueDateText(null);
                addUsMeasure.setStartDateText(null);
                startDateSet = null;
                dueDateSet = null;
            }


        }
        // The layout is inflated and bound before ButterKnife, so the @BindView fields resolve
        // against this root. setUpIndecatorStatus needs the bound switch, which is why it runs
        // only after the bind.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_us_measure_task, container, false);
        binding.setHandler(this);
        binding.setAddUsMeasure(addUsMeasure);
        ButterKnife.bind(this, binding.getRoot());
        if (isEditMode) {
            addUsMeasure.setEditMode(true);
            setUpIndecatorStatus();
        }
        // Reconfigures the shared HomeActivity toolbar, including its done and back handlers,
        // every time the view is created.
        AddToolbar();
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over the suggestions list before the search starts, so
        // updateSuggestions fills a list the unit field's adapter already holds.
        taskUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
        unit.setAdapter(taskUnitAdapter);
        updateSuggestions();
    }


    private void setUpIndecatorStatus() {
        // Status 1 shows as checked and active; any other value shows as unchecked and inactive.
        if (indicator.getStatus() == 1) {
            indicatorStatus.setChecked(true);
            indicatorStatus.setText(R.string.active);
        } else {
            indicatorStatus.setChecked(false);
            indicatorStatus.setText(R.string.inactive);
        }
        // The label is captured and the listener attached only after the first setChecked. This
        // way, setting the starting state neither fires the listener nor changes indicator.status.
        initialStatus = indicatorStatus.getText().toString();
        indicatorStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new status straight into indicator, so the full update
                // sent by editIndicator already carries the chosen status.
                if (isChecked) {
                    indicatorStatus.setText(R.string.active);
                    indicator.setStatus(1);
                } else {
                    indicatorStatus.setText(R.string.inactive);
                    indicator.setStatus(0);
                }
                indicatorStatus.setChecked(isChecked);
            }
        });
    }

    /**
     * Runs only in edit mode, after AddToolbar has checked owner, resource, period and target. It
     * checks the description, both date strings and their order, then copies the form into
     * indicator. It then sends action 2 with the full indicator and isGoBack false, so that call
     * neither shows the dialog nor closes the screen.
     */
    private void editIndicator() {
        if (description.getText().toString().trim().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Description", getActivity().getString(R.string.description_date), "Ok", null, null, null);
        } else if (startDateSet == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date", "Please provide start date", "Ok", null, null, null);
        } else if (dueDateSet == null) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Please provide due date", "Ok", null, null, null);
        } else if (CalendarUtil.getDueDate(dueDateSet, false).before(CalendarUtil.getDueDate(startDateSet, true))) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
        } else {
            // Empty actual or target fields are stored as null rather than zero.
            indicator.setActualValue(actualValue.getText().length() > 0 ? new BigDecimal(actualValue.getText().toString()) : null);
            indicator.setTargetValue(targetValue.getText().length() > 0 ? new BigDecimal(targetValue.getText().toString()) : null);
            indicator.setDescription(description.getText().toString());
            indicator.setUnit(unit.getText().toString());
            indicator.setOwnerId(userId);
            indicator.setCheckPointCheckPointId(addUsMeasure.getPeriodId());
            indicator.setTacticTacticId(addUsMeasure.getResourceId());
            indicator.setTactic(tacticIndicator);
            EditIndicatorWebApi(indicator.getId(), 2, indicator, false, -1);
            // Status unchanged: the screen closes after a fixed 400 ms delay whatever the update's
            // outcome, because the full update was sent without the go-back flag.
            if (initialStatus.equals(indicatorStatus.getText().toString())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, so the pop is
                        // guarded; the edited flag is set in both cases.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        }
                        isIndicatorEdited = true;
                    }
                }, 400);

            } else {
                // Status changed: a second call goes out right after the full update, with no
                // indicator body and the go-back flag set. So the dialog shows and the screen
                // closes only if this call succeeds. The last argument is the requested status,
                // used to turn the switch back on a refusal. Example: switching off sends action 4
                // with status 0, and a refused response flips the switch back to active.
                if (indicatorStatus.getText().equals(getString(R.string.active))) {
                    indicator.setStatus(1);
                    EditIndicatorWebApi(indicator.getId(), 5, null, true, 1);
                } else if (indicatorStatus.getText().equals(getString(R.string.inactive))) {
                    indicator.setStatus(0);
                    EditIndicatorWebApi(indicator.getId(), 4, null, true, 0);
                }

            }
        }
    }

    /**
     * Opens the user-story selection for this team by replacing the container and adding to the
     * back stack, so going back rebuilds this view from the arguments. SetUS is the method here
     * that stores a chosen story.
     */
    @Override
    public void onSelectUSClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("teamId", TeamId);
        Fragment fragment = USSelectionFragment.newInstance();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onSelectPeriodClicked(View v) {
        // The flags are written into this fragment's own arguments and the same bundle is handed
        // to the next screen, so they are still set here when the view is rebuilt.
        getArguments().putBoolean("from_edit", true);
        getArguments().putBoolean("IS_SELECTION_VIEW", true);
        if (isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectUtilizationFragment(), getArguments());
        }
    }

    @Override
    public void onSelectResourceClicked(View v) {
        // Stores the current model in the shared arguments first, so the entries made so far
        // survive the trip and are read back by onCreateView.
        getArguments().putParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK, addUsMeasure);
        getArguments().putBoolean("IS_SELECTION_VIEW", true);
        getArguments().putBoolean("from_edit", true);
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectUsMeasureIndicatorFragment(), getArguments());
    }

    @Override
    public void onSelectOwnerClicked(View v) {
        // Unlike the other selections, the owner screen gets a fresh bundle rather than this
        // fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOwnerUpdate", true);
        bundle.putString("fragmentType", "AddKeyResultUsMeasure");
        Fragment fragment = UserSelectionFragment.newInstance();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onStartDateClicked(View v) {
        // isTypeDate false selects the start date. Both pickers parse the chosen date with the API
        // format and display it with the text-view format.
        showDatePicker(null, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
    }

    @Override
    public void onDueDateClicked(View v) {
        showDatePicker(null, true, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
    }

    /**
     * add toolbar
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        // The centre title depends only on the edit flag read from the arguments.
        if (isEditMode) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Update Task");
        } else {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Add Task");
        }

        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(view -> {
            Log.v("Data_", " User ID" + "=" + userId + "  ResId" + "=" + addUsMeasure.getResourceId() + "  PeriodId" + "=" + addUsMeasure.getPeriodId() + "  TGV" + "=" + targetValue.getText().toString());
            // Owner, resource and period must all be non-zero and the target non-empty before
            // either path runs; if any check fails, HomeActivity's fill-all dialog is shown
            // instead. Example: a zero period id with everything else filled never reaches AddTask
            // or editIndicator.
            if ((userId != 0 && addUsMeasure.getResourceId() != 0 && addUsMeasure.getPeriodId() != 0 && (targetValue.getText().toString().length() != 0))) {
                KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) getActivity());
                if (isEditMode) {
                    editIndicator();
                } else {
                    AddTask();
                }
            } else {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }

        });
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_done);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(view -> onBackButtonPressed());
    }

    /**
     * When the screen was opened from a notification, back closes only this screen. Otherwise it
     * pops three back-stack entries, the same count AddTask pops after a successful create.
     */
    private void onBackButtonPressed() {
        if (isAdded()) {
            if (getArguments().getBoolean("isFromNotificiation")) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                for (int i = 0; i < 3; i++) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    /**
     * Creation path. Validation runs in a fixed order and stops at the first gap: user story (key
     * result id must be above zero), description, start date, due date, then date order. Only
     * after all of these pass is the loading dialog shown and the request sent.
     */
    private void AddTask() {
        String description_value = description.getText().toString().trim();
        if (isAdded()) {
            if (addUsMeasure.getKeyResultId() == null || addUsMeasure.getKeyResultId() <= 0) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "User Story", "Please select user story", "Ok", null, null, null);
            } else if (description_value == null || description_value.length() == 0) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Description", getActivity().getString(R.string.description_date), "Ok", null, null, null);
            } else if (addUsMeasure.getStartDate() == null) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date", "Please provide start date", "Ok", null, null, null);
            } else if (addUsMeasure.getDueDate() == null) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Please provide due date", "Ok", null, null, null);
            } else if (CalendarUtil.getDueDate(addUsMeasure.getDueDate(), false).before(CalendarUtil.getDueDate(addUsMeasure.getStartDate(), true))) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
            } else {
                if (addUsMeasure.getStartDate() == null) {
                    addUsMeasure.setStartDate(startDateSet);
                }
                if (addUsMeasure.getDueDate() == null) {
                    addUsMeasure.setDueDate(dueDateSet);
                }
                ((HomeActivity) getActivity()).showDialog();
                GarnoRixWebApiInterface service = RestClient.getClient();
                // The access token comes from the hosting activity's launch intent extras, as in
                // every request in this class.
                String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
                // The selected user story's key result id is sent. A zero measure id is sent as
                // null, and empty target or actual fields are sent as null rather than zero.
                addNewIndicatorCall = service.createIndicatorV2(accessToken, description.getText().toString(), targetValue.getText().length() > 0 ? new BigDecimal(targetValue.getText().toString()) : null, actualValue.getText().length() > 0 ? new BigDecimal(actualValue.getText().toString()) : null, addUsMeasure.getPeriodId(), addUsMeasure.getResourceId(), false, userId, unit.getText().toString(), addUsMeasure.getKeyResultId(),
                        measureId != 0 ? measureId : null,
                        addUsMeasure.getStartDate(), addUsMeasure.getDueDate());
                // The dialog is hidden on either outcome while the fragment is still attached.
                // Only a successful response closes the screen. A refused response or a transport
                // failure leaves the form open and shows no message.
                addNewIndicatorCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (response.isSuccessful()) {
                            if (isAdded()) {

                                for (int i = 0; i < 3; i++) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }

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

        }

    }

    /**
     * Sends one edit action for indicatorId. When indicator is non-null its fields form the update
     * body, but the dates, key result id and unit come from the model and the form rather than
     * from indicator. isGoBack controls the dialog and closing on success. status is the requested
     * switch value and is used only to revert on a refused response; any value other than 0 or 1,
     * such as the -1 sent with the full update, reverts nothing.
     */
    public void EditIndicatorWebApi(Integer indicatorId, Integer action, Indicator indicator, boolean isGoBack, int status) {
        // The static HomeActivity flag is raised before every edit request, whatever the action.
        HomeActivity.isNotificationCall = true;
        if (isGoBack && isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        DoActionIndicatorModelV2 doActionModel = new DoActionIndicatorModelV2();
        doActionModel.setId(indicatorId);
        doActionModel.setAction(action);
        doActionModel.setOwnerId(userId);
        if (indicator != null) {
            IndicatorDoActionUpdateModelV2 indicatorModel = new IndicatorDoActionUpdateModelV2();
            indicatorModel.setStartDate(addUsMeasure.getStartDate());
            indicatorModel.setDueDate(addUsMeasure.getDueDate());

            try {
                // Actual and target are copied only when present, so an empty form field leaves
                // them unset in the body.
                if (indicator.getActualValue() != null) {
                    indicatorModel.setActualValue(indicator.getActualValue());
                }
                if (indicator.getTargetValue() != null) {
                    indicatorModel.setTargetValue(indicator.getTargetValue());
                }
            } catch (Exception e) {

            }
            // The key result id comes from the model, so it reflects any user story chosen through
            // SetUS.
            indicatorModel.setKeyResultId(addUsMeasure.getKeyResultId());
            indicatorModel.setDescription(indicator.getDescription());
            indicatorModel.setTacticTacticId(indicator.getTacticTacticId());
            indicatorModel.setStatus(indicator.getStatus());
            indicatorModel.setCheckPointCheckPointId(indicator.getCheckPointCheckPointId());
            indicatorModel.setIndicatorIsCascading(indicator.isIndicatorIsCascading());
            indicatorModel.setId(indicator.getId());
            indicatorModel.setUnit(unit.getText().toString());
            doActionModel.setIndicator(indicatorModel);
            // The unit is sent on the action itself as well as inside the body, and it is still
            // sent when there is no body.
            doActionModel.setUnit(unit.getText().toString());
        } else {
            doActionModel.setIndicator(null);
            doActionModel.setUnit(unit.getText().toString());
        }

        Call<ResponseBody> call = RestClient.getClient().editIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), doActionModel);
        // Sent through APIHelper.enqueueWithRetry with a count of 3, whereas the create request is
        // enqueued directly.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Indicator", null);
                    }
                    // The loop body runs once: it clears the toolbar's done image and pops this
                    // screen. A successful call without the go-back flag only records the
                    // analytics event.
                    if (isGoBack && getActivity() != null) {
                        for (int i = 0; i < 1; i++) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        isIndicatorEdited = true;
                    }
                } else {
                    // revert the status switch to its previous state
                    if (status == 0) {
                        // The qualified name is needed because the method parameter named
                        // indicator shadows the field, and that parameter is null for status
                        // actions. A requested 0 means the switch was turned off, so a refusal
                        // restores the active state.
                        AddUsMeasureTaskFragment.this.indicator.setStatus(1);
                        indicatorStatus.setChecked(true);
                        indicatorStatus.setText(getString(R.string.active));
                    } else if (status == 1) {
                        AddUsMeasureTaskFragment.this.indicator.setStatus(0);
                        indicatorStatus.setChecked(false);
                        indicatorStatus.setText(getString(R.string.inactive));
                    }
                    if (isGoBack) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure nothing is reverted. The switch keeps the requested state,
                // the dialog is hidden and the failure is told through the application, as the
                // delayed pop may have closed the screen already.
                if (isGoBack) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
                CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
            }
        });

    }

    /**
     * Requests unit names with a single Name entry in the query map. On success the list is
     * cleared before it is refilled, so an empty result leaves no suggestions. On failure the list
     * stays as it was.
     */
    public void updateSuggestions() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Name", "");


        Call<ArrayList<SelectListItem>> apiService = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), hashMap);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions = apiService, 3, new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, retrofit2.Response<ArrayList<SelectListItem>> response) {

                if (response.isSuccessful()) {
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem selectListItem : response.body()) {
                            suggestions.add(selectListItem.getName());
                        }
                        if (isAdded()) {
                            taskUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId, suggestions);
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
     * isTypeDate true edits the due date and false edits the start date. The callback stores the
     * picked string unchanged in the matching field and in the model. It then parses the string
     * with parser to move the calendar, so reopening the picker starts on the chosen day. If
     * parsing fails, the previous Date and calendar stay.
     */
    public void showDatePicker(final TextView tvDate, boolean isTypeDate, final SimpleDateFormat parser, final SimpleDateFormat formatter) {
        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                if (isTypeDate) {
                    dueDateSet = date;
                    addUsMeasure.setDueDate(dueDateSet);
                } else {
                    startDateSet = date;
                    addUsMeasure.setStartDate(startDateSet);
                }

                try {
                    if (isTypeDate) {
                        dueDate = parser.parse(date);
                        dueDatesCalendar.setTime(dueDate);
                    } else {
                        startDate = parser.parse(date);
                        startDatesCalendar.setTime(startDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isTypeDate) {
                    if (isAdded()) {
                        // The label is the string resource followed by the formatted date.
                        // Characters 0 to 3 are coloured black, and from index 5 to the end the
                        // second colour applies; the start label uses 0 to 5 and then from 6.
                        // These offsets are fixed positions, not derived from the resource text.
                        SpannableString spannableString = new SpannableString(String.format("%s%s", getActivity().getString(R.string.due), formatter.format(dueDate)));
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_due_date.setText(spannableString);
                        // The spannable is also stored in the model the layout is bound to, so a
                        // rebuilt view shows the same label.
                        addUsMeasure.setDueDateText(spannableString);
                    }

                } else {
                    if (isAdded()) {
                        SpannableString spannableString = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), formatter.format(startDate)));
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_start_date.setText(spannableString);
                        addUsMeasure.setStartDateText(spannableString);
                    }
                }
            }
        };
        if (isTypeDate) {
            // The picker opens on the tracked calendar's year, month and day. With no calendar,
            // nothing is shown.
            if (dueDatesCalendar != null) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(callback, dueDatesCalendar.get(Calendar.YEAR), dueDatesCalendar.get(Calendar.MONTH), dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setThemeDark(true);
                datePickerDialog.dismissOnPause(true);
                datePickerDialog.vibrate(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setTitle(null);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
                if (isAdded()) {
                    datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        } else {
            if (startDatesCalendar != null) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(callback, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setThemeDark(true);
                datePickerDialog.dismissOnPause(true);
                datePickerDialog.vibrate(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setTitle(null);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
                if (isAdded()) {
                    datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        }
    }

    /**
     * Stores the chosen story's id as the model's key result id, which AddTask requires to be
     * above zero, and shows its title. It writes to selected_us directly, so it needs the view to
     * be bound.
     */
    public void SetUS(UserStoriesDAO userStoriesDAO) {
        addUsMeasure.setKeyResultId(userStoriesDAO.getId());
        addUsMeasure.setKeyResultTitle(userStoriesDAO.getTitle());
        selected_us.setText(userStoriesDAO.getTitle());
    }

}
