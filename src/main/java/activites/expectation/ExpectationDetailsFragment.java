/*
 * Shows the full details of one expectation. On view creation it takes the expectation from the
 * argument bundle's "expectationsList" at index "position", fills the header, priority, status,
 * owner and count rows, and wires each row to open a related list screen on the host
 * HomeActivity's back stack; it also embeds a comment list and a comment footer as child
 * fragments. It then requests fresh details and the tag list, passing 3 as the retry count for
 * each. The details response replaces the shared expectation field, reloads the configurable
 * entity labels and refills the rows, while the tag response fills a horizontal strip of checked
 * tags. Pull-to-refresh repeats both requests and reloads the comments, and the labels are
 * forwarded to the journeys and relations screens, so they stay null until a details response has
 * arrived.
 */
package activites.expectation;

import activites.AllAdditionalFieldsFragment;
import activites.AllAttachmentsFragment;
import activites.AllCategoriesFragment;
import activites.AllCommentsFragment;
import activites.AllRelationsFragment;
import activites.AllTagsFragment;
import activites.HomeActivity;
import activites.comments.AddCommentFooterFragment;
import activites.journey.AssignedJourneysFragment;

import adapters.ItemDetailsTagsAdapter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Expectation;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;
import uicomponents.RecyclerItemClickListener;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Listens for three callbacks: the description's expand and collapse, the swipe-to-refresh
 * gesture, and the tag adapter's request to show an edge gradient.
 */
public class ExpectationDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, SwipeRefreshLayout.OnRefreshListener, ItemDetailsTagsAdapter.ShowHideGradient {
    /**
     * Shared by every click handler and both network callbacks: first taken from the arguments,
     * then replaced by each successful details response, so handlers always read the latest copy.
     */
    public Expectation expectation;
    public NestedScrollView nestedScrollView;
    public ExpandableTextView expandableTextView;

    //region Layout IDs
    View view, leftGradientView, rightGradientView;
    /**
     * Row containers; most of them get a click listener in onCreateView that opens the matching
     * list screen.
     */
    LinearLayout linearLayoutCreatedBy, expectationRelation, AdditionalFieldsLinearLayout, linearLayoutOwner, linearLayoutTags, linearLayoutRibbons, expectationAttachments, journeyLayout, expectationCategory, gradientLayoutContainer;
    CustomTextView expectationTitle, expectationCreationDateValue, expectationAttachmentsValue, expectationCategoryValue, expectationCountValue, NoTagsTextView, expectationAdditionalFields;
    ImageView expectationPriorityImageView, arrowAdditionalFields, arrowExpectationTags;
    RecyclerView expectationTagsRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private CustomTextView journeyLable, journeyValue;
    //endregion

    //region Global Variables
    Bundle argsReceived;
    /**
     * Rebuilt on each successful tag response that has at least one checked tag; it holds only
     * those checked tags.
     */
    ItemDetailsTagsAdapter adapter;
    /**
     * Read from the "isEditAllowed" argument and forwarded unchanged to the journeys, categories
     * and tags screens.
     */
    private boolean canEditExpectation;
    //endregion

    //region Web API
    Call<ArrayList<Tag>> getExpectationTagsCall;
    /**
     * Kept in a field so the latest in-flight details request stays referenced by the fragment.
     */
    Call<Expectation> getExpectationDetails;
    //endregion

    //region Labels Strings
    private String benificaryLable;

    /**
     * These label fields are written only by loadLables from the details response's label group;
     * click handlers copy whatever they hold at click time, which is null before the first
     * response.
     */
    private String benificariesLable;
    private String expectationLable;
    private String expectationsLable;
    private String objectiveLabel;
    private String objectivesLabel;
    private String keyResultLabel;
    private String keyResultsLabel;
    private String journeysLableText;
    private String journeyLableText;
    private String personasLable;
    private String personaLable;
    private String functionsLabel;
    private String functionLabel;

    private String tacticsLabel;
    private String tacticLabel;
    private String measureLabel;

    private String measuresLabel;
    private String keyPointLabel;

    private String keyPointsLabel;
    //endregion

    // required empty constructor
    public ExpectationDetailsFragment() {
    }

    /**
     * Copies the caller's bundle before adding "position", so the caller's own bundle is not
     * changed. The bundle is expected to carry "expectationsList", and may carry "isEditAllowed",
     * "journeysLable" and "teamId".
     */
    public static ExpectationDetailsFragment newInstance(int position, Bundle bundle) {
        ExpectationDetailsFragment fragment = new ExpectationDetailsFragment();
        Bundle args = new Bundle(bundle);

        // Index into the parcelable "expectationsList"; for example, position 2 selects the third
        // expectation in that list.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_expectation_details, container, false);

        // The same Bundle object is reused later by the journey click handler, which adds keys to
        // it.
        argsReceived = getArguments();
        canEditExpectation = argsReceived.getBoolean("isEditAllowed");
        // When "expectationsList" is absent, the field keeps whatever value it already held.
        if (argsReceived.getParcelableArrayList("expectationsList") != null) {
            expectation = (Expectation) argsReceived.getParcelableArrayList("expectationsList").get(argsReceived.getInt("position"));
        }
        //region Inflate Views
        expectationAdditionalFields = view.findViewById(R.id.expectation_additional_field_value);
        expectationCategoryValue = view.findViewById(R.id.expectation_category_value);
        expectationAttachmentsValue = view.findViewById(R.id.expectation_attachments_value);
        expectationCreationDateValue = view.findViewById(R.id.expectation_creation_date_value);
        expectationCountValue = view.findViewById(R.id.expectation_relation_value);
        expectationRelation = view.findViewById(R.id.expectation_relation_layout);


        // The date row formats the expectation date as day, month and year through FormatsUtil
        // when getCreatedOn is set; otherwise it shows the "none" string.
        if (expectation.getCreatedOn() != null) {
            expectationCreationDateValue.setText(FormatsUtil.getInstance().getTextViewFormatDateAsDMYear().format(expectation.getExpectationDate()));
        } else
            expectationCreationDateValue.setText(getString(R.string.none));

        // open expectation relations fragment on relations click
        expectationRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExpectationRelations();
            }
        });

        // Category and attachment count are set here so they appear at once; setExpectationData
        // sets them again, with a "none" fallback for the category.
        if (expectation != null) {
            expectationCategoryValue.setText(expectation.getSelectedCategory().getText());
            expectationAttachmentsValue.setText(String.valueOf(expectation.getAttachmentCount()));
        }
        arrowAdditionalFields = view.findViewById(R.id.image_view_additional_field);
        // getLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), hence the version check; in
        // right-to-left layouts the arrow is turned 180 degrees so it points the other way.
        if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                arrowAdditionalFields.setRotation(180);
        journeyLayout = view.findViewById(R.id.linear_layout_journey);
        journeyLable = view.findViewById(R.id.tv_journey_lable);
        journeyValue = view.findViewById(R.id.journey_value);
        // Initial journey label comes from the caller's "journeysLable" argument; loadLables
        // overwrites it once details arrive.
        journeyLable.setText(argsReceived.getString("journeysLable"));
        journeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds keys to the fragment's own argument bundle rather than a new one, so after
                // the first tap argsReceived also holds EntityId, ItemType and the label keys, and
                // the journeys screen receives all the original arguments as well.
                if (argsReceived == null)

                    argsReceived = new Bundle();

                argsReceived.putInt("EntityId", expectation.getExpectationId());

                argsReceived.putParcelable("Expectation", expectation);

                argsReceived.putBoolean("isFromWishlistDetails", true);
                argsReceived.putString("ItemType", "Expectation");
                argsReceived.putString("headerTitle", expectation.getExpectationName());
                argsReceived.putBoolean("isEditAllowed", canEditExpectation);
                // The journey and persona labels come from loadLables and are null if the details
                // response has not yet arrived.
                argsReceived.putString("journeyLable", journeyLableText);
                argsReceived.putString("journeysLable", journeysLableText);
                argsReceived.putString("personasLable", personasLable);
                argsReceived.putString("personaLable", personaLable);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AssignedJourneysFragment(), argsReceived, "AssignedJourneys");

            }
        });

        AdditionalFieldsLinearLayout = view.findViewById(R.id.expectation_additional_fields);
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // The additional fields screen needs only the entity id and the type string
                // "Expectation".
                Bundle bundle = new Bundle();
                bundle.putInt("id", expectation.getExpectationId());
                bundle.putString("type", "Expectation");
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), bundle);

            }
        });
        arrowExpectationTags = view.findViewById(R.id.image_view_right_arrow);
        expandableTextView = view.findViewById(R.id.expand_text_view_expectation);
        expectationPriorityImageView = view.findViewById(R.id.expectation_priority);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view_expectation_detail);
        // Any scroll of the details closes the soft keyboard, including the keyboard opened by the
        // comment footer.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        });
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is closed.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                return false;
            }
        });


        linearLayoutCreatedBy = view.findViewById(R.id.linear_layout_created_by_expectation);
        // Tapping the created-by row, the owner row or the title calls OnCollapseExpand(true) on
        // the description, the same as the expandable view's own toggle.
        linearLayoutCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        linearLayoutOwner = view.findViewById(R.id.linear_layout_owner_expectation);
        linearLayoutOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        expectationCategory = view.findViewById(R.id.linear_layout_expectation_category);
        expectationCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", expectation.getExpectationId());
                bundle.putString("type", "Expectation");
                // getInt returns 0 when "teamId" is absent, so 0 means no team: "IsTeam" is added
                // only for a non-zero id, while "teamId" itself is always put, even as 0.
                int teamId = argsReceived.getInt("teamId");
                if (teamId != 0)
                    bundle.putBoolean("IsTeam", true);
                bundle.putParcelable("Expectation", expectation);
                // The categories screen gets the currently selected category id so it can mark it.
                bundle.putInt("categoryId", expectation.getSelectedCategory().getId());
                bundle.putInt("teamId", teamId);
                bundle.putBoolean("isFromExpectationDetails", true);
                bundle.putBoolean("isEditAllowed", canEditExpectation);
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCategoriesFragment(), bundle);

            }
        });

        expectationAttachments = view.findViewById(R.id.linear_layout_expectation_attachments);
        expectationAttachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", expectation.getExpectationId());
                bundle.putString("title", expectation.getExpectationName());
                bundle.putString("type", "Expectation");
                // The navigation only runs while attached, because getActivity would be null once
                // the fragment is detached.
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAttachmentsFragment(), bundle);
            }
        });

        linearLayoutTags = view.findViewById(R.id.linear_layout_tags_expectation);
        linearLayoutTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags can be opened from this row, from the empty-tags text and from any tag in
                // the strip, and each uses the same OpenTagsFragment.
                OpenTagsFragment();
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_expectation);
        // This fragment is the refresh listener, so a pull calls onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);
        // Hides any progress dialog left by the previous screen; getExpectationDetailsWebApi shows
        // it again a few lines later unless a swipe refresh is running.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        leftGradientView = view.findViewById(R.id.gradient_drawable_Start);
        rightGradientView = view.findViewById(R.id.gradient_drawable_End);

        // Same right-to-left rule as the additional fields arrow: both edge gradients and the tags
        // arrow are mirrored so they sit correctly for right-to-left text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                leftGradientView.setRotation(180);
                rightGradientView.setRotation(180);
                arrowExpectationTags.setRotation(180);
            }

        gradientLayoutContainer = view.findViewById(R.id.gradient_container_linear_layout);

        if (StringCustomFunctions.getInstance().removeWhiteSpaces(expectation.getExpectationDescription()) != null) {
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(expectation.getExpectationDescription()).equals(""))
                view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
            else
                view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
        } else view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);

        expectationTitle = view.findViewById(R.id.expectation_title);
        // removeWhiteSpaces is applied to the name before it is shown; the description gets the
        // same treatment.
        expectationTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(expectation.getExpectationName()));
        expectationTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);

            }
        });
        NoTagsTextView = view.findViewById(R.id.no_tags_expectation_detail_text_view);
        NoTagsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });
        // Fills the rows from the argument copy right away, so the screen is not blank while the
        // details request runs.
        setExpectationData(expectation);
        //endregion
        if (isAdded()) {
            // Runs only while attached, because the request reads the access token from the host
            // activity and the child fragments need the child fragment manager.
            getExpectationDetailsWebApi(expectation.getExpectationId());
            //region Inflate Comments Fragments
            AllCommentsFragment commentsFragment = new AllCommentsFragment();
            Bundle commentsArgsBundle = new Bundle();
            // The comments fragment receives the whole expectation under the key "Object".
            commentsArgsBundle.putParcelable("Object", expectation);
            commentsFragment.setArguments(commentsArgsBundle);
            // replace, not add, so recreating the view does not stack a second comments list in
            // the same container.
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutCommentListContainer, commentsFragment).commit();

            AddCommentFooterFragment addCommentFooterFragment = new AddCommentFooterFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_add_comment_container, addCommentFooterFragment).commit();
            //endregion
        }
        //region RecyclerView
        expectationTagsRecyclerView = view.findViewById(R.id.expectation_tags_recycler_view);
        // Horizontal with reverseLayout set to true, so items are laid out starting from the end
        // edge; scrollToPosition(0) in the tag callback then brings the first tag into view on
        // that side.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(expectationTagsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, true);
        expectationTagsRecyclerView.setLayoutManager(linearLayoutManager);
        expectationTagsRecyclerView.setNestedScrollingEnabled(true);
        // A tap on any tag opens the full tags screen no matter which tag was hit; long presses do
        // nothing.
        expectationTagsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(expectationTagsRecyclerView.getContext(), expectationTagsRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OpenTagsFragment();

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        //endregion
        getExpectationTagsWebApi();
        return view;
    }

    /**
     * Sets canAddRelation to true if any allowed action has ID 20, for example actions [5, 20]
     * give true and [5] gives false; with no expectation the loop is skipped and the flag stays
     * false.
     */
    private void openExpectationRelations() {
        if (isAdded()) {
            boolean canAddRelation = false;
            Bundle bundle = new Bundle();
            if (expectation != null)
                for (AllowedAction action : expectation.getAllowedActions()) {
                    // action 20 grants adding relations
                    if (action.getActionID() == 20)
                        canAddRelation = true;
                }
            // The relations screen receives the entity id, the entity type and every singular and
            // plural label loaded by loadLables.
            bundle.putBoolean("canAddRelation", canAddRelation);
            bundle.putInt("EntityId", expectation.getExpectationId());
            bundle.putInt("EntityType", 0);
            bundle.putString("expectationLabel", expectationLable);
            bundle.putString("beneficiaryLabel", benificaryLable);
            bundle.putString("beneficiariesLabel", benificariesLable);
            bundle.putString("expectationLabel", expectationLable);
            bundle.putString("expectationsLabel", expectationsLable);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectivesLabel);
            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);
            bundle.putString("functionLabel", functionLabel);
            bundle.putString("functionsLabel", functionsLabel);
            bundle.putString("keyResultLabel", keyResultLabel);
            bundle.putString("keyResultsLabel", keyResultsLabel);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllRelationsFragment(), bundle);
        }
    }

    /**
     * Fillout expectation data
     *
     * @param expectation
     */
    private void setExpectationData(Expectation expectation) {
        // Called on view creation and after each successful details response; it does nothing
        // while detached because it reads string resources and the activity's configuration.
        if (isAdded()) {

            // Each count row shows a plain number converted with String.valueOf.
            expectationCountValue.setText(String.valueOf(expectation.getRelationCount()));
            //region Priority
            if (expectation.getExpectationPriorityId() == 1)
                expectationPriorityImageView.setColorFilter(Color.parseColor("#FFE53935"));
            else if (expectation.getExpectationPriorityId() == 2)
                expectationPriorityImageView.setColorFilter(Color.parseColor("#FFFF8F00"));
            else if (expectation.getExpectationPriorityId() == 3)
                expectationPriorityImageView.setColorFilter(Color.parseColor("#FF304FFE"));
            else expectationPriorityImageView.setColorFilter(Color.parseColor("#FF304FFE"));
            //endregion
            //region Description
            expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(expectation.getExpectationDescription()));
            // Registering this fragment makes onExpandStateChanged reformat the description text
            // on every toggle.
            expandableTextView.setOnExpandStateChangeListener(this);
            //endregion
            //region Priority
            if (expectation.getExpectationPriorityId() == 1)
                ((TextView) view.findViewById(R.id.expectation_priority_value)).setText(getString(R.string.high));
            else if (expectation.getExpectationPriorityId() == 2)
                ((TextView) view.findViewById(R.id.expectation_priority_value)).setText(getString(R.string.medium));
            else if (expectation.getExpectationPriorityId() == 3)
                ((TextView) view.findViewById(R.id.expectation_priority_value)).setText(getString(R.string.low));
            //endregion
            //region Status
            if (expectation.getExpectationStatus() == 1)
                ((TextView) view.findViewById(R.id.expectation_status_value)).setText(getActivity().getResources().getString(R.string.active));
            else
                ((TextView) view.findViewById(R.id.expectation_status_value)).setText(getActivity().getResources().getString(R.string.inactive));
            //endregion
            //region Created by
            if (expectation.getCreatedBy() != null) {
                ((CustomTextView) view.findViewById(R.id.expectation_created_by_value)).setText(String.format("%s %s", expectation.getCreatedBy().getUserFirstName(), expectation.getCreatedBy().getUserLastName()));
            }
            // endregion
            // region Owner
            if (expectation.getUser() != null)
                ((CustomTextView) view.findViewById(R.id.expectation_owner_value)).setText(expectation.getUser().getUserFullName()!= null?expectation.getUser().getUserFullName():expectation.getUser().obtainedUserFullName());
            //endregion
            if (expectation != null) {
                // A category with null text is shown as "none" instead of an empty row.
                if (expectation.getSelectedCategory().getText() != null)
                    expectationCategoryValue.setText(expectation.getSelectedCategory().getText());
                else expectationCategoryValue.setText(getString(R.string.none));

                expectationAttachmentsValue.setText(String.valueOf(expectation.getAttachmentCount()));
                // Journey count is set only here and not in onCreateView, so it appears once
                // setExpectationData runs.
                journeyValue.setText(String.valueOf(expectation.getJourneyCount()));
            }
            // Formatting with the configuration's locale writes the field count in that locale's
            // digits, for example 12 becomes "12" in an English locale.
            expectationAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", expectation.getFieldCount()));
        }
    }

    /**
     * Get Expectation Details
     *
     * @param expectationId
     */
    public void getExpectationDetailsWebApi(int expectationId) {
        // The blocking dialog is skipped during a swipe refresh, so only the pull spinner shows
        // progress. The access token is read from the host activity's intent extras under
        // "accessToken".
        if (isAdded() && !swipeRefreshLayout.isRefreshing())
            ((HomeActivity) getActivity()).showDialog();
        getExpectationDetails = RestClient.getClient().getExpectationDetails(((HomeActivity) getActivity()).getIntent().getExtras().getString("accessToken"), expectationId);
        // APIHelper enqueues the call with 3 as its retry count, and the callbacks below run when
        // it finishes.
        APIHelper.enqueueWithRetry(getExpectationDetails, 3, new Callback<Expectation>() {
            @Override
            public void onResponse(Call<Expectation> call, Response<Expectation> response) {
                if (response.isSuccessful()) {
                    // Replaces the shared expectation first, so the labels and rows below, and
                    // every later click, use the server copy.
                    expectation = response.body();
                    loadLables(response.body());
                    setExpectationData(expectation);

                    if (response.body() != null) {
                        if (isAdded()) {
                            // The toolbar colour depends on whether the returned expectation has
                            // team mode enabled.
                            if (!response.body().isTeamEnabled()) {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                            } else {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                            }
                        }

                    }
                }
                // The dialog is hidden for both successful and unsuccessful HTTP responses;
                // onFailure hides it for network errors too.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<Expectation> call, Throwable t) {
                // Reached when the request fails without an HTTP response.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * load lables
     */
    private void loadLables(Expectation arrayListDesignPropertyValues) {
        // Each label comes from the host's updateStringResources, called with the expectation's
        // label group id and a key from ConstantsUtil. In a right-to-left layout the keys ending
        // in "Ar" are used, and on API levels below 17 the plain keys are used.
        if (isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                // The layout direction comes from the application context's configuration rather
                // than from the activity.
                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                    journeysLableText = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().JourneysAr);
                    journeyLableText = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().JourneyAr);
                    personaLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().PersonaAr);
                    personasLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().PersonasAr);
                    expectationLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                    expectationsLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                    benificaryLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                    benificariesLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);

                } else {

                    // Left-to-right branch; besides the shared labels it also loads the function
                    // and tactic labels passed to the relations screen.
                    personaLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Persona);
                    personasLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Personas);
                    journeysLableText = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                    journeyLableText = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                    expectationLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                    expectationsLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                    benificaryLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                    benificariesLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                    functionLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                    functionsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                    tacticLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                    tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                }
            } else {
                // Below API 17 layout direction cannot be queried, so the plain keys are always
                // used here.
                personaLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Persona);
                personasLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Personas);
                journeysLableText = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                journeyLableText = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                expectationLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                expectationsLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                benificaryLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                benificariesLable = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                measureLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                measuresLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(arrayListDesignPropertyValues.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
            }
        }
        // Runs even when the fragment is detached, replacing the argument-supplied journey label
        // with the loaded one, or with null if nothing was loaded.
        journeyLable.setText(journeysLableText);

    }

    /**
     * Builds the tags screen's bundle; the team keys are added only when "teamId" is non-zero,
     * which matches the categories handler.
     */
    private void OpenTagsFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", expectation.getExpectationId());
        bundle.putParcelable("Expectation", expectation);
        bundle.putString("type", "Expectation");
        bundle.putBoolean("isFromExpectationDetails", true);
        bundle.putBoolean("isEditAllowed", canEditExpectation);

        if (argsReceived.getInt("teamId") != 0) {
            bundle.putBoolean("IsTeam", true);
            bundle.putInt("teamId", argsReceived.getInt("teamId"));
        }
        if (isAdded())
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), bundle);
    }

    /**
     * When offline, no request is made; the empty-tags text is shown only if the strip is not
     * already visible, so tags from an earlier load stay on screen.
     */
    private void getExpectationTagsWebApi() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (expectationTagsRecyclerView.getVisibility() != View.VISIBLE)
                NoTagsTextView.setVisibility(View.VISIBLE);
        } else {
            if (isAdded()) {
                // Uses the same access token extra as the details request and passes 3 as the
                // retry count.
                getExpectationTagsCall = RestClient.getClient().TagGetByExpectation(getActivity().getIntent().getExtras().getString("accessToken"), expectation.getExpectationId());
                APIHelper.enqueueWithRetry(getExpectationTagsCall, 3, new Callback<ArrayList<Tag>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                        if (response.isSuccessful()) {
                            // Records a "View Tags" tracking event for every successful tag
                            // response while attached.
                            if (isAdded())
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                            // Only tags whose isChecked is true are shown: for example, 5 returned
                            // tags with 2 checked give a strip of 2. An empty list or no checked
                            // tags leaves the strip unchanged and shows the empty text only if the
                            // strip is hidden.
                            if (response.body().size() > 0) {
                                ArrayList<Tag> checkedTags = new ArrayList<>();
                                for (Tag tag : response.body()) {
                                    if (tag.getIsChecked())
                                        checkedTags.add(tag);
                                }
                                if (checkedTags.size() > 0) {

                                    // The empty text is hidden, and the strip and its gradient
                                    // container are shown, before the new adapter is set.
                                    NoTagsTextView.setVisibility(View.GONE);
                                    expectationTagsRecyclerView.setVisibility(View.VISIBLE);
                                    gradientLayoutContainer.setVisibility(View.VISIBLE);
                                    // The fragment is passed as the adapter's ShowHideGradient
                                    // callback, so showHideGradientOnBindViewHolder runs as tags
                                    // are bound.
                                    adapter = new ItemDetailsTagsAdapter(checkedTags, ExpectationDetailsFragment.this);
                                    expectationTagsRecyclerView.setAdapter(adapter);
                                    expectationTagsRecyclerView.scrollToPosition(0);
                                } else {
                                    if (expectationTagsRecyclerView.getVisibility() != View.VISIBLE)
                                        NoTagsTextView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (expectationTagsRecyclerView.getVisibility() != View.VISIBLE)
                                    NoTagsTextView.setVisibility(View.VISIBLE);
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            // An unsuccessful HTTP response is treated like an empty result, and
                            // the dialog is still hidden.
                            if (expectationTagsRecyclerView.getVisibility() != View.VISIBLE)
                                NoTagsTextView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                        // Network failures follow the same rule: existing tags stay, otherwise the
                        // empty text appears.
                        if (expectationTagsRecyclerView.getVisibility() != View.VISIBLE)
                            NoTagsTextView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {

        // Writes the current locale to standard output on every toggle.
        System.out.println("" + getActivity().getResources().getConfiguration().locale);
        if (isExpanded)
            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(expectation.getExpectationDescription()));
        else {
            // This relies on the TextView already having a layout; the same locale is used for
            // formatting as for the field count.
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s",
                    textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ?
                            textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0)),
                    textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
        }
    }

    /**
     * Reloads the comments first; the cast assumes the comment container holds the
     * AllCommentsFragment added in onCreateView, and the swipe layout is passed to it.
     */
    @Override
    public void onRefresh() {

        ((AllCommentsFragment)getChildFragmentManager().findFragmentById(R.id.frameLayoutCommentListContainer)).getComments(swipeRefreshLayout);

        // Because the layout is refreshing at this point, the details request does not show the
        // blocking dialog.
        getExpectationDetailsWebApi(expectation.getExpectationId());
        // The tags are fetched again and the adapter is replaced if any checked tags return.
        getExpectationTagsWebApi();

    }

    /**
     * Makes at most one gradient visible per call: the left one when canShowLeft is true,
     * otherwise the right one when canShowRight is true. Neither is set back to hidden here, so
     * once shown a gradient stays visible until the view is rebuilt.
     */
    @Override
    public void showHideGradientOnBindViewHolder(boolean canShowLeft, boolean canShowRight) {
        if (canShowLeft) {
            leftGradientView.setVisibility(View.VISIBLE);
        } else if (canShowRight) {
            rightGradientView.setVisibility(View.VISIBLE);
        }
    }
}
