/*
 * Lets the user add measures to the key point passed in the arguments, either by ticking several
 * key results in a server-loaded list or by picking one and filling in a single-measure form. The
 * list comes from fetchKeyResultsByKeyPointWebApi and can be narrowed two ways: by an objective
 * spinner that getAllTeamObjectivesWebApi fills, and by two tabs, the first showing only
 * uncommitted key results. Both modes share the activity toolbar's right-hand Done image. Its
 * click listener is swapped between the bulk request set in initializeAdapter and the form request
 * in addNewMeasure, and its alpha, 1 or 0.8, is the readiness flag that addNewMeasure checks.
 * Commit values for incremental key results come back through the dialog callbacks, and the
 * roll-up type comes back through onItemSelect.
 */
package activites;

import adapters.FilterByObjectiveAdapter;
import adapters.RollUpMeasureSelectionAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import pojo.GOOB;
import pojo.GOOBForAddMeasureViewModel;
import pojo.GetKeyResultsByKeyPoint;
import pojo.KeyPoint;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Implements the two callback interfaces so the roll-up picker and the commit-value dialog can
 * report back; each is handed this instance in its constructor or factory call.
 */
public class AddMeasureFragment extends Fragment implements RollUpMeasureSelectionAdapter.OnItemSelectList, EnterActualValueDialogFragment.DialogOnOptionsSelect {

    Spinner filterByObjectiveSpinner;
    KeyPoint keyPoint;
    AllKeyResultsKeyPointAdapter adapter;
    CustomEditText actualValue, targetValue;
    public CustomTextView OwnerName;
    TextView measureRollupValueTextView;
    Bundle argsReceived;
    CustomTextView measureKeyResultTitle;
    String headerTitle;
    LinearLayout headerViewAddMeasure, headerViewSelectKeyResult, noKeyResultFoundView;
    /**
     * Roll-up type sent with a new measure. -1 means unset and becomes 0 on first view creation; 0
     * keeps the actual value editable; any other value set by onItemSelect clears that field and
     * locks it.
     */
    int rollUpTypeReference = -1;
    TabLayout tabLayoutFilterKeyResult;
    /**
     * True while the first tab is active; after each successful fetch it decides whether the full
     * list is narrowed to uncommitted key results.
     */
    boolean isCurrentTabSelected = true;
    ScrollView addNewMeasureScrollView;
    public RecyclerView recyclerView;
    /**
     * Full result of the last successful key-result fetch. The adapter's own list of the same name
     * is either this list or a filtered list holding the same item objects.
     */
    ArrayList<GetKeyResultsByKeyPoint> getKeyResultsByKeyPoints;
    CustomTextView HeaderTitle;
    /**
     * Static, so they outlive this instance. isMeasureAdded is reset to false on each fresh view,
     * and both are set to true only after createMeasureV3 succeeds.
     */
    public static Boolean isMeasureAdded = false, isMeasureIncremented = false;
    /**
     * Kept across onDestroyView, so when the fragment returns from the back stack onCreateView
     * reuses this view, skips all setup and runs only AddToolBar.
     */
    View view;
    CustomTextView noKeyResultsLabelTextView;
    /**
     * Only the single-measure request is stored here, which lets onDetach, onDestroyView and
     * onDestroy cancel it.
     */
    Call<ResponseBody> addNewMeasureCall = null;
    /**
     * Id of the key result last tapped to open the form. It stays -1 until a row is tapped and is
     * sent as is by AddNewMeasureWebApi.
     */
    int keyResultId = -1;
    KeyResult keyResult;
    /**
     * Filled from the current adapter when Done is pressed in list mode; index i of
     * keyResultValues is the value for index i of keyResultsIds.
     */
    ArrayList<Integer> keyResultsIds;
    ArrayList<BigDecimal> keyResultValues;
    private Call<ArrayList<GOOB>> getAllTeamGOOBsCall;
    /**
     * Objective id of the current spinner choice, where 0 is the leading catch-all entry; tapping
     * a row resets it to 0.
     */
    int GoobId = 0;
    private int keyPointId;
    /**
     * isMeasureKeyResultEntered turns true on any checkbox toggle, and isTargetValueEntered
     * follows the target field's watcher. The Done image is raised to full alpha by a watcher only
     * when both are true.
     */
    private boolean isMeasureKeyResultEntered = false;
    private boolean isTargetValueEntered = false;

    /**
     * Singular and plural display names read from the arguments in onCreateView and used in hints,
     * toolbar titles and the objective filter; each is null if its key is absent.
     */
    private String measureLabel;
    private String measuresLabel;
    private String keyPointLabel;
    private String keyPointsLabel;
    private String keyResultLabel;
    private String keyResultsLabel;
    private String objectiveLabel;
    private String objectivesLabel;

    /**
     * Owner sent with a new measure. It is seeded in onCreateView from the KeyResult argument if
     * present, otherwise from the KeyPoint; being public, code outside this class can also change
     * it.
     */
    public int ownerid = 0;
    public String ownerName = null;

    public AddMeasureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole setup runs only when no view was kept. A returning fragment gets its old view,
        // with its typed values, and only the toolbar is set again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_add_new_measure, container, false);
            // Arguments must be present, since the label reads below call getString on them
            // without a null check.
            argsReceived = getArguments();
            measureRollupValueTextView = (TextView) view.findViewById(R.id.measure_roll_up_label);
            if (isAdded())
                measureRollupValueTextView.setText(String.format("%s", getString(R.string.roll_up_user_input)));
            measureRollupValueTextView.setOnClickListener(measureRollUpListener);

            measureLabel = argsReceived.getString("measureLabel");
            measuresLabel = argsReceived.getString("measuresLabel");

            keyPointLabel = argsReceived.getString("keyPointLabel");
            keyPointsLabel = argsReceived.getString("keyPointsLabel");

            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");

            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");

            noKeyResultFoundView = view.findViewById(R.id.no_key_result_view);
            noKeyResultFoundView.setOnClickListener(null);
            noKeyResultsLabelTextView = view.findViewById(R.id.no_key_result_label_text_view);
            // The string resource is joined directly to the plural label, with no separator added
            // here.
            noKeyResultsLabelTextView.setText(String.format("%s%s", getString(R.string.No_), keyResultsLabel));

            HeaderTitle = (CustomTextView) view.findViewById(R.id.header_title);
            headerViewAddMeasure = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline);
            headerViewAddMeasure.setVisibility(View.GONE);
            addNewMeasureScrollView = (ScrollView) view.findViewById(R.id.add_new_measure_scroll_view);
            addNewMeasureScrollView.setVisibility(View.GONE);
            headerViewSelectKeyResult = view.findViewById(R.id.header_view_select_key_result);
            headerViewSelectKeyResult.setVisibility(View.GONE);


            //Setting Spinner Filter
            filterByObjectiveSpinner = (Spinner) view.findViewById(R.id.filter_by_objective);

            // Drop-down width is 96% of the screen width, rounded: on a 1080-pixel-wide screen
            // that is 1036.8, which rounds to 1037.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isAdded())
                filterByObjectiveSpinner.setDropDownWidth(Math.round(getActivity().getResources().getDisplayMetrics().widthPixels * 0.96f));
            isMeasureAdded = false;
            // Hides any progress dialog still showing; the two loads started below show it again.
            if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();
            // A KeyResult argument takes precedence for the owner, and the KeyPoint is used only
            // when there is none. ownerName stays null when the chosen object has no user.
            if (argsReceived.getParcelable("KeyResult") != null) {
                keyResult = argsReceived.getParcelable("KeyResult");
                ownerid = keyResult.getOwnerId();
                if (keyResult.getUser() != null) {
                    ownerName = keyResult.getUser().getUserFirstName()
                            + " "
                            + keyResult.getUser().getUserLastName();
                }
            } else if (argsReceived.getParcelable("KeyPoint") != null) {
                keyPoint = argsReceived.getParcelable("KeyPoint");
                ownerid = keyPoint.getOwnerId();
                if (keyPoint.getUser() != null) {
                    ownerName = keyPoint.getUser().getUserFirstName() + " "
                            + keyPoint.getUser().getUserLastName();
                }
            }

            // The KeyPoint is read again whatever happened above, because it alone supplies the
            // header title and the id that every request below uses.
            if (argsReceived.getParcelable("KeyPoint") != null) {
                keyPoint = argsReceived.getParcelable("KeyPoint");
                if (keyPoint != null) {
                    headerTitle = keyPoint.getTitle();
                }
            }

            OwnerName = (CustomTextView) view.findViewById(R.id.owner_name);
            OwnerName.setText(ownerName);
            OwnerName.setOnClickListener(selectOwnerListener);


            // Requires a KeyPoint argument with a non-null title, since headerTitle is set nowhere
            // else.
            HeaderTitle.setText(headerTitle.toUpperCase());

            RelativeLayout measureKeyResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.measure_key_result_relative_layout);
            measureKeyResultRelativeLayout.setOnClickListener(keyResultListener);
            measureKeyResultTitle = (CustomTextView) view.findViewById(R.id.measure_key_result_title);
            measureKeyResultTitle.setHint(keyResultLabel);


            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_key_result);

            // Starts the first key-result load with GoobId 0, before the objective list that feeds
            // the spinner has arrived. Both loads run at once, and each shows and hides the
            // progress dialog.
            showKeyResults();
            if (isAdded())
                getAllTeamObjectivesWebApi();
            // Puts the arrow on the trailing side. In right-to-left layouts it is turned 90
            // degrees and drawn on the left; otherwise it is turned -90 degrees and drawn on the
            // right. Before API 17 layout direction cannot be read, so left-to-right is assumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    Drawable rotatedArrow = FormatsUtil.getInstance().rotate(90, R.drawable.ic_txt_field_arrow_down);
                    measureKeyResultTitle.setCompoundDrawablesWithIntrinsicBounds(rotatedArrow, null, null, null);
                } else {
                    Drawable rotatedArrow = FormatsUtil.getInstance().rotate(-90, R.drawable.ic_txt_field_arrow_down);
                    measureKeyResultTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rotatedArrow, null);
                }
            } else {
                Drawable rotatedArrow = FormatsUtil.getInstance().rotate(-90, R.drawable.ic_txt_field_arrow_down);
                measureKeyResultTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rotatedArrow, null);
            }
            if (isAdded()) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
            }

            targetValue = (CustomEditText) view.findViewById(R.id.measure_target_value_edit_text);
            targetValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The target watcher drives isTargetValueEntered and the Done image's alpha, which
            // addNewMeasure uses as its go-ahead.
            targetValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field dims Done and drops the target flag.
                    if (!(s.length() == 0)) {
                        // Only the integer part is range-checked. For "12345678901.5" the split
                        // gives "12345678901" and "5"; the first has 11 digits, so it is parsed
                        // and compared with MEASURE_MAX_VALUE. Text made only of dots, such as
                        // ".", splits into an empty array and returns with the flags unchanged.
                        String BigIntegerString[] = s.toString().split("\\.");

                        if (BigIntegerString.length == 0)
                            return;

                        // Integer parts shorter than 10 digits skip the comparison entirely. A
                        // part that fails to parse stays BigInteger.ZERO and so passes.
                        if (BigIntegerString[0].length() >= 10) {
                            BigInteger inputBigInteger = BigInteger.ZERO;
                            try {
                                inputBigInteger = new BigInteger(BigIntegerString[0].trim());
                            } catch (Exception e) {
                                System.out.println(e.toString());
                            }

                            // compareTo returns 1 only when the input is greater, so a value equal
                            // to the maximum is accepted.
                            if (inputBigInteger.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                                if (getView() != null) {
                                    CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_be_more_than_2_billion));
                                }
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                                isTargetValueEntered = false;
                                return;
                            }
                        }


                        // Text that is blank after trimming, such as a lone space, is rejected
                        // here.
                        if (!(targetValue.getText().toString().trim().length() > 0)) {
                            if (getView() != null) {
                                CustomSnackBar.showToast(getView(), getString(R.string.target_value_cannot_contain_whitespaces_only));
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            isTargetValueEntered = false;
                            return;
                        }

                        // Done only becomes fully opaque once a key result has also been toggled;
                        // otherwise the alpha is left as it was.
                        isTargetValueEntered = true;
                        if (isMeasureKeyResultEntered) {
                            if (isAdded())
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }

                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTargetValueEntered = false;
                    }
                }
            });
            actualValue = (CustomEditText) view.findViewById(R.id.measure_actual_value_edit_text);
            actualValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // The actual value is optional. Empty text splits into one empty part, passes the
            // check, and is later sent as null. Over-range input dims Done but, unlike the target
            // watcher, clears no flag, so the next valid edit restores full alpha if both flags
            // are set.
            actualValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String BigIntegerString[] = s.toString().split("\\.");

                    if (BigIntegerString.length == 0)
                        return;
                    if (BigIntegerString[0].length() >= 10) {
                        BigInteger inputBigInteger = BigInteger.ZERO;
                        try {
                            inputBigInteger = new BigInteger(BigIntegerString[0].trim());
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }

                        if (inputBigInteger.compareTo(ConstantsUtil.getInstance().MEASURE_MAX_VALUE) == 1) {
                            if (getView() != null) {
                                CustomSnackBar.showToast(getView(), getString(R.string.actual_value_cannot_be_more_than_2_billion));
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                            return;
                        }
                    }
                    if (isMeasureKeyResultEntered && isTargetValueEntered) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                }
            });
            // -1 marks an unset roll-up type; it becomes 0, the user-input type.
            if (rollUpTypeReference == -1) {
                rollUpTypeReference = 0;
            }

            // Roll-up 0 leaves the actual field editable; any other type disables it and shows a
            // lock icon, matching what onItemSelect does later. Below API 17 the field's enabled
            // state is not changed here.
            if (rollUpTypeReference == 0) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    actualValue.setEnabled(true);
                    actualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                if (isAdded())
                    measureRollupValueTextView.setText(String.format("%s", getString(R.string.roll_up_user_input)));
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    actualValue.setEnabled(false);
                    actualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.ic_txt_lock), null);
                }

                if (isAdded())
                    measureRollupValueTextView.setText(String.format("%s", getString(R.string.roll_up_inherited_list)));
            }
            //Assign layout variable
            tabLayoutFilterKeyResult = view.findViewById(R.id.tab_layout_filter_key_result);

            // Tab 0 lists only uncommitted key results and tab 1 lists all of them; the listener
            // below maps positions to those two views.
            tabLayoutFilterKeyResult.addTab(tabLayoutFilterKeyResult.newTab().setText("Unplanned"));
            tabLayoutFilterKeyResult.addTab(tabLayoutFilterKeyResult.newTab().setText(getString(R.string.all)));
            tabLayoutFilterKeyResult.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
            // Indicator height of 2 dp converted to pixels: at density 3.0 it is 6 pixels.
            tabLayoutFilterKeyResult.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
            tabLayoutFilterKeyResult.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));

            recyclerView.setVisibility(View.VISIBLE);
            addNewMeasureScrollView.setVisibility(View.GONE);
            headerViewAddMeasure.setVisibility(View.GONE);
            headerViewSelectKeyResult.setVisibility(View.VISIBLE);
            tabLayoutFilterKeyResult.setVisibility(View.VISIBLE);

            // Called before the listener is attached, so marking tab 0 here starts no load. The
            // first fetch's result is still filtered, because isCurrentTabSelected starts true.
            updateTabSelection(0);

            // Switching tabs only rebuilds the adapter from the list already loaded; no new
            // request is made.
            tabLayoutFilterKeyResult.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 0) {
                        isCurrentTabSelected = true;
                        updateAdapterForCurrentObjectives();
                    } else if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 1) {
                        isCurrentTabSelected = false;
                        initializeAdapter();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting the current tab only re-syncs the flag and leaves the adapter
                    // unchanged.
                    if (tab.getPosition() == 0) {
                        isCurrentTabSelected = true;
                    } else {
                        isCurrentTabSelected = false;
                    }
                }
            });


            // AddToolBar runs on both return paths, so the shared activity toolbar is reconfigured
            // each time the fragment's view is requested.
            AddToolBar();
            return view;
        }
        AddToolBar();
        return view;
    }

    /**
     * Opens the roll-up picker with this fragment as its callback; the choice returns through
     * onItemSelect and sets rollUpTypeReference.
     */
    View.OnClickListener measureRollUpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isAdded()) {
                RollUpMeasureSelectionFragment rollUpMeasureSelectionFragment = new RollUpMeasureSelectionFragment(
                        AddMeasureFragment.this
                );

                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(rollUpMeasureSelectionFragment,
                        null);
            }
        }
    };


    /**
     * Before getKeyResultsByKeyPoints is loaded the filtered list is empty. The filtered list holds the same item
     * objects as the full list, so checked state and commit values set through either are shared.
     * Every item, committed or not, is unchecked first.
     */
    private void updateAdapterForCurrentObjectives() {
        ArrayList<GetKeyResultsByKeyPoint> uncommittedKeyResults = new ArrayList<>();
        if (getKeyResultsByKeyPoints != null)
        for (GetKeyResultsByKeyPoint getKeyResultsByKeyPoint : getKeyResultsByKeyPoints) {
            getKeyResultsByKeyPoint.setChecked(false);
            if (!getKeyResultsByKeyPoint.isCommitted()) {
                uncommittedKeyResults.add(getKeyResultsByKeyPoint);
            }
        }
        // With no uncommitted items, the empty view is shown in place of the list even though the
        // All tab may still have rows.
        if (uncommittedKeyResults.size() == 0) {
            addNewMeasureScrollView.setVisibility(View.GONE);
            headerViewAddMeasure.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noKeyResultFoundView.setVisibility(View.VISIBLE);
        } else {
            addNewMeasureScrollView.setVisibility(View.GONE);
            headerViewAddMeasure.setVisibility(View.GONE);
            headerViewSelectKeyResult.setVisibility(View.VISIBLE);
            tabLayoutFilterKeyResult.setVisibility(View.VISIBLE);
        }


        // Replaces the adapter field. The Done listener set in initializeAdapter reads that field
        // when clicked, so it now collects from this filtered list. Example: of key results A
        // committed and B and C uncommitted, only B and C are shown and can be sent.
        adapter = new AllKeyResultsKeyPointAdapter(uncommittedKeyResults, getActivity());

        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the user picker for choosing the measure owner, passing the current key result title
     * and flags that mark an owner update from this screen.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddMeasure");
                if (measureKeyResultTitle.getText().toString() != null)
                    bundle.putString("measuretitle", measureKeyResultTitle.getText().toString());

                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit,
                                R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    /**
     * Reloads with whatever GoobId holds, which is 0 after a row tap, and passes noTeamId true.
     */
    private void showKeyResults() {

        fetchKeyResultsByKeyPointWebApi(GoobId, true, true);

    }


    /**
     * The spinner's entries come from getAllTeamObjectivesWebApi; picking an entry refetches key
     * results for that objective.
     */
    private void setupFilterByObjectiveSpinner(List<GOOBForAddMeasureViewModel> goobForAddMeasureViewModels) {
        final FilterByObjectiveAdapter filterByObjectiveAdapter;

        filterByObjectiveAdapter = new FilterByObjectiveAdapter(objectivesLabel,
                getActivity(),
                R.layout.filter_key_result_by_objective_row_drop_down_view,
                R.layout.filter_key_result_by_objective_selected_view,
                goobForAddMeasureViewModels);

        filterByObjectiveSpinner.setAdapter(new CustomSpinner(filterByObjectiveAdapter,
                R.layout.filter_key_result_by_objective_selected_view,
                getActivity()));
        // Closes the keyboard on touch and returns false, so the spinner still handles the touch
        // and opens.
        filterByObjectiveSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        filterByObjectiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int pos, long id) {

                if (filterByObjectiveSpinner.getSelectedItem() != null) {
                    GOOBForAddMeasureViewModel goobBeneficiary = (GOOBForAddMeasureViewModel) filterByObjectiveSpinner.getSelectedItem();
                    // Id 0, the catch-all first entry, sends noTeamId true; any real objective id
                    // sends false.
                    GoobId = goobBeneficiary.getId();
                    if (GoobId == 0) {
                        fetchKeyResultsByKeyPointWebApi(GoobId, false, true);
                    } else {
                        fetchKeyResultsByKeyPointWebApi(GoobId, false, false);
                    }
                }
                // Spinner positions 0 and 1 both map to adapter selection 0, and every later
                // position n maps to n-1; for example, position 3 selects 2.
                if (pos != 0) {
                    filterByObjectiveAdapter.setSelection(pos - 1);
                } else {
                    filterByObjectiveAdapter.setSelection(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Needs the KeyPoint from the arguments and an "accessToken" extra on the activity's intent.
     * The request carries the key point id, goobId and noTeamId, and 3 is passed as the retry
     * count to APIHelper.
     */
    private void fetchKeyResultsByKeyPointWebApi(final int goobId, boolean getAll, boolean noTeamId) {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();

            APIHelper.enqueueWithRetry(
                    RestClient.getClient().GetKeyResultsByKeyPoint(
                            getActivity().getIntent().getExtras().getString("accessToken"),
                            keyPoint.getId(),
                            goobId, noTeamId),
                    3, new Callback<List<GetKeyResultsByKeyPoint>>() {

                        @Override
                        public void onResponse(Call<List<GetKeyResultsByKeyPoint>> call, Response<List<GetKeyResultsByKeyPoint>> response) {

                            if (response.isSuccessful()) {

                                // A non-empty result switches back to list mode and hides the
                                // form. This is how tapping the key result field returns from the
                                // form to the list.
                                if (response.body().size() != 0) {
                                    addNewMeasureScrollView.setVisibility(View.GONE);
                                    headerViewAddMeasure.setVisibility(View.GONE);
                                    headerViewSelectKeyResult.setVisibility(View.VISIBLE);
                                    tabLayoutFilterKeyResult.setVisibility(View.VISIBLE);
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults", null);
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                                    if (noKeyResultFoundView.getVisibility() == View.VISIBLE) {
                                        noKeyResultFoundView.setVisibility(View.GONE);
                                    }
                                    if (recyclerView.getVisibility() == View.GONE) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    // The full list is stored and shown first. It is then replaced
                                    // by the uncommitted subset when the first tab is active, so
                                    // the tab filter survives each reload.
                                    getKeyResultsByKeyPoints = (ArrayList<GetKeyResultsByKeyPoint>) response.body();
                                    initializeAdapter();
                                    if (isCurrentTabSelected) {
                                        updateAdapterForCurrentObjectives();
                                    }
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).hideDialog();
                                } else {
                                    // On an empty result the no-results view replaces the list,
                                    // and getKeyResultsByKeyPoints keeps the previous load.
                                    addNewMeasureScrollView.setVisibility(View.GONE);
                                    headerViewAddMeasure.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    noKeyResultFoundView.setVisibility(View.VISIBLE);
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).hideDialog();
                                }
                            } else {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                        // On failure the keyboard is closed before the network dialog is shown.
                        @Override
                        public void onFailure(Call<List<GetKeyResultsByKeyPoint>> call, Throwable t) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            }

                            if (isAdded())
                                ((HomeActivity) getActivity()).NetworkUnavailableDialog();

                        }
                    });
        }

    }

    /**
     * Loads the team's objectives for AllKeyPointsFragment.teamId, passing 2 as the retry count,
     * and builds the spinner entries from them. The call is kept in getAllTeamGOOBsCall.
     */
    public void getAllTeamObjectivesWebApi() {
        ((HomeActivity) getActivity()).showDialog();
        getAllTeamGOOBsCall = RestClient.getClient().getTeamGOOBsForFilter(getActivity().getIntent().getExtras().getString("accessToken"), AllKeyPointsFragment.teamId);
        APIHelper.enqueueWithRetry(getAllTeamGOOBsCall, 2, new Callback<ArrayList<GOOB>>() {

            @Override
            public void onResponse(Call<ArrayList<GOOB>> call, Response<ArrayList<GOOB>> response) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {

                    if (response.body().size() != 0) {
                        ArrayList<GOOBForAddMeasureViewModel> goobForAddMeasureViewModels
                                = new ArrayList<>();
                        // A fixed "Ready for Planning" entry with id 0 always leads the list;
                        // choosing it fetches with noTeamId true.
                        goobForAddMeasureViewModels.add(new GOOBForAddMeasureViewModel("Ready for Planning", 0));
                        if (response.body() != null) {

                            for (int i = 0; i < response.body().size(); i++) {
                                GOOB goob = response.body().get(i);
                                // Objectives whose value is null are kept as well. Example: values
                                // null, 2 and 4 give two spinner entries after the fixed first
                                // one.
                                if (goob.getGoobValue() != null) {
                                    // objectives with value 4 or 5 are left out of the filter
                                    if (goob.getGoobValue().intValue() == 4 || goob.getGoobValue().intValue() == 5)
                                        continue;

                                    goobForAddMeasureViewModels.add(new GOOBForAddMeasureViewModel(response.body().get(i).getGOOBName(), response.body().get(i).getGOOBId()));
                                } else {
                                    goobForAddMeasureViewModels.add(new GOOBForAddMeasureViewModel(response.body().get(i).getGOOBName(), response.body().get(i).getGOOBId()));
                                }
                            }

                            if (isAdded())
                                setupFilterByObjectiveSpinner(goobForAddMeasureViewModels);
                        }
                    } else {
                        // When the server returns no objectives, the spinner is not set up and
                        // keeps whatever adapter it had.
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GOOB>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Fetches objectives by team when AllKeyPointsFragment.teamId is non-zero, otherwise by
     * beneficiary when beneficiaryId is non-zero, and does nothing when both are 0. The team
     * request is enqueued once, while the beneficiary request passes 3 as the retry count.
     */
    private void getGoobForAddMeasure() {
        if (AllKeyPointsFragment.teamId != 0)
            RestClient.getClient().getGoobByTeamForMeasure(getActivity().getIntent().getExtras().getString("accessToken"), AllKeyPointsFragment.teamId).enqueue(new Callback<List<GOOBForAddMeasureViewModel>>() {
                @Override
                public void onResponse(Call<List<GOOBForAddMeasureViewModel>> call, Response<List<GOOBForAddMeasureViewModel>> response) {
                    if (response.isSuccessful()) {

                        if (response.body().size() != 0) {
                            List<GOOBForAddMeasureViewModel> goobForAddMeasureViewModels
                                    = new ArrayList<>();
                            // The catch-all entry is labelled with the string resource plus the
                            // plural objective label and carries id 0, which the spinner listener
                            // treats as no objective filter.
                            goobForAddMeasureViewModels.add(new GOOBForAddMeasureViewModel(getString(R.string.all) + " " + objectivesLabel, 0));
                            goobForAddMeasureViewModels.addAll(response.body());
                            if (isAdded())
                                setupFilterByObjectiveSpinner(goobForAddMeasureViewModels);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<List<GOOBForAddMeasureViewModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
        else if (AllKeyPointsFragment.beneficiaryId != 0)
            APIHelper.enqueueWithRetry(RestClient.getClient().getGoobByBeneficiaryForMeasure(getActivity().getIntent().getExtras().getString("accessToken"), AllKeyPointsFragment.beneficiaryId), 3, new Callback<List<GOOBForAddMeasureViewModel>>() {
                @Override
                public void onResponse(Call<List<GOOBForAddMeasureViewModel>> call, Response<List<GOOBForAddMeasureViewModel>> response) {
                    if (response.isSuccessful()) {

                        if (response.body().size() != 0) {
                            List<GOOBForAddMeasureViewModel> goobForAddMeasureViewModels
                                    = new ArrayList<>();
                            goobForAddMeasureViewModels.add(new GOOBForAddMeasureViewModel(getString(R.string.all) + " " + objectivesLabel, 0));
                            goobForAddMeasureViewModels.addAll(response.body());
                            if (isAdded())
                                setupFilterByObjectiveSpinner(goobForAddMeasureViewModels);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<List<GOOBForAddMeasureViewModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
    }

    /**
     * Marks the chosen tab's view as selected by hand in the tab strip, child 0 of the TabLayout,
     * after clearing the previously selected child. It then moves the indicator with
     * setScrollPosition instead of selecting the tab, so no tab listener fires.
     */
    void updateTabSelection(int selectedTab){
        LinearLayout vg = (LinearLayout) tabLayoutFilterKeyResult.getChildAt(0);
        View tab_number = vg.getChildAt(tabLayoutFilterKeyResult.getSelectedTabPosition());
        tab_number.setSelected(false);

        tab_number = vg.getChildAt(selectedTab);
        tab_number.setSelected(true);

        tabLayoutFilterKeyResult.setScrollPosition(selectedTab,0f,true);
    }

    /**
     * Shows the full list with every item unchecked and sets the toolbar for list mode. Done here
     * sends the ticked rows in one request. Its listener reads the adapter field when clicked, so
     * it uses whichever adapter the current tab installed.
     */
    private void initializeAdapter() {
        if (isAdded()) {
            if (getKeyResultsByKeyPoints != null)
                for (int i = 0; i < getKeyResultsByKeyPoints.size(); i++) {
                    getKeyResultsByKeyPoints.get(i).setChecked(false);
                }
            adapter = new AllKeyResultsKeyPointAdapter(getKeyResultsByKeyPoints, getActivity());
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon((((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back)));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyResultsIds = adapter.getSelectedIds();
                    keyResultValues = adapter.getSelectedValues();
                    // Nothing is sent when no row is ticked; the click then does nothing.
                    if (keyResultsIds != null && keyResultsIds.size() > 0) {
                        createMeaturesFromKeyResults(keyResultsIds, keyResultValues, keyPoint.getId());
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), keyResultLabel));
            recyclerView.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                recyclerView.addItemDecoration(new ThinDividerItemDecoration(getActivity(), false));
            }
        }
        // This runs outside the isAdded check, so when detached the recycler is given whatever
        // adapter the field already holds.
        recyclerView.setAdapter(adapter);
    }


    /**
     * Adapter for the key-result rows. Its list may be the fragment's full list or the uncommitted
     * subset, but the item objects are shared, so ticking a row here also marks it in the full
     * list.
     */
    public class AllKeyResultsKeyPointAdapter extends RecyclerView.Adapter<AllKeyResultsKeyPointAdapter.KeyResultViewHolder> {

        public Context context = null;
        String headerTitle;
        /**
         * Both maps are keyed by key result id and are updated on every user check change, in step
         * with the item's checked flag.
         */
        private HashMap<Integer, Boolean> selectedUserStoriesIds = new HashMap<>();
        private HashMap<Integer, String> selectedUserStoriesTitles = new HashMap<>();
        private boolean isBinding = false;
        public ArrayList<GetKeyResultsByKeyPoint> getKeyResultsByKeyPoints = new ArrayList<>();

        public AllKeyResultsKeyPointAdapter(ArrayList<GetKeyResultsByKeyPoint> getKeyResultsByKeyPoints, Context context) {
            this.getKeyResultsByKeyPoints = getKeyResultsByKeyPoints;
            this.context = context;
        }

        /**
         * Collects the commit value of each checked item in list order, so index i pairs with
         * index i of getSelectedIds. Example: A checked with 5, B unchecked and C checked with 7
         * give [5, 7] and the ids of A and C. A checked non-incremental item whose value is null
         * contributes null.
         */
        public ArrayList<BigDecimal> getSelectedValues() {

            ArrayList<BigDecimal> keyResultsValues = new ArrayList<>();

            for (GetKeyResultsByKeyPoint getKeyResultsByKeyPoint : getKeyResultsByKeyPoints) {
                if (getKeyResultsByKeyPoint.isChecked()) {
                    keyResultsValues.add(getKeyResultsByKeyPoint.getTargetValue());
                }
            }
            return keyResultsValues;
        }

        /**
         * Returns the ids of checked rows in list order, so they pair with getSelectedValues.
         */
        public ArrayList<Integer> getSelectedIds() {
            ArrayList<Integer> ids = new ArrayList<>();

            for (GetKeyResultsByKeyPoint getKeyResultsByKeyPoint : getKeyResultsByKeyPoints) {
                if (getKeyResultsByKeyPoint.isChecked()) {
                    ids.add(getKeyResultsByKeyPoint.getId());
                }
            }
            return ids;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public KeyResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.select_key_result_single_row, viewGroup, false);

            return new KeyResultViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(KeyResultViewHolder holder, int position) {

            if (holder != null) {
                GetKeyResultsByKeyPoint userStory = getItem(position);
                if (userStory.getTitle() != null)
                    holder.keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(userStory.getTitle()));
                else
                    holder.keyResultTitle.setText("");

                // A recycled checkbox keeps its last state, so it is set from the item's checked
                // flag on every bind.
                isBinding = true;
                if (userStory.isChecked())
                    holder.selectKeyResult.setChecked(true);
                else
                    holder.selectKeyResult.setChecked(false);
                isBinding = false;

                if (userStory.getValue() != null) {
                    // The value is copied through its plain string form before formatting, so 1E+3
                    // is passed on as 1000.
                    BigDecimal bd = new BigDecimal(userStory.getValue().toPlainString());
                    holder.keyResultResultValue.setText(FormatsUtil.getInstance().getFormatedValue(bd));
                } else
                    holder.keyResultResultValue.setText("");

                // A missing commit value is shown as the dashes string.
                if (userStory.getTargetValue() != null) {
                    BigDecimal bd = new BigDecimal(userStory.getTargetValue().toPlainString());
                    holder.keyresultCommitValue.setText(FormatsUtil.getInstance().getFormatedValue(bd));
                    holder.commitValueIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.keyresultCommitValue.setText(getString(R.string.dashes));
                }

                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between incremental and other rows.
                if (userStory.isIncremental())
                    holder.incremantalUserStory.setVisibility(View.VISIBLE);
                else
                    holder.incremantalUserStory.setVisibility(View.INVISIBLE);


                if (userStory.getGoobName() != null)
                    holder.keyResultGoobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(userStory.getGoobName()));
                else
                    holder.keyResultGoobName.setText("");


                if (userStory.isCommitted()) {
                    holder.commitedUserstory.setVisibility(View.VISIBLE);
                } else {
                    holder.commitedUserstory.setVisibility(View.INVISIBLE);
                }
            }
        }

        private GetKeyResultsByKeyPoint getItem(int pos) {
            return getKeyResultsByKeyPoints.get(pos);
        }

        @Override
        public int getItemCount() {

            // A null list counts as zero rows. getItem has no such guard and is only reached for
            // positions below this count.
            return getKeyResultsByKeyPoints != null ? getKeyResultsByKeyPoints.size() : 0;
        }

        public class KeyResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            CustomTextView keyResultTitle, keyResultResultValue, keyresultCommitValue, keyResultGoobName;
            ImageView commitedUserstory, incremantalUserStory, commitValueIcon;
            CheckBox selectKeyResult;

            /**
             * Every new holder also rewrites the activity toolbar with the close icon, the measure
             * label as title and the done icon, so the toolbar reflects list mode once rows
             * appear.
             */
            KeyResultViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                keyResultTitle = itemView.findViewById(R.id.key_result_title);
                keyResultResultValue = itemView.findViewById(R.id.key_result_result_value_count);
                keyresultCommitValue = itemView.findViewById(R.id.key_result_target_value_count);
                keyResultGoobName = itemView.findViewById(R.id.objective_name);
                selectKeyResult = itemView.findViewById(R.id.ch_select_keyresult);
                commitedUserstory = itemView.findViewById(R.id.iv_commited);
                incremantalUserStory = itemView.findViewById(R.id.iv_incremantal);
                commitValueIcon = itemView.findViewById(R.id.iv_target_value_icon);
                itemView.setOnClickListener(this);
                selectKeyResult.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));

                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(measureLabel);

                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                // This listener stays attached for the holder's whole life. The setChecked calls
                // in onBindViewHolder therefore also reach it whenever a reused checkbox flips
                // state, and it returns at once while the row is being bound.
                selectKeyResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isBinding)
                            return;
                        // The row position is stored in the fragment so the commit-value dialog's
                        // callbacks, which receive no position, know which item to update. Inside
                        // the adapter, getKeyResultsByKeyPoints is the adapter's own list, not the
                        // fragment's field.
                        checkedPosition = getAdapterPosition();
                        // Ticking a non-incremental key result commits its current value as is. An
                        // incremental one opens the dialog prefilled with any existing commit
                        // value and stays checked until the dialog answers. Unticking clears the
                        // commit value.
                        if (isChecked) {
                            getKeyResultsByKeyPoints.get(getAdapterPosition()).setChecked(true);
                            if (!getKeyResultsByKeyPoints.get(getAdapterPosition()).isIncremental()) {
                                getKeyResultsByKeyPoints.get(getAdapterPosition()).setTargetValue(getKeyResultsByKeyPoints.get(getAdapterPosition()).getValue());
                            } else {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                EnterActualValueDialogFragment dialogFragment = EnterActualValueDialogFragment.newInstance(
                                        "Set Commit Value",
                                        false,
                                        AddMeasureFragment.this,
                                        measureLabel,
                                        getKeyResultsByKeyPoints.get(getAdapterPosition()).getTargetValue());
                                dialogFragment.show(fm, "fragment_enter_actual_value_dialog");
                            }
                            selectedUserStoriesIds.put(getKeyResultsByKeyPoints.get(getAdapterPosition()).getId(), true);
                            selectedUserStoriesTitles.put(getKeyResultsByKeyPoints.get(getAdapterPosition()).getId(), getKeyResultsByKeyPoints.get(getAdapterPosition()).getGoobName());

                        } else {
                            getKeyResultsByKeyPoints.get(getAdapterPosition()).setChecked(false);
                            getKeyResultsByKeyPoints.get(getAdapterPosition()).setTargetValue(null);
                            selectedUserStoriesIds.remove(getKeyResultsByKeyPoints.get(getAdapterPosition()).getId());
                            selectedUserStoriesTitles.remove(getKeyResultsByKeyPoints.get(getAdapterPosition()).getId());
                        }
                        // The refresh is posted 200 ms later so it runs outside this callback, as
                        // RecyclerView rejects adapter notifications while it is computing a layout.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 200);
                        // Any toggle, including an untick, sets this flag.
                        isMeasureKeyResultEntered = true;

                        if (isTargetValueEntered) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }
                        // Focus leaves both form fields after every toggle.
                        actualValue.clearFocus();
                        targetValue.clearFocus();
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Tapping a row, rather than its checkbox, switches to the single-measure form for
                // that key result. GoobId goes back to 0, so a later reload from the form ignores
                // the objective filter.
                GoobId = 0;
                // getLayoutPosition gives the position shown on screen, which can differ from the
                // adapter position while an update is pending.
                GetKeyResultsByKeyPoint keyResult = getKeyResultsByKeyPoints.get(getLayoutPosition());
                measureKeyResultTitle.setText(keyResult.getTitle());
                keyResultId = keyResult.getId();
                if (headerViewSelectKeyResult.getVisibility() == View.VISIBLE) {
                    headerViewSelectKeyResult.setVisibility(View.GONE);
                    tabLayoutFilterKeyResult.setVisibility(View.GONE);


                }
                if (headerViewAddMeasure.getVisibility() == View.GONE) {
                    addNewMeasureScrollView.setVisibility(View.VISIBLE);
                    headerViewAddMeasure.setVisibility(View.VISIBLE);

                }
                // Done on the form sends this measure, not the rows ticked in the list.
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            }
        }
    }

    /**
     * Tapping the key result field on the form clears focus from both value fields and reloads the
     * list and the objectives; the fetch response then hides the form again.
     */
    View.OnClickListener keyResultListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            targetValue.clearFocus();
            actualValue.clearFocus();
            showKeyResults();
            if (isAdded())
                getAllTeamObjectivesWebApi();


        }
    };

    /**
     * Sets the shared toolbar for this screen. It hides the overflow and hierarchy buttons, shows
     * the done image at full alpha wired to addNewMeasure, and makes the close icon pop the back
     * stack. Because of the full alpha, addNewMeasure's check passes until a watcher dims the
     * image.
     */
    public void AddToolBar() {
        if (isAdded()) {

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);

            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.all) + " " + objectivesLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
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
     * Form-mode Done handler, also installed by AddToolBar; it acts only while the fragment is
     * attached.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded())
                addNewMeasure();
        }
    };

    public void onBackButtonPressed() {

        // Used by the toolbar close icon; pops the most recent back-stack entry.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void addNewMeasure() {
        // Alpha 1 is the go-ahead, and the watchers set 0.8 when input is missing or out of range.
        // Example: with target "5" typed and a row toggled the alpha is 1 and the request is sent;
        // with a cleared target it is 0.8 and the fill-all-data dialog appears instead.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
            if (NetworkReceiver.getInstance().isOnline()) {

                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();
                // The progress dialog shown here is hidden by whichever path of
                // AddNewMeasureWebApi ends the attempt.
                AddNewMeasureWebApi(keyPoint);
            } else {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }

    /**
     * Parses both fields into BigDecimal and sends one createMeasureV3 request with the key point
     * id, keyResultId, ownerid and rollUpTypeReference. An empty target is sent as zero and an
     * empty actual value as null.
     */
    public void AddNewMeasureWebApi(KeyPoint keyPoint) {

        BigDecimal bigDecimal;

        if (targetValue.getText().length() != 0) {
            try {
                // "1.50" parses to 1.50 with scale 2. Text such as "1,5" throws
                // NumberFormatException, which shows the toast and aborts.
                bigDecimal = new BigDecimal(targetValue.getText().toString());
            } catch (NumberFormatException e) {

                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.target_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        } else {
            bigDecimal = BigDecimal.ZERO;
        }

        BigDecimal actualValueBigDecimal = null;
        if (actualValue.getText().length() != 0) {
            try {
                actualValueBigDecimal = new BigDecimal(actualValue.getText().toString());
            } catch (NumberFormatException e) {

                if (isAdded()) {
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.actual_value_cannot_contain_characters_other_than_0_9));
                    ((HomeActivity) getActivity()).hideDialog();
                }
                return;
            }
        }

        if (isAdded()) {

            // The call is kept in addNewMeasureCall so the lifecycle methods below can cancel it
            // if the fragment goes away mid-request.
            addNewMeasureCall = RestClient.getClient().createMeasureV3(
                    getActivity().getIntent().getExtras().getString("accessToken"),
                    bigDecimal,
                    actualValueBigDecimal,
                    keyPoint.getId(),
                    keyResultId,
                    ownerid,
                    rollUpTypeReference);
            APIHelper.enqueueWithRetry(addNewMeasureCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        // Sets both static flags and then pops this fragment off the back stack;
                        // the analytics event and dialog work run only while attached. A
                        // non-success response only hides the dialog and leaves the form as it is.
                        AddMeasureFragment.isMeasureAdded = true;
                        isMeasureIncremented = true;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI()

                                    .track("Create Measure", null);
                            ((HomeActivity) getActivity()).hideDialog();
                            getActivity().getSupportFragmentManager().popBackStack();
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

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The same cancel is repeated in onDetach, onDestroyView and onDestroy. Cancelling a
        // Retrofit call that is already cancelled or finished has no effect, so repeating it
        // changes nothing.
        if (addNewMeasureCall != null){
            addNewMeasureCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        if (addNewMeasureCall != null){
            addNewMeasureCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewMeasureCall != null){
            addNewMeasureCall.cancel();
        }
    }

    /**
     * Adapter position of the row whose checkbox changed last. The dialog callbacks index the
     * current adapter's list with it, so it must still point at the same row when the dialog
     * answers.
     */
    int checkedPosition;

    /**
     * Roll-up choice from the picker. A non-zero type clears and disables the actual value field
     * and shows the lock icon; type 0 re-enables the field. Below API 17 a non-zero type still
     * clears the field and changes the label, while type 0 changes nothing.
     */
    @Override
    public void onItemSelect(int method) {
        rollUpTypeReference = method;
        if (method != 0) {
            actualValue.setText("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                actualValue.setEnabled(false);
                actualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.ic_txt_lock), null);
            }
            if (getResources() != null)
                measureRollupValueTextView.setText(String.format("%s", getResources().getString(R.string.roll_up_inherited_list)));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                actualValue.setEnabled(true);
                actualValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                if (getResources() != null)
                    measureRollupValueTextView.setText(String.format("%s", getResources().getString(R.string.roll_up_user_input)));
            }
        }
    }

    /**
     * Reads the dialog's text field directly. Empty text clears the commit value and unticks the
     * row; otherwise the text becomes the commit value, so "12.5" leaves the row ticked with 12.5.
     * The refresh redraws the checkbox while isBinding keeps the listener quiet.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        EnterActualValueDialogFragment actualValueDialog = (EnterActualValueDialogFragment) dialog;
        BigDecimal bd;
        String value = actualValueDialog.etActualValue.getText().toString();
        if (value.length() != 0) {
            bd = new BigDecimal(value);
        } else {
            bd = null;
        }
        adapter.getKeyResultsByKeyPoints.get(checkedPosition).setTargetValue(bd);
        if (bd == null) {
            adapter.getKeyResultsByKeyPoints.get(checkedPosition).setChecked(false);
        }

        adapter.notifyDataSetChanged();
        KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    /**
     * Cancelling the dialog unticks the row and drops any commit value, so an incremental key
     * result is not left ticked without one.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        adapter.getKeyResultsByKeyPoints.get(checkedPosition).setTargetValue(null);
        adapter.getKeyResultsByKeyPoints.get(checkedPosition).setChecked(false);
        KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends all ticked key results in one plain enqueue with no retry, with the commit values as
     * the second list. Any response, success or not, sets
     * AllMeasuresContainerFragment.requireReload, hides the dialog and pops back. Only a transport
     * failure keeps the user here, with the network dialog.
     */
    private void createMeaturesFromKeyResults(ArrayList<Integer> key_result_ids, ArrayList<BigDecimal> actualValues, int keypointId) {

        ((HomeActivity) getActivity()).showDialog();
        Call<ResponseBody> createMeaturesCall = RestClient.getClient().CreateMeasuresFromKeyResults(
                getActivity().getIntent().getExtras().getString("accessToken"),
                key_result_ids, actualValues, keypointId);

        createMeaturesCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AllMeasuresContainerFragment.requireReload = true;
                ((HomeActivity) getActivity()).hideDialog();
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        });
    }
}
