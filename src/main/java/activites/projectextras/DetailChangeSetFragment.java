/*
 * Shows one project change request as a read-only detail screen, with its attachments and a
 * toolbar menu to edit or delete it. onCreateView reads the team and record from the arguments,
 * fills fixed spinner lists, then asks the server for the record (GetRiskDetail, which ends in
 * UpateView) and its attachments (GetAttachmentList). Attachments are kept in one shared list:
 * server rows carry a generic attachment id above 0, while files picked through the system chooser
 * carry id 0 and a Uri. Removing a server row only queues its id in delete_ids, and those
 * deletions are sent when leaving through the toolbar back arrow. The save chain runs addNewRisk,
 * then AddNewTeamTacticWebApi, then AddChangeSetAttachments, then DeleteAttachmentList, and pops
 * the back stack once the last step that has work succeeds. Deleting the record itself is reported
 * to the hosting activity through mResultCallback.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.math.BigDecimal;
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
import pojo.projectextras.PostProjectChangeSetCreateDAO;
import pojo.projectextras.ProjectChangeSetDAO;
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
 * come back to mResultSecltion.
 */
public class DetailChangeSetFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {

    /**
     * Owner label. ownerid and ownerName start as the signed-in user, become the record's creator
     * once a record is present, and are sent as the requester when saving.
     */
    public CustomTextView OwnerName;
    public int ownerid = 0;
    public String ownerName = null;
    /**
     * The hosting activity cast to this file's callback interface in onAttach(Activity). It stays
     * null when the activity does not implement the interface, because the cast failure is
     * swallowed. The delete menu action calls it.
     */
    mResultCallback mListner;
    /**
     * Created only when the fragment is added during the first onCreateView. Later code reads
     * getUser() from it to fill the creator fields and to decide menu visibility.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    int teamId;
    Team team;
    /**
     * Arguments given to the fragment. onCreateView reads "teamId", "team" and "proj_changeset"
     * from them.
     */
    Bundle argsReceived;
    /**
     * Set in onAttach(Activity) and cleared in onDetach. It is used as the context for the layout
     * manager, adapter and popup, and as the source of the access token in the fetch and delete
     * calls.
     */
    Activity parentActivity;
    CustomButton aattachment_btn;
    /**
     * Server ids of attachments the user removed. They are sent in a single
     * DeleteMultipleAttachment call, either from the back arrow or at the end of a save, and
     * cleared only after that call succeeds.
     */
    List<Integer> delete_ids = new ArrayList<>();
    /**
     * Shared by the adapter, the upload and the fetch. Rows with a generic attachment id above 0
     * came from the server; rows with id 0 were picked locally and hold a Uri to upload.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();
    ProjectRiskAttachmentAdapter adapter;
    /**
     * Categories parsed from the record's JSON category string in UpateView. They feed both the
     * summary text and the read-only category list screen.
     */
    List<PostCategoryDAO> catpostList = new ArrayList<>();
    /**
     * Fixed status labels at positions 0 to 2, built in setupRiskStatusUnit.
     */
    List<Definition> risk_status_list = null;
    KeyResultDefinitionAdapter keyStatusAdapter = null;

    View view = null;
    CustomTextView attachment_count;
    /**
     * Request codes for the chooser result. onActivityResult only checks REQUEST_CODE_DOC.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    int REQUEST_CODE_DOC = 2;
    /**
     * The two calls kept in fields, so onDetach, onDestroyView and onDestroy can cancel them if
     * they are still running.
     */
    Call<ResponseBody> AddChangeSetAttachments = null;
    Call<ProjectChangeSetDAO> addNewRisk = null;

    /**
     * Set by CanCreate when the team's allowed actions contain action id 40. When true, ShowMenu
     * shows edit and delete even to users who did not create the record.
     */
    boolean canCreateRisk = false;

    /**
     * Defaults captured when the fragment object is built. startDate is later replaced by a
     * date-picker choice or by the record's creation time.
     */
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
    Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    CustomTextView tacticTitle, tacticDescription, tacticStartDate;
    /**
     * Date string sent as the requested date when saving. It starts as the default string and is
     * overwritten by the picker's string or by the record's created-on time.
     */
    String startDateSet = null;
    /**
     * The change request on screen. It comes from the arguments first and is then replaced by
     * GetRiskDetail's response. When it is null, saving creates a new request with id 0.
     */
    ProjectChangeSetDAO mEdit;
    /**
     * Seeds the date picker's year, month and day. showDatePicker does nothing until onCreateView
     * has created it.
     */
    Calendar startDatesCalendar;
    CustomTextView categories, priority_value, risk_status_value;
    LinearLayout categories_row, attachments_list;
    RecyclerView attachment_list;

    int layoutItemId = android.R.layout.simple_dropdown_item_1line;

    /**
     * All three spinners are disabled in onCreateView. The selected positions of the category and
     * priority spinners are sent as raw numbers when saving.
     */
    Spinner change_category_spinner, risk_status_spinner, priority_spinner;
    /**
     * keyProbabilityAdapter backs the change category spinner and keyProrityAdapter backs the
     * priority spinner. Each is rebuilt whenever its setup method runs.
     */
    KeyResultDefinitionAdapter keyProbabilityAdapter, keyImpactAdapter, keyProrityAdapter, keyResponseAdapter;
    /**
     * Shows the change cost with a currency code. When saving, its text is parsed as a double.
     */
    CustomTextView risk_response_desc;
    List<Definition> change_category_list, priority_list;


    private static final int REQUEST_EXTERNAL_STORAGE = 1;


    /**
     * Requested together in this order. onRequestPermissionsResult reads grantResults[0] and
     * grantResults[1] in the same order.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    // Storage Permissions
    public static boolean isPermissionShowed = false;


    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment. Inputs arrive through setArguments instead.
     */
    public DetailChangeSetFragment() {
    }

    /**
     * Static, so every instance shares it. onCreateView resets it to false each time it builds a
     * new view.
     */
    public static Boolean isTacticAdded = false;

    /**
     * Opens UserSelectionFragment in owner-update mode and puts this fragment on the back stack.
     * It is attached to the owner label only in UpateView, so only once a record is loaded.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Bundle argBundle = new Bundle();
                argBundle.putBoolean("isOwnerUpdate", true);
                argBundle.putString("fragmentType", "AddEditProjectChange");
                Fragment fragobj = UserSelectionFragment.newInstance();
                fragobj.setArguments(argBundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragobj).addToBackStack(null).commit();
            }
        }
    };

    /**
     * Runs the validate-and-save path, but only while the fragment is attached.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                addNewRisk();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view once and reuses it afterwards. A fragment coming back from the back stack
     * keeps its view field, so this returns early instead of inflating again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning path. The toolbar is set up again because other fragments reconfigure the
        // shared toolbar. Record and attachments are fetched again only when
        // HomeActivity.is_RIC_UPADATED is set.
        if (view != null) {
            AddToolBar();
            if (HomeActivity.is_RIC_UPADATED) {
                if (mEdit != null) {
                    GetRiskDetail(mEdit.getProjectChangeRequestId());
                    GetAttachmentList("Changeset", mEdit.getProjectChangeRequestId());
                    // The flag is cleared only inside the mEdit check, so when no record is held
                    // it stays set for the next screen that reads it.
                    HomeActivity.is_RIC_UPADATED = false;
                }
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_detail_changeset, container, false);
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        // Arguments are required here: the next read dereferences the bundle without a null check.
        argsReceived = getArguments();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // A missing or zero teamId skips loading the team, the record and its attachments. mEdit
        // then stays null and the screen shows only defaults.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            team = argsReceived.getParcelable("team");
            if (team != null)
                CanCreate();
            mEdit = (ProjectChangeSetDAO) argsReceived.getSerializable("proj_changeset");
            if (mEdit != null) {
                // First attachment fetch for the record. The detail fetch follows near the end of
                // this method, and both arrive asynchronously.
                GetAttachmentList("Changeset", mEdit.getProjectChangeRequestId());
            }
        }

        // The signed-in user is the default owner. The next block overrides it when a record
        // exists.
        if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
            ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
            ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName();
        }
        // The owner defaults to the signed-in user but is replaced by the record's creator when a
        // record is shown. ShowMenu compares the creator with the signed-in user instead.
        if (mEdit != null) {
            ownerid = mEdit.getCreatedById();
            ownerName = mEdit.getCreatedByName();
        }
        categories = (CustomTextView) view.findViewById(R.id.categories);
        change_category_spinner = (Spinner) view.findViewById(R.id.change_category);
        // Each spinner is disabled before its setup method fills a fixed list and selects position
        // 1, so the screen only displays values.
        change_category_spinner.setEnabled(false);
        setupChangeCategoryUnit();

        priority_spinner = (Spinner) view.findViewById(R.id.priority);
        priority_spinner.setEnabled(false);
        setupPriorityUnit();

        risk_status_spinner = (Spinner) view.findViewById(R.id.risk_status);
        risk_status_spinner.setEnabled(false);
        setupRiskStatusUnit();

        priority_value = (CustomTextView) view.findViewById(R.id.priority_value);
        risk_status_value = (CustomTextView) view.findViewById(R.id.risk_status_value);

        OwnerName = (CustomTextView) view.findViewById(R.id.owner_name);
        tacticTitle = (CustomTextView) view.findViewById(R.id.title);
        risk_response_desc = (CustomTextView) view.findViewById(R.id.risk_response_desc);
        tacticStartDate = (CustomTextView) view.findViewById(R.id.tactic_creation_date);
        attachment_count = (CustomTextView) view.findViewById(R.id.attachment_count);
        tacticDescription = (CustomTextView) view.findViewById(R.id.tactic_description_shared);
        categories_row = (LinearLayout) view.findViewById(R.id.categories_row);
        attachments_list = (LinearLayout) view.findViewById(R.id.attachments_list);

        // Opens the attachments screen for this record. It dereferences team, so the row works
        // only after a non-zero teamId argument has loaded the team.
        attachments_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailProjectAttachmentsFragment tacticFragment = new DetailProjectAttachmentsFragment();
                Bundle args = new Bundle();

                args.putInt("teamId", team.getTeamId());
                args.putParcelable("team", team);
                args.putSerializable("proj_attachments", mEdit);
                tacticFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, tacticFragment, "ProjectAttachment")
                        .addToBackStack(null).commit();
            }
        });

        // Reset on every fresh view build, so a value left by an earlier instance does not carry
        // over.
        isTacticAdded = false;

        OwnerName.setText(ownerName);
        // Default requested date and label. UpateView replaces both with the record's creation
        // time when the record loads.
        startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));

        attachment_list = (RecyclerView) view.findViewById(R.id.attachment_list);
        // Uses parentActivity as context. It was set in onAttach(Activity), which runs before the
        // view is created.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        attachment_list.setLayoutManager(mLayoutManager);

        aattachment_btn = (CustomButton) view.findViewById(R.id.action_button);
        // The attach button starts hidden. When tapped on API 23 or later, the permission check
        // runs before the chooser opens.
        aattachment_btn.setVisibility(View.GONE);
        aattachment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks apply only from API 23. Older devices granted the
                // permissions at install time.
                if (useRuntimePermissions()) {

                    verifyStoragePermissions(true);
                } else {



                    AttachmentSelction();
                }
            }
        });

        // Toolbar setup, then the asynchronous record fetch. UpateView fills the widgets when that
        // fetch succeeds.
        AddToolBar();
        if (mEdit != null)
            GetRiskDetail(mEdit.getProjectChangeRequestId());
        return view;
    }


    /**
     * Fills the status spinner with Open, Approved and Rejected at positions 0 to 2 and selects
     * position 1. The status text shown to the user comes from a separate number-to-label mapping
     * in UpateView.
     */
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<>();
        risk_status_list.add(new Definition("Open"));
        risk_status_list.add(new Definition("Approved"));
        risk_status_list.add(new Definition("Rejected"));
        if (isAdded()) {
            if (keyStatusAdapter != null)
                keyStatusAdapter = null;
            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);

            // Wraps the definition adapter in a CustomSpinner with the default row layout before
            // handing it to the spinner.
            CustomSpinner adapter = new CustomSpinner(keyStatusAdapter, R.layout.spinner_default_row_unit, getActivity());
            risk_status_spinner.setAdapter(adapter);
            risk_status_spinner.setSelection(1);

        }
    }

    /**
     * Fills the priority spinner with None, Critical, High, Medium and Low at positions 0 to 4 and
     * selects position 1. The selected position is what AddNewTeamTacticWebApi sends as the
     * priority.
     */
    private void setupPriorityUnit() {
        priority_list = new ArrayList<>();
        priority_list.add(new Definition("None"));
        priority_list.add(new Definition("Critical"));
        priority_list.add(new Definition("High"));
        priority_list.add(new Definition("Medium"));
        priority_list.add(new Definition("Low"));
        if (isAdded()) {
            if (keyProrityAdapter != null)
                keyProrityAdapter = null;
            keyProrityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, priority_list);
            keyProrityAdapter.setIsUnit(false);

            CustomSpinner adapter = new CustomSpinner(keyProrityAdapter, R.layout.spinner_default_row_unit, getActivity());
            priority_spinner.setAdapter(adapter);
            priority_spinner.setSelection(1);
            CalculatePriority();
        }
    }

    /**
     * Fills the category spinner with six fixed entries at positions 0 to 5 and selects position
     * 1. Positions round-trip as numbers: a saved category of 2 is selected back as "Cost" in
     * UpateView.
     */
    private void setupChangeCategoryUnit() {
        change_category_list = new ArrayList<>();
        change_category_list.add(new Definition("Scope"));
        change_category_list.add(new Definition("Schedule"));
        change_category_list.add(new Definition("Cost"));
        change_category_list.add(new Definition("Quality"));
        change_category_list.add(new Definition("Procurement"));
        change_category_list.add(new Definition("Resource"));
        if (isAdded()) {
            if (keyProbabilityAdapter != null)
                keyProbabilityAdapter = null;
            keyProbabilityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view, R.layout.spinner_light_color_selected_view_shared, change_category_list);
            keyProbabilityAdapter.setIsUnit(false);

            CustomSpinner adapter = new CustomSpinner(keyProbabilityAdapter, R.layout.spinner_default_row_unit, getActivity());
            change_category_spinner.setAdapter(adapter);
            change_category_spinner.setSelection(1);
        }
    }



    /**
     * Opens the date picker at startDatesCalendar's date. On a pick, it stores the raw string in
     * startDateSet, parses it with toBeSentFormat into startDate and the calendar, and writes it
     * into editText using textViewFormat.
     */
    public void showDatePicker(final TextView editText, boolean isEnabled, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        final DatePickerDialog.OnDateSetListener startDatelistener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final String selectedDateStr) {
                startDateSet = selectedDateStr;
                try {
                    // If parsing fails, startDate and the calendar keep their previous values, so
                    // the label shows the old date while startDateSet already holds the new
                    // string.
                    startDate = toBeSentFormat.parse(selectedDateStr);
                    startDatesCalendar.setTime(startDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isAdded()) {
                    SpannableString spanWithoutDate = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                    spanWithoutDate.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanWithoutDate.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanWithoutDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(textViewFormat.format(startDate));
                }
            }
        };
        // No picker opens while the calendar is null, which is the case before onCreateView has
        // run.
        if (startDatesCalendar != null) {
            DatePickerDialog startDatePicker = DatePickerDialog.newInstance(startDatelistener, startDatesCalendar.get(Calendar.YEAR), startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            startDatePicker.setThemeDark(true);
            startDatePicker.dismissOnPause(true);
            startDatePicker.vibrate(false);
            startDatePicker.showYearPickerFirst(false);
            startDatePicker.setTitle(null);
            // This second theme call comes after the earlier setThemeDark(true) and decides the
            // final theme, which is light.
            startDatePicker.setThemeDark(false);
            startDatePicker.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                // The picker's show takes the platform android.app FragmentManager, not the
                // support manager used for navigation elsewhere in this class.
                FragmentManager fm = getActivity().getFragmentManager();
                startDatePicker.show(fm, "Datepickerdialog");
            }
        }
    }

    /**
     * Reconfigures HomeActivity's shared toolbar for this screen. The right icon opens ShowMenu,
     * and the back arrow either sends pending attachment deletions or navigates back.
     */
    public void AddToolBar() {
        if (isAdded()) {

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle("Change Request Detail");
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

                    // Queued deletions go to the server before leaving. DeleteAttachmentList pops
                    // the back stack itself on success; on failure the screen stays open with the
                    // ids still queued.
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
     * Offline, it shows the network dialog and stays on this screen. Online, it pops one
     * back-stack entry and clears the toolbar's right icon so the next screen starts from a blank
     * icon. With an empty back stack it does nothing.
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
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }

            }
        }
    }

    /**
     * Checks the title first, then the description, and shows one message for the first empty
     * field. Only when both are filled and the device is online does it show the progress dialog
     * and submit.
     */
    private void addNewRisk() {
        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide title", "Ok", null, null, null);
        } else if (tacticDescription.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide description", "Ok", null, null, null);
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
     * Builds the save payload from the widgets. A held record keeps its id and goes to
     * UpdateChangeset; otherwise the id is 0 and the payload goes to createChangeSet. The
     * requester is the owner fields, while the creator is always the signed-in user.
     */
    public void AddNewTeamTacticWebApi() {

        PostProjectChangeSetCreateDAO postProjectRisk = new PostProjectChangeSetCreateDAO();
        String currentDateTimeString = CalendarUtil.getInstance().getCurrentDateTimeString();
        if (mEdit != null) {
            postProjectRisk.setProjectChangeRequestId(mEdit.getProjectChangeRequestId());
        } else
            postProjectRisk.setProjectChangeRequestId(0);

        postProjectRisk.setTeamId(teamId);
        postProjectRisk.setTitle(tacticTitle.getText().toString());
        postProjectRisk.setDescription(tacticDescription.getText().toString());
        postProjectRisk.setRequestedBy(ownerid);
        postProjectRisk.setRequestedByName(ownerName);
        postProjectRisk.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        postProjectRisk.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName() + " " +
                garnoRixSharedPreferencesManager.getUser().getLastName());
        postProjectRisk.setCreatedOnTime(currentDateTimeString);
        postProjectRisk.setRequestedDate(startDateSet);
        postProjectRisk.setLastUpdatedOn(currentDateTimeString);
        // Spinner positions are sent as they are. For example, "Cost" at category position 2 is
        // sent as 2.
        postProjectRisk.setPriority(priority_spinner.getSelectedItemPosition());
        postProjectRisk.setChangeCategory(change_category_spinner.getSelectedItemPosition());
        // Currency id and title are set only when a default currency with a non-empty code exists.
        // Otherwise those fields keep the payload's defaults.
        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            postProjectRisk.setCurrencyId(ConstantsUtil.defaultCurrency.getCurrencyId());
            postProjectRisk.setCurrencyTitle(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }
        // Empty cost text sends 0. Otherwise the text must parse as a double; for example, "1500"
        // sends 1500.0.
        postProjectRisk.setChangeCost(risk_response_desc.getText().toString().length() > 0 ? Double.parseDouble(risk_response_desc.getText().toString()) : 0);
        if (mEdit != null) {
            // The access token comes from the hosting activity's launch intent extras, as in every
            // call made in this class.
            addNewRisk = RestClient.getClient().UpdateChangeset(getActivity().getIntent().getExtras().getString("accessToken"), postProjectRisk);
        } else
            addNewRisk = RestClient.getClient().createChangeSet(getActivity().getIntent().getExtras().getString("accessToken"), postProjectRisk);


        // On success, the next step depends on pending work: upload new attachments if any exist,
        // else send queued deletions if any exist, else hide the dialog and go back. Any failure
        // only hides the dialog, so the user stays on this screen with their input.
        APIHelper.enqueueWithRetry(addNewRisk, 0, new Callback<ProjectChangeSetDAO>() {
            @Override
            public void onResponse(Call<ProjectChangeSetDAO> call, Response<ProjectChangeSetDAO> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        if (attachments.size() > 0) {
                            // Uses the id returned by the server, so a newly created request gets
                            // its attachments linked to its real id rather than 0.
                            AddChangeSetAttachments(response.body().getProjectChangeRequestId(), response.body().getTitle());
                        } else if (delete_ids.size() > 0) {
                            DeleteAttachmentList();
                        } else {
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    if (isAdded()) {

                        ((HomeActivity) getActivity()).hideDialog();

                    }
                }
            }

            @Override
            public void onFailure(Call<ProjectChangeSetDAO> call, Throwable t) {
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
     * Caches the activity and tries to cast it to the callback. A host without the interface
     * leaves mListner null without any error.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        try {
            mListner = (mResultCallback) activity;
        } catch (Exception e) {
        }
    }

    /**
     * Drops the activity reference and cancels the two stored calls. The fetch, delete and
     * download calls are not stored in fields, so they are not cancelled here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
        if (AddChangeSetAttachments != null)
            AddChangeSetAttachments.cancel();
        if (addNewRisk != null)
            addNewRisk.cancel();
    }

    /**
     * Hides any progress dialog and cancels the stored calls. The view field itself is kept, so a
     * later onCreateView returns the same view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (AddChangeSetAttachments != null)
            AddChangeSetAttachments.cancel();
        if (addNewRisk != null)
            addNewRisk.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AddChangeSetAttachments != null)
            AddChangeSetAttachments.cancel();
        if (addNewRisk != null)
            addNewRisk.cancel();
    }


    /**
     * Copies the loaded record into the widgets. It joins category names into a short summary,
     * maps priority and status numbers to labels, selects the spinners, and sets a collapsible
     * description, the formatted cost, the owner and the creation date.
     */
    public void UpateView() {
        // catpostList is cleared and refilled only when the record has a non-empty category
        // string. A string that fails to parse as JSON leaves the list empty, because the clear
        // has already happened.
        if (mEdit != null && mEdit.getCategory() != null && mEdit.getCategory().length() > 0) {
            catpostList.clear();
            try {
                Type categoryType = new TypeToken<List<PostCategoryDAO>>() {
                }.getType();
                List<PostCategoryDAO> tempList = new Gson().fromJson(mEdit.getCategory(), categoryType);
                if (tempList != null && tempList.size() > 0)
                    catpostList.addAll(tempList);
            } catch (Exception ex) {
            }

        }
        // Each name goes through CapFirstChar and the names are joined with ", ". Entries with a
        // null name are skipped.
        String category_string = "";
        if (catpostList != null && catpostList.size() > 0) {
            for (PostCategoryDAO list : catpostList) {
                if (list.getName() != null) {
                    if (category_string.length() == 0)
                        category_string = CapFirstChar(list.getName());
                    else
                        category_string += ", " + CapFirstChar(list.getName());
                }

            }
        }
        // A summary longer than 20 characters goes through CommonUtil.toSubStr with a limit of 20
        // before it is shown.
        if (category_string.length() > 20)
            categories.setText(CommonUtil.toSubStr(category_string, 20));
        else
            categories.setText(category_string);

        categories_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing when there are no categories. Otherwise it opens
                // GeneralSelectionFragment with a non-selectable, single-choice list of category
                // ids and names.
                if (catpostList != null && catpostList.size() != 0) {
                    GeneralDAO mGeneral = new GeneralDAO();
                    mGeneral.setPageTitle("Categories");
                    mGeneral.setSelectable(false);
                    mGeneral.setMutipleSelection(false);
                    List<GeneralListDAO> list = null;
                    if (catpostList != null && catpostList.size() > 0) {
                        list = new ArrayList<>();
                        for (PostCategoryDAO map_list : catpostList) {
                            GeneralListDAO gnalist = new GeneralListDAO();
                            gnalist.setId(map_list.getId());
                            gnalist.setTitle(map_list.getName());
                            gnalist.setSubtitle("");
                            list.add(gnalist);
                        }
                    }
                    mGeneral.setList(list);
                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        GeneralSelectionFragment addMemberFragment = new GeneralSelectionFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("proj_general", mGeneral);
                        addMemberFragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, addMemberFragment, "GeneralSelectionFragment")
                                .addToBackStack(null).commit();
                    }

                }
            }
        });
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Closes the keyboard on touch and returns false, so the spinner still receives and
        // handles the touch itself.
        change_category_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        change_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                CalculatePriority();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Maps stored numbers to labels: priority 1 to 5 gives None, Critical, High, Medium or
        // Low, and status 1 to 3 gives Open, Approved or Rejected. Any other number gives an empty
        // label; for example, priority 3 shows "High".
        if (mEdit != null) {
            int priority_int = mEdit.getPriority();
            String priority = priority_int == 1 ? "None" : priority_int == 2 ? "Critical" : priority_int == 3 ? "High" :
                    priority_int == 4 ? "Medium" : priority_int == 5 ? "Low" : "";

            priority_value.setText(priority);
            int status_int = mEdit.getProjectChangeStatusId();
            String status = status_int == 1 ? "Open" : status_int == 2 ? "Approved" : status_int == 3 ? "Rejected" : "";
            risk_status_value.setText(status);
            // The stored numbers are used directly as spinner positions.
            change_category_spinner.setSelection(mEdit.getChangeCategory());
            priority_spinner.setSelection(mEdit.getPriority());
            tacticTitle.setText(mEdit.getTitle());
            risk_status_spinner.setSelection(mEdit.getProjectChangeStatusId());
            // A description longer than 70 characters is shown shortened and toggles on each tap
            // between the "collapse" tag with shortened text and the "expanded" tag with full
            // text. For example, 120 characters shows shortened, the first tap shows all 120, and
            // the next tap shortens it again. At 70 characters or fewer, the full text is shown
            // with no toggle.
            int length = 70;
            if (mEdit.getDescription().length() > length) {
                tacticDescription.setText(CommonUtil.toSubStr(mEdit.getDescription(), length));
                tacticDescription.setTag("collapse");
                tacticDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = (String) view.getTag();
                        if (tag != null) {
                            if (tag.equals("collapse")) {
                                tacticDescription.setTag("expanded");
                                tacticDescription.setText(mEdit.getDescription());
                            } else
                            if (tag.equals("expanded")) {
                                tacticDescription.setText(CommonUtil.toSubStr(mEdit.getDescription(), length));
                                tacticDescription.setTag("collapse");
                            }
                        }
                    }
                });
            } else {
                tacticDescription.setText(mEdit.getDescription());
            }
            // The cost is shown only when present. It passes through its plain string form so the
            // formatter never receives exponent notation, and the default currency code is
            // appended when one exists.
            if (mEdit.getChangeCost() != null) {
                String currency = "";
                if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
                    currency = ConstantsUtil.defaultCurrency.getCurrencyCode().trim();
                }
                BigDecimal bd = new BigDecimal(mEdit.getChangeCost().toPlainString());
                risk_response_desc.setText(FormatsUtil.getInstance().getFormatedValue(bd) + " " + currency);
            }
            OwnerName.setText(ownerName);
            // The owner becomes tappable only here, that is, only for a loaded record.
            OwnerName.setOnClickListener(selectOwnerListener);
            // The requested date is replaced by the record's creation time. A parse result the
            // calendar cannot take is caught and printed, and the date label keeps its previous
            // text.
            startDateSet = mEdit.getCreatedOnTime();

            startDate = CalendarUtil.getDueDate(mEdit.getCreatedOnTime(), false);
            try {
                startDatesCalendar.setTime(startDate);

                if (isAdded()) {
                    SpannableString spanWithoutDate = new SpannableString(String.format("%s%s", "", FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    spanWithoutDate.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanWithoutDate.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanWithoutDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Builds a new adapter on every change instead of notifying the old one, and hides the list
     * when it is empty.
     */
    public void AttachmentAdapter() {
        if (attachments.size() == 0) {
            attachment_list.setVisibility(View.GONE);
        } else {
            if (adapter != null)
                adapter = null;
            attachment_list.setVisibility(View.VISIBLE);
            adapter = new ProjectRiskAttachmentAdapter(attachments, "", parentActivity, this, true);
            attachment_list.setAdapter(adapter);
        }
    }

    /**
     * "delete" removes the row at the index the attachment carries. If the row came from the
     * server, its id is queued for deletion on leaving; a local pick is simply dropped. "download"
     * fetches the file by its generic attachment id.
     */
    @Override
    public void mResultSecltion(RiskAttachmentDAO mAttachment, String type) {
        if (type.equals("delete")) {
            attachments.remove(mAttachment.getRecordOnIndex());
            if (mAttachment.getGenericAttachmentId() > 0) {
                delete_ids.add(mAttachment.getGenericAttachmentId());
            }
            AttachmentAdapter();
        }
        if (type.equals("download")) {
            DownLoadDocument(mAttachment.getGenericAttachmentId(), mAttachment.getFileName());
        }
    }

    /**
     * Goes straight to the chooser only when both write-storage and record-audio are already
     * granted. Otherwise it marks that the permission prompt was shown and requests
     * PERMISSIONS_STORAGE.
     */
    public void verifyStoragePermissions(boolean Action) {
        // Check if we have write and audio permission
        int storagepermit = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (storagepermit == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED) {
            AttachmentSelction();
        } else {
            // We don't have permission so prompt the user
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Opens the chooser only when both of the first two results are granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try{
                        AttachmentSelction();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    if (getActivity() != null) {
                        // If both rationale checks return false, as after a permanent denial, the
                        // snackbar offers a shortcut to this app's settings page instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access), getString(R.string.ok), null, null, null);
                        }else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission), getString(R.string.ok), null, null, null);
                        } else {
                            if (getView() != null) {
                                Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);
                                snackbar.setActionTextColor(Color.YELLOW);
                                snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The snackbar action can fire after the fragment is
                                        // detached, so it stops when there is no activity.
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
                break;
        }
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23, where permissions are granted at run
     * time.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Opens the system chooser for openable content limited to the listed document, archive, image
     * and video types. The picked Uri returns through onActivityResult with REQUEST_CODE_DOC.
     */
    private void AttachmentSelction() {
        String[] mimeTypes = {"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain", "application/pdf",
                "application/zip", "application/rar", "application/vnd.ms-project", "application/msproj",
                "application/msproject", "application/x-msproject", "application/x-ms-project", "application/x-dos_ms_project",
                "application/mpp", "application/octet-stream", "zz-application/zz-winassoc-mpp",
                "application/vnd.rar", "image/*", "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            // Before KitKat: pass all types joined with "|"
            String mimeTypesStr = "";
            // The bound 22 must equal mimeTypes.length. A smaller array throws
            // ArrayIndexOutOfBoundsException, and a larger one silently drops the extra types on
            // this path.
            for (int i = 0; i < 22; i++) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
            // Drops the trailing "|"; for example, "a|b|" becomes "a|b".
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a different request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {
                onSelectFromGalleryResult(data);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        RiskAttachmentDAO riskAttachment = null;
        try {
            Uri selectedImageUri = null;
            String selectedImagePath = null;
            selectedImageUri = data != null ? data.getData() : null;
            if (selectedImageUri != null) {
                selectedImagePath = RealPathUtil.getPath(getContext(), selectedImageUri);
            }
            if (selectedImagePath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }
            try {
                File file = new File(selectedImagePath);
                // Size in whole kilobytes using integer division. Exactly 10 MB is 10240 KB and is
                // accepted; 10,486,784 bytes is 10241 KB and is rejected.
                int file_size = Integer.parseInt(String.valueOf(file.length() / 1024)); // maximum file size 10MB
                if (file_size > 10240) {
                    Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            File f = new File(selectedImagePath);
            // The MIME type comes from the file extension. A file with no extension, or an
            // extension the platform map does not know, is rejected.
            if (getMimeType(f.getPath()) == null) {
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }
            String fileNameWithOutExt = "";
            try {
                String fullName = f.getName();
                // Keeps only the text before the first dot. For example, "report.final.pdf" is
                // stored as "report", and ".notes" is stored as an empty name.
                String[] part = fullName.split("\\.");
                fileNameWithOutExt = part[0] != null && part[0].length() > 0 ? part[0] : "";
            } catch (Exception ex) {
            }
            riskAttachment = new RiskAttachmentDAO();
            // Id 0 marks the row as local. Record id and title are filled in just before upload.
            riskAttachment.setRecordId(0);
            riskAttachment.setRecordTitle("");
            riskAttachment.setComponentName("Changeset");
            riskAttachment.setFileName(fileNameWithOutExt);
            riskAttachment.setGenericAttachmentId(0);
            riskAttachment.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            riskAttachment.setFileType(getMimeType(f.getPath()));
            riskAttachment.setFileSize(CommonUtil.formatFileSize(f.length()));
            riskAttachment.setPath(selectedImageUri);
            attachments.add(riskAttachment);
            AttachmentAdapter();
        } catch (Exception ex) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }


    /**
     * Looks up the text after the last dot in the whole path through the platform MimeTypeMap,
     * then renames both Excel types to "application/msexcel" and the .docx type to
     * "application/msword". A dot only in a folder name, as in "/a.b/file", yields "b/file", which
     * finds no type and returns null.
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (type != null && !type.isEmpty()) {
            if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    || type.equals("application/vnd.ms-excel")) {
                type = "application/msexcel";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = "application/msword";
            }
        }
        return type;
    }

    /**
     * Lower-cases each space-separated word and upper-cases its first letter, adding one space
     * after every word. For example, "hELLO wORLD" becomes "Hello World" followed by a space. If
     * an empty word makes substring throw, the words built so far are returned.
     */
    public String CapFirstChar(String str) {

        StringBuilder builder = new StringBuilder();

        try {
            str = str.replace("  ", " ");
            for (String word : str.split(" ")) {
                String firstLetter = word.substring(0, 1).toUpperCase();
                String restLetters = word.substring(1).toLowerCase();
                builder.append(firstLetter + restLetters + " ");
            }
            return builder.toString();
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return builder.toString();
    }

    /**
     * Reads the whole file into an array sized by file.length(). It loops because a single read
     * may return fewer bytes than asked, and throws if the stream ends before the array is full.
     */
    private byte[] BytesFromURI(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        int coffset = 0;
        int numRead = 0;
        while (coffset < bytes.length && (numRead = inputStream.read(bytes, coffset, bytes.length - coffset)) >= 0) {
            coffset += numRead;
        }
        if (coffset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        inputStream.close();
        return bytes;
    }

    /**
     * Sends one multipart request with text parts for the component name, record id, title and
     * timestamp, plus one file part per local attachment. Server rows are skipped because their id
     * is above 0.
     */
    private void AddChangeSetAttachments(int recordID, String title) {
        String currentDateTimeString = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody requestbodytName = RequestBody.create(MediaType.parse("text/plain"), "Changeset");
        RequestBody requestbodyrecordID = RequestBody.create(MediaType.parse("text/plain"), recordID + "");
        RequestBody requestrecordTitle = RequestBody.create(MediaType.parse("text/plain"), title);
        RequestBody requestcurrent = RequestBody.create(MediaType.parse("text/plain"), currentDateTimeString);
        Map<String, RequestBody> map = new HashMap<>();
        for (RiskAttachmentDAO attachment : attachments) {
            // Every row, including server rows, gets the saved record's id and title, but only
            // local rows become file parts.
            attachment.setRecordId(recordID);
            attachment.setRecordTitle(title);
            if (attachment.getGenericAttachmentId() <= 0) {
                if (attachment.getPath() != null) {
                    String imagePath = RealPathUtil.getPath(getContext(), attachment.getPath());
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        RequestBody requestBody = RequestBody.create(MediaType.parse(getMimeType(imagePath)), file);
                        // The key adds a filename into Retrofit's part name, so each part is sent
                        // with the file's real name. Two picks with the same file name share a
                        // key, and only the last one is sent.
                        map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);

                    } else {
                        // A row whose Uri no longer resolves to a path ends the method before any
                        // request is built, so none of the files are sent.
                        return;
                    }
                }
            }
        }

        AddChangeSetAttachments =
                RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), map, requestbodytName,
                        requestbodyrecordID, requestrecordTitle, requestcurrent);
        // On success, queued deletions are sent next. With none queued, it hides the dialog, goes
        // back and empties the attachment list.
        APIHelper.enqueueWithRetry(AddChangeSetAttachments, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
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
     * Fetches the attachments for the given module and record id, passing 0, "" and 0 as the
     * remaining arguments. It reads the token through parentActivity, so it must run while the
     * fragment is attached.
     */
    private void GetAttachmentList(String module, int recourseID) {
        APIHelper.enqueueWithRetry(RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"), module, recourseID, 0, "", 0), 1, new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                // Fetched attachments replace those fetched before; local picks (id 0) stay. The
                // count shows only the server's number, not local additions. An empty response
                // leaves the count unchanged.
                if (response.isSuccessful() && response.body().size() > 0) {
                    for (int i = attachments.size() - 1; i >= 0; i--) {
                        if (attachments.get(i).getGenericAttachmentId() > 0) attachments.remove(i);
                    }
                    attachments.addAll(response.body());
                    AttachmentAdapter();
                    attachment_count.setText(response.body().size() + "");

                }
            }

            @Override
            public void onFailure(Call<List<RiskAttachmentDAO>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends every queued id in one request. On success it hides the dialog, goes back and clears
     * the queue. On failure the ids stay queued, so the next back-arrow tap sends them again.
     */
    private void DeleteAttachmentList() {
        APIHelper.enqueueWithRetry(RestClient.getClient().DeleteMultipleAttachment(parentActivity.getIntent().getExtras().getString("accessToken"), delete_ids), 1, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // Cleared even when the fragment is no longer added, because the server has
                    // already accepted the deletions.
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
     * Chooses the development or production download endpoint from ConstantsUtil.IsDEV and passes
     * the file id as a query parameter. It uses a plain enqueue rather than APIHelper's retry
     * wrapper. The body is written to disk and opened when the write returns a file.
     */
    public void DownLoadDocument(int fileId, final String fname) {
        ((HomeActivity) getActivity()).showDialog();
        String url = ConstantsUtil.IsDEV ? "https://files-dev.example/FileService/Services/File.asmx/DownloadGenericAttachment"
                : "https://files.example/FileService/Services/File.asmx/DownloadGenericAttachment";
        Call<ResponseBody> call = RestClient.getClient().downloadFileWithDynamicUrlAsync(url + "?id=" + fileId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    File file = writeResponseBodyToDisk(response.body(), fname);
                    if (file != null)
                        OpenFile(file);

                } else {
                    ((HomeActivity) getActivity()).hideDialog();
                    CustomSnackBar.showToast(getView(), "Can not download file, try later.");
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
     * Copies the response into a fixed folder under the external storage root, creating the folder
     * if needed. A name whose canonical path leaves that folder, such as "../x", returns null. An
     * existing file of the same name is truncated and overwritten. Any I/O error returns null.
     */
    private File writeResponseBodyToDisk(ResponseBody body, final String file_name) {
        try {
            File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/EngagementPro");

            if (!downloadFolder.exists()) {
                downloadFolder.mkdir();
            }
            File file = null;
            try {
                file = new File(downloadFolder + File.separator + file_name);

                if (!file.getCanonicalPath().startsWith(downloadFolder.getCanonicalPath() + File.separator)) {
                    return null;
                }

                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                return null;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 10 KB chunks until read returns -1.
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
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException ex) {
            return null;
        }
    }

    private void OpenFile(File file) {
        if (file != null) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(file), getMimeType(file.getPath()));
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(target);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Scans the team's allowed actions and stops at the first one with id 40.
     */
    private void CanCreate() {
        if (team != null) {
            for (AllowedAction action : team.getAllowedActions()) {
                if (action.getActionID() == 40) {
                    canCreateRisk = true;
                    break;
                }
            }
        }
    }

    /**
     * Builds the overflow popup. Edit and delete are visible when the signed-in user created the
     * record, or whenever canCreateRisk is set. Delete asks for confirmation, flags the record as
     * coming from the detail screen, reports it to the host as "delete" and goes back. Edit opens
     * AddEditProjectChangeSetFragment with the same argument keys this screen received.
     */
    private void ShowMenu(View v) {
        PopupMenu popup = new PopupMenu(parentActivity, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_delete:
                        AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation",
                                "Are you sure you want to delete changeset", "YES",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mEdit.setFromDetail(true);
                                        mListner.mResultSecltion(mEdit, "delete");
                                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                                        onBackButtonPressed();
                                    }
                                }, parentActivity.getString(R.string.CANCEL), null);
                        break;
                    case R.id.action_edit:
                        mEdit.setFromDetail(true);
                        if (isAdded()) {
                            AddEditProjectChangeSetFragment empInfoFragobj = new AddEditProjectChangeSetFragment();
                            Bundle args = new Bundle();
                            args.putInt("teamId", team.getTeamId());
                            args.putParcelable("team", team);
                            args.putSerializable("proj_changeset", mEdit);
                            empInfoFragobj.setArguments(args);
                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, empInfoFragobj, "AddEditProjectChange")
                                    .addToBackStack(null).commit();
                        }
                        break;
                }
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.project_extra_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        MenuItem item_edit = menu.findItem(R.id.action_edit);
        MenuItem item_delete = menu.findItem(R.id.action_delete);

        // With no record loaded, both items start hidden, but canCreateRisk can still show them
        // below.
        if (mEdit != null && mEdit.getCreatedById() == garnoRixSharedPreferencesManager.getUser().getUserId()) {
            item_edit.setVisible(true);
            item_delete.setVisible(true);
        } else {
            item_edit.setVisible(false);
            item_delete.setVisible(false);
        }
        if (canCreateRisk) {
            item_edit.setVisible(true);
            item_delete.setVisible(true);
        }
        popup.show();
    }

    /**
     * Fetches the request by id and, on success, replaces mEdit and redraws through UpateView. A
     * failed fetch changes nothing, so the screen keeps the values from the arguments.
     */
    private void GetRiskDetail(int RiskId) {
        APIHelper.enqueueWithRetry(RestClient.getClient().GetProjectChangeRequestById(parentActivity.getIntent().getExtras().getString("accessToken"), RiskId), 1, new Callback<ProjectChangeSetDAO>() {
            @Override
            public void onResponse(Call<ProjectChangeSetDAO> call, Response<ProjectChangeSetDAO> response) {
                if (response.isSuccessful() && response.body() != null) {
                    mEdit = response.body();
                    if (mEdit != null) {
                        UpateView();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProjectChangeSetDAO> call, Throwable t) {

            }
        });
    }

    private void CalculatePriority() {

    }

   /**
    * Implemented by the hosting activity. It receives the record together with an action string;
    * this class sends only "delete".
    */
   public interface mResultCallback {
        void mResultSecltion(ProjectChangeSetDAO mEdit, String add);
    }
}
