/*
 * Shows the details screen for one objective taken from a list in the fragment arguments, and
 * hosts its comment list and comment footer as child fragments. onCreateView reads the objective,
 * fills in the dates, and then either builds the rest of the screen at once when offline or, when
 * online, shows a progress dialog and asks for fresh details. The details callback stores labels,
 * the category and counts, then calls AddContentPart. AddContentPart binds the remaining views and
 * starts the tag and signature requests, and each of their callbacks hides the dialog when it
 * ends. The labels, teamId, beneficiaryId and categoryId kept in fields are later packed into
 * bundles for the key results, relations, tags, category and signatures screens opened from header
 * taps.
 */
package activites;

import activites.comments.AddCommentFooterFragment;

import adapters.ItemDetailsTagsAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Date;

import pojo.AllowedAction;
import pojo.GOOB;
import pojo.SignatureUserViewModel;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableLayout;
import uicomponents.ExpandableTextView;
import uicomponents.RecyclerItemClickListener;

import utils.APIHelper;
import utils.ActionsUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Implements three callbacks: expand and collapse changes of the description, pull to refresh, and
 * the tag adapter's request to show or hide the edge gradients over the tag list.
 */
public class ObjectiveDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener,
       SwipeRefreshLayout.OnRefreshListener, ItemDetailsTagsAdapter.ShowHideGradient {
    /**
     * Root view inflated in onCreateView. AddContentPart and the details callback look up child
     * views through it, so they may only run after inflation.
     */
    View view;


    ExpandableTextView expandableTextView;
    CustomTextView objectiveTitle;
    LinearLayout linearLayoutTags,linearLayoutOwner,linearLayoutCreatedBy,linearLayoutRibbons,linearLayoutCateogires,AdditionalFieldsLinearLayout;
    /**
     * The objective being shown, picked from the argument list by position. The details response
     * never replaces it; it only supplies counts, labels and the category.
     */
    public GOOB goob;
    /**
     * The incoming arguments, plus bundles that are rebuilt each time the key results, signatures
     * or relations screen is opened.
     */
    Bundle argsReceived, argsToBeSentToKeyResult, argsToBeSentToSignatures, argsToBeSentToRelations;
    ItemDetailsTagsAdapter adapter;
    View rightGradientView;
    View leftGradientView;
    ImageView drawerToggleImage;

    LinearLayout gradientLayoutContainer;
    CustomTextView objectiveSignaturesNames, objectiveSignaturesCount, objectiveKeyResults;

    public NestedScrollView nestedScrollView;
    RecyclerView objectiveTagsRecyclerView;
    ExpandableLayout expandableLayout;
    CustomTextView objectiveDueDate, objectiveStartDate, objectiveAdditionalFields;
    LinearLayout objectiveKeyResultsHeader, objectiveSignaturesHeader, objectiveRelationsHeader,
            dueDateLinearLayout, startDateLinearLayout;
    View dueDateSeparator, startDateSeparator;

    ImageView arrowObjectivesKeyResults, arrowObjectivesCategories, arrowObjectivesTags, arrowObjectivesRelations,
            arrowObjectivesSignatures, arrowAdditionalFields;
    Snackbar snackbar;
    Date dueDate, startDate;
    /**
     * Label texts resolved in the details callback from the response's label group. They stay null
     * offline or when that call does not succeed, and are forwarded exactly as they are to the key
     * results and relations screens.
     */
    String objectiveLabel, objectivesLabel, measureLabel, measuresLabel, keyResultLabel, keyResultsLabel, tacticLabel,
            tacticsLabel, beneficiaryLabel, beneficiariesLabel, functionLabel, functionsLabel, expectationLabel,
            expectationsLabel, keyPointLabel, keyPointsLabel, checkPointLabel, checkPointsLabel, indicatorLabel, indicatorsLabel;
    /**
     * Reassigned each time the matching request is made, so the field always holds the most recent
     * call.
     */
    Call<GOOB> getGOOBDetailsCall;
    CustomTextView objectiveKeyResultsLabel;
    Activity parentActivity;
    /**
     * Holds -1 until onCreateView copies the objective's own count. A successful details response
     * overwrites it before AddContentPart writes it into the key results value.
     */
    private int keyResultCount = -1;

    Call<ArrayList<Tag>> getObjectiveTagsCall;
    Call<ArrayList<SignatureUserViewModel>> getObjectiveSignatures;
    /**
     * Written only when the signature request returns a non-empty list; it keeps that list as
     * returned.
     */
    ArrayList<SignatureUserViewModel> signatureUserViewModels;
    CustomTextView NoTagsTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * teamId and beneficiaryId come from the arguments, where 0 means absent. categoryId stays 0
     * until the details response reports a category, and its value is sent to the category screen.
     */
    int teamId, categoryId, beneficiaryId;

    /**
     * Copies the caller's bundle into a new one, so adding the position key leaves the caller's
     * bundle unchanged. onCreateView uses that position to pick the objective out of the
     * objectivesList entry.
     */
    public static ObjectiveDetailsFragment newInstance(int position, Bundle args){
        ObjectiveDetailsFragment f = new ObjectiveDetailsFragment();
        Bundle b =  new Bundle(args);
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the ids and the objective from the arguments and binds the views that exist on both
     * loading paths, including the dates. It then chooses online or offline loading, adds the
     * comment child fragments and sets listeners on the scroll view that close the keyboard.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, so a recreated view does not carry a category id left over
        // from an earlier response.
        categoryId = 0;
        argsReceived = getArguments();
        teamId = argsReceived.getInt("teamId");
        beneficiaryId = argsReceived.getInt("beneficiaryId");
        if (argsReceived.getParcelableArrayList("objectivesList") != null){
            // The position indexes into the parcelable list passed by the caller; for example,
            // position 2 picks the third objective in that list.
            int position = argsReceived.getInt("position");
            goob = (GOOB) argsReceived.getParcelableArrayList("objectivesList").get(position);
        }
        /**get KeyResult Count*/
        keyResultCount = goob.getKeyResultCount();


        // The view is inflated after the key result count is copied but before anything writes
        // text into its children.
        view = inflater.inflate(R.layout.fragment_objectives_details, container, false);

        /**get start date viewholder*/
        objectiveStartDate = (CustomTextView)  view.findViewById(R.id.objective_startDate_value);

        /**get due date viewholder*/
        objectiveDueDate = (CustomTextView)  view.findViewById(R.id.objective_dueTo_value);

        //initiate Expandable layout toggle button
        drawerToggleImage = (ImageView) view.findViewById(R.id.iv_drawer_arrow);
        //initiate Expandable layout
        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandable_layout);

        // The date rows and their separators are kept in fields so they can be hidden below for a
        // beneficiary objective.
        dueDateLinearLayout = (LinearLayout)  view.findViewById(R.id.linear_layout_dueDate_objective);
        startDateLinearLayout = (LinearLayout)  view.findViewById(R.id.linear_layout_startDate_objective);

        dueDateSeparator = view.findViewById(R.id.dueDate_separator);
        startDateSeparator = view.findViewById(R.id.startDate_separator);

        //set the initial state of the ExpandableLayout ( expanded/collapsed)

        if(expandableLayout.isExpanded()){
            // The arrow icon is matched to the layout's starting state, so the first tap already
            // shows the right icon.
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
        }
        else{
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
        }
        // A nonzero beneficiaryId hides both date rows and both separators. The dates are still
        // formatted below, into the hidden views.
        if (argsReceived.getInt("beneficiaryId") != 0){
            dueDateLinearLayout.setVisibility(View.GONE);
            startDateLinearLayout.setVisibility(View.GONE);
            startDateSeparator.setVisibility(View.GONE);
            dueDateSeparator.setVisibility(View.GONE);
        }
        // Toggles the links panel and swaps the icon in the same step: collapse when expanded,
        // expand otherwise, so icon and state never drift apart.
        drawerToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(expandableLayout.isExpanded() ){
                    expandableLayout.collapse();
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
                }
                else{
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
                }
            }
        });

        // Stored in fields. The display below calls the objective's getters again instead of
        // reading these fields.
        dueDate = goob.getObjectiveDueDate();
        startDate = goob.getObjectiveStartDate();

        /** display Due date*/
        try {
            // Any exception thrown while getting or formatting the due date puts the none string
            // in its place, so the row never stays blank.
            String dueDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMYear().format(goob.getObjectiveDueDate());
            objectiveDueDate.setText(dueDate);
            System.out.println("Due Date"+dueDate);
        }catch (Exception e){
            objectiveDueDate.setText(getString(R.string.none));
        }

        /** display start date*/
        try {
            // Uses the same fallback for the start date. Unlike the due date, it also prints the
            // stack trace.
            String startDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMYear().format(goob.getObjectiveStartDate());
            objectiveStartDate.setText(startDate);
            System.out.println("Start Date"+startDate);
        }catch (java.lang.Exception e){
            objectiveStartDate.setText(getString(R.string.none));
            e.printStackTrace();
        }

        objectiveAdditionalFields = (CustomTextView) view.findViewById(R.id.objective_additional_field_value);
        arrowObjectivesSignatures = (ImageView) view.findViewById(R.id.image_view_key_results_signatures);
        arrowAdditionalFields = (ImageView) view.findViewById(R.id.image_view_additional_field);
        // On API 17 and later, a right-to-left layout rotates these two arrows by 180 degrees to
        // mirror them. AddContentPart does the same for the remaining arrows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isAdded()){
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    arrowAdditionalFields.setRotation(180);
                    arrowObjectivesSignatures.setRotation(180);
                }
            }
        }
        // These arrows must be bound here, before AddContentPart runs on either path, because
        // AddContentPart rotates them for right-to-left layouts.
        arrowObjectivesKeyResults = (ImageView) view.findViewById(R.id.image_view_key_results);
        arrowObjectivesTags = (ImageView) view.findViewById(R.id.image_view_right_arrow);
        arrowObjectivesRelations = (ImageView) view.findViewById(R.id.imageView);
        arrowObjectivesCategories = (ImageView) view.findViewById(R.id.image_view_right_arrow_category);
        objectiveKeyResultsLabel = (CustomTextView) view.findViewById(R.id.objective_keyResult_label);
        // Clears any dialog already showing before the online branch shows its own.
        if (isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
        }

        // Online, the dialog stays up until a callback hides it. The details, tag and signature
        // callbacks each call hideDialog, so it can be hidden more than once.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()){
                ((HomeActivity)getActivity()).showDialog();
                getObjectiveDetailsWebApi();
            }
        }else {
            // Offline, the screen is built straight from the objective passed in the arguments.
            // Online, AddContentPart runs from the details callback; on success it runs after the
            // labels and category are set.
            AddContentPart();
        }

        // The child transactions and the additional fields listener need the fragment to be added,
        // because they use the child fragment manager and the activity.
        if(isAdded()) {
            // The comment list receives the objective under the Object key. onRefresh later finds
            // this fragment by its container id to reload comments, so the id used here and the
            // one used there must match.
            AllCommentsFragment allCommentsFragment = new AllCommentsFragment();


            Bundle args = new Bundle();
            args.putParcelable("Object", goob);
            allCommentsFragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frameLayoutCommentListContainer, allCommentsFragment)
                    .commit();

            // The footer for writing a comment goes into its own container, separate from the
            // list.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout_add_comment_container, new AddCommentFooterFragment())
                    .commit();

            AdditionalFieldsLinearLayout = (LinearLayout)  view.findViewById(R.id.objective_additional_fields);
            // Opens the additional fields screen with this objective's id and the type Objective,
            // pushed on the back stack.
            AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("id", goob.getGOOBId());
                    args.putString("type", "Objective");
                    if (isAdded()){
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), args);
                    }
                }
            });
        }
        // Closing the keyboard on every scroll change and on every touch hides it as soon as the
        // user moves the page.
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view_objective_detail);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });

        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()){
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally after the keyboard is closed.
                return false;
            }
        });
        return view;
    }

    /**
     * Binds the description, title, header rows, refresh layout, status, owner, weight and tag
     * list from goob and the current field values, then starts the tag and signature requests. It
     * runs after the details request ends, on success, on an unsuccessful response or on failure,
     * or straight away when offline. Until it runs, these views have no listeners and show their
     * layout defaults.
     */
    private void AddContentPart(){
        // Tapping either the empty tags text or the tags row opens the full tag screen.
        NoTagsTextView = (CustomTextView) view.findViewById(R.id.no_tags_objective_detail_text_view);
        NoTagsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });
        linearLayoutTags = (LinearLayout) view.findViewById(R.id.linear_layout_tags_objectives);
        linearLayoutTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });

        // The category row opens the category screen, which receives whatever categoryId holds at
        // the moment of the tap.
        linearLayoutCateogires = (LinearLayout) view.findViewById(R.id.linear_layout_category_objectives);
        linearLayoutCateogires.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCategoryFragment();
            }
        });

        // Shows the description after whitespace removal. This fragment listens for its expand and
        // collapse changes and rewrites the text in onExpandStateChanged.
        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view_objectives);
        expandableTextView.setText(
                StringCustomFunctions.getInstance().removeWhiteSpaces(goob.getGOOBDescription()));
        expandableTextView.setOnExpandStateChangeListener(this);

        linearLayoutOwner = (LinearLayout) view.findViewById(R.id.linear_layout_owner_objective);
        // Taps on the owner, created-by, ribbons and title rows all pass true to the description's
        // OnCollapseExpand.
        linearLayoutOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutCreatedBy = (LinearLayout) view.findViewById(R.id.linear_layout_created_by_objective);
        linearLayoutCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        // These are the edge gradients over the tag list. showHideGradientOnBindViewHolder toggles
        // them when the adapter reports which ends are visible.
        leftGradientView = view.findViewById(R.id.gradient_drawable_Start);
        rightGradientView = view.findViewById(R.id.gradient_drawable_End);

        // A right-to-left layout rotates both gradients and every row arrow by 180 degrees. The
        // signatures arrow was already rotated in onCreateView, so it receives the same rotation
        // value a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isAdded()){
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    leftGradientView.setRotation(180);
                    rightGradientView.setRotation(180);
                    arrowObjectivesKeyResults.setRotation(180);
                    arrowObjectivesCategories.setRotation(180);
                    arrowObjectivesTags.setRotation(180);
                    arrowObjectivesRelations.setRotation(180);
                    arrowObjectivesSignatures.setRotation(180);
                }
            }
        }

        gradientLayoutContainer = (LinearLayout) view.findViewById(R.id.gradient_container_linear_layout);

        linearLayoutRibbons = (LinearLayout)   view.findViewById(R.id.linear_layout_ribbons_objective);
        linearLayoutRibbons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        objectiveTitle = (CustomTextView)  view.findViewById(R.id.objective_title);
        objectiveTitle.setText(
            StringCustomFunctions.getInstance().removeWhiteSpaces(goob.getGOOBName()));
        objectiveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        // Pull to refresh calls onRefresh on this fragment. The three colour resources cycle in
        // the spinner.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_objective);
        swipeRefreshLayout.setOnRefreshListener(ObjectiveDetailsFragment.this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // The divider under the description shows only when the stripped description is neither
        // null nor empty; in both of the other cases it is hidden.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(goob.getGOOBDescription()) != null){
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(goob.getGOOBDescription()).equals("")){
                view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.line_divider_details).setVisibility(View.VISIBLE);
            }
        }else {
            view.findViewById(R.id.line_divider_details).setVisibility(View.GONE);
        }
        objectiveSignaturesNames = (CustomTextView)  view.findViewById(R.id.objective_signature_value);
        if (isAdded()){
            // Signature names use a custom font loaded from the app's assets. The signature
            // callback swaps it for a light sans-serif whenever there are no names to show.
            Typeface RageCustomtypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RAGE.TTF");

            objectiveSignaturesNames.setTypeface(RageCustomtypeface);
        }
        objectiveSignaturesCount = (CustomTextView)  view.findViewById(R.id.objective_signature_count_value);
        objectiveKeyResults = (CustomTextView)  view.findViewById(R.id.objective_key_results_value);
        objectiveKeyResultsHeader = (LinearLayout)  view.findViewById(R.id.objective_key_results);
        objectiveRelationsHeader = (LinearLayout)  view.findViewById(R.id.objective_relations);
        objectiveSignaturesHeader = (LinearLayout)  view.findViewById(R.id.objective_signatures);
        // Bound again here as well as in onCreateView; both look up the same view id.
        objectiveKeyResultsLabel = (CustomTextView)  view.findViewById(R.id.objective_keyResult_label);
        if (isAdded()){
            // The key result count is formatted with the activity's locale and shows the value
            // current when this runs. For example, if the list entry said 3 and a successful
            // details response said 4, this shows 4.
            objectiveKeyResults.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d",keyResultCount));
        }


        // Header taps go through the listener fields declared below. The signatures listener
        // checks allowed actions before it opens anything.
        objectiveKeyResultsHeader.setOnClickListener(keyResultCountListener);
        objectiveRelationsHeader.setOnClickListener(relationCountListener);
        objectiveSignaturesHeader.setOnClickListener(signaturesListener);

        // A status of 1 shows active; any other value shows inactive.
        if (goob.getGOOBStatus() == 1){
            if (isAdded()){
                ((TextView)  view.findViewById(R.id.objective_status_value)).setText(getString(R.string.active));
            }
        }else {
            if (isAdded()){
                ((TextView)  view.findViewById(R.id.objective_status_value)).setText(getString(R.string.inactive));
            }
        }
        // The creator is shown as first name, a space, then last name, and only when a creator is
        // present; otherwise the layout default stays.
        if (goob.getCreatedBy() != null) {
            ((TextView) view.findViewById(R.id.objective_created_by_value)).
                    setText(String.format("%s %s", goob.getCreatedBy().getUserFirstName(), goob.getCreatedBy().getUserLastName()));
        }
        if (goob.getUser()!= null) {
            ((CustomTextView) view.findViewById(R.id.objective_owner_value)).
                    setText(goob.getUser().obtainedUserFullName());
        }
        // The weight uses %d with the default locale, unlike the key result count, which uses the
        // activity's locale.
        if (isAdded()){
            ((CustomTextView)view.findViewById(R.id.objective_weight_value)).setText(String.format("%d",goob.getGOOBWeight()));
        }

        // A horizontal list with reverseLayout set to true, so items are laid out from the end
        // edge. The tag callback scrolls to position 0 after setting the adapter so the first tag
        // is in view.
        objectiveTagsRecyclerView = (RecyclerView) view.findViewById(R.id.objective_tags_recycler_view);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(objectiveTagsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, true);
        objectiveTagsRecyclerView.setLayoutManager(horizontalLayoutManager);
        objectiveTagsRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("HEEEEEEEEEEEEEE");
            }
        });
        // Tapping any tag, at any position, opens the full tag screen. Long presses do nothing.
        objectiveTagsRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(objectiveTagsRecyclerView.getContext(), objectiveTagsRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        OpenTagsFragment();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
        // Both requests start only after the views they fill have been bound above.
        getObjectiveTagsWebApi();
        getObjectiveSignaturesWebApi();
    }

    /**
     * Sends the objective id and the type. For a team objective, found from a nonzero teamId in
     * the arguments, it also puts IsTeam and teamId; otherwise neither key is put.
     */
    private void OpenTagsFragment(){
        Bundle args = new Bundle();
        args.putInt("id", goob.getGOOBId());
        args.putString("type", "Objective");
        if (argsReceived.getInt("teamId") != 0){
            args.putBoolean("IsTeam", true);
            args.putInt("teamId", argsReceived.getInt("teamId"));
        }
        if (isAdded()){
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), args);
        }
    }

    /**
     * Unlike the tag screen, IsTeam is always put here, along with teamId, categoryId and the
     * whole objective. categoryId is 0 unless the details response carried a category.
     */
    private void OpenCategoryFragment(){
        Bundle args = new Bundle();
        args.putInt("id", goob.getGOOBId());
        args.putString("type", "Objective");
        if (teamId != 0){
            args.putBoolean("IsTeam", true);
        }else {
            args.putBoolean("IsTeam", false);
        }
        args.putInt("categoryId", categoryId);
        args.putInt("teamId", teamId);
        args.putParcelable("Objective", goob);
        args.putBoolean("isFromObjectiveDetails", true);

        if (isAdded()){
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCategoriesFragment(), args);
        }
    }

    /**
     * Offline, no request is made. The empty text appears only if the tag list is not already
     * visible, so tags shown earlier stay on screen.
     */
    private void getObjectiveTagsWebApi(){
        if (!NetworkReceiver.getInstance().isOnline()){
            if (objectiveTagsRecyclerView.getVisibility() != View.VISIBLE){
                NoTagsTextView.setVisibility(View.VISIBLE);
            }
        }else {
            if (isAdded()){
            // The access token is read from the hosting activity's intent extras on every request.
            String accessToken = getActivity().getIntent().getExtras().getString("accessToken");

            getObjectiveTagsCall = RestClient.getClient().TagGetByGoob(accessToken,goob.getGOOBId());

            // The call is enqueued through the retry helper with a count of 3. The callback may
            // arrive after the fragment has left its activity, which is why activity use is
            // wrapped in isAdded checks.
            APIHelper.enqueueWithRetry(getObjectiveTagsCall, 3, new Callback<ArrayList<Tag>>() {
                @Override
                public void onResponse(Call<ArrayList<Tag>> call, retrofit2.Response<ArrayList<Tag>> response) {
                    // An analytics event is tracked on every response, whether it succeeded or
                    // not.
                    if (isAdded()){
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("View Tags", null);
                    }
                    if (response.isSuccessful()) {
                        // Only tags flagged as checked are shown. For example, if 5 tags are
                        // returned and 2 are checked, the adapter gets those 2 items.
                        if (response.body().size() > 0) {
                            ArrayList<Tag> tags = new ArrayList<>();
                            for (Tag tag:response.body()) {
                                if (tag.getIsChecked()){
                                    tags.add(tag);
                                }
                            }

                            // If none are checked, the existing list is left as it is. The empty
                            // text appears only when no list is visible, so a refresh that finds
                            // nothing keeps the old tags.
                            if (tags.size() > 0){
                                NoTagsTextView.setVisibility(View.GONE);
                                objectiveTagsRecyclerView.setVisibility(View.VISIBLE);
                                gradientLayoutContainer.setVisibility(View.VISIBLE);

                                // A new adapter is created on each successful load, with this
                                // fragment as its gradient callback.
                                adapter = new ItemDetailsTagsAdapter(tags, ObjectiveDetailsFragment.this);
                                objectiveTagsRecyclerView.setAdapter(adapter);
                                objectiveTagsRecyclerView.scrollToPosition(0);
                            }else {
                                if (objectiveTagsRecyclerView.getVisibility() != View.VISIBLE){
                                    NoTagsTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (objectiveTagsRecyclerView.getVisibility() != View.VISIBLE){
                                NoTagsTextView.setVisibility(View.VISIBLE);
                            }
                        }
                        // The dialog is hidden after the tag views have been updated.
                        if (isAdded()){
                            ((HomeActivity)getActivity()).hideDialog();
                        }
                    } else {
                        if (objectiveTagsRecyclerView.getVisibility() != View.VISIBLE){
                            NoTagsTextView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()){
                            ((HomeActivity)getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    // On failure, any visible tags are kept; otherwise the empty text is shown.
                    // The dialog is hidden while the fragment is added.
                    if (objectiveTagsRecyclerView.getVisibility() != View.VISIBLE){
                        NoTagsTextView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()){
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                }
            });
            }
        }
    }

    /**
     * Runs only when online and added. Otherwise no request is made and the signature views keep
     * their layout defaults.
     */
    private void getObjectiveSignaturesWebApi(){
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()){
                String accessToken = getActivity().getIntent().getExtras().getString("accessToken");

                getObjectiveSignatures = RestClient.getClient().ShowObjectiveSignatures(accessToken,goob.getGOOBId());

                APIHelper.enqueueWithRetry(getObjectiveSignatures, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, retrofit2.Response<ArrayList<SignatureUserViewModel>> response) {
                        // The dialog is hidden first, on every response.
                        if (isAdded()){
                            ((HomeActivity)getActivity()).hideDialog();
                        }
                        if (response.isSuccessful()) {
                            // The names concatenate, with no separator, the full names of entries
                            // whose logged-in-user-sign flag is true, while the count is the size
                            // of the whole list. For example, 3 signatures with one flagged show
                            // that one name and 3.
                            if (response.body().size() > 0) {
                                signatureUserViewModels = response.body();
                                String createdByStr = "";
                                for (int counter = 0; counter < response.body().size(); counter++) {
                                    if (response.body().get(counter).getHasLoggedInUserSign()){
                                        createdByStr = createdByStr.concat(response.body().get(counter).getUserFullName());
                                    }
                                }
                                objectiveSignaturesNames.setText(createdByStr);
                                objectiveSignaturesCount.setText(String.format("%d", response.body().size()));
                            } else{
                                // An empty list, an unsuccessful response and a failure all do the
                                // same: clear the names, switch to a light sans-serif at the
                                // _10sdp dimension, and show a count of 0.
                                if (isAdded()){
                                    objectiveSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                    objectiveSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                    objectiveSignaturesNames.setText(null);
                                    objectiveSignaturesCount.setText(String.format("%d",0));
                                }
                            }
                        } else {
                            if (isAdded()){
                                objectiveSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                objectiveSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                objectiveSignaturesNames.setText(null);
                                objectiveSignaturesCount.setText(String.format("%d",0));
                            }
                            if (isAdded()){
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {
                        if (isAdded()){
                            objectiveSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                            objectiveSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                            objectiveSignaturesNames.setText(null);
                            objectiveSignaturesCount.setText(String.format("%d",0));
                            ((HomeActivity)getActivity()).hideDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests the objective's details by id. The result does not replace goob; it sets the
     * toolbar colour, the additional field count, the label set, the relation count and the
     * category, and then AddContentPart builds the rest. Its only caller is onCreateView, which
     * calls it after an isAdded check, because it reads the activity immediately.
     */
    @SuppressLint("SetTextI18n")
    private void getObjectiveDetailsWebApi(){
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        getGOOBDetailsCall = RestClient.getClient().getGOOBDetails(accessToken,goob.getGOOBId());

        APIHelper.enqueueWithRetry(getGOOBDetailsCall, 3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, retrofit2.Response<GOOB> response) {
                if (response.isSuccessful()) {

                    // Stored before AddContentPart runs, so the key results value shows the
                    // server's count instead of the list entry's.
                    keyResultCount = response.body().getKeyResultCount();

                    if (response.body() != null) {
                        if (isAdded()){
                            // The toolbar colour follows the team-enabled flag: true is passed for
                            // a team-enabled objective, false otherwise.
                            if (!response.body().isTeamEnabled()){
                                ToolBarHelper.setUpToolbarColor(((HomeActivity) getActivity()), false);
                            }else {
                                ToolBarHelper.setUpToolbarColor(((HomeActivity) getActivity()), true);
                            }
                        }
                    }

                    if (isAdded()){
                        // The additional field count is formatted with the activity's locale.
                        objectiveAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d",response.body().getFieldCount()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // The label set is picked by direction. Right-to-left on API 17 and
                            // later uses the Ar constants; left-to-right uses the plain ones. This
                            // check reads the application context's configuration, not the
                            // activity's.
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                // A nonzero beneficiaryId picks the beneficiary objective labels,
                                // otherwise the team objective labels. Every other label is the
                                // same in both cases.
                                if (beneficiaryId != 0){
                                    objectiveLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                                    objectivesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                                }
                                else {
                                    objectiveLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                                    objectivesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);
                                }
                                // Each label is resolved by the activity from the response's label
                                // group id and a key constant.
                                measureLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                                measuresLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                                keyResultLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                                keyResultsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                                tacticLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                tacticsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                                beneficiaryLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                beneficiariesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                                functionLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                functionsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                expectationLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                                expectationsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                                keyPointLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                                keyPointsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                                checkPointLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                                checkPointsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                                indicatorLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                indicatorsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                                // The key results header text is set straight from the
                                // KeyResultsAr lookup rather than from the stored field.
                                objectiveKeyResultsLabel.setText(((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr));

                            } else {
                                if (beneficiaryId != 0){
                                    objectiveLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                    objectivesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                }else {
                                    objectiveLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                    objectivesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                }
                                measureLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                measuresLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                keyResultLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                keyResultsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                tacticLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                beneficiaryLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                beneficiariesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                functionLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                functionsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                expectationLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                expectationsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                keyPointLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                keyPointsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                checkPointLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                                checkPointsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                                indicatorLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                indicatorsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                objectiveKeyResultsLabel.setText(((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults));
                            }
                        } else {
                            // Before API 17 there is no layout direction to read, so the plain
                            // constants are used, exactly as in the left-to-right branch.
                            if (beneficiaryId != 0){
                                objectiveLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                objectivesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                            }else {
                                objectiveLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                objectivesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                            }
                            measureLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                            measuresLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                            keyResultLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                            keyResultsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                            tacticLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                            tacticsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                            beneficiaryLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                            beneficiariesLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                            functionLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                            functionsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                            expectationLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                            expectationsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                            keyPointLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                            keyPointsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                            checkPointLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                            checkPointsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                            indicatorLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                            indicatorsLabel = ((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                            objectiveKeyResultsLabel.setText(((HomeActivity)getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults));
                        }
                    }
                    ((CustomTextView)view.findViewById(R.id.objective_relations_value)).setText(response.body().getRelationCount()+"");
                    // With a category, its id is kept for the category screen and its text is
                    // shown. Without one, a no-category text is shown at 14sp in grey, only while
                    // the fragment is added.
                    if (response.body().getCategory() != null) {
                        categoryId = response.body().getCategory().getId();
                        ((TextView) view.findViewById(R.id.objective_category_name)).
                                setText(String.format("%s", response.body().getCategory().getText()));
                    }else {
                        if (isAdded()){
                            ((TextView)view.findViewById(R.id.objective_category_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            ((TextView)view.findViewById(R.id.objective_category_name)).setText(String.format("%s",getResources().getString(R.string.no_category)));
                            ((TextView)view.findViewById(R.id.objective_category_name)).setTextColor(getResources().getColor(R.color.BDBDBD));
                        }
                    }
                    // Runs after the labels, counts and category are set, so AddContentPart writes
                    // the updated key result count.
                    AddContentPart();
                    // Tracks a view event and hides the dialog. The tag and signature requests
                    // started inside AddContentPart may hide it again later.
                    if (isAdded()){
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("View Objective", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    // An unsuccessful response skips all label and count updates. The screen is
                    // built from the list entry and the labels stay null, and this happens only
                    // while the fragment is added.
                    if (isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                        AddContentPart();
                    }
                }
            }

            @Override
            public void onFailure(Call<GOOB> call, Throwable t) {
                // On failure the screen is likewise built from the list entry, again only while
                // the fragment is added.
                if (isAdded()){
                    ((HomeActivity) getActivity()).hideDialog();
                    AddContentPart();
                }
            }
        });
    }

    /**
     * Each header listener first passes true to the description's OnCollapseExpand, then opens its
     * own screen.
     */
    View.OnClickListener keyResultCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expandableTextView.OnCollapseExpand(true);
            OpenKeyResultFragment();
        }
    };

    View.OnClickListener relationCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expandableTextView.OnCollapseExpand(true);
            OpenRelationsFragment();
        }

    };

    View.OnClickListener signaturesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // permission becomes true if at least one allowed action has id 12 or 13. The loop
            // does not stop early, and without permission an unauthorized-action dialog is shown
            // instead.
            boolean permission = false;
            // only users allowed to sign or unsign may open the signatures list
            for (AllowedAction allowedAction : goob.getAllowedActions()){
                if (allowedAction.getActionID() == 12 || allowedAction.getActionID() == 13) {
                    permission = true;
                }
            }
            if (permission) {
                expandableTextView.OnCollapseExpand(true);
                OpenSignaturesFragment();
            } else {
                if (isAdded()){
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * Needs a connection; offline, it shows the network-unavailable dialog and opens nothing.
     */
    private void OpenKeyResultFragment(){
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()){
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }else{
            argsToBeSentToKeyResult = new Bundle();

            // Beneficiary takes priority over team: when both ids are nonzero, only beneficaryId
            // is put, and when neither is, no id is sent. The matching field is also refreshed
            // from the arguments.
            if (argsReceived.getInt("beneficiaryId") != 0){
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                argsToBeSentToKeyResult.putInt("beneficaryId", beneficiaryId);
            }
            else if(argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                argsToBeSentToKeyResult.putInt("teamId", teamId);
            }
            // Sends the objective together with the key result, measure and objective labels,
            // which are null if the details call did not fill them. User is set to -1.
            argsToBeSentToKeyResult.putParcelable("Objective", goob);
            argsToBeSentToKeyResult.putString("keyResultLabel", keyResultLabel);
            argsToBeSentToKeyResult.putString("keyResultsLabel", keyResultsLabel);
            argsToBeSentToKeyResult.putString("measureLabel", measureLabel);
            argsToBeSentToKeyResult.putString("measuresLabel", measuresLabel);
            argsToBeSentToKeyResult.putParcelable("Objective", goob);
            argsToBeSentToKeyResult.putString("objectiveLabel", objectiveLabel);
            argsToBeSentToKeyResult.putString("objectivesLabel", objectivesLabel);
            argsToBeSentToKeyResult.putInt("User", -1);
            if(isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllKeyResultsFragment(), argsToBeSentToKeyResult);
            }
        }
    }

    private void OpenRelationsFragment(){
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()){
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }else{
            // canAddRelation is true when any allowed action has id 20. It is sent together with
            // the objective id and EntityType 1.
            argsToBeSentToRelations = new Bundle();
            boolean canAddRelation = false;
            if (goob != null){
                for (AllowedAction allowedAction : goob.getAllowedActions()) {
                    ActionsUtil.getInstance();
                    if (allowedAction.getActionID() == 20) {
                        canAddRelation = true;
                    }
                }
            }
            argsToBeSentToRelations.putBoolean("canAddRelation", canAddRelation);
            argsToBeSentToRelations.putInt("EntityId", goob.getGOOBId());
            argsToBeSentToRelations.putInt("EntityType", 1);

            // Uses the same beneficiary-over-team rule as the key results screen, with the same
            // bundle keys.
            if (argsReceived.getInt("beneficiaryId") != 0){
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                argsToBeSentToRelations.putInt("beneficaryId", beneficiaryId);
            }
            else if(argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                argsToBeSentToRelations.putInt("teamId", teamId);
            }
            // All twenty stored labels are forwarded, so the relations screen gets every label the
            // details call resolved, or null for each one it did not.
            argsToBeSentToRelations.putString("objectiveLabel",objectiveLabel);
            argsToBeSentToRelations.putString("objectivesLabel",objectivesLabel);
            argsToBeSentToRelations.putString("tacticLabel",tacticLabel);
            argsToBeSentToRelations.putString("tacticsLabel",tacticsLabel);
            argsToBeSentToRelations.putString("beneficiaryLabel",beneficiaryLabel);
            argsToBeSentToRelations.putString("beneficiariesLabel",beneficiariesLabel);
            argsToBeSentToRelations.putString("functionLabel",functionLabel);
            argsToBeSentToRelations.putString("functionsLabel",functionsLabel);
            argsToBeSentToRelations.putString("expectationLabel",expectationLabel);
            argsToBeSentToRelations.putString("expectationsLabel",expectationsLabel);
            argsToBeSentToRelations.putString("keyResultLabel",keyResultLabel);
            argsToBeSentToRelations.putString("keyResultsLabel",keyResultsLabel);
            argsToBeSentToRelations.putString("keyPointLabel",keyPointLabel);
            argsToBeSentToRelations.putString("keyPointsLabel",keyPointsLabel);
            argsToBeSentToRelations.putString("checkPointLabel",checkPointLabel);
            argsToBeSentToRelations.putString("checkPointsLabel",checkPointsLabel);
            argsToBeSentToRelations.putString("indicatorLabel",indicatorLabel);
            argsToBeSentToRelations.putString("indicatorsLabel",indicatorsLabel);
            argsToBeSentToRelations.putString("measureLabel",measureLabel);
            argsToBeSentToRelations.putString("measuresLabel",measuresLabel);
            if (isAdded()){
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllRelationsFragment(), argsToBeSentToRelations);
            }
        }
    }

    /**
     * Only the objective id is sent to the signatures screen. Offline, it shows the network dialog
     * instead.
     */
    private void OpenSignaturesFragment(){
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()){
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }else{
            argsToBeSentToSignatures = new Bundle();
            argsToBeSentToSignatures.putInt("id", goob.getGOOBId());
            if (isAdded()){
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllSignaturesFragment(), argsToBeSentToSignatures);
            }
        }
    }

    /**
     * Holds the activity from attach until detach, then clears it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Reloads comments through the child list, handing it the refresh layout, and reloads tags.
     * Details and signatures are not requested again. It depends on the comment fragment added in
     * onCreateView still sitting in that container.
     */
    @Override
    public void onRefresh() {
        AllCommentsFragment fragment = (AllCommentsFragment) getChildFragmentManager().findFragmentById(R.id.frameLayoutCommentListContainer);
        fragment.getComments(swipeRefreshLayout);
        getObjectiveTagsWebApi();
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        if (isExpanded){
            textView.setText(goob.getGOOBDescription());
        }else {
            String textA = textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4: textView.getLayout().getLineEnd(0)).toString();
            String textB = textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1)).toString();
            String strAll = String.format("%s...\n%s", textA, textB);
            textView.setText(strAll);
        }
    }

    /**
     * Shows the start gradient when isStartVisible, else the end gradient when isEndVisible, else
     * hides both. When one gradient is shown the other is left unchanged, so with both flags true
     * only the start gradient is made visible.
     */
    @Override
    public void showHideGradientOnBindViewHolder(boolean isStartVisible, boolean isEndVisible) {
        if (isStartVisible){
            leftGradientView.setVisibility(View.VISIBLE);
        } else if (isEndVisible){
            rightGradientView.setVisibility(View.VISIBLE);
        }else {
            leftGradientView.setVisibility(View.GONE);
            rightGradientView.setVisibility(View.GONE);
        }
    }
}
