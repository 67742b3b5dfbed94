/*
 * Shows the details screen for one measure. It first fills the screen from the measure picked out
 * of the arguments list, then refreshes it from the server, which replaces the held measure, tags,
 * counts and owner and also loads the entity labels. onCreateView binds the views and wires taps
 * that open tags, attachments, additional fields, tasks or the parent key result as back-stack
 * fragments through HomeActivity. It also hosts two child comment fragments that are given the
 * same measure. The measure field and the label fields are shared state: the labels stay null
 * until the details response arrives, so screens opened before that receive null labels.
 * Pull-to-refresh reloads both the comments and the details.
 */
package activites;

import activites.comments.AddCommentFooterFragment;
import activites.userStories.AllUsMeasuresTasks;
import activites.userStories.KeyResultsDetailsContainerFragment;

import adapters.ItemDetailsTagsAdapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.KeyResult;
import pojo.Measure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableLayout;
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
 * Acts as the refresh listener for its own swipe layout and as the tags adapter's callback for
 * showing or hiding the edge gradients beside the horizontal tag list.
 */
public class MeasureDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ItemDetailsTagsAdapter.ShowHideGradient {
    /**
     * Found by id in onCreateView rather than bound by ButterKnife; it is also handed to the
     * comments fragment on refresh.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_tags_measure_detail_text_view)
    public CustomTextView NoTagsTextView;
    @BindView(R.id.measures_tags_recycler_view)
    RecyclerView measureTagsRecyclerView;
    @BindView(R.id.linear_layout_tags_measure)
    LinearLayout measuresTags;
    /**
     * Measure being shown. It starts as the list item at "position" in the arguments, and each
     * successful details response replaces it with the server copy.
     */
    public Measure measure;
    public NestedScrollView nestedScrollView;
    /**
     * Kept in a field so the latest details request stays reachable; each call to
     * getMeasureDetailsWebApi overwrites it.
     */
    Call<Measure> getMeasureDetailsCall;
    public TextView measureActualValueTextView;
    CustomTextView measureAttachments, measureAdditionalFields, currency_value;
    LinearLayout AttachmentLinearLayout;
    LinearLayout AdditionalFieldsLinearLayout;
    ImageView arrowAttachments, arrowAdditionalFields;
    private ExpandableLayout expandableLayout;
    /**
     * Shows the task count, filled only when a details response arrives.
     */
    @BindView(R.id.measure_task_value)
    CustomTextView measureTasksCount;
    /**
     * Never assigned in this class; the team id actually used is read from args under "teamId".
     */
    private int teamId;

    /**
     * Entity labels resolved from the server's label group in the details response. They stay null
     * until that response is handled, and they are forwarded to the tasks and key result screens.
     */
    String keyResultLabel, measureLabel, tacticLabel, tacticsLabel, keyResultsLabel, objectiveLabel,
            objectivesLabel, measuresLabel;

    // The time at which the screen was clicked last
    private long mLastClickTime = 0;
    @BindView(R.id.gradient_container_linear_layout)
    LinearLayout gradientLayoutContainer;
    @BindView(R.id.gradient_drawable_Start)
    View leftGradientView;
    @BindView(R.id.gradient_drawable_End)
    View rightGradientView;

    /**
     * Holds the latest key result request started by a title tap.
     */
    Call<KeyResult> getKeyResultDetails;
    ImageView drawerToggleImage;
    /**
     * Static, so the last expand or collapse choice is shared by every instance of this fragment
     * and survives leaving the screen; onCreateView reads it only to pick the arrow icon.
     */
    public static boolean isExpanded;

    /**
     * Copies the caller's bundle so each page gets its own arguments, then adds the page index.
     * onCreateView later uses that index to pick the measure out of "measuresList".
     */
    public static MeasureDetailsFragment newInstance(int position, Bundle bundle) {

        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        MeasureDetailsFragment fragment = new MeasureDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Root view, kept so the network callbacks can look up text views after onCreateView has
     * returned.
     */
    View view;
    /**
     * Same object as getArguments(), not a copy, so anything put into it (as openAddTasks does)
     * also changes this fragment's own arguments.
     */
    Bundle args;
    Snackbar snackbar;

    /**
     * Opens the tasks screen for this measure. It writes the key result id, title and measure id
     * into the fragment's own arguments bundle and passes that whole bundle on, so every original
     * argument, including "measuresList", travels too.
     */
    @OnClick(R.id.button_add_tasks)
    public void openAddTasks() {
        //Open Tasks Screen
        args.putInt("KeyResultId", measure.getKeyResultKeyResultId());
        args.putString(ConstantsUtil.getInstance().KEY_MEASURE_TITLE, measure.getKeyResult().getTitle());
        args.putInt(ConstantsUtil.getInstance().KEY_MEASURE_ID, measure.getId());

        // These are null if the details response has not yet been handled.
        args.putString("tacticLabel", tacticLabel);
        args.putString("tacticsLabel", tacticsLabel);

        // Tells the tasks screen that it was opened from a user-story measure.
        args.putBoolean("isFromUs", true);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllUsMeasuresTasks(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation, so a recreated view picks the measure again from the
        // arguments.
        args = getArguments();

        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }


        // The measure must be non-null by the time the title is set below. Without "measuresList",
        // it is only non-null if an earlier view creation on this instance had already set it.
        if (args.getParcelableArrayList("measuresList") != null) {
            ArrayList<Measure> measurePatentsList = args.getParcelableArrayList("measuresList");

            // "position" comes from newInstance; an index outside the list throws
            // IndexOutOfBoundsException.
            measure = measurePatentsList.
                    get(args.getInt("position"));

        }
        view = inflater.inflate(R.layout.fragment_measure_details, container, false);
        // Binds the @BindView fields; they stay null until this runs, so the recycler setup must
        // come after it.
        ButterKnife.bind(this, view);

        // Horizontal with reverseLayout set to true, so the first tag is laid out at the end edge
        // and the list grows back toward the start.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(measureTagsRecyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, true);
        measureTagsRecyclerView.setLayoutManager(linearLayoutManager);

        measureTagsRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("HEEEEEEEEEEEEEE");
            }
        });

        // Any tap on a tag opens the full tags screen whatever the position; long presses do
        // nothing.
        measureTagsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(measureTagsRecyclerView.getContext(), measureTagsRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OpenTagsFragment();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // A tap on the area around the tags opens the same screen as tapping a tag.
        measuresTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenTagsFragment();
            }
        });


        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandable_layout);

        measureActualValueTextView = (TextView) view.findViewById(R.id.measure_actual_value_value);

        measureAdditionalFields = (CustomTextView) view.findViewById(R.id.measure_additional_field_value);

        AdditionalFieldsLinearLayout = (LinearLayout) view.findViewById(R.id.measure_additional_fields);
        // Opens additional fields with a fresh bundle holding only the measure id and the type
        // "Measure", unlike the tasks screen, which gets the whole arguments bundle.
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putInt("id", measure.getId());
                args.putString("type", "Measure");
                if (isAdded()) {
                    //Open Additional Fields Screen
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), args);
                }
            }
        });
        drawerToggleImage = (ImageView) view.findViewById(R.id.iv_drawer_arrow);
        // Only the arrow icon follows the static flag here; the expandable layout itself is not
        // expanded or collapsed at this point.
        if (isExpanded) {
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
        } else {
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
        }
        // The layout's own isExpanded() decides the direction, and the static flag and icon are
        // updated to match. For example, tapping while collapsed expands the layout, sets the flag
        // to true and shows the collapse icon.
        drawerToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        arrowAttachments = (ImageView) view.findViewById(R.id.image_view_attachment);
        if (isAdded()) {
            // getLayoutDirection exists only from API 17. In right-to-left layouts the arrow is
            // turned 180 degrees so it points the mirrored way; below API 17 it is never rotated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    arrowAttachments.setRotation(180);
                }
            }

        }

        measureAttachments = (CustomTextView) view.findViewById(R.id.measure_attachment_value);

        AttachmentLinearLayout = (LinearLayout) view.findViewById(R.id.measure_attachments);
        // Opens attachments with the measure id, its parent name as the title and the type
        // "Measure".
        AttachmentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putInt("id", measure.getId());
                args.putString("title", measure.getParentName());
                args.putString("type", "Measure");

                if (isAdded()) {
                    //Open Attachments Screen
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAttachmentsFragment(), args);
                }
            }
        });

        arrowAdditionalFields = (ImageView) view.findViewById(R.id.image_view_additional_field);
        if (isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    arrowAdditionalFields.setRotation(180);
                }
            }

        }

        // Both scrolling and touching the content close the soft keyboard, for example one opened
        // by the comment footer.
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view_measure_detail);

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
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_measure);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these three colours while a refresh runs.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                R.color.colorPrimary, R.color.colorPrimaryDark);


        CustomTextView title = (CustomTextView) view.findViewById(R.id.measure_title);
        // The title shows the parent key result's title, not the measure's own, after the
        // whitespace is processed.
        title.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(measure.getKeyResult().getTitle()));

        // Tints the title's compound icons with the primary colour.
        setTextViewDrawableColor(((CustomTextView) view.findViewById(R.id.measure_title)), R.color.colorPrimary);

        ((CustomTextView) view.findViewById(R.id.measure_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (isAdded()) {
                    // The progress dialog is shown only when online, but the request below is
                    // started either way; the key result callbacks hide the dialog.
                    if (NetworkReceiver.getInstance().isOnline())
                        ((HomeActivity) getActivity()).showDialog();
                }
                getKeyResultDetailsWebApi(measure.getKeyResultKeyResultId());
            }
        });

        // Fills the screen at once from the local measure, so values appear before the server
        // refresh below overwrites them.
        setMeasureDetails(view, measure);

        if (isAdded()) {
            // The details request is sent only while the fragment is attached, and its callback is
            // what fills the tags, counts and labels.
            getMeasureDetailsWebApi(measure.getId());

            AllCommentsFragment allCommentsFragment = new AllCommentsFragment();
            // One bundle is shared by both child fragments: the measure as "Object" and the flag
            // "ShowNewCommentLable".
            Bundle args = new Bundle();
            args.putParcelable("Object", measure);
            args.putBoolean("ShowNewCommentLable", true);
            allCommentsFragment.setArguments(args);
            // The comment list goes in a child container; onRefresh later finds it again by this
            // container id.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameLayoutCommentListContainer, allCommentsFragment)
                    .commit();

            AddCommentFooterFragment addCommentFooterFragment = new AddCommentFooterFragment();
            addCommentFooterFragment.setArguments(args);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout_add_comment_container, addCommentFooterFragment)
                    .commit();
        }

        currency_value = (CustomTextView) view.findViewById(R.id.currency_value);

        // Shows the default currency code only when it exists and is non-empty; otherwise the
        // currency view keeps its layout text.
        if (ConstantsUtil.defaultCurrency != null
                && ConstantsUtil.defaultCurrency.getCurrencyCode() != null
                && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }
        return view;
    }

    /**
     * Opens the tags screen with the measure id, the measure itself and the team id taken from
     * this fragment's arguments. this.args is needed because the local bundle shadows the field.
     */
    private void OpenTagsFragment() {
        Bundle args = new Bundle();
        args.putInt("id", measure.getId());
        args.putParcelable("Measure", measure);
        args.putInt("teamId", this.args.getInt("teamId"));

        args.putString("type", "Measure");

        if (isAdded()) {

            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), args);
        }
    }

    /**
     * Writes target, actual, creator, roll-up type and owner from the given measure into the given
     * view. The target value must not be null, because it is converted to plain text with no
     * check.
     */
    private void setMeasureDetails(View view, Measure measure) {

        // Rebuilding through toPlainString gives a BigDecimal without exponent notation before it
        // is formatted.
        final BigDecimal targetValue = new BigDecimal(measure.getTargetValue().toPlainString());

        BigDecimal actualValue = null;
        if (measure.getActualValue() != null) {
            actualValue = new BigDecimal(measure.getActualValue().toPlainString());
        }
        ((TextView) view.findViewById(R.id.measure_target_value_value)).
                setText(FormatsUtil.getInstance().getFormatedValue(targetValue));

        // With a unit, the target becomes "value unit"; for example a target of 1500 with unit
        // "kg" shows as the formatted value followed by " kg". Without a unit, the bare value set
        // just above stays.
        if (measure != null && measure.getUnit() != null) {
            ((TextView) view.findViewById(R.id.measure_target_value_value)).
                    setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(targetValue), measure.getUnit()));
        }

        // A missing actual value shows the "none" string instead of a number.
        if (actualValue == null) {
            if (isAdded()) {
                measureActualValueTextView.setText(getString(R.string.none));
            }
        } else {
            measureActualValueTextView.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
        }

        if (measure.getCreatedBy() != null) {
            ((TextView) view.findViewById(R.id.measure_created_by_value)).
                    setText(String.format("%s %s", measure.getCreatedBy().getUserFirstName(), measure.getCreatedBy().getUserLastName()));
        }
        // Roll-up type 0 is shown as user input; every other value is shown as inherited from a
        // list.
        if (measure.getRollupMeasureType() == 0) {
            if (isAdded()) {
                ((TextView) view.findViewById(R.id.measure_roll_up_value)).
                        setText(String.format("%s", getString(R.string.roll_up_user_input)));
            }
        } else {
            if (isAdded()) {
                ((TextView) view.findViewById(R.id.measure_roll_up_value)).
                        setText(String.format("%s", getString(R.string.roll_up_inherited_list)));
            }
        }


        // The full name is preferred. The first and last name pair is used only when both parts
        // are present; otherwise the owner text is left unchanged.
        if (measure.getUser() != null) {

            if (measure.getUser().getUserFullName() != null) {
                ((TextView) view.findViewById(R.id.measure_owner_value)).
                        setText(measure.getUser().getUserFullName());

            } else if (measure.getUser().getUserFirstName() != null && measure.getUser().getUserLastName() != null) {
                ((TextView) view.findViewById(R.id.measure_owner_value)).
                        setText(String.format("%s %s", measure.getUser().getUserFirstName(), measure.getUser().getUserLastName()));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Pull-to-refresh reloads both the comments and the measure details. The comments child must
     * exist in its container, which onCreateView adds only while attached; the swipe layout is
     * passed along to it.
     */
    @Override
    public void onRefresh() {
        AllCommentsFragment allCommentsFragment = (AllCommentsFragment)
                getChildFragmentManager()
                .findFragmentById(R.id.frameLayoutCommentListContainer);

        allCommentsFragment.getComments(swipeRefreshLayout);
        getMeasureDetailsWebApi(measure.getId());
    }

    /**
     * Pushes the refreshed measure into the list held by the "MeasuresContainer" fragment at this
     * page's position, so the pager's copy matches the server. It does nothing when detached or
     * when that fragment is not found.
     */
    public void updateParentPermission(Measure measure, int position) {
        if (isAdded()) {
            Fragment fragment = getActivity().
                    getSupportFragmentManager().
                    findFragmentByTag("MeasuresContainer");
            if (fragment != null) {
                ((MeasureDetailsContainerFragment) fragment).
                        updateParcebleArrayItem(measure, position);
            }
        }
    }

    /**
     * Loads the measure from the server with the access token from the activity's intent extras,
     * asking the helper for up to 3 retries. Then it refreshes the tags, counts, values, owner and
     * entity labels.
     */
    public void getMeasureDetailsWebApi(int measureId) {
        String accessToken = ((HomeActivity) getActivity()).getIntent().getExtras().
                getString("accessToken");
        getMeasureDetailsCall = RestClient.getClient().getMeasureDetails(accessToken, measureId);
        APIHelper.enqueueWithRetry(getMeasureDetailsCall, 3, new Callback<Measure>() {
            @Override
            public void onResponse(Call<Measure> call, Response<Measure> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (isAdded()) {
                            // Runs before measure is replaced below, so the task count comes from
                            // the measure held before this response.
                            measureTasksCount.setText(measure.getIndicatorCountAsString());

                            // The toolbar colour follows whether the measure's team is enabled in
                            // the response.
                            if (!response.body().isTeamEnabled()) {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                            } else {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                            }

                            // From here on the field holds the server copy, which the rest of this
                            // block, later taps and the parent container all use.
                            measure = response.body();

                            // With tags, the no-tags text is hidden, a new adapter is set and the
                            // list returns to position 0. Since the layout is reversed, position 0
                            // is at the end edge.
                            if (measure.getTags().size() > 0) {
                                NoTagsTextView.setVisibility(View.GONE);
                                gradientLayoutContainer.setVisibility(View.VISIBLE);
                                ItemDetailsTagsAdapter itemDetailsTagsAdapter = new ItemDetailsTagsAdapter(measure.getTags(), MeasureDetailsFragment.this);
                                measureTagsRecyclerView.setAdapter(itemDetailsTagsAdapter);
                                measureTagsRecyclerView.scrollToPosition(0);
                            } else {
                                NoTagsTextView.setVisibility(View.VISIBLE);
                            }

                            // Keeps the pager's list in step with the measure just received, at
                            // this page's index.
                            updateParentPermission(measure, args.
                                    getInt("position"));


                            final BigDecimal targetValue = new BigDecimal(measure.getTargetValue().toPlainString());

                            BigDecimal actualValue = null;
                            if (measure.getActualValue() != null) {
                                actualValue = new BigDecimal(measure.getActualValue().toPlainString());
                            }
                            if (actualValue == null) {
                                if (isAdded()) {
                                    measureActualValueTextView.setText(getString(R.string.none));
                                }
                            } else {
                                measureActualValueTextView.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
                            }

                            ((TextView) view.findViewById(R.id.measure_target_value_value)).
                                    setText(measure.getUnit() != null
                                            ? String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(targetValue), measure.getUnit())
                                            : FormatsUtil.getInstance().getFormatedValue(targetValue));

                            // If the attachment count cannot be read or formatted, 0 is shown
                            // instead. Both numbers use the device locale, so the digits follow
                            // it.
                            try {
                                measureAttachments.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d",
                                        response.body().getAttachmentCount()));
                            } catch (Exception exc) {
                                measureAttachments.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", 0));
                            }
                            measureAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d",
                                    (response.body().getFieldCount())));


                        }

                        // This part runs even when the fragment is detached. Only the calls that
                        // need getString check isAdded, and the text views come from the stored
                        // root view.
                        BigDecimal actualValue = null;
                        if (response.body().getActualValue() != null) {
                            actualValue = new BigDecimal(response.body().getActualValue().toPlainString());
                        }

                        if (actualValue == null) {
                            if (isAdded()) {
                                ((TextView) view.findViewById(R.id.measure_actual_value_value)).
                                        setText(getString(R.string.none));
                            }
                        } else {
                            ((TextView) view.findViewById(R.id.measure_actual_value_value)).
                                    setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
                        }
                        // When attached, measure is already the response body, so this copies the
                        // value onto itself; when detached, it updates the older measure.
                        measure.setActualValue(response.body().getActualValue());

                        if (response.body().getRollupMeasureType() == 0) {
                            if (isAdded()) {
                                ((TextView) view.findViewById(R.id.measure_roll_up_value)).
                                        setText(String.format("%s", getString(R.string.roll_up_user_input)));
                            }
                        } else {
                            if (isAdded()) {
                                ((TextView) view.findViewById(R.id.measure_roll_up_value)).
                                        setText(String.format("%s", getString(R.string.roll_up_inherited_list)));
                            }
                        }

                        if (response.body().getUser() != null) {
                            // Same rule as setActualValue above: the owner is copied onto the held
                            // measure before it is shown.
                            measure.setUser(response.body().getUser());

                            if (response.body().getUser().getUserFullName() != null) {
                                ((TextView) view.findViewById(R.id.measure_owner_value)).
                                        setText(response.body().getUser().getUserFullName());
                            } else if (response.body().getUser().getUserFirstName() != null && response.body().getUser().getUserLastName() != null) {
                                ((TextView) view.findViewById(R.id.measure_owner_value)).
                                        setText(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                            }
                        }

                        /**
                         * Getting Labels names from the Server
                         */
                        try {
                            if (isAdded()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().
                                            getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                        keyResultLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().KeyResultAr);

                                        keyResultsLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().KeyResultsAr);

                                        tacticLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().TacticAr);

                                        tacticsLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().TacticsAr);

                                        objectiveLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().BeneficiaryObjectiveAr);

                                        objectivesLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().BeneficiaryObjectivesAr);

                                        measureLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().MeasureAr);

                                        measuresLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().MeasuresAr);
                                    } else {
                                        keyResultLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().KeyResult);

                                        keyResultsLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().KeyResults);

                                        tacticLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().Tactic);

                                        tacticsLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().Tactics);

                                        objectiveLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().BeneficiaryObjective);

                                        objectivesLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().BeneficiaryObjectives);

                                        measureLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().Measure);

                                        measuresLabel = ((HomeActivity) getActivity()).
                                                updateStringResources
                                                        (response.body().getLabelGroupID(),
                                                                ConstantsUtil.getInstance().Measures);
                                    }
                                } else {
                                    keyResultLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().KeyResult);

                                    keyResultsLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().KeyResults);

                                    tacticLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().Tactic);

                                    tacticsLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().Tactics);

                                    objectiveLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().BeneficiaryObjective);

                                    objectivesLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().BeneficiaryObjectives);

                                    measureLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().Measure);

                                    measuresLabel = ((HomeActivity) getActivity()).
                                            updateStringResources
                                                    (response.body().getLabelGroupID(),
                                                            ConstantsUtil.getInstance().Measures);
                                }
                            }
                        } catch (Exception exc) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Measure> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Tints every non-null compound drawable (left, top, right, bottom) with the given colour
     * resource. SRC_IN keeps each icon's shape and alpha but replaces its colour.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Fetches the parent key result, then opens its details container with the key result both
     * alone and as a one-item list, plus the team id from this fragment's arguments and the entity
     * labels. The dialog is hidden after any response or failure.
     */
    public void getKeyResultDetailsWebApi(final int keyResultId) {
        String accessToken = getActivity().getIntent().getExtras().
                getString("accessToken");
        getKeyResultDetails = RestClient.getClient().
                getKeyResultDetails(accessToken, keyResultId);
        APIHelper.enqueueWithRetry(getKeyResultDetails, 3, new Callback<KeyResult>() {
            @Override
            public void onResponse(Call<KeyResult> call, Response<KeyResult> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The team id comes from this fragment's arguments, not the unused teamId
                        // field.
                        int teamId = args.getInt("teamId");

                        Bundle sendBundle = new Bundle();
                        sendBundle.putInt("teamId", teamId);
                        sendBundle.putParcelable("KeyResult", response.body());
                        // The key result screen is opened editable, with its delete pop-up hidden.
                        sendBundle.putBoolean("isReadOnly", false);
                        sendBundle.putBoolean("hidePopUpDelete", true);

                        ArrayList<Parcelable> keyResultsList = new ArrayList<>();
                        keyResultsList.add(response.body());
                        sendBundle.putParcelableArrayList("keyResultsList", keyResultsList);
                        sendBundle.putBoolean("isFromMeasuresDetails", true);
                        sendBundle.putString("ItemType", "KeyResult");


                        // These labels are null if the measure details response has not arrived
                        // yet.
                        sendBundle.putString("keyResultLabel",
                                keyResultLabel);
                        sendBundle.putString("keyResultsLabel",
                                keyResultsLabel);
                        sendBundle.putString("objectiveLabel",
                                objectiveLabel);
                        sendBundle.putString("objectivesLabel",
                                objectivesLabel);
                        sendBundle.putString("measureLabel",
                                measureLabel);
                        sendBundle.putString("measuresLabel",
                                measuresLabel);


                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyResultsDetailsContainerFragment(), sendBundle);
                        }

                    }
                    // Runs on every successful response, including one with an empty body, so the
                    // dialog shown by the title tap is always closed.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<KeyResult> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * The start gradient wins: with (true, true) only the left view is shown and the right is left
     * untouched. Both are hidden only when both flags are false. A view shown earlier is not
     * hidden by a later call that shows the other one.
     */
    @Override
    public void showHideGradientOnBindViewHolder(boolean toShowStartGradient, boolean toShowEndGradient) {
        if (toShowStartGradient) {
            leftGradientView.setVisibility(View.VISIBLE);
        } else if (toShowEndGradient) {
            rightGradientView.setVisibility(View.VISIBLE);
        } else {
            leftGradientView.setVisibility(View.GONE);
            rightGradientView.setVisibility(View.GONE);
        }
    }
}
