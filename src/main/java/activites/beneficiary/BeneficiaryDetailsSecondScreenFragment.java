/*
 * Shows one beneficiary's details and lets the user open its relations, edit it or delete it.
 * onCreateView binds the views, shows the loading dialog and requests the beneficiary; the
 * response fills the text fields, resolves the per-label-group wording and installs the toolbar
 * and the relations click handler. Deleting runs in a fixed order: popup menu item, permission
 * scan of allowed actions, a confirm alert, a password dialog that calls back into this fragment,
 * a re-login with that password, and only then the delete request followed by back-stack pops. The
 * fields beneficiary and the label strings are shared by all these steps and are only set once the
 * details response arrives.
 */
package activites.beneficiary;

import activites.AllRelationsFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.LoginActivity;
import activites.RollUpTypeListFragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.Beneficiary;
import pojo.DoActionBeneficiaryModel;
import pojo.LabelGroupViewModel;
import pojo.Login;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.ExpandableTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

/**
 * Acts as its own expand listener for the purpose text, its own refresh listener and the password
 * dialog's callback target, so the delete dialog reports back through onDialogPositiveClick and
 * onDialogNegativeClick here.
 */
public class BeneficiaryDetailsSecondScreenFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, SwipeRefreshLayout.OnRefreshListener,DeleteDialogFragment.DialogOnOptionsSelect {
    Bundle argsReceived;
    View view;
    /**
     * Wording for related entities, resolved per label group in the details response and reused
     * for the toolbar title, toasts, the delete alert and bundles for the relations and edit
     * screens; all stay null until that response arrives.
     */
    String vpLabel,objectiveLabel,objectivesLabel,tacticLabel,tacticsLabel,beneficiaryLabel,functionsLabel,functionOwnerLabel;
    ExpandableTextView expandableTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollView;
    LinearLayout linearLayoutRollUp,linearLayoutBeneficiaryOwner,linearLayoutCreatedBy,linearLayoutBeneficiaryRelations;
    ArrayList<LabelGroupViewModel> labelGroupViewModels;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Starts at -1 and is replaced from the "beneficiaryId" argument in onCreateView before the
     * request is made.
     */
    private int beneficiaryId = -1;
    private CustomTextView headertitle;
    CustomTextView beneficiaryNameTextView,beneficiaryOwnerName,beneficiaryOwnerValue,beneficairyTerritoryValue,navigationTypeValue,relationCountValue;
    private CustomTextView beneficiaryRank,beneficiaryWeight;
    CustomTextView rollUpValueTextView,labelGroupTextView;
    Beneficiary beneficiary;
    /**
     * Parsed from the string HomeActivity returns for this beneficiary's label group, so that
     * string must be numeric or parseInt throws.
     */
    int labelGroupId;
    ImageView arrowRelationsImageView;
    /**
     * Set true by the popup menu's scan of allowed actions and not cleared there, so once granted
     * it stays true until onCreateView resets it.
     */
    private Boolean canEditBeneficiary=false;
    private Boolean canDeleteBeneficiary=false;

    public BeneficiaryDetailsSecondScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment without arguments; callers must still attach a bundle with at least
     * "beneficiaryId", because onCreateView reads getArguments without a null check.
     */
    public static BeneficiaryDetailsSecondScreenFragment newInstance() {
        return new BeneficiaryDetailsSecondScreenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_beneficiary_details_second_screen, container, false);


        // The bundle is kept in a field because onBackButtonPressed later reads "forceShowDetails"
        // from it.
        argsReceived = getArguments();

        // Permissions are reset on each view creation so they are recomputed from the freshly
        // loaded allowed actions.
        canEditBeneficiary=false;
        canDeleteBeneficiary=false;

        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

        arrowRelationsImageView = (ImageView) view.findViewById(R.id.image_view_relations);

        if (isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Layout direction 1 is right-to-left; the relations arrow is turned 180 degrees
                // so it points in the reading direction.
                if ((getActivity().getResources().getConfiguration().getLayoutDirection() == 1)) {
                    arrowRelationsImageView.setRotation(180);
                }
            }
        }

        beneficiaryRank = (CustomTextView) view.findViewById(R.id.beneficiary_rank_value);
        beneficiaryWeight = (CustomTextView) view.findViewById(R.id.beneficiary_weight_value);
        relationCountValue = (CustomTextView) view.findViewById(R.id.beneficiary_relation_value);
        beneficairyTerritoryValue = (CustomTextView) view.findViewById(R.id.beneficiary_territory_value);

        // This value is only a placeholder: the details response overwrites functionOwnerLabel
        // with the label-group wording.
        functionOwnerLabel = argsReceived.getString("functionOwnerLabel");
        beneficiaryOwnerName = (CustomTextView) view.findViewById(R.id.beneficiary_owner);
        beneficiaryOwnerValue = (CustomTextView) view.findViewById(R.id.beneficiary_owner_value);

        navigationTypeValue = (CustomTextView) view.findViewById(R.id.navigation_type_value);

        headertitle =  view.findViewById(R.id.header_title);
        headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, 0));
        beneficiaryId = argsReceived.getInt("beneficiaryId");

        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view_expectation);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view_expectation_detail);

        // Scrolling or touching the details hides the soft keyboard; the touch listener returns
        // false so the scroll view still handles the gesture.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });

        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        linearLayoutRollUp = (LinearLayout) view.findViewById(R.id.linear_layout_roll_up_beneficiary);
        // Tapping the roll-up row or the owner row forwards to the purpose text's OnCollapseExpand
        // with true.
        linearLayoutRollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutBeneficiaryOwner = (LinearLayout) view.findViewById(R.id.linear_layout_owner_beneficiary);
        linearLayoutBeneficiaryOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutBeneficiaryRelations = (LinearLayout) view.findViewById(R.id.linear_layout_relations_beneficiary);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_expectation);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

        // Hides any dialog left from the previous screen, then shows it again for the details
        // request; each branch of the request callback hides it.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (isAdded()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            getBeneficiaryDetailsWebApi(beneficiaryId);
        }

        return view;
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        System.out.println(""+getActivity().getResources().getConfiguration().locale);
        // Expanded shows the full trimmed purpose. Collapsed rebuilds the text as line one cut by
        // four characters, then "...", a line break and lines two to the last; a first line ending
        // at 30 keeps characters 0 to 26, while one ending at 3 is kept whole.
        if(isExpanded)
            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(beneficiary.getBeneficiaryPurpose()));
        else
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%s...\n%s",textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0)),

                    textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
    }

    //labelGroup//
    private void setupLabelGroup() {
        // Needs labelGroupTextView already bound, which the details response does just before
        // calling this.
        labelGroupViewModels = ((HomeActivity)getActivity()).getLabelViewModels();
        boolean labelMatched = false;
        // Scans every model without stopping, so if several share the beneficiary's group id the
        // last one's name is shown.
        for(int i=0;i<labelGroupViewModels.size();i++){
            if(beneficiary.getLabelGroupId()==labelGroupViewModels.get(i).getId()){
                labelGroupTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(labelGroupViewModels.get(i).getName()));
                labelMatched = true;
            }
        }
        // With no match the entry whose id is 1 supplies the name; if that is also absent the text
        // is left unchanged.
        if(!labelMatched){
            for(int i=0;i<labelGroupViewModels.size();i++){
                if(labelGroupViewModels.get(i).getId()==1){
                    labelGroupTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(labelGroupViewModels.get(i).getName()));
                }
            }
        }
    }

    ////get Beneficiary Details List Webapp Call.///
    public void getBeneficiaryDetailsWebApi(final int beneficiaryId) {
        // The access token comes from the hosting activity's intent extras, and 3 is passed to the
        // retry helper along with the call.
        APIHelper.enqueueWithRetry(RestClient.getClient().getBeneficiaryDetails(getActivity().getIntent().getExtras().getString("accessToken"), beneficiaryId), 3, new Callback<Beneficiary>() {
            @Override
            public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                // A non-successful response only hides the loading dialog, leaving the screen with
                // its unfilled views.
                if (response.isSuccessful()) {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    // Everything below reads this object, and later the popup menu, relations
                    // click and delete request use it too.
                    beneficiary = response.body();


                    // EditBeneficiaryFragment sets this static flag after an edit; it is cleared
                    // here so the edited toast appears once. The label comes from an earlier
                    // response on this instance, so when it is still null the toast is skipped but
                    // the flag is still cleared.
                    if (EditBeneficiaryFragment.isBeneficiaryEdited) {
                        if (isAdded() && beneficiaryLabel != null) {
                            CustomToast.showToast(getActivity(), String.format("%s %s", beneficiaryLabel, getString(R.string.edited)));
                        }
                        EditBeneficiaryFragment.isBeneficiaryEdited = false;

                    }

                    if ((StringCustomFunctions.getInstance().removeWhiteSpaces(beneficiary.getBeneficiaryPurpose()) != null)) {
                        if (StringCustomFunctions.getInstance().removeWhiteSpaces(beneficiary.getBeneficiaryPurpose()).equals("")) {
                            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
                        }
                    } else {
                        view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
                    }

                    if (beneficiary.isNavigationType()) {
                        navigationTypeValue.setText(getString(R.string.yes_));
                    } else {
                        navigationTypeValue.setText(getString(R.string.No_));
                    }
                    beneficairyTerritoryValue.setText(beneficiary.getTerritoryName());
                    // The owner name is rebuilt as "first last" only when both parts are present;
                    // otherwise the owner text shows the name the response already carried.
                    if(beneficiary.getVPUser().getUserFirstName()!=null && beneficiary.getVPUser().getUserLastName()!=null) {
                        beneficiary.setBeneficaryVPName(beneficiary.getVPUser().getUserFirstName() + " " + beneficiary.getVPUser().getUserLastName());
                        beneficiary.setBeneficiaryProfilePictureUrl(beneficiary.getVPUser().getUserProfilePictureUrl());
                    }
                    beneficiaryOwnerValue.setText(beneficiary.getBeneficaryVPName());
                    relationCountValue.setText(String.format("%d", beneficiary.getRelationCount()));

                    // The rank is displayed one-based: 4 shows as 5, while both 0 and -1 show as
                    // 1. A null rank leaves the field as laid out.
                    if(beneficiary.getBeneficiaryRank() !=null) {
                        if (beneficiary.getBeneficiaryRank().intValue() == 0 || beneficiary.getBeneficiaryRank().intValue() == -1) {
                            beneficiaryRank.setText(String.format("%d", 1));
                        } else {
                            beneficiaryRank.setText(String.format("%d", beneficiary.getBeneficiaryRank().intValue() + 1));
                        }
                    }
                    // A weight of -1 leaves the weight field untouched.
                    if(beneficiary.getWeight()!=-1){
                        beneficiaryWeight.setText(String.format("%d",beneficiary.getWeight()));
                    }

                    // A null name shows " - " in the header instead of an empty title.
                    if (beneficiary.getBeneficiaryName() != null) {
                        headertitle.setText(beneficiary.getBeneficiaryName());
                    } else {
                        headertitle.setText(" - ");
                    }

                    // Setting the text before registering this fragment as listener means
                    // onExpandStateChanged can rely on beneficiary being set.
                    expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(beneficiary.getBeneficiaryPurpose()));
                    expandableTextView.setOnExpandStateChangeListener(BeneficiaryDetailsSecondScreenFragment.this);

                    rollUpValueTextView = (CustomTextView) view.findViewById(R.id.beneficiary_roll_up_value);

                    if (getResources() != null) {
                        // Roll-up types 0 to 3 map to the current-list, child-lists,
                        // current-and-child-lists and selected-list strings; any other value
                        // leaves the text as laid out.
                        if (beneficiary.getRollupType() == 0) {
                            rollUpValueTextView.setText(getResources().getString(R.string.current_list));
                        } else if (beneficiary.getRollupType() == 1) {
                            rollUpValueTextView.setText(getResources().getString(R.string.child_lists));
                        } else if (beneficiary.getRollupType() == 2) {
                            rollUpValueTextView.setText(getResources().getString(R.string.current_and_child_lists));
                        } else if (beneficiary.getRollupType() == 3) {
                            rollUpValueTextView.setText(getResources().getString(R.string.selected_list));
                        }
                    }

                    // These views are looked up here rather than in onCreateView; setupLabelGroup
                    // depends on labelGroupTextView being bound first.
                    labelGroupTextView = (CustomTextView) view.findViewById(R.id.beneficiary_label_group_value);

                    relationCountValue = (CustomTextView) view.findViewById(R.id.beneficiary_relation_value);

                    //setup label Group values
                    setupLabelGroup();

                    if (isAdded()) {
                        labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // In right-to-left layouts the label keys with the Ar suffix are used;
                            // otherwise, and on platforms without layout direction, the plain keys
                            // are used. All are resolved against the beneficiary's label group id.
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == 1) {

                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                vpLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().VPAr);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().ObjectiveAr);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().ObjectivesAr);
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);

                            } else {

                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                                vpLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().VP);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Objective);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Objectives);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);

                            }
                        } else {

                            functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                            vpLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().VP);
                            objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Objective);
                            objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Objectives);
                            beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                            functionsLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                            tacticLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                            tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);

                        }

                        // Installed only after the response so the bundle carries the resolved
                        // labels and the beneficiary's allowed actions.
                        linearLayoutBeneficiaryRelations.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isAdded()) {
                                    Bundle bundle = new Bundle();

                                    boolean canAddRelation=false;

                                    if (beneficiary != null) {

                                        // Any allowed action with id 20 sets the flag; the
                                        // relations screen receives false when beneficiary is null
                                        // or the id is absent.
                                        for (AllowedAction allowedAction : beneficiary.getAllowedActions()) {

                                            // action 20 allows adding relations
                                            if (allowedAction.getActionID() == 20) {
                                                canAddRelation = true;
                                            }

                                        }

                                    }

                                    bundle.putBoolean("canAddRelation",canAddRelation);
                                    // beneficiaryId here is the request parameter captured by this
                                    // callback, not the field.
                                    bundle.putInt("EntityId", beneficiaryId);
                                    bundle.putInt("EntityType", 9);
                                    bundle.putString("objectiveLabel", objectiveLabel);
                                    bundle.putString("objectivesLabel", objectivesLabel);
                                    bundle.putString("tacticLabel", tacticLabel);
                                    bundle.putString("tacticsLabel", tacticsLabel);
                                    bundle.putString("beneficiaryLabel", beneficiaryLabel);
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllRelationsFragment(), bundle);
                                }
                            }
                        });

                        // The toolbar is set up last, after beneficiaryLabel is known, because its
                        // centre title uses that label.
                        AddToolBar();
                    }

                } else {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                }

            }

            @Override
            public void onFailure(Call<Beneficiary> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Takes over HomeActivity's shared toolbar: the start drawer is unlocked, the end drawer
     * locked closed, the overflow button opens this fragment's popup and the navigation icon
     * becomes a back arrow that runs onBackButtonPressed.
     */
    public void AddToolBar()
    {

        if (isAdded()) {

            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", beneficiaryLabel, getString(R.string.detail)));
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });


        }

    }

    /**
     * The overflow button gets this listener only in AddToolBar, after the details response, so
     * beneficiary is set when the popup's items run.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };

    /**
     * Builds the beneficiary context menu under the clicked view and applies HomeActivity's font
     * to each item before showing it.
     */
    public void showPopup(View v) {
        if (getActivity() != null) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.TOP);
            popupMenu.getMenuInflater().inflate(R.menu.beneficiary_details_context_menu, popupMenu.getMenu());
            Menu menu = popupMenu.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
                }
            }
            popupMenu.show();
            // The item listener is set after show; it takes effect because it is only invoked on a
            // later click.
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {

                        case R.id.edit_beneficiary:
                            // The edit item scans allowed actions for id 2; without it
                            // HomeActivity's not-authorized dialog is shown instead of the edit
                            // screen. Delete does the same with id 3.
                            for (AllowedAction allowedAction : beneficiary.getAllowedActions()) {
                                // action 2 allows editing
                                if (allowedAction.getActionID() == 2) {
                                    canEditBeneficiary = true;
                                }
                            }
                            if (canEditBeneficiary) {
                                openEditBeneficiaryView();
                            } else if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                            return true;
                        case R.id.delete_beneficiary:
                            for (AllowedAction allowedAction : beneficiary.getAllowedActions()) {
                                // action 3 allows deleting
                                if (allowedAction.getActionID() == 3) {
                                    canDeleteBeneficiary = true;
                                }
                            }
                            if (canDeleteBeneficiary) {
                                DeleteBeneficiary();
                            } else if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                            return true;

                    }
                    return false;
                }
            });
        }
    }

    public void DeleteBeneficiary() {
        // Offline, deletion stops here with HomeActivity's network dialog and no confirm alert is
        // shown.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }

        if (getActivity() != null) {
            // The confirm alert's title is "delete" followed by the beneficiary label and its body
            // is the delete message formatted with functionsLabel; only OK has a listener, Cancel
            // just closes it.
            AlertDialogUtil.getInstance().showMessage(getActivity(), getActivity().getResources().getString(R.string.delete_space) + beneficiaryLabel, String.format(getString(R.string.delete_message), functionsLabel),
                    getActivity().getResources().getString(R.string.ok), deleteBeneficiaryListener, getActivity().getResources().getString(R.string.CANCEL), null);
        }
    }

    //confirming the delete opens the password dialog
    DialogInterface.OnClickListener deleteBeneficiaryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Passes this fragment as the callback so the password dialog's buttons land in
            // onDialogPositiveClick or onDialogNegativeClick.
            DeleteDialogFragment.newInstance("delete Dialog",BeneficiaryDetailsSecondScreenFragment.this,beneficiaryLabel).show(fm, "fragment_delete_dialog");
        }
    };


    /**
     * Reached only after the password has been accepted by the login request; it checks
     * connectivity again before sending the delete request with action code 3.
     */
    public void updateBeneficiaryList() {

        if (isAdded()) {


            if (NetworkReceiver.getInstance().isOnline()) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }

                deleteBeneficiaryWebApi(3, beneficiary);

            } else if (getView() != null) {
                CustomSnackBar.showToast(getView(), getString(R.string.please_connect_to_the_internet));
            }

        }

    }

    /**
     * Wraps the action code and the whole loaded beneficiary into the request model sent to the
     * delete endpoint.
     */
    public void deleteBeneficiaryWebApi(int beneficiaryAction, Beneficiary beneficiary) {
        DoActionBeneficiaryModel doActionBeneficiaryModel = new DoActionBeneficiaryModel();
        doActionBeneficiaryModel.setBeneficiaryAction(beneficiaryAction);
        doActionBeneficiaryModel.setBeneficiary(beneficiary);

        if (getActivity() != null) {

            APIHelper.enqueueWithRetry(RestClient.getClient().deleteBeneficiary(getActivity().getIntent().getExtras().getString("accessToken"), doActionBeneficiaryModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The org chart is marked as changed on every response, successful or not, but
                    // not on a network failure.
                    HomeActivity.isOrgChartUpdated = true;
                    if (response.isSuccessful()) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Beneficiary", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), beneficiaryLabel + getString(R.string._deleted));
                        }
                        // Navigation waits 300 ms after the deleted snackbar is shown. From the
                        // org chart it pops twice, or four times when also opened from
                        // organization search, which also clears that flag; otherwise it pops
                        // twice plus once more for a navigation beneficiary. Each pop is skipped
                        // if the fragment has been detached.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (HomeActivity.isFromOrgChart) {
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                        ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                    }
                                    if (HomeActivity.isFromSearchOrganization) {
                                        for (int i = 0; i < 2; i++) {

                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                        HomeActivity.isFromSearchOrganization = false;
                                    }
                                } else {
                                    for (int i = 0; i < 2; i++) {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                        }
                                    }
                                    if (HomeActivity.isNavigationBeneficiary) {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                        }
                                    }
                                }
                            }
                        }, 300);


                    } else {

                        // On failure or error the loading dialog is hidden and the user stays on
                        // this screen with no message.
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
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }

        // The dialog passed in must be the delete dialog, whose layout holds the password field;
        // its view is read directly through getDialog.
        final EditText password = (EditText) dialog.getDialog().findViewById(R.id.password);

        // A password needs at least 7 characters; "abcdef" is rejected locally with a toast and no
        // request is made.
        if (!TextUtils.isEmpty(password.getText().toString()) && isPasswordValid(password.getText().toString())) {

            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }

            HomeActivity.isNotificationCall = true;

            // Re-authenticates the stored user name with the typed password using a password
            // grant; only a successful login leads to updateBeneficiaryList and so to the
            // deletion.
            RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(),
                    password.getText().toString(), getResources().getString(R.string.client_id),
                    getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1").enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    JSONObject jsonObject = null;
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        updateBeneficiaryList();
                    } else {
                        // On a rejected login the error body is parsed as JSON and its
                        // "error_description" is toasted; if parsing fails nothing is shown
                        // besides hiding the dialog.
                        try {
                            jsonObject = new JSONObject((response.errorBody().string()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (isAdded() && jsonObject != null) {
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    if (isAdded()) {
                        // A transport failure is reported as an incorrect password.
                        CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });

        } else {
            if (isAdded()) {
                CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
            }
        }

    }

    private boolean isPasswordValid(String password) {
        // Length must exceed 6, so 7 characters is the shortest accepted password.
        return password.length() > 6;
    }

    /**
     * Cancelling the password dialog only forces the keyboard closed; no deletion happens.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }
    }

    ////open Edit Beneficiary Screen//////
    private void openEditBeneficiaryView() {

        if (getActivity() != null) {

            FragmentManager fragmentManager = ((HomeActivity) getActivity()).getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putParcelable("Beneficiary", beneficiary);
            bundle.putString("beneficiaryLabel", beneficiaryLabel);
            bundle.putString("VPLabel", vpLabel);
            Fragment fragment = EditBeneficiaryFragment.newInstance();
            // The roll-up picker's static cache is cleared before the edit screen opens.
            RollUpTypeListFragment.rollupModels = null;
            fragment.setArguments(bundle);
            // The edit screen replaces this one on the back stack, so popping back recreates this
            // view and reloads the beneficiary, which shows the edited toast.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "EditBeneficiary").addToBackStack(null).commit();

        }

    }

    /**
     * Offline, the back arrow shows the network dialog and stays on this screen.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }

        if (isAdded()) {
            // With "forceShowDetails" it pops two entries, but only when the back stack is not
            // empty; otherwise it pops one.
            if (argsReceived.getBoolean("forceShowDetails")) {
                if (((HomeActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            } else {
                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        }

    }


    /**
     * Swipe refresh is registered in onCreateView but starts no reload here.
     */
    @Override
    public void onRefresh() {

    }
}
