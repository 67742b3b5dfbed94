/*
 * Runs a form screen that adds, updates or converts a project issue. onCreateView reads the team
 * id, the serialized issue and the isConverted flag from the arguments, and seeds the owner and
 * raiser from the issue or the signed-in user. It then wires tag inputs for escalators and
 * categories and fills the fields through UpateView. The toolbar done button validates through
 * addNewRisk. AddNewTeamTacticWebApi then sends a PostProjectIssueCreateDAO to the convert, update
 * or create endpoint, and on success chains an attachment upload, then attachment deletion, then
 * pops the back stack. catpostList, sclatorsList, attachments and delete_ids hold the user's
 * pending choices between these steps. The two stored calls are cancelled from the lifecycle
 * callbacks.
 */
package activites.projectextras;

import activites.HomeActivity;
import activites.UserSelectionFragment;

import adapters.KeyResultDefinitionAdapter;
import adapters.project.extras.ProjectRiskAttachmentAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import java.io.IOException;
import java.io.InputStream;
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
import uicomponents.CustomEditTextWatcher;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextViewWatcher;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;
import uicomponents.tagslibrary.EditTag;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.CommonUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RealPathUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Implements the attachment adapter's callback so that a delete tap in an attachment row reaches
 * mResultSecltion, which edits attachments and delete_ids.
 */
public class AddEditProjectIssueFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {
    Bundle argsReceived;
    int teamId;
    Team team;
    Spinner priority_spinner, risk_status_spinner;
    /**
     * The issue being edited, read from the "proj_issue" argument. When it is null the form is in
     * add mode, the create endpoint is used and UpateView leaves the fields at their defaults.
     */
    ProjectIssuesDAO mEdit;
    public CustomTextViewWatcher OwnerName, RisedName;
    LinearLayout risk_response_desc_row;
    View risk_response_desc_line;
    CustomEditTextWatcher tacticTitle, tacticDescription;
    Calendar startDatesCalendar;
    CustomEditTextWatcher resolutions, risk_response_desc;
    CustomTextViewWatcher tacticStartDate;
    CustomButton aattachment_btn;
    RecyclerView attachment_list;
    ProjectRiskAttachmentAdapter adapter;
    EditTag competitor_name, cat_name;

    /**
     * Static, so it is shared by every instance and survives this fragment;
     * verifyStoragePermissions sets it to true just before asking for permissions.
     */
    public static boolean isPermissionShowed = false;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches on it to tell
     * this request apart from others.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The two permissions asked for together. onRequestPermissionsResult reads grantResults in
     * this same order.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Display names for the category auto-complete, filled by setUpCatUnit from cat_list in the
     * same order.
     */
    String[] auto_suggestions_cat = null;
    boolean isExpanded_cat_attended = false;
    /**
     * Categories chosen for this issue. addNewRisk refuses to save while it is empty, and
     * AddNewTeamTacticWebApi sends it as a JSON array in the category field.
     */
    List<PostCategoryDAO> catpostList = new ArrayList<>();
    /**
     * Fixed catalogue of five categories with ids 1 to 5, built by setUpCatUnit at the end of
     * onCreateView. While it is null, AddCategory accepts any typed text with id 0 instead of
     * matching against the catalogue.
     */
    List<PostCategoryDAO> cat_list = null;
    LinearLayout cat_selection;
    /**
     * Label used to build the escalator hints, both "Escalator" at start-up and "Add Escalator"
     * when no escalator is chosen.
     */
    String ESC = "Escalator";
    /**
     * True when a risk is being turned into an issue. Together with a non-null mEdit it selects
     * the ConvertIssue endpoint, shows the risk response row, skips loading attachments and sends
     * the converted fields.
     */
    boolean isConverted = false;
    boolean isExpanded_partner_attended = false;
    String[] auto_suggestions_esclators = null;
    /**
     * Escalators chosen for this issue. Entries typed before the user search returns, or while it
     * returned nothing, carry userid 0.
     */
    List<PostEscalatorsDAO> sclatorsList = new ArrayList<>();
    /**
     * Result of the user search started by Escalators(""). It stays null until a non-empty reply
     * arrives, and that decides which branch AddParterAttendees takes.
     */
    List<UserInfo> user_list = null;
    /**
     * Server attachment ids the user removed. They are sent to DeleteMultipleAttachment only after
     * the issue itself is saved.
     */
    List<Integer> delete_ids = new ArrayList<>();
    /**
     * Server attachments loaded by GetAttachmentList plus files picked locally. Local entries are
     * marked by genericAttachmentId 0 and a non-null Uri path, which is the test
     * AddRiskAttachments uses to decide what to upload.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();
    List<Definition> risk_status_list = null, priority_list;
    KeyResultDefinitionAdapter keyStatusAdapter = null, keyProrityAdapter;
    /**
     * Kept so that onDetach, onDestroyView and onDestroy can cancel the upload if the screen goes
     * away mid-request.
     */
    Call<ResponseBody> addRiskAttachment = null;
    /**
     * Holds whichever of the convert, update or create calls was last sent, so the lifecycle
     * callbacks can cancel it.
     */
    Call<ProjectIssuesDAO> addNewRisk = null;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Set in onAttach(Activity) and cleared in onDetach. onCreateView, GetAttachmentList,
     * DeleteAttachmentList and Escalators read resources or the access token through it, so they
     * rely on the fragment being attached.
     */
    Activity parentActivity;
    /**
     * Parsed issue date backing the date label and the picker's starting day. It is replaced from
     * the picker or from mEdit.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime(), dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * The date string actually sent as the issue date. It starts from CalendarUtil's default, then
     * is overwritten by the edited issue in UpateView or by the picker.
     */
    String startDateSet = null;
    /**
     * Ids and names of the raiser and the owner. They are shown in RisedName and OwnerName and
     * copied into the request by AddNewTeamTacticWebApi.
     */
    public int raisedid = 0;
    public String raisedName = "";
    public int ownerid = 0;
    public String ownerName = null;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    /**
     * REQUEST_CODE_DOC tags the document chooser started by AttachmentSelction and is the only
     * code onActivityResult acts on.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cached root view. When the fragment comes back from the back stack, onCreateView returns it
     * unchanged, so typed text, chosen tags and dates survive a trip to a selection screen.
     */
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view != null) {
            AddToolBar();
            return view;
        }
        view = inflater.inflate(R.layout.fragment_add_edit_project_issue, container, false);
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        // The arguments must be present here, since getInt is called on them directly below.
        argsReceived = getArguments();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Issue data is read only when a non-zero teamId was passed. With zero, teamId stays 0 and
        // mEdit stays null, so the form opens in add mode.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            team = argsReceived.getParcelable("team");
            mEdit = (ProjectIssuesDAO) argsReceived.getSerializable("proj_issue");
            isConverted = argsReceived.getBoolean("isConverted");
            if (mEdit != null) {
                if (!isConverted) {
                    // Existing attachments are fetched only for a plain edit; a conversion starts
                    // with an empty attachments list.
                    GetAttachmentList("Issue", mEdit.getProjectIssueId());
                }
                // The category is stored as a JSON array string. A parse failure is swallowed and
                // leaves catpostList empty, which means the user must pick a category again before
                // addNewRisk will save.
                if (mEdit.getCategory() != null && mEdit.getCategory().length() > 0) {
                    try {
                        Type listType = new TypeToken<List<PostCategoryDAO>>() {
                        }.getType();
                        List<PostCategoryDAO> catpostList_check = new Gson().fromJson(mEdit.getCategory(), listType);
                        if (catpostList_check != null && catpostList_check.size() > 0) {
                            this.catpostList.addAll(catpostList_check);
                        }
                    } catch (Exception ex) {
                    }
                }
                // Escalators are parsed the same way as categories. On failure sclatorsList stays
                // empty and no escalation is sent unless the user adds some.
                if (mEdit.getEscalation() != null && mEdit.getEscalation().length() > 0) {
                    try {
                        Type listType = new TypeToken<List<PostEscalatorsDAO>>() {
                        }.getType();
                        List<PostEscalatorsDAO> sclatorsList_check = new Gson().fromJson(mEdit.getEscalation(), listType);
                        if (sclatorsList_check != null && sclatorsList_check.size() > 0) {
                            this.sclatorsList.addAll(sclatorsList_check);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Defaults both people to the signed-in user, with the name built as "First Last". The
        // blocks below then override these from the edited issue.
        if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
            ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
            ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
            raisedid = ownerid;
            raisedName = ownerName;
        }
        // When editing, the owner is always taken from the issue, even if its id is 0. The raiser
        // below is taken from the issue only when its id is above 0, and otherwise falls back to
        // the signed-in user.
        if (mEdit != null) {
            ownerid = mEdit.getIssueOwnerId();
            ownerName = mEdit.getIssueOwnerName();

        }
        if (mEdit != null && mEdit.getRaisedById() > 0) {
            raisedid = mEdit.getRaisedById();
            raisedName = mEdit.getRaisedByName();
        } else if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
            raisedid = garnoRixSharedPreferencesManager.getUser().getUserId();
            raisedName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
        }
        competitor_name = (EditTag) view.findViewById(R.id.competitor_name);
        competitor_name.GetTextView().setHint(ESC+ "                              ");
        // Reads resources through parentActivity, so onAttach(Activity) must already have run.
        competitor_name.GetTextView().setHintTextColor((parentActivity.getResources().getColor(R.color.LightGrey)));
        cat_name = (EditTag) view.findViewById(R.id.cat_name);
        // Category tags cannot be typed freely into the tag view; they arrive through the
        // suggestion list, the editor action or the selection screen opened by cat_selection.
        cat_name.setEditable(false);
        cat_name.GetTextView().setHint("Category                              ");
        cat_name.GetTextView().setHintTextColor((parentActivity.getResources().getColor(R.color.LightGrey)));

        risk_status_spinner = (Spinner) view.findViewById(R.id.risk_status);
        // The spinner must be looked up before each setup call, because the setup calls setAdapter
        // and setSelection on it.
        setupRiskStatusUnit();
        priority_spinner = (Spinner) view.findViewById(R.id.priority);
        setupPriorityUnit();
        OwnerName = (CustomTextViewWatcher) view.findViewById(R.id.owner_name);
        RisedName = (CustomTextViewWatcher) view.findViewById(R.id.raised_by);
        risk_response_desc_line = view.findViewById(R.id.risk_response_desc_line);
        tacticTitle = (CustomEditTextWatcher) view.findViewById(butterknife.R.id.title);
        risk_response_desc_row = (LinearLayout) view.findViewById(R.id.risk_response_desc_row);
        risk_response_desc = (CustomEditTextWatcher) view.findViewById(R.id.risk_response_desc);
        tacticStartDate = (CustomTextViewWatcher) view.findViewById(R.id.tactic_creation_date);
        tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description_shared);
        resolutions = (CustomEditTextWatcher) view.findViewById(R.id.resolutions);
        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);
        RisedName.setText(raisedName);
        RisedName.setOnClickListener(selectRaiseListener);
        // Default issue date. It is used as-is unless UpateView loads an edited issue or the user
        // picks a date.
        startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));
        // For Attachments
        attachment_list = (RecyclerView) view.findViewById(R.id.attachment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        attachment_list.setLayoutManager(layoutManager);
        aattachment_btn = (CustomButton) view.findViewById(R.id.action_button);
        // On Android 6.0 and later the permissions are checked first; on earlier versions the file
        // chooser opens straight away.
        aattachment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (useRuntimePermissions()) {
                    verifyStoragePermissions(true);
                } else {
                    AttachmentSelction();
                }
            }
        });

        // Removing a tag removes the matching escalator, then AddParterAsSuggestions redraws the
        // tags from sclatorsList.
        competitor_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String text) {
                DeleteResetPartnerAttendees(text);
                competitor_name.GetTextView().setFocusable(true);
            }
        });
        // Picking a suggestion and pressing the keyboard action below both go through
        // AddParterAttendees, so the same matching and duplicate rules apply to both paths.
        competitor_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                if (selectedItem != null && selectedItem.length() > 0) {
                    AddParterAttendees(selectedItem);
                    competitor_name.GetTextView().setFocusable(true);
                }
            }
        });
        competitor_name.GetTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AddParterAttendees(v.getText().toString());
                // Returning false leaves the keyboard's default action handling in place.
                return false;
            }
        });
        competitor_name.setTagAddCallBack(new EditTag.TagAddCallback() {
            @Override
            public boolean onTagAdd(String addedTagName) {
                competitor_name.GetTextView().setFocusable(true);
                // Returns true for every tag and only restores focus to the text box.
                return true;
            }
        });

        // An empty name asks the search for users with no name filter. The reply fills user_list
        // and the auto-complete adapter asynchronously.
        Escalators("");


        // Category tags follow the same pattern as escalators: delete, suggestion pick and editor
        // action all route through DeleteCategory or AddCategory.
        cat_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String text) {
                DeleteCategory(text);
                cat_name.GetTextView().setFocusable(true);
            }
        });
        cat_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                if (selectedItem != null && selectedItem.length() > 0) {
                    AddCategory(selectedItem);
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
            public boolean onTagAdd(String addedTagName) {
                cat_name.GetTextView().setFocusable(true);
                return true;
            }
        });
        cat_selection = (LinearLayout) view.findViewById(R.id.cat_selection);
        cat_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the multi-select category screen with the current choices pre-checked.
                LoadDialog();
            }
        });

        // Draws tags for the categories and escalators parsed from the edited issue. In add mode
        // both lists start empty, so the hints set above remain.
        if (mEdit != null && catpostList != null && catpostList.size() > 0) {
            AddCategoryAsSuggestions(isExpanded_cat_attended);
        }
        if (mEdit != null && sclatorsList != null && sclatorsList.size() > 0) {
            AddParterAsSuggestions(isExpanded_partner_attended);
        }
        if (mEdit != null && isConverted) {
            aattachment_btn.setVisibility(View.GONE);
            attachment_list.setVisibility(View.GONE);
        } else {
            aattachment_btn.setVisibility(View.GONE);
            attachment_list.setVisibility(View.GONE);
        }

        // Runs after both spinner setups, so the edited issue's saved positions replace the
        // default selection of 1.
        UpateView();
        AddToolBar();
        // Builds cat_list last. Until this point AddCategory would take its free-text branch.
        setUpCatUnit();

        return view;
    }

    /**
     * Redraws the escalator tags from sclatorsList. The hint is blanked when tags exist and reads
     * "Add Escalator" when none exist. Names pass through CapFirstChar, so "john doe" shows as
     * "John Doe " with a trailing space. Existing tags are replaced only when at least one name
     * was collected.
     */
    private void AddParterAsSuggestions(boolean isExpanded) {
        if (this.sclatorsList.size() > 0) {
            competitor_name.GetTextView().setHint("                              ");
        } else {
            competitor_name.GetTextView().setHint("Add " + ESC + "                          ");
        }
        List<String> suggested_teams = null;
        if (this.sclatorsList.size() > 0) {
            suggested_teams = new ArrayList<String>();
            for (PostEscalatorsDAO suggestion_claps : this.sclatorsList) {
                if (suggestion_claps.getUsername() != null) {
                    String fname_lname = CapFirstChar(suggestion_claps.getUsername());
                    suggested_teams.add(fname_lname);
                }
            }
        }
        if (suggested_teams != null && suggested_teams.size() > 0) {
            competitor_name.removeAllTag(true);
            competitor_name.setTagList(suggested_teams);
        }
        if (competitor_name.GetTextView() != null) {
            competitor_name.setFocusableInTouchMode(true);
            competitor_name.GetTextView().setFocusable(true);
            competitor_name.setFocusable(true);
        }
    }

    /**
     * Adds an escalator from typed or picked text. Names are compared with all spaces removed and
     * case ignored, so "John Doe", "johndoe" and the tag form "John Doe " all match. When search
     * results exist, only text that matches a result is added, carrying that user's id; unmatched
     * text is cleared from the box. Without results, any text is added with userid 0. In both
     * branches a duplicate shows an "already added" toast instead of being added.
     */
    private void AddParterAttendees(String text) {
        if (this.user_list != null && this.user_list.size() > 0) {
            UserInfo actualUser = null;
            for (UserInfo user : this.user_list) {
                String userName = user.getUserName().replace(" ", "").trim().toLowerCase();
                String searchedText = text.replace(" ", "").trim().toLowerCase();
                if (userName.equals(searchedText)) {
                    actualUser = user;
                    break;
                }
            }
            if (actualUser != null) {
                boolean isExist = false;
                for (PostEscalatorsDAO dao : this.sclatorsList) {
                    if (dao.getUsername().replace(" ", "").trim().toLowerCase().equals(actualUser.getUserName().replace(" ", "").trim().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    PostEscalatorsDAO dao = new PostEscalatorsDAO();
                    dao.setUserid(actualUser.getUserId());
                    // The stored name is the search result's own name, trimmed, not the typed
                    // text, so later comparisons and the JSON sent use the server spelling.
                    dao.setUsername(actualUser.getUserName().trim());
                    this.sclatorsList.add(dao);
                    AddParterAsSuggestions(isExpanded_partner_attended);
                } else {
                    CustomToast.showToast(getActivity(), text + " already added");
                    if (competitor_name.GetTextView() != null) {
                        competitor_name.GetTextView().getText().clear();
                        competitor_name.GetTextView().setFocusable(true);
                    }
                }
            } else {
                if (competitor_name.GetTextView() != null) {
                    competitor_name.GetTextView().getText().clear();
                    competitor_name.GetTextView().setFocusable(true);
                }
            }
        } else {
            boolean isExist = false;
            for (PostEscalatorsDAO dao : this.sclatorsList) {
                if (dao.getUsername().replace(" ", "").trim().toLowerCase().equals(text.replace(" ", "").trim().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                PostEscalatorsDAO dao = new PostEscalatorsDAO();
                // Userid 0 marks a name that could not be matched to a searched user.
                dao.setUserid(0);
                dao.setUsername(text);
                this.sclatorsList.add(dao);
                AddParterAsSuggestions(isExpanded_partner_attended);
            } else {
                CustomToast.showToast(getActivity(), text + " already added");
            }
        }
        if (competitor_name.GetTextView() != null) {
            competitor_name.setFocusableInTouchMode(true);
            competitor_name.GetTextView().setFocusable(true);
            competitor_name.setFocusable(true);
        }
    }

    /**
     * Removes the first escalator whose name equals the tag text, ignoring spaces and case, then
     * redraws the tags.
     */
    public void DeleteResetPartnerAttendees(String name) {
        if (this.sclatorsList != null && this.sclatorsList.size() > 0) {
            PostEscalatorsDAO del = null;
            for (PostEscalatorsDAO dao : this.sclatorsList) {
                if (dao.getUsername().replace(" ", "").toLowerCase().trim().equals(name.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    del = dao;
                    break;
                }
            }
            if (del != null) {
                this.sclatorsList.remove(del);
            }
        }
        AddParterAsSuggestions(isExpanded_partner_attended);
    }

    /**
     * Builds the issue status choices. The selected position itself is sent as the status: 0
     * Active, 1 Postponed, 2 Closed. UpateView restores it by position, so reordering this list
     * changes what saved numbers mean.
     */
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<>();
        risk_status_list.add(new Definition("Active"));
        risk_status_list.add(new Definition("Postponed"));
        risk_status_list.add(new Definition("Closed"));

        if (isAdded()) {
            if (this.keyStatusAdapter != null) {
                this.keyStatusAdapter = null;
            }
            this.keyStatusAdapter = new KeyResultDefinitionAdapter
                    (getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, risk_status_list);
            this.keyStatusAdapter.setIsUnit(false);
            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity()));
            // New issues default to position 1, which is Postponed.
            risk_status_spinner.setSelection(1);
        }
    }

    /**
     * Builds the priority choices. The position is sent as the priority: 0 Low, 1 Medium, 2 High,
     * 3 Critical. New issues default to 1, Medium.
     */
    private void setupPriorityUnit() {
        priority_list = new ArrayList<>();
        priority_list.add(new Definition("Low"));
        priority_list.add(new Definition("Medium"));
        priority_list.add(new Definition("High"));
        priority_list.add(new Definition("Critical"));

        if (isAdded()) {
            if (this.keyProrityAdapter != null) {
                this.keyProrityAdapter = null;
            }
            this.keyProrityAdapter = new KeyResultDefinitionAdapter
                    (getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, priority_list);
            this.keyProrityAdapter.setIsUnit(false);
            priority_spinner.setAdapter(new CustomSpinner(keyProrityAdapter, R.layout.spinner_default_row_unit, getActivity()));
            priority_spinner.setSelection(1);
            CalculatePriority();
        }
    }


    /**
     * toBeSentFormat parses the picked date string, textViewFormat formats it for display.
     */
    public void showDatePicker(final TextView editText, boolean isTactDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        // Date Set listener
        DatePickerDialog.OnDateSetListener dateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    // Runs when a date is picked.
                    @Override
                    public void onDateSet(final String selectedDate) {
                        // The raw picked string becomes the value sent to the server, and it is
                        // also parsed into startDate. If parsing fails, the string is still stored
                        // but startDate and the calendar keep their previous date, so the label
                        // then shows the old day.
                        AddEditProjectIssueFragment.this.startDateSet = selectedDate;
                        try {
                            AddEditProjectIssueFragment.this.startDate = toBeSentFormat.parse(selectedDate);
                            AddEditProjectIssueFragment.this.startDatesCalendar.setTime(startDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (isAdded()) {
                            SpannableString tactical_start_dateModified = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                            tactical_start_dateModified.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tactical_start_dateModified.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, tactical_start_dateModified.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The label is set from textViewFormat, while the picked string keeps
                            // toBeSentFormat's layout for the request.
                            editText.setText(((textViewFormat.format(startDate))));
                        }
                    }
                };
        // The picker opens on the day held in startDatesCalendar, which is either the default
        // date, the edited issue's date or the last pick.
        if (startDatesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            // The later setThemeDark(false) call is the one in effect when the dialog is shown.
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }

        }
    }

    /**
     * Opens the user picker in place of this form and adds it to the back stack, so popping back
     * reuses the cached view. The owner and raiser listeners differ only in the fragmentType
     * string they pass.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle extra_data = new Bundle();
                extra_data.putBoolean("isOwnerUpdate", true);
                extra_data.putString("fragmentType", "AddEditProjectRisk");
                Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(extra_data);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null).commit();
            }
        }
    };

    View.OnClickListener selectRaiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle extra_data = new Bundle();
                extra_data.putBoolean("isOwnerUpdate", true);
                extra_data.putString("fragmentType", "AddEditProjectRaise");
                Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(extra_data);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null).commit();
            }
        }
    };

    /**
     * Turns the shared toolbar into this form's bar: the done icon submits through listener, and
     * the close icon goes through onBackButtonPressed. The method does nothing when the fragment
     * is detached.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");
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
     * When offline, the close button does not leave the screen and only shows the network dialog.
     * When online, it pops only if the back stack has an entry, then resets the right icon that
     * AddToolBar changed.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                // The done tap only starts validation; the request is sent from addNewRisk if
                // every check passes.
                addNewRisk();
            }

        }
    };

    /**
     * Checks run in the order title, description, category, and the first missing one shows its
     * message and stops. The progress dialog is shown before the request, and each response path
     * in the callbacks hides it.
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
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                AddNewTeamTacticWebApi();
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        }
    }

    /**
     * Builds the request from the form. An issue id of 0 asks for creation, while the edited
     * issue's id asks for update or conversion. The same timestamp fills both created-on and
     * last-updated.
     */
    public void AddNewTeamTacticWebApi() {
        PostProjectIssueCreateDAO project = new PostProjectIssueCreateDAO();
        String createdOnDate = CalendarUtil.getInstance().getCurrentDateTimeString();
        if (mEdit != null) {
            project.setProjectIssueId(mEdit.getProjectIssueId());
        } else {
            project.setProjectIssueId(0);
        }
        project.setTeamId(teamId);
        project.setTitle(tacticTitle.getText().toString());
        project.setDescription(tacticDescription.getText().toString());
        project.setRaisedById(raisedid);
        project.setRaisedByName(raisedName);
        project.setIssueOwnerId(ownerid);
        project.setIssueOwnerName(ownerName);
        // Conversion-only fields: the risk id the issue comes from and the risk response text.
        if (mEdit != null && isConverted) {
            project.setConverted(isConverted);
            project.setConvertedFromRiskId(mEdit.getConvertedFromRiskId());
            project.setRiskResponseDescription(resolutions.getText().toString());
        }
        // Reads the signed-in user directly, so saving requires the preferences manager and a
        // stored user.
        project.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        project.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName());
        project.setCreatedOnTime(createdOnDate);
        project.setIssueDate(startDateSet);
        project.setLastUpdatedOn(createdOnDate);
        project.setResolution(resolutions.getText().toString());
        // For a conversion, this second call sets the risk response from risk_response_desc, and
        // that is the value sent, replacing the resolutions text set above.
        if (mEdit != null && isConverted) {
            project.setRiskResponseDescription(risk_response_desc.getText().toString());
        }
        // Spinner positions are sent as plain numbers; their meaning comes from the list order in
        // setupPriorityUnit and setupRiskStatusUnit.
        project.setIssuePriority(priority_spinner.getSelectedItemPosition());
        project.setIssueStatus(risk_status_spinner.getSelectedItemPosition());
        // Uses the same list type that onCreateView parses, so a category saved here reads back as
        // the same list on the next edit.
        if (catpostList.size() > 0) {
            Type listType = new TypeToken<List<PostCategoryDAO>>() {
            }.getType();
            project.setCategory(new Gson().toJson(catpostList, listType));
        }
        // When no escalator is chosen, no escalation value is set on the request.
        if (sclatorsList != null && sclatorsList.size() > 0) {
            Type listType = new TypeToken<List<PostEscalatorsDAO>>() {
            }.getType();
            project.setEscalation(new Gson().toJson(sclatorsList, listType));
        }
        // Endpoint choice: edit plus conversion goes to ConvertIssue, a plain edit to UpdateIssue,
        // and no edited issue to CreateIssue. The access token comes from the hosting activity's
        // launch extras.
        if (mEdit != null) {
            if (isConverted) {
                addNewRisk = RestClient.getClient().ConvertIssue(getActivity().getIntent().getExtras().getString("accessToken"), project);
            } else {
                addNewRisk = RestClient.getClient().UpdateIssue(getActivity().getIntent().getExtras().getString("accessToken"), project);
            }
        } else {
            addNewRisk = RestClient.getClient().CreateIssue(getActivity().getIntent().getExtras().getString("accessToken"), project);
        }
        APIHelper.enqueueWithRetry(addNewRisk, 0, new Callback<ProjectIssuesDAO>() {
            @Override
            public void onResponse(Call<ProjectIssuesDAO> call, Response<ProjectIssuesDAO> response) {
                // A successful conversion pops two screens when it started from a detail page and
                // one otherwise. A plain save then runs attachment upload, then deletion, and only
                // then pops, so each step starts only after the previous one succeeds.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        if (mEdit != null && mEdit.isFromDetail() && !isConverted) {
                            // Set only for a plain edit opened from a detail screen.
                            HomeActivity.is_RIC_UPADATED = true;
                        }
                        if (mEdit != null && isConverted) {
                            CustomToast.showToast(getActivity(), "Risk Converted To Issue Successfully!");
                            ((HomeActivity) getActivity()).hideDialog();
                            if (mEdit.isFromDetail()) {
                                getActivity().getSupportFragmentManager().popBackStack();
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            if (attachments != null && attachments.size() > 0) {
                                // Uses the id and title returned by the server, so a newly created
                                // issue's attachments are linked to its new id and not to 0.
                                AddRiskAttachments(response.body().getProjectIssueId(), response.body().getTitle());
                            } else if (delete_ids != null && delete_ids.size() > 0) {
                                DeleteAttachmentList();
                            } else {
                                ((HomeActivity) getActivity()).hideDialog();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                } else {
                    // On an error response or a failure, only the progress dialog is hidden; the
                    // form stays open with its data so the user can try again.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProjectIssuesDAO> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for the resource and access-token lookups made elsewhere in this
        // fragment.
        this.parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the activity and cancels both stored requests, so their callbacks do no UI work
        // after the fragment has left the activity.
        this.parentActivity = null;
        if (this.addRiskAttachment != null) {
            this.addRiskAttachment.cancel();
        }
        if (this.addNewRisk != null) {
            this.addNewRisk.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // The view is going away, so any progress dialog this screen showed is hidden and pending
        // requests are cancelled.
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (this.addRiskAttachment != null) {
            this.addRiskAttachment.cancel();
        }
        if (this.addNewRisk != null) {
            this.addNewRisk.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.addRiskAttachment != null) {
            this.addRiskAttachment.cancel();
        }
        if (this.addNewRisk != null) {
            this.addNewRisk.cancel();
        }
    }

    /**
     * Sets the title by mode: "Convert to Issue", "Update Issue" or "Add Issue". When editing, it
     * copies the issue into the fields, including the date and both spinner positions. It calls
     * getActivity() without an isAdded check, so it must run while the fragment is attached, as it
     * does from onCreateView.
     */
    public void UpateView() {
        if (mEdit != null) {
            if (isConverted) {
                ((HomeActivity) getActivity()).getToolbar().setTitle("Convert to Issue");
            } else {
                ((HomeActivity) getActivity()).getToolbar().setTitle("Update Issue");
            }
        } else {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Add Issue");
        }
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Touching a spinner closes the keyboard first. Returning false lets the spinner still
        // open normally.
        priority_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        priority_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
                if (isAdded()) {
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
        // The risk response row is shown only while converting and is pre-filled from the risk; a
        // plain edit hides it.
        if (mEdit != null) {
            if (isConverted) {
                risk_response_desc_row.setVisibility(View.VISIBLE);
                risk_response_desc_line.setVisibility(View.VISIBLE);
                risk_response_desc.setText(mEdit.getRiskResponseDescription());
            } else {
                risk_response_desc_row.setVisibility(View.GONE);
                risk_response_desc_line.setVisibility(View.GONE);
            }
            tacticTitle.setText(mEdit.getTitle());
            tacticDescription.setText(mEdit.getDescription());
            OwnerName.setText(ownerName);
            OwnerName.setOnClickListener(selectOwnerListener);
            RisedName.setText(raisedName);
            RisedName.setOnClickListener(selectRaiseListener);
            // The stored string is kept as the value sent back on save, while the parsed date
            // drives the label and the picker.
            startDateSet = mEdit.getIssueDate();
            startDate = CalendarUtil.getDueDate(mEdit.getIssueDate(), false);
            // If the issue date cannot be turned into a date, the exception is caught and logged,
            // and the label keeps the default text set in onCreateView.
            try {

                startDatesCalendar.setTime(startDate);
                if (isAdded()) {
                    SpannableString tactical_start_dateModified = new SpannableString(String.format("%s%s", "", FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    tactical_start_dateModified.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tactical_start_dateModified.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, tactical_start_dateModified.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Restores the saved positions directly, so saved values must fall within 0 to 3 for
            // priority and 0 to 2 for status.
            priority_spinner.setSelection(mEdit.getIssuePriority());
            risk_status_spinner.setSelection(mEdit.getIssueStatus());
            resolutions.setText(mEdit.getResolution());
        }

    }

    // For Attachments

    public void AttachmentAdapter() {
        attachment_list.setVisibility(View.GONE);
    }

    @Override
    public void mResultSecltion(RiskAttachmentDAO member, String what) {
        if (what.equals("delete")) {
            attachments.remove(member.getRecordOnIndex());
            if (member.getGenericAttachmentId() > 0) {
                delete_ids.add(member.getGenericAttachmentId());
            }
            AttachmentAdapter();
        }

    }

    /**
     * Opens the chooser only when both write-storage and record-audio are already granted;
     * otherwise it requests the two storage permissions and the result arrives in
     * onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(boolean withoutPermissionDialog) {
        // Check storage write and audio permissions
        int writePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        if (writePermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED) {
            AttachmentSelction();
        } else {
            // Missing a permission, so prompt the user
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. When access is granted the chooser opens. When it
        // is denied, the storage explanation comes first, then the audio one. If neither
        // explanation applies, a snackbar is shown whose action opens this app's settings page.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        AttachmentSelction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (getActivity() != null) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialogUtil.getInstance().showMessage(
                                    getActivity(),
                                    null,
                                    getString(R.string.adding_attachment_requires_storage_access),
                                    getString(R.string.ok),
                                    null,
                                    null,
                                    null);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            AlertDialogUtil.getInstance().showMessage(
                                    getActivity(),
                                    null,
                                    getString(R.string.adding_attachment_requires_audio_permission),
                                    getString(R.string.ok),
                                    null,
                                    null,
                                    null);
                        } else {
                            if (getView() != null) {
                                Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);
                                snackbar.setActionTextColor(Color.YELLOW);
                                snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The snackbar can outlive the fragment, so the tap checks
                                        // the activity again before using it.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        getActivity().startActivity(intent);
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * True from Android 6.0 (API 23), where permissions are asked for at run time.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void AttachmentSelction() {
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain", "application/pdf", "application/zip", "application/rar", "application/vnd.ms-project",
                "application/msproj", "application/msproject", "application/x-msproject", "application/x-ms-project", "application/x-dos_ms_project",
                "application/mpp", "application/octet-stream", "zz-application/zz-winassoc-mpp", "application/vnd.rar", "image/*", "video/*"};

        // Asks for any openable content, which the chooser started below returns to
        // onActivityResult under REQUEST_CODE_DOC.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // From KitKat on, the allowed types go in EXTRA_MIME_TYPES with a wildcard base type;
        // older versions get a single "|"-joined type string instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String text = "";
            // The bound 22 equals the length of mimeTypes, and every entry is joined with "|". If
            // the array grows or shrinks, this bound must change with it, or types are dropped or
            // the index runs out of range.
            for (int i = 0; i < 22; i++) {
                text += mimeTypes[i] + "|";
            }
            intent.setType(text.substring(0, text.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pick and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {
                onSelectFromGalleryResult(data);
            }
        }
    }

    /**
     * Turns a picked Uri into a local attachment entry. It rejects a file when its path cannot be
     * resolved, when it is over 10240 KB or when its type is unknown, and otherwise adds it to
     * attachments. Any exception along the way shows the same "Cannot add" toast.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            Uri selectedFileUri = null;
            if (data != null) {
                selectedFileUri = data.getData();
            }
            String uriPath = null;
            if (selectedFileUri != null) {
                uriPath = RealPathUtil.getPath(getContext(), selectedFileUri);
            }
            if (uriPath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            } else {
                try {
                    File file_size = new File(uriPath);
                    // Size in whole kilobytes with integer division. For example, 12,000,000 bytes
                    // gives 11718, which is above 10240 and is rejected, while exactly 10,485,760
                    // bytes gives 10240 and is accepted.
                    String finalval = String.valueOf(file_size.length() / 1024L);
                    if (Integer.parseInt(finalval) > 10 * 1024) {
                        Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            File file = new File(uriPath);
            String mimeType = getMimeType(file.getPath());
            if (mimeType == null) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }
            String file_name = "";
            try {
                // Keeps the text before the first dot, so "report.v2.pdf" is stored as "report". A
                // name starting with a dot leaves file_name empty.
                String[] file_names = file.getName().split("\\.");
                if (file_names[0] != null && file_names[0].length() > 0) {
                    file_name = file_names[0];
                }
            } catch (Exception ex) {
            }
            RiskAttachmentDAO dao = new RiskAttachmentDAO();
            dao.setRecordId(0);
            dao.setRecordTitle("");
            dao.setComponentName("Issue");
            dao.setFileName(file_name);
            dao.setGenericAttachmentId(0);
            dao.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            dao.setFileType(getMimeType(file.getPath()));
            dao.setFileSize(CommonUtil.formatFileSize(file.length()));
            // The Uri, not the resolved path, is stored; AddRiskAttachments resolves it again at
            // upload time.
            dao.setPath(selectedFileUri);
            attachments.add(dao);
            AttachmentAdapter();
        } catch (Exception ex) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }

    /**
     * Looks up the type from the text after the last dot, and returns null when there is no dot or
     * the extension is unknown. Both Excel types come back as application/msexcel, and .docx as
     * application/msword.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = null;
        if (url.lastIndexOf(".") != -1) {
            extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (type != null && !type.isEmpty()) {
            if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel")) {
                type = "application/msexcel";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = "application/msword";
            }
        }
        return type;
    }

    /**
     * Reads the whole file into one array sized from its length cast to int. It throws if the
     * stream ends before that many bytes have been read.
     */
    private byte[] BytesFromURI(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        int offset = 0;
        while (offset < length) {
            int numRead = inputStream.read(bytes, offset, length - offset);
            if (numRead < 0) {
                break;
            }
            offset += numRead;
        }
        if (offset < length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        inputStream.close();
        return bytes;
    }


    /**
     * Uploads every locally picked file in one multipart request, along with the component name,
     * issue id, title and time as text parts. Entries already on the server only get their record
     * id and title updated and are not re-sent. If any local file's path no longer resolves, the
     * method returns before any request is sent.
     */
    private void AddRiskAttachments(int issue_id, String issue_title) {
        String createdOn = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody componentName = RequestBody.create(MediaType.parse("text/plain"), "Issue");
        RequestBody recordId = RequestBody.create(MediaType.parse("text/plain"), issue_id + "");
        RequestBody recordTitle = RequestBody.create(MediaType.parse("text/plain"), issue_title);
        RequestBody createdOnTime = RequestBody.create(MediaType.parse("text/plain"), createdOn);
        Map<String, RequestBody> map = new HashMap<>();
        for (RiskAttachmentDAO dao : attachments) {
            dao.setRecordId(issue_id);
            dao.setRecordTitle(issue_title);
            if (dao.getGenericAttachmentId() <= 0 && dao.getPath() != null) {
                String uriPath = RealPathUtil.getPath(getContext(), dao.getPath());
                if (uriPath != null) {
                    File file = new File(uriPath);
                    RequestBody attchment_file = RequestBody.create(MediaType.parse(getMimeType(uriPath)), file);
                    // Retrofit writes a part-map key into the part's Content-Disposition header,
                    // so this key sets both the part name "file" and the file name. Distinct file
                    // names give distinct keys, while two files with the same name share one key
                    // and only the last is kept.
                    map.put("file\"; filename=\"" + file.getName() + "\"", attchment_file);
                } else {
                    return;
                }
            }
        }
        addRiskAttachment = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), map, componentName, recordId, recordTitle, createdOnTime);
        APIHelper.enqueueWithRetry(addRiskAttachment, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        // Deletions run only after the upload succeeds, and the screen closes once
                        // the last step is done.
                        if (delete_ids != null && delete_ids.size() > 0) {
                            DeleteAttachmentList();
                        } else {
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                            attachments.clear();
                        }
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
     * Fetches the attachments already stored for this issue and appends them to attachments. An
     * empty reply or a failure leaves the list as it was.
     */
    private void GetAttachmentList(String name, int proj_id) {
        APIHelper.enqueueWithRetry(RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"), name, proj_id, 0, "", 0), 1, new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                if (response.isSuccessful() && response.body().size() > 0) {
                    attachments.addAll(response.body());
                    AttachmentAdapter();

                }
            }

            @Override
            public void onFailure(Call<List<RiskAttachmentDAO>> call, Throwable t) {

            }
        });
    }

    private void DeleteAttachmentList() {
        // Sends every queued id in one request. Only on success does it hide the progress dialog,
        // leave the screen and clear the queue.
        APIHelper.enqueueWithRetry(RestClient.getClient().DeleteMultipleAttachment(parentActivity.getIntent().getExtras().getString("accessToken"), delete_ids), 1, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    getActivity().getSupportFragmentManager().popBackStack();
                    delete_ids.clear();
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Searches users by name and stores the results for AddParterAttendees. The capitalized names
     * become the escalator auto-complete list. Empty replies and failures change nothing, so
     * free-text entry with userid 0 remains in effect.
     */
    private void Escalators(String name) {
        HashMap<String, String> searchMap = new HashMap<>();
        searchMap.put("userName", name);
        APIHelper.enqueueWithRetry(RestClient.getClient().searchUsers(parentActivity.getIntent().getExtras().getString("accessToken"), searchMap), 3, new Callback<List<UserInfo>>() {
            @Override
            public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                if (isAdded() && response.isSuccessful() && response != null && response.body() != null && response.body().size() > 0) {
                    user_list = new ArrayList<UserInfo>();
                    user_list.addAll(response.body());
                    int index = 0;
                    auto_suggestions_esclators = new String[response.body().size()];
                    for (UserInfo act_dao : response.body()) {
                        String item_name = CapFirstChar(act_dao.getUserName());
                        auto_suggestions_esclators[index] = item_name;
                        index++;
                    }
                    if (auto_suggestions_esclators != null && auto_suggestions_esclators.length > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_esclators);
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
     * Collapses double spaces, splits on single spaces and capitalizes each word, adding a space
     * after every word: "jOHN  doe" becomes "John Doe ". An empty piece, as left by three spaces
     * in a row, makes substring throw. The exception is caught, so only the words before it are
     * returned. A null input returns "".
     */
    public String CapFirstChar(String param) {
        String remove_spaces = "", result = "";
        try {
            remove_spaces = param.replace("  ", " ");
            String[] names = remove_spaces.split(" ");
            for (String value : names) {
                String first = value.substring(0, 1).toUpperCase();
                String rest = value.substring(1).toLowerCase();
                result += first + rest + " ";
            }
        } catch (Exception exception) {
            exception.getStackTrace();
        }

        return result;
    }

    /**
     * Builds the fixed category catalogue and its auto-complete list. The ids 1 to 5 are what
     * LoadDialog matches against to pre-check items.
     */
    private void setUpCatUnit() {
        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Human Resource"));
        cat_list.add(new PostCategoryDAO(5, "Other"));
        int index = 0;
        auto_suggestions_cat = new String[cat_list.size()];
        for (PostCategoryDAO row : cat_list) {
            String item_name = CapFirstChar(row.getName());
            auto_suggestions_cat[index] = item_name;
            index++;
        }
        if (auto_suggestions_cat != null && auto_suggestions_cat.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_cat);
            cat_name.GetTextView().setAdapter(adapter);
        }
    }

    /**
     * Removes the first chosen category whose name equals the tag text, ignoring spaces and case,
     * then redraws the tags.
     */
    public void DeleteCategory(String name) {

        if (this.catpostList != null && this.catpostList.size() > 0) {
            PostCategoryDAO del = null;
            for (PostCategoryDAO dao : this.catpostList) {
                if (dao.getName().replace(" ", "").toLowerCase().trim().equals(name.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    del = dao;
                    break;
                }
            }
            if (del != null) {
                this.catpostList.remove(del);
            }
        }
        AddCategoryAsSuggestions(isExpanded_cat_attended);
    }

    /**
     * Redraws the category tags from catpostList. Unlike the escalator version, it clears the old
     * tags even when the list is empty, so removing the last category also clears the view.
     */
    private void AddCategoryAsSuggestions(boolean isExpanded) {
        if (this.catpostList.size() > 0) {
            cat_name.GetTextView().setHint("                              ");
        } else {
            cat_name.GetTextView().setHint("Add Category                          ");
        }
        List<String> suggested_teams = null;
        if (this.catpostList.size() > 0) {
            suggested_teams = new ArrayList<String>();
            for (PostCategoryDAO suggestion_claps : this.catpostList) {
                if (suggestion_claps.getName() != null) {
                    String fname_lname = CapFirstChar(suggestion_claps.getName());
                    suggested_teams.add(fname_lname);
                }
            }
        }
        if (suggested_teams != null && suggested_teams.size() > 0) {
            cat_name.removeAllTag(false);
            cat_name.setTagList(suggested_teams);
        } else {
            cat_name.removeAllTag(false);
        }
        if (cat_name.GetTextView() != null) {
            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable(true);
            cat_name.setFocusable(true);
        }
    }

    /**
     * Once cat_list is built, only text that matches a catalogue name, ignoring spaces and case,
     * is added, taking that catalogue id and spelling. Unknown text and duplicates are cleared
     * from the box without a message. Before the catalogue exists, any new text is added with id
     * 0.
     */
    private void AddCategory(String text) {
        if (this.cat_list != null && this.cat_list.size() > 0) {
            PostCategoryDAO actualUser = null;
            for (PostCategoryDAO user : this.cat_list) {
                String userName = user.getName().replace(" ", "").trim().toLowerCase();
                String searchedText = text.replace(" ", "").trim().toLowerCase();
                if (userName.equals(searchedText)) {
                    actualUser = user;
                    break;
                }
            }
            if (actualUser != null) {
                boolean isExist = false;
                for (PostCategoryDAO dao : this.catpostList) {
                    if (dao.getName().replace(" ", "").trim().toLowerCase().equals(actualUser.getName().replace(" ", "").trim().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    PostCategoryDAO dao = new PostCategoryDAO(actualUser.getId(), actualUser.getName().trim());
                    this.catpostList.add(dao);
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
            boolean isExist = false;
            for (PostCategoryDAO dao : this.catpostList) {
                if (dao.getName().replace(" ", "").trim().toLowerCase().equals(text.replace(" ", "").trim().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                PostCategoryDAO dao = new PostCategoryDAO(0, text);
                this.catpostList.add(dao);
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
     * Builds a multi-select list from the catalogue, pre-checking each item whose id is already in
     * catpostList, and opens it in the selection screen with the "select_risk_add_issue" action.
     * Category entries with id 0 therefore never appear checked.
     */
    private void LoadDialog() {
        GeneralDAO dao = new GeneralDAO();
        dao.setPageTitle("Select by Category");
        dao.setSelectable(true);
        dao.setMutipleSelection(true);
        List<GeneralListDAO> categoryList = null;
        if (cat_list != null && cat_list.size() > 0) {
            categoryList = new ArrayList<>();
            for (PostCategoryDAO member : cat_list) {
                GeneralListDAO categoryItem = new GeneralListDAO();
                categoryItem.setId(member.getId());
                categoryItem.setTitle(member.getName());
                categoryItem.setSubtitle("");
                if (catpostList != null && catpostList.size() > 0) {
                    for (PostCategoryDAO member_team : catpostList) {
                        if (member_team.getId() == member.getId()) {
                            categoryItem.setSelected(true);
                        }
                    }
                }
                categoryList.add(categoryItem);
            }
        }
        dao.setList(categoryList);
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            GeneralSelectionFragment generalSelectionFragment = new GeneralSelectionFragment();
            Bundle args = new Bundle();
            args.putSerializable("proj_general", dao);
            args.putString("whattodo", "select_risk_add_issue");
            generalSelectionFragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, generalSelectionFragment, "GeneralSelectionFragment").addToBackStack(null).commit();
        }
    }

    /**
     * Matches names ignoring case and surrounding spaces only; spaces inside the name still count
     * here, unlike the other comparisons in this class.
     */
    private boolean isExistInList(String text) {
        boolean isFind = false;
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO member : catpostList) {
                if (text.toLowerCase().trim().equals(member.getName().toLowerCase().trim())) {
                    isFind = true;
                    break;
                }
            }
        }
        return isFind;
    }

    /**
     * Replaces the chosen categories with the catalogue entries whose names appear in the given
     * list, ignoring spaces and case. The result follows catalogue order, and names not in the
     * catalogue are dropped.
     */
    private void AddTags(List<String> onlytabsList) {
        catpostList.clear();
        if (cat_list != null && cat_list.size() > 0) {
            for (PostCategoryDAO member : cat_list) {
                String name = member.getName().replace(" ", "").trim().toLowerCase();
                if (onlytabsList != null && onlytabsList.size() > 0) {
                    for (String name_check : onlytabsList) {
                        if (name_check.replace(" ", "").trim().toLowerCase().equals(name)) {
                            PostCategoryDAO dao = new PostCategoryDAO(member.getId(), member.getName().trim());
                            catpostList.add(dao);
                            break;
                        }
                    }
                }
            }
        }
        AddCategoryAsSuggestions(isExpanded_cat_attended);
    }

    /**
     * Shows a multi-choice dialog over the given names. selectedcolors is updated in place on
     * every tick, and on SELECT the ticked names are passed to AddTags. The dialog cannot be
     * dismissed by tapping outside or pressing back.
     */
    private void ShowCategoryChoise(final String[] members, final boolean[] selectedcolors) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
        List<String> itemList = Arrays.asList(members);
        final List<String> selectedTags = new ArrayList<>();
        builder.setMultiChoiceItems(members, selectedcolors, new DialogInterface.OnMultiChoiceClickListener() {
            //indexSelected contains the index of item (of which checkbox checked)
            @Override
            public void onClick(DialogInterface dialog, int indexSelected,
                                boolean isChecked) {
                selectedcolors[indexSelected] = isChecked;
                String currentItem = itemList.get(indexSelected);
            }
        });
        builder.setCancelable(false);
        builder.setTitle("Select Categories");
        builder.setPositiveButton("SELECT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < selectedcolors.length; i++) {
                    if (selectedcolors[i]) {
                        selectedTags.add(itemList.get(i));
                    } else {
                        selectedTags.remove(itemList.get(i));
                    }
                }
                AddTags(selectedTags);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces the chosen categories with the given items, keeping each item's id and trimmed
     * title. The tags are redrawn only when the new list is non-empty.
     */
    public void LoadCategorSelection(List<GeneralListDAO> onlycatList) {
        if (catpostList != null && catpostList.size() > 0) {
            catpostList.clear();
        }
        if (onlycatList != null && onlycatList.size() > 0) {
            for (GeneralListDAO member : onlycatList) {
                PostCategoryDAO dao = new PostCategoryDAO(member.getId(), member.getTitle().trim());
                catpostList.add(dao);
            }
            AddCategoryAsSuggestions(isExpanded_cat_attended);
        }
    }

    private void CalculatePriority() {
    }
}
