/*
 * Builds the form that creates a project issue, updates one, or turns a risk into an issue, then
 * sends it and its attachments to the server. onCreateView reads the fragment arguments, decodes
 * the edited issue's category and escalation JSON into catpostList and sclatorsList, and picks the
 * owner and raised-by users. It then wires the tag inputs, spinners, date picker and attachment
 * picker. Those UI callbacks fill the shared lists catpostList, sclatorsList, attachments and
 * delete_ids. The toolbar done button validates the form and posts the issue. On success it runs
 * the attachment upload, then the attachment deletions, and only then pops the back stack.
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
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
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
 * Implements the attachment adapter's result callback so that each attachment row can report a
 * "delete" action back through mResultSecltion.
 */
public class AddEditProjectIssueFragmentBackUp extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {
    /**
     * Request code for the storage prompt. onRequestPermissionsResult only acts on results that
     * carry this code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The result handler reads grantResults[0] and grantResults[1], so it expects exactly these
     * two entries in this order.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    Activity parentActivity;
    /**
     * Tag inputs. cat_name holds the chosen categories, and competitor_name holds the chosen
     * escalators, labelled with ESC.
     */
    EditTag cat_name, competitor_name;

    /**
     * The issue being edited or converted. When it is null the form is in create mode, which
     * decides the toolbar title, the endpoint called and whether existing attachments are loaded.
     */
    ProjectIssuesDAO mEdit;

    /**
     * Holds the currently chosen issue date. The date picker opens on this date, and the picker
     * callback updates it.
     */
    Calendar startDatesCalendar;
    Spinner risk_status_spinner, priority_spinner;
    CustomEditTextWatcher resolutions, tacticTitle, tacticDescription, risk_response_desc;

    /**
     * Display fields for the owner and raised-by users; tapping either one opens the user
     * selection screen.
     */
    public CustomTextViewWatcher OwnerName, RisedName;

    CustomTextViewWatcher tacticStartDate;
    Bundle argsReceived;

    View risk_response_desc_line;
    LinearLayout risk_response_desc_row;

    /**
     * Category names offered in the dropdown, filled by setUpCatUnit from cat_list.
     */
    String[] auto_suggestions_cat = null;
    boolean isExpanded_cat_attended = false;
    /**
     * Categories the user has picked. These are serialized to JSON as the issue's category, and
     * the save is refused while this list is empty.
     */
    List<PostCategoryDAO> catpostList = new ArrayList<>();
    /**
     * Fixed category catalogue built in setUpCatUnit. AddCategory only accepts names found here
     * while the list is non-empty.
     */
    List<PostCategoryDAO> cat_list = null;

    int teamId;
    Team team;
    /**
     * Static, so it is shared by every instance. It is set to true whenever the storage prompt is
     * requested.
     */
    public static boolean isPermissionShowed = false;
    /**
     * Label used in the escalator hints, for example the "Add " + ESC hint shown when no escalator
     * is chosen.
     */
    String ESC = "Escalator";
    /**
     * When true and mEdit is set, the form turns a risk into an issue. It uses the ConvertIssue
     * endpoint, shows the risk response row and hides the attachment controls.
     */
    boolean isConverted = false;

    boolean isExpanded_partner_attended = false;
    /**
     * Display names from the last user search, fed to the escalator dropdown.
     */
    String[] auto_suggestions_esclators = null;
    /**
     * Escalators picked for the issue. Each entry has a user id, or 0 for free text when no search
     * result was loaded. The list is sent as JSON only when it is non-empty.
     */
    List<PostEscalatorsDAO> sclatorsList = new ArrayList<>();

    /**
     * Users returned by the last non-empty search. While it is null, AddParterAttendees accepts
     * any typed text as an escalator.
     */
    List<UserInfo> user_list = null;


    /**
     * Server ids of attachments the user removed. They are deleted only after the issue itself has
     * been saved successfully.
     */
    List<Integer> delete_ids = new ArrayList<>();
    RecyclerView attachment_list;

    /**
     * Holds both server attachments (GenericAttachmentId > 0) and new local picks (id 0 with a
     * content URI). Only the local ones are uploaded.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();
    ProjectRiskAttachmentAdapter adapter;

    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Spinner contents. A selected position is sent as the numeric status or priority, so the
     * order of the entries matters.
     */
    List<Definition> risk_status_list = null, priority_list;
    KeyResultDefinitionAdapter keyStatusAdapter = null, keyProrityAdapter;

    /**
     * Pending calls are kept so the lifecycle callbacks can cancel them when the view or fragment
     * goes away.
     */
    Call<ResponseBody> addRiskAttachment = null;
    Call<ProjectIssuesDAO> addNewRisk = null;

    /**
     * Both dates start from CalendarUtil defaults when the object is constructed. showDatePicker
     * and UpateView later overwrite startDate.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime(), dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * The issue date as a string in the API format, sent as IssueDate. showDatePicker or UpateView
     * replaces it.
     */
    String startDateSet = null;

    /**
     * Raised-by user. It defaults to the stored user, and an edited issue replaces it only when
     * its raised-by id is positive.
     */
    public int raisedid = 0;
    public String raisedName = "";

    /**
     * Owner user. It defaults to the stored user, and an edited issue always replaces it.
     */
    public int ownerid = 0;
    public String ownerName = null;

    CustomButton aattachment_btn;

    int layoutItemId = android.R.layout.simple_dropdown_item_1line;

    /**
     * Only REQUEST_CODE_DOC is checked in onActivityResult.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the form and sets up its state. The order matters: arguments and defaults come
     * first, then view lookups, then UpateView (which needs every view), then the listeners and
     * the tag lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_edit_project_issue, container, false);

        // If the fragment is not yet added, the preferences manager stays null and the
        // current-user defaults below are skipped.
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        argsReceived = this.getArguments();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // A non-zero teamId means the caller supplied the team, an optional issue and the
        // conversion flag. Otherwise mEdit stays null and the form is in create mode.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            team = argsReceived.getParcelable("team");
            mEdit = (ProjectIssuesDAO) argsReceived.getSerializable("proj_issue");
            isConverted = argsReceived.getBoolean("isConverted");
            if (mEdit != null) {
                // Existing attachments are only fetched for a plain edit. A conversion never loads
                // or shows attachments.
                if (!isConverted)
                    GetAttachmentList("Issue", mEdit.getProjectIssueId());

                // The lists are cleared before decoding so the edited values are not added twice
                // when the view is recreated.
                catpostList.clear();
                sclatorsList.clear();
                // Categories are stored as a JSON array of PostCategoryDAO. A parse error is
                // swallowed and leaves the list empty, so the user must pick a category again
                // before saving.
                if (mEdit.getCategory() != null && mEdit.getCategory().length() > 0) {
                    try {
                        Type catpostType = new TypeToken<List<PostCategoryDAO>>() {
                        }.getType();
                        List<PostCategoryDAO> cata = new Gson().fromJson(mEdit.getCategory(), catpostType);
                        if (cata != null && cata.size() > 0)
                            catpostList.addAll(cata);
                    } catch (Exception e) {
                    }
                }


                // Escalators are decoded the same way. A malformed string leaves sclatorsList
                // empty, and the issue is then saved without escalation.
                if (mEdit.getEscalation() != null && mEdit.getEscalation().length() > 0) {
                    try {
                        Type sclatorsListType = new TypeToken<List<PostEscalatorsDAO>>() {
                        }.getType();
                        List<PostEscalatorsDAO> sclators = new Gson().fromJson(mEdit.getEscalation(), sclatorsListType);
                        if (sclators != null && sclators.size() > 0)
                            sclatorsList.addAll(sclators);
                    } catch (Exception e) {
                    }
                }

            }
        }

        // Both owner and raised-by start as the logged-in user. The name is built as first name,
        // space, last name.
        if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
            ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
            ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
            raisedid = ownerid;
            raisedName = ownerName;
        }

        // In edit mode the stored owner replaces the default even when its id is 0.
        if (mEdit != null) {
            ownerid = mEdit.getIssueOwnerId();
            ownerName = mEdit.getIssueOwnerName();
        }
        // The stored raised-by user is used only when its id is positive. Otherwise the logged-in
        // user is kept as the raiser.
        if (mEdit != null && mEdit.getRaisedById() > 0) {
            raisedid = mEdit.getRaisedById();
            raisedName = mEdit.getRaisedByName();
        } else {
            if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
                raisedid = garnoRixSharedPreferencesManager.getUser().getUserId();
                raisedName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
            }
        }


        competitor_name = (EditTag) view.findViewById(R.id.competitor_name);
        competitor_name.GetTextView().setHint(ESC + "                              ");
        // Uses parentActivity, which onAttach(Activity) sets before the view is created.
        competitor_name.GetTextView().setHintTextColor(parentActivity.getResources().getColor(R.color.LightGrey));

        cat_name = (EditTag) view.findViewById(R.id.cat_name);
        cat_name.GetTextView().setHint("Category                              ");
        cat_name.GetTextView().setHintTextColor(parentActivity.getResources().getColor(R.color.LightGrey));


        risk_status_spinner = (Spinner) view.findViewById(R.id.risk_status);
        // Must run after the spinner lookup, because it installs the adapter and selects the
        // default item.
        setupRiskStatusUnit();

        priority_spinner = (Spinner) view.findViewById(R.id.priority);
        setupPriorityUnit();

        OwnerName = (CustomTextViewWatcher) view.findViewById(R.id.owner_name);
        RisedName = (CustomTextViewWatcher) view.findViewById(R.id.raised_by);

        risk_response_desc_line = view.findViewById(R.id.risk_response_desc_line);

        tacticTitle = (CustomEditTextWatcher) view.findViewById(R.id.title);

        risk_response_desc_row = (LinearLayout) view.findViewById(R.id.risk_response_desc_row);

        risk_response_desc = (CustomEditTextWatcher) view.findViewById(R.id.risk_response_desc);

        tacticStartDate = (CustomTextViewWatcher) view.findViewById(R.id.tactic_creation_date);

        tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description_shared);

        resolutions = (CustomEditTextWatcher) view.findViewById(R.id.resolutions);

        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);

        RisedName.setText(raisedName);
        RisedName.setOnClickListener(selectRaiseListener);


        // The date field starts at the CalendarUtil default. For an edit, UpateView replaces both
        // the string and the calendar.
        startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));


        // Runs after every field has been found. In edit mode it overwrites the defaults set above
        // with the issue's stored values.
        UpateView();

        AddToolBar();

        attachment_list = (RecyclerView) view.findViewById(R.id.attachment_list);
        // Attachment rows are stacked vertically; AttachmentAdapter supplies the adapter later.
        LinearLayoutManager llm = new LinearLayoutManager(parentActivity);
        attachment_list.setLayoutManager(llm);


        aattachment_btn = view.findViewById(R.id.action_button);
        aattachment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the storage permissions are checked first. On older versions the
                // file picker opens straight away.
                if (useRuntimePermissions()) {
                    verifyStoragePermissions(true);
                } else {
                    AttachmentSelction();
                }
            }
        });


        // Deleting a tag removes the matching escalator from sclatorsList and rebuilds the tag
        // row.
        competitor_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String tag) {
                DeleteResetPartnerAttendees(tag);
                competitor_name.GetTextView().setFocusable(true);
            }

        });
        // Choosing a dropdown suggestion adds that user as an escalator. Null or empty picks are
        // ignored.
        competitor_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String selected = (String) arg0.getItemAtPosition(arg2);
                if (selected != null && selected.length() > 0) {
                    AddParterAttendees(selected);
                    competitor_name.GetTextView().setFocusable(true);
                }
            }
        });
        // An IME action submits the typed text as an escalator. Returning false lets the default
        // editor action run as well.
        competitor_name.GetTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String selected = v.getText().toString();
                AddParterAttendees(selected);
                return false;
            }
        });
        competitor_name.setTagAddCallBack(new EditTag.TagAddCallback() {
            @Override
            public boolean onTagAdd(String tag) {
                competitor_name.GetTextView().setFocusable(true);
                return true;
            }
        });

        // An empty search string loads the initial user list. That list fills the escalator
        // dropdown and user_list for matching.
        Escalators("");

        cat_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String tag) {
                DeleteCategory(tag);
                cat_name.GetTextView().setFocusable(true);
            }

        });

        cat_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String selected = (String) arg0.getItemAtPosition(arg2);
                if (selected != null && selected.length() > 0) {
                    AddCategory(selected);
                    cat_name.GetTextView().setFocusable(true);
                }
            }
        });
        cat_name.GetTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String selected = v.getText().toString();
                AddCategory(selected);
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

        // Must run before any AddCategory call, so that typed names are checked against the fixed
        // catalogue rather than taken as free text.
        setUpCatUnit();

        // Shows the categories and escalators decoded from the edited issue as tags.
        if (mEdit != null && catpostList != null && catpostList.size() > 0)
            AddCategoryAsSuggestions(isExpanded_cat_attended);

        if (mEdit != null && sclatorsList != null && sclatorsList.size() > 0)
            AddParterAsSuggestions(isExpanded_partner_attended);

        // A conversion hides the attachment button and list. Create and plain edit show both.
        if (mEdit != null && isConverted == true) {
            aattachment_btn.setVisibility(View.GONE);
            attachment_list.setVisibility(View.GONE);
        } else {
            aattachment_btn.setVisibility(View.VISIBLE);
            attachment_list.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Rebuilds the escalator tag row from sclatorsList, with a blank hint when tags exist and the
     * add hint when the list is empty. The existing tags are replaced only when there are names to
     * show.
     */
    private void AddParterAsSuggestions(boolean isExpanded_partner_attended) {

        List<String> auto_suggestions_esclators = null;

        if (sclatorsList.size() > 0)
            competitor_name.GetTextView().setHint("                              ");
        else
            competitor_name.GetTextView().setHint("Add " + ESC + "                          ");

        if (sclatorsList.size() > 0) {
            auto_suggestions_esclators = new ArrayList();
            for (PostEscalatorsDAO catpostDAO : sclatorsList) {
                if (catpostDAO.getUsername() != null) {
                    // CapFirstChar returns names with a trailing space. The comparisons elsewhere
                    // strip spaces, so this does not break matching.
                    auto_suggestions_esclators.add(CapFirstChar(catpostDAO.getUsername()));
                }
            }
        }

        if (auto_suggestions_esclators != null && auto_suggestions_esclators.size() > 0) {
            competitor_name.removeAllTag(true);
            competitor_name.setTagList(auto_suggestions_esclators);
        }

        if (competitor_name.GetTextView() != null) {
            competitor_name.setFocusableInTouchMode(true);
            competitor_name.GetTextView().setFocusable(true);
            competitor_name.setFocusable(true);
        }

    }

    /**
     * Adds an escalator by name. Names are compared after removing every space and lowercasing, so
     * "Ann  Lee " matches "annlee". When search results are loaded, only a known user is added,
     * with that user's id. When they are not loaded, the typed text is added with id 0.
     */
    private void AddParterAttendees(String selected_user) {

        UserInfo selected_usersss = null;
        if (user_list != null && user_list.size() > 0) {
            for (UserInfo user : user_list) {
                if (user.getUserName().replace(" ", "").trim().toLowerCase().equals(selected_user.replace(" ", "").trim().toLowerCase())) {
                    selected_usersss = user;
                    break;
                }
            }

            // Text that matches no searched user is cleared from the input, and nothing is added.
            if (selected_usersss != null) {

                boolean isExist = false;
                for (PostEscalatorsDAO postEscalatorsDAO : sclatorsList) {
                    if (postEscalatorsDAO.getUsername().replace(" ", "").trim().toLowerCase().equals(selected_usersss.getUserName().replace(" ", "").trim().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }

                // The same user is never added twice. A repeat shows an "already added" toast and
                // clears the input.
                if (isExist == false) {
                    PostEscalatorsDAO postEscalatorsDAO = new PostEscalatorsDAO();
                    postEscalatorsDAO.setUserid(selected_usersss.getUserId());
                    postEscalatorsDAO.setUsername(selected_usersss.getUserName().trim());
                    sclatorsList.add(postEscalatorsDAO);
                    AddParterAsSuggestions(isExpanded_partner_attended);
                } else {
                    CustomToast.showToast(getActivity(), selected_user + " already added");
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
            // No search results are available, so the raw text becomes an escalator with user id
            // 0, after the same space-insensitive duplicate check.
            boolean isExist = false;
            for (PostEscalatorsDAO postEscalatorsDAO : sclatorsList) {
                if (postEscalatorsDAO.getUsername().replace(" ", "").trim().toLowerCase().equals(selected_user.replace(" ", "").trim().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }

            if (isExist == false) {

                PostEscalatorsDAO p = new PostEscalatorsDAO();
                p.setUserid(0);
                p.setUsername(selected_user);
                sclatorsList.add(p);
                AddParterAsSuggestions(isExpanded_partner_attended);
            } else {
                CustomToast.showToast(getActivity(), selected_user + " already added");
            }
        }

        // Focus is re-enabled after every path so the user can keep typing tags.
        if (competitor_name.GetTextView() != null) {
            competitor_name.setFocusableInTouchMode(true);
            competitor_name.GetTextView().setFocusable(true);
            competitor_name.setFocusable(true);
        }


    }

    /**
     * Removes the first escalator whose name matches the deleted tag, ignoring spaces and case.
     * For example, the tag "Jane Doe " removes the stored "Jane Doe". Unknown names leave the list
     * unchanged, and the tag row is rebuilt either way.
     */
    public void DeleteResetPartnerAttendees(String username) {
        PostEscalatorsDAO item_detail = null;
        if (sclatorsList != null && sclatorsList.size() > 0) {
            for (PostEscalatorsDAO a : sclatorsList) {
                if (a.getUsername().replace(" ", "").toLowerCase().trim().equals(username.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    item_detail = a;
                    break;
                }
            }
            if (item_detail != null) {
                sclatorsList.remove(item_detail);
            }
        }
        AddParterAsSuggestions(isExpanded_partner_attended);
    }


    /**
     * Status options in a fixed order: 0 Active, 1 Postponed, 2 Closed. The selected position is
     * sent as IssueStatus, so the default selection of 1 means Postponed until UpateView applies
     * an edited issue's value.
     */
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<>();
        risk_status_list.add(new Definition("Active"));
        risk_status_list.add(new Definition("Postponed"));
        risk_status_list.add(new Definition("Closed"));

        if (isAdded()) {
            if (keyStatusAdapter != null)
                keyStatusAdapter = null;

            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);
            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity()));
            risk_status_spinner.setSelection(1);
        }
    }

    /**
     * Priority options in a fixed order: 0 Low, 1 Medium, 2 High, 3 Critical. The position is sent
     * as IssuePriority, and a new issue defaults to 1 (Medium).
     */
    private void setupPriorityUnit() {
        priority_list = new ArrayList<>();
        priority_list.add(new Definition("Low"));
        priority_list.add(new Definition("Medium"));
        priority_list.add(new Definition("High"));
        priority_list.add(new Definition("Critical"));


        if (isAdded()) {
            if (keyProrityAdapter != null)
                keyProrityAdapter = null;

            keyProrityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, priority_list);
            keyProrityAdapter.setIsUnit(false);
            priority_spinner.setAdapter(new CustomSpinner(keyProrityAdapter, R.layout.spinner_default_row_unit, getActivity()));
            priority_spinner.setSelection(1);
            CalculatePriority();
        }
    }

    /**
     * Opens the picker on startDatesCalendar's date. The chosen date arrives as a string in
     * toBeSentFormat and is stored in startDateSet. It is then parsed into startDate and the
     * calendar, and shown in editText using textViewFormat.
     */
    public void showDatePicker(final TextView editText, boolean isDueDate, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {

        final DatePickerDialog.OnDateSetListener dateSetListenerInner = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {

                // startDateSet is updated even if parsing fails. In that case startDate keeps its
                // old value and the displayed text shows that old date.
                startDateSet = date;
                try {
                    startDate = toBeSentFormat.parse(date);
                    startDatesCalendar.setTime(startDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isAdded()) {
                    String defaultColored = "";
                    final SpannableString modifiedText = new SpannableString(String.format("%s%s", defaultColored, textViewFormat.format(startDate)));
                    modifiedText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    modifiedText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, modifiedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(textViewFormat.format(startDate));
                }
            }
        };

        // No dialog opens when the calendar is null. The month passed is Calendar's zero-based
        // month.
        if (startDatesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListenerInner, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);

            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);

            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));

            if (isAdded()) {
                // The picker is shown through the activity's platform fragment manager
                // (android.app.FragmentManager), not the support one.
                FragmentManager fm = getActivity().getFragmentManager();
                datePickerDialog.show(fm, "Datepickerdialog");
            }
        }

    }


    /**
     * Sets up the toolbar for this form: the right icon becomes a done button that runs
     * addNewRisk, and the navigation icon becomes a close button that runs onBackButtonPressed.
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
     * Leaving is only allowed while online. Offline, the keyboard is closed and the network dialog
     * is shown instead. Online, the back stack is popped only if it has entries, and the right
     * toolbar icon is reset for the next screen.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                addNewRisk();
            }
        }
    };

    /**
     * Validates the form in order (title, then description, then at least one category), stopping
     * at the first empty one with an alert. Escalators and attachments are optional. The request
     * is sent only while online, after the progress dialog is shown.
     */
    private void addNewRisk() {

        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(),
                    null,
                    "Please provide title",
                    "Ok", null,
                    null, null);
            return;
        }

        if (tacticDescription.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(),
                    null,
                    "Please provide description",
                    "Ok", null,
                    null, null);
            return;
        }

        if (catpostList.size() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(),
                    null,
                    "Please provide category",
                    "Ok", null,
                    null, null);
            return;
        }


        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).showDialog();
            AddNewTeamTacticWebApi();
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }


    }

    /**
     * Builds the issue payload from the form and shared state and sends it to one of three
     * endpoints. A success then continues with attachment upload, deletion or closing the screen.
     * Project issue id 0 marks a new issue; in edit mode the existing id is sent.
     */
    public void AddNewTeamTacticWebApi() {

        PostProjectIssueCreateDAO postProjectIssueCreateDAO = new PostProjectIssueCreateDAO();


        String createdDate = CalendarUtil.getInstance().getCurrentDateTimeString();

        if (mEdit != null)
            postProjectIssueCreateDAO.setProjectIssueId(mEdit.getProjectIssueId());
        else
            postProjectIssueCreateDAO.setProjectIssueId(0);

        postProjectIssueCreateDAO.setTeamId(teamId);
        postProjectIssueCreateDAO.setTitle(tacticTitle.getText().toString());
        postProjectIssueCreateDAO.setDescription(tacticDescription.getText().toString());

        // Raised-by and owner come from the fields set in onCreateView or by the user selection
        // screen.
        postProjectIssueCreateDAO.setRaisedById(raisedid);
        postProjectIssueCreateDAO.setRaisedByName(raisedName);

        postProjectIssueCreateDAO.setIssueOwnerId(ownerid);
        postProjectIssueCreateDAO.setIssueOwnerName(ownerName);

        // In conversion mode the risk response field is set here from resolutions and again below
        // from risk_response_desc. The converted risk id comes from the edited issue.
        if (mEdit != null && isConverted == true) {
            postProjectIssueCreateDAO.setConverted(isConverted);
            postProjectIssueCreateDAO.setConvertedFromRiskId(mEdit.getConvertedFromRiskId());
            postProjectIssueCreateDAO.setRiskResponseDescription(resolutions.getText().toString());
        }

        // Created-by and both timestamps use the logged-in user and the current time, for edits as
        // well.
        postProjectIssueCreateDAO.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        postProjectIssueCreateDAO.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName());
        postProjectIssueCreateDAO.setCreatedOnTime(createdDate);

        postProjectIssueCreateDAO.setIssueDate(startDateSet);
        postProjectIssueCreateDAO.setLastUpdatedOn(createdDate);
        postProjectIssueCreateDAO.setResolution(resolutions.getText().toString());

        if (mEdit != null && isConverted == true) {
            postProjectIssueCreateDAO.setRiskResponseDescription(risk_response_desc.getText().toString());
        }

        // Spinner positions are sent as numbers, so they follow the list order in
        // setupPriorityUnit and setupRiskStatusUnit.
        postProjectIssueCreateDAO.setIssuePriority(priority_spinner.getSelectedItemPosition());
        postProjectIssueCreateDAO.setIssueStatus(risk_status_spinner.getSelectedItemPosition());

        // Categories are always present here because addNewRisk rejects an empty list. Escalation
        // is left unset when none were chosen.
        if (catpostList.size() > 0) {
            Type catpostListList = new TypeToken<List<PostCategoryDAO>>() {
            }.getType();
            postProjectIssueCreateDAO.setCategory(new Gson().toJson(catpostList, catpostListList));
        }


        if (sclatorsList != null && sclatorsList.size() > 0) {
            Type sclatorsListType = new TypeToken<List<PostEscalatorsDAO>>() {
            }.getType();
            postProjectIssueCreateDAO.setEscalation(new Gson().toJson(sclatorsList, sclatorsListType));
        }

        // Conversion calls ConvertIssue, a plain edit calls UpdateIssue, and create mode calls
        // CreateIssue. Each call sends the access token from the host activity's intent extras.
        if (mEdit != null) {
            if (isConverted)
                addNewRisk = RestClient.getClient().ConvertIssue(getActivity().getIntent().getExtras().getString("accessToken"), postProjectIssueCreateDAO);
            else
                addNewRisk = RestClient.getClient().UpdateIssue(getActivity().getIntent().getExtras().getString("accessToken"), postProjectIssueCreateDAO);
        } else
            addNewRisk = RestClient.getClient().CreateIssue(getActivity().getIntent().getExtras().getString("accessToken"), postProjectIssueCreateDAO);


        APIHelper.enqueueWithRetry(addNewRisk, 0, new Callback<ProjectIssuesDAO>() {
            @Override
            public void onResponse(Call<ProjectIssuesDAO> call, Response<ProjectIssuesDAO> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {

                        // A conversion ends here without touching attachments, matching the hidden
                        // attachment controls.
                        if (mEdit != null && isConverted == true) {
                            CustomToast.showToast(getActivity(), "Risk Converted To Issue Successfully!");
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {

                            // After a create, the returned issue becomes mEdit. If the chain below
                            // fails and the user presses done again, the form then sends an update
                            // instead of a second create.
                            if (mEdit == null)
                                mEdit = response.body();
                            // The follow-up steps run in a chain: uploads first (which then run
                            // deletions), deletions alone if there is nothing to upload, and
                            // otherwise the form closes. New uploads are linked to the issue id
                            // and title returned by the server.
                            if (attachments.size() > 0)
                                AddRiskAttachments(response.body().getProjectIssueId(), response.body().getTitle());
                            else if (delete_ids.size() > 0)
                                DeleteAttachmentList();
                            else {
                                ((HomeActivity) getActivity()).hideDialog();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }

                        }
                    }
                } else {
                    // On an error response only the progress dialog is hidden, so the form stays
                    // open with its data for another try.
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

    /**
     * AndroidX's onAttach(Context) calls this overload when the host is an activity, which is how
     * parentActivity gets set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    /**
     * parentActivity is cleared, and the pending save and upload calls are cancelled so their
     * results are not delivered to a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
        if (addRiskAttachment != null) addRiskAttachment.cancel();
        if (addNewRisk != null) addNewRisk.cancel();
    }

    /**
     * Hides the progress dialog and cancels pending calls when the view is torn down, for example
     * when the user selection screen replaces this one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
        if (addRiskAttachment != null) addRiskAttachment.cancel();
        if (addNewRisk != null) addNewRisk.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (addRiskAttachment != null) addRiskAttachment.cancel();
        if (addNewRisk != null) addNewRisk.cancel();
    }

    /**
     * Sets the toolbar title by mode (Convert to Issue, Update Issue or Add Issue) and wires the
     * date field and spinners. In edit mode it also fills every field from mEdit.
     */
    public void UpateView() {
        if (mEdit != null) {
            if (isConverted)
                ((HomeActivity) getActivity()).getToolbar().setTitle("Convert to Issue");
            else
                ((HomeActivity) getActivity()).getToolbar().setTitle("Update Issue");
        } else {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Add Issue");
        }

        // The date field opens the picker with the API format for storing and the display format
        // for showing.
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tacticStartDate, false, FormatsUtil.getInstance().getApiFormatDate(), FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });


        // Touching a spinner closes the soft keyboard. Returning false lets the spinner open as
        // usual.
        priority_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        priority_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        risk_status_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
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


        // The risk response row is only shown when converting, and then it is prefilled from the
        // source risk.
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


            // The stored issue date string is kept as sent. It is parsed through CalendarUtil only
            // for the calendar and the display.
            startDateSet = mEdit.getIssueDate();

            startDate = CalendarUtil.getDueDate(mEdit.getIssueDate(), false);

            // If parsing yields null, setTime throws. The catch then keeps the default date text
            // and calendar.
            try {
                startDatesCalendar.setTime(startDate);


                if (isAdded()) {
                    String defaultColored = "";
                    final SpannableString modifiedText = new SpannableString(String.format("%s%s", defaultColored, FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    modifiedText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    modifiedText.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, modifiedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The stored numbers are used directly as spinner positions, for example priority 3
            // selects Critical.
            priority_spinner.setSelection(mEdit.getIssuePriority());
            risk_status_spinner.setSelection(mEdit.getIssueStatus());
            resolutions.setText(mEdit.getResolution());

        }
    }

    /**
     * Rebuilds the attachment adapter after every change to the attachments list and hides the
     * list when the list is empty. In conversion mode the list stays hidden even when attachments
     * exist.
     */
    public void AttachmentAdapter() {
        if (attachments.size() == 0)
            attachment_list.setVisibility(View.GONE);
        else {
            if (adapter != null) adapter = null;
            if (mEdit != null && isConverted == true) {
                attachment_list.setVisibility(View.GONE);
                adapter = new ProjectRiskAttachmentAdapter(attachments, "", parentActivity, AddEditProjectIssueFragmentBackUp.this, true);
            } else {
                attachment_list.setVisibility(View.VISIBLE);
                adapter = new ProjectRiskAttachmentAdapter(attachments, "", parentActivity, this, false);
            }

            attachment_list.setAdapter(adapter);
        }
    }

    /**
     * Called by the adapter. On "delete" the row is removed by the index the adapter stored on it.
     * A server attachment (id > 0) is also queued in delete_ids for removal after saving, while a
     * local pick is simply dropped.
     */
    @Override
    public void mResultSecltion(RiskAttachmentDAO module, String action) {
        if (action.equals("delete")) {
            attachments.remove(module.getRecordOnIndex());
            if (module.getGenericAttachmentId() > 0)
                delete_ids.add(module.getGenericAttachmentId());
            AttachmentAdapter();
        }
    }

    /**
     * Opens the file picker only when both write-storage and record-audio are granted. Otherwise
     * it requests PERMISSIONS_STORAGE and leaves the outcome to onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(boolean result) {
        // Check if we have write and audio permission
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAudio = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED || permissionAudio != PackageManager.PERMISSION_GRANTED) {
            isPermissionShowed = true;
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            AttachmentSelction();

        }
    }

    /**
     * The picker opens only when both requested permissions are granted. Otherwise the user gets a
     * rationale dialog for storage, then one for audio, or a snackbar with a Settings action when
     * no rationale applies.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    AttachmentSelction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getActivity() != null) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(),
                                null,
                                getString(R.string.adding_attachment_requires_storage_access),
                                getString(R.string.ok), null,
                                null, null);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.RECORD_AUDIO
                    )) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(),
                                null,
                                getString(R.string.adding_attachment_requires_audio_permission),
                                getString(R.string.ok), null,
                                null, null);
                    } else {

                        // The snackbar's action opens this app's system settings page so the user
                        // can grant the permissions there.
                        if (getView() != null) {
                            Snackbar snackbar = Snackbar.make(getView(),
                                    getResources().getString(R.string.message_no_storage_permission_snackbar),
                                    Snackbar.LENGTH_SHORT);

                            // Set an action on it, and a handler
                            snackbar.setActionTextColor(Color.YELLOW);
                            snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (getActivity() == null) return;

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
        }
    }

    //-------------------------------------------------------------------------------------------------------------------
//    Attachment

    private boolean useRuntimePermissions() {
        // API 23 and later ask for dangerous permissions at runtime.
        return Build.VERSION.SDK_INT > 22;

    }


    private void AttachmentSelction() {

        String[] mimeTypes =
                {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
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
                        "image/*", "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            // Older versions take the types joined with '|'
            String mimeTypeStr = "";
            // 22 is the current number of entries in mimeTypes, so this bound has to change with
            // the array. Two types "a" and "b" would give "a|b|", and the substring below drops
            // the final '|'.
            for (int i = 0; i < 22; i++) {
                mimeTypeStr += mimeTypes[i] + "|";
            }
            intent.setType(mimeTypeStr.substring(0, mimeTypeStr.length() - 1));
        }


        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);


    }

    /**
     * Only a successful result for the document request is handled. Cancelled picks and other
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {
                onSelectFromGalleryResult(data);
            }
        }


    }

    /**
     * Turns a picked URI into a pending attachment. It resolves a file path, checks the size and
     * MIME type, and appends an entry with id 0. Any failure shows a "Cannot add" message and adds
     * nothing.
     */
    private void onSelectFromGalleryResult(Intent dataIntent) {
        try {
            Uri selectedImageUri = null;
            String filePath = null;
            if (dataIntent != null) {
                selectedImageUri = dataIntent.getData();
            }
            if (selectedImageUri != null) {
                filePath = RealPathUtil.getPath(getContext(), selectedImageUri);
            }
            // URIs that RealPathUtil cannot turn into a file path are rejected.
            if (filePath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }
            long imageSize = 0;
            try {
                File imageFile = new File(filePath);
                // Size is counted in whole KB by integer division, and more than 10240 KB is
                // rejected. For example, 10,485,760 bytes is 10240 KB and is accepted, while
                // 10,486,784 bytes is 10241 KB and is refused.
                long lengthInKB = imageFile.length() / 1024;
                String size = String.valueOf(lengthInKB);
                imageSize = Integer.parseInt(size);
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }
            // Size limit in KB (10 MB)
            if (imageSize > 10240) {
                Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(filePath);

            final String mimeType = getMimeType(file.getPath());

            // Files with no extension, or an extension MimeTypeMap does not know, are rejected.
            if (mimeType == null) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            // The stored name is the part before the first dot, so "plan.v2.pdf" becomes "plan". A
            // name starting with a dot leaves the name empty.
            String fileName = "";
            try {
                String[] getFileName = file.getName().split("\\.");
                if (getFileName[0] != null && getFileName[0].length() > 0)
                    fileName = getFileName[0];
            } catch (Exception e) {
            }



            // New picks get GenericAttachmentId 0, which AddRiskAttachments treats as needing
            // upload. They keep the content URI, which is resolved to a path again at upload time.
            RiskAttachmentDAO attachmentDAO = new RiskAttachmentDAO();
            attachmentDAO.setRecordId(0);
            attachmentDAO.setRecordTitle("");
            attachmentDAO.setComponentName("Issue");

            attachmentDAO.setFileName(fileName);
            attachmentDAO.setGenericAttachmentId(0);

            attachmentDAO.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            attachmentDAO.setFileType(getMimeType(file.getPath()));

            attachmentDAO.setFileSize(CommonUtil.formatFileSize(file.length()));
            attachmentDAO.setPath(selectedImageUri);

            attachments.add(attachmentDAO);
            AttachmentAdapter();

        } catch (Exception e) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }


    /**
     * Takes the text after the last dot in the path and looks it up in MimeTypeMap. Excel and Word
     * XML types are then renamed. For example, "plan.xlsx" gives the spreadsheet type, which is
     * returned as "application/msexcel". No dot, or an unknown extension, gives null.
     */
    public static String getMimeType(String url) {
        String extension = null;

        if (url.lastIndexOf(".") != -1) {
            extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getMimeTypeFromExtension(extension);
        }

        if (extension != null)
            if (!extension.isEmpty()) {
                switch (extension) {
                    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                        extension = "application/msexcel";
                        break;
                    case "application/vnd.ms-excel":
                        extension = "application/msexcel";
                        break;
                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                        extension = "application/msword";
                        break;
                }
            }

        return extension;
    }

    /**
     * Reads a whole file into a byte array sized to its length, looping because one read may
     * return fewer bytes than asked. If the stream ends early, it throws IOException.
     */
    private byte[] BytesFromURI(File bmpFile) throws IOException {
        InputStream is = new FileInputStream(bmpFile);
        long length = bmpFile.length();
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + bmpFile.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }


    /**
     * Uploads every local attachment in one multipart request, with the component name, record id,
     * title and time as text parts. Server attachments only get their record id and title updated
     * and are skipped.
     */
    private void AddRiskAttachments(int Recordid, String title) {

        String created_date = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody ComponentName = RequestBody.create(MediaType.parse("text/plain"), "Issue");
        RequestBody RecordId = RequestBody.create(MediaType.parse("text/plain"), Recordid + "");
        RequestBody RecordTitle = RequestBody.create(MediaType.parse("text/plain"), title);
        RequestBody CreatedOn = RequestBody.create(MediaType.parse("text/plain"), created_date);


        Map<String, RequestBody> map = new HashMap<>();
        RequestBody requestBody = null;

        for (RiskAttachmentDAO d : attachments) {

            d.setRecordId(Recordid);
            d.setRecordTitle(title);

            // Entries already on the server are not sent again.
            if (d.getGenericAttachmentId() > 0) {
                continue;
            }

            if (d.getPath() != null) {

                // The URI is resolved to a path again here. If any local entry cannot be resolved,
                // the method returns before sending any request.
                final String path = RealPathUtil.getPath(getContext(), d.getPath());
                if (path != null) {
                    File file = new File(path);
                    requestBody = RequestBody.create(MediaType.parse(getMimeType(path)), file);
                    // The key carries a quoted filename so the part's header names both the field
                    // "file" and the file itself. Two picks with the same file name share one key,
                    // and only the later one stays in the map.
                    map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);
                } else {
                    return;
                }

            }

        }


        addRiskAttachment = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), map, ComponentName, RecordId, RecordTitle, CreatedOn);

        APIHelper.enqueueWithRetry(addRiskAttachment, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {

                        // After a successful upload, queued deletions run next. With none queued,
                        // the form closes and the local list is cleared.
                        if (delete_ids.size() > 0)
                            DeleteAttachmentList();
                        else {
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                            attachments.clear();
                        }

                    }
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Loads the server attachments for a record. On a non-empty result it first drops the server
     * entries already in the list, keeping local picks, and then appends the fetched ones, so
     * repeated loads do not duplicate rows. An empty result or a failure leaves the list
     * unchanged.
     */
    private void GetAttachmentList(String teamtaktic, int teamTactid) {

        APIHelper.enqueueWithRetry(RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"), teamtaktic, teamTactid, 0, "", 0), 1, new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                if (response.isSuccessful()) {
                    if (response != null && response.body().size() > 0) {
                        for (int i = attachments.size() - 1; i >= 0; i--) {
                            if (attachments.get(i).getGenericAttachmentId() > 0)
                                attachments.remove(i);
                        }
                        attachments.addAll(response.body());
                        AttachmentAdapter();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RiskAttachmentDAO>> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes every queued server attachment in one request. On success it closes the form and
     * clears the queue. On failure it only hides the progress dialog.
     */
    private void DeleteAttachmentList() {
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
     * Searches users by name for the escalator dropdown. Only a non-empty result replaces
     * user_list and the suggestions, so an empty result keeps the previous ones.
     */
    private void Escalators(String searched_text) {


        HashMap<String, String> map = new HashMap<>();
        map.put("userName", searched_text);
        APIHelper.enqueueWithRetry(RestClient.getClient().searchUsers(parentActivity.getIntent().getExtras().getString("accessToken"), map), 3, new Callback<List<UserInfo>>() {
            @Override
            public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                if (response.isSuccessful() && response != null && response.body() != null && response.body().size() > 0) {

                    user_list = new ArrayList<>();
                    user_list.addAll(response.body());


                    auto_suggestions_esclators = new String[response.body().size()];

                    int i = 0;
                    for (UserInfo u : response.body()) {
                        auto_suggestions_esclators[i] = CapFirstChar(u.getUserName());
                        i++;
                    }

                    if (auto_suggestions_esclators != null && auto_suggestions_esclators.length > 0) {
                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_esclators);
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
     * Capitalises each word and lowercases the rest, appending a space after every word. For
     * example, "jOHN  smith" first becomes "jOHN smith" and then "John Smith ". An empty word,
     * such as the one a leading space produces in " ann", throws inside the loop, and the words
     * built so far are returned. For " ann" that is an empty string.
     */
    public String CapFirstChar(String _item) {
        final StringBuilder result = new StringBuilder();
        try {
            for (String retval : _item.replace("  ", " ").split(" ")) {
                String singlestring = retval.substring(0, 1).toUpperCase() + retval.substring(1).toLowerCase();
                result.append(singlestring + " ");
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return result.toString();
    }

    /**
     * Builds the fixed category catalogue, with ids 1 to 5, and its dropdown of capitalised names.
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
        for (PostCategoryDAO u : cat_list) {
            auto_suggestions_cat[i] = CapFirstChar(u.getName());
            i++;
        }

        if (auto_suggestions_cat != null && auto_suggestions_cat.length > 0) {
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_cat);
            cat_name.GetTextView().setAdapter(adapter);
        }
    }

    /**
     * Case-insensitive, trimmed match against the chosen categories. Unlike the other checks here,
     * it keeps inner spaces.
     */
    private boolean isExistInList(String selected) {
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO catpostDAO : catpostList) {
                if (selected.toLowerCase().trim().equals(catpostDAO.getName().toLowerCase().trim())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes the first chosen category whose name matches the deleted tag, ignoring spaces and
     * case, then rebuilds the tag row.
     */
    public void DeleteCategory(String username) {

        PostCategoryDAO item_detail = null;
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO a : catpostList) {
                if (a.getName().replace(" ", "").toLowerCase().trim().equals(username.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    item_detail = a;
                    break;
                }
            }
            if (item_detail != null) {
                catpostList.remove(item_detail);
            }
        }

        AddCategoryAsSuggestions(isExpanded_cat_attended);
    }

    /**
     * Rebuilds the category tag row from catpostList. The hint is blank when tags exist and shows
     * "Add Category" otherwise. The tags are replaced only when there are names to show.
     */
    private void AddCategoryAsSuggestions(boolean isExpanded_cat_attended) {
        List<String> auto_suggestions_cat = null;

        if (catpostList.size() > 0)
            cat_name.GetTextView().setHint("                              ");
        else
            cat_name.GetTextView().setHint("Add Category                          ");

        if (catpostList.size() > 0) {
            auto_suggestions_cat = new ArrayList();
            for (PostCategoryDAO catpostDAO : catpostList) {
                if (catpostDAO.getName() != null) {
                    auto_suggestions_cat.add(CapFirstChar(catpostDAO.getName()));
                }
            }
        }

        if (auto_suggestions_cat != null && auto_suggestions_cat.size() > 0) {
            cat_name.removeAllTag(true);
            cat_name.setTagList(auto_suggestions_cat);
        }

        if (cat_name.GetTextView() != null) {
            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable(true);
            cat_name.setFocusable(true);
        }

    }


    /**
     * Adds a category by name. Names are compared after removing spaces and lowercasing, so
     * "humanresource" matches "Human Resource". Because setUpCatUnit always fills cat_list, only
     * catalogue names are accepted. Unknown or duplicate text is cleared without a message. The
     * id-0 free-text path runs only when the catalogue is empty.
     */
    private void AddCategory(String selected_user) {


        PostCategoryDAO selected_usersss = null;
        if (cat_list != null && cat_list.size() > 0) {
            for (PostCategoryDAO user : cat_list) {
                if (user.getName().replace(" ", "").trim().toLowerCase().equals(selected_user.replace(" ", "").trim().toLowerCase())) {
                    selected_usersss = user;
                    break;
                }
            }

            if (selected_usersss != null) {

                boolean isExist = false;
                for (PostCategoryDAO postCategoryDAO : catpostList) {
                    if (postCategoryDAO.getName().replace(" ", "").trim().toLowerCase().equals(selected_usersss.getName().replace(" ", "").trim().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }

                if (isExist == false) {
                    // The catalogue's id and trimmed name are copied into a new entry, so the JSON
                    // sent to the server carries the fixed id.
                    PostCategoryDAO postEscalatorsDAO = new PostCategoryDAO(selected_usersss.getId(), selected_usersss.getName().trim());
                    catpostList.add(postEscalatorsDAO);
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
            for (PostCategoryDAO postCategoryDAO : catpostList) {
                if (postCategoryDAO.getName().replace(" ", "").trim().toLowerCase().equals(selected_user.replace(" ", "").trim().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }

            if (isExist == false) {
                PostCategoryDAO catpostDAO = new PostCategoryDAO(0, selected_user);
                catpostList.add(catpostDAO);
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
     * Shows a multi-choice dialog over the given names. Each checkbox change is written into the
     * checked array in place. OK passes every checked name through AddCategory in list order, so
     * duplicates and non-catalogue names are filtered there.
     */
    private void ShowCategoryChoise(String[] animals, boolean[] checked_colors) {


        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);

        // add a multiple choice list
        List<String> animalList = Arrays.asList(animals);
        builder.setMultiChoiceItems(animals, checked_colors, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked_colors[which] = isChecked;
                String currentItem = animalList.get(which);

                Toast.makeText(parentActivity, currentItem + " " + isChecked, Toast.LENGTH_SHORT).show();
            }
        });

        // Specify the dialog is not cancelable
        builder.setCancelable(false);

        // Specify the dialog title
        builder.setTitle("Your preferred colors?");

        // Set the positive/yes button click listener
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (int i=0;i<checked_colors.length;i++){
                    boolean checked = checked_colors[i];
                    if (checked) {
                        String item = animalList.get(i);
                        AddCategory(item);
                    }
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Neutral button pressed
            }
        });


        // Show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void CalculatePriority() {
    }

    /**
     * Opens the user selection screen for the owner. Replacing the container and adding the
     * transaction to the back stack means back returns to this form, whose view is rebuilt in
     * onCreateView.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle args = new Bundle();
                args.putBoolean("isOwnerUpdate", true);
                args.putString("fragmentType", "AddEditProjectRisk");
                Fragment nextFrag = UserSelectionFragment.newInstance();
                nextFrag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, nextFrag)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    /**
     * Opens the same user selection screen for the raised-by user. Only the fragmentType value
     * differs from the owner listener.
     */
    View.OnClickListener selectRaiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle args = new Bundle();
                args.putBoolean("isOwnerUpdate", true);
                args.putString("fragmentType", "AddEditProjectRaise");
                Fragment nextFrag = UserSelectionFragment.newInstance();
                nextFrag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, nextFrag)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

}
