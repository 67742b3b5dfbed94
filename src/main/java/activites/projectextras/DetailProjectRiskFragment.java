/*
 * Shows one project risk on a read-only detail screen. It fills first from the fragment arguments,
 * then from a server fetch that replaces mEdit and redraws through UpateView. Attachments live in
 * one list that mixes server records (generic attachment id above zero) with files picked on the
 * device (id zero, holding a URI), while delete_ids collects the server ids the user removed.
 * Saving runs as a chain: the risk post, then the upload of new picks, then the bulk delete of
 * removed ids, and whichever step runs last pops the back stack. The toolbar menu hands the risk
 * to the edit screen, to a delete callback on the host activity, or to a conversion into a new
 * issue, while downloads are written to external storage and opened in a viewer.
 */
package activites.projectextras;

import activites.HomeActivity;
import activites.UserSelectionFragment;

import adapters.KeyResultDefinitionAdapter;
import adapters.project.extras.ProjectRiskAttachmentAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnorix.engpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Definition;
import pojo.Team;
import pojo.projectextras.GeneralDAO;
import pojo.projectextras.GeneralListDAO;
import pojo.projectextras.PostCategoryDAO;
import pojo.projectextras.PostProjectRiskCreateDAO;
import pojo.projectextras.ProjectIssuesDAO;
import pojo.projectextras.ProjectRiskDAO;
import pojo.projectextras.RiskAttachmentDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomButton;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;
import uicomponents.tagslibrary.EditTag;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RealPathUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Implements the attachment adapter's callback, so delete and download taps on attachment rows
 * come back to mResultSecltion below.
 */
public class DetailProjectRiskFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback{

    /**
     * Team id from the arguments. Zero means no team was passed, and then team, mEdit and the
     * attachment fetch are all skipped in onCreateView.
     */
    int teamId;
    Team team;

    /**
     * Categories attached to the shown risk. UpateView fills it from the risk's JSON category
     * field, AddCategory and DeleteCategory edit it, and the save posts it back as JSON.
     */
    List<PostCategoryDAO>catpostList = new ArrayList<>();
    CustomTextView categories;
    /**
     * Tag input that displays catpostList. onCreateView makes it non-editable, and setUpCatUnit
     * feeds its inner text view the five fixed category names as suggestions.
     */
    EditTag cat_name;
    /**
     * Only REQUEST_CODE_DOC is checked in onActivityResult; it tags the document chooser started
     * by AttachmentSelction.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;

    //------ attachments data-------//
    CustomButton aattachment_btn;
    /**
     * Recycler for the attachment rows; AttachmentAdapter hides it whenever attachments is empty.
     */
    RecyclerView attachment_list;
    /**
     * Row that opens the full attachments screen for the current risk.
     */
    LinearLayout attachments_list;

    /**
     * Fixed category choices built by setUpCatUnit. AddCategory matches typed text against them to
     * reuse a known id.
     */
    List<PostCategoryDAO> cat_list = null;
    /**
     * Server ids of attachments the user removed from the list. They are sent in one delete call
     * when leaving or after a save, and are cleared only when that call succeeds.
     */
    List<Integer>delete_ids = new ArrayList<>();
    Bundle argsReceived;
    /**
     * Set in onAttach(Activity) and cleared in onDetach. The fetch and delete helpers read the
     * access token from this activity's intent, so they need the fragment to be attached.
     */
    Activity parentActivity;

    /**
     * Held so the lifecycle callbacks can cancel the attachment upload and the risk save if the
     * screen goes away mid-request.
     */
    Call<ResponseBody>addRiskAttachment = null;
    Call<ProjectRiskDAO>addNewRisk = null;

    /**
     * Read-only labels. The *_value views show text mapped from the risk's numeric ids in
     * UpateView, and tacticTitle and tacticDescription hold the title and the description.
     */
    CustomTextView risk_response_value, tacticTitle, risk_response_desc,
            tacticDescription, status_value,
            priority_value, probability_value, impact_value, tacticStartDate;
    /**
     * Attachment rows. Server records carry a generic attachment id above zero, while local picks
     * carry id zero and a content URI in path; only the local picks are uploaded by
     * AddRiskAttachments.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();

    /**
     * Source of the signed-in user, used for the default owner, the createdBy fields of a save,
     * and the ownership test in ShowMenu.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    /**
     * Rows that open a full-text list screen, one for the response description and one for the
     * categories.
     */
    LinearLayout response_desc_row, categories_row;

    /**
     * Set by CanCreate from the team's allowed actions. When true, ShowMenu shows edit, delete and
     * convert whoever owns the risk.
     */
    boolean canCreateRisk = false;

    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isAdded()){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddEditProjectRisk");
                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isAdded()){
                addNewRisk();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Static, so it is shared by every instance of this fragment; onCreateView resets it to false.
     */
    public static Boolean isTacticAdded = false;
    /**
     * The inflated view is kept across back-stack trips, so onCreateView inflates and wires
     * everything only once and later calls return this same view.
     */
    View view = null;
    CustomTextView attachment_count;

    /**
     * On the first call this inflates and wires the screen, then fetches the risk. On later calls,
     * such as when returning from a screen pushed on top, it only restores the toolbar and
     * refetches if HomeActivity flagged a change.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.fragment_detail_project_risk, container, false);
            if(isAdded()){

                garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

            }
            //=======handle bundle===========//
            argsReceived = getArguments();
            // Dismisses the host's progress dialog before the screen is built.
            if(isAdded()){
                ((HomeActivity)getActivity()).hideDialog();
            }
            // Bundle.getInt returns 0 for an absent key, so a missing team id skips the team,
            // permission and risk setup.
            if(argsReceived.getInt("teamId") != 0){
                teamId = argsReceived.getInt("teamId");
                team = argsReceived.getParcelable("team");

                // The permission flag depends on team; without it, canCreateRisk stays false.
                if(team != null){
                    CanCreate();
                }

                // The risk passed in. Its id drives both the attachment fetch here and the detail
                // fetch at the end of this block.
                mEdit = (ProjectRiskDAO) argsReceived.getSerializable("proj_risk");

                if(mEdit != null){
                    // Asynchronous. Its callback writes to attachment_list and attachment_count,
                    // which are bound further down in this method.
                    GetAttachmentList("Risk", mEdit.getProjectRiskId());
                }
            }

            // The default owner is the signed-in user, shown as first and last name joined by a
            // space.
            if(garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null){
                ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
                ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName()+" "+garnoRixSharedPreferencesManager.getUser().getLastName();
            }

            // This must stay after the signed-in-user block. For an existing risk it overrides the
            // default owner with the creator.
            if(mEdit != null){
                ownerid = mEdit.getCreatedById();
                ownerName = mEdit.getCreatedByName();
            }

            categories = view.findViewById(R.id.categories);

            cat_name = view.findViewById(R.id.cat_name);
            // The detail screen only shows tags, so typing is turned off.
            cat_name.setEditable(false);

            impact_spinner = view.findViewById(R.id.impact);
            // Disabled because the screen only displays the risk; the values change only through
            // UpateView.
            impact_spinner.setEnabled(false);
            setupImpactUnit();

            probability_spinner = view.findViewById(R.id.probability);
            probability_spinner.setEnabled(false);
            setupProbabilityUnit();

            risk_response_spinner = view.findViewById(R.id.risk_response);
            risk_response_spinner.setEnabled(false);
            setupRiskResponseUnit();

            risk_status_spinner = view.findViewById(R.id.risk_status);
            risk_status_spinner.setEnabled(false);
            setupRiskStatusUnit();

            // Must run after the impact and probability setup. setupPriorityUnit ends with
            // CalculatePriority, which reads both of those spinners and would hit null fields if
            // they were not bound yet.
            priority_spinner = view.findViewById(R.id.priority);
            setupPriorityUnit();

            OwnerName = view.findViewById(R.id.owner_name);
            tacticTitle = view.findViewById(R.id.title);
            risk_response_desc = view.findViewById(R.id.risk_response_desc);
            impact_value = view.findViewById(R.id.impact_value);
            probability_value = view.findViewById(R.id.probability_value);
            status_value = view.findViewById(R.id.status_value);
            priority_value = view.findViewById(R.id.priority_value);
            risk_response_value = view.findViewById(R.id.risk_response_value);
            tacticStartDate = view.findViewById(R.id.tactic_creation_date);
            attachment_count = view.findViewById(R.id.attachment_count);
            tacticDescription = view.findViewById(R.id.tactic_description_shared);

            isTacticAdded = false;
            // Shows the default owner now; UpateView writes the label again after the fetch.
            OwnerName.setText(ownerName);

            // Until the fetch arrives, the creation date shows the CalendarUtil default start
            // date. startDateSet, startDate and startDatesCalendar hold that same day as a string,
            // a Date and a Calendar.
            startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
            startDatesCalendar = Calendar.getInstance();
            startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());

            tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));

            attachment_list = view.findViewById(R.id.attachment_list);
            RecyclerView.LayoutManager filesLayoutManager;
            // parentActivity is set in onAttach(Activity), which runs before onCreateView.
            filesLayoutManager = new LinearLayoutManager(parentActivity);
            attachment_list.setLayoutManager(filesLayoutManager);

            // Starts the flow for adding an attachment from the device.
            aattachment_btn = view.findViewById(R.id.action_button);
            aattachment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // On API 23 and above, storage access must be granted at runtime first; older
                    // releases go straight to the chooser.
                    if (useRuntimePermissions ()) {

                        verifyStoragePermissions (true);
                    } else {

                        AttachmentSelction ();
                    }

                }
            });

            response_desc_row = view.findViewById(R.id.response_desc_row);
            categories_row = view.findViewById(R.id.categories_row);

            attachments_list = view.findViewById(R.id.attachments_list);
            attachments_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the full attachments screen for this risk. It reads team directly, so
                    // it relies on the team argument having been passed.
                    DetailProjectAttachmentsFragment fragment = new DetailProjectAttachmentsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_attachments", mEdit);
                    fragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, fragment, "ProjectAttachment")
                            .addToBackStack(null)
                            .commit();

                }
            });

            // Shows the existing categories as tags only if catpostList is already filled at this
            // point. On a fresh instance it stays empty until UpateView runs.
            if(mEdit != null){
                if(catpostList != null && catpostList.size()>0){
                    EditCategoryListPopulate();
                }
            }

            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            // The host toolbar is configured again every time this view is returned, in both
            // branches.
            AddToolBar();

            // Binds the suggestion list for the tag input.
            setUpCatUnit();

            if(mEdit != null){
                // The detail fetch replaces mEdit with the server copy and redraws the screen
                // through UpateView.
                GetRiskDetail(mEdit.getProjectRiskId());
            }
        }
        else {
            // Returning to the cached view restores the toolbar but rebuilds nothing else.
            AddToolBar();

            // reload the risk when it was changed elsewhere
            if(HomeActivity.is_RIC_UPADATED){
                if(mEdit != null){
                    GetRiskDetail(mEdit.getProjectRiskId());
                    GetAttachmentList("Risk", mEdit.getProjectRiskId());
                    // The flag is cleared only when there is a risk to reload; without mEdit it
                    // stays set.
                    HomeActivity.is_RIC_UPADATED = false;
                }
            }
        }

        return view;
    }


    /**
     * Builds the five fixed categories with ids 1 to 5 and feeds their capitalised names as
     * dropdown suggestions. Because CapFirstChar appends a space, a suggestion reads as 'Human
     * Resource ' with a trailing blank.
     */
    private void setUpCatUnit(){

        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1,"Scope"));
        cat_list.add(new PostCategoryDAO(2,"Schedule"));
        cat_list.add(new PostCategoryDAO(3,"Cost"));
        cat_list.add(new PostCategoryDAO(4,"Human Resource"));
        cat_list.add(new PostCategoryDAO(5,"Other"));

        auto_suggestions_cat = new String[cat_list.size()];
        Integer acount = 0;
        for (PostCategoryDAO d : cat_list) {

            auto_suggestions_cat[acount] = (CapFirstChar(d.getName()));
            acount++;
        }

        // The array always has five entries here, so the adapter is always set.
        if ( auto_suggestions_cat != null &&  auto_suggestions_cat.length >0) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_cat);
            cat_name.GetTextView().setAdapter(adapter);


        }
    }

    /**
     * Each setup call builds a new adapter and simply replaces the old reference.
     */
    KeyResultDefinitionAdapter keyStatusAdapter = null;
    List<Definition> risk_status_list = null;

    /**
     * Three statuses at positions 0 to 2. The spinner starts on position 1, Postponed, until
     * UpateView sets the risk's own value.
     */
    private void setupRiskStatusUnit() {

        risk_status_list = new ArrayList<>();
        risk_status_list.add(new pojo.Definition("Active"));
        risk_status_list.add(new pojo.Definition("Postponed"));
        risk_status_list.add(new pojo.Definition("Closed"));

        // If no activity is attached, no adapter is set and the spinner stays empty.
        if (isAdded()) {

            if (keyStatusAdapter != null)
                keyStatusAdapter = null;
            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);
            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity()));
            risk_status_spinner.setSelection(1);
            risk_status_spinner.setEnabled(false);

        }
    }

    KeyResultDefinitionAdapter keyProrityAdapter;
    List<Definition> priority_list;

    /**
     * Priority positions run from 0 Low to 3 Critical. The default of 1 is then overridden by
     * CalculatePriority: impact and probability both default to position 1, the product is 1, so
     * Medium at position 1 stays selected.
     */
    private void setupPriorityUnit() {

        priority_list = new ArrayList<>();
        priority_list.add(new pojo.Definition("Low"));
        priority_list.add(new pojo.Definition("Medium"));
        priority_list.add(new pojo.Definition("High"));
        priority_list.add(new pojo.Definition("Critical"));

        if (isAdded()) {

            if (keyProrityAdapter != null)
                keyProrityAdapter = null;
            keyProrityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, priority_list);
            keyProrityAdapter.setIsUnit(false);
            priority_spinner.setAdapter(new CustomSpinner(keyProrityAdapter, R.layout.spinner_default_row_unit, getActivity()));
            priority_spinner.setSelection(1);
            priority_spinner.setEnabled(false);

            CalculatePriority();
        }
    }

    KeyResultDefinitionAdapter keyProbabilityAdapter;
    List<Definition> probality_list;
    Spinner probability_spinner;

    /**
     * Positions run from 0 Rare to 4 Almost Certain, starting on 1, Unlikely.
     */
    private void setupProbabilityUnit() {

        probality_list = new ArrayList<>();
        probality_list.add(new pojo.Definition("Rare"));
        probality_list.add(new pojo.Definition("Unlikely"));
        probality_list.add(new pojo.Definition("Possible"));
        probality_list.add(new pojo.Definition("Likely"));
        probality_list.add(new pojo.Definition("Almost Certain"));

        if (isAdded()) {

            if (keyProbabilityAdapter != null)
                keyProbabilityAdapter = null;
            keyProbabilityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, probality_list);
            keyProbabilityAdapter.setIsUnit(false);
            probability_spinner.setAdapter(new CustomSpinner(keyProbabilityAdapter, R.layout.spinner_default_row_unit, getActivity()));
            probability_spinner.setSelection(1);
            probability_spinner.setEnabled(false);

        }
    }

    KeyResultDefinitionAdapter keyImpactAdapter;
    List<Definition> impact_list;

    /**
     * Positions run from 0 Low to 4 Catastrophic, starting on 1, Moderate.
     */
    private void setupImpactUnit() {

        impact_list = new ArrayList<>();
        impact_list.add(new pojo.Definition("Low"));
        impact_list.add(new pojo.Definition("Moderate"));
        impact_list.add(new pojo.Definition("High"));
        impact_list.add(new pojo.Definition("Significant"));
        impact_list.add(new pojo.Definition("Catastrophic"));

        if (isAdded()) {

            if (keyImpactAdapter != null)
                keyImpactAdapter = null;
            keyImpactAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, impact_list);
            keyImpactAdapter.setIsUnit(false);
            impact_spinner.setAdapter(new CustomSpinner(keyImpactAdapter, R.layout.spinner_default_row_unit, getActivity()));
            impact_spinner.setSelection(1);
            impact_spinner.setEnabled(false);

        }
    }

    Spinner impact_spinner;
    ProjectRiskDAO mEdit;

    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();

    Spinner risk_status_spinner;
    Spinner priority_spinner;
    Spinner risk_response_spinner;

    List<Definition> risk_response_list;
    KeyResultDefinitionAdapter keyResponseAdapter;

    /**
     * Positions run from 0 Accept to 3 Mitigate, starting on 1, Transfer. Unlike the others, this
     * adapter is flagged as a unit list, and the spinner is disabled by onCreateView rather than
     * here.
     */
    private void setupRiskResponseUnit() {

        risk_response_list = new ArrayList<>();
        risk_response_list.add(new pojo.Definition("Accept"));
        risk_response_list.add(new pojo.Definition("Transfer"));
        risk_response_list.add(new pojo.Definition("Avoid"));
        risk_response_list.add(new pojo.Definition("Mitigate"));

        if (isAdded()) {

            if (keyResponseAdapter != null)
                keyResponseAdapter = null;
            keyResponseAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, risk_response_list);
            keyResponseAdapter.setIsUnit(true);
            risk_response_spinner.setAdapter(new CustomSpinner(keyResponseAdapter, R.layout.spinner_default_row_unit, getActivity()));
            risk_response_spinner.setSelection(1);

        }
    }

    /**
     * The creation date in three forms: startDatesCalendar seeds the date picker, startDate is the
     * parsed value, and startDateSet is the string sent as the creation date on save.
     */
    Calendar startDatesCalendar;
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    String startDateSet = null;

    /**
     * Owner label, id and name. For an existing risk, onCreateView fills the id and name with the
     * risk's creator, and a save posts them as the risk owner.
     */
    public CustomTextView OwnerName;
    public int ownerid = 0;
    public String ownerName = null;


    /**
     * Capitalises each space-separated word, lowercases the rest, and appends a space after every
     * word. For example, 'human  resource' first has its double space collapsed and then yields
     * 'Human Resource ' with a trailing blank.
     */
    public String CapFirstChar (String str) {
        StringBuilder fin = new StringBuilder();
        try {
            // Only one pass of pair replacement is made. With three spaces, as in 'a   b', two
            // spaces remain, the split yields an empty word, substring throws, and the partial
            // result 'A ' is returned.
            str = str.replace("  ", " ");
            String[] sarray = str.split(" ");

            for (String s :
                    sarray) {
                String t = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();

                fin.append (t + " ");
            }
        } catch (Exception ex) {
            // Every error, including one from a null argument, is swallowed here, and whatever was
            // built so far is returned (empty for null).
            ex.getStackTrace ();
        }
        return fin.toString ();
    }
    /**
     * AttachmentAdapter rebuilds this on every change to the list.
     */
    ProjectRiskAttachmentAdapter adapter;

    /**
     * Opens a date picker seeded from startDatesCalendar. On a pick, the dialog's string becomes
     * startDateSet, is parsed with toBeSentFormat into startDate and the calendar, and the target
     * view shows it in textViewFormat.
     */
    public void showDatePicker(final TextView editText, final boolean pastSelection,
                                SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {

        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String formattedDate) {

                startDateSet = formattedDate;
                try {
                    // A parse failure is only logged, so startDate keeps its earlier value while
                    // startDateSet already holds the new string.
                    startDate = toBeSentFormat.parse(formattedDate);
                    startDatesCalendar.setTime(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isAdded()) {
                    Spannable WordtoSpan = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),
                            6, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(textViewFormat.format(startDate));
                }

            }
        };

        // With no calendar, no dialog is shown; onCreateView creates the calendar, so calls made
        // before that do nothing.
        if (startDatesCalendar != null) {

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(callback, startDatesCalendar.get(Calendar.YEAR),
                    startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);

            datePickerDialog.setTitle(null); // no title

            // This second setThemeDark call, with false, is the one in effect.
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186")); // accent color
            if (isAdded()) {
                // Shown through the platform FragmentManager imported above, not the support one
                // used for screen changes.
                FragmentManager fm = getActivity().getFragmentManager();
                datePickerDialog.show(fm, "Datepickerdialog");
            }
        }
    }


    /**
     * Reconfigures the host's shared toolbar for this screen: hides the overflow and hierarchy
     * buttons, sets the title, makes the right icon open ShowMenu, and adds a back arrow.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle("Risk Detail");
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowMenu(v);
                }
            });

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back first sends any pending attachment deletions. DeleteAttachmentList pops
                    // the screen itself on success, so the normal back path is skipped here.
                    if(delete_ids.size()>0){
                        ((HomeActivity)getActivity()).showDialog();
                        DeleteAttachmentList();
                    }
                    else {
                        onBackButtonPressed();
                    }
                }
            });
        }
    }

    /**
     * Pops this screen only when the device is online and the back stack is not empty. Offline, it
     * shows the host's network dialog and the screen stays.
     */
    public void onBackButtonPressed() {

        if(NetworkReceiver.getInstance().isOnline()){
            if (isAdded()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();

                    // After the pop, closes the keyboard and clears the right toolbar icon so the
                    // next screen starts with an empty slot.
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
        else{
            if(isAdded()){
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Checks title, description and at least one category in that order, stopping at the first
     * failure with a message. When all pass and the device is online, it shows the progress dialog
     * and starts the save.
     */
    private void addNewRisk(){

        if(tacticTitle.getText().toString().length() == 0){

            AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                    "Please provide title", "Ok", null, null, null);
            return;
        }

        if (tacticDescription.getText().toString().length() == 0) {

            AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                    "Please provide description", "Ok", null, null, null);

            return;
        }

        if (catpostList.size() == 0) {

            AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                    "Please provide category", "Ok", null, null, null);

            return;
        }

        if(NetworkReceiver.getInstance().isOnline()){

            if(isAdded()){
                ((HomeActivity) getActivity()).showDialog();
            }
            AddNewTeamTacticWebApi();
        }
        else {
            if(isAdded()){
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            }
        }

    }

    int layoutItemId = android.R.layout.simple_dropdown_item_1line;


    /**
     * Builds the post from the current screen state. It sends an update when mEdit exists,
     * otherwise a create with risk id 0.
     */
    public void AddNewTeamTacticWebApi(){
        PostProjectRiskCreateDAO post = new PostProjectRiskCreateDAO();

        String currentDateandTime = CalendarUtil.getInstance().getCurrentDateTimeString();

        if(mEdit != null){
            post.setProjectRiskId(mEdit.getProjectRiskId());
        }
        else {
            post.setProjectRiskId(0);
        }

        post.setTeamId(teamId);
        post.setTitle(tacticTitle.getText().toString());
        post.setDescription(tacticDescription.getText().toString());
        // The owner fields come from ownerid and ownerName, while the createdBy fields always take
        // the signed-in user.
        post.setRiskOwnerId(ownerid);
        post.setRiskOwnerName(ownerName);
        post.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        post.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName()+" "+garnoRixSharedPreferencesManager.getUser().getLastName());
        post.setCreatedOnTime(currentDateandTime);
        post.setCreationDate(startDateSet);

        // Spinner positions are sent as the numeric ids, so impact Moderate at position 1 goes out
        // as 1. The text fields take the label at the same position in the backing list.
        post.setImpact(impact_spinner.getSelectedItemPosition());
        post.setProbability(probability_spinner.getSelectedItemPosition());
        post.setRiskResponseId(risk_response_spinner.getSelectedItemPosition());
        post.setRiskResponseString(risk_response_list.get(risk_response_spinner.getSelectedItemPosition()).getDefinition());
        post.setRiskStatusId(risk_status_spinner.getSelectedItemPosition());
        post.setRiskStatus(risk_status_list.get(risk_status_spinner.getSelectedItemPosition()).getDefinition());
        post.setRiskResponseDescription(risk_response_desc.getText().toString());

        post.setPriority(priority_spinner.getSelectedItemPosition());
        post.setPriorityType(priority_list.get(priority_spinner.getSelectedItemPosition()).getDefinition());

        //--------category--------//
        if(catpostList.size()>0){
            // Gson needs a TypeToken to serialise the generic list. The result is a JSON array in
            // the category field, the same form UpateView parses back.
            Type userType = new TypeToken<List<PostCategoryDAO>>() {
            }.getType();
            String json = new Gson().toJson(catpostList, userType);

            post.setCategory(json);
        }

        if(mEdit != null){
            // The access token comes from the extras of the hosting activity's launch intent.
            addNewRisk = RestClient.getClient().UpdateRisk(getActivity().getIntent().getExtras().getString("accessToken"),
                    post);
        }
        else {
            addNewRisk = RestClient.getClient().createRisk(getActivity().getIntent().getExtras().getString("accessToken"),
                    post);
        }

        // On success the chain continues: new picks are uploaded first, else pending deletions are
        // sent, else the dialog closes and the screen pops. An error status or a failure only
        // closes the dialog, leaving the screen and both lists as they were.
        APIHelper.enqueueWithRetry(addNewRisk, 0, new Callback<ProjectRiskDAO>() {
            @Override
            public void onResponse(Call<ProjectRiskDAO> call, Response<ProjectRiskDAO> response) {
                if(response.isSuccessful()){
                    if(isAdded()){
                        if(attachments.size()>0){
                            // The upload uses the id and title from the server's reply, which for
                            // a create carries the newly assigned id.
                            AddRiskAttachments(response.body().getProjectRiskId(), response.body().getTitle());
                        }
                        else if(delete_ids.size()>0){
                            DeleteAttachmentList();
                        }
                        else {
                            ((HomeActivity)getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
                else{

                    if(isAdded()){
                        ((HomeActivity)getActivity()).hideDialog();
                    }

                }
            }

            @Override
            public void onFailure(Call<ProjectRiskDAO> call, Throwable t) {
                if(isAdded()){
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });

    }


    /**
     * Host activity listener, cast in onAttach. It stays null when the activity does not implement
     * the interface.
     */
    mResultCallback mListner;
    /**
     * A different interface from the adapter's callback of the same name implemented above; this
     * one reports a whole risk and an action string, and here only delete is sent.
     */
    public interface mResultCallback{
        void mResultSecltion(ProjectRiskDAO mEdit, String action);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Captures the activity as parentActivity and as the result listener; a failed cast is
     * swallowed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;

        try{
            mListner = (mResultCallback) activity;

        }catch (Exception ex){

        }
    }

    /**
     * Drops the activity reference and cancels any save or upload in flight. Retrofit reports a
     * cancel through onFailure, where the isAdded checks keep it from touching the host.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        parentActivity = null;
        if(addRiskAttachment != null){
            addRiskAttachment.cancel();
        }
        if(addNewRisk != null){
            addNewRisk.cancel();
        }

    }
    /**
     * Runs when the screen leaves the container even though the view object is kept, so a save in
     * flight is cancelled and its progress dialog closed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(isAdded()) {
            ((HomeActivity)getActivity()).hideDialog();
        }
        if(addRiskAttachment != null){
            addRiskAttachment.cancel();
        }
        if(addNewRisk != null){
            addNewRisk.cancel();
        }
    }
    /**
     * Cancels again; cancelling a call that has finished or was already cancelled has no effect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(addRiskAttachment != null){
            addRiskAttachment.cancel();
        }
        if(addNewRisk != null){
            addNewRisk.cancel();
        }
    }

    /**
     * Redraws the screen from mEdit. It parses the categories, attaches the spinner listeners,
     * maps the numeric ids to labels, sets title, texts, owner and date, then builds the category
     * summary and the click handler for its row.
     */
    public void UpateView(){

        // catpostList is cleared only when mEdit carries a non-empty category string; a string
        // that fails to parse leaves it empty.
        if(mEdit != null && mEdit.getCategory() != null && mEdit.getCategory().length()>0){
            catpostList.clear();
            try {
                Type userType = new TypeToken<List<PostCategoryDAO>>() {}.getType();

                List<PostCategoryDAO> data = new Gson().fromJson(mEdit.getCategory(), userType);

                if(data != null && data.size()>0){
                    catpostList.addAll(data);
                }
            }
            catch (Exception ex){

            }
        }

        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The touch listeners return false, so the spinner still handles the touch; they only
        // close the keyboard first.
        impact_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        // Changing impact or probability recomputes the priority selection.
        impact_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                CalculatePriority();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        probability_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        probability_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                CalculatePriority();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        risk_response_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        risk_response_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        risk_status_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        risk_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The stored ids are read as 1-based here: status 1 is Active and impact 5 is
        // Catastrophic. An id that matches no case leaves its label blank.
        if(mEdit != null){
            String status_text = "";
            switch (mEdit.getRiskStatusId()){
                case 1:
                    status_text = "Active";
                    break;
                case 2:
                    status_text = "Postponed";
                    break;
                case 3:
                    status_text = "Closed";
                    break;
            }
            status_value.setText(status_text);

            String impact_text = "";
            switch (mEdit.getImpact()){
                case 1:
                    impact_text = "Low";
                    break;
                case 2:
                    impact_text = "Moderate";
                    break;
                case 3:
                    impact_text = "High";
                    break;
                case 4:
                    impact_text = "Significant";
                    break;
                case 5:
                    impact_text = "Catastrophic";
                    break;
            }
            impact_value.setText(impact_text);

            String prob_text = "";
            switch (mEdit.getProbability()){
                case 1:
                    prob_text = "Rare";
                    break;
                case 2:
                    prob_text = "Unlikely";
                    break;
                case 3:
                    prob_text = "Possible";
                    break;
                case 4:
                    prob_text = "Likely";
                    break;
                case 5:
                    prob_text = "Almost Certain";
                    break;
            }
            probability_value.setText(prob_text);

            String priority_text = "";
            switch (mEdit.getPriority()){
                case 1:
                    priority_text = "Low";
                    break;
                case 2:
                    priority_text = "Medium";
                    break;
                case 3:
                    priority_text = "High";
                    break;
                case 4:
                    priority_text = "Critical";
                    break;
            }
            priority_value.setText(priority_text);

            String response_text = "";
            switch (mEdit.getRiskResponseId()){
                case 1:
                    response_text = "Accept";
                    break;
                case 2:
                    response_text = "Transfer";
                    break;
                case 3:
                    response_text = "Avoid";
                    break;
                case 4:
                    response_text = "Mitigate";
                    break;
            }
            risk_response_value.setText(response_text);

            impact_spinner.setSelection(mEdit.getImpact());
            probability_spinner.setSelection(mEdit.getProbability());
            risk_response_spinner.setSelection(mEdit.getRiskResponseId());
            risk_status_spinner.setSelection(mEdit.getRiskStatusId());
            priority_spinner.setSelection(mEdit.getPriority());

            tacticTitle.setText(mEdit.getTitle());
            // A response description longer than 15 characters is shortened by
            // CommonUtil.toSubStr; the row opens the full text.
            if(mEdit.getRiskResponseDescription() != null && mEdit.getRiskResponseDescription().length()>15){
                risk_response_desc.setText(CommonUtil.toSubStr(mEdit.getRiskResponseDescription(), 15));
            }
            else {
                risk_response_desc.setText(mEdit.getRiskResponseDescription());
            }

            response_desc_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row stays inert when there is no response description.
                    if(mEdit.getRiskResponseDescription() == null || mEdit.getRiskResponseDescription().length() == 0){
                        return;
                    }

                    // Builds a one-entry, non-selectable list so the shared selection screen can
                    // show the whole description.
                    GeneralDAO obj = new GeneralDAO();
                    obj.setPageTitle("Response Description");
                    obj.setSelectable(false);
                    obj.setMutipleSelection(false);

                    List<GeneralListDAO> adapters_tags_list = new ArrayList<>();

                    GeneralListDAO general = new GeneralListDAO();
                    general.setId(0);
                    general.setTitle(mEdit.getRiskResponseDescription());
                    general.setSubtitle("");
                    adapters_tags_list.add(general);

                    obj.setList(adapters_tags_list);

                    if(isAdded()){
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        GeneralSelectionFragment fragment = new GeneralSelectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("proj_general", obj);
                        fragment.setArguments(bundle);

                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, fragment, "GeneralSelectionFragment")
                                .addToBackStack(null)
                                .commit();
                    }
                }
            });

            // A description over 70 characters starts shortened, with the tag 'collapse'. Each tap
            // flips the tag between 'collapse' and 'expanded' and switches between the full and
            // the shortened text.
            if(mEdit.getDescription().length()>70){
                tacticDescription.setText(CommonUtil.toSubStr(mEdit.getDescription(), 70));
                tacticDescription.setTag ("collapse");
                tacticDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();

                        if (tag != null) {
                            if (tag.equals ("collapse")) {
                                tacticDescription.setTag ("expanded");
                                tacticDescription.setText (mEdit.getDescription());
                            } else if (tag.equals ("expanded")) {

                                tacticDescription.setText (CommonUtil.toSubStr(mEdit.getDescription(), 70));
                                tacticDescription.setTag("collapse");
                            }
                        }

                    }
                });
            }
            else{
                tacticDescription.setText(mEdit.getDescription());
            }

            // Shows ownerName as set in onCreateView; the fetched copy does not change it.
            OwnerName.setText(ownerName);
            startDateSet = mEdit.getCreationDate();
            // The creation string is kept as-is for saving and also parsed to a Date for the
            // picker calendar. If the date cannot be set, the exception is caught and the date
            // shown earlier stays.
            startDate = CalendarUtil.getDueDate(mEdit.getCreationDate(), false);

            try{

                startDatesCalendar.setTime(startDate);
                if (isAdded()) {
                    Spannable WordtoSpan = new SpannableString(String.format("%s%s", "", FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),
                            6, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }

            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // The summary joins capitalised names with commas. Because CapFirstChar adds a trailing
        // space, Scope and Cost read 'Scope , Cost ', which is 13 characters.
        String cat = "";
        if(catpostList != null && catpostList.size()>0){
            for (PostCategoryDAO d:
                    catpostList) {
                if(d.getName() != null){
                    if(cat.length() == 0){
                        cat = CapFirstChar(d.getName());
                    }
                    else {
                        cat = cat + ", " + CapFirstChar(d.getName());
                    }
                }
            }
        }

        // Over 20 characters the summary is shortened by CommonUtil.toSubStr; adding 'Schedule '
        // to the example above makes 24. The row opens the full list.
        if(cat.length()>20){
            categories.setText(CommonUtil.toSubStr(cat, 20));
        }
        else {
            categories.setText(cat);
        }

        categories_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(catpostList == null || catpostList.size() == 0){
                    return;
                }

                GeneralDAO obj = new GeneralDAO();
                obj.setPageTitle("Categories");
                obj.setSelectable(false);
                obj.setMutipleSelection(false);

                List<GeneralListDAO> adapters_tags_list = null;
                if(catpostList != null && catpostList.size()>0){
                    adapters_tags_list = new ArrayList<>();
                    for (PostCategoryDAO dao:
                            catpostList) {
                        GeneralListDAO categoryItem = new GeneralListDAO();
                        // Each category keeps its id and raw, uncapitalised name in the list
                        // screen.
                        categoryItem.setId(dao.getId());
                        categoryItem.setTitle(dao.getName());
                        categoryItem.setSubtitle("");
                        adapters_tags_list.add(categoryItem);
                    }
                }

                obj.setList(adapters_tags_list);

                if(isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    GeneralSelectionFragment fragment = new GeneralSelectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("proj_general", obj);
                    fragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, fragment, "GeneralSelectionFragment")
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
    }

    /**
     * Multiplies the impact and probability positions and maps the product to a priority position.
     * Impact Significant (3) times probability Possible (2) gives 6, which selects position 2,
     * High. A zero product, from either spinner at position 0, reaches the else branch and selects
     * position 1, Medium.
     */
    private void CalculatePriority(){

        int val = impact_spinner.getSelectedItemPosition() * probability_spinner.getSelectedItemPosition();
        if(val>=1 && val<=5){

            priority_spinner.setSelection(1);
        }
        else if(val>=6 && val<=12){

            priority_spinner.setSelection(2);
        }
        else if(val>=15 && val<=20){

            priority_spinner.setSelection(3);
        }
        else if(val==25){

            priority_spinner.setSelection(4);
        }
        else {

            priority_spinner.setSelection(1);
        }
    }
    /**
     * Builds a new adapter from attachments on every change instead of notifying the old one. An
     * empty list just hides the recycler.
     */
    public void AttachmentAdapter(){
        if (attachments.size() == 0) {
            attachment_list.setVisibility(View.GONE);
        } else {
            if (adapter != null) {
                adapter = null;
            }
            attachment_list.setVisibility(View.VISIBLE);

            // Passes this fragment as the row callback, so delete and download taps reach
            // mResultSecltion.
            adapter = new ProjectRiskAttachmentAdapter(attachments, "", parentActivity, this, true);
            attachment_list.setAdapter(adapter);

        }
    }

    /**
     * Delete removes the row at the index the record carries and queues its server id for
     * deletion; local picks with id 0 are just dropped. Download fetches the file and opens it.
     */
    @Override
    public void mResultSecltion(RiskAttachmentDAO mEdit, String action) {

        if(action.equals("delete")){

            attachments.remove(mEdit.getRecordOnIndex());

            if(mEdit.getGenericAttachmentId()>0){
                delete_ids.add(mEdit.getGenericAttachmentId());
            }
            AttachmentAdapter();
        }

        if(action.equals("download")){

            DownLoadDocument(mEdit.getGenericAttachmentId(), mEdit.getFileName());

        }
    }

    /**
     * Request code matched in onRequestPermissionsResult. The grant results follow the order of
     * PERMISSIONS_STORAGE: read first, then write.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean isPermissionShowed = false;

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public void verifyStoragePermissions(final boolean addFile) {

        // Goes to the chooser only when write storage and record audio are both granted. Otherwise
        // it asks for the two storage permissions and continues in onRequestPermissionsResult.
        int permissionStorage = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionRecord = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO);

        if (permissionStorage == PackageManager.PERMISSION_GRANTED && permissionRecord == PackageManager.PERMISSION_GRANTED) {
            // We have permission to access external storage
            AttachmentSelction ();
        } else {
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode , @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_EXTERNAL_STORAGE) {

            // Both entries must be granted, and index 1 is write access.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                try {
                    AttachmentSelction ();

                } catch(Exception ex){
                    ex.printStackTrace();
                }

            } else {
                // Permission Denied
                // If the user has permanently denied this permission, show a snack bar
                // with a button to navigate the user to the app permission page in Settings to manually enable the permission
                if(getActivity() != null){
                    // The rationale checks run storage first, then audio. The snackbar branch is
                    // reached only when neither asks for a rationale and the fragment's view still
                    // exists.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access),
                                getString(R.string.ok), null, null, null);

                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission),
                                getString(R.string.ok), null, null, null);

                    } else if (getView() != null) {
                        // Write once the permission has been denied in the past with never ask again
                        Snackbar snackbar = Snackbar.make (getView (), getResources ().getString (R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT );
                        snackbar.setActionTextColor (Color.YELLOW);
                        snackbar.setAction (getResources ().getString (R.string.settings), new View.OnClickListener () {
                            @Override
                            public void onClick(View view) {
                                if (getActivity() == null)
                                    return;

                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent ();
                                intent.setAction (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI opens the settings screen on this app's own
                                // details page.
                                Uri uri = Uri.fromParts ("package",
                                        getActivity().getPackageName(), null);
                                intent.setData (uri);
                                getActivity().startActivity (intent);
                            }
                        } );
                        snackbar.show();
                    }
                }
            }
        }
    }

    private boolean useRuntimePermissions() {
        // Runtime permissions apply from API 23, the first level above LOLLIPOP_MR1.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    /**
     * Opens a system chooser for an openable document. The result comes back to onActivityResult
     * under REQUEST_CODE_DOC.
     */
    private void AttachmentSelction(){

        String[] mimeTypes =
                { "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt  & .pptx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip", "application/rar",
                "application/vnd.ms-project",
                "application/msproj",
                "application/msproject",
                "application/x-msproject",
                "application/x-ms-project",
                "application/x-dos_ms_project",
                "application/mpp",
                "application/octet-stream",
                "zz-application/zz-winassoc-mpp",
                "application/vnd.rar",
                "image/*", "video/*",
        };

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the filter goes in EXTRA_MIME_TYPES with a wildcard type; older
            // releases get a single pipe-joined type string instead.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";

            // The 22 must equal the length of mimeTypes, which currently holds 22 entries. Adding
            // a type without raising this bound drops it from the pattern on older releases.
            // Removing a type without lowering the bound throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 22; i++) {
                mimeTypesStr += mimeTypes[ i ] + "|";
            }
            // Drops the final pipe added by the loop.
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }

        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {
                onSelectFromGalleryResult(data);
            }

        }

    }


    /**
     * Turns a picked URI into a local attachment row. It resolves a file path, checks the size and
     * the MIME type, takes the name before the first dot, and appends a record with id 0 that
     * keeps the URI for upload.
     */
    private void onSelectFromGalleryResult(Intent data) {

        String path = null;
        try {

            Uri uri = data != null ? data.getData() : null;

            if (uri != null)
                path = RealPathUtil.getPath(getContext(), uri);

            // URIs that RealPathUtil cannot map to a path are refused.
            if (path == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }

            try {
                File file = new File(path);
                // The size is counted in whole kilobytes, so the limit is 10240 KB. A 15 MB file
                // is 15360 KB and is refused, while exactly 10240 KB passes.
                int sizeInKb = Integer.parseInt(String.valueOf((file.length() / 1024)));
                if (sizeInKb > 10*1024) {

                    Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            catch (Exception ex) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(path);

            String mimetype = getMimeType(file.getPath());

            // Files whose extension has no known MIME type are refused, and so are names without a
            // dot.
            if (mimetype == null) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            String name = "";
            try {

                // The name is everything before the first dot: 'q3.budget.xlsx' becomes 'q3', and
                // '.profile' leaves the name empty.
                String[] split = file.getName().split("\\.");

                if (split[0] != null && split[0].length() > 0) {
                    name = split[0];
                }

            }
            catch (Exception ex){

            }

            RiskAttachmentDAO attachment = new RiskAttachmentDAO();
            attachment.setRecordId(0);
            attachment.setRecordTitle("");
            attachment.setComponentName("Risk");
            attachment.setFileName(name);
            attachment.setGenericAttachmentId(0);
            attachment.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            attachment.setFileType(getMimeType(file.getPath()));
            attachment.setFileSize(CommonUtil.formatFileSize(file.length()));
            // Stores the URI, not the resolved path; AddRiskAttachments resolves it again at
            // upload time.
            attachment.setPath(uri);
            attachments.add(attachment);
            AttachmentAdapter();

        } catch (final Exception e) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }

    /**
     * Looks up the text after the last dot with the platform MimeTypeMap, then renames the
     * spreadsheet types to application/msexcel and the Word OOXML type to application/msword. When
     * the only dot is in a folder name, the looked-up text contains a slash, no type is found, and
     * null is returned.
     */
    public static String getMimeType(String url) {
        String extension = null;

        if (url.lastIndexOf(".") != -1) {
            extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getMimeTypeFromExtension(extension);

        }

        if (extension != null && !extension.isEmpty()) {
            if (extension.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || extension.equals("application/vnd.ms-excel")) {
                extension = "application/msexcel";
            } else if (extension.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                extension = "application/msword";
            }
        }

        return extension;
    }

    private byte[] BytesFromURI(File uri) throws IOException {
        InputStream iStream = new FileInputStream(uri);
        int length = (int) uri.length();
        byte[] bytes = new byte[length];
        int offset = 0;
        int count;

        while (offset < bytes.length && (count = iStream.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += count;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + uri.getName());
        }

        iStream.close();
        return bytes;
    }

    /**
     * Uploads the local picks in one multipart call tagged with the Risk component, the record id
     * and title, and the current time, then continues the save chain.
     */
    private void AddRiskAttachments(final int recordId, final String recordTitle){

        String currentDateandTime = CalendarUtil.getInstance().getCurrentDateTimeString();

        RequestBody component_call_processName = RequestBody.create(MediaType.parse("text/plain"), "Risk");
        RequestBody component_call_componentId = RequestBody.create(MediaType.parse("text/plain"), recordId+"");
        RequestBody component_call_fileDisplayName = RequestBody.create(MediaType.parse("text/plain"), recordTitle);
        RequestBody component_call_fileUploadingDate = RequestBody.create(MediaType.parse("text/plain"), currentDateandTime);

        Map<String, RequestBody> fileImage = new HashMap<>();
        for (RiskAttachmentDAO g: attachments
        ) {
            // Every row, server or local, is stamped with the saved record's id and title before
            // the filters below run.
            g.setRecordId(recordId);
            g.setRecordTitle(recordTitle);
            // Rows already on the server and rows without a URI are not uploaded.
            if(g.getGenericAttachmentId()>0){
                continue;
            }
            if(g.getPath() == null){

                continue;
            }

            String path = RealPathUtil.getPath(getContext(), g.getPath());

            // If any path cannot be resolved, the method returns here and no upload call is made.
            if(path == null){
                return;
            }

            File file = new File(path);

            RequestBody fileName = RequestBody.create(MediaType.parse(getMimeType(path)), file);
            // Retrofit turns a part-map key into the Content-Disposition name, so embedding the
            // quote and filename sends each part as name file with the file's own name. Two picks
            // with the same file name share a key, and only the later one is sent.
            fileImage.put("file\"; filename=\"" + file.getName() + "\"", fileName);
        }

        addRiskAttachment = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"),
                fileImage, component_call_processName, component_call_componentId,
                component_call_fileDisplayName, component_call_fileUploadingDate);

        // On success, pending deletions go next; otherwise the dialog closes, the screen pops and
        // the local list is emptied. An error status or a failure only closes the dialog.
        APIHelper.enqueueWithRetry(addRiskAttachment, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    if(isAdded()){

                        if(delete_ids.size()>0){
                            DeleteAttachmentList();
                        }
                        else {
                            ((HomeActivity)getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                            attachments.clear();
                        }
                    }
                } else {

                    if(isAdded()){
                        ((HomeActivity)getActivity()).hideDialog();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded()){
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Fetches the attachments recorded for one component and id. The token is read from
     * parentActivity, so this must run while the fragment is attached.
     */
    private void GetAttachmentList(String component, int recordId){
        APIHelper.enqueueWithRetry(RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras()
                        .getString("accessToken"),
                component, recordId, 0, "", 0), 1, new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                if(response.isSuccessful() && response.body().size()>0){
                    // The response replaces the fetched entries; local picks (id 0) stay. The count
                    // shows only this response's size. An empty or failed response leaves the list
                    // and count unchanged.
                    for (int i = attachments.size() - 1; i >= 0; i--) {
                        if (attachments.get(i).getGenericAttachmentId() > 0) attachments.remove(i);
                    }
                    attachments.addAll(response.body());
                    AttachmentAdapter();
                    attachment_count.setText(""+response.body().size());
                }
            }

            @Override
            public void onFailure(Call<List<RiskAttachmentDAO>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends all queued ids in one call. Success closes the dialog, pops the screen and clears the
     * queue. An error status or a failure keeps the ids, so the next back press or save sends them
     * again.
     */
    private void DeleteAttachmentList(){
        APIHelper.enqueueWithRetry(RestClient.getClient().DeleteMultipleAttachment(parentActivity.getIntent().getExtras()
                .getString("accessToken"),
                delete_ids), 1, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    ((HomeActivity)getActivity()).hideDialog();
                    getActivity().getSupportFragmentManager().popBackStack();
                    delete_ids.clear();
                } else {
                    if (isAdded()) {
                        ((HomeActivity)getActivity()).hideDialog();
                        CustomToast.showToast(getActivity(), "Unable to delete attachments");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                    CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
                }
            }
        });
    }

    /**
     * Removes the first category whose name matches ignoring case and spaces, so 'human resource'
     * removes 'Human Resource', then redraws the tags.
     */
    public void DeleteCategory(String category){
        PostCategoryDAO cat_found = null;

        if(catpostList != null && catpostList.size()>0){
            for (PostCategoryDAO d:
                    catpostList) {
                if(d.getName().replace(" ", "").toLowerCase().trim().equals(category.toLowerCase().replace(" ", "").toLowerCase().trim())){
                    cat_found = d;
                    break;
                }
            }

            if(cat_found != null){
                catpostList.remove(cat_found);
            }
        }

        AddCategoryAsSuggestions(isExpanded_cat_attended);
    }

    //*--------------Cat Added as Suggestion-------------*//
    String[] auto_suggestions_cat = null;
    boolean  isExpanded_cat_attended = false;
    /**
     * Replaces the tag view's tags with the capitalised category names. With an empty list the
     * tags are left as they are, and only focus is restored.
     */
    private void AddCategoryAsSuggestions(boolean isInitialized ) {
        List<String> tagValueList = null;
        if (catpostList != null && catpostList.size() > 0) {
            tagValueList = new ArrayList<>();

            for (PostCategoryDAO mainObj : catpostList) {
                if (mainObj.getName() != null) {
                    tagValueList.add(CapFirstChar(mainObj.getName()));
                }
            }
        }
        if (tagValueList != null && tagValueList.size() > 0) {

            cat_name.removeAllTag (true);
            cat_name.setTagList(tagValueList);

        }
        if (cat_name.GetTextView () != null) {

            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable (true);
            cat_name.setFocusable(true);
        }
    }
    /**
     * Adds a typed category once, comparing names without spaces or case. A name that matches a
     * fixed category, such as 'cost', is stored under that category's id and spelling, here 3 and
     * Cost; any other text is stored as typed with id 0. A duplicate only clears the input field.
     */
    private void AddCategory(String category){

        if(cat_list != null && cat_list.size()>0){
            PostCategoryDAO cat = null;
            for (PostCategoryDAO d:
                    cat_list) {
                if(d.getName().replace(" ", "").trim().toLowerCase().equals(category.replace(" ", "").trim().toLowerCase())){
                    cat = d;
                    break;
                }
            }

            if(cat != null){
                boolean is_already_added = false;
                for (PostCategoryDAO obj:
                        catpostList) {
                    if(obj.getName().replace(" ", "").trim().toLowerCase().equals(cat.getName().replace(" ", "").trim().toLowerCase())){
                        is_already_added = true;
                        break;
                    }
                }

                if(!is_already_added){

                    catpostList.add(new PostCategoryDAO(cat.getId(), cat.getName().trim()));
                    AddCategoryAsSuggestions(isExpanded_cat_attended);

                }
                else {

                    if (cat_name.GetTextView () != null) {
                        cat_name.GetTextView().getText ().clear ();
                        cat_name.GetTextView().setFocusable (true);
                    }
                }
            }
            else {
                boolean is_already_added = false;
                for (PostCategoryDAO obj:
                        catpostList) {
                    if(obj.getName().replace(" ", "").trim().toLowerCase().equals(category.replace(" ", "").trim().toLowerCase())){
                        is_already_added = true;
                        break;
                    }
                }

                if(!is_already_added){
                    catpostList.add(new PostCategoryDAO(0, category));
                    AddCategoryAsSuggestions(isExpanded_cat_attended);
                }
                else {

                    if (cat_name.GetTextView () != null) {
                        cat_name.GetTextView().getText ().clear ();
                        cat_name.GetTextView().setFocusable (true);
                    }
                }
            }
        }
        else {
            boolean is_already_added = false;
            for (PostCategoryDAO obj:
                    catpostList) {
                if(obj.getName().replace(" ", "").trim().toLowerCase().equals(category.replace(" ", "").trim().toLowerCase())){
                    is_already_added = true;
                    break;
                }
            }

            if(!is_already_added){
                catpostList.add(new PostCategoryDAO(0, category));
                AddCategoryAsSuggestions(isExpanded_cat_attended);
            }
        }
        if (cat_name.GetTextView () != null) {

            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable (true);
            cat_name.setFocusable(true);
        }
    }

    /**
     * Fills the tags with the raw names, without the capitalisation that AddCategoryAsSuggestions
     * applies.
     */
    private void EditCategoryListPopulate(){
        List<String> tagValueList = new ArrayList<>();

        for (PostCategoryDAO obj:
                catpostList) {
            tagValueList.add(obj.getName());
        }

        cat_name.removeAllTag (true);
        cat_name.setTagList(tagValueList);

    }

    /**
     * Downloads one attachment by id from the file service for the current environment, saves it
     * under the given file name and opens it. It uses a plain enqueue, with no retry.
     */
    public void DownLoadDocument(final int id, final String filename){
        ((HomeActivity)getActivity()).showDialog();

        String baseURL = "";

        if(ConstantsUtil.IsDEV){
            baseURL = "https://dev-files.example/FileService/Services/File.asmx";
        }
        else {
            baseURL = "https://files.example/FileService/Services/File.asmx";
        }

        // The final URL is the base, then the DownloadGenericAttachment path, then an id query, so
        // id 42 ends in '/DownloadGenericAttachment?id=42'.
        baseURL = baseURL + "/DownloadGenericAttachment";

        Call<ResponseBody> call = RestClient.getClient().downloadFileWithDynamicUrlAsync(baseURL+"?id="+id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()){
                    ((HomeActivity)getActivity()).hideDialog();
                    File file = writeResponseBodyToDisk(response.body(), filename);

                    if(file != null){
                        OpenFile(file);
                    }
                }
                else {
                    ((HomeActivity)getActivity()).hideDialog();
                    // On an error status, the message appears in a snackbar on this fragment's
                    // view.
                    CustomSnackBar.showToast(getView(), "Can not download file, try later.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded()){
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }
    /**
     * Streams the body in 10 KB chunks into a file in an EngagementPro folder on external storage,
     * overwriting any file of the same name. Returns the file, or null on any I/O error.
     */
    private File writeResponseBodyToDisk(ResponseBody body, String filename) {
        try {

            File appDir = new File(Environment.getExternalStorageDirectory() + "/EngagementPro");

            if (!appDir.exists()) {
                appDir.mkdir();
            }

            File file = new File(appDir + File.separator + filename);

            String appDirPath = appDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The canonical path must lie inside the folder. A name such as '../notes.txt'
            // resolves outside it, so null is returned and nothing is written.
            if (!filePath.startsWith(appDirPath + File.separator)) {
                return null;
            }

            if(!file.exists()){
                file.createNewFile();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[10240];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return file;
            } catch (IOException e) {
                return null;
            } finally {
                // The streams are closed in finally. A close error reaches the outer handler and
                // turns into null, even after a full write.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens the file in a viewer the system picks from its MIME type. Errors, such as no matching
     * app, are swallowed.
     */
    private void OpenFile(File file){
        if(file != null){
            try{
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // Installing an empty VM policy turns off StrictMode's file-URI check, which from
                // Android 7 on otherwise makes passing a file URI in an intent throw.
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getPath()));
                // NEW_TASK lets the viewer start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }catch(Exception ex){

            }
        }
    }
    //*---------------- inner methods----------------//

    private void ShowMenu(View v){
        // Builds the toolbar popup. Item visibility is decided after inflation, and each handler
        // works on mEdit.
        PopupMenu popup = new PopupMenu(parentActivity, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Delete asks for confirmation, then marks the risk as coming from the detail
                // screen, reports it to the host listener and leaves this screen.
                if (itemId == R.id.action_delete) {

                    AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation",
                            "Are you sure you want to delete risk", "YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    mEdit.setFromDetail(true);
                                    mListner.mResultSecltion(mEdit, "delete");
                                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                                    onBackButtonPressed();

                                }
                            }, parentActivity.getString (R.string.CANCEL), null);
                }
                else if (itemId == R.id.action_edit) {

                    // Edit passes the current risk to the edit screen, pushed on the back stack so
                    // that returning lands here again.
                    mEdit.setFromDetail(true);
                    AddEditProjectRiskFragment fragment = new AddEditProjectRiskFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_risk", mEdit);
                    fragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, fragment, "AddEditProjectRisk")
                            .addToBackStack(null)
                            .commit();

                }
                else if (itemId == R.id.action_convert) {

                    // Convert copies the risk into a new issue with issue id 0 and the risk id as
                    // its source, then opens the issue editor in converted mode.
                    mEdit.setFromDetail(true);

                    ProjectIssuesDAO issueobj = new ProjectIssuesDAO();


                    issueobj.setTitle(mEdit.getTitle());
                    issueobj.setDescription(mEdit.getDescription());
                    issueobj.setIssueOwnerId(mEdit.getRiskOwnerId());
                    issueobj.setIssueOwnerName(mEdit.getRiskOwnerName());
                    issueobj.setIssueDate(mEdit.getCreationDate());
                    issueobj.setIssuePriority(mEdit.getPriority());
                    issueobj.setCategory(mEdit.getCategory());
                    issueobj.setIssueStatus(mEdit.getRiskStatusId());
                    issueobj.setEscalation("");
                    issueobj.setRiskResponseDescription(mEdit.getRiskResponseDescription());
                    issueobj.setConvertedFromRiskId(mEdit.getProjectRiskId());
                    issueobj.setProjectIssueId(0);
                    issueobj.setFromDetail(true);

                    AddEditProjectIssueFragment fragment1 = new AddEditProjectIssueFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("teamId", team.getTeamId());
                    bundle1.putParcelable("team", team);
                    bundle1.putBoolean("isConverted", true);
                    bundle1.putSerializable("proj_issue", issueobj);

                    fragment1.setArguments(bundle1);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, fragment1, "AddEditProjectIssue")
                            .addToBackStack(null)
                            .commit();
                }
                // Returns false for every item, marking the click as not consumed.
                return false;
            }
        });
        popup.inflate(R.menu.project_extra_risk_menu);

        Menu menu = popup.getMenu();
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem delete = menu.findItem(R.id.action_delete);
        MenuItem convert = menu.findItem(R.id.action_convert);



        // The menu actions show when the risk owner is the signed-in user, or, below, when the
        // team allows creation.
        if(mEdit != null && mEdit.getRiskOwnerId() == garnoRixSharedPreferencesManager.getUser().getUserId()){
            edit.setVisible(true);
            delete.setVisible(true);
            convert.setVisible(true);
        }
        else {
            edit.setVisible(false);
            delete.setVisible(false);
            convert.setVisible(false);
        }

        // Runs after the ownership test, so the team permission can only add the items, never hide
        // them.
        if(canCreateRisk){
            edit.setVisible(true);
            delete.setVisible(true);
            convert.setVisible(true);
        }

        popup.show();
    }

    /**
     * Sets canCreateRisk when any of the team's allowed actions has ID 39. Nothing here ever
     * clears the flag.
     */
    private void CanCreate(){
        if(team != null){

            for (AllowedAction d:
                    team.getAllowedActions()) {
                if(d.getActionID() == 39){
                    canCreateRisk = true;
                    break;
                }
            }
        }
    }

    /**
     * Fetches the risk by id. A successful reply with a body replaces mEdit and redraws the
     * screen; an error status or a failure leaves the current view as it is.
     */
    private void GetRiskDetail(int id){
        APIHelper.enqueueWithRetry(RestClient.getClient().GetProjectRiskById(parentActivity.getIntent().getExtras()
                        .getString("accessToken"),
                id), 1, new Callback<ProjectRiskDAO>() {
            @Override
            public void onResponse(Call<ProjectRiskDAO> call, Response<ProjectRiskDAO> response) {
                if(response.isSuccessful() && response.body() != null){
                    mEdit = response.body();
                    if(mEdit != null){
                        UpateView();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProjectRiskDAO> call, Throwable t) {

            }
        });
    }
}
