/*
 * Shows one key result on a detail screen. The views are first filled from the key result passed
 * in the arguments. A server request then fetches fresh details, and the response repaints the
 * counts, owner, category, money fields and tags. The response also carries a label group id,
 * which is used to resolve singular and plural display labels in right-to-left or left-to-right
 * form; those labels are later copied into the bundles handed to the relations, journeys,
 * measures, tasks and objective screens. Navigation uses the hosting activity's back-stack helpers
 * or direct transactions into the main container, and the comments live in child fragments.
 */
package activites.userStories;

import activites.AllAdditionalFieldsFragment;
import activites.AllAttachmentsFragment;
import activites.AllCategoriesFragment;
import activites.AllCommentsFragment;
import activites.AllMeasuresFragment;
import activites.AllRelationsFragment;
import activites.AllTagsFragment;
import activites.HomeActivity;
import activites.ObjectiveDetailContainerFragment;
import activites.acceptanceCriteria.AllAcceptanceFragment;
import activites.comments.AddCommentFooterFragment;
import activites.definitionOfDone.AllDefinitionFragment;
import activites.journey.AssignedJourneysFragment;

import adapters.ItemDetailsTagsAdapter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.GOOB;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableLayout;
import uicomponents.ExpandableTextView;
import uicomponents.RecyclerItemClickListener;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Acts as its own listener for three callbacks: expand or collapse of the description view,
 * pull-to-refresh from the swipe layout, and edge-gradient visibility from the tags adapter.
 */
public class KeyResultsDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, SwipeRefreshLayout.OnRefreshListener, ItemDetailsTagsAdapter.ShowHideGradient {

    CustomTextView NoTagsTextView;

    CustomTextView userStoryCode;

    TextView keyResultAcutalValueTextView;

    TextView keyResultStartValueTextView;

    View leftGradientView;

    View rightGradientView;

    CustomTextView journeyLable;

    CustomTextView featureLableTextView;

    LinearLayout featureLayout;

    CustomTextView keyresultFeatureValue;

    CustomTextView relationValue;

    LinearLayout openHistoryView;

    CustomTextView historyValue;

    LinearLayout keyResultRelationLayout;

    CustomTextView journeyValue;

    LinearLayout journeyLayout;

    /**
     * Static, so one value is shared by every instance and survives view recreation. onCreateView
     * reads it to pick the arrow icon and rotation, the two toggle listeners write it, and
     * onDestroy resets it to false.
     */
    private static boolean isExpanded = false;

    LinearLayout gradientLayoutContainer;

    ImageView arrowObjectivesKeyResults;
    ImageView arrowAdditionalFields;

    /**
     * The display labels below start out null and are filled only in the details response handler,
     * so any navigation before that response passes null labels in its bundle.
     */
    private String journeysLableText;
    private String journeyLableText;

    private String personasLable;
    private String personaLable;

    private String expectationsLable;
    private String expectationLable;

    private String measuresLabel;
    private String measureLabel;

    private String keyResultsLabel;
    private String keyResultLabel;

    private String objectivesLabel;
    private String objectiveLabel;

    private String benificariesLable;
    private String benificaryLable;

    private String indicatorsLable;
    private String indicatorLable;

    private String functionsLabel;
    private String functionLabel;

    private String tacticsLabel;
    private String tacticLabel;

    /**
     * Both flags are copied from the isEditAllowed and isAddAllowed arguments. The edit flag is
     * forwarded to the journeys and tags screens, and the add flag to the acceptance, definition
     * and other screens that receive the shared arguments.
     */
    private boolean canEditKeyResult;
    private boolean canAddKeyResult;

    ExpandableLayout expandableLayout;

    CustomTextView keyresultTaskCount;

    ImageView drawerToggleImage;

    public ExpandableTextView expandableTextView;

    GOOB objective;

    /**
     * args is the bundle returned by getArguments, so keys that click handlers put into it stay on
     * this fragment's arguments and reach every later screen it is passed to. teamId is read from
     * it and is zero when the key is absent.
     */
    Bundle args;
    int teamId;

    public NestedScrollView nestedScrollView;

    LinearLayout linearLayoutOwner;

    CustomTextView keyResultTitle;

    CustomTextView keyResultMeasure;

    LinearLayout AdditionalFieldsLinearLayout;

    LinearLayout linearLayoutCreatedBy;

    LinearLayout linearLayoutRibbons;

    LinearLayout linearLayoutKeyResultCategory;

    LinearLayout linearLayoutResultValue;

    ImageView more_img;
    LinearLayout more_option;
    LinearLayout KeyResultMeasuresHeader;

    private String keyPointLabel;
    private String keyPointsLabel;

    /**
     * Shared by the measure count view and the measures header. It collapses or expands the
     * description first, then opens the measures list, which itself returns early in read-only
     * mode or shows a dialog when offline.
     */
    View.OnClickListener keyResultCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            expandableTextView.OnCollapseExpand(true);
            openKeyResultsMeasuresFragment();
        }
    };

    View view;
    RecyclerView keyResultTagsRecyclerView;
    LinearLayout keyResultTags;
    LinearLayout acceptanceCriteria;
    LinearLayout definitionOdDone;
    LinearLayout keyResultAttachments;
    CustomTextView keyResultCategoryValue;
    CustomTextView definitionOfDoneValue;
    CustomTextView acceptanceCriteriaValue;
    CustomTextView keyResultAttachmentValue;
    CustomTextView keyResultAdditionalFields;
    CustomTextView keyResultsMeasureLabel;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts as the entry picked from the passed list. It is replaced by the body of each
     * successful details response, which may be null, so later handlers work on the latest copy.
     */
    public KeyResult keyResult;

    Activity parentActivity;

    /**
     * Holds the most recently enqueued details request; each new request overwrites this
     * reference.
     */
    Call<KeyResult> getKeyResultDetails;

    CustomTextView key_result_estimated_effort_value_with_unit;
    CustomTextView key_result_revenue_value;
    CustomTextView currency_value;
    CustomTextView cost_value;

    /**
     * Copies the caller's bundle into a fresh Bundle before adding the index, so the caller's own
     * bundle never gets the position key. onCreateView later uses position to pick the item from
     * keyResultsList, and the response handler uses it to report the refreshed item back to the
     * container.
     */
    public static KeyResultsDetailsFragment newInstance(int position, Bundle bundle) {
        KeyResultsDetailsFragment fragment = new KeyResultsDetailsFragment();
        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The soft keyboard is closed as the screen opens; the isAdded guard avoids calling into a
        // missing activity.
        args = getArguments();
        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());

        // The key result is taken from the parcelable list at the given position: with position 2
        // and a list of five items, the third entry is shown. If the list key is absent, keyResult
        // stays null at this point.
        if (args.getParcelableArrayList("keyResultsList") != null)
        {
            ArrayList<KeyResult> keyResultsList = args.getParcelableArrayList("keyResultsList");
            keyResult = keyResultsList.get(args.getInt("position"));

        }
        // Missing keys read as zero or false, so teamId 0 means no team and both permission flags
        // default to denied.
        if (args != null) {
            teamId = args.getInt("teamId");
            canEditKeyResult = args.getBoolean("isEditAllowed");
            canAddKeyResult = args.getBoolean("isAddAllowed");
        }
        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);

        objective = args.getParcelable("Objective");

        // The layout is inflated and ButterKnife is bound before any lookups, which wires
        // openAddTasks to the add-tasks card; the explicit findViewById calls below fill the
        // remaining fields.
        view = inflater.inflate(R.layout.fragment_key_results_details, container, false);
        ButterKnife.bind(this, view);
        expandableLayout = view.findViewById(R.id.expandable_layout);
        keyresultTaskCount = view.findViewById(R.id.key_result_task_value);

        drawerToggleImage = view.findViewById(R.id.iv_drawer_arrow);
        more_img = view.findViewById(R.id.more_img);
        acceptanceCriteria = view.findViewById(R.id.linear_layout_accptance_criteria);
        more_option = view.findViewById(R.id.more_option);
        definitionOdDone = view.findViewById(R.id.linear_layout_definition_of_done);
        keyResultAttachments = view.findViewById(R.id.linear_layout_key_resul_attachments);
        linearLayoutKeyResultCategory = view.findViewById(R.id.linear_layout_key_result_category);
        keyResultCategoryValue = view.findViewById(R.id.key_result_category_value);
        definitionOfDoneValue = view.findViewById(R.id.definition_of_done_value);
        acceptanceCriteriaValue = view.findViewById(R.id.accptance_criteria_value);
        keyResultAttachmentValue = view.findViewById(R.id.key_result_attachments_value);
        keyResultTags = view.findViewById(R.id.linear_layout_tags_key_result);
        keyResultRelationLayout = view.findViewById(R.id.key_result_relation_layout);
        journeyLayout = view.findViewById(R.id.linear_layout_journey);
        openHistoryView = view.findViewById(R.id.linear_layout_history);
        journeyLable = view.findViewById(R.id.tv_journey_lable);
        journeyValue = view.findViewById(R.id.journey_value);
        featureLableTextView = view.findViewById(R.id.tv_feature_lable);
        featureLayout = view.findViewById(R.id.linear_layout_feature);

        userStoryCode = view.findViewById(R.id.tv_user_story_code);
        keyresultFeatureValue = view.findViewById(R.id.feature_value);
        relationValue = view.findViewById(R.id.key_result_relation_value);
        historyValue = view.findViewById(R.id.tv_history_value);
        currency_value=view.findViewById(R.id.currency_value);
        cost_value=view.findViewById(R.id.cost_value);
        key_result_revenue_value=view.findViewById(R.id.key_result_revenue_value);
        key_result_estimated_effort_value_with_unit=view.findViewById(R.id.key_result_estimated_effort_value_with_unit);

        // The history row opens the history screen through openHistory, which reuses the shared
        // arguments bundle.
        openHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });

        // Shows the relation count from the passed item right away; the details response later
        // repaints it with the server value.
        if (keyResult != null)
            relationValue.setText(String.valueOf(keyResult.getRelationCount()));

        leftGradientView = view.findViewById(R.id.gradient_drawable_Start);
        rightGradientView = view.findViewById(R.id.gradient_drawable_End);

        NoTagsTextView = view.findViewById(R.id.no_tags_keyResult_detail_text_view);

        // Tapping the empty-tags placeholder, the tags row or any tag chip all lead to the same
        // tags screen.
        NoTagsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenTagsFragment();
            }
        });

        keyResultRelationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyResultRelations();
            }
        });

        featureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeatureDetails();
            }
        });

        journeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds on the shared arguments bundle rather than a new one. It adds the
                // persona, journey and expectation labels, the edit flag and the key result, then
                // opens the journeys screen under the back-stack tag AssignedJourneys. The labels
                // are null until the details response has arrived.
                if (args == null)
                    args = new Bundle();
                args.putString("personaLable", personaLable);
                args.putString("personasLable", personasLable);
                args.putString("journeyLable", journeyLableText);
                args.putString("journeysLable", journeysLableText);
                args.putString("expectationsLabel", expectationsLable);
                args.putString("expectationLabel", expectationLable);
                args.putBoolean("isEditAllowed", canEditKeyResult);
                args.putInt("EntityId", keyResult.getId());
                args.putParcelable("KeyResult", keyResult);
                args.putBoolean("isFromUserStoryDetails", true);
                args.putString("ItemType", "Key Result");
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AssignedJourneysFragment(), args, "AssignedJourneys");
            }
        });

        gradientLayoutContainer = view.findViewById(R.id.gradient_container_linear_layout);

        // Restores the arrow look from the static flag. Expanded shows the collapse icon and turns
        // the more image to 270 degrees; collapsed shows the expand icon at 90 degrees.
        if (isExpanded) {
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
            more_img.setRotation(270);
        } else {
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
            more_img.setRotation(90);

        }

        // Falls back to the none string when the selected category has no text; the selected
        // category object itself is expected to be present.
        if (keyResult != null)
            keyResultCategoryValue.setText(keyResult.getSelectedCategory().getText() != null ?
                    keyResult.getSelectedCategory().getText() : getString(R.string.none));

        drawerToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides from the layout's own expanded state rather than the static flag, then
                // updates the flag, the more-image rotation and the icon to match the new state.
                if (expandableLayout.isExpanded()) {
                    isExpanded = false;
                    more_img.setRotation(90);
                    expandableLayout.collapse();
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
                } else {
                    isExpanded = true;
                    more_img.setRotation(270);
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);

                }
            }
        });
        // Toggles the same expandable layout as the drawer arrow and keeps the static flag and
        // arrow icon in step with it.
        more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandableLayout.isExpanded()) {
                    isExpanded = false;
                    expandableLayout.collapse();
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
                } else {
                    isExpanded = true;
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);

                }
            }
        });
        keyResultTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });
        keyResultsMeasureLabel = view.findViewById(R.id.key_result_measure_label);
        // The owner name uses the full name when present. Otherwise, if both the first and last
        // names exist, they are joined with one space, so first A and last B give "A B". In any
        // other case the owner text stays as laid out.
        if (keyResult.getUser() != null)
        {
            if (keyResult.getUser().getUserFullName() != null)
            {
                ((TextView) view.findViewById(R.id.key_result_owner_by_value)).setText(keyResult.getUser().getUserFullName());
            }
            else if (keyResult.getUser().getUserFirstName() != null && keyResult.getUser().getUserLastName() != null)
            {
                ((TextView) view.findViewById(R.id.key_result_owner_by_value)).setText(String.format("%s %s", keyResult.getUser().getUserFirstName(), keyResult.getUser().getUserLastName()));
            }
        }
        // The code and the linked objective's name are shown from the passed item; the objective
        // row stays as laid out when there is no objective.
        if (keyResult != null) {
            userStoryCode.setText(keyResult.getCode());
            if (keyResult.getGOOB() != null)
            {
                keyresultFeatureValue.setText(keyResult.getGOOB().getGOOBName());
            } }
        // Taps on the owner row, the title, the created-by row, the ribbons row and the
        // result-value row all make the same OnCollapseExpand(true) call on the description view.
        linearLayoutOwner = view.findViewById(R.id.linear_layout_owner);
        linearLayoutOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        keyResultTagsRecyclerView = view.findViewById(R.id.key_result_tags_recycler_view);
        // The third constructor argument turns on reverse layout, so item 0 is drawn at the far
        // end of the horizontal tag strip; the adapter set after the response then scrolls to
        // position 0.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(keyResultTagsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, true);
        keyResultTagsRecyclerView.setLayoutManager(horizontalLayoutManagaer);

        keyResultTagsRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("HEEEEEEEEEEEEEE");
            }
        });

        // A tap on any tag chip opens the tags screen, whichever chip was touched; long presses do
        // nothing.
        keyResultTagsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(keyResultTagsRecyclerView.getContext(), keyResultTagsRecyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        OpenTagsFragment();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));

        keyResultAttachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes only the id, the title and the type Key Result, so the attachments screen
                // works from the id. Nothing opens while the fragment is detached.
                Bundle keyResultAttachmentsBundle = new Bundle();
                keyResultAttachmentsBundle.putInt("id", keyResult.getId());
                keyResultAttachmentsBundle.putString("title", keyResult.getTitle());
                keyResultAttachmentsBundle.putString("type", "Key Result");

                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAttachmentsFragment(), keyResultAttachmentsBundle);
            }
        });
        linearLayoutKeyResultCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsTeam is put only for a non-zero teamId, while teamId itself is always passed,
                // so 0 reaches the categories screen for non-team items. categoryId marks the
                // currently selected category so that screen can highlight it.
                Bundle keyResultCategoriesBundle = new Bundle();
                keyResultCategoriesBundle.putInt("id", keyResult.getId());
                keyResultCategoriesBundle.putParcelable("KeyResult", keyResult);
                keyResultCategoriesBundle.putBoolean("isFromUserStoryDetails", true);
                keyResultCategoriesBundle.putString("type", "Key Result");
                if (teamId != 0)
                    keyResultCategoriesBundle.putBoolean("IsTeam", true);
                keyResultCategoriesBundle.putInt("categoryId", keyResult.getSelectedCategory().getId());
                keyResultCategoriesBundle.putInt("teamId", teamId);

                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCategoriesFragment(), keyResultCategoriesBundle);
            }
        });

        arrowObjectivesKeyResults = view.findViewById(R.id.image_view);
        arrowAdditionalFields = view.findViewById(R.id.image_view_additional_field);

        // In right-to-left layouts the two forward arrows are turned 180 degrees to point in the
        // reading direction. getLayoutDirection needs API 17, hence the version check before it.
        if (isAdded() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            arrowObjectivesKeyResults.setRotation(180);
            arrowAdditionalFields.setRotation(180);
        }

        nestedScrollView = view.findViewById(R.id.nested_scroll_view_key_result_detail);
        // Scrolling or touching the details closes the soft keyboard. The touch listener returns
        // false so the scroll view still receives the event and scrolls normally.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        });
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });

        //region Acceptance Criteria Layout
        acceptanceCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the key result id, the parcel and the add permission to the shared
                // arguments bundle, then hands that same bundle to the acceptance screen. That
                // screen replaces this one in the main container with the slide animations and
                // goes on the back stack, so Back returns here.
                AllAcceptanceFragment allAcceptanceFragment = new AllAcceptanceFragment();
                args.putInt("KeyResultId", keyResult.getId());
                args.putParcelable("KeyResult", keyResult);
                args.putBoolean("isAddAllowed", canAddKeyResult);
                allAcceptanceFragment.setArguments(args);

                ((HomeActivity) getActivity()).getSupportFragmentManager()
                        .beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, allAcceptanceFragment, "AllAcceptance")
                        .addToBackStack(null).commit();
            }
        });
        definitionOdDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the acceptance-criteria pattern: the shared bundle gets the id, the
                // parcel and the add flag, and the definition-of-done screen opens under the tag
                // AllDefinition.
                AllDefinitionFragment allDefinitionFragment = new AllDefinitionFragment();
                args.putInt("KeyResultId", keyResult.getId());
                args.putParcelable("KeyResult", keyResult);
                args.putBoolean("isAddAllowed", canAddKeyResult);

                allDefinitionFragment.setArguments(args);

                ((HomeActivity) getActivity()).getSupportFragmentManager()
                        .beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, allDefinitionFragment, "AllDefinition")
                        .addToBackStack(null).commit();
            }
        });


        // Pull-to-refresh calls onRefresh on this fragment, which reloads both the comments and
        // the details.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_key_result);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);

        // Hides any progress dialog left by the previous screen; a new dialog is shown just before
        // the details request further down.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        keyResultAdditionalFields = view.findViewById(R.id.key_result_additional_field_value);
        keyResultTitle = view.findViewById(R.id.key_result_title);
        // The title and the description are shown after passing through the shared whitespace
        // helper; the response handler rewrites both with server values.
        keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getTitle()));
        keyResultTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        // Registering this fragment means onExpandStateChanged rewrites the text on every expand
        // and collapse.
        expandableTextView = view.findViewById(R.id.expand_text_view_key_result);
        expandableTextView.setText(keyResult.getDescription());
        expandableTextView.setOnExpandStateChangeListener(this);

        linearLayoutCreatedBy = view.findViewById(R.id.linear_layout_created_by_key_result);
        linearLayoutCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutRibbons = view.findViewById(R.id.linear_layout_ribbons_key_result);
        linearLayoutRibbons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutResultValue = view.findViewById(R.id.linear_layout_result_value);
        linearLayoutResultValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        // The divider under the description is shown only when removeWhiteSpaces returns a
        // non-null, non-empty string; a null or empty result hides it.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()) != null) {
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()).equals("")) {
                view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
            } else
                view.findViewById(R.id.line_divider_details).setVisibility(View.VISIBLE);
        } else
            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);

        keyResultAcutalValueTextView = view.findViewById(R.id.key_result_actual_value_value);
        keyResultStartValueTextView = view.findViewById(R.id.key_result_result_value_value);
        keyResultMeasure = view.findViewById(R.id.key_results_measures_value);
        KeyResultMeasuresHeader = view.findViewById(R.id.key_results_measures);


        // Shows the progress dialog and starts the details request; the response or failure
        // callback hides the dialog. The measure count and its header share one click listener.
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            getKeyResultDetailsWebApi(keyResult.getId());
            keyResultMeasure.setOnClickListener(keyResultCountListener);
            KeyResultMeasuresHeader.setOnClickListener(keyResultCountListener);
        }


        // The start, due and TTL dates use the shared date format, with the dashes string when a
        // date is missing.
        if (keyResult.getStartDate() != null)
            ((TextView) view.findViewById(R.id.key_result_start_date_value)).setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(keyResult.getStartDate()));
        else
            ((TextView) view.findViewById(R.id.key_result_start_date_value)).setText(getString(R.string.dashes));


        if (keyResult.getDueDate() != null)
            ((TextView) view.findViewById(R.id.key_result_due_date_value)).setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(keyResult.getDueDate()));
        else
            ((TextView) view.findViewById(R.id.key_result_due_date_value)).setText(getString(R.string.dashes));


        if (keyResult.getTTL() != null)
            ((TextView) view.findViewById(R.id.key_result_ttl_value)).setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(keyResult.getTTLDate()));
        else
            ((TextView) view.findViewById(R.id.key_result_ttl_value)).setText(getString(R.string.dashes));

        ((TextView) view.findViewById(R.id.key_result_definition_value)).setText(keyResult.getDefinitionValue());

        ((TextView) view.findViewById(R.id.key_result_condition_value)).setText(keyResult.getConditionValue());

        // The plain-string round trip yields a number with no exponent form, so a value that
        // prints as 1E+3 becomes 1000. A null value stays null and leaves the result text as laid
        // out.
        BigDecimal resultKeyResultDecimal = keyResult.getValue() != null ? new BigDecimal(keyResult.getValue().toPlainString()) : null;

        // Writes the value and the unit into the result view. keyResultStartValueTextView was
        // looked up with this same id, so the write a few lines below replaces this text.
        if (resultKeyResultDecimal != null)
            ((CustomTextView) view.findViewById(R.id.key_result_result_value_value)).setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(resultKeyResultDecimal), keyResult.getUnit()));

        BigDecimal startKeyResultDecimal = null;

        if (keyResult.getStartValue() != null && keyResult.getValue() != null)
            startKeyResultDecimal = new BigDecimal(keyResult.getValue().toPlainString());

        BigDecimal actualKeyResultDecimal = null;

        if (keyResult.getActualValue() != null)
            actualKeyResultDecimal = new BigDecimal(keyResult.getActualValue().toPlainString());


        // Sets empty text when there is no number. Otherwise it shows the formatted number, a
        // space and the unit, or just a trailing space when the unit is null.
        if (startKeyResultDecimal == null)
            keyResultStartValueTextView.setText("");

        else
            keyResultStartValueTextView.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(startKeyResultDecimal), keyResult.getUnit() != null ? keyResult.getUnit() : ""));


        // A missing actual value shows the none string; getString needs an attached fragment,
        // hence the isAdded check.
        if (actualKeyResultDecimal == null) {
            if (isAdded())
                keyResultAcutalValueTextView.setText(getString(R.string.none));
        } else {
            keyResultAcutalValueTextView.setText(FormatsUtil.getInstance().getFormatedValue(actualKeyResultDecimal));
        }

        keyResult.getStatus();

        // The created-by row joins the creator's first and last names with one space and is left
        // as laid out when there is no creator.
        if (keyResult.getCreatedBy() != null)
            ((CustomTextView) view.findViewById(R.id.key_result_created_by_value)).setText(String.format("%s %s", keyResult.getCreatedBy().getUserFirstName(), keyResult.getCreatedBy().getUserLastName()));

        AdditionalFieldsLinearLayout = view.findViewById(R.id.key_result_additional_fields);
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The additional-fields screen receives only the id and the type Key Result and
                // opens only while this fragment is attached.
                Bundle additionalFieldsBundle = new Bundle();
                additionalFieldsBundle.putInt("id", keyResult.getId());
                additionalFieldsBundle.putString("type", "Key Result");

                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), additionalFieldsBundle);
            }
        });

        // Comments live in child fragments of this one, so they follow its lifecycle. The list is
        // always added, and the add-comment footer only when isReadOnly is false. onRefresh later
        // finds the list by its container id.
        if (isAdded()) {

            AllCommentsFragment allCommentsFragment = new AllCommentsFragment();

            Bundle commentBundle = new Bundle();
            commentBundle.putParcelable("Object", keyResult);
            commentBundle.putBoolean("isReadOnly", args.getBoolean("isReadOnly"));

            allCommentsFragment.setArguments(commentBundle);

            getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutCommentListContainer, allCommentsFragment).commit();

            if (!args.getBoolean("isReadOnly"))
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_add_comment_container, new AddCommentFooterFragment()).commit();

        }

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            getKeyResultDetailsWebApi(keyResult.getId());
            keyResultMeasure.setOnClickListener(keyResultCountListener);
            KeyResultMeasuresHeader.setOnClickListener(keyResultCountListener);

        }

        return view;
    }

    /**
     * Bound by ButterKnife to the add-tasks card. Writes the task context into the shared
     * arguments bundle: the owner name is null when there is no owner, and the tactic labels stay
     * null until the details response has set them.
     */
    @OnClick(R.id.add_tasks_measurecard)
    public void openAddTasks()
    {
        args.putInt("KeyResultId", keyResult.getId());
        args.putString("KeyResulttitle", keyResult.getTitle());
        args.putBoolean("isFromUs", true);
        args.putString("OwnerName", keyResult.getUser() != null ? keyResult.getUser().getUserFullName() : null);
        args.putInt("OwnerId", keyResult.getOwnerId());
        args.putInt("teamId", teamId);
        args.putString("headerTitle", keyResult.getTitle());
        args.putString("tacticLabel", tacticLabel);
        args.putString("tacticsLabel", tacticsLabel);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllUsMeasuresTasks(), args);

    }

    /**
     * Opens the relations screen only while attached. canAddRelation starts false and becomes true
     * when any allowed action matches. The forwarded labels come from the last details response
     * and are null before one arrives.
     */
    private void openKeyResultRelations() {
        if (isAdded()) {
            Bundle relationsBundle = new Bundle();

            boolean canAddRelation = false;

            if (keyResult != null)
                for (AllowedAction action : keyResult.getAllowedActions()) {
                    // action id 20 grants adding relations
                    if (action.getActionID() == 20)
                        canAddRelation = true;
                }


            relationsBundle.putBoolean("canAddRelation", canAddRelation);
            relationsBundle.putInt("EntityId", keyResult.getId());
            relationsBundle.putInt("KeyResultId", keyResult.getId());
            // entity type 5 is a key result
            relationsBundle.putInt("EntityType", 5);
            relationsBundle.putString("expectationLabel", expectationLable);
            relationsBundle.putString("beneficiaryLabel", benificaryLable);
            relationsBundle.putString("beneficiariesLabel", benificariesLable);
            relationsBundle.putString("expectationLabel", expectationLable);
            relationsBundle.putString("expectationsLabel", expectationsLable);
            relationsBundle.putString("objectiveLabel", objectiveLabel);
            relationsBundle.putString("objectivesLabel", objectivesLabel);
            relationsBundle.putString("tacticLabel", tacticLabel);
            relationsBundle.putString("tacticsLabel", tacticsLabel);
            relationsBundle.putString("functionLabel", functionLabel);
            relationsBundle.putString("functionsLabel", functionsLabel);
            relationsBundle.putString("keyResultLabel", keyResultLabel);
            relationsBundle.putString("keyResultsLabel", keyResultsLabel);

            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllRelationsFragment(), relationsBundle);
        }
    }

    /**
     * Fetches the key result by id through Retrofit, using the access token from the hosting
     * activity's intent extras. The callbacks run later on, so most UI steps check isAdded before
     * touching the activity. A successful response replaces keyResult, fills the effort and money
     * fields, reports the item to the container, and repaints counts, owner, category and labels.
     * Every outcome hides the progress dialog.
     */
    public void getKeyResultDetailsWebApi(int entityId) {
        getKeyResultDetails = RestClient.getClient().getKeyResultDetails(getActivity().getIntent().getExtras().getString("accessToken"), entityId);
        getKeyResultDetails.enqueue(new Callback<KeyResult>() {
            @Override
            public void onResponse(@NonNull Call<KeyResult> call, @NonNull final Response<KeyResult> Response) {
                if (Response.isSuccessful()) {
                    // A successful response with an empty body sets keyResult to null, which skips
                    // the repaint below and the tag section at the end.
                    keyResult = Response.body();

                    if (keyResult!=null)
                    {
                        if (keyResult != null)
                        {
                            // Any exception thrown while reading the effort unit is swallowed and
                            // leaves the unit empty.
                            String effortUnit = "";
                            try
                            {
                                if (keyResult.getEffortUnit() != null)
                                {
                                    effortUnit = keyResult.getEffortUnit();
                                }
                            }
                            catch (Exception e)
                            {


                            }

                            // Effort is printed with a space and then the unit, so 8 with unit h
                            // gives "8 h"; with no unit the text ends in a space. With no effort
                            // the text is left unchanged.
                            if (keyResult.getEstimatedEffort() != null)
                            {
                                key_result_estimated_effort_value_with_unit.setText(keyResult.getEstimatedEffort()+" "+effortUnit);
                            }
                            // The currency code comes from the shared default currency, trimmed.
                            // It is empty when that currency or its code is missing or blank.
                            String cuurencyCode="";
                            if(ConstantsUtil.defaultCurrency!=null && ConstantsUtil.defaultCurrency.getCurrencyCode() !=null && ConstantsUtil.defaultCurrency.getCurrencyCode().length()>0)
                            {
                                cuurencyCode = ConstantsUtil.defaultCurrency.getCurrencyCode().trim();
                            }

                            // Missing revenue is shown as zero, so a null revenue with code EUR
                            // reads "0 EUR", while revenue 1500 reads "1500 EUR".
                            if (keyResult.getRevenue() != null)
                            {
                                key_result_revenue_value.setText(keyResult.getRevenue()+" "+cuurencyCode);

                            }else
                            {

                                key_result_revenue_value.setText("0 "+cuurencyCode);

                            }
                            // The item's own currency title takes priority; otherwise the default
                            // currency code is shown, and with neither the text keeps its previous
                            // content.
                            if (keyResult.getCurrencyTitle() != null)
                            {
                                currency_value.setText(keyResult.getCurrencyTitle());

                            }else {

                                if(ConstantsUtil.defaultCurrency!=null && ConstantsUtil.defaultCurrency.getCurrencyCode() !=null && ConstantsUtil.defaultCurrency.getCurrencyCode().length()>0)
                                {
                                    currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
                                }
                            }
                            // The rolled-up cost follows the revenue rule: the value, or 0 when
                            // absent, then a space and the currency code.
                            if (keyResult.getRollupCost() != null)
                            {
                                cost_value.setText(keyResult.getRollupCost()+" "+cuurencyCode);

                            }
                            else
                            {

                                cost_value.setText("0 "+cuurencyCode);

                            }

                        }

                        // The toolbar colour reflects whether the returned item has team mode
                        // enabled.
                        if (isAdded())
                        {
                            if (!Response.body().isTeamEnabled())
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                            else
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                        }}

                    // Hands the refreshed item to the container so its list entry at this position
                    // matches what is on screen.
                    if (isAdded())
                        updateParentPermission(Response.body(), args.getInt("position"));

                    if (Response.body() != null) {
                        // The indicator count from the response is what the task count view shows.
                        keyresultTaskCount.setText(String.valueOf(Response.body().getIndicatorCount()));
                        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()));
                        keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getTitle()));
                        relationValue.setText(String.valueOf(keyResult.getRelationCount()));
                        historyValue.setText(String.valueOf(keyResult.getHistoryCount()));
                        if (keyResult.getActualValue() != null) {
                            BigDecimal actualValue = new BigDecimal(keyResult.getActualValue().toPlainString());
                            keyResultAcutalValueTextView.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
                        }
                        // The count is formatted with the current configuration locale, so digits
                        // follow the user's locale.
                        if(isAdded())
                            keyResultAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", Response.body().getFieldCount()));

                        // Acceptance-criteria and definition-of-done counts are set only when the
                        // response carries those lists; otherwise the earlier text stays.
                        if (Response.body() != null) {
                            if (Response.body().getAcceptanceCriterias() != null)
                                acceptanceCriteriaValue.setText(String.valueOf(Response.body().getAcceptanceCriterias().size()));
                            if (Response.body().getDefinitionOfDones() != null)
                                definitionOfDoneValue.setText(String.valueOf(Response.body().getDefinitionOfDones().size()));
                        }
                        // Applies the same owner-name rule as onCreateView to the response's
                        // owner: the full name first, then first and last names joined by a space.
                        if (Response.body().getUser() != null)
                        {

                            keyResult.setUser(Response.body().getUser());
                            if (Response.body().getUser().getUserFullName() != null)
                            {
                                ((TextView) view.findViewById(R.id.key_result_owner_by_value)).setText(Response.body().getUser().getUserFullName());
                            }
                            else if (Response.body().getUser().getUserFirstName() != null && Response.body().getUser().getUserLastName() != null)
                            {
                                ((TextView) view.findViewById(R.id.key_result_owner_by_value)).setText(String.format("%s %s", Response.body().getUser().getUserFirstName(), Response.body().getUser().getUserLastName()));
                            }
                        }
                        // The category text, the objective name and the attachment count are
                        // repainted from the new item, again with the none string when the
                        // category has no text.
                        if (isAdded()) {
                            if (keyResult != null) {
                                keyResultCategoryValue.setText(keyResult.getSelectedCategory().getText() != null ?
                                        keyResult.getSelectedCategory().getText() : getString(R.string.none));
                                if (keyResult.getGOOB() != null)
                                {
                                    keyresultFeatureValue.setText(keyResult.getGOOB().getGOOBName());
                                } }
                            if (keyResult != null)
                                keyResultAttachmentValue.setText(String.valueOf(keyResult.getAttachmentCount()));
                        }

                        if (isAdded()) {

                            // Chooses the label set. On API 17 and above with a right-to-left
                            // configuration, the Ar constants are looked up; left-to-right devices
                            // use the plain constants. Each label is resolved through the activity
                            // using the response's label group id, and the measures heading is set
                            // from the plural measure label.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    journeysLableText = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().JourneysAr);
                                    journeyLableText = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().JourneyAr);
                                    personaLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().PersonaAr);
                                    personasLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().PersonasAr);
                                    expectationLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                                    expectationsLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                                    benificaryLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                    benificariesLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                                    indicatorLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                    indicatorsLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                                    functionLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                    functionsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                    tacticLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                    tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                                    keyResultsMeasureLabel.setText(measuresLabel);

                                } else {
                                    personaLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Persona);
                                    personasLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Personas);
                                    journeysLableText = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                                    journeyLableText = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                    indicatorLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                    indicatorsLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                    expectationLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                    expectationsLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                    benificaryLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                    benificariesLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                    keyResultsMeasureLabel.setText(measuresLabel);
                                    functionLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                    functionsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                    tacticLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                    tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);

                                }

                            } else {
                                // Below API 17 the layout direction cannot be read, so the plain
                                // constants are used.
                                personaLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Persona);
                                personasLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Personas);
                                journeyLableText = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                                journeysLableText = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                                expectationLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                expectationsLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                indicatorLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                indicatorsLable = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(Response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                keyResultsMeasureLabel.setText(measuresLabel);
                            }
                        }
                        // The journey row shows the plural journey label with the item's journey
                        // count, and the objective row shows the singular objective label.
                        journeyLable.setText(journeysLableText);
                        journeyValue.setText(String.valueOf(keyResult.getJourneyCount()));
                        featureLableTextView.setText(objectiveLabel);

                        // Any NullPointerException raised here is swallowed, leaving the measure
                        // count text unchanged.
                        try {
                            keyResultMeasure.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", Response.body().getMeasureCount()));
                        } catch (NullPointerException npe) {
                        }

                        // Recomputes the result and actual numbers from the body, using the same
                        // plain-string rule and the same handling of missing values as
                        // onCreateView.
                        BigDecimal resultKeyResultDecimal;

                        if (Response.body().getValue() != null)
                            resultKeyResultDecimal = new BigDecimal(Response.body().getValue().toPlainString());
                        else
                            resultKeyResultDecimal = null;

                        BigDecimal actualKeyResultDecimal = null;

                        if (Response.body().getActualValue() != null)
                            actualKeyResultDecimal = new BigDecimal(Response.body().getActualValue().toPlainString());


                        if (resultKeyResultDecimal == null)
                            keyResultStartValueTextView.setText("");

                        else
                            keyResultStartValueTextView.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(resultKeyResultDecimal), keyResult.getUnit() != null ? keyResult.getUnit() : ""));


                        if (actualKeyResultDecimal == null) {
                            if (isAdded())
                                keyResultAcutalValueTextView.setText(getString(R.string.none));
                        } else {
                            keyResultAcutalValueTextView.setText(FormatsUtil.getInstance().getFormatedValue(actualKeyResultDecimal));
                        }


                    }

                    // After a successful response the dialog is hidden once the repaint is done.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                } else {
                    // An unsuccessful HTTP status only hides the dialog; keyResult and the views
                    // keep their previous content.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }

                // Runs for both successful and unsuccessful responses while attached. With tags,
                // the placeholder is hidden, the gradient strip is shown and a new adapter is set,
                // which reports edge visibility through showHideGradientOnBindViewHolder. With no
                // tags, the placeholder is shown.
                if (isAdded() && keyResult != null) {
                    if (keyResult.getTags().size() > 0) {

                        NoTagsTextView.setVisibility(View.GONE);
                        gradientLayoutContainer.setVisibility(View.VISIBLE);

                        ItemDetailsTagsAdapter itemDetailsTagsAdapter = new ItemDetailsTagsAdapter(keyResult.getTags(), KeyResultsDetailsFragment.this);
                        keyResultTagsRecyclerView.setAdapter(itemDetailsTagsAdapter);
                        keyResultTagsRecyclerView.scrollToPosition(0);
                    } else
                        NoTagsTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<KeyResult> call, @NonNull Throwable t) {
                // A network or conversion failure only hides the dialog and leaves the screen as
                // it was.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Read-only screens never open the measures list, and when offline the activity's network
     * dialog is shown instead.
     */
    private void openKeyResultsMeasuresFragment() {
        if (args.getBoolean("isReadOnly"))
            return;
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();

        } else {
            // User -1 and ShowMeasureSprints true are written into the shared arguments bundle
            // together with the current labels before the bundle is passed on.
            args.putParcelable("KeyResult", keyResult);
            args.putInt("User", -1);

            // A beneficiary id stored under the key beneficaryId is copied to beneficiaryId.
            // teamId is considered only when that id is zero, so a beneficiary takes precedence
            // over a team.
            if (args.getInt("beneficaryId") != 0) {
                args.putInt("beneficiaryId", args.getInt("beneficaryId"));
            } else if (args.getInt("teamId") != 0) {
                args.putInt("teamId", args.getInt("teamId"));
            }

            args.putString("keyResultLabel", keyResultLabel);
            args.putString("keyResultsLabel", keyResultsLabel);
            args.putString("objectiveLabel", objectiveLabel);
            args.putString("objectivesLabel", objectivesLabel);
            args.putString("measureLabel", measureLabel);
            args.putString("indicatorLabel", indicatorLable);
            args.putString("indicatorsLabel", indicatorsLable);
            args.putString("measuresLabel", measuresLabel);
            args.putString("keyPointLabel", keyPointLabel);
            args.putString("keyPointsLabel", keyPointsLabel);
            args.putBoolean("canAddMeasure", args.getBoolean("canAddMeasure"));
            args.putBoolean("ShowMeasureSprints", true);

            if (isAdded())
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllMeasuresFragment(), args);
        }
    }

    /**
     * The teamId field is refreshed from the objective's team when there is an objective, while
     * the bundle takes teamId from the arguments. The edit flag decides whether tags can be
     * changed on the tags screen.
     */
    private void OpenTagsFragment() {
        if (keyResult.getGOOB() != null)
            teamId = keyResult.getGOOB().getGOOBTeamTeamId();
        Bundle TagsBundle = new Bundle();
        TagsBundle.putInt("id", keyResult.getId());
        TagsBundle.putParcelable("KeyResult", keyResult);
        TagsBundle.putInt("teamId", args.getInt("teamId"));
        TagsBundle.putBoolean("isEditAllowed", canEditKeyResult);
        TagsBundle.putBoolean("isFromUserStoryDetails", true);
        TagsBundle.putString("type", "Key Result");
        if (isAdded())
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), TagsBundle);
    }

    /**
     * Looks up the container in the activity's fragment manager by the tag KeyresultContainer and,
     * if it is found, overwrites its list entry at clickedPosition. Without a container nothing
     * happens.
     */
    public void updateParentPermission(KeyResult keyResult, int clickedPosition) {
        if (isAdded()) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("KeyresultContainer");

            if (fragment != null)
                ((KeyResultsDetailsContainerFragment) fragment).updateParcebleArrayItem(keyResult, clickedPosition);
        }
    }

    /**
     * The objective screen expects a list and an index, so the item's single objective is wrapped
     * in a one-element list at position 0. The team keys are put only when an objective exists.
     */
    private void openFeatureDetails() {
        ArrayList objectiveArrayList = new ArrayList<>();
        objectiveArrayList.add(keyResult.getGOOB());

        Bundle objectiveDetailsBundle = new Bundle();
        objectiveDetailsBundle.putString("ItemType", "Objective");
        objectiveDetailsBundle.putParcelable("GOOB", keyResult.getGOOB());
        objectiveDetailsBundle.putString("headerTitle", keyResult.getTitle());
        objectiveDetailsBundle.putInt("ObjectivePosition", 0);
        objectiveDetailsBundle.putParcelableArrayList("objectivesList", objectiveArrayList);
        objectiveDetailsBundle.putString("objectiveLabel", objectiveLabel);
        objectiveDetailsBundle.putString("objectivesLabel", objectivesLabel);
        objectiveDetailsBundle.putString("keyResultLabel", keyResultLabel);
        objectiveDetailsBundle.putString("keyResultsLabel", keyResultsLabel);
        if (keyResult.getGOOB() != null) {
            objectiveDetailsBundle.putInt("teamId", keyResult.getGOOB().getGOOBId());
            objectiveDetailsBundle.putBoolean("IsTeam", true);
            objectiveDetailsBundle.putString("teamName", keyResult.getGOOB().getGOOBName());
        }

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ObjectiveDetailContainerFragment(), objectiveDetailsBundle);
    }

    /**
     * Assumes the comment list child fragment sits in its container; it is given the swipe layout.
     * The details request is then sent again.
     */
    @Override
    public void onRefresh() {
        ((AllCommentsFragment) getChildFragmentManager().findFragmentById(R.id.frameLayoutCommentListContainer)).getComments(swipeRefreshLayout);
        getKeyResultDetailsWebApi(keyResult.getId());
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        if (isExpanded)
            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()));
        else
            textView.setText(String.format("%s...\n%s", textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0)), textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
    }

    /**
     * Clearing the static flag here means the next instance opens with the links section
     * collapsed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isExpanded = false;
    }

    /**
     * The left edge is checked first. When showLeft is true, only the left view is made visible;
     * when only showRight is true, only the right one is made visible; when both are false, both
     * are hidden. In the first two cases nothing is hidden.
     */
    @Override
    public void showHideGradientOnBindViewHolder(boolean showLeft, boolean showRight) {
        if (showLeft)
            leftGradientView.setVisibility(View.VISIBLE);

        else if (showRight)
            rightGradientView.setVisibility(View.VISIBLE);

        else {
            leftGradientView.setVisibility(View.GONE);
            rightGradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Like the acceptance screen, writes the id and the parcel into the shared arguments and opens
     * the history screen under the tag UserStoryHistory, with the slide animations and on the back
     * stack.
     */
    public void openHistory() {
        UserStoryHistoryFragment userStoryHistoryFragment = new UserStoryHistoryFragment();

        args.putInt("KeyResultId", keyResult.getId());
        args.putParcelable("KeyResult", keyResult);

        userStoryHistoryFragment.setArguments(args);

        ((HomeActivity) getActivity()).getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, userStoryHistoryFragment, "UserStoryHistory")
                .addToBackStack(null).commit();
    }
}
