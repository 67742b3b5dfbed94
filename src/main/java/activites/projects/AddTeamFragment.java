/*
 * Collects the details of a new team on one form and sends them to the server as a
 * TeamUpdateModelV2. onCreateView builds the widgets only once and keeps them in view, so when the
 * user comes back from the pushed user, roll-up or project type screens, the same form and its
 * entered values reappear; only the roll-up label, toolbar and project type row are refreshed
 * then. Each input listener updates its own flag and sets the toolbar done icon's alpha to 1.0 or
 * 0.8. addNewTeam treats alpha 1.0 as permission to call AddNewTeamWebApi, which enqueues the
 * request with retries and pops this fragment on success. Public and static fields such as
 * isVicePresidentEntered, teamTLID, teamRollUpType and selected_type carry state that this class
 * reads and resets but never sets to a chosen value itself.
 */
package activites.projects;

import activites.AllTeamsFragment;
import activites.HomeActivity;
import activites.ProjectTypeSelectionFragment;
import activites.RollUpBeneficiaryFunctionOrganizationSelectionFragment;
import activites.RollUpTypeListFragment;
import activites.UserSelectionFragment;

import adapters.ObjectiveWeightAdapter;
import adapters.TeamTypeAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.Entity;
import pojo.LabelGroupViewModel;
import pojo.ProjectTypesDAO;
import pojo.RollupModel;
import pojo.SelectListItem;
import pojo.TeamUpdateModelV2;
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

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class AddTeamFragment extends Fragment
{
	/**
	 * Inflated once and reused across onCreateView calls, so widget state survives a trip to a
	 * pushed fragment and back.
	 */
	View view;
	
	View project_type_div_line;
	LinearLayout project_type_div;
	CustomTextView project_type,currency_value;

	Spinner teamWeight;
	Spinner selectTeamTypeSpinner;
	public CustomTextView selectRollUpType,selectVicePresidentTextView;
	Bundle argsReceived;
	public CustomTextView projectCloseDate;
	public int beneficiaryId,teamID;
	/**
	 * Readiness flags for the done icon. isWeightEntered becomes true as soon as setupSpinner
	 * runs, and isFunctionTypeEntered only after the team type spinner reports a position above 0.
	 */
	private boolean isFunctionTypeEntered=false,isWeightEntered=false,isProjectIdEntered=false;
	/**
	 * teamTLID stays -1 unless set from outside this class and is sent as the leader user id.
	 * teamWeightValue is the weight spinner position sent as the weight, starting at 5.
	 * teamTypeValue is the team type position minus one.
	 */
	public int teamTLID=-1,teamWeightValue=5,teamTypeValue;
	/**
	 * Roll-up mode 0 to 3, shown as a label in onCreateView. Mode 3 makes AddNewTeamWebApi send
	 * the entities from RollUpTypeListFragment.rollupModels. It is static, so it outlives this
	 * instance and is reset to 0 on back and on a successful save.
	 */
	public static int teamRollUpType=0;
	/**
	 * Set to true after a successful create and never cleared in this class.
	 */
	public static Boolean isTeamAdded =false;
	/**
	 * Static gate for the done icon. It is only ever reset to false here, on back and on success.
	 */
	public static boolean isVicePresidentEntered;
	private TextInputLayout projectIdTextInputLayout;
	/**
	 * No arguments are attached here. onCreateView dereferences getArguments() straight away, so
	 * the caller must call setArguments before the fragment is shown.
	 */
	public static AddTeamFragment newInstance()
	{
		return new AddTeamFragment();
	}
	
	CustomEditText teamTitle,teamPurpose,teamTotalMony,projectIdEditText;
	String functionLabel, functionOwnerLabel;
	private SwitchCompat teamNavigationType;
	TextView projectStartDate,projectDueDate;
	private AutoCompleteTextView totalProjectMonyUnit;
	LinearLayout startDateLayout,dueDateLayout,projectValueLayout,projectUnitLayout,projectIdLayout;

	Spinner selectLabelGroupSpinner;
	/**
	 * Starts from the "id" argument and is used to preselect the label group. A spinner choice
	 * replaces it, and it is sent as the label group id.
	 */
	int labelGroupId;

	FrameLayout selectTeamTypeSpinnerContainer,selectLabelGroupSpinnerContainer;
	View spinnerLine,spinnerLineLabelGroup;
	LinearLayout projectTerotiryLayout;
	Spinner projectTerotirySpinner;
	int layoutItemId = android.R.layout.simple_dropdown_item_1line;
	ArrayAdapter<String> projectUnitAdapter;
	/**
	 * Unit name suggestions, refilled by updateSuggestions. This list backs the adapter attached
	 * to the unit field in onCreateView.
	 */
	ArrayList<String> suggestions = new ArrayList<>();
	/**
	 * Kept so the unit search request has a named handle. It is created fresh on every
	 * updateSuggestions call.
	 */
	Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;

	int locationId;
	public int labelGroupValue;
	ArrayList<LabelGroupViewModel> labelGroupViewModels;

	Calendar startDatesCalendar;
	Calendar dueDatesCalendar;
	Calendar closeDateCalendar;
	/**
	 * Default start and due dates from CalendarUtil. showDatePicker compares these two after each
	 * pick to decide whether the start date is valid.
	 */
	Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
	Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
	Date closeDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
	/**
	 * API-format date strings copied into the model as they are. closeProjectDateSet stays null
	 * until a close date is picked, so an untouched close date is sent as null.
	 */
	String dueDateSet=null;
	String startDateSet=null;
	String closeProjectDateSet=null;
	private boolean isStartDateSelected = true;
	private boolean isDueDateSelected = true;
	/**
	 * Set to false once a start date not before the due date is seen. When true, a later valid
	 * pick skips the repaint of the start field.
	 */
	private boolean isStartDateBeforeDueDate = true;
	private boolean isTitleEntered = false;
	/**
	 * Chosen project type, set only through mResultSecltion. When IsEMP is on, addNewTeam refuses
	 * to submit while this is null.
	 */
	ProjectTypesDAO selected_type =null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// First call builds and wires everything. Later calls, after popping back from a selection
		// screen, go to the else branch and only refresh what may have changed meanwhile.
		if(view==null)
		{
			view = inflater.inflate(R.layout.fragment_add_new_beneficiary_or_team, container, false);
			argsReceived=getArguments();
			// Keys read from the arguments: functionOwnerLabel, functionLabel, id, and later
			// beneficiaryId and teamId.
			functionOwnerLabel = argsReceived.getString("functionOwnerLabel");

			functionLabel = argsReceived.getString("functionLabel");
			labelGroupId = argsReceived.getInt("id");

			teamWeight = (Spinner) view.findViewById(R.id.beneficiary_team_weight);
			project_type_div = (LinearLayout) view.findViewById(R.id.project_type_div) ;

			project_type_div_line = view.findViewById(R.id.project_type_div_line) ;

			project_type = (CustomTextView) view.findViewById(R.id.project_type);
			currency_value = (CustomTextView) view.findViewById(R.id.currency_value);
			// The currency code is shown only when a default currency with a non-empty code
			// exists. Otherwise the layout's own text stays.
			if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0)
				currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());

			// The project type row exists only when IsEMP is on. Both the row and its text open
			// ProjectTypeSelectionFragment in place of this fragment, on the back stack so that
			// back returns here.
			if (ConstantsUtil.IsEMP)
			{
				project_type_div.setVisibility(View.VISIBLE);
				project_type_div_line.setVisibility(View.VISIBLE);
				project_type_div.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Fragment fragment = ProjectTypeSelectionFragment.newInstance();
						getActivity().getSupportFragmentManager().beginTransaction()
								.setCustomAnimations(
										R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
								.replace(R.id.frameLayoutFragmentContainer,fragment).addToBackStack(null).commit();
					}
				});
				project_type.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Fragment fragment = ProjectTypeSelectionFragment.newInstance();
						getActivity().getSupportFragmentManager().beginTransaction()
								.setCustomAnimations(
										R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
								.replace(R.id.frameLayoutFragmentContainer,fragment).addToBackStack(null).commit();
					}
				});
			}
			else
			{
				project_type_div.setVisibility(View.GONE);
				project_type_div_line.setVisibility(View.GONE);
			}

			// setupSpinner already selects position 5. This line then applies teamWeightValue,
			// which is also 5 on first build.
			setupSpinner();
			teamWeight.setSelection(teamWeightValue);
			
			selectRollUpType=(CustomTextView) view.findViewById(R.id.roll_up);
			selectRollUpType.setOnClickListener(selectRollUpTypeListener);
			projectCloseDate = (CustomTextView) view.findViewById(R.id.project_close_date);
			projectStartDate= (TextView) view.findViewById(R.id.project_creation_date);
			totalProjectMonyUnit = (AutoCompleteTextView) view.findViewById(R.id.team_total_value_unit);
			projectUnitAdapter = new ArrayAdapter<>(getActivity(),layoutItemId, suggestions);
			totalProjectMonyUnit.setAdapter(projectUnitAdapter);
			// Starts the asynchronous unit lookup. Suggestions arrive later through the callback
			// in updateSuggestions.
			updateSuggestions();

			// Project start date picker
			startDateSet = CalendarUtil.getInstance().getStartDateDefaultTacticString();
			projectStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValue());
			// The start picker opens on this calendar, and each start pick moves it to the chosen
			// date.
			startDatesCalendar = CalendarUtil.getInstance().getUntillDefaultDate();

			closeDateCalendar = CalendarUtil.getInstance().getUntillDefaultDate();

			startDateLayout = (LinearLayout) view.findViewById(R.id.linear_start_date);
			dueDateLayout = (LinearLayout) view.findViewById(R.id.linear_due_date);
			projectValueLayout = (LinearLayout) view.findViewById(R.id.linear_project_value);
			projectUnitLayout = (LinearLayout) view.findViewById(R.id.linear_project_unit);

			projectIdLayout = (LinearLayout) view.findViewById(R.id.linear_project_id);
			projectIdEditText = (CustomEditText) view.findViewById(R.id.et_project_id);
			projectIdTextInputLayout = (TextInputLayout) view.findViewById(R.id.textInput_projectId);
			projectIdTextInputLayout.setError("");
			projectIdLayout.setVisibility(View.VISIBLE);
			projectIdEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Any non-empty text counts as a reference, including spaces only; the title
					// check trims, but this one does not.
					if (s.length()>0)
					{
						isProjectIdEntered = true;
						projectIdTextInputLayout.setError(null);
					}
					else
					{
						isProjectIdEntered = false;
						projectIdTextInputLayout.setError("");
					}

					// This check leaves out the team type flag, so the icon can reach 1.0 here
					// before a team type has been chosen.
					if(isVicePresidentEntered && isTitleEntered && isProjectIdEntered)
						((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
					else
						((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			projectStartDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {


					showDatePicker(projectStartDate,false, FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());
				}
			});
			// The close date has its own picker with no ordering check and no effect on the done
			// icon.
			projectCloseDate.setOnClickListener(view -> showProjectCloseDatePicker(projectCloseDate,  FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate()));



			projectDueDate = (TextView) view.findViewById(R.id.project_due_date);

			dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
			projectDueDate.setText(CalendarUtil.getInstance().getDueDateDefaultValue());
			// The due picker opens on this calendar, and each due pick moves it to the chosen
			// date.
			dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
			projectDueDate.setOnClickListener(view -> showDatePicker(projectDueDate,true, FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate()));

			if (getResources() != null)
			{
				// Maps the static roll-up mode to its label. Any value other than 0 to 3 leaves
				// the text as it was.
				if(teamRollUpType==0)
				{
					selectRollUpType.setText(getResources().getString(R.string.current_list));
				}
				else if(teamRollUpType==1)
				{
					selectRollUpType.setText(getResources().getString(R.string.child_lists));
				}
				else if(teamRollUpType==2)
				{
					selectRollUpType.setText(getResources().getString(R.string.current_and_child_lists));
				}
				else if (teamRollUpType==3){
					selectRollUpType.setText(getResources().getString(R.string.selected_list));
				}
			}

			selectTeamTypeSpinnerContainer = (FrameLayout) view.findViewById(R.id.spinnerContainer);
			selectTeamTypeSpinnerContainer.setVisibility(View.VISIBLE);
			spinnerLine= view.findViewById(R.id.line_spinner);
			spinnerLine.setVisibility(View.VISIBLE);
			selectLabelGroupSpinnerContainer = (FrameLayout) view.findViewById(R.id.spinnerContainerLabelGroup);
			projectTerotiryLayout =(LinearLayout) view.findViewById(R.id.linear_project_toritory);
			// The territory row is always hidden here, while both spinner containers and their
			// lines are shown.
			projectTerotiryLayout.setVisibility(View.GONE);
			selectLabelGroupSpinnerContainer.setVisibility(View.VISIBLE);
			spinnerLineLabelGroup= view.findViewById(R.id.line_spinner_label_group);
			spinnerLineLabelGroup.setVisibility(View.VISIBLE);

			// Asks HomeActivity to hide its dialog once the form is built. The isAdded check keeps
			// getActivity from being used while detached.
			if(isAdded())
				((HomeActivity)getActivity()).hideDialog();

			selectVicePresidentTextView= (CustomTextView) view.findViewById(R.id.beneficiary_vice_president_or_team_team_lead);
			// The leader picker's hint uses the label passed in by the caller.
			selectVicePresidentTextView.setHint(functionOwnerLabel);
			selectVicePresidentTextView.setOnClickListener(selectVicePresidentListener);
		
			teamTitle=(CustomEditText) view.findViewById(R.id.beneficiary_or_team_title);

			teamTitle.addTextChangedListener(
					new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void afterTextChanged(Editable nameTitle) {
							// Three cases. Empty text clears isTitleEntered. Text that trims to
							// nothing, for example "  " with length 2 and trimmed length 0, shows
							// a snackbar, dims the icon and clears the flag. Any other text sets
							// the flag and brightens the icon only if the leader, team type and
							// reference flags are also set.
							int textLength = nameTitle.length();
							if (textLength != 0) {

								if (teamTitle.getText().toString().trim().length() > 0)
								{
									isTitleEntered = true;
									if (isVicePresidentEntered && isFunctionTypeEntered && isProjectIdEntered)
										((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
								}
								else
								{
									if (getView() != null)
										CustomSnackBar.showToast(getView(), functionLabel + getString(R.string.title_cannot_contain_whitespaces_only));
									((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
									isTitleEntered = false;
								}
							} else
							{
								((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
								isTitleEntered = false;
							}
						}
					}
			);
		
			teamPurpose=(CustomEditText) view.findViewById(R.id.beneficiary_or_team_purpose);
			teamTotalMony=(CustomEditText) view.findViewById(R.id.beneficiary_or_team_total_value);
		
			
			teamNavigationType=(SwitchCompat) view.findViewById(R.id.beneficiary_function_navigation_type_value);
			// The parent is the beneficiary when a non-zero beneficiaryId is passed, otherwise a
			// non-zero teamId. With neither, both stay 0 and AddNewTeamWebApi sends 0 as the
			// parent team id.
			if(argsReceived.getInt("beneficiaryId")!= 0)
				beneficiaryId = argsReceived.getInt("beneficiaryId");
			
			else if(argsReceived.getInt("teamId")!= 0)
				teamID=argsReceived.getInt("teamId");
		
			selectTeamTypeSpinner = (Spinner) view.findViewById(R.id.beneficiary_rank);

			// isAdded guards getContext, which the spinner adapters need.
			if (isAdded())
				setupTeamTypeSpinner();
			// Label Group Spinner
			selectLabelGroupSpinner = (Spinner) view.findViewById(R.id.label_group);

			if (isAdded())
				setupLabelGroupSpinner();
			// Touches within 1000 ms of the previous counted touch are skipped. Otherwise a switch
			// that is not clickable triggers HomeActivity's not-authorized dialog. Returning false
			// lets the switch still handle the touch.
			teamNavigationType.setOnTouchListener(new View.OnTouchListener()
			{
				  @Override
				  public boolean onTouch(View v, MotionEvent event) {

					  if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
						  return false;
					  }
					  mLastClickTime = SystemClock.elapsedRealtime();

				   if (!teamNavigationType.isClickable() && isAdded())
				   {
					  ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();

				   }

					  return false;
				  }
				 });

			// Keeps the switch text as Yes or No. AddNewTeamWebApi reads this text, not the
			// checked state, to set the navigation type, so the two must stay in step.
			teamNavigationType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
					{
						teamNavigationType.setText(getString(R.string.yes_));
					}
					else
					{
						teamNavigationType.setText(getString(R.string.No_));
					}
					teamNavigationType.setChecked(isChecked);
				}
			});

			// On first build the switch reads No, which AddNewTeamWebApi turns into navigation
			// type false.
			teamNavigationType.setText(getString(R.string.No_));

			AddToolBar();
		}
		
		else{
			// Runs on every return to this fragment: the roll-up picker may have changed
			// teamRollUpType while this one was on the back stack.
			if (getResources() != null)
			{
				if(teamRollUpType==0)
				{
					selectRollUpType.setText(getResources().getString(R.string.current_list));
				}
				else if(teamRollUpType==1)
				{
					selectRollUpType.setText(getResources().getString(R.string.child_lists));
				}
				else if(teamRollUpType==2)
				{
					selectRollUpType.setText(getResources().getString(R.string.current_and_child_lists));
				}
				else if (teamRollUpType==3){
					selectRollUpType.setText(getResources().getString(R.string.selected_list));
				}
			}
			// Reapplies the toolbar, because the fragment that was on top had its own toolbar set
			// up.
			AddToolBar();
			project_type_div = (LinearLayout) view.findViewById(R.id.project_type_div) ;
			project_type_div_line = view.findViewById(R.id.project_type_div_line) ;
			project_type = (CustomTextView) view.findViewById(R.id.project_type);

			if (ConstantsUtil.IsEMP)
			{
				project_type_div.setVisibility(View.VISIBLE);
				project_type_div_line.setVisibility(View.VISIBLE);
				project_type_div.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Fragment fragment = ProjectTypeSelectionFragment.newInstance();
						getActivity().getSupportFragmentManager().beginTransaction()
								.setCustomAnimations(
										R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
								.replace(R.id.frameLayoutFragmentContainer,fragment).addToBackStack(null).commit();
					}
				});
				project_type.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Fragment fragment = ProjectTypeSelectionFragment.newInstance();
						getActivity().getSupportFragmentManager().beginTransaction()
								.setCustomAnimations(
										R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
								.replace(R.id.frameLayoutFragmentContainer,fragment).addToBackStack(null).commit();
					}
				});
			}
			else
			{
				project_type_div.setVisibility(View.GONE);
				project_type_div_line.setVisibility(View.GONE);
			}

		}

		return view;
	}

	/**
	 * Time of the last touch on the navigation switch that passed the debounce; 0 lets the first
	 * touch through.
	 */
	long mLastClickTime = 0;
	private void setupTeamTypeSpinner()
	{
		// Only two entries, main then sub, so valid positions are 1 and 2 and teamTypeValue ends
		// up as 0 or 1.
		ArrayList<String> meetingTypes = createTeamTypeValues();

		TeamTypeAdapter adapter = new TeamTypeAdapter(getContext(),R.layout.team_type_drop_down_row, R.layout.team_type_selected_view, meetingTypes);
		selectTeamTypeSpinner.setAdapter(new CustomSpinner(adapter,R.layout.spinner_default_row_team_type,getContext()));
		// Position 1 is the first entry, main. When the spinner reports it, teamTypeValue becomes
		// 0 and isFunctionTypeEntered becomes true.
		selectTeamTypeSpinner.setSelection(1);

		selectTeamTypeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isAdded())
				{
					// Closes the keyboard as the spinner is touched; returning false keeps the
					// normal dropdown.
					KeyboardUtil.getInstance().closeKeyBoard(getActivity());
				}

				return false;
			}
		});


		selectTeamTypeSpinner  .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				// Position 0 is treated as no choice and leaves the previous team type and flag
				// untouched.
				if (position == 0)
				{

				} else {
					isFunctionTypeEntered = true;

					// Shifts past position 0; for example, position 2 (sub) gives team type 1.
					teamTypeValue = position - 1;

					if (isVicePresidentEntered && isTitleEntered && isProjectIdEntered)
					{
						((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	private void setupLabelGroupSpinner() {
		// Entries with status 0 or -1 are removed through the iterator from the list that
		// getLabelViewModels returns, before the names are built.
		labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();
		Iterator<LabelGroupViewModel> iterator = labelGroupViewModels.iterator();

		while (iterator.hasNext()) {
			LabelGroupViewModel labelGroupViewModel = iterator.next();
			if (labelGroupViewModel.getStatus() == 0 || labelGroupViewModel.getStatus() == -1) {
				iterator.remove();
			}
		}
		// Names keep the filtered list's order, so spinner position p maps to
		// labelGroupViewModels.get(p - 1).
		List<String> labelGroupNames = new ArrayList<>();
		for (int i = 0; i < labelGroupViewModels.size(); i++)
		{
			labelGroupNames.add(labelGroupViewModels.get(i).getName());
		}

		TeamTypeAdapter teamTypeAdapter = new TeamTypeAdapter(getContext(),R.layout.team_type_drop_down_row, R.layout.team_type_selected_view, labelGroupNames);

		selectLabelGroupSpinner.setAdapter(new CustomSpinner(teamTypeAdapter,R.layout.spinner_default_row_team_type,getContext()));

		selectLabelGroupSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (isAdded())
				{
					KeyboardUtil.getInstance().closeKeyBoard(getActivity());
				}

				return false;
			}
		});
		// Spinner click listener
		selectLabelGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0)
				{
				} else
				{
					labelGroupId = labelGroupViewModels.get(position-1).getId();
					// This check also needs a valid start date, which the other listeners do not
					// ask for.
					if(isVicePresidentEntered && isTitleEntered && isProjectIdEntered && isStartDateSelected)
					{
						((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Preselects the group whose id matches labelGroupId, with +1 for position 0. For example,
		// id 7 at index 2 selects position 3. With no match the spinner keeps its default
		// position.
		for (int i = 0; i < labelGroupViewModels.size(); i++) {
			if (labelGroupId ==labelGroupViewModels.get(i).getId()) {
				int index = labelGroupViewModels.indexOf(labelGroupViewModels.get(i)) ;
				selectLabelGroupSpinner.setSelection(index+1);
			}
		}
	}


	private ArrayList<String> createTeamTypeValues(){
		ArrayList<String> teamTypes = new ArrayList<>();
		teamTypes.add(getString(R.string.main));
		teamTypes.add(getString(R.string.sub));

		return teamTypes;
	}
	
	/**
	 * Called after the first build and on every return. It needs the fragment to be attached,
	 * because every step goes through HomeActivity.
	 */
	public void AddToolBar()
	{
		if(isAdded())
		{
			((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
		((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
		((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
		
		((HomeActivity)getActivity()).getToolbar().setTitle(null);
		((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
		((HomeActivity)getActivity()).getToolbarCenterTextView().setText(functionLabel);
		
		((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
		
		// The same four flags as the listeners, rechecked so the icon reflects the current state
		// after a trip to another screen.
		if(isTitleEntered && isVicePresidentEntered && isFunctionTypeEntered && isProjectIdEntered)
			((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
		else
			((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);
		
		((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(listener);

		((HomeActivity)getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
		((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				onBackButtonPressed();

			}});
		}
	}
	
	View.OnClickListener listener=new View.OnClickListener()
	{
		  @Override
		  public void onClick(View v)
		  {
			  if(isAdded())
			  {
				  addNewTeam();
			  }
		  }};
		
	/**
	 * Opens the roll-up picker, tagged with fragmentType AddTeam, on the back stack so that back
	 * returns to this form.
	 */
	View.OnClickListener selectRollUpTypeListener=new View.OnClickListener()
	{
		  @Override
		  public void onClick(View v)
		  {
			Bundle bundle = new Bundle();
			bundle.putString("fragmentType", "AddTeam");


			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			Fragment fragment = RollUpBeneficiaryFunctionOrganizationSelectionFragment.newInstance();
			fragment.setArguments(bundle);
			fragmentManager.beginTransaction()
					.setCustomAnimations(
							R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
					.replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();

		  }};
		 
	/**
	 * Opens the user picker for the leader and passes the owner label and the AddTeam tag in the
	 * bundle.
	 */
	View.OnClickListener selectVicePresidentListener=new View.OnClickListener()
	{
		  @Override
		  public void onClick(View v)
		  {
			  if(isAdded()) {

				  Bundle bundle = new Bundle();
				  bundle.putBoolean("isFromTeamFragment", true);
				  bundle.putString("fragmentType", "AddTeam");
				  bundle.putString("functionOwnerLabel", functionOwnerLabel);


				  Fragment fragment = UserSelectionFragment.newInstance();
				  fragment.setArguments(bundle);
				  getActivity().getSupportFragmentManager().beginTransaction()
						  .setCustomAnimations(
								  R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
						  .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
			  }
		  }
	};

	private void setupSpinner()
	{
		// Ten weights, 1 to 10. With position 0 treated as no choice, position p means the p-th
		// weight.
		List<Weight> weight = createWeightValues();

		if (isAdded())
		{
			ObjectiveWeightAdapter adapter = new ObjectiveWeightAdapter(getActivity(), R.layout.objective_weight_drop_down_row, R.layout.objective_weight_selected_row , weight);
			teamWeight.setAdapter(new CustomSpinner(adapter,R.layout.spinner_default_row_weight,getActivity()));
		}
		// Marks the weight as chosen before any selection event arrives, so a fresh form does not
		// need a weight pick.
		teamWeight.setSelection(5);
		isWeightEntered = true;

		teamWeight.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil.getInstance().closeKeyBoard(getActivity());

				return false;
			}
		});

		teamWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
		    {
				// Position 0 clears the weight flag and dims the icon; teamWeightValue keeps its
				// last value.
				if (position == 0)
				{
					isWeightEntered = false;
					if(isAdded())
						((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);
				}
				else
				{
					// The raw position is what gets sent as the weight; for example, position 7
					// sends 7.
					teamWeightValue = position;
					isWeightEntered = true;
					if (isTitleEntered && isVicePresidentEntered && isWeightEntered && isProjectIdEntered )
					{
						if(isAdded())
							((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
					}

				}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0)
		    {
        }
		});
	}

	private List<Weight> createWeightValues(){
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

	public void onBackButtonPressed()
	{
		// The roll-up mode is reset before the online check, so it is cleared even when going
		// offline keeps the user on this screen.
		teamRollUpType = 0;
		if(!NetworkReceiver.getInstance().isOnline())
		{	
			if (isAdded())
			{
				KeyboardUtil.getInstance().closeKeyBoard(getActivity());
				((HomeActivity)getActivity()).NetworkUnavailableDialog();
			}
		}
		else
		{
			if(isAdded())
			{
				// Pops only when there is something on the back stack. It clears the leader flag
				// so the next form starts without a leader, and sets the icon to full alpha for
				// the screen it returns to.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
				{
					isVicePresidentEntered = false;
					getActivity().getSupportFragmentManager().popBackStack();
					KeyboardUtil.getInstance().closeKeyBoard(getActivity());
					
					((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
				}
			}	
		}
	}
	
	private void addNewTeam()
	{
		// When IsEMP is on, a project type is required before any other check, and a dialog
		// explains what is missing.
		if(ConstantsUtil.IsEMP)
		{
			if (selected_type == null)
			{
				AlertDialogUtil.getInstance().showMessage
						(
								getActivity(),
								"Project type",
								"Please provide project type",
								"Ok",
								null,
								null,
								null
						);
				return;
			}
		}


		// Relies on the alpha values set by the listeners. Only an exact 1.0 submits; 0.8 shows
		// the fill-all-data dialog instead.
		if(((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()==1.0f )
	   	{  
			if(NetworkReceiver.getInstance().isOnline())
			{
				if(isAdded())
				{
			   		((HomeActivity)getActivity()).showDialog();
			   		AddNewTeamWebApi();
				}
		   	}
		   	else
		   	{
		   		if (isAdded())
		   		{
			   		((HomeActivity)getActivity()).NetworkUnavailableDialog();
		   		}
		   	}
	   	}
	   	else 
	   	{
	   		if (isAdded())
	   		{
		   		((HomeActivity)getActivity()).FillAllDataDialog();
	   		}
		}
	}

	Call<ResponseBody> addNewTeamCall = null;
	public void AddNewTeamWebApi()
	{
		ArrayList<Entity> entityArrayList = new ArrayList<>();
		// Only roll-up mode 3 sends a list of entities, one per RollupModel with its id, type and
		// weight. Other modes send an empty list.
		if (teamRollUpType == 3) {
			for (RollupModel rollupModel : RollUpTypeListFragment.rollupModels) {
				entityArrayList.add(new Entity(rollupModel.getEntityId(), rollupModel.getEntityType(), rollupModel.getWeight()));
			}
		}


		TeamUpdateModelV2 teamModel = new TeamUpdateModelV2();
		teamModel.setLabelGroupId(labelGroupId);
		teamModel.setTeamPurpose(teamPurpose.getText().toString());
		teamModel.setTeamName(teamTitle.getText().toString());
		teamModel.setTeamLeaderUserId(teamTLID);
		teamModel.setUnit(totalProjectMonyUnit.getText().toString());
		teamModel.setTeamType(teamTypeValue);
		teamModel.setWeight(teamWeightValue);
		teamModel.setDueDate(dueDateSet);
		teamModel.setStartDate(startDateSet);
		teamModel.setCloseDate(closeProjectDateSet);

		teamModel.setTeamReference(projectIdEditText.getText().toString());

		// Integer parsing means an empty, decimal or too-large value, for example "12.5", is
		// caught and the total value is never set on the model.
		try
		{
			teamModel.setTeamTotalValue(Integer.parseInt(teamTotalMony.getText().toString()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Exactly one parent is set and the other is sent as null, with the beneficiary taking
		// priority.
		if(beneficiaryId!=0)
		{
			teamModel.setTeamBeneficiaryBeneficiaryId(beneficiaryId);
			teamModel.setTeamParentTeamId(null);
		} else {
			teamModel.setTeamParentTeamId(teamID);
			teamModel.setTeamBeneficiaryBeneficiaryId(null);
		}
		teamModel.setRollUpType(teamRollUpType);
		teamModel.setEntityList(entityArrayList);
		// The same project type id and name fill both the project type and external template
		// fields.
		if (selected_type != null)
		{
			teamModel.setProjectTypeId(selected_type.getEnterpriseProjectTypeId());
			teamModel.setProjectTypeName(selected_type.getEnterpriseProjectTypeName());

			teamModel.setExternalProjectTemplateTypeId(selected_type.getEnterpriseProjectTypeId());
			teamModel.setExternalProjectTemplateType(selected_type.getEnterpriseProjectTypeName());
		}

		if(teamNavigationType.getText().toString().equals(getString(R.string.yes_)))
		{
			teamModel.setNavigationType(true);
		}
		else
		{
			teamModel.setNavigationType(false);
		}

			addNewTeamCall = RestClient.getClient().createTeam(getActivity().getIntent().getExtras().getString("accessToken"), teamModel);
			// IsEMP decides which endpoint the enqueued request uses: createTeamV3 when on,
			// createTeam otherwise. Both send the same model and access token.
			if(ConstantsUtil.IsEMP)
			{
				addNewTeamCall=RestClient.getClient().createTeamV3(getActivity().getIntent().getExtras().getString("accessToken"),teamModel);
			}
			else
			{
				addNewTeamCall=RestClient.getClient().createTeam(getActivity().getIntent().getExtras().getString("accessToken"),teamModel);
			}

		// Retried up to 3 times through APIHelper. addNewTeamCall is kept so the lifecycle methods
		// can cancel it.
		APIHelper.enqueueWithRetry(addNewTeamCall,3,new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				// Set on any server response, successful or not, but not on failure.
				AllTeamsFragment.isTeamModified = true;
				if(response.isSuccessful())
				{
					isTeamAdded = true;
					if(isAdded())
					{
						// On success it resets the shared roll-up mode and leader flag, marks the
						// org chart as changed, logs the event, hides the dialog and leaves the
						// form.
						teamRollUpType = 0;
						isVicePresidentEntered = false;
						HomeActivity.isOrgChartUpdated =true;

						((HomeActivity)getActivity()).getMixPanelAPI().track("Create Team",null);
						((HomeActivity)getActivity()).hideDialog();

						getActivity().getSupportFragmentManager().popBackStack();
					}

					// When the team was started from the floating button, the teams list opens
					// after the pop, and the flag is cleared first so this happens only once.
					if(HomeActivity.isTeamAddedFromFAB)
					{
						HomeActivity.isTeamAddedFromFAB=false;
						openTeamsView();
					}
				}
				else
				{
					if (isAdded())
						((HomeActivity)getActivity()).hideDialog();
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				// Network failures after the retries only hide the dialog, so the user stays on
				// the form with the input still entered.
				if(isAdded())
					((HomeActivity)getActivity()).hideDialog();
			}
		});
	}
	           
	/**
	 * Builds the bundle from the original arguments again, with the same beneficiary-over-team
	 * priority, and passes User -1 to AllTeamsFragment.
	 */
	private void openTeamsView()
	{
		if (!NetworkReceiver.getInstance().isOnline())
	    {
			if(isAdded())
		    {
				((HomeActivity)getActivity()).NetworkUnavailableDialog();
		    }
	    }
	    else
	    {
	    	Bundle bundle = new Bundle();
			if(argsReceived.getInt("beneficiaryId")!= 0)
			{
				beneficiaryId = argsReceived.getInt("beneficiaryId");
				bundle.putInt("beneficiaryId",beneficiaryId);
			}

			else if(argsReceived.getInt("teamId")!= 0)
			{
				teamID=argsReceived.getInt("teamId");
				bundle.putInt("teamId",teamID);
			}

			bundle.putInt("User",-1);
			if(isAdded())
			{
				((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(),bundle,"AllProjects");
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// The same pending call is cancelled here and in onDestroyView and onDestroy, whichever
		// comes first. Retrofit's cancel accepts a call that is already cancelled or finished.
		if (addNewTeamCall!=null)
			addNewTeamCall.cancel();
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Hides the progress dialog in case the view is torn down while a request is still
		// running.
		if(isAdded())
			((HomeActivity)getActivity()).hideDialog();

		if (addNewTeamCall!=null)
			addNewTeamCall.cancel();
	}
	   
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (addNewTeamCall!=null)
			addNewTeamCall.cancel();
	}

	/**
	 * Used for both the start and the due date; showDueDate picks which string, Date, calendar and
	 * label are updated. The picker returns the date as a string in toBeSentFormat, which is
	 * stored as it is for the API and also parsed to build the label and the comparison.
	 */
	public void showDatePicker(TextView editText, boolean showDueDate, SimpleDateFormat toBeSentFormat, SimpleDateFormat textViewFormat)
	{
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(String date)
			{
				if(showDueDate)
				{
					dueDateSet = date;
				}
				else
				{
					startDateSet = date;
				}

				try
				{
					if(showDueDate)
					{
						dueDate = toBeSentFormat.parse(date);
						dueDatesCalendar.setTime(dueDate);

					}
					else
					{
						startDate = toBeSentFormat.parse(date);
						startDatesCalendar.setTime(startDate);

					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				if(showDueDate)
				{
					isDueDateSelected =true;
					if(isAdded())
					{
						// Builds the label as the due prefix followed by the date in
						// textViewFormat, with separate colours for the prefix and the date.
						SpannableString projectCreationValue = new SpannableString(String.format("%s%s", getActivity().getString(R.string.due), textViewFormat.format(dueDate)));
						projectCreationValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						projectCreationValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, projectCreationValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						editText.setText(projectCreationValue);
					}
				}
				else
				{
					isStartDateSelected=true;
					if(isAdded())
					{
						SpannableString projectCreationValue = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
						projectCreationValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						projectCreationValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, projectCreationValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						editText.setText(projectCreationValue);
					}
				}

				// Strict before, so equal start and due dates count as invalid. For example, start
				// and due both on the same day turn the start label red and dim the icon.
				if(startDate!=null && dueDate!=null)
				{
					if(startDate.before(dueDate))
					{
						if(isTitleEntered && isVicePresidentEntered && isProjectIdEntered)
						{
							// The icon reaches 1.0 here only when title, leader and reference
							// flags are set as well as the date order.
							isStartDateSelected = true;
							if(((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()!=1.0f)
								((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
						}

						// After an earlier red state, a valid pair repaints the start label in
						// normal colours, whichever of the two dates was just picked.
						if(!isStartDateBeforeDueDate)
						{
							if(isAdded())
							{
								SpannableString projectCreationValue = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
								projectCreationValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								projectCreationValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, projectCreationValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								projectStartDate.setText(projectCreationValue);
							}
						}

					}
					else
					{
						// Invalid order dims the icon even if it was at 1.0, so addNewTeam's alpha
						// check then blocks saving.
						isStartDateSelected=false;
						if(isAdded())
						{
							if(((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()==1.0f)
								((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);
							// Start date not before due date: show it in red and shake it
							SpannableString projectCreationValue = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
							projectCreationValue.setSpan(new ForegroundColorSpan(Color.RED), 0, projectCreationValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							projectStartDate.setText(projectCreationValue);
							isStartDateBeforeDueDate =false;
							YoYo.with(Techniques.Shake)
									.duration(500)
									.playOn(projectStartDate);

						}
					}
				}


			}
		};

		// The dialog opens on the current calendar value, passing the 0-based Calendar month as it
		// is. If the calendar is null, nothing is shown.
		if (showDueDate)
		{
			if (dueDatesCalendar!=null)
			{
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						onDateSetListener,
						dueDatesCalendar.get(Calendar.YEAR), // Initial year selection
						dueDatesCalendar.get(Calendar.MONTH), // Initial month selection
						dueDatesCalendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
				);

				dpd.setThemeDark(true);
				// The dialog closes itself when the activity pauses, so a pick is never delivered
				// to a paused screen.
				dpd.dismissOnPause(true);
				dpd.vibrate(false);
				dpd.showYearPickerFirst(false);
				dpd.setTitle(null);
				dpd.setThemeDark(false);
				dpd.setAccentColor(Color.parseColor("#3E9186"));

				if (isAdded())
					dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

			}

		}
			else
			{
			   if (startDatesCalendar!=null)
				{
					DatePickerDialog dpd = DatePickerDialog.newInstance(
							onDateSetListener,
							startDatesCalendar.get(Calendar.YEAR), // Initial year selection
							startDatesCalendar.get(Calendar.MONTH), // Initial month selection
							startDatesCalendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
					);

					dpd.setThemeDark(true);
					dpd.dismissOnPause(true);
					dpd.vibrate(false);
					dpd.showYearPickerFirst(false);
					dpd.setTitle(null);
					dpd.setThemeDark(false);
					dpd.setAccentColor(Color.parseColor("#3E9186"));


					if (isAdded())
						dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

				}
			}

	}

	/**
	 * Same flow as showDatePicker, for the close date only. There is no ordering rule and no
	 * readiness flag, and the result is only stored and shown.
	 */
	public void showProjectCloseDatePicker(TextView editText, SimpleDateFormat toBeSentFormat, SimpleDateFormat textViewFormat)
	{
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(String date)
			{
				// The raw string is what AddNewTeamWebApi sends as the close date.
				closeProjectDateSet = date;

				try
				{
						closeDate = toBeSentFormat.parse(date);
						closeDateCalendar.setTime(closeDate);

				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				if (isAdded())
				{
					// The label is the close date prefix, a comma and two spaces, then the date in
					// textViewFormat.
					SpannableString projectCreationValue = new SpannableString(String.format("%s,  %s", getActivity().getString(R.string.close_date), textViewFormat.format(closeDate)));
					projectCreationValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					projectCreationValue.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, projectCreationValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					editText.setText(projectCreationValue);
				}
			}
		};

		// closeDateCalendar is set in onCreateView, so this is only called from the close date
		// click set up there.
		DatePickerDialog dpd = DatePickerDialog.newInstance(
				onDateSetListener,
				closeDateCalendar.get(Calendar.YEAR), // Initial year selection
				closeDateCalendar.get(Calendar.MONTH), // Initial month selection
				closeDateCalendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
		);

		dpd.setThemeDark(true);
		dpd.dismissOnPause(true);
		dpd.vibrate(false);
		dpd.showYearPickerFirst(false);
		dpd.setTitle(null);
		dpd.setThemeDark(false);
		dpd.setAccentColor(Color.parseColor("#3E9186"));

		if (isAdded())
			dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

	}

	public void updateSuggestions() {
		HashMap<String, String> API_PARAMS = new HashMap<>();
		API_PARAMS.put("Name", "");

		// Requests the unit list with a Name parameter, using the same access token as the create
		// call.
		getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken"), API_PARAMS);
		APIHelper.enqueueWithRetry(getSearchUnitSuggestions,3,new Callback<ArrayList<SelectListItem>>() {
			@Override
			public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
				// Only a successful response touches suggestions. It clears the old names and then
				// adds each item's name in server order; an empty body leaves the list empty.
				if (response.isSuccessful()) {
					suggestions.clear();
					if(response.body().size()>0) {
						for(SelectListItem objectDAOforSuggestion:response.body()) {

							suggestions.add(objectDAOforSuggestion.getName());
						}

						if(isAdded()) {
							projectUnitAdapter = new ArrayAdapter<>(getActivity(), layoutItemId, suggestions);
							projectUnitAdapter.notifyDataSetChanged();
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
	 * Receives the project type chosen on the selection screen. A null is ignored and keeps the
	 * earlier choice; otherwise the type is stored for addNewTeam and AddNewTeamWebApi and its
	 * name is shown in the row.
	 */
	public void mResultSecltion(ProjectTypesDAO selected_type)
	{
		if (selected_type!=null)
		{
			this.selected_type=selected_type;
			project_type.setText(selected_type.getEnterpriseProjectTypeName());
		}
	}
}
