/*
 * Builds the screen that creates an indicator under the CheckPoint passed in the arguments,
 * optionally linked to a tactic, with a description, target and actual values, a unit, an owner
 * and start and due dates. The toolbar's right tick image also serves as the form's ready flag:
 * watchers and pickers set its alpha to 1f when tactic and target are in order and to 0.8f on bad
 * input, and addNewIndicator submits only when it reads exactly 1f. Choosing a tactic swaps the
 * form for a RecyclerView list fetched for the checkpoint and filtered by a Current/All tab pair;
 * a row click or back press hides the list again. Submission passes through addNewIndicator for
 * local checks and AddNewIndicatorWebApi for the request, which on success sets the static flags
 * and pops two back-stack entries.
 */
package activites;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import pojo.CheckPoint;
import pojo.GetTacticsByCheckPoint;
import pojo.SelectListItem;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class AddIndicator extends Fragment {

    /**
     * Static, so they outlive this fragment instance. Both turn true after a successful create;
     * only isIndicatorAdded is reset to false, each time the view is created.
     */
    public static Boolean isIndicatorAdded=false,isIndicatorIncremented=false;

    public RecyclerView recyclerView;
    View view;
    Bundle argsReceived;
    CustomEditText actualValue;
    private String tacticLabel,tacticsLabel,indicatorLabel,checkPointLabel;
    Tactic tactic;
    CheckPoint checkPoint;
    TabLayout tabLayoutFilterObjective;
    ArrayList<Tactic> tactics;
    AllTacticsCheckPointAdapter adapter;
    ScrollView addNewIndicatorScrollView;
    CustomTextView HeaderTitle;
    LinearLayout startDateLayout,endDateLayout;
    CustomTextView taskStartDate,taskEndDate;
    CustomEditText targetValue;
    AutoCompleteTextView targetValueUnit;
    CustomEditText indicatorDescription;
    int layoutItemId = android.R.layout.simple_dropdown_item_1line;
    ArrayAdapter<String> taskUnitAdapter;
    Call<ArrayList<SelectListItem>> getSearchUnitSuggestions = null;
    public CustomTextView OwnerName;
    String headerTitle;
    /**
     * Create request, built only while attached. onDetach, onDestroyView and onDestroy each cancel
     * it when it exists, so a pending create is dropped as the screen goes away.
     */
    Call<ResponseBody> addNewIndicatorCall=null;
    /**
     * Seed dates for the two pickers; onDateSet moves each one to the last picked day, so
     * reopening a picker starts there.
     */
    Calendar startDatesCalendar,dueDatesCalendar;
    /**
     * Id of the chosen tactic, sent as is with the create request; -1 until a tactic comes from
     * the arguments or from a list row.
     */
    int  tacticId=-1;
    /**
     * isStartDateBeforeDueDate turns false the first time a start on or after the due date is
     * picked and nothing here sets it back, so every later correctly ordered pick goes through the
     * redraw branch in onDateSet.
     */
    private boolean isStartDateBeforeDueDate=true,isStartDateSelected=true;
    /**
     * isTargetValueEntered starts true, so a new view lights the tick before anything is typed;
     * the tactic flag starts false unless a Tactic argument sets it.
     */
    boolean isIndicatorTacticEntered=false,isTargetValueEntered=true,isFirstTime=true;
    /**
     * Backing list for the unit auto-complete; updateSuggestions clears and refills this same
     * object.
     */
    ArrayList<String> suggestions=new ArrayList<>();
    /**
     * Default Date values from CalendarUtil, used by the ordering check in onDateSet until the
     * user picks; a failed parse there leaves the previous value in place.
     */
    Date startDate=CalendarUtil.getInstance().getStartDateDefaultDate().getTime(),dueDate=CalendarUtil.getInstance().getDueDateDefaultDate().getTime();

    /**
     * Owner sent with the request, seeded from the Tactic or CheckPoint argument in onCreateView
     * and otherwise 0 and null. Both fields are public, so code outside this class can replace
     * them before submit.
     */
    public int ownerid = 0;
    public String ownerName=null;

    /**
     * API-format date strings sent as the start and due dates. They are preset to CalendarUtil
     * defaults, so they are non-null even before any pick, while the visible date texts start
     * empty.
     */
    String dueDateSet=null,startDateSet=null;
    CustomTextView indicatorTacticTitle;

    public AddIndicator() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the form in a fixed order: views and date defaults, the unit suggestion request,
        // argument parsing, the value watchers, the tactic tabs, and last the toolbar. AddToolBar
        // greys the tick and the closing check lights it again.
        view= inflater.inflate(R.layout.fragment_add_indicator, container, false);
        taskStartDate=view.findViewById(R.id.task_start_date);
        taskEndDate=view.findViewById(R.id.task_due_date);
        dueDateSet= CalendarUtil.getInstance().getDueDateDefaultString();
        dueDatesCalendar = CalendarUtil.getInstance().getDueDateDefaultDate();
        // Both date texts start empty and addNewIndicator rejects an empty one, so the user has to
        // pick each date even though startDateSet and dueDateSet already hold defaults.
        taskEndDate.setText("");
        startDateSet=CalendarUtil.getInstance().getStartDateDefaultString();
        // The start picker is seeded from getUntillDefaultDate, a different CalendarUtil default
        // from the one behind startDate.
        startDatesCalendar = CalendarUtil.getInstance().getUntillDefaultDate();
        taskStartDate.setText("");
        addNewIndicatorScrollView=view.findViewById(R.id.add_new_indicator_scroll_view);
        addNewIndicatorScrollView.setVisibility(View.VISIBLE);
        HeaderTitle=view.findViewById(R.id.header_title);
        startDateLayout=view.findViewById(R.id.linear_start_date);
        endDateLayout=view.findViewById(R.id.linear_due_date);
        targetValueUnit=view.findViewById(R.id.target_value_unit);


        // Adapter over the shared suggestions list; it exists before the request in
        // updateSuggestions returns.
        taskUnitAdapter = new ArrayAdapter<String>(getActivity(),layoutItemId,suggestions);
        targetValueUnit.setAdapter(taskUnitAdapter);

        // Asynchronous; names arrive later through the callback in updateSuggestions.
        updateSuggestions();

        // Both rows open the same picker. The boolean selects which text, string, Date and
        // calendar it updates; the API format parses and stores the pick and the display format
        // renders it.
        startDateLayout.setOnClickListener((v)->{
            showDatePicker(taskStartDate,false,FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());
        });
        endDateLayout.setOnClickListener((v)->{
            showDatePicker(taskEndDate,true,FormatsUtil.getInstance().getApiFormatDate(),FormatsUtil.getInstance().getTextViewFormatDate());
        });
        OwnerName=view.findViewById(R.id.owner_name);
        OwnerName.setOnClickListener(selectOwnerListener);

        indicatorDescription=view.findViewById(R.id.indicator_description);
        indicatorDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        isIndicatorAdded=false;
        // The arguments are dereferenced directly, so the fragment must be given a Bundle with the
        // four label strings and a CheckPoint, whose id and title the screen uses.
        argsReceived=getArguments();
        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        indicatorLabel = argsReceived.getString("indicatorLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        // Hides any progress dialog the host activity is showing.
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Owner precedence: the Tactic's user, else the CheckPoint's user. ownerid comes from the
        // Tactic and is replaced by the CheckPoint's only when the Tactic has no user; without a
        // Tactic argument both owner fields keep their defaults.
        if(argsReceived.getParcelable("Tactic")!=null)
        {
            tactic = argsReceived.getParcelable("Tactic");
            ownerid=tactic!=null?tactic.getOwnerId():0;
            if(tactic.getUser()!=null){
                ownerName = tactic.getUser().getUserFirstName() + " " + tactic.getUser().getUserLastName();
            }
            else if(argsReceived.getParcelable("CheckPoint")!=null){
                checkPoint = argsReceived.getParcelable("CheckPoint");
                ownerid=checkPoint!=null?checkPoint.getOwnerId():0;
                if(checkPoint.getUser()!=null)
                ownerName=checkPoint.getUser().getUserFirstName()+ " "+checkPoint.getUser().getUserLastName();
            }
        }

        // For a tactic of type 2 the unit is copied from the tactic and the field is locked
        // against edits.
        if(tactic!=null && tactic.getTacticType()==2){
            targetValueUnit.setText(tactic.getUnit());
            targetValueUnit.setEnabled(false);
        }

        // The CheckPoint is read again here so the header title is set even when no Tactic was
        // passed.
        if(argsReceived.getParcelable("CheckPoint")!=null)
        {
            checkPoint=argsReceived.getParcelable("CheckPoint");
            if(checkPoint!=null)
            headerTitle=checkPoint.getTitle();
        }

        OwnerName.setText(ownerName);

        // headerTitle is set only from the CheckPoint argument, so this line needs a CheckPoint
        // with a title.
        HeaderTitle.setText(headerTitle.toUpperCase());
        RelativeLayout indicatorTacticLayout = view.findViewById(R.id.indicator_tactic_relative_layout);
        indicatorTacticLayout.setOnClickListener(tacticListener);
        indicatorTacticTitle=view.findViewById(R.id.indicator_check_point_title);
        indicatorTacticTitle.setHint(tacticLabel);

        // A Tactic argument preselects the tactic with the same state a list row would set, so the
        // list need not be opened.
        if(tactic!=null)
        {
            indicatorTacticTitle.setText(tactic.getTacticTitle());
            tacticId=tactic.getTacticId();
            isIndicatorTacticEntered=true;
        }
        // The arrow is turned to point along the reading direction: rotated 90 degrees and placed
        // on the left for right-to-left layouts, rotated -90 and placed on the right otherwise.
        // Before API 17 there is no layout direction, so the left-to-right form is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable rotatedArrow = FormatsUtil.getInstance().rotate(90, R.drawable.ic_txt_field_arrow_down);
                indicatorTacticTitle.setCompoundDrawablesWithIntrinsicBounds(rotatedArrow, null, null, null);
            } else {
                Drawable rotatedArrow = FormatsUtil.getInstance().rotate(-90, R.drawable.ic_txt_field_arrow_down);
                indicatorTacticTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rotatedArrow, null);
            }
        } else {
            Drawable rotatedArrow = FormatsUtil.getInstance().rotate(-90, R.drawable.ic_txt_field_arrow_down);
            indicatorTacticTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rotatedArrow, null);
        }
        recyclerView = view.findViewById(R.id.recycler_view_tactic);
        if (isAdded()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }

        targetValue=view.findViewById(R.id.indicator_target_value_edit_text);
        // Decimal input without the signed flag, so the keyboard offers no minus sign.
        targetValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        targetValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text takes the else branch below, which greys the tick and clears the
                // target flag.
                if (s.length() != 0) {

                    // Only the integer part is range checked. Splitting on a literal dot turns
                    // "12345678901.5" into ["12345678901", "5"]; a lone "." gives an empty array
                    // and returns before any flag changes.
                    String[] values = s.toString().split("\\.");
                    if (values.length == 0)
                        return;
                    // Integer parts shorter than 10 characters skip the BigInteger comparison.
                    if (values[0].length() >= 10) {
                        BigInteger currValue = BigInteger.ZERO;
                        try {
                            // On a parse failure the exception is printed and currValue stays
                            // zero.
                            currValue = new BigInteger(values[0].trim());
                        } catch (Exception x) {
                            System.out.println(x.toString());
                        }
                        // compareTo returns 1 only when currValue is larger, so a value equal to
                        // INDICATOR_MAX_VALUE is accepted. Over the limit, the flag clears and the
                        // tick greys, but the text is left as typed.
                        if (currValue.compareTo(ConstantsUtil.getInstance().INDICATOR_MAX_VALUE) == 1) {
                            if(getView()!=null)
                            CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_be_more_than_2_billion));
                            isTargetValueEntered=false;
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            return;
                        }
                    }

                            // Text that trims to nothing is rejected with its own message and
                            // clears the flag.
                            if(targetValue.getText().toString().trim().length()>0)
                            isTargetValueEntered=true;
                            else{
                                if(getView()!=null)
                                CustomSnackBar.showToast(getView(),getString(R.string.target_value_cannot_contain_whitespaces_only));
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                isTargetValueEntered=false;
                                return;
                            }
                            // The tick lights only when a tactic is also chosen; otherwise its
                            // alpha stays as it was.
                            if (isIndicatorTacticEntered)
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);

                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTargetValueEntered=false;
                }

            }
        });

        actualValue=view.findViewById(R.id.indicator_actual_value_edit_text);
        actualValue.setFocusable(true);
        actualValue.setFocusableInTouchMode(true);
        actualValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        actualValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the target watcher, an empty actual value needs no branch: "" splits to
                // one empty string, skips the range check and reaches the readiness check.
                String[] values = s.toString().split("\\.");
                if (values.length == 0)
                    return;
                if (values[0].length() >= 10) {
                    BigInteger currValue = BigInteger.ZERO;
                    try {
                        currValue = new BigInteger(values[0].trim());
                    } catch (Exception x) {
                        System.out.println(x.toString());
                    }
                    // An over-limit actual value greys the tick but clears no flag, so the next
                    // valid edit can light it again.
                    if (currValue.compareTo(ConstantsUtil.getInstance().INDICATOR_MAX_VALUE) == 1) {
                        if(getView()!=null)
                        CustomSnackBar.showToast(getView(), getString(R.string.actual_value_cannot_be_more_than_2_billion));
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        return;
                    }
                }

                // After any actual-value edit within range, the tick lights when tactic and target
                // are both in order.
                if (isIndicatorTacticEntered && isTargetValueEntered) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                }

            }
        });

        // Current/All filter over the fetched tactics; hidden until fetchTacticsByCheckPointWebApi
        // shows it.
        tabLayoutFilterObjective = view.findViewById(R.id.tab_layout_filter_tactic);
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.current)));
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.all)));
        tabLayoutFilterObjective.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayoutFilterObjective.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayoutFilterObjective.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
        // Puts tab 0 (Current) into the selected state before the listener is attached, so no
        // filtering runs here.
        updateTabSelection(0);
        // Selecting or reselecting a tab rebuilds the adapter: tab 0 filters to current tactics
        // and tab 1 shows all. The tabs become visible only after a successful fetch, which sets
        // tactics.
        tabLayoutFilterObjective.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayoutFilterObjective.getSelectedTabPosition() == 0)
                    updateAdapterForCurrentTactics();
                else if (tabLayoutFilterObjective.getSelectedTabPosition() == 1)
                    initializeAdapter();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabLayoutFilterObjective.getSelectedTabPosition() == 0)
                    updateAdapterForCurrentTactics();
                else if (tabLayoutFilterObjective.getSelectedTabPosition() == 1)
                    initializeAdapter();
            }
        });
        tabLayoutFilterObjective.setVisibility(View.GONE);

        // AddToolBar greys the tick; the check below lights it again when the target flag is still
        // true, which it is for a new fragment because the flag starts true.
        AddToolBar();
        if(isTargetValueEntered){
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        }
        return view;
    }

    /**
     * Keeps tactics whose due date is set and whose start-to-due span contains the present moment,
     * both ends exclusive. At noon, a tactic running from yesterday to tomorrow is kept, and one
     * due at 11:00 today is dropped.
     */
    private void updateAdapterForCurrentTactics() {
        ArrayList<Tactic> sortedCurrentTacticsList = new ArrayList<>();
        for (Tactic tac : tactics) {
            if (tac.getTacticDueDate() != null && new Date().before(tac.getTacticDueDate()) && new Date().after(tac.getTacticStartDate()))
                sortedCurrentTacticsList.add(tac);
        }

        // An empty result still installs an empty adapter after the message, so the list shows
        // nothing rather than its previous contents.
        if(sortedCurrentTacticsList.size()==0){

                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + getString(R.string.section), getString(R.string.ok), null, null, null);


        }
        adapter = new AllTacticsCheckPointAdapter(sortedCurrentTacticsList, getActivity());

        recyclerView.setAdapter(adapter);
    }
    /**
     * Unmarks the strip child at the selected position, marks the one at currentTab and moves the
     * indicator there. It relies on the TabLayout's first child being the strip with one child per
     * tab, and it changes only the visuals; the tab listener is not called.
     */
    void updateTabSelection(int currentTab) {
        LinearLayout tabStrip = (LinearLayout) tabLayoutFilterObjective.getChildAt(0);
        tabStrip.getChildAt(tabLayoutFilterObjective.getSelectedTabPosition()).setSelected(false);
        tabStrip.getChildAt(currentTab).setSelected(true);
        tabLayoutFilterObjective.setScrollPosition(currentTab, 0f, true);
    }

    /**
     * Offline, focus leaves both value fields and the network dialog shows; the list is fetched
     * only when online and attached.
     */
    private void showTactics() {
        if(!NetworkReceiver.getInstance().isOnline()){
            targetValue.clearFocus();
            actualValue.clearFocus();
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
        else {
            if (isAdded()) {
                fetchTacticsByCheckPointWebApi();
            }
        }
    }

    /**
     * Fetches the checkpoint's tactics with the access token from the activity's intent extras,
     * through APIHelper.enqueueWithRetry with a count of 3. A progress dialog is shown here, and
     * each response and failure path hides it when still attached.
     */
    private void fetchTacticsByCheckPointWebApi() {
        ((HomeActivity)getActivity()).showDialog();
        APIHelper.enqueueWithRetry(RestClient.getClient().GetTacticsByCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"),checkPoint.getId().intValue()), 3,new Callback<GetTacticsByCheckPoint>() {
            @Override
            public void onResponse(Call<GetTacticsByCheckPoint> call, Response<GetTacticsByCheckPoint> response) {
                if (response.isSuccessful()) {
                    // An empty list leaves the form in place and only shows a message; the list
                    // and tabs stay hidden.
                    if(response.body().getTactics().size()==0){
                        if(isAdded())
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + checkPointLabel, getString(R.string.ok), null, null, null);
                    }else {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint List", null);
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        // With the tick image cleared just above, the list and tabs replace the
                        // form's submit action; a row click or back press puts the image back.
                        recyclerView.setVisibility(View.VISIBLE);
                        tabLayoutFilterObjective.setVisibility(View.VISIBLE);
                        // Stored on the fragment so both tab filters can work from it; each
                        // adapter receives either this list or a filtered copy.
                        tactics = (ArrayList<Tactic>) response.body().getTactics();
                        if (isAdded()) {
                            initializeAdapter();
                            System.out.println("Tab Position" + tabLayoutFilterObjective.getSelectedTabPosition());
                            // Tab 0 is selected before any data arrives, so its current-tactics
                            // filter is applied here whenever that tab is selected.
                            if (tabLayoutFilterObjective.getSelectedTabPosition() == 0) {
                                updateAdapterForCurrentTactics();
                                isFirstTime=false;
                            }

                        }
                    }
                    // Reached for both the empty and non-empty result, so the dialog hides either
                    // way.
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTacticsByCheckPoint> call, Throwable t) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }

    /**
     * Shows every fetched tactic and switches the toolbar to list mode, with a back icon and a
     * "Select <tactic label>" title.
     */
    private void initializeAdapter() {
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), tacticLabel));
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new ThinDividerItemDecoration(getActivity(), false));
        adapter = new AllTacticsCheckPointAdapter(tactics, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts the host toolbar into form mode: the tick is visible, greyed to 0.8f and wired to
     * listener; the close icon is wired to onBackButtonPressed; the other function buttons are
     * hidden. Does nothing unless attached.
     */
    public void AddToolBar() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(indicatorLabel);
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
     * Passes the shown tactic title and flags naming this screen to UserSelectionFragment, then
     * replaces this fragment with it on the back stack, so back returns here.
     */
    View.OnClickListener selectOwnerListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded())
            {
                Bundle bundle=new Bundle();
                bundle.putBoolean("isOwnerUpdate",true);
                bundle.putString("fragmentType","AddIndicator");
                if(indicatorTacticTitle.getText().toString()!=null){
                    bundle.putString("measuretitle",indicatorTacticTitle.getText().toString());
                }
                Fragment addIndicator = UserSelectionFragment.newInstance();
                addIndicator.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, addIndicator).
                                addToBackStack(null)
                        .commit();
            }
        }
    };

    View.OnClickListener tacticListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            targetValue.clearFocus();
            actualValue.clearFocus();
            showTactics();
        }
    };

    /**
     * Back works on two levels. While the tactic list is visible it closes only the list and
     * restores form mode; otherwise it pops this fragment and resets the toolbar for the screen
     * below. Offline it does neither and shows the network dialog.
     */
    public void onBackButtonPressed() {
        if(!NetworkReceiver.getInstance().isOnline()){

                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }


        } else {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
                    ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(tacticLabel);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                }
                recyclerView.setVisibility(View.GONE);
                tabLayoutFilterObjective.setVisibility(View.GONE);
                // Resets the tabs to Current, so the next opening of the list starts on the
                // filtered view.
                updateTabSelection(0);
            } else if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Pops only when the back stack has an entry; the reset that follows leaves the
                // tick at alpha 1f with no image for the next screen.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded())
                addNewIndicator();
        }
    };
    /**
     * Submits only when the tick's alpha is exactly 1f, the value the readiness paths set when
     * lit; otherwise the fill-all-data dialog shows. Then, in order, the description, start text
     * and due text must be non-empty, the due date must not precede the start, and the network
     * must be up.
     */
    private void addNewIndicator() {
        if(((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha()==1f) {
            String desription=indicatorDescription.getText().toString();
            if(desription==null ||desription.length()==0){
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Description",getActivity().getString(R.string.description_date), "Ok", null, null, null);
                return;
            }
            String startDate=taskStartDate.getText().toString();
            if(startDate==null || startDate.length()==0){
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date","Start date is required", "Ok", null, null, null);
                return;
            }
            String dueDate=taskEndDate.getText().toString();
            if(dueDate==null || dueDate.length()==0){
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date","Due date is required", "Ok", null, null, null);
                return;
            }
            // Compares the stored API strings through CalendarUtil.getDueDate, with true for the
            // start and false for the due. A due date equal to the start passes here because
            // before is false for equal dates.
            if(dueDateSet!=null && startDateSet!=null) {
                Date finalDueDate= CalendarUtil.getDueDate(dueDateSet,false);
                Date finalStartDate=CalendarUtil.getDueDate(startDateSet,true);
                if(finalDueDate.before(finalStartDate)) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), "Due Date", "Due date should be after start date", "Ok", null, null, null);
                    return;
                }
            }
            if (NetworkReceiver.getInstance().isOnline()) {

                // The dialog shown here is hidden by AddNewIndicatorWebApi on a parse error or
                // when the request ends.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                AddNewIndicatorWebApi(checkPoint);
            } else {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        }else{
            if(isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }

    /**
     * Parses the values, builds the create request and sends it. A blank target becomes
     * BigDecimal.ZERO while a blank actual becomes null, so only the actual can be sent absent. A
     * lone "." in either field passes the watchers, reaches new BigDecimal and lands in its catch,
     * which shows a message, hides the dialog and sends nothing.
     */
    public void AddNewIndicatorWebApi(CheckPoint checkPoint) {

        BigDecimal target,actual;

        if(targetValue.getText().length()!=0) {
            try {
                target = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException e ) {
                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        }else{
            target= BigDecimal.ZERO;
        }

        if(actualValue.getText().length()!=0) {
        try {
            actual = new BigDecimal(actualValue.getText().toString());
        } catch (NumberFormatException e ) {
            if (isAdded()) {
                CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.actual_value_cannot_contain_characters_other_than_0_9));
                ((HomeActivity) getActivity()).hideDialog();
            }
            return;
        }
        }else{
            actual=null;
        }


        // Arguments are positional: description, target, actual, checkpoint id, tactic id, a fixed
        // false, owner id, unit text, two nulls, then the start and due API strings.
        if (isAdded()) {
            addNewIndicatorCall = RestClient.getClient().createIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"),
                    indicatorDescription.getText().toString(),
                    target,
                    actual,
                    checkPoint.getId(),
                    tacticId,
                    false,
                    ownerid,
                    targetValueUnit.getText().toString(),
                    null,
                    null,
                    startDateSet,
                    dueDateSet
                    );
        }

        // Sent through APIHelper.enqueueWithRetry with a count of 3, like the other requests here.
        APIHelper.enqueueWithRetry(addNewIndicatorCall, 3,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Set before the isAdded check, so the flags record the create even if the
                    // screen has gone.
                    isIndicatorAdded=true;
                    isIndicatorIncremented=true;
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Indicator", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // Two pops: the first removes this form and the second the entry beneath
                        // it.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // A non-success response only hides the dialog; the form keeps its contents
                    // for another try.
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded()) {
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
    public void onDetach() {
        super.onDetach();
        if(addNewIndicatorCall!=null)
            addNewIndicatorCall.cancel();
    }

    /**
     * Hides the progress dialog and cancels any pending create when the view is torn down;
     * onDetach and onDestroy cancel it as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if(addNewIndicatorCall!=null)
            addNewIndicatorCall.cancel();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(addNewIndicatorCall!=null)
            addNewIndicatorCall.cancel();
    }

    /**
     * Adapter for the tactic list. Its holder reads and writes the fragment's fields directly
     * (recyclerView, the tabs, tacticId, the readiness flags), so it works only as part of this
     * fragment.
     */
    public class AllTacticsCheckPointAdapter extends RecyclerView.Adapter<AllTacticsCheckPointAdapter.TacticViewHolder> {

        public Context context=null;

        public class TacticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CardView cardView;
            CustomTextView tacticDescription, tacticTitle,tacticDateDay,tacticDateMonthYear;

            TacticViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);

                tacticTitle = itemView.findViewById(R.id.tactic_title);
                tacticDescription = itemView.findViewById(R.id.tactic_description);
                tacticDateDay = itemView.findViewById(R.id.tactic_date_day);
                tacticDateMonthYear = itemView.findViewById(R.id.tactic_date_month_year);

                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {

                // Inside this holder, tactics resolves to the adapter's own list rather than the
                // fragment's, so the position indexes the list actually on screen, filtered or
                // not.
                Tactic tactic = tactics.get(getLayoutPosition());
                indicatorTacticTitle.setText(tactic.getTacticTitle());
                // A row pick sets the same state a Tactic argument would, lights the tick if the
                // target flag holds and returns the toolbar to form mode.
                tacticId=tactic.getTacticId();
                isIndicatorTacticEntered=true;
                if(isTargetValueEntered)
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                actualValue.clearFocus();
                targetValue.clearFocus();

                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(indicatorLabel);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));

                // Hiding the list is what onBackButtonPressed checks to tell list mode from form
                // mode.
                recyclerView.setVisibility(View.GONE);
                tabLayoutFilterObjective.setVisibility(View.GONE);
                updateTabSelection(0);

            }
        }

        String headerTitle;
        public ArrayList<Tactic> tactics = new ArrayList<>();

        public AllTacticsCheckPointAdapter(ArrayList<Tactic> tactics, Context context) {
            this.tactics = tactics;
            this.context = context;

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public TacticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

             View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_tactic_single_row, parent, false);

            return new TacticViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TacticViewHolder holder, int position) {

                Tactic tactic = getItem(position);
                if (tactic.getTacticTitle() != null)
                    holder.tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticTitle()));
                else
                    holder.tacticTitle.setText("");

                // The description view is collapsed when the text is missing or empty.
                if (tactic.getTacticDescription()!= null && !(tactic.getTacticDescription().isEmpty())) {
                    holder.tacticDescription.setVisibility(View.VISIBLE);
                    holder.tacticDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));
                }else
                    holder.tacticDescription.setVisibility(View.GONE);

                // The date views are filled only for status 1.
                if (tactic.getTacticStatus() == 1) {
                    holder.tacticDateDay.setVisibility(View.VISIBLE);
                    if(tactic.getTacticDueDate() != null) {
                        // The formatted due date is split at index 2: the first two characters go
                        // to the day view and the rest to the month-year view.
                        holder.tacticDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).substring(0, 2));
                        holder.tacticDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).length()));
                    }else{
                        holder.tacticDateDay.setText("");
                        holder.tacticDateMonthYear.setText("");
                    }
                }
        }

        private Tactic getItem(int position) {
            return tactics.get(position);
        }

        @Override
        public int getItemCount() {
            return tactics.size();
        }
    }

    /**
     * Requests unit names for the unit auto-complete with one filter entry, key "Name" and an
     * empty value. On success the shared suggestions list is cleared and refilled in response
     * order; a failure is ignored and the old names stay.
     */
    public void updateSuggestions(){
        HashMap<String,String> map = new HashMap<>();
        map.put("Name","");
        getSearchUnitSuggestions = RestClient.getClient().searchUnits(getActivity().getIntent().getExtras().getString("accessToken") , map);
        APIHelper.enqueueWithRetry(getSearchUnitSuggestions, 3,new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                if (response.isSuccessful()) {
                    suggestions.clear();
                    if (response.body().size() > 0) {
                        for (SelectListItem item : response.body()) {
                            suggestions.add(item.getName());
                        }
                        if(isAdded()) {
                            taskUnitAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId,suggestions);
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
     * Opens a DatePickerDialog seeded from the due or start calendar. Its listener stores the
     * picked API-format string, parses it into a Date with toBeSentFormat, writes the display text
     * into editText and then checks the order. The picker opens only when its seed calendar is
     * non-null and the fragment is attached.
     */
    public void showDatePicker(TextView editText, boolean isDueDate, SimpleDateFormat toBeSentFormat, SimpleDateFormat textViewFormat) {

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String StringDate) {
                // The string is stored before parsing, so a string that fails to parse is still
                // sent with the request, while the Date and calendar keep their old values.
                if(isDueDate) {
                    dueDateSet= StringDate;
                }
                else{
                    startDateSet=StringDate;
                }
                try {
                    if(isDueDate) {
                        dueDate = toBeSentFormat.parse(StringDate);
                        // Moving the calendar makes the next opening of this picker start on the
                        // picked day.
                        dueDatesCalendar.setTime(dueDate);
                    }
                    else {
                        startDate = toBeSentFormat.parse(StringDate);
                        startDatesCalendar.setTime(startDate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isDueDate) {
                    if (isAdded()) {
                        // The label is coloured by fixed offsets, characters 0 to 3 black and 5 to
                        // the end grey, so changing R.string.due changes which characters each
                        // span covers. The start label below uses 0 to 5 and 6 onward with
                        // R.string.started.
                        SpannableString ss = new SpannableString(String.format("%s%s", getActivity().getString(R.string.due), textViewFormat.format(dueDate)));
                        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 5, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(ss);
                    }
                }
                else {
                    if (isAdded()) {
                        SpannableString ss = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(ss);
                    }
                }
                // A start that is not before the due date, equal days included, turns the start
                // text red, shakes it and greys the tick. Once a later pick fixes the order, the
                // start text is redrawn in normal colours and the tick is enabled if the tactic
                // and target are entered.
                if (startDate != null && dueDate != null) {
                    if (startDate.before(dueDate)) {
                        // Runs only after a bad order has been seen, so a correctly ordered first
                        // pick does not rewrite the start text.
                        if (!isStartDateBeforeDueDate) {
                            isStartDateSelected = true;
                            if (isIndicatorTacticEntered && isTargetValueEntered)
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            if (isAdded()) {
                                SpannableString ss = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                                ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                taskStartDate.setText(ss);
                            }
                        }
                    } else {
                        isStartDateSelected = false;
                        if (isAdded()) {
                            // Greys the tick only when it is lit; the red, shaken start text shows
                            // the reason.
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            }
                            SpannableString ws = new SpannableString(String.format("%s%s", getActivity().getString(R.string.started), textViewFormat.format(startDate)));
                            ws.setSpan(new ForegroundColorSpan(Color.RED), 0, ws.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            taskStartDate.setText(ws);
                            isStartDateBeforeDueDate = false;
                            YoYo.with(Techniques.Shake).duration(500).playOn(taskStartDate);
                        }
                    }
                }
            }
        };

        // Both branches build the same picker and differ only in the seed calendar.
        if (isDueDate) {
            if (dueDatesCalendar != null) {
                DatePickerDialog datePicker = DatePickerDialog.newInstance(dateSetListener,
                        dueDatesCalendar.get(Calendar.YEAR),
                        dueDatesCalendar.get(Calendar.MONTH),
                        dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.setThemeDark(true);
                datePicker.dismissOnPause(true);
                datePicker.vibrate(false);
                datePicker.showYearPickerFirst(false);
                datePicker.setTitle(null);
                datePicker.setThemeDark(false);
                datePicker.setAccentColor(Color.parseColor("#3E9186"));

                if (isAdded()) {
                    // Shown through the activity's framework FragmentManager, not the support one
                    // used for navigation.
                    datePicker.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        }

        else {
            if (startDatesCalendar != null) {
                DatePickerDialog datePicker = DatePickerDialog.newInstance(dateSetListener,
                        startDatesCalendar.get(Calendar.YEAR),
                        startDatesCalendar.get(Calendar.MONTH),
                        startDatesCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.setThemeDark(true);
                datePicker.dismissOnPause(true);
                datePicker.vibrate(false);
                datePicker.showYearPickerFirst(false);
                datePicker.setTitle(null);
                datePicker.setThemeDark(false);
                datePicker.setAccentColor(Color.parseColor("#3E9186"));

                if (isAdded()) {
                    datePicker.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        }

    }



}
