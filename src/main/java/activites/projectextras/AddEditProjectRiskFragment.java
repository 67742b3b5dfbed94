/*
 * Creates a new project risk, or edits one passed in through the fragment arguments, and saves it
 * to the server. onCreateView reads the arguments and fills fixed choice lists for impact,
 * probability, response, status and priority; in edit mode it also loads the record's attachments
 * and categories. The priority spinner is disabled and recomputed from impact times probability.
 * Saving runs a chain of steps, each started from the success callback of the one before:
 * validation, a create or update call, an upload of newly picked files, then one delete call for
 * removed server attachments, after which the fragment pops itself off the back stack. Chosen
 * categories, attachments and queued deletions are held in list fields that all of these steps
 * read.
 */
package activites.projectextras;

import activites.HomeActivity;
import activites.UserSelectionFragment;

import adapters.KeyResultDefinitionAdapter;
import adapters.project.extras.ProjectRiskAttachmentAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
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
import pojo.projectextras.GeneralDAO;
import pojo.projectextras.GeneralListDAO;
import pojo.projectextras.PostCategoryDAO;
import pojo.projectextras.PostProjectRiskCreateDAO;
import pojo.projectextras.ProjectRiskDAO;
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
 * Implements the attachment adapter's result callback, so removals from the attachment list arrive
 * through mResultSecltion.
 */
public class AddEditProjectRiskFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {
    CustomButton aattachment_btn;
    ProjectRiskAttachmentAdapter adapter;
    Bundle argsReceived;
    /**
     * Each spinner gets its own KeyResultDefinitionAdapter, rebuilt by its setup method over a
     * fixed list of Definition entries.
     */
    KeyResultDefinitionAdapter keyImpactAdapter;
    RecyclerView attachment_list;
    List<Definition> impact_list;
    Spinner impact_spinner;
    KeyResultDefinitionAdapter keyProbabilityAdapter;
    KeyResultDefinitionAdapter keyProrityAdapter;
    KeyResultDefinitionAdapter keyResponseAdapter;
    /**
     * The risk being edited, read from the "proj_risk" argument; null means the screen creates a
     * new risk, and most methods branch on this.
     */
    ProjectRiskDAO mEdit;
    List<Definition> priority_list;
    Spinner priority_spinner;
    Spinner probability_spinner;
    List<Definition> probality_list;
    CustomEditTextWatcher risk_response_desc;
    List<Definition> risk_response_list;
    Spinner risk_response_spinner;
    Spinner risk_status_spinner;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Calendar startDatesCalendar;
    CustomEditTextWatcher tacticDescription;
    CustomTextViewWatcher tacticStartDate;
    CustomEditTextWatcher tacticTitle;
    Team team;
    int teamId;
    /**
     * Title-cased names from the category catalog, used as the drop-down suggestions of the
     * category text box.
     */
    String[] auto_suggestions_cat = null;
    boolean isExpanded_cat_attended = false;
    /**
     * Categories the user has chosen; saving is refused while it is empty, and it is sent to the
     * server as a JSON list in the record's category field.
     */
    List<PostCategoryDAO> catpostList = new ArrayList<>();
    /**
     * Fixed catalog of five categories with ids 1 to 5; categories typed outside it are stored
     * with id 0.
     */
    List<PostCategoryDAO> cat_list = null;
    LinearLayout cat_selection;
    EditTag cat_name;

    //attachments
    List<Integer> delete_ids = new ArrayList<>();
    /**
     * Holds both attachments already on the server (generic attachment id above 0) and newly
     * picked files (id 0 with a content Uri path); only the new ones are uploaded. The list above
     * it collects ids of server attachments the user removed, sent in one delete call after the
     * save.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();

    List<Definition> risk_status_list = null;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together, so onRequestPermissionsResult reads grantResults[0] and grantResults[1]
     * in this order.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static boolean isPermissionShowed = false;

    KeyResultDefinitionAdapter keyStatusAdapter = null;

    /**
     * Both calls are kept in fields so the lifecycle callbacks can cancel them while they are in
     * flight.
     */
    Call<ResponseBody> addRiskAttachment = null;

    Call<ProjectRiskDAO> addNewRisk = null;

    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    /**
     * Creation date string sent with the record; it starts from the CalendarUtil default and is
     * replaced by the stored date in edit mode or by a date chosen in the picker.
     */
    String startDateSet = null;

    public static Boolean isTacticAdded = false;

    public CustomTextViewWatcher OwnerName;
    /**
     * Owner sent with the record: the logged-in user by default and the record's owner in edit
     * mode. The field is public, so code outside this class can set it.
     */
    public int ownerid = 0;
    public String ownerName = null;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;

    /**
     * Of these codes, onActivityResult acts only on REQUEST_CODE_DOC, which is the one
     * AttachmentSelction uses.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    int REQUEST_CODE_DOC = 2;
    /**
     * Inflated once and kept, so coming back to this fragment from the back stack reuses the same
     * view and keeps whatever the user has entered.
     */
    View view = null;

    /**
     * Set in onAttach(Activity) and cleared in onDetach; the layout manager and the attachment
     * list and delete calls take the access token from it.
     */
    Activity parentActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning from the owner or category picker recreates the view hierarchy request, so the
        // cached view is returned as is and only the toolbar, which the other screens change, is
        // set up again.
        if (view != null) {
            AddToolBar();
            return view;
        }
        view = inflater.inflate(R.layout.fragment_add_edit_project_risk, container, false);

        if (isAdded())
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

        argsReceived = getArguments();

        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
        // A missing or zero teamId skips the whole edit setup, so mEdit stays null and the screen
        // acts as a create form for team 0.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            team = argsReceived.getParcelable("team");
            mEdit = (ProjectRiskDAO) argsReceived.getSerializable("proj_risk");

            if (mEdit != null) {
                // Asynchronous; the server's attachments are added to the attachments list
                // whenever the reply arrives.
                GetAttachmentList("Risk", mEdit.getProjectRiskId());
                if (mEdit.getCategory() != null && mEdit.getCategory().length() > 0) {
                    try {
                        // The category field holds the same JSON list format that
                        // AddNewTeamTacticWebApi writes; any parse failure is swallowed and the
                        // record simply shows no categories.
                        Type listOFCategory = new TypeToken<List<PostCategoryDAO>>() {
                        }.getType();
                        List<PostCategoryDAO> from_categortyList = new Gson().fromJson(mEdit.getCategory(), listOFCategory);
                        if (from_categortyList != null && from_categortyList.size() > 0)
                            catpostList.addAll(from_categortyList);
                    } catch (Exception ex) {

                    }
                }
            }
        }

        // The logged-in user becomes the default owner here, and the edit branch below replaces it
        // with the record's owner.
        if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
            this.ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
            this.ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();

        }

        // In edit mode the owner shown and sent comes from the record's owner fields, replacing
        // the logged-in user set just above.
        if (mEdit != null) {
            ownerid = mEdit.getRiskOwnerId();
            ownerName = mEdit.getRiskOwnerName();
        }

        //cat
        cat_name = (EditTag) view.findViewById(R.id.cat_name);
        cat_name.GetTextView().setHint("Category" + "                              ");
        // The tag view is not editable directly; tags are added through the autocomplete and
        // editor callbacks and removed through the delete callback registered below.
        cat_name.setEditable(false);

        // Order matters: setupPriorityUnit calls CalculatePriority, which reads the impact and
        // probability spinners, so those two must already have their adapters and default
        // selections.
        impact_spinner = (Spinner) view.findViewById(R.id.impact);
        setupImpactUnit();
        probability_spinner = (Spinner) view.findViewById(R.id.probability);
        setupProbabilityUnit();
        risk_response_spinner = (Spinner) view.findViewById(R.id.risk_response);
        setupRiskResponseUnit();
        risk_status_spinner = (Spinner) view.findViewById(R.id.risk_status);
        setupRiskStatusUnit();
        priority_spinner = (Spinner) view.findViewById(R.id.priority);
        setupPriorityUnit();

        OwnerName = (CustomTextViewWatcher) view.findViewById(R.id.owner_name);

        tacticTitle = (CustomEditTextWatcher) view.findViewById(R.id.title);
        risk_response_desc = (CustomEditTextWatcher) view.findViewById(R.id.risk_response_desc);
        tacticStartDate = (CustomTextViewWatcher) view.findViewById(R.id.tactic_creation_date);
        tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description_shared);

        // Static flag reset on each fresh build of the view; nothing in this class reads it.
        isTacticAdded = false;

        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);

        // Create mode starts from the default start date; UpateView overwrites these three values
        // from the record in edit mode.
        startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));

        attachment_list = (RecyclerView) view.findViewById(R.id.attachment_list);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        attachment_list.setLayoutManager(mLayoutManager);

        aattachment_btn = (CustomButton) view.findViewById(R.id.action_button);
        aattachment_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On API 23 and above the permissions are checked or requested first; older
                // versions go straight to the file chooser.
                if (useRuntimePermissions())
                    verifyStoragePermissions(true);
                else
                    AttachmentSelction();
            }
        });

        // Removing a tag removes the matching category from catpostList and redraws all tags from
        // that list.
        cat_name.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String itemname) {
                DeleteCategory(itemname);
                cat_name.GetTextView().setFocusable(true);
            }
        });

        // Picking an autocomplete suggestion adds it as a category, with the catalog id when the
        // name matches a catalog entry.
        cat_name.GetTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                String catName = (String) parent.getItemAtPosition(position);
                if (catName != null && catName.length() > 0) {
                    AddCategory(catName);
                    cat_name.GetTextView().setFocusable(true);
                }
            }
        });

        // Any editor action, such as pressing done on the keyboard, adds the typed text as a
        // category; returning false lets the default handling of the action continue.
        cat_name.GetTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AddCategory(v.getText().toString());
                return false;
            }
        });

        cat_name.setTagAddCallBack(new EditTag.TagAddCallback() {
            @Override
            public boolean onTagAdd(String newTag) {
                cat_name.GetTextView().setFocusable(true);
                return true;
            }
        });

        // Must run after cat_name is found, because it attaches the suggestion adapter to the tag
        // view's text box.
        setUpCatUnit();

        cat_selection = view.findViewById(R.id.cat_selection);
        cat_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the multi-select category screen as an alternative to typing categories.
                LoadDialog();
            }
        });


        // Shows the categories parsed from the record as tags, using their stored names unchanged.
        if (mEdit != null && catpostList != null && catpostList.size() > 0)
            EditCategoryListPopulate();


        // Runs after every spinner is set up, so the record's values in edit mode override the
        // default selections and the listeners attach to populated spinners.
        UpateView();

        AddToolBar();
        return view;
    }

    /**
     * Spinner position p stands for entry p-1 of this list when saving, so the default position 1
     * means "Accept" and position 2 means "Transfer".
     */
    private void setupRiskResponseUnit() {
        risk_response_list = new ArrayList<Definition>();
        risk_response_list.add(new Definition("Accept"));
        risk_response_list.add(new Definition("Transfer"));
        risk_response_list.add(new Definition("Avoid"));
        risk_response_list.add(new Definition("Mitigate"));


        if (isAdded()) {
            if (keyResponseAdapter != null)
                keyResponseAdapter = null;

            keyResponseAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, risk_response_list);
            keyResponseAdapter.setIsUnit(true);
            risk_response_spinner.setAdapter(new CustomSpinner(keyResponseAdapter, R.layout.spinner_default_row_unit, getActivity()));
            risk_response_spinner.setSelection(1);
        }
    }

    /**
     * Collapses double spaces, then capitalises each word and lowercases the rest, appending a
     * space after every word; for example "human  RESOURCE" becomes "Human Resource ". An empty
     * word, such as one from a leading space, makes substring throw; the exception is caught and
     * the words built so far are returned, so "" gives "".
     */
    public String CapFirstChar(String catname) {
        StringBuilder catnames = new StringBuilder();
        try {
            String s1 = catname;
            s1 = s1.replace("  ", " ");
            String arr[] = s1.split(" ");
            for (String s : arr) {
                s = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                catnames.append(s + " ");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return catnames.toString();
    }

    /**
     * Builds the category catalog and its title-cased suggestion strings; since the catalog always
     * has five entries, the adapter is always attached.
     */
    private void setUpCatUnit() {
        cat_list = new ArrayList<>();

        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Human Resource"));
        cat_list.add(new PostCategoryDAO(5, "Other"));


        auto_suggestions_cat = new String[cat_list.size()];

        int c = 0;
        for (PostCategoryDAO catunit : cat_list) {
            auto_suggestions_cat[c] = CapFirstChar(catunit.getName());
            c++;
        }

        if (auto_suggestions_cat != null && auto_suggestions_cat.length > 0) {
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_cat);
            cat_name.GetTextView().setAdapter(adapter);
        }
    }

    /**
     * Status positions 1 to 3 map to Active, Postponed and Closed when saving; the default is
     * position 1, Active.
     */
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<Definition>();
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
     * Priority is display only: the spinner is disabled and its selection is set solely by
     * CalculatePriority or by the stored record.
     */
    private void setupPriorityUnit() {
        priority_list = new ArrayList<Definition>();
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
            priority_spinner.setEnabled(false);
            // Both impact and probability are at their default position 1 at this point, so the
            // product is 1 and priority starts at Low.
            CalculatePriority();
        }
    }

    /**
     * Probability positions 1 to 5 run from Rare to Almost Certain and are multiplied by the
     * impact position in CalculatePriority.
     */
    private void setupProbabilityUnit() {
        probality_list = new ArrayList<Definition>();
        probality_list.add(new Definition("Rare"));
        probality_list.add(new Definition("Unlikely"));
        probality_list.add(new Definition("Possible"));
        probality_list.add(new Definition("Likely"));
        probality_list.add(new Definition("Almost Certain"));

        if (isAdded()) {
            if (keyProbabilityAdapter != null)
                keyProbabilityAdapter = null;

            keyProbabilityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, probality_list);
            keyProbabilityAdapter.setIsUnit(false);
            probability_spinner.setAdapter(new CustomSpinner(keyProbabilityAdapter, R.layout.spinner_default_row_unit, getActivity()));
            probability_spinner.setSelection(1);
        }
    }

    /**
     * Impact positions 1 to 5 run from Low to Catastrophic; the saved impact value is the raw
     * spinner position.
     */
    private void setupImpactUnit() {
        impact_list = new ArrayList<Definition>();
        impact_list.add(new Definition("Low"));
        impact_list.add(new Definition("Moderate"));
        impact_list.add(new Definition("High"));
        impact_list.add(new Definition("Significant"));
        impact_list.add(new Definition("Catastrophic"));

        if (isAdded()) {
            if (keyImpactAdapter != null)
                keyImpactAdapter = null;

            keyImpactAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.key_result_defination_selected_view_shared, impact_list);
            keyImpactAdapter.setIsUnit(false);
            impact_spinner.setAdapter(new CustomSpinner(keyImpactAdapter, R.layout.spinner_default_row_unit, getActivity()));
            impact_spinner.setSelection(1);
        }
    }


    /**
     * When a date is chosen, the raw string goes to startDateSet and is parsed with toBeSentFormat
     * into startDate and the calendar, then shown using textViewFormat. If parsing fails,
     * startDateSet still changes while startDate and the displayed text keep the previous date.
     */
    public void showDatePicker(final TextView editText, boolean starttime, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {

        DatePickerDialog.OnDateSetListener odsListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                startDateSet = date;
                try {
                    startDate = toBeSentFormat.parse(date);
                    startDatesCalendar.setTime(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isAdded()) {
                    SpannableString spannable = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(textViewFormat.format(startDate));
                }
            }
        };

        // The dialog opens on the date held by startDatesCalendar; of the two setThemeDark calls,
        // the later one with false is the one that takes effect.
        if (startDatesCalendar != null) {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    odsListener,
                    startDatesCalendar.get(Calendar.YEAR),
                    startDatesCalendar.get(Calendar.MONTH),
                    startDatesCalendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.setThemeDark(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.vibrate(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded())
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Reconfigures the shared HomeActivity toolbar for this screen: the title depends on create or
     * edit mode, the right-hand done icon triggers saving, and the navigation icon goes back.
     */
    public void AddToolBar()
    {
        if (isAdded()){
            if (mEdit != null)
                ((HomeActivity)getActivity()).getToolbar().setTitle("Update Risk");
            else
                ((HomeActivity)getActivity()).getToolbar().setTitle("Add Risk");

            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText("");

            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.80f);
            ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * When offline, the user stays on this screen and sees the network dialog. When online, it
     * pops the back stack and clears the done icon that AddToolBar put on the shared toolbar.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }

    /**
     * Handler for the toolbar's done icon; it starts the save chain.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded())
                addNewRisk();
        }
    };

    /**
     * Opens the user picker on top of this fragment, with a flag and a type string in its
     * arguments; the back stack entry brings the user back to the cached view.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddEditProjectRisk");
                Fragment selectUserFragment = UserSelectionFragment.newInstance();
                selectUserFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, selectUserFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };


    /**
     * Checks run in order and the first failure shows its message and stops: title, then
     * description, then at least one category. The progress dialog is shown before the request,
     * and every later step in the chain hides it on success or failure.
     */
    private void addNewRisk() {

        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide title", "Ok", null, null, null);
            return;
        }

        if (tacticDescription.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide description", "Ok", null, null, null);
            return;
        }

        if (catpostList.size() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide category", "Ok", null, null, null);
            return;
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity)getActivity()).showDialog();
            AddNewTeamTacticWebApi();
        } else {
            if (isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }


    }

    /**
     * Builds the create or update body from the form, sends it, and on success continues with
     * attachments, then deletions, then closes the screen.
     */
    public void AddNewTeamTacticWebApi() {


        PostProjectRiskCreateDAO projectRiskCreateDAO = new PostProjectRiskCreateDAO();
        String creationTime = CalendarUtil.getInstance().getCurrentDateTimeString();

        // Id 0 marks a new record, and the choice of endpoint below follows the same mEdit test.
        if (mEdit != null)
            projectRiskCreateDAO.setProjectRiskId(mEdit.getProjectRiskId());
        else
            projectRiskCreateDAO.setProjectRiskId(0);

        projectRiskCreateDAO.setTeamId(teamId);
        projectRiskCreateDAO.setTitle(tacticTitle.getText().toString());

        projectRiskCreateDAO.setDescription(tacticDescription.getText().toString());
        projectRiskCreateDAO.setRiskOwnerId(ownerid);
        projectRiskCreateDAO.setRiskOwnerName(ownerName);
        // The creator fields always come from the logged-in user, even when editing someone else's
        // record.
        projectRiskCreateDAO.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        projectRiskCreateDAO.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName());
        projectRiskCreateDAO.setCreatedOnTime(creationTime);
        projectRiskCreateDAO.setCreationDate(startDateSet);

        // Impact, probability, response id, status id and priority are sent as raw spinner
        // positions, which UpateView feeds back into setSelection in edit mode.
        projectRiskCreateDAO.setImpact(impact_spinner.getSelectedItemPosition());
        projectRiskCreateDAO.setProbability(probability_spinner.getSelectedItemPosition());
        projectRiskCreateDAO.setRiskResponseId(risk_response_spinner.getSelectedItemPosition());
        // The text label is list entry position minus one; for example response position 3 sends
        // "Avoid".
        projectRiskCreateDAO.setRiskResponseString(risk_response_list.get(risk_response_spinner.getSelectedItemPosition() - 1).getDefinition());
        projectRiskCreateDAO.setRiskStatusId(risk_status_spinner.getSelectedItemPosition());
        projectRiskCreateDAO.setRiskStatus(risk_status_list.get(risk_status_spinner.getSelectedItemPosition() - 1).getDefinition());

        projectRiskCreateDAO.setRiskResponseDescription(risk_response_desc.getText().toString());
        projectRiskCreateDAO.setPriority(priority_spinner.getSelectedItemPosition());
        projectRiskCreateDAO.setPriorityType(priority_list.get(priority_spinner.getSelectedItemPosition() - 1).getDefinition());


        // Always true here, because addNewRisk refuses to save with no categories.
        if (catpostList.size() > 0) {
            Type cetgories = new TypeToken<List<PostCategoryDAO>>() {
            }.getType();
            projectRiskCreateDAO.setCategory(new Gson().toJson(catpostList, cetgories));
        }

        // The access token is read from the host activity's launch intent extras under
        // "accessToken".
        if (mEdit != null)
            addNewRisk = RestClient.getClient().UpdateRisk(getActivity().getIntent().getExtras().getString("accessToken"), projectRiskCreateDAO);
        else
            addNewRisk = RestClient.getClient().createRisk(getActivity().getIntent().getExtras().getString("accessToken"), projectRiskCreateDAO);

        APIHelper.enqueueWithRetry(addNewRisk, 0, new Callback<ProjectRiskDAO>() {
            @Override
            public void onResponse(Call<ProjectRiskDAO> postProjectRiskCall, Response<ProjectRiskDAO> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        if (mEdit != null) {
                            // Edits opened from a detail screen set a flag on HomeActivity;
                            // nothing in this class reads it.
                            if (mEdit.isFromDetail()) {
                                ((HomeActivity)getActivity()).is_RIC_UPADATED = true;
                            }
                        }

                        // attachments also holds server-loaded entries, so in edit mode this
                        // branch runs whenever any attachment exists; AddRiskAttachments skips
                        // those already stored and then handles deletions itself.
                        if (attachments.size() > 0)
                            AddRiskAttachments(response.body().getProjectRiskId(), response.body().getTitle());
                        else if (delete_ids.size() > 0)
                            DeleteAttachmentList();
                        else {
                            ((HomeActivity)getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    // On an error response or a failure the dialog is hidden and the screen stays
                    // open, so the user can try saving again.
                    if (isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ProjectRiskDAO> postProjectRiskCall, Throwable t) {
                if (isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * The framework's onAttach(Context) forwards to this overload when the host is an Activity,
     * which is how parentActivity gets set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * Cancelling here and in the two callbacks below stops pending save and upload calls from
     * reaching a fragment that is going away.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
        if (addRiskAttachment != null)
            addRiskAttachment.cancel();
        if (addNewRisk != null)
            addNewRisk.cancel();
    }

    /**
     * Replacing this fragment with the owner or category picker destroys its view, so any save
     * still in flight is cancelled at that point as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isAdded())
            ((HomeActivity)getActivity()).hideDialog();
        if (addRiskAttachment != null)
            addRiskAttachment.cancel();
        if (addNewRisk != null)
            addNewRisk.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (addRiskAttachment != null)
            addRiskAttachment.cancel();
        if (addNewRisk != null)
            addNewRisk.cancel();
    }


    /**
     * Wires the spinner listeners, then in edit mode copies the record into the form.
     */
    public void UpateView() {
        if (mEdit != null) {
            ((HomeActivity)getActivity()).getToolbar().setTitle("Update Risk");
        } else {
            ((HomeActivity)getActivity()).getToolbar().setTitle("Add Risk");
        }


        // The date field has a click listener that does nothing, so the date cannot be changed
        // from this screen.
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each spinner's touch listener closes the soft keyboard and returns false, so the spinner
        // still opens normally.
        impact_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });

        // Only impact and probability changes recompute priority; the response and status
        // listeners below do nothing.
        impact_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                CalculatePriority();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        probability_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });

        probability_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                CalculatePriority();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        risk_response_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });

        risk_response_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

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
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Stored values are spinner positions, matching what AddNewTeamTacticWebApi sends. Setting
        // impact and probability here can fire their listeners, which recompute priority from
        // them.
        if (mEdit != null) {
            impact_spinner.setSelection(mEdit.getImpact());
            probability_spinner.setSelection(mEdit.getProbability());
            risk_response_spinner.setSelection(mEdit.getRiskResponseId());
            risk_status_spinner.setSelection(mEdit.getRiskStatusId());
            priority_spinner.setSelection(mEdit.getPriority());

            tacticTitle.setText(mEdit.getTitle());
            risk_response_desc.setText(mEdit.getRiskResponseDescription());
            tacticDescription.setText(mEdit.getDescription());

            OwnerName.setText(ownerName);
            OwnerName.setOnClickListener(selectOwnerListener);

            // The stored creation date string is sent back unchanged unless the user picks a new
            // date.
            startDateSet = mEdit.getCreationDate();
            startDate = CalendarUtil.getDueDate(mEdit.getCreationDate(), false);

            // Any failure converting or formatting the stored date is caught and printed, leaving
            // the default date on screen.
            try {
                startDatesCalendar.setTime(startDate);
                if (isAdded()) {
                    SpannableString spannable = new SpannableString(String.format("%s%s", "", FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Multiplies the impact and probability positions, each 1 to 5, and buckets the product: 1 to
     * 5 gives Low, 6 to 12 Medium, 15 to 20 High and 25 Critical. For example High impact (3)
     * times Likely (4) is 12, which gives Medium, and 4 times 4 is 16, which gives High. Products
     * 13 and 14 cannot occur, and any other value, such as 0, falls back to Low.
     */
    private void CalculatePriority() {
        int priority;

        priority = impact_spinner.getSelectedItemPosition() * probability_spinner.getSelectedItemPosition();

        if (priority >= 1 && priority <= 5)
            priority_spinner.setSelection(1);
        else if (priority >= 6 && priority <= 12)
            priority_spinner.setSelection(2);
        else if (priority >= 15 && priority <= 20)
            priority_spinner.setSelection(3);
        else if (priority == 25)
            priority_spinner.setSelection(4);
        else
            priority_spinner.setSelection(1);//Low

    }


    /**
     * Only the "delete" operation is handled: the entry is removed from attachments, and if it is
     * already on the server its id is queued for the delete call made after saving; a newly picked
     * file is just dropped.
     */
    @Override
    public void mResultSecltion(RiskAttachmentDAO riskAttachmentDAO, String operation) {

        if (operation.equals("delete")) {
            attachments.remove(riskAttachmentDAO.getRecordOnIndex());

            if (riskAttachmentDAO.getGenericAttachmentId() > 0)
                delete_ids.add(riskAttachmentDAO.getGenericAttachmentId());

            AttachmentAdapter();
        }

    }



    /**
     * Opens the file chooser only when write-storage and record-audio permissions are both
     * granted; otherwise it sets the static flag and requests the two permissions in
     * PERMISSIONS_STORAGE. The showMessage argument is not read.
     */
    public void verifyStoragePermissions(boolean showMessage) {
        // Check write storage and audio permissions
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
            AttachmentSelction();
        } else {
            // We do not have permission, ask user if we can have it
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // The chooser opens only when both results are granted. grantResults.length is checked
            // for more than 0 but then index 1 is read as well, so the whole block sits inside
            // this check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    AttachmentSelction();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no activity attached nothing is shown; otherwise it shows a rationale
                // message for storage or audio, or a snackbar linking to settings when no
                // rationale applies.
                if (getActivity() == null) {

                }else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access), getString(R.string.ok), null, null, null);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission), getString(R.string.ok), null, null, null);
                } else if (getView() != null) {
                    Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);
                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() == null)
                                return;
                            // Opens this app's system details page, where the user can grant the
                            // permission by hand.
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

    /**
     * True on API 23 and above, the levels where dangerous permissions must be granted at runtime.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Starts a system chooser for documents, archives, project files, images and video, with the
     * result delivered to onActivityResult under REQUEST_CODE_DOC.
     */
    private void AttachmentSelction() {
        String[] mimeTypes =
                {
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip",
                        "application/rar",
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
                        "image/*", "video/*"
                };

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            String mimeTypesStr = "";

            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        } else {
            // From KitKat on, the type is opened to everything and the list is passed as
            // EXTRA_MIME_TYPES instead.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DOC)
            onSelectFromGalleryResult(data);

    }

    /**
     * Turns a picked content Uri into a pending attachment: it resolves a file path, checks size
     * and type, builds a RiskAttachmentDAO with id 0, and keeps the Uri for the later upload.
     * Every failure shows a toast and adds nothing.
     */
    private void onSelectFromGalleryResult(Intent data) {
        String realPath = null;
        try {
            Uri selectedFileUri = (data != null) ? data.getData() : null;
            if (selectedFileUri != null) {
                // Attachments need a real file path; a Uri that RealPathUtil cannot map to one is
                // rejected.
                realPath = RealPathUtil.getPath(getContext(), selectedFileUri);
            }

            if (realPath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }

            try {
                {
                    // The size in KB must not exceed 10240, which is 10 MB. For example,
                    // 12,000,000 bytes is 11718 KB and is rejected.
                    long length = new File(realPath).length() / 1024;
                    String length_file = String.valueOf(length);
                    if (Integer.parseInt(length_file) > 10240) {
                        Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            final File file = new File(realPath);

            // Files whose extension gives no MIME type are rejected here, which also keeps the
            // upload from building a body with a null type.
            if (getMimeType(file.getPath()) == null) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            // Takes the text before the first dot of the file name and stores it as the
            // attachment's file name; for "plan.v2.pdf" that is "plan".
            String realFileExtension = "";
            try {
                String split[] = file.getName().split("\\.");
                if (split[0] != null && split[0].length() > 0)
                    realFileExtension = split[0];

            } catch (Exception ex) {

            }


            // Record id and title stay empty until AddRiskAttachments fills them in with the saved
            // risk's id and title.
            RiskAttachmentDAO attachment = new RiskAttachmentDAO();

            attachment.setRecordId(0);
            attachment.setRecordTitle("");
            attachment.setComponentName("Risk");
            attachment.setFileName(realFileExtension);
            attachment.setGenericAttachmentId(0);
            attachment.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            attachment.setFileType(getMimeType(file.getPath()));
            String formated_size = CommonUtil.formatFileSize(file.length());
            attachment.setFileSize(formated_size);
            // The Uri, not the resolved path, is kept; AddRiskAttachments resolves it to a path
            // again at upload time.
            attachment.setPath(selectedFileUri);

            attachments.add(attachment);
            AttachmentAdapter();

        } catch (Exception ex) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }

    }

    /**
     * Looks up the type from the text after the last dot and returns null when there is no dot or
     * the extension is unknown. Excel types are reported as "application/msexcel" and .docx as
     * "application/msword", so "report.xlsx" gives "application/msexcel". A dot in a directory
     * name with none in the file name yields an extension containing "/", which gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (type == null || type.isEmpty()) {

        } else if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
                type.equals("application/vnd.ms-excel")) {
            type = "application/msexcel";
        } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            type = "application/msword";
        }

        return type;
    }

    /**
     * Reads the whole file into an array sized to the file's length. The loop is needed because
     * read may return fewer bytes than asked, and an early end of stream throws. Lengths above
     * Integer.MAX_VALUE overflow in the int cast.
     */
    private byte[] BytesFromURI(File _file) throws IOException {
        InputStream is = new FileInputStream(_file);
        long length = _file.length();
        int size = (int) length;
        byte[] bytes = new byte[size];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + _file.getName());
        }
        is.close();
        return bytes;
    }


    /**
     * Sends every new attachment in one multipart call, together with the component name, the
     * record id, the title and a creation time. On success it moves on to queued deletions, or
     * else closes the screen.
     */
    private void AddRiskAttachments(int proj_risk_id, String proj_riskTitle) {

        String creationTime = CalendarUtil.getInstance().getCurrentDateTimeString();

        RequestBody componentBody =
                RequestBody.create(
                        okhttp3.MediaType.parse("text/plain"), "Risk");

        RequestBody record_id =
                RequestBody.create(
                        okhttp3.MediaType.parse("text/plain"), proj_risk_id+"");

        RequestBody recordTitleBody =
                RequestBody.create(
                        okhttp3.MediaType.parse("text/plain"), proj_riskTitle);

        RequestBody createdOnBody =
                RequestBody.create(
                        okhttp3.MediaType.parse("text/plain"), creationTime);

        Map<String, RequestBody> map = new HashMap<>();

        // Every entry, stored or new, gets the saved risk's id and title, but only new entries
        // become file parts.
        for (RiskAttachmentDAO ri : attachments) {
            ri.setRecordId(proj_risk_id);
            ri.setRecordTitle(proj_riskTitle);
            if (ri.getGenericAttachmentId() > 0)//already added
                continue;

            if (ri.getPath() != null) {
                String realPath = RealPathUtil.getPath(getContext(), ri.getPath());

                if (realPath != null) {
                    File file = new File(realPath);

                    RequestBody requestBody = RequestBody.create(MediaType.parse(getMimeType(realPath)), file);
                    // The key closes the part name "file" and appends a filename attribute, a form
                    // used with Retrofit part maps to give each part its file name. Two new files
                    // with the same name produce one key, so only the last one is kept.
                    map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);
                }else
                {
                    // If any new attachment's path can no longer be resolved, the method returns
                    // before sending anything.
                    return;
                }
            }

        }

        // The call is kept in addRiskAttachment so the lifecycle callbacks can cancel it.
        addRiskAttachment = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), map, componentBody, record_id, recordTitleBody, createdOnBody);

        APIHelper.enqueueWithRetry(addRiskAttachment, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> attachmentCall, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        // The pending list is cleared only on the final close; when deletions
                        // follow, attachments stays as it is.
                        if (delete_ids.size() > 0)
                            DeleteAttachmentList();
                        else {
                            ((HomeActivity)getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                            attachments.clear();
                        }
                    }
                } else {
                    if (isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> attachmentCall, Throwable t) {
                if (isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
            }
        });

    }


    /**
     * Fetches the existing attachments for a component and record id and appends them to
     * attachments. Errors and empty replies leave the list unchanged.
     */
    private void GetAttachmentList(String Component, int parent_id) {
        APIHelper.enqueueWithRetry(RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"), Component, parent_id, 0, "", 0), 1, new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> attachmentCall, Response<List<RiskAttachmentDAO>> response) {
                // An empty list body is skipped; a successful reply with a null body would make
                // size() throw.
                if (response.isSuccessful() && response.body().size() > 0) {

                    attachments.addAll(response.body());
                    AttachmentAdapter();


                }
            }

            @Override
            public void onFailure(Call<List<RiskAttachmentDAO>> attachmentCall, Throwable t) {

            }
        });


    }

    public void AttachmentAdapter() {
    }

    /**
     * Sends all queued attachment ids in one call; on success it closes the screen and clears the
     * queue, and on failure it only hides the dialog.
     */
    private void DeleteAttachmentList() {
        APIHelper.enqueueWithRetry(RestClient.getClient().DeleteMultipleAttachment(parentActivity.getIntent().getExtras().getString("accessToken"), delete_ids), 1, new Callback<String>() {
            @Override
            public void onResponse(Call<String> projectRiskCall, Response<String> response) {
                if (response.isSuccessful()) {
                    ((HomeActivity)getActivity()).hideDialog();
                    getActivity().getSupportFragmentManager().popBackStack();
                    delete_ids.clear();
                } else {
                    if (isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<String> projectRiskCall, Throwable t) {
                if (isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
            }
        });
    }

    /**
     * Finds the first chosen category whose name matches with spaces removed and case ignored,
     * removes it, and redraws the tags. Tags carry CapFirstChar's trailing space, and trimming
     * lets them still match.
     */
    public void DeleteCategory(String catName) {
        PostCategoryDAO catVal = null;
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO pcdi : catpostList) {
                if (pcdi.getName().replace(" ", "").toLowerCase().trim().equals(catName.toLowerCase().replace(" ", "").toLowerCase().trim())) {
                    catVal = pcdi;
                    break;
                }
            }
        }

        if (catVal != null) {
            catpostList.remove(catVal);
        }
        AddCategoryAsSuggestions(isExpanded_cat_attended);
    }

    /**
     * Redraws all tags from catpostList with names title-cased through CapFirstChar; when the list
     * is empty, all tags are cleared. The boolean argument is not read.
     */
    private void AddCategoryAsSuggestions(boolean isExpandle_attended) {
        List<String> constraints_suggestions = null;

        if (catpostList.size() > 0) {
            constraints_suggestions = new ArrayList<String>();
            for (PostCategoryDAO cat_suggestion : catpostList) {
                if (cat_suggestion.getName() != null)
                    constraints_suggestions.add(CapFirstChar(cat_suggestion.getName()));
            }
        }

        if (constraints_suggestions != null && constraints_suggestions.size() > 0) {
            cat_name.removeAllTag(false);
            cat_name.setTagList(constraints_suggestions);
        } else
            cat_name.removeAllTag(false);
    }

    /**
     * Adds a typed or picked category unless one with the same name already exists, comparing
     * without spaces and ignoring case. A name that matches a catalog entry is stored with that
     * entry's id and name, so "humanresource" becomes "Human Resource" with id 4. Any other text
     * is stored as typed with id 0.
     */
    private void AddCategory(String catname) {

        if (cat_list != null && cat_list.size() > 0) {

            PostCategoryDAO catVal = null;

            for (PostCategoryDAO pcdi : cat_list) {

                if (pcdi.getName().replace(" ", "").trim().toLowerCase().equals(catname.replace(" ", "").trim().toLowerCase())) {
                    catVal = pcdi;
                    break;
                }
            }
            // A duplicate catalog or free-text name is not added again; the text box is cleared
            // instead.
            if (catVal != null) {
                boolean isExistv = false;
                for (PostCategoryDAO pcdi2 : catpostList) {
                    if (pcdi2.getName().replace(" ", "").trim().toLowerCase().equals(catVal.getName().replace(" ", "").trim().toLowerCase())) {
                        isExistv = true;
                        break;
                    }
                }

                if (!isExistv) {
                    PostCategoryDAO categorySUggestion = null;
                    categorySUggestion = new PostCategoryDAO(catVal.getId(), catVal.getName().trim());
                    catpostList.add(categorySUggestion);
                    AddCategoryAsSuggestions(isExpanded_cat_attended);

                } else {
                    if (cat_name.GetTextView() != null) {
                        cat_name.GetTextView().getText().clear();
                        cat_name.GetTextView().setFocusable(true);
                    }
                }
            } else {

                boolean isExistv = false;
                for (PostCategoryDAO pcdi2 : catpostList) {
                    if (pcdi2.getName().replace(" ", "").trim().toLowerCase().equals(catname.replace(" ", "").trim().toLowerCase())) {
                        isExistv = true;
                        break;
                    }
                }
                if (!isExistv) {
                    PostCategoryDAO categorySUggestion = null;
                    categorySUggestion = new PostCategoryDAO(0, catname);
                    catpostList.add(categorySUggestion);
                    AddCategoryAsSuggestions(isExpanded_cat_attended);

                } else {
                    if (cat_name.GetTextView() != null) {
                        cat_name.GetTextView().getText().clear();
                        cat_name.GetTextView().setFocusable(true);
                    }
                }
            }
        } else {
            // Reached only when the catalog is empty. Duplicates are skipped here too, but the
            // text box is not cleared.
            boolean isExistv = false;
            for (PostCategoryDAO pcdi2 : catpostList) {
                if (pcdi2.getName().replace(" ", "").trim().toLowerCase().equals(catname.replace(" ", "").trim().toLowerCase())) {
                    isExistv = true;
                    break;
                }
            }
            if (!isExistv) {
                PostCategoryDAO categorySUggestion = null;
                categorySUggestion = new PostCategoryDAO(0, catname);
                catpostList.add(categorySUggestion);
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
     * Shows stored category names as tags exactly as saved, without the title-casing that
     * AddCategoryAsSuggestions applies.
     */
    private void EditCategoryListPopulate() {
        List<String> constraints_suggestions = null;

        constraints_suggestions = new ArrayList<String>();

        for (PostCategoryDAO cat_suggestion : catpostList) {
            constraints_suggestions.add(cat_suggestion.getName());
        }

        cat_name.removeAllTag(false);
        cat_name.setTagList(constraints_suggestions);
    }

    /**
     * Opens a multi-select list of the five catalog categories, ticking those already chosen, on
     * top of this fragment.
     */
    private void LoadDialog() {
        GeneralDAO generalDAO = new GeneralDAO();

        generalDAO.setPageTitle("Select by Category");
        generalDAO.setSelectable(true);
        generalDAO.setMutipleSelection(true);

        List<GeneralListDAO> general_list = null;
        if (cat_list != null && cat_list.size() > 0) {


            general_list = new ArrayList<GeneralListDAO>();
            for (PostCategoryDAO cat_v : cat_list) {
                GeneralListDAO cat_gloden = new GeneralListDAO();

                cat_gloden.setId(cat_v.getId());
                cat_gloden.setTitle(cat_v.getName());
                cat_gloden.setSubtitle("");
                // Ticks are matched by id, so free-text categories with id 0 never appear as
                // ticked.
                if (catpostList != null && catpostList.size() > 0) {
                    for (PostCategoryDAO cats : catpostList) {
                        if (cats.getId() == cat_v.getId())
                            cat_gloden.setSelected(true);
                    }
                }
                general_list.add(cat_gloden);

            }
        }

        generalDAO.setList(general_list);

        if (isAdded()) {
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);

            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            GeneralSelectionFragment generalDetailsFragment = new GeneralSelectionFragment();
            Bundle args = new Bundle();
            args.putSerializable("proj_general", generalDAO);
            // The "whattodo" key tells the selection screen which kind of selection this is.
            args.putString("whattodo", "select_risk_add_risk");

            generalDetailsFragment.setArguments(args);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, generalDetailsFragment, "GeneralSelectionFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Checks by trimmed, lowercased name, without removing inner spaces, whether a category is
     * already chosen.
     */
    private boolean isExistInList(String genrealTitile) {

        if (catpostList != null && catpostList.size() > 0) {

            for (PostCategoryDAO cat : catpostList) {
                if (genrealTitile.toLowerCase().trim().equals(cat.getName().toLowerCase().trim()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Replaces all chosen categories with the given selection, keeping each item's id and trimmed
     * title. An empty or null list clears the choices without redrawing the tags, so old tags stay
     * on screen.
     */
    public void LoadCategorSelection(List<GeneralListDAO> general_list) {

        if (catpostList != null && catpostList.size() > 0)
            catpostList.clear();

        if (general_list != null && general_list.size() > 0) {
            PostCategoryDAO genDao = null;

            for (GeneralListDAO generalList : general_list) {
                genDao = new PostCategoryDAO(generalList.getId(), generalList.getTitle().trim());
                catpostList.add(genDao);
            }
            AddCategoryAsSuggestions(isExpanded_cat_attended);
        }
    }
}
