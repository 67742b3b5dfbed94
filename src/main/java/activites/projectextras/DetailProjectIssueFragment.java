/*
 * Shows one project issue read-only inside HomeActivity. onCreateView inflates and wires the
 * screen once, GetIssueDetail fetches the issue by id, and UpateView copies it into the text rows,
 * the category and escalator lists, and an attachment fetch. mEdit, attachments, delete_ids,
 * catpostList and sclatorsList are the state every path shares. Picked files join attachments with
 * id 0, and removing a server attachment queues its id in delete_ids, which back navigation sends
 * in one delete call before popping. A submit path builds the issue from the screen, sends create,
 * update or convert, then uploads new files and deletes queued ones.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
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

import androidx.appcompat.app.AlertDialog;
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
import java.util.Arrays;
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
import pojo.UserInfo;
import pojo.projectextras.GeneralDAO;
import pojo.projectextras.GeneralListDAO;
import pojo.projectextras.PostCategoryDAO;
import pojo.projectextras.PostEscalatorsDAO;
import pojo.projectextras.PostProjectIssueCreateDAO;
import pojo.projectextras.ProjectIssuesDAO;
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
 * Also acts as the attachment adapter's callback, so delete and download taps on attachment rows
 * arrive in mResultSecltion(RiskAttachmentDAO, String).
 */
public class DetailProjectIssueFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {
    /**
     * Set from the host activity in onAttach; stays null when the activity does not implement
     * mResultCallback, because the failed cast is swallowed there.
     */
    mResultCallback mListner;
    /**
     * Set in onAttach and cleared in onDetach; the REST helpers read the access token from its
     * launch intent, so they need the fragment attached.
     */
    Activity parentActivity;
    Team team;
    Calendar startDatesCalendar;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult only acts on this
     * value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The two storage permissions requested together; their results are read back at index 0 and
     * index 1.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so it is shared by every instance in the process; set to true whenever the
     * permission prompt is requested.
     */
    public static boolean isPermissionShowed = false;
    /**
     * Tag editors: competitor_name holds escalator tags and cat_name holds category tags; both are
     * made non-editable in onCreateView.
     */
    EditTag competitor_name, cat_name;
    /**
     * Filled by setUpCatUnit with display forms of the five catalogue names, for the category
     * auto-complete.
     */
    String[] auto_suggestions_cat = null;
    boolean isExpanded_cat_attended = false;
    /**
     * Selected categories; UpateView fills it from the issue's JSON, the tag callbacks edit it,
     * and submit requires it to be non-empty and sends it as JSON.
     */
    List<PostCategoryDAO> catpostList = new ArrayList<>();
    /**
     * Fixed catalogue from setUpCatUnit; while it is non-empty, AddCategory accepts only names
     * found in it.
     */
    List<PostCategoryDAO> cat_list = null;
    public CustomTextView OwnerName, RisedName;
    Bundle argsReceived;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    int teamId;
    RecyclerView attachment_list;
    ProjectRiskAttachmentAdapter adapter;
    String ESC = "Escalator";
    /**
     * Read from the arguments; when true the screen shows the risk response row, skips the
     * attachment fetch and submit calls ConvertIssue.
     */
    boolean isConverted = false;
    boolean isExpanded_partner_attended = false;
    CustomTextView tacticStartDate, tacticTitle, tacticDescription, resolutions, attachment_count;
    CustomTextView priority_value, status_value, competitor_name_values, categories;
    Spinner priority_spinner, risk_status_spinner;
    String[] auto_suggestions_esclators = null;
    /**
     * Selected escalators; entries typed while no user search results exist carry user id 0.
     */
    List<PostEscalatorsDAO> sclatorsList = new ArrayList<>();
    /**
     * Users from the last successful search; null until then, which makes AddParterAttendees
     * accept free text.
     */
    List<UserInfo> user_list = null;
    /**
     * Server ids of attachments removed on this screen; flushed in one DeleteMultipleAttachment
     * call on back navigation or after saving.
     */
    List<Integer> delete_ids = new ArrayList<>();
    /**
     * Mixed list: entries with a positive GenericAttachmentId came from the server, entries with
     * id 0 were picked locally and keep their content Uri for upload.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();
    /**
     * Spinner entries in display order; submit sends the selected position, not the label, as the
     * status or priority value.
     */
    List<Definition> risk_status_list = null, priority_list;
    KeyResultDefinitionAdapter keyStatusAdapter = null, keyProrityAdapter;
    CustomButton aattachment_btn;
    /**
     * Kept so the lifecycle callbacks can cancel an upload or submit that is still in flight.
     */
    Call<ResponseBody> addRiskAttachment = null;
    Call<ProjectIssuesDAO> addNewRisk = null;
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * The issue date string sent on submit; replaced by the issue's own date in UpateView and by
     * the picked date in showDatePicker.
     */
    String startDateSet = null;
    /**
     * Default to 0 and are overwritten first by the signed-in user and then by the loaded issue.
     */
    public int raisedid = 0, ownerid = 0;
    public String raisedName = "", ownerName = null;
    LinearLayout categories_row, attachments_list,resolution_row,esclation_row;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    /**
     * Only REQUEST_CODE_DOC (2) is used, for the document picker; onActivityResult ignores other
     * codes.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;
    /**
     * True when the team allows action id 40; ShowMenu then shows edit and delete whoever owns the
     * issue.
     */
    boolean canCreateRisk = false;
    /**
     * The issue being shown; starts as the argument copy and is replaced by the server copy in
     * GetIssueDetail.
     */
    ProjectIssuesDAO mEdit;
    LinearLayout risk_response_desc_row;
    View risk_response_desc_line;
    CustomTextView risk_response_desc;

    /**
     * Implemented by the host activity; ShowMenu passes the issue with the action string "delete"
     * after the user confirms.
     */
    public interface mResultCallback {
        public void mResultSecltion(ProjectIssuesDAO data, String action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept across onCreateView calls so a return from the back stack reuses the same view tree and
     * its listeners instead of inflating again.
     */
    View view = null;

    /**
     * Two paths: a cached view only refreshes the toolbar and may reload, while the first call
     * inflates, reads the arguments, wires every widget and starts the issue fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Return path: the host's is_RIC_UPADATED flag asks for a reload of detail and
        // attachments, and it is cleared only when an issue is present.
        if (view != null) {
            AddToolBar();
            HomeActivity hom = (HomeActivity) getActivity();
            if (hom.is_RIC_UPADATED) {
                if (mEdit != null) {
                    GetIssueDetail(mEdit.getProjectIssueId());
                    // GetAttachmentList swaps only the server entries, so files picked before
                    // leaving the screen stay in the list.
                    GetAttachmentList("Issue", mEdit.getProjectIssueId());
                    HomeActivity hm = (HomeActivity) getActivity();
                    hm.is_RIC_UPADATED = false;
                }
            }
            return view;
        } else {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_detail_project_issue, container, false);
            // The preferences manager is created only while attached; if it stays null, the user
            // defaults below are skipped.
            if (isAdded()){
                garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

            }
            // The arguments bundle must be present; a teamId of 0 or none leaves team, mEdit and
            // isConverted unset, so no issue is fetched.
            argsReceived = getArguments();
            if (isAdded()){
                ((HomeActivity) getActivity()).hideDialog();
            }
            if (argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                team = argsReceived.getParcelable("team");
                if (team != null) {
                    // CanCreate needs the team, so it runs only when one was passed.
                    CanCreate();
                }
                mEdit = (ProjectIssuesDAO) argsReceived.getSerializable("proj_issue");
                isConverted = argsReceived.getBoolean("isConverted");
            }

            // The signed-in user becomes both owner and raiser, as "First Last"; UpateView
            // replaces these with the issue's values once it loads.
            if (garnoRixSharedPreferencesManager!=null && garnoRixSharedPreferencesManager.getUser() != null) {
                ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
                ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
                raisedid = ownerid;
                raisedName = ownerName;
            }
            competitor_name = view.findViewById(R.id.competitor_name);
            competitor_name.setEditable(false);
            categories = view.findViewById(R.id.categories);
            competitor_name_values = view.findViewById(R.id.competitor_name_values);
            cat_name = view.findViewById(R.id.cat_name);
            cat_name.setEditable(false);
            // parentActivity is already set here, because onAttach runs before onCreateView.
            cat_name.GetTextView().setHintTextColor(parentActivity.getResources().getColor(R.color.LightGrey));
            risk_status_spinner = view.findViewById(R.id.risk_status);
            // Both spinners are disabled because the screen is read-only; the chosen values are
            // shown as text in status_value and priority_value.
            risk_status_spinner.setEnabled(false);
            // Needs risk_status_spinner looked up first, since it sets the adapter and initial
            // selection on that view.
            setupRiskStatusUnit();
            priority_spinner = view.findViewById(R.id.priority);
            priority_spinner.setEnabled(false);
            // Same ordering rule for priority_spinner.
            setupPriorityUnit();
            OwnerName = view.findViewById(R.id.owner_name);
            RisedName = view.findViewById(R.id.raised_by);
            risk_response_desc_line = view.findViewById(R.id.risk_response_desc_line);
            tacticTitle = view.findViewById(butterknife.R.id.title);
            risk_response_desc_row = view.findViewById(R.id.risk_response_desc_row);
            categories_row = view.findViewById(R.id.categories_row);
            esclation_row = view.findViewById(R.id.esclation_row);
            resolution_row = view.findViewById(R.id.resolution_row);
            risk_response_desc = view.findViewById(R.id.risk_response_desc);
            tacticStartDate = view.findViewById(R.id.tactic_creation_date);
            attachment_count = view.findViewById(R.id.attachment_count);
            tacticDescription = view.findViewById(R.id.tactic_description_shared);
            resolutions = view.findViewById(R.id.resolutions);
            OwnerName.setText(ownerName);
            priority_value = view.findViewById(R.id.priority_value);
            status_value = view.findViewById(R.id.status_value);
            RisedName.setText(raisedName);
            // Today's default date is shown until UpateView puts in the issue date.
            startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
            startDatesCalendar = Calendar.getInstance();
            startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
            tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));
            attachment_list = (RecyclerView) view.findViewById(R.id.attachment_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
            attachment_list.setLayoutManager(layoutManager);
            aattachment_btn = view.findViewById(R.id.action_button);
            // The add-attachment button is hidden, though its click handler below still goes
            // through the permission check to the picker.
            aattachment_btn.setVisibility(View.GONE);

            aattachment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 23 and later the permission check runs first and opens the picker
                    // itself once the permissions are granted.
                    if (useRuntimePermissions()) {
                        verifyStoragePermissions(true);
                    } else {
                        AttachmentSelction();
                    }
                }
            });
            attachments_list = view.findViewById(R.id.attachments_list);
            // Opens the full attachment screen for this issue; team must be non-null here, because
            // its id is read unguarded.
            attachments_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailProjectAttachmentsFragment detailProjectAttachmentsFragment = new DetailProjectAttachmentsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_attachments", mEdit);
                    detailProjectAttachmentsFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, detailProjectAttachmentsFragment, "ProjectAttachment")
                            .addToBackStack(null)
                            .commit();
                }
            });
            // Removing an escalator tag drops the matching entry from sclatorsList and rebuilds
            // the tags.
            competitor_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
                @Override
                public void onTagDelete(String tags) {
                    DeleteResetPartnerAttendees(tags);
                    competitor_name.GetTextView().setFocusable(true);
                }
            });
            // Picking a suggestion adds that user as an escalator; empty selections are ignored.
            competitor_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selection = (String) parent.getItemAtPosition(position);
                    if (selection != null && selection.length() > 0) {
                        AddParterAttendees(selection);
                        competitor_name.GetTextView().setFocusable(true);
                    }
                }
            });
            // The keyboard action adds whatever was typed; returning false lets the default editor
            // action run too.
            competitor_name.GetTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    AddParterAttendees(v.getText().toString());
                    return false;
                }
            });
            // Returning true accepts every tag the editor adds on its own.
            competitor_name.setTagAddCallBack(new EditTag.TagAddCallback() {
                @Override
                public boolean onTagAdd(String tag) {
                    competitor_name.GetTextView().setFocusable(true);
                    return true;
                }
            });
            // An empty name fetches the initial user list that feeds the escalator suggestions and
            // user_list.
            Escalators("");
            cat_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
                @Override
                public void onTagDelete(String tags) {
                    DeleteCategory(tags);
                    cat_name.GetTextView().setFocusable(true);
                }
            });
            cat_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selection = (String) parent.getItemAtPosition(position);
                    if (selection != null && selection.length() > 0) {
                        AddCategory(selection);
                        cat_name.GetTextView().setFocusable(true);
                    }
                }
            });
            cat_name.GetTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    AddCategory(v.getText().toString());
                    return false;
                }
            });
            cat_name.setTagAddCallBack(new EditTag.TagAddCallback() {
                @Override
                public boolean onTagAdd(String tag) {
                    cat_name.GetTextView().setFocusable(true);
                    return true;
                }
            });
            // These run only when the lists already hold entries at inflation time; in the usual
            // flow UpateView fills them later.
            if (mEdit != null) {
                if (catpostList != null && catpostList.size() > 0) {
                    AddCategoryAsSuggestions(isExpanded_cat_attended);
                }
            }
            if (mEdit != null) {
                if (sclatorsList != null && sclatorsList.size() > 0) {
                    AddParterAsSuggestions(isExpanded_partner_attended);
                }
            }
            // Order: toolbar, category catalogue, then the issue fetch, whose response calls
            // UpateView and starts the attachment fetch.
            AddToolBar();
            setUpCatUnit();
            if (mEdit != null) {
                GetIssueDetail(mEdit.getProjectIssueId());
            }
            return view;
        }
    }

    /**
     * Redraws the escalator tags from sclatorsList; the blank hint hides the placeholder while
     * tags exist. With an empty list only the hint changes and existing tags are left in place.
     */
    private void AddParterAsSuggestions(boolean isExpanded_partner_attended) {
        if (sclatorsList.size() > 0) {
            competitor_name.GetTextView().setHint("                              ");
        } else {
            competitor_name.GetTextView().setHint("Add " + ESC + "                          ");
        }
        List<String> escalatorNames = null;
        if (sclatorsList.size() > 0) {
            escalatorNames = new ArrayList<String>();
            for (PostEscalatorsDAO op : sclatorsList) {
                if (op.getUsername() != null) {
                    // Names go through CapFirstChar, so "project lead" is shown as "Project Lead "
                    // with a trailing space.
                    escalatorNames.add(CapFirstChar(op.getUsername()));
                }
            }
        }
        if (escalatorNames != null && escalatorNames.size() > 0) {
            competitor_name.removeAllTag(false);
            competitor_name.setTagList(escalatorNames);
        }
        if (competitor_name.GetTextView() != null) {
            competitor_name.setFocusableInTouchMode(true);
            competitor_name.GetTextView().setFocusable(true);
            competitor_name.setFocusable(true);
        }
    }

    /**
     * Adds an escalator by name, ignoring spaces and case. With search results only a user found
     * in user_list is accepted, with that user's id. Without results any text is accepted with
     * user id 0. Duplicates show a toast.
     */
    private void AddParterAttendees(String name) {
        boolean isExist = false;
        if (user_list != null && user_list.size() > 0) {
            UserInfo selectedOp = null;
            for (UserInfo op : user_list) {
                // Both sides lose spaces and case, so "Project Lead" matches "projectlead".
                if (op.getUserName().replace(" ", "").trim().toLowerCase().equals(name.replace(" ", "").trim().toLowerCase())) {
                    selectedOp = op;
                    break;
                }
            }
            if (selectedOp != null) {
                for (PostEscalatorsDAO op : sclatorsList) {
                    if (op.getUsername().replace(" ", "").trim().toLowerCase().equals(selectedOp.getUserName().replace(" ", "").trim().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    PostEscalatorsDAO newEs = new PostEscalatorsDAO();
                    newEs.setUserid(selectedOp.getUserId());
                    // Stores the user's name trimmed, not the typed form, so later matches and
                    // tags use the server spelling.
                    newEs.setUsername(selectedOp.getUserName().trim());
                    sclatorsList.add(newEs);
                    AddParterAsSuggestions(isExpanded_partner_attended);
                } else {
                    CustomToast.showToast(getActivity(), name + " already added");
                    if (competitor_name.GetTextView() != null) {
                        competitor_name.GetTextView().getText().clear();
                        competitor_name.GetTextView().setFocusable(true);
                    }
                }
            } else {
                // An unknown name is dropped silently; only the typed text is cleared.
                if (competitor_name.GetTextView() != null) {
                    competitor_name.GetTextView().getText().clear();
                    competitor_name.GetTextView().setFocusable(true);
                }
            }
        } else {
            // No search results yet: the duplicate check and the add both work on the typed text
            // alone.
            for (PostEscalatorsDAO op : sclatorsList) {
                if (op.getUsername().replace(" ", "").trim().toLowerCase().equals(name.replace(" ", "").trim().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                PostEscalatorsDAO newEs = new PostEscalatorsDAO();
                newEs.setUserid(0);
                newEs.setUsername(name);
                sclatorsList.add(newEs);
                AddParterAsSuggestions(isExpanded_partner_attended);
            } else {
                CustomToast.showToast(getActivity(), name + " already added");
            }
        }
        if (competitor_name.GetTextView() != null) {
            competitor_name.setFocusableInTouchMode(true);
            competitor_name.GetTextView().setFocusable(true);
            competitor_name.setFocusable(true);
        }
    }

    /**
     * Removes the first escalator whose name matches once spaces and case are ignored; the
     * trailing space that CapFirstChar adds to tag text is removed too, so "Project Lead " still
     * matches.
     */
    public void DeleteResetPartnerAttendees(String name) {
        PostEscalatorsDAO selectedOP = null;
        if (sclatorsList != null && sclatorsList.size() > 0) {
            for (PostEscalatorsDAO op : sclatorsList) {
                if (op.getUsername().replace(" ", "").toLowerCase().trim().equals(name.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    selectedOP = op;
                    break;
                }
            }
            if (selectedOP != null) {
                sclatorsList.remove(selectedOP);
            }
        }
        AddParterAsSuggestions(isExpanded_partner_attended);
    }

    /**
     * Three statuses in fixed order; initial selection 1 is "Postponed" until UpateView selects
     * the issue's status as a position.
     */
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<>();
        risk_status_list.add(new Definition("Active"));
        risk_status_list.add(new Definition("Postponed"));
        risk_status_list.add(new Definition("Closed"));
        if (isAdded()) {
            if (keyStatusAdapter != null) {
                keyStatusAdapter = null;
            }
            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);
            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity()));
            risk_status_spinner.setSelection(1);
        }
    }

    /**
     * Four priorities in fixed order; initial selection 1 is "Medium" until UpateView selects the
     * issue's priority as a position.
     */
    private void setupPriorityUnit() {
        priority_list = new ArrayList<>();
        priority_list.add(new Definition("Low"));
        priority_list.add(new Definition("Medium"));
        priority_list.add(new Definition("High"));
        priority_list.add(new Definition("Critical"));
        if (isAdded()) {
            if (keyProrityAdapter != null) {
                keyProrityAdapter = null;
            }
            keyProrityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, priority_list);
            keyProrityAdapter.setIsUnit(false);
            priority_spinner.setAdapter(new CustomSpinner(keyProrityAdapter, R.layout.spinner_default_row_unit, getActivity()));
            priority_spinner.setSelection(1);
            CalculatePriority();
        }
    }
    private void CalculatePriority(){
    }
    /**
     * Opens a date picker at startDatesCalendar's date. On a pick, the raw string becomes
     * startDateSet and is parsed with toBeSentDateFormat into startDate; the chosen view then
     * shows textViewFormat of it. If parsing fails, startDateSet still changes while startDate and
     * the text show the previous date.
     */
    public void showDatePicker(final TextView editText, final boolean isFromStart, final SimpleDateFormat toBeSentDateFormat, final SimpleDateFormat textViewFormat) {

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                startDateSet = date;
                try {
                    startDate = toBeSentDateFormat.parse(date);
                    startDatesCalendar.setTime(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isAdded()) {
                    SpannableString spannableText = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                    spannableText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(textViewFormat.format(startDate));
                }
            }
        };
        if (startDatesCalendar != null) {
            // Nothing is shown when startDatesCalendar is null; Calendar.MONTH is zero-based,
            // which is how the dialog's newInstance receives it here.
            DatePickerDialog dpd = DatePickerDialog.newInstance(listener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.setThemeDark(true);
            dpd.dismissOnPause(true);
            dpd.vibrate(false);
            dpd.showYearPickerFirst(false);

            dpd.setTitle(null);
            // The later false call wins, so the dialog uses the light theme.
            dpd.setThemeDark(false);
            dpd.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                // The dialog is shown through the platform FragmentManager, the type imported for
                // it, not the support one used for navigation.
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                dpd.show(fragmentManager, "Datepickerdialog");
            }
        }
    }

    /**
     * Resets the host toolbar for this screen each time the view is shown, since other fragments
     * change the same toolbar.
     */
    public void AddToolBar() {
        if (isAdded()){
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");
            ((HomeActivity) getActivity()).getToolbar().setTitle("Issue Detail");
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
                    // Pending attachment deletions are sent first; DeleteAttachmentList then pops
                    // the screen from its response instead of onBackButtonPressed.
                    if (delete_ids.size() > 0) {
                        ((HomeActivity) getActivity()).showDialog();
                        DeleteAttachmentList();
                    } else {
                        onBackButtonPressed();
                    }
                }
            });
        }

    }

    /**
     * Offline, it closes the keyboard, shows the network dialog and stays. Online, it pops one
     * back-stack entry and clears the right toolbar icon; with an empty back stack nothing
     * happens.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()){
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()){
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Checks title, then description, then categories, showing a message for the first that is
     * empty; only then, and only online, does it show progress and submit.
     */
    private void addNewRisk() {
        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide title", "Ok", null, null, null);

        } else if (tacticDescription.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide description", "Ok", null, null, null);

        } else if (catpostList.size() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide category", "Ok", null, null, null);

        } else {

            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()){
                    ((HomeActivity) getActivity()).showDialog();

                }
                AddNewTeamTacticWebApi();
            } else {
                if (isAdded()){
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();

                }
            }
        }
    }

    /**
     * Builds the create/update payload from the screen. An id of 0 means create. Priority and
     * status are sent as spinner positions. Categories and escalators go as JSON array strings and
     * are left unset when empty.
     */
    public void AddNewTeamTacticWebApi() {
        final PostProjectIssueCreateDAO post = new PostProjectIssueCreateDAO();
        String creationDateTime = CalendarUtil.getInstance().getCurrentDateTimeString();
        if (mEdit != null) {
            post.setProjectIssueId(mEdit.getProjectIssueId());
        } else {
            post.setProjectIssueId(0);
        }
        post.setTeamId(teamId);
        post.setTitle(tacticTitle.getText().toString());
        post.setDescription(tacticDescription.getText().toString());
        post.setRaisedById(raisedid);
        post.setRaisedByName(raisedName);
        post.setIssueOwnerId(ownerid);
        post.setIssueOwnerName(ownerName);
        if (mEdit != null) {
            // Only a converted issue carries the risk link and the response description.
            if (isConverted){
                post.setConverted(isConverted);
                post.setConvertedFromRiskId(mEdit.getConvertedFromRiskId());
                post.setRiskResponseDescription(resolutions.getText().toString());
            }
        }

        // Needs a signed-in user in the preferences manager; the creator name is "First Last".
        post.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        post.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName()+" "+garnoRixSharedPreferencesManager.getUser().getLastName());
        post.setCreatedOnTime(creationDateTime);
        post.setIssueDate(startDateSet);
        post.setLastUpdatedOn(creationDateTime);
        post.setResolution(resolutions.getText().toString());
        if (mEdit != null) {
            if (isConverted){
                // For a converted issue this replaces the response description set above from the
                // resolutions field with the risk response row's text.
                post.setRiskResponseDescription(risk_response_desc.getText().toString());
            }

        }

        post.setIssuePriority(priority_spinner.getSelectedItemPosition());
        post.setIssueStatus(risk_status_spinner.getSelectedItemPosition());

        if (catpostList.size() > 0) {
            final Type listOfCustomObject = new TypeToken<List<PostCategoryDAO>>() {
            }.getType();
            post.setCategory(new Gson().toJson(catpostList, listOfCustomObject));
        }
        if (sclatorsList != null && sclatorsList.size() > 0) {
            final Type listOfCustomObject = new TypeToken<List<PostEscalatorsDAO>>() {
            }.getType();
            post.setEscalation(new Gson().toJson(sclatorsList, listOfCustomObject));
        }

        // Convert, update or create is chosen from mEdit and isConverted; each call takes the
        // access token from the host activity's launch intent.
        if (mEdit != null) {
            if (isConverted){
                addNewRisk = RestClient.getClient().ConvertIssue(getActivity().getIntent().getExtras().getString("accessToken"), post);
            }else {
                addNewRisk = RestClient.getClient().UpdateIssue(getActivity().getIntent().getExtras().getString("accessToken"), post);
            }
        } else {
            addNewRisk = RestClient.getClient().CreateIssue(getActivity().getIntent().getExtras().getString("accessToken"), post);
        }


        APIHelper.enqueueWithRetry(addNewRisk,0,new Callback<ProjectIssuesDAO>() {
            @Override
            public void onResponse(Call<ProjectIssuesDAO> call, Response<ProjectIssuesDAO> response) {
                if (response.isSuccessful()) {
                    if (isAdded()){
                        // A conversion finishes here and skips the attachment steps.
                        if (mEdit!=null && isConverted){
                            CustomToast.showToast(getActivity(), "Risk Converted To Issue Successfully!");
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }else {
                            // After a create or update, pending uploads run first, then pending
                            // deletions, each continuing the chain from its own response; only the
                            // last step pops the screen.
                            if (attachments.size() > 0) {
                                // Uploads are tied to the issue id and title returned by the
                                // server, which for a create is the new issue's id.
                                AddRiskAttachments(response.body().getProjectIssueId(), response.body().getTitle());
                            } else if (delete_ids.size() > 0) {
                                DeleteAttachmentList();
                            } else {
                                ((HomeActivity) getActivity()).hideDialog();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                    }
                } else {
                    // A failed or rejected submit only hides the progress dialog, so the user
                    // stays on the screen with their input.
                    if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProjectIssuesDAO> call, Throwable t) {
                if (isAdded()){
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The Context overload's super call runs this one, so parentActivity and mListner are set
     * before onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        try {
            mListner = (mResultCallback) activity;
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending submit and upload calls are cancelled so their callbacks do not outlive the
        // host; the other callbacks check isAdded or getActivity.
        parentActivity = null;
        if (addRiskAttachment != null) {
            addRiskAttachment.cancel();
        }
        if (addNewRisk != null) {
            addNewRisk.cancel();
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Hides the host's progress dialog when the view goes away, for example when another
        // fragment replaces this one on the back stack.
        if (isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (addRiskAttachment != null) {
            addRiskAttachment.cancel();
        }
        if (addNewRisk != null) {
            addNewRisk.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addRiskAttachment != null) {
            addRiskAttachment.cancel();
        }
        if (addNewRisk != null) {
            addNewRisk.cancel();
        }
    }

    /**
     * Copies mEdit into the screen: attachments fetch, category and escalator JSON, owner and
     * raiser, status and priority text, truncated rows with their detail screens, and the date. It
     * runs from GetIssueDetail's response.
     */
    public void UpateView() {
        if (mEdit != null) {
            if (!isConverted){
                // A converted issue has no attachment fetch here, so attachments and the count
                // keep their current values.
                GetAttachmentList("Issue", mEdit.getProjectIssueId());
            }
            if (mEdit.getCategory() != null && mEdit.getCategory().length() > 0) {
                // Cleared before parsing, so malformed JSON leaves an empty list rather than old
                // entries; the parse error is swallowed.
                catpostList.clear();
                try {
                    final Type listOfCustomObject = new TypeToken<List<PostCategoryDAO>>() {
                    }.getType();
                    List<PostCategoryDAO> selectedOP = null;
                    selectedOP = new Gson().fromJson(mEdit.getCategory(), listOfCustomObject);
                    if (selectedOP != null && selectedOP.size() > 0) {
                        catpostList.clear();
                        catpostList.addAll(selectedOP);
                    }
                } catch (Exception ex) {

                }
            }
            if (mEdit.getEscalation() != null && mEdit.getEscalation().length() > 0) {
                // Same rule for escalators: bad JSON leaves the list empty.
                sclatorsList.clear();
                try {
                    final Type listOfCustomObject = new TypeToken<List<PostEscalatorsDAO>>() {
                    }.getType();
                    List<PostEscalatorsDAO> selectedOP = null;
                    selectedOP = new Gson().fromJson(mEdit.getEscalation(), listOfCustomObject);
                    if (selectedOP != null && selectedOP.size() > 0) {
                        sclatorsList.clear();
                        sclatorsList.addAll(selectedOP);
                    }
                } catch (Exception ex) {

                }
            }
        }
        if (mEdit != null) {
            ownerid = mEdit.getIssueOwnerId();
            ownerName = mEdit.getIssueOwnerName();
        }
        // A raiser id of 0 or less falls back to the signed-in user.
        if (mEdit != null && mEdit.getRaisedById() > 0) {
            raisedid = mEdit.getRaisedById();
            raisedName = mEdit.getRaisedByName();
        } else {
            if (garnoRixSharedPreferencesManager!=null && garnoRixSharedPreferencesManager.getUser() != null) {
                raisedid = garnoRixSharedPreferencesManager.getUser().getUserId();
                raisedName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
            }
        }
        if (mEdit != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Issue Detail");
        }
        // Replaces any click action on the date with one that does nothing, so the date cannot be
        // changed here.
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Closes the keyboard on touch; returning false leaves the touch to the spinner's own
        // handling.
        priority_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                }
                return false;
            }
        });
        priority_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        risk_status_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                }
                return false;
            }
        });
        risk_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (mEdit != null) {

            // The 1-based codes map to labels: 1 Active, 2 Postponed, 3 Closed. Any other code,
            // such as 0, shows an empty label; the default placed first does not change which case
            // matches.
            switch (mEdit.getIssueStatus()) {
                default:
                    status_value.setText("");
                    break;
                case 1:
                    status_value.setText("Active");
                    break;
                case 2:
                    status_value.setText("Postponed");
                    break;
                case 3:
                    status_value.setText("Closed");
                    break;
            }
            // Priority codes: 1 Low, 2 Medium, 3 High, 4 Critical; any other code shows empty.
            switch (mEdit.getIssuePriority()) {
                default:
                    priority_value.setText("");
                    break;
                case 1:
                    priority_value.setText("Low");
                    break;
                case 2:
                    priority_value.setText("Medium");
                    break;
                case 3:
                    priority_value.setText("High");
                    break;
                case 4:
                    priority_value.setText("Critical");
                    break;
            }
            if (isConverted){
                risk_response_desc_row.setVisibility(View.VISIBLE);
                risk_response_desc_line.setVisibility(View.VISIBLE);
                risk_response_desc.setText(mEdit.getRiskResponseDescription());

                // A converted issue must carry a non-null response description; over 20 characters
                // it is shortened by CommonUtil.toSubStr.
                if (mEdit.getRiskResponseDescription().length() > 20) {
                    risk_response_desc.setText(CommonUtil.toSubStr(mEdit.getRiskResponseDescription(), 20));
                } else {
                    risk_response_desc.setText(mEdit.getRiskResponseDescription());
                }



            }else {
                risk_response_desc_row.setVisibility(View.GONE);
                risk_response_desc_line.setVisibility(View.GONE);
            }
            tacticTitle.setText(mEdit.getTitle());
            // Descriptions longer than 70 characters start shortened, and a tap toggles between
            // the full text and the short form using the view tag "collapse" or "expanded".
            if (mEdit.getDescription().length() > 70) {
                tacticDescription.setText(CommonUtil.toSubStr(mEdit.getDescription(), 70));
                tacticDescription.setTag("collapse");
                tacticDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strTag = (String) v.getTag();
                        if (strTag != null) {
                            if (strTag.equals("collapse")) {
                                tacticDescription.setTag("expanded");
                                tacticDescription.setText(mEdit.getDescription());
                            } else if (strTag.equals("expanded")) {
                                tacticDescription.setText(CommonUtil.toSubStr(mEdit.getDescription(), 70));
                                tacticDescription.setTag("collapse");
                            }

                        }
                    }
                });
            } else {
                tacticDescription.setText(mEdit.getDescription());
            }
            OwnerName.setText(ownerName);
            RisedName.setText(raisedName);
            startDateSet = mEdit.getIssueDate();
            // The issue date string is parsed by CalendarUtil; a null result makes setTime throw,
            // which the catch absorbs, leaving the default date displayed.
            startDate = CalendarUtil.getDueDate(mEdit.getIssueDate(), false);
            try {

                startDatesCalendar.setTime(startDate);
                if (isAdded()){
                    SpannableString spannableText = new SpannableString(String.format("%s%s", "", FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    spannableText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The issue's codes are used directly as spinner positions.
            priority_spinner.setSelection(mEdit.getIssuePriority());
            risk_status_spinner.setSelection(mEdit.getIssueStatus());


            // A null resolution is allowed here and shows as empty text; the row's detail screen
            // opens only for a non-empty one.
            if(mEdit.getResolution() != null && mEdit.getResolution().length()>20){
                resolutions.setText( CommonUtil.toSubStr(mEdit.getResolution(),20));
            }else{
                resolutions.setText( mEdit.getResolution());
            }
            resolution_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEdit.getResolution() != null && mEdit.getResolution().length() != 0) {
                        // The full resolution is shown as a single read-only entry in the generic
                        // list screen.
                        GeneralDAO generalDAO = new GeneralDAO();
                        generalDAO.setPageTitle("Resolution Description");
                        generalDAO.setSelectable(false);
                        generalDAO.setMutipleSelection(false);
                        List<GeneralListDAO> geneList = new ArrayList<>();
                        GeneralListDAO genOp = new GeneralListDAO();
                        genOp.setId(0);
                        genOp.setTitle(mEdit.getResolution());
                        genOp.setSubtitle("");
                        geneList.add(genOp);
                        generalDAO.setList(geneList);
                        if (isAdded()){
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            Fragment pro_frag = new GeneralSelectionFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("proj_general", generalDAO);
                            pro_frag.setArguments(b);
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, pro_frag, "GeneralSelectionFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                }
            });
            // Names are joined with ", "; CapFirstChar's trailing spaces stay, so "scope" and
            // "cost" give "Scope , Cost ". Over 20 characters the label is shortened.
            String categories_value = "";
            if (catpostList != null && catpostList.size() > 0) {
                for (PostCategoryDAO op : catpostList) {
                    if (op.getName() != null) {
                        if (categories_value.length() == 0) {
                            categories_value = CapFirstChar(op.getName());
                        } else {
                            categories_value = categories_value + ", " + CapFirstChar(op.getName());
                        }
                    }
                }
            }
            if(categories_value!=null &&categories_value.length()>20){
                categories.setText( CommonUtil.toSubStr(categories_value,20));
            }else{
                categories.setText( categories_value);
            }
            // Opens the full category list, with catalogue ids, as a read-only generic list;
            // nothing happens when there are no categories.
            categories_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (catpostList != null && catpostList.size() != 0) {
                        GeneralDAO generalDAO = new GeneralDAO();
                        generalDAO.setPageTitle("Categories");
                        generalDAO.setSelectable(false);
                        generalDAO.setMutipleSelection(false);
                        List<GeneralListDAO> geneList = null;
                        if (catpostList != null && catpostList.size() > 0) {
                            geneList = new ArrayList<>();
                            for (PostCategoryDAO op : catpostList) {
                                GeneralListDAO genOp = new GeneralListDAO();
                                genOp.setId(op.getId());
                                genOp.setTitle(op.getName());
                                genOp.setSubtitle("");
                                geneList.add(genOp);
                            }
                        }
                        generalDAO.setList(geneList);
                        if (isAdded()){
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            Fragment pro_frag = new GeneralSelectionFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("proj_general", generalDAO);
                            pro_frag.setArguments(b);
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, pro_frag, "GeneralSelectionFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                }
            });
            // Built like the category label, from escalator user names.
            String Escalators_value = "";
            if (sclatorsList != null && sclatorsList.size() > 0) {
                for (PostEscalatorsDAO op : sclatorsList) {
                    if (op.getUsername() != null) {
                        if (Escalators_value.length() == 0) {
                            Escalators_value = CapFirstChar(op.getUsername());
                        } else {
                            Escalators_value = Escalators_value + ", " + CapFirstChar(op.getUsername());
                        }
                    }
                }
            }
            if(Escalators_value.length()>20){
                competitor_name_values.setText( CommonUtil.toSubStr(Escalators_value,20));
            }else{
                competitor_name_values.setText(Escalators_value);
            }
            // Opens the escalators as a read-only list keyed by user id, with capitalised names.
            esclation_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sclatorsList != null && sclatorsList.size() != 0) {
                        GeneralDAO generalDAO = new GeneralDAO();
                        generalDAO.setPageTitle("Escalation");
                        generalDAO.setSelectable(false);
                        generalDAO.setMutipleSelection(false);
                        List<GeneralListDAO> geneList = null;
                        if (sclatorsList != null && sclatorsList.size() > 0) {
                            geneList = new ArrayList<>();
                            for (PostEscalatorsDAO op : sclatorsList) {
                                GeneralListDAO genOp = new GeneralListDAO();
                                genOp.setId(op.getUserid());
                                genOp.setTitle(CapFirstChar(op.getUsername()));
                                genOp.setSubtitle("");
                                geneList.add(genOp);
                            }
                        }
                        generalDAO.setList(geneList);
                        if (isAdded()){
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            Fragment pro_frag = new GeneralSelectionFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("proj_general", generalDAO);
                            pro_frag.setArguments(b);
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, pro_frag, "GeneralSelectionFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                }
            });
        }

    }


    /**
     * Rebuilds the adapter from the whole attachments list on every change and hides the list when
     * it is empty; the adapter reports back to this fragment.
     */
    public void AttachmentAdapter() {
        if (attachments.size() == 0) {
            attachment_list.setVisibility(View.GONE);
        } else {
            if (adapter != null) {
                adapter = null;
            }
            if (adapter == null) {
                attachment_list.setVisibility(View.VISIBLE);
                adapter = new ProjectRiskAttachmentAdapter(attachments, "", parentActivity, DetailProjectIssueFragment.this, true);
                attachment_list.setAdapter(adapter);

            }

        }
    }

    /**
     * A delete removes the row by the index stored in the item, so that index must match the
     * item's current place in attachments. Only server entries (id above 0) queue an id in
     * delete_ids; local picks are just dropped.
     */
    @Override
    public void mResultSecltion(RiskAttachmentDAO data, String action) {
        if (action.equals("delete")) {
            attachments.remove(data.getRecordOnIndex());
            if (data.getGenericAttachmentId() > 0)
                delete_ids.add(data.getGenericAttachmentId());
            AttachmentAdapter();
        }
        if (action.equals("download")) {
            // Downloads by server id; a local pick has id 0.
            DownLoadDocument(data.getGenericAttachmentId(), data.getFileName());
        }
    }

    /**
     * Checks write storage and record audio; if either is missing it requests the storage pair,
     * otherwise it opens the picker at once.
     */
    public void verifyStoragePermissions(boolean mRequest) {

        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        if (permission != PackageManager.PERMISSION_GRANTED || recordPermission!=PackageManager.PERMISSION_GRANTED) {
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            AttachmentSelction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // The picker opens only when both requested permissions, at index 0 and index 1,
                // are granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        AttachmentSelction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else {
                    if(getActivity() != null) {
                        // Without a grant, a storage rationale comes first, then an audio one. If
                        // neither applies, a snackbar offers the app's settings page.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access), getString(R.string.ok), null, null, null);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission), getString(R.string.ok), null, null, null);
                        } else {
                            if (getView() != null) {
                                Snackbar snackBar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar),
                                        Snackbar.LENGTH_SHORT);
                                snackBar.setActionTextColor(Color.YELLOW);
                                snackBar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(getActivity()==null){
                                            return;
                                        }
                                        Intent intent = new Intent();
                                        // The app details settings action, with a "package:" Uri
                                        // naming this app, opens its permission page.
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        Uri uri = Uri.fromParts("package",
                                                getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        getActivity().startActivity(intent);
                                    }
                                });
                                snackBar.show();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * True on API 23 and later, where permissions are granted at runtime.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Opens a document chooser limited to office files, text, PDF, archives, project files, images
     * and video; the result returns with REQUEST_CODE_DOC.
     */
    private void AttachmentSelction() {


        final String[] mimeTypes =
                {"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip",
                        "application/rar",
                        "application/vnd.rar",
                        "application/vnd.ms-project",
                        "application/msproj",
                        "application/msproject",
                        "application/x-msproject",
                        "application/x-ms-project",
                        "application/x-dos_ms_project",
                        "application/mpp",
                        "application/octet-stream",
                        "zz-application/zz-winassoc-mpp",
                        "image/*", "video/*"
                };
        Intent intent;

        // Before KitKat there is no multi-type extra, so the types are joined with "|" into one
        // string: "a", "b" gives "a|b|", and the substring drops the last "|".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String mimeTypesStr = "";
            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // From KitKat on, the type is left open and EXTRA_MIME_TYPES narrows the choices.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the document chooser is handled; cancels and other codes
        // are ignored.
        if ((resultCode == Activity.RESULT_OK)) {
            if (requestCode == REQUEST_CODE_DOC) {
                onSelectFromGalleryResult(data);
            }
        }


    }


    /**
     * Turns a picked Uri into a pending attachment. It needs a resolvable file path, a size of at
     * most 10240 KB and a known MIME type, and shows a toast and stops at the first check that
     * fails.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            String imagePath = null;
            Uri u = null;
            if (data != null)
                u = data.getData();
            if (u != null)
                imagePath = RealPathUtil.getPath(getContext(), u);

            if (imagePath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }

            String fileSize = "";

            try {
                long length = new File(imagePath).length();
                // Integer KB: 10,485,760 bytes is 10240 and passes, while 10,486,784 bytes is
                // 10241 and is rejected.
                fileSize = String.valueOf(length / 1024);
                int squareCmFile = Integer.parseInt(fileSize);
                if (squareCmFile > 10240) {
                    Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(imagePath);
            String mime_type = getMimeType(file.getPath());
            if (mime_type == null) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }
            String fileName = "";
            try {
                // The name keeps the part before the first dot, so "report.v2.pdf" becomes
                // "report"; a name starting with a dot gives an empty name.
                String arry[] = file.getName().split("\\.");
                if (arry[0] != null && arry[0].length() > 0) {
                    fileName = arry[0];
                }
            } catch (Exception ex) {

            }
            // Id 0 marks a local pick; the Uri is kept so AddRiskAttachments can resolve the file
            // at upload time.
            RiskAttachmentDAO newOP = new RiskAttachmentDAO();
            newOP.setRecordId(0);
            newOP.setRecordTitle("");
            newOP.setComponentName("Issue");
            newOP.setFileName(fileName);
            newOP.setGenericAttachmentId(0);
            newOP.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            newOP.setFileType(getMimeType(file.getPath()));
            newOP.setFileSize(CommonUtil.formatFileSize(file.length()));
            newOP.setPath(u);
            attachments.add(newOP);
            AttachmentAdapter();
        } catch (Exception e) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");

        }
    }

    /**
     * Looks up the MIME type from the text after the last dot in the whole path and maps both
     * Excel types to "application/msexcel" and .docx to "application/msword". For example,
     * "a.xlsx" gives "application/msexcel". A path with no dot gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1)
        {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        // The unbraced if governs the whole if/else chain below, so the mapping runs only for a
        // non-empty type.
        if (type != null && !type.isEmpty())
            if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel")) {
                type = "application/msexcel";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = "application/msword";
            }
        return type;
    }

    /**
     * Reads the whole file into an array sized from its length, looping because a single read may
     * return fewer bytes. The file must stay under 2 GB for the int cast to hold, and an early end
     * of stream throws.
     */
    private byte[] BytesFromURI(File f) throws IOException {
        InputStream is = new FileInputStream(f);
        long length = f.length();
        byte[] bytes = new byte[(int) length];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + f.getName());
        }
        is.close();
        return bytes;
    }

    /**
     * Sends every local pick in one multipart request tied to the saved issue, with text parts for
     * component, record id, title and time; server entries are skipped.
     */
    private void AddRiskAttachments(int id, String title) {
        String creationDateTime = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody componentName = RequestBody.create(
                MediaType.parse("text/plain"),
                "Issue");
        RequestBody recordId = RequestBody.create(
                MediaType.parse("text/plain"),
                "" + id);
        RequestBody recordTitle = RequestBody.create(
                MediaType.parse("text/plain"),
                title);
        RequestBody createdOn = RequestBody.create(
                MediaType.parse("text/plain"),
                creationDateTime);
        Map<String, RequestBody> fileImages = new HashMap<>();
        for (RiskAttachmentDAO op : attachments) {
            // Every entry, server ones included, is stamped with the saved issue's id and title in
            // memory.
            op.setRecordId(id);
            op.setRecordTitle(title);
            if (op.getGenericAttachmentId() > 0) {
            } else {
                if (op.getPath() != null) {
                    String imagePath = RealPathUtil.getPath(getContext(), op.getPath());
                    if (imagePath != null) {
                        File imageFile = new File(imagePath);
                        RequestBody imgType = null;
                        imgType = RequestBody.create(MediaType.parse(getMimeType(imagePath)),
                                imageFile);
                        // The key becomes the part's name in the Content-Disposition header, so
                        // the embedded quotes add a filename parameter. Files with the same name
                        // share a key, so only the last of them is sent.
                        fileImages.put("file\"; filename=\"" + imageFile.getName() + "\"", imgType);
                    } else {
                        // One unresolvable path stops the method before any request is made, so no
                        // file is uploaded.
                        return;
                    }
                }
            }
        }
        addRiskAttachment = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), fileImages, componentName, recordId, recordTitle, createdOn);
        APIHelper.enqueueWithRetry(addRiskAttachment,1,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After a successful upload, pending deletions run next; otherwise the screen pops
                // and the local list is emptied.
                if (response.isSuccessful()) {
                    if (isAdded()){
                        if (delete_ids.size() > 0) {
                            DeleteAttachmentList();
                        } else {
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                            attachments.clear();
                        }

                    }
                } else {
                    if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()){
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Fetches the attachments for the given component and record id; the remaining arguments are
     * sent as 0, "" and 0.
     */
    private void GetAttachmentList(String component, int id) {
        APIHelper.enqueueWithRetry( RestClient.getClient()
                .GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"), component, id, 0, "", 0),1,
                new Callback<List<RiskAttachmentDAO>>() {
                    @Override
                    public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                        // An empty answer or a failure leaves attachments and the count label
                        // unchanged. Results replace the fetched entries; local picks (id 0) stay.
                        if (response.isSuccessful() && response.body().size() > 0) {
                            // Walking backwards keeps indexes valid while server entries are
                            // removed.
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
     * Sends every queued id in one call; it is reached from back navigation and after a save, and
     * its callbacks expect the host activity to still be attached.
     */
    private void DeleteAttachmentList() {
        APIHelper.enqueueWithRetry( RestClient.getClient()
                .DeleteMultipleAttachment(parentActivity.getIntent().getExtras().getString("accessToken"), delete_ids),1,
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Both a success and an error answer pop the screen and empty the queue;
                        // an error answer says so. Only a network failure keeps the user here with
                        // the queue intact.
                        if (response.isSuccessful()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                            delete_ids.clear();
                        } else {
                            {
                                ((HomeActivity) getActivity()).hideDialog();
                                ((HomeActivity) getActivity()).hideDialog();
                                CustomToast.showToast(getActivity(), "Unable to delete attachments");
                                getActivity().getSupportFragmentManager().popBackStack();
                                delete_ids.clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ((HomeActivity) getActivity()).hideDialog();
                        CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
                    }
                });
    }

    /**
     * Searches users by name, where "" gives the initial list, and fills user_list and the
     * escalator suggestions. An empty or failed answer leaves both unchanged, so the first empty
     * answer keeps free-text adding on.
     */
    private void Escalators(String name) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("userName", name);

        APIHelper.enqueueWithRetry(RestClient.getClient()
                .searchUsers(parentActivity.getIntent().getExtras().getString("accessToken"), obj),3,
                new Callback<List<UserInfo>>() {
                    @Override
                    public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response != null && response.body() != null && response.body().size() > 0) {
                            user_list = new ArrayList<>();
                            user_list.addAll(response.body());
                            auto_suggestions_esclators = new String[response.body().size()];
                            int i = 0;
                            for (UserInfo op : response.body()) {
                                auto_suggestions_esclators[i] = CapFirstChar(op.getUserName());
                                i++;
                            }
                            if (auto_suggestions_esclators != null && auto_suggestions_esclators.length > 0) {
                                ArrayAdapter<String> adapter =
                                        new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_esclators);
                                competitor_name.GetTextView().setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserInfo>> call, Throwable t) {

                    }
                });
    }

    /**
     * Capitalises each space-separated word and lowers the rest, adding a space after each: "hUMAN
     * resource" gives "Human Resource ". Any exception stops the loop and returns what was built
     * so far, so null input gives "".
     */
    public String CapFirstChar(String str) {
        StringBuilder b = new StringBuilder();

        try {
            // Only pairs of spaces are collapsed, one pass, before splitting.
            String sentenceArr[] = str.replace("  ", " ").split(" ");
            for (String s : sentenceArr) {
                String uCString = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                b.append(uCString + " ");
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        return b.toString();
    }

    /**
     * Builds the fixed five-category catalogue with ids 1 to 5 and offers the names as
     * auto-complete suggestions.
     */
    private void setUpCatUnit() {
        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Human Resource"));
        cat_list.add(new PostCategoryDAO(5, "Other"));

        auto_suggestions_cat = new String[cat_list.size()];
        int i = 0;
        for (PostCategoryDAO op : cat_list) {
            auto_suggestions_cat[i] = CapFirstChar(op.getName());
            i++;
        }
        if (auto_suggestions_cat != null && auto_suggestions_cat.length > 0) {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_cat);
            cat_name.GetTextView().setAdapter(adapter);
        }
    }

    /**
     * Matches on case and surrounding whitespace only; unlike the other name checks, inner spaces
     * count here.
     */
    private boolean isExistInList(String name) {
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO op : catpostList) {
                if (name.toLowerCase().trim().equals(op.getName().toLowerCase().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the first category matching once spaces and case are ignored, then redraws the tags.
     */
    public void DeleteCategory(String name) {
        PostCategoryDAO selectedOP = null;
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO op : catpostList) {
                if (op.getName().replace(" ", "").toLowerCase().trim().equals(name.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    selectedOP = op;
                    break;
                }
            }
            if (selectedOP != null) {
                catpostList.remove(selectedOP);
            }
        }
        AddCategoryAsSuggestions(isExpanded_cat_attended);
    }

    /**
     * Same redraw rule as the escalator tags: with an empty list only the hint changes.
     */
    private void AddCategoryAsSuggestions(boolean isExpanded_cat_attended) {
        if (catpostList.size() > 0) {
            cat_name.GetTextView().setHint("                              ");
        } else {
            cat_name.GetTextView().setHint("Add Category                          ");
        }
        List<String> categoryNames = null;
        if (catpostList.size() > 0) {
            categoryNames = new ArrayList<String>();
            for (PostCategoryDAO op : catpostList) {
                if (op.getName() != null) {
                    categoryNames.add(CapFirstChar(op.getName()));
                }
            }
        }
        if (categoryNames != null && categoryNames.size() > 0) {
            cat_name.removeAllTag(false);
            cat_name.setTagList(categoryNames);
        }
        if (cat_name.GetTextView() != null) {
            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable(true);
            cat_name.setFocusable(true);
        }
    }

    /**
     * Adds a category by name, ignoring spaces and case. While the catalogue exists only catalogue
     * names are accepted, with their id; duplicates and unknown names just clear the typed text.
     * Without a catalogue any text is added with id 0.
     */
    private void AddCategory(String name) {
        boolean isExist = false;
        if (cat_list != null && cat_list.size() > 0) {
            PostCategoryDAO selectedOp = null;
            for (PostCategoryDAO op : cat_list) {
                if (op.getName().replace(" ", "").trim().toLowerCase().equals(name.replace(" ", "").trim().toLowerCase())) {
                    selectedOp = op;
                    break;
                }
            }
            if (selectedOp != null) {
                for (PostCategoryDAO op : catpostList) {
                    if (op.getName().replace(" ", "").trim().toLowerCase().equals(selectedOp.getName().replace(" ", "").trim().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // The catalogue id and trimmed catalogue name are stored, not the typed form.
                    catpostList.add(new PostCategoryDAO(selectedOp.getId(), selectedOp.getName().trim()));
                    AddCategoryAsSuggestions(isExpanded_cat_attended);
                } else {
                    if (cat_name.GetTextView() != null) {
                        cat_name.GetTextView().getText().clear();
                        cat_name.GetTextView().setFocusable(true);
                    }
                }
            } else {
                if (cat_name.GetTextView() != null) {
                    cat_name.GetTextView().getText().clear();
                    cat_name.GetTextView().setFocusable(true);
                }
            }
        } else {
            for (PostCategoryDAO op : catpostList) {
                if (op.getName().replace(" ", "").trim().toLowerCase().equals(name.replace(" ", "").trim().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                catpostList.add(new PostCategoryDAO(0, name));
                AddCategoryAsSuggestions(isExpanded_cat_attended);
            }
        }
        if (cat_name.GetTextView() != null) {
            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable(true);
            cat_name.setFocusable(true);
        }
    }

    /**
     * checkedCategories is the caller's array and is updated in place. OK adds each checked item
     * through AddCategory.
     */
    private void ShowCategoryChoise(String[] categoryNames, boolean[] checkedCategories) {
        // A non-cancelable multi-choice dialog; each toggle shows a toast, and only OK adds the
        // checked names.
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);

        final List<String> categoryNameList = Arrays.asList(categoryNames);
        builder.setMultiChoiceItems(categoryNames, checkedCategories, new DialogInterface.OnMultiChoiceClickListener() {

            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedCategories[which] = isChecked;
                String currentItem = categoryNameList.get(which);
                Toast.makeText(parentActivity, currentItem + " " + isChecked, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setCancelable(false);
        builder.setTitle("Your preferred colors?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                for (int j = 0; j < checkedCategories.length; j++) {
                    boolean checked = checkedCategories[j];
                    if (checked) {
                        AddCategory(categoryNameList.get(j));
                    }
                }
            }
        });
        // No and Cancel close without adding, but toggles already made stay in the caller's array.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Downloads one attachment by server id from the development or production file service,
     * chosen by ConstantsUtil.IsDEV. It saves the file under the given name and opens it; this
     * call goes through plain enqueue, not the retry helper.
     */
    public void DownLoadDocument(int id, final String name) {
        String baseURL = "";
        if (ConstantsUtil.IsDEV) {
            baseURL = "https://dev.files.example/FileService/Services/File.asmx/DownloadGenericAttachment";
        } else {
            baseURL = "https://files.example/FileService/Services/File.asmx/DownloadGenericAttachment";

        }
        Call<ResponseBody> call = RestClient.getClient().downloadFileWithDynamicUrlAsync(baseURL + "?id=" + id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    File file = writeResponseBodyToDisk(response.body(), name);
                    if (file != null) {
                        OpenFile(file);
                    }
                } else {
                    CustomSnackBar.showToast(getView(), "Can not download file, try later.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()){
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Saves the body in a folder at the external storage root and returns the file, or null on any
     * IOException. An existing file of the same name is overwritten.
     */
    private File writeResponseBodyToDisk(ResponseBody body, String name) {
        File futureStudioIconFile;
        try {
            futureStudioIconFile = new File(Environment.getExternalStorageDirectory() + "/EngagementPro");

            if (!futureStudioIconFile.exists()) {
                futureStudioIconFile.mkdir();
            }
            File baseDir = futureStudioIconFile;
            futureStudioIconFile = new File(futureStudioIconFile + File.separator + name);
            // The canonical-path check keeps the result inside the folder: a name such as
            // "../notes.txt" resolves outside it and returns null.
            if (!futureStudioIconFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return null;
            }

            if (!futureStudioIconFile.exists()) {
                futureStudioIconFile.createNewFile();
            }
        } catch (IOException e) {
            return null;
        }

        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 10240-byte chunks until read returns -1, then flushes; both streams
                // are closed in the finally block.
                byte[] fileReader = new byte[10240];

                body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                return futureStudioIconFile;
            } catch (IOException e) {
                return null;
            } finally {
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
     * Opens the saved file with the app the system picks for its MIME type; failures, such as
     * having no viewer, are swallowed.
     */
    private void OpenFile(File file) {
        if (file != null) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent myIntent = new Intent(Intent.ACTION_VIEW);

                myIntent.setDataAndType(Uri.fromFile(file), getMimeType(file.getPath()));

                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows the edit/delete menu. Both items are visible when the signed-in user owns the issue or
     * when canCreateRisk is set.
     */
    private void ShowMenu(View view) {
        PopupMenu popup = new PopupMenu(parentActivity, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == com.valrelia.R.id.action_delete) {
                    // Delete asks first, then hands the issue to the host activity marked as
                    // coming from detail and leaves the screen.
                    AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation", "Are you sure you want to delete issue", "YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mEdit.setFromDetail(true);
                            mListner.mResultSecltion(mEdit, "delete");
                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                            onBackButtonPressed();
                        }
                    }, parentActivity.getString(R.string.CANCEL), null);
                } else if (itemId == com.valrelia.R.id.action_edit) {
                    // Edit opens the add/edit screen with the same team and issue, marked as
                    // coming from detail.
                    mEdit.setFromDetail(true);
                    Fragment pro_frag = new AddEditProjectIssueFragment();
                    Bundle b = new Bundle();
                    b.putInt("teamId", team.getTeamId());
                    b.putParcelable("team", team);
                    b.putSerializable("proj_issue", mEdit);
                    pro_frag.setArguments(b);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, pro_frag, "AddEditProjectIssue")
                            .addToBackStack(null)
                            .commit();
                }
                return false;
            }
        });
        popup.inflate(R.menu.project_extra_menu);
        Menu popupMenu = popup.getMenu();
        MenuItem action_edit = popupMenu.findItem(com.valrelia.R.id.action_edit);
        MenuItem action_delete = popupMenu.findItem(com.valrelia.R.id.action_delete);

        // Needs a signed-in user in the preferences manager; a null mEdit hides both items unless
        // canCreateRisk is set.
        if (mEdit != null && mEdit.getIssueOwnerId() == garnoRixSharedPreferencesManager.getUser().getUserId()) {
            action_edit.setVisible(true);
            action_delete.setVisible(true);
        } else {
            action_edit.setVisible(false);
            action_delete.setVisible(false);

        }
        if (canCreateRisk) {
            action_edit.setVisible(true);
            action_delete.setVisible(true);
        }
        popup.show();

    }

    /**
     * Sets canCreateRisk when any allowed action of the team has id 40.
     */
    private void CanCreate() {
        if (team != null) {
            for (AllowedAction op : team.getAllowedActions()) {
                if (op.getActionID() == 40) {
                    canCreateRisk = true;
                    break;
                }
            }
        }

    }

    /**
     * Replaces mEdit with the server copy and calls UpateView. A failed fetch, or a detached
     * fragment, leaves the screen on its defaults.
     */
    private void GetIssueDetail(int id) {
        APIHelper.enqueueWithRetry( RestClient.getClient()
                .GetProjectIssueById(parentActivity.getIntent().getExtras().getString("accessToken"), id),1,
                new Callback<ProjectIssuesDAO>() {
                    @Override
                    public void onResponse(Call<ProjectIssuesDAO> call, Response<ProjectIssuesDAO> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response.body() != null) {
                            mEdit = response.body();
                            if (mEdit != null) {
                                UpateView();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ProjectIssuesDAO> call, Throwable t) {

                    }
                });
    }

    /**
     * Opens user selection to change the owner, marked "AddEditProjectRisk".
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()){
                Bundle b = new Bundle();
                b.putBoolean("isOwnerUpdate", true);
                b.putString("fragmentType", "AddEditProjectRisk");
                Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter
                        , R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null).commit();

            }

        }
    };
    /**
     * Opens user selection for the raiser, marked "AddEditProjectRaise"; it passes the same
     * isOwnerUpdate flag as the owner picker.
     */
    View.OnClickListener selectRaiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()){
                Bundle b = new Bundle();
                b.putBoolean("isOwnerUpdate", true);
                b.putString("fragmentType", "AddEditProjectRaise");
                Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter
                        , R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null).commit();

            }

        }
    };
    /**
     * Click handler that runs the validate-then-submit path while the fragment is attached.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()){
                addNewRisk();

            }

        }
    };

}
