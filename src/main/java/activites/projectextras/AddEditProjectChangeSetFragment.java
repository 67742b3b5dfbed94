/*
 * Lets the user create or edit a project change request inside HomeActivity: title, description,
 * requester, priority, status, cost, categories and file attachments. onCreateView reads the
 * arguments, and when a team and an existing record arrive it switches to edit mode: it decodes
 * the stored categories, fetches the saved attachments and prefills the fields through UpateView.
 * The toolbar's done icon runs addNewRisk, which validates the form and hands off to
 * AddNewTeamTacticWebApi to create or update the record. On success the calls chain in a fixed
 * order: upload newly picked files, then delete removed ones, then pop the back stack. The
 * attachments and delete_ids lists collect the user's edits between the picker, the adapter
 * callback and that save chain, while catpostList holds the chosen categories coming back from the
 * category selection screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RealPathUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Implements the attachment adapter's callback so that removals in the list reach mResultSecltion,
 * which keeps attachments and delete_ids in step.
 */
public class AddEditProjectChangeSetFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {

    /**
     * The title field; addNewRisk refuses to save while its text is empty.
     */
    CustomEditTextWatcher tacticTitle;
    /**
     * Shows the requested date; startDateSet, not this text, is what gets sent.
     */
    CustomTextViewWatcher tacticStartDate;
    CustomEditTextWatcher tacticDescription;
    public CustomTextViewWatcher OwnerName;
    Spinner priority_spinner;
    Spinner risk_status_spinner;

    Team team = null;
    Bundle argsReceived = null;
    /**
     * Seeds the date picker's initial day; onCreateView sets it to the default start date, and
     * both the picker listener and UpateView move it.
     */
    Calendar startDatesCalendar;
    int teamId = 0;

    /**
     * Server ids of already saved attachments that the user removed; they go out together in one
     * DeleteMultipleAttachment call after the save, and are cleared only when that call succeeds.
     */
    List<Integer> delete_ids=new ArrayList<>();
    /**
     * Holds both attachments loaded from the server (getGenericAttachmentId above zero) and newly
     * picked files (id 0 with a content Uri); the upload skips the first kind.
     */
    List<RiskAttachmentDAO> attachments=new ArrayList<>();

    LinearLayout cat_selection;
    EditTag cat_name;
    boolean isExpanded_cat_attended = false;
    String[] auto_suggestions_cat = null;
    /**
     * The fixed list of six categories with ids 1 to 6; it feeds both the dropdown suggestions and
     * the selection screen.
     */
    List<PostCategoryDAO> cat_list = null;
    /**
     * Categories currently chosen; sent as a JSON array, and addNewRisk blocks saving while it is
     * empty.
     */
    List<PostCategoryDAO> catpostList=new ArrayList<>();
    /**
     * Non-null means edit mode; it picks the toolbar title, the request id and whether the save
     * calls UpdateChangeset or createChangeSet.
     */
    ProjectChangeSetDAO mEdit;
     /**
      * Three statuses; AddNewTeamTacticWebApi reads the status name from here at spinner position
      * minus one.
      */
     List<Definition> risk_status_list = null;
     KeyResultDefinitionAdapter keyStatusAdapter = null;
     /**
      * Kept in fields so onDetach, onDestroyView and onDestroy can cancel the upload and the save
      * if the fragment goes away mid-request.
      */
     Call<ResponseBody> AddChangeSetAttachments = null;
     Call<ProjectChangeSetDAO> addNewRisk = null;
      Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime();
      Date dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
      /**
       * The requested-date string sent to the server; it starts at CalendarUtil's default, and the
       * picker or the edited record's created-on time can replace it.
       */
      String startDateSet = null;
      /**
       * Start as the signed-in user and are replaced by the record's creator in edit mode; sent as
       * requestedBy and requestedByName.
       */
      public int ownerid = 0;
      public String ownerName = null;
      /**
       * Despite its name this field holds the change cost text, parsed as a double when saving.
       */
      CustomEditTextWatcher risk_response_desc;
    List<Definition> priority_list;
        int layoutItemId = android.R.layout.simple_dropdown_item_1line;
      KeyResultDefinitionAdapter keyProrityAdapter, keyImpactAdapter, keyResponseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * AttachmentSelction starts the picker with REQUEST_CODE_DOC (2), and onActivityResult acts on
     * that code alone.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1,REQUEST_CODE_DOC=2;
    /**
     * Cached across view recreation so that returning from the back stack shows the same widgets
     * with whatever the user already entered.
     */
    View view = null;
    CustomButton aattachment_btn;
    RecyclerView attachment_list;
    ProjectRiskAttachmentAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment comes back from a screen it replaced, the cached view is returned as
        // is; only the toolbar is rebuilt, because the other screen reconfigured it.
        if (view != null) {
            this.AddToolBar();
            return view;
        }
        view = inflater.inflate(R.layout.fragment_add_edit_project_changeset, container, false);
        if(isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        // getArguments is read without a null check, so the fragment must be created with an
        // arguments Bundle.
        argsReceived = getArguments();
        if (isAdded()) {
            ((HomeActivity)getActivity()).hideDialog();
        }
        // With teamId 0 this block is skipped, so mEdit stays null and the screen opens in add
        // mode even when a record was passed.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            team=argsReceived.getParcelable("team");
            mEdit=(ProjectChangeSetDAO)argsReceived.getSerializable("proj_changeset");
            if(mEdit!=null){
                // Runs asynchronously through parentActivity, so the attachment list can fill in
                // after the form is already on screen.
                this.GetAttachmentList("Changeset",mEdit.getProjectChangeRequestId());
            }
        }
        if(mEdit!=null) {
            // The stored category is a JSON array of PostCategoryDAO; if parsing fails the
            // exception is swallowed and catpostList stays empty, so the user must pick categories
            // again before saving.
            if (mEdit.getCategory() != null && mEdit.getCategory().length()>0) {
                try {
                    Type listType = new TypeToken<List<PostCategoryDAO>>() {}.getType();
                    List<PostCategoryDAO> data=new Gson().fromJson(mEdit.getCategory() , listType);
                    if(data!=null && data.size()>0){
                        catpostList.addAll(data);

                    }
                }catch (Exception ex){}
            }
        }

        // The default owner is the signed-in user, shown as first name, a space, then last name.
        if(garnoRixSharedPreferencesManager!=null&&garnoRixSharedPreferencesManager.getUser()!=null){
            this.ownerid=garnoRixSharedPreferencesManager.getUser().getUserId();
            ownerName = garnoRixSharedPreferencesManager.getUser().getFirstName()+" "+garnoRixSharedPreferencesManager.getUser().getLastName();
        }
        // In edit mode the record's creator overrides the signed-in user as the requester.
        if(mEdit!=null){
            ownerid=mEdit.getCreatedById();
            ownerName=mEdit.getCreatedByName();
        }
        cat_selection = (LinearLayout) view.findViewById(R.id.cat_selection);
        // Tapping the category row opens the multi-select screen through LoadDialog.
        cat_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadDialog();
            }
        });
        priority_spinner=(Spinner)view.findViewById(R.id.priority);
        // Each spinner setup needs its spinner field assigned first, which is why find and setup
        // alternate here.
        setupPriorityUnit();
        risk_status_spinner=(Spinner)view.findViewById(R.id.risk_status);
        setupRiskStatusUnit();
        OwnerName = (CustomTextViewWatcher) view.findViewById(R.id.owner_name);
        tacticTitle = (CustomEditTextWatcher) view.findViewById(R.id.title);
        risk_response_desc = (CustomEditTextWatcher) view.findViewById(R.id.risk_response_desc);
        tacticStartDate = (CustomTextViewWatcher) view.findViewById(R.id.tactic_creation_date);
        tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description_shared);
        // A static flag, so this reset affects every instance of the fragment.
        isTacticAdded=false;
        OwnerName.setText(ownerName);
        cat_name=(EditTag)view.findViewById(R.id.cat_name);
        // Typing into the tag view is switched off; categories change only through the selection
        // screen.
        cat_name.setEditable(false);

        startDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
        startDatesCalendar = Calendar.getInstance();
        startDatesCalendar.setTime(CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
        tacticStartDate.setText(CalendarUtil.getInstance().getTacticStartDateDefaultValueWithoutTextColor(startDatesCalendar));
        attachment_list=(RecyclerView)view.findViewById(R.id.attachment_list);
        // parentActivity comes from onAttach(Activity), which runs before onCreateView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        attachment_list.setLayoutManager(layoutManager);
        aattachment_btn=(CustomButton)view.findViewById(R.id.action_button);
        // The attach button starts hidden; when it is shown and tapped on Android 6.0 or later, it
        // checks permissions before the picker opens.
        aattachment_btn.setVisibility(View.GONE);
        aattachment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (useRuntimePermissions()) {
                    verifyStoragePermissions(true);
                }else {
                    AttachmentSelction();
                }

            }
        });


        // Tags are built from capitalised names here, then EditCategoryListPopulate below replaces
        // them with the stored names as written, so in edit mode the raw names are what ends up on
        // screen.
        if(mEdit!=null&&catpostList!=null&&catpostList.size()>0)
            AddCategoryAsSuggestions(this.isExpanded_cat_attended);
        // UpateView runs after both spinners are set up, so the stored priority and status
        // override the default selections.
        this.UpateView();
        this.setupChangeCategoryUnit();
        AddToolBar();
        if(mEdit!=null&&catpostList!=null&&catpostList.size()>0)
            EditCategoryListPopulate();
        return view;
    }

    /**
     * Rebuilds the tag view from catpostList using each name exactly as stored, with no
     * capitalisation.
     */
    private void EditCategoryListPopulate() {
        List<String> categoryNames=new ArrayList<>();
        for(PostCategoryDAO item : catpostList){
            categoryNames.add(item.getName());
        }
        cat_name.removeAllTag(false);
        cat_name.setTagList(categoryNames);
    }

    /**
     * Position 1 is selected by default. Saving sends the position as the status id and reads the
     * name at position minus one, so position 1 maps to Open, 2 to Approved and 3 to Rejected.
     */
    private void setupRiskStatusUnit() {
        risk_status_list = new ArrayList<>();

        risk_status_list.add(new Definition("Open"));
        risk_status_list.add(new Definition("Approved"));
        risk_status_list.add(new Definition("Rejected"));

        if (isAdded()) {
            if (keyStatusAdapter != null) {
                keyStatusAdapter = null;
            }
            keyStatusAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view,
                    R.layout.key_result_defination_selected_view_shared, risk_status_list);
            keyStatusAdapter.setIsUnit(false);
            risk_status_spinner.setAdapter(new CustomSpinner(keyStatusAdapter,
                    R.layout.spinner_default_row_unit, getActivity()));
            risk_status_spinner.setSelection(1);
        }
    }
     /**
      * Five priority levels; the selected position itself is sent as the priority and is restored
      * by setSelection in edit mode, so the order of this list fixes the stored numbers (for
      * example High at position 2 is sent as 2).
      */
     private void setupPriorityUnit() {
         priority_list = new ArrayList<>();

         priority_list.add(new Definition("None"));
         priority_list.add(new Definition("Critical"));
         priority_list.add(new Definition("High"));
         priority_list.add(new Definition("Medium"));
         priority_list.add(new Definition("Low"));

        if (isAdded()) {
            if (keyProrityAdapter != null) {
                keyProrityAdapter = null;
            }
            keyProrityAdapter = new KeyResultDefinitionAdapter(getActivity(), R.layout.resource_unit_drop_down_view,
                    R.layout.key_result_defination_selected_view_shared, priority_list);
            keyProrityAdapter.setIsUnit(false);
            priority_spinner.setAdapter(new CustomSpinner(keyProrityAdapter,
                    R.layout.spinner_default_row_unit, getActivity()));
            priority_spinner.setSelection(1);
            this.CalculatePriority();
        }
    }
    /**
     * Collapses double spaces once, splits on single spaces, then upper-cases the first letter and
     * lower-cases the rest of each word, adding a space after every word: "scope" becomes "Scope "
     * with a trailing space. An empty word makes substring throw, and the catch returns only the
     * words done so far; "  high  risk" collapses to " high risk", the first word is empty, and
     * the result is "". A null input returns "".
     */
    public String CapFirstChar(String input){
        StringBuilder output = new StringBuilder();
        try{
            for (String s : input.replace("  ", " ").split(" ")){
                String plusS = s.substring(0,1).toUpperCase() +
                        s.substring(1).toLowerCase();
                output.append(plusS + " ");
            }
        }catch(Exception ex){
            ex.getStackTrace();
        }

        return output.toString();
    }


    /**
     * Builds the six categories and fills the tag view's dropdown with their capitalised names,
     * each carrying the trailing space CapFirstChar adds.
     */
    private void setupChangeCategoryUnit() {
        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1,"Scope"));
        cat_list.add(new PostCategoryDAO(2,"Schedule"));
        cat_list.add(new PostCategoryDAO(3,"Cost"));
        cat_list.add(new PostCategoryDAO(4,"Quality"));
        cat_list.add(new PostCategoryDAO(5,"Procurement"));
        cat_list.add(new PostCategoryDAO(6,"Resource"));
        if (isAdded()) {
            auto_suggestions_cat=new String[cat_list.size()];
            int count=0;
            for (PostCategoryDAO item : cat_list) {
                auto_suggestions_cat[count]=CapFirstChar(item.getName());
                count++;
            }
            if (auto_suggestions_cat!=null&&auto_suggestions_cat.length>0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, auto_suggestions_cat);
                cat_name.GetTextView().setAdapter(adapter);

            }

        }

    }

    /**
     * The listener parses the chosen date string with toBeSentFormat into startDate, moves
     * startDatesCalendar, and shows the date in textViewFormat. If parsing fails, startDateSet
     * already holds the new string while startDate keeps its previous value.
     */
    public void showDatePicker(final TextView editText, boolean isOutside, final SimpleDateFormat toBeSentFormat, final SimpleDateFormat textViewFormat) {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(String selectedDateString) {
                startDateSet = selectedDateString;
                try {
                    startDate = toBeSentFormat.parse(selectedDateString);
                    startDatesCalendar.setTime(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isAdded()) {
                    SpannableString spanString = new SpannableString(String.format("%s%s", "", textViewFormat.format(startDate)));
                    spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(textViewFormat.format(startDate));
                }
            }
        };
        // The dialog opens on the calendar's current year, month and day, and is skipped entirely
        // while startDatesCalendar is null.
        if (startDatesCalendar != null) {
            DatePickerDialog dialog = DatePickerDialog.newInstance(listener, startDatesCalendar.get(Calendar.YEAR),
                    startDatesCalendar.get(Calendar.MONTH), startDatesCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.setThemeDark(true);
            dialog.dismissOnPause(true);
            dialog.vibrate(false);
            dialog.showYearPickerFirst(false);
            dialog.setTitle(null);
            dialog.setThemeDark(false);
            dialog.setAccentColor(Color.parseColor("#3E9186"));
            if (isAdded()) {
                // DatePickerDialog is shown through the platform android.app FragmentManager, not
                // the support manager the rest of this fragment uses.
                FragmentManager fm = getActivity().getFragmentManager();
                dialog.show(fm, "Datepickerdialog");

            }
        }
    }

    /**
     * Reconfigures the shared HomeActivity toolbar each time this screen is shown: the done icon
     * saves through listener, and the close icon runs onBackButtonPressed.
     */
    public void AddToolBar() {
        // Set tool bar
        if (isAdded()) {
            if(mEdit!=null) {
                ((HomeActivity) getActivity()).getToolbar().setTitle("Update Change Request");
            }else{
                ((HomeActivity) getActivity()).getToolbar().setTitle("Add Change Request");
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
    }
    /**
     * While offline, it shows the network dialog and stays on the screen. While online, it pops
     * the back stack and clears the done icon so the next screen does not inherit it.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
               KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // popBackStack runs only when the back stack has entries, so at the root this does
            // nothing.
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }
    /**
     * Opens UserSelectionFragment flagged as an owner update for this screen type, pushing it onto
     * the back stack so back returns here with the cached view.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddEditProjectChange");
                Fragment userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null).commit();
            }
        }
    };

    /**
     * Created in onCreateView only while attached; AddNewTeamTacticWebApi reads the current user
     * through it.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager = null;

    /**
     * Bound to the toolbar's done icon by AddToolBar.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View view) {
            if (isAdded()) {
                addNewRisk();
            }
        }
    };

    /**
     * Checks title, then description, then category, and stops at the first one missing with a
     * dialog. The cost is checked later in AddNewTeamTacticWebApi, after the progress dialog is
     * up, which is why that path hides the dialog again.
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
        if(catpostList.size()==0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide category", "Ok", null, null, null);
            return;
        }
        // The progress dialog shown here is hidden by whichever step of the save chain ends it,
        // whether by success, error or failure.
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

    /**
     * Builds the create-or-update payload from the form and sends it; a request id of 0 means
     * create, otherwise the edited record's id is reused.
     */
    public void AddNewTeamTacticWebApi() {
        PostProjectChangeSetCreateDAO Create = new PostProjectChangeSetCreateDAO();

        // One timestamp is used for both the created-on and the last-updated fields, so both carry
        // the same instant.
        String currentDateTime = CalendarUtil.getInstance().getCurrentDateTimeString();
        if(mEdit!=null){
            Create.setProjectChangeRequestId(mEdit.getProjectChangeRequestId());
        }else {
            Create.setProjectChangeRequestId(0);
        }
        Create.setTeamId(teamId);
        
        Create.setTitle(tacticTitle.getText().toString());
        Create.setDescription(tacticDescription.getText().toString());
        // The requester can be the record's original creator, while the created-by fields are
        // always set to the signed-in user.
        Create.setRequestedBy(ownerid);
        Create.setRequestedByName(ownerName);
        Create.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
        Create.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName()+ " "+garnoRixSharedPreferencesManager.getUser().getLastName());
        Create.setCreatedOnTime(currentDateTime);
        Create.setRequestedDate(startDateSet);
        Create.setLastUpdatedOn(currentDateTime);
        Create.setPriority(priority_spinner.getSelectedItemPosition());
        Create.setProjectChangeStatusId(risk_status_spinner.getSelectedItemPosition());
        // With the default status position 1, the status id is 1 and the name is
        // risk_status_list.get(0), which is Open.
        Create.setProjectChangeStatus(risk_status_list.get(risk_status_spinner.getSelectedItemPosition()-1).getDefinition());

        if(catpostList.size()>0){
            Type listType = new TypeToken<List<PostCategoryDAO>>() {}.getType();
            Create.setCategory(new Gson().toJson(catpostList, listType));

        }
        // Currency fields are set only when the default currency has a non-empty code, and that
        // code is trimmed.
        if(ConstantsUtil.defaultCurrency!=null && ConstantsUtil.defaultCurrency.getCurrencyCode()!=null && ConstantsUtil.defaultCurrency.getCurrencyCode().length()>0){
            Create.setCurrencyId(ConstantsUtil.defaultCurrency.getCurrencyId());
            Create.setCurrencyTitle(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }
        // Empty text gives 0, "12.5" gives 12.5, and "abc" throws NumberFormatException, which
        // hides the dialog, shows a message and returns without any network call.
        double cost;
        try {
            cost=(risk_response_desc.getText().toString().length() > 0) ? Double.parseDouble(risk_response_desc.getText().toString()):0;
        } catch (NumberFormatException e) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide a valid cost", "Ok", null, null, null);
            }
            return;
        }
        Create.setChangeCost(cost);

        // The access token is read from the host activity's launch intent extras under
        // "accessToken".
        if(this.mEdit!=null) {

            addNewRisk = RestClient.getClient().UpdateChangeset(getActivity().getIntent().getExtras().getString("accessToken"), Create);
        }else {
            addNewRisk = RestClient.getClient().createChangeSet(getActivity().getIntent().getExtras().getString("accessToken"), Create);
        }
        APIHelper.enqueueWithRetry(addNewRisk,0,new Callback<ProjectChangeSetDAO>() {
            @Override
            public void onResponse(Call<ProjectChangeSetDAO> call, Response<ProjectChangeSetDAO> response) {

                // The response body supplies the record id and title for the attachment upload,
                // which a new record needs because its local id was 0.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        // Raises HomeActivity's static update flag when the edited record was
                        // opened from a detail screen.
                        if((mEdit!=null)&&mEdit.isFromDetail()){
                            HomeActivity.is_RIC_UPADATED=true;
                        }
                        // The size check counts attachments already on the server as well;
                        // AddChangeSetAttachments skips those and uploads only new files.
                        if(attachments.size()>0){

                            AddChangeSetAttachments(response.body().getProjectChangeRequestId(),response.body().getTitle());
                        }else {
                            // When no files are to be uploaded but removals are queued, the
                            // deletions run and that call closes the screen.
                            if(delete_ids.size()>0){

                                DeleteAttachmentList();
                            }else {
                                ((HomeActivity) getActivity()).hideDialog();

                                getActivity().getSupportFragmentManager().popBackStack();
                            }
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

    /**
     * Set in onAttach(Activity) and cleared in onDetach; GetAttachmentList, DeleteAttachmentList
     * and the layout manager all depend on it.
     */
    Activity parentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * This is the Activity overload of onAttach; it stores the host activity for the calls that
     * need it before getActivity is convenient.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * Cancels the save and the upload; the fetch and delete calls are not kept in fields, so these
     * cancels do not reach them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
        if (AddChangeSetAttachments != null) {
            AddChangeSetAttachments.cancel();
        }

        if (addNewRisk != null) {
            addNewRisk.cancel();
        }
    }

    /**
     * The view is destroyed when another screen replaces this one, so a save still in flight is
     * cancelled and its dialog hidden at that point.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (AddChangeSetAttachments != null) {
            AddChangeSetAttachments.cancel();
        }

        if (addNewRisk != null) {
            addNewRisk.cancel();
        }
    }

    /**
     * Cancels again here in case the view teardown was skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (AddChangeSetAttachments != null) {
            AddChangeSetAttachments.cancel();
        }

        if (addNewRisk != null) {
            addNewRisk.cancel();
        }
    }


    /**
     * Static, so its value is shared by every instance of the fragment.
     */
    public static Boolean isTacticAdded = false;

    /**
     * Prefills the form in edit mode; in add mode it only sets the toolbar title.
     */
    public void UpateView() {

        if (this.mEdit != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Update Change Request");
        } else {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Add Change Request");
        }

        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        if (this.mEdit != null) {
            // Restores the stored priority by position, the same position that saving sends.
            priority_spinner.setSelection(mEdit.getPriority());
            tacticTitle.setText(mEdit.getTitle());
            tacticDescription.setText(mEdit.getDescription());
            OwnerName.setText(ownerName);
            // Passing through BigDecimal's toPlainString keeps the cost out of exponent form, so a
            // value of 1E+3 shows as 1000.
            if(mEdit.getChangeCost()!=null){
                BigDecimal bd = new BigDecimal(mEdit.getChangeCost().toPlainString());
                risk_response_desc.setText(bd.toPlainString());
            }

            // The record's created-on time becomes the requested date, so saving an edit resends
            // it unless the picker changes it. A parse error here is caught and the default date
            // text stays.
            startDateSet = mEdit.getCreatedOnTime();
            startDate = CalendarUtil.getDueDate(this.mEdit.getCreatedOnTime(), false);
            try {
                startDatesCalendar.setTime(startDate);
                if (isAdded()) {
                    SpannableString spanString = new SpannableString(String.format("%s%s", "", FormatsUtil.getInstance().getTextViewFormatDate().format(startDate)));
                    spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Restores the status by position, matching the id that saving sends.
            risk_status_spinner.setSelection(this.mEdit.getProjectChangeStatusId());


        }
    }

    /**
     * Runs after every change to attachments; it only hides the RecyclerView, so the list changes
     * are kept in memory without being displayed.
     */
    public void AttachmentAdapter() {
        attachment_list.setVisibility(View.GONE);
    }


    /**
     * On "delete", it removes the item at its getRecordOnIndex position, which must be the item's
     * current index in attachments. Only items with a server id are queued for deletion; newly
     * picked files are simply dropped.
     */
    @Override
    public void mResultSecltion(RiskAttachmentDAO selEvent, String action) {
        if (action.equals("delete")) {
            attachments.remove(selEvent.getRecordOnIndex());
            if(selEvent.getGenericAttachmentId()>0){
                delete_ids.add(selEvent.getGenericAttachmentId());
            }
            AttachmentAdapter();

        }
    }


    /**
     * The request asks for read and write storage in this order, so in onRequestPermissionsResult
     * index 0 is read and index 1 is write.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Static flag, set to true whenever a permission request is issued.
     */
    public static boolean isPermissionShowed=false;
    /**
     * Opens the picker directly only when both write storage and audio recording are already
     * granted; otherwise it asks for the two storage permissions.
     */
    public void verifyStoragePermissions(boolean isAttachment) {
        // Check if we have write and audio permission

        int writePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audio = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        if (writePermission == PackageManager.PERMISSION_GRANTED && audio== PackageManager.PERMISSION_GRANTED) {
            AttachmentSelction();

        } else {
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * When both storage results are granted, the picker opens. Otherwise it shows a storage
     * rationale, then an audio rationale, and if neither applies it falls back to a snackbar
     * linking to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    AttachmentSelction();

                } catch (Exception e) {
                    e.printStackTrace();
                }



            } else {
                // The result can arrive after the fragment has detached, so it returns early
                // instead of using a null activity.
                if (getActivity() == null) {
                    return;
                }

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access), getString(R.string.ok), null, null, null);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission), getString(R.string.ok), null, null, null);
                } else {
                    if (getView() == null) {
                        return;
                    }
                    // shouldShowRequestPermissionRationale returns false both before the first
                    // request and after the user chose not to be asked again, which leads to this
                    // settings snackbar.
                    Snackbar snackbar = Snackbar.make(
                            getView(),
                            getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);

                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() == null) {
                                return;
                            }
                            // A "package:" URI with this app's package name opens this app's own
                            // details page in system settings.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    getActivity().getPackageName(), null);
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
     * True on API 23 (Android 6.0) and later, where permissions are granted at runtime.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void AttachmentSelction() {
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx

                        "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx

                        "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx

                        "text/plain", // .txt

                        "application/pdf", // .pdf
                        "application/zip","application/rar", // .zip & .rar

                        "application/vnd.ms-project","application/msproj","application/msproject","application/x-msproject",
                        "application/x-ms-project","application/x-dos_ms_project","application/mpp","application/octet-stream","zz-application/zz-winassoc-mpp","application/vnd.rar",

                        "image/*","video/*"};
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent,getString(R.string.upload_document)), REQUEST_CODE_DOC);
    }

    /**
     * Anything other than RESULT_OK, including a cancelled picker, is ignored.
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
     * Turns a picked content Uri into a pending attachment. Each rejection shows a toast and adds
     * nothing: a path that cannot be resolved, a file over 10240 KB, a size that cannot be parsed,
     * or an unknown MIME type.
     */
    private void onSelectFromGalleryResult(Intent data) {

        String realPath = null;
        try {
            Uri returnUri = data != null ? data.getData() : null;
            if (returnUri != null)
                realPath = RealPathUtil.getPath(getContext(), returnUri);

            if (realPath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }
            try{
                // Size is whole kilobytes by integer division: 10,485,760 bytes is exactly 10240
                // and passes, while 15,728,640 bytes is 15360 and is rejected.
                long sizeInKb = new File(realPath).length() / 1024;
                int sizeParsed = Integer.parseInt(String.valueOf(sizeInKb));
                if(sizeParsed > 10240){
                    //max 10 mb size
                    Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                    return;
                }
            }catch (Exception ignored){
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(realPath);
            String mimeType = getMimeType(file.getPath());

            if(mimeType == null){
                Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                return;
            }

            String fileName = "";
            try{
                // The name is the part before the first dot: "report.final.pdf" gives "report", a
                // name with no dot is kept whole, and ".env" leaves fileName empty.
                String[] segs = file.getName().split("\\.");
                if(segs[0] != null && segs[0].length() > 0){
                    fileName = segs[0];
                }
            }catch (Exception ignored){}
            // An id of 0 marks the item as new, so the upload sends it; the Uri, not the resolved
            // path, is stored and resolved again at upload time.
            RiskAttachmentDAO attachment = new RiskAttachmentDAO();
            attachment.setRecordId(0);
            attachment.setRecordTitle("");
            attachment.setComponentName("Changeset");
            attachment.setFileName(fileName);
            attachment.setGenericAttachmentId(0);
            attachment.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
            attachment.setFileType(getMimeType(file.getPath()));
            attachment.setFileSize(CommonUtil.formatFileSize(file.length()));
            attachment.setPath(returnUri);
            attachments.add(attachment);
            AttachmentAdapter();
        } catch (Exception ex) {
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }

    }

    /**
     * Takes the text after the last dot in the whole path and looks it up in MimeTypeMap; a path
     * with no dot, or an unknown extension, gives null. Both Excel types are folded into
     * "application/msexcel" and .docx into "application/msword", so "a.xlsx" returns
     * "application/msexcel".
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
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
     * Reads a whole file into an array sized from file.length(), looping because read can return
     * fewer bytes than asked; reaching end of stream early throws IOException.
     */
    private byte[] BytesFromURI(File file) throws IOException{
        InputStream inStream = new FileInputStream(file);
        // Get the size of the file
        long length = file.length();
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];
        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read returns -1 at end of stream, which ends the loop before the array is full.
        while (offset < bytes.length && (numRead = inStream.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }
        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        // Close the input stream and return bytes
        inStream.close();
        return bytes;
    }

      /**
       * Sends all new files for the saved record in one multipart request, along with four text
       * parts: the component name "Changeset", the record id, the record title and the current
       * time.
       */
      private void AddChangeSetAttachments(int id, String title) {
        String strDate1 = CalendarUtil.getInstance().getCurrentDateTimeString();
        // add another part within the multipart request
        RequestBody componentName =
                RequestBody.create(
                        MediaType.parse("text/plain"), "Changeset");
        // add another part within the multipart request
        RequestBody genericRecordId =
                RequestBody.create(
                        MediaType.parse("text/plain"), id+"");
        // add another part within the multipart request
        RequestBody genericRecordTitle =
                RequestBody.create(
                        MediaType.parse("text/plain"), title);

        RequestBody createdOn =
                RequestBody.create(
                        MediaType.parse("text/plain"), strDate1);

        Map<String, RequestBody> fileList = new HashMap<>();
        boolean isRecordFailed = false;
        // Every item, saved or new, gets the server-side record id and title before the skip
        // checks below.
        for(RiskAttachmentDAO attachmentDAO: attachments) {

            attachmentDAO.setRecordId(id);
            attachmentDAO.setRecordTitle(title);
            if(attachmentDAO.getGenericAttachmentId() > 0){continue;}// attachment already saved
            if(attachmentDAO.getPath() == null){ continue; }// no local file to upload
            String realPath = RealPathUtil.getPath(getContext(), attachmentDAO.getPath());
            if(realPath != null){
                File file = new File(realPath);
                RequestBody file1 =
                        RequestBody.create(
                                MediaType.parse(getMimeType(realPath)),
                                file);
                // The map key carries a filename directive after the part name. Two files with the
                // same name produce the same key, so the later one replaces the earlier and only
                // one of them is sent.
                fileList.put("file\"; filename=\"" + file.getName() + "\"" , file1);

            }else{
                // One path that cannot be resolved stops the loop and returns before any request
                // goes out, so no file in this batch is uploaded and the delete step is not
                // reached.
                isRecordFailed = true;
                break;
            }
        }

        if(isRecordFailed){
            return;
        }
        AddChangeSetAttachments = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), fileList, componentName,genericRecordId,genericRecordTitle,createdOn);
          APIHelper.enqueueWithRetry(AddChangeSetAttachments,1,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // After the upload, queued deletions run next if there are any; otherwise the
                // screen closes and the local attachments are cleared.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        if(delete_ids.size()>0){
                            DeleteAttachmentList();
                        }else {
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
     * Fetches the attachments already saved for this record and appends them; a failure is
     * ignored, so editing continues with no attachments listed.
     */
    private void GetAttachmentList(String componentName,int recordId) {

        APIHelper.enqueueWithRetry(RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"),componentName,recordId,0,"",0),1,new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                if (response.isSuccessful()) {
                    if(response.body().size()>0) {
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
     * Deletes every queued id in one call. On success it closes the screen and clears the queue;
     * on error or failure it only hides the dialog, so the ids stay queued for the next save.
     */
    private void DeleteAttachmentList() {

        APIHelper.enqueueWithRetry(RestClient.getClient().DeleteMultipleAttachment(parentActivity.getIntent().getExtras().getString("accessToken"),delete_ids),1,new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                        delete_ids.clear();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    /**
     * Builds a multi-select list of the six categories, marking those already in catpostList as
     * selected by id, then opens GeneralSelectionFragment in its place on the back stack.
     */
    private void LoadDialog() {
        GeneralDAO mGeneral = new GeneralDAO();
        mGeneral.setPageTitle("Select by Category");
        mGeneral.setSelectable(true);
        mGeneral.setMutipleSelection(true);
        List<GeneralListDAO> list = null;
        if (cat_list != null && cat_list.size() > 0) {
            list = new ArrayList<>();
            for (PostCategoryDAO item : cat_list) {
                GeneralListDAO obj = new GeneralListDAO();
                obj.setId(item.getId());
                obj.setTitle(item.getName());
                obj.setSubtitle("");
                if(catpostList!=null&&catpostList.size()>0) {
                    for (PostCategoryDAO selObj : catpostList) {
                        // Matching is by id, not name, so a stored category whose name differs but
                        // whose id matches still shows as selected.
                        if (selObj.getId() == item.getId()) {
                            obj.setSelected(true);
                        }
                    }
                }
                list.add(obj);
            }
        }
        mGeneral.setList(list);
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());

            GeneralSelectionFragment fragment=new GeneralSelectionFragment();
            Bundle args = new Bundle();
            args.putSerializable("proj_general",mGeneral);
            args.putString("whattodo","select_risk_add_issue");
            fragment.setArguments(args);
           getActivity().getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.enter,R.anim.exit,
                            R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment, "GeneralSelectionFragment").addToBackStack(null).commit();
        }
    }
    /**
     * When categories exist, a run of spaces replaces the hint so the tag row keeps its width
     * without text. Tags are then rebuilt from capitalised non-null names, or cleared when there
     * are none.
     */
    private void AddCategoryAsSuggestions(boolean isAttended){
        if (catpostList.size() > 0) {
            cat_name.GetTextView().setHint( "                              ");
        } else {
            cat_name.GetTextView().setHint("Add Category                          ");
        }
        List<String> categoryNames=null;
        if (catpostList.size() > 0) {
            categoryNames=new ArrayList<>();

            for (PostCategoryDAO obj : catpostList) {
                if(obj.getName()!=null) {
                    categoryNames.add(CapFirstChar(obj.getName()));
                }
            }
        }
        if(categoryNames!=null&&categoryNames.size()>0){
            cat_name.removeAllTag(false);
            cat_name.setTagList(categoryNames);
        }else {
            cat_name.removeAllTag(false);
        }

        if(cat_name.GetTextView()!=null){
            cat_name.setFocusableInTouchMode(true);
            cat_name.GetTextView().setFocusable(true);
            cat_name.setFocusable(true);
        }

    }
    /**
     * Replaces the chosen categories with the selected items, trimming titles. An empty or null
     * list still clears catpostList but leaves the old tags on screen, so saving asks for a
     * category even though tags are visible.
     */
    public void LoadCategorSelection(List<GeneralListDAO> list){
        if(catpostList!=null&&catpostList.size()>0){
            catpostList.clear();

        }
        if(list!=null&&list.size()>0){
            for(GeneralListDAO obj :list){
                PostCategoryDAO category=new PostCategoryDAO(obj.getId(),obj.getTitle().trim());
                catpostList.add(category);
            }
            this.AddCategoryAsSuggestions(isExpanded_cat_attended);
        }
    }
    private void CalculatePriority() {
    }



}
