/*
 * Shows one indicator's details inside a HomeActivity. onCreateView takes the indicator from the
 * passed list by position, fills in dates, status, owner, values and cascade state, embeds the
 * comment child fragments, and then starts a network refresh. getIndicatorDetailsWebApi replaces
 * the shared indicator field with the server copy, redraws the same views, and hands the new
 * object to the container fragment through updateParentPermission. Tapping the title loads the
 * parent tactic through getTacticDetailsWebApi and opens it read-only, and the cascade row may
 * open a selection screen. Both request callbacks call hideDialog in every response and failure
 * branch while the fragment is attached, which closes the dialog that showDialog opened before the
 * request.
 */
package activites;

import activites.comments.AddCommentFooterFragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Indicator;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.APIHelper;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Acts as the listener for its own ExpandableTextView, for expand and collapse, and for its
 * SwipeRefreshLayout, for pull-to-refresh. onCreateView registers both listeners on this fragment,
 * and the details response registers the expand listener again after it resets the description.
 */
public class IndicatorDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * The indicator on screen. onCreateView sets it from the arguments, and each successful
     * details response replaces the whole object. Click listeners read the field when they fire,
     * so they always use whichever copy is current.
     */
    public Indicator indicator;
    CustomTextView cascadeTacticLabel;
    View view;
    public NestedScrollView nestedScrollView;
    Activity parentActivity;
    /**
     * The arguments are kept after onCreateView because later code still reads them: the position
     * passed to updateParentPermission, and the label strings forwarded to the cascade selection
     * and tactic screens.
     */
    Bundle argsReceived;
    LinearLayout AdditionalFieldsLinearLayout;
    ImageView image_view, image_view_attachment, arrowAdditionalFields, arrowAttachments, arrowObjectivesCascadingTactic;
    ExpandableTextView expandableTextView;
    LinearLayout indicator_devider, linearLayoutRibbons, linearLayoutCreatedBy, attachmentsLinearLayout;
    TextView indicator_devider_label;
    TextView indicator_devider_value;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linearLayoutCascadingTactics;
    CustomTextView cascadingTactic, cascadingTacticName;
    /**
     * Elapsed-realtime stamp of the last title tap that was accepted. The starting value of 0 lets
     * the first tap through whenever the elapsed clock has passed 1000 ms.
     */
    private long mLastClickTime = 0;
    private CustomTextView task_status;

    Snackbar snackbar;
    /**
     * Each request stores its Call here, and every new fetch overwrites the previous reference.
     */
    Call<Tactic> getTacticDetails;
    private Call<Indicator> getIndicatorDetailsCall;
    CustomTextView currency_value;
    View indicator_devider_line;
    CustomTextView indicatorAdditionalFields;
    CustomTextView indicatorAttachments;
    /**
     * Set only from the allowed actions of the indicator present during onCreateView, and never
     * reset. The details response handler reuses this first decision even after the indicator
     * object has been replaced.
     */
    private boolean canEditIndicator = false;

    /**
     * The arguments are a new Bundle built from the caller's bundle plus a position entry, so the
     * caller's bundle gains no key. onCreateView uses position to index indicatorsList; for
     * example, position 2 selects the third indicator.
     */
    public static IndicatorDetailsFragment newInstance(int position, Bundle bundle) {
        IndicatorDetailsFragment fragment = new IndicatorDetailsFragment();
        Bundle bundleProfile = new Bundle(bundle);
        bundleProfile.putInt("position", position);
        fragment.setArguments(bundleProfile);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((HomeActivity) getActivity()).getToolbar().setSubtitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be present. If indicatorsList is absent, indicator keeps whatever was
        // assigned to the public field, and it must be non-null before the date checks below
        // dereference it.
        argsReceived = getArguments();
        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());

        // position must be a valid index into the list, or get throws before any view is inflated.
        if (argsReceived.getParcelableArrayList("indicatorsList") != null) {
            ArrayList<Indicator> indicators = argsReceived.getParcelableArrayList("indicatorsList");
            indicator = indicators.get(argsReceived.getInt("position"));
        }
        view = inflater.inflate(R.layout.fragment_indicator_details, container, false);

        // A missing date shows "--". A present date is converted by CalendarUtil.getDate and then
        // formatted with the shared seconds date format. The due date below follows the same rule.
        if (indicator.getStartDate() != null) {
            CustomTextView createdDate = view.findViewById(R.id.created_date_value);
            createdDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getStartDate())));

        } else {
            CustomTextView createdDate = view.findViewById(R.id.created_date_value);
            createdDate.setText("--");
        }

        // The completion row appears only for state 3 with a completion date, and the cancellation
        // row only for state 4 with a cancellation date. Any other combination hides the row; for
        // example, state 3 without a completion date hides the completion row.
        if (indicator.getCompletedOnDate() != null && indicator.getState() == 3) {
            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_complete_date_row);
            taskComDateRow.setVisibility(View.VISIBLE);
            CustomTextView completedDate = (CustomTextView) view.findViewById(R.id.completed_date_value);
            completedDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getCompletedOnDate())));

        } else {
            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_complete_date_row);
            taskComDateRow.setVisibility(View.GONE);
        }

        if (indicator.getCancelledOnDate() != null && indicator.getState() == 4) {
            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_cancelled_date_row);
            taskComDateRow.setVisibility(View.VISIBLE);
            CustomTextView completedDate = (CustomTextView) view.findViewById(R.id.cancelled_date_value);
            completedDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getCancelledOnDate())));

        } else {
            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_cancelled_date_row);
            taskComDateRow.setVisibility(View.GONE);
        }
        if (indicator.getStartDate() != null) {
            CustomTextView createdDate = view.findViewById(R.id.created_date_value);
            createdDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getStartDate())));

        } else {
            CustomTextView createdDate = view.findViewById(R.id.created_date_value);
            createdDate.setText("--");
        }
        if (indicator.getDueDate() != null) {
            CustomTextView dueDate = view.findViewById(R.id.due_date_value);
            dueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getDueDate())));

        } else {
            CustomTextView dueDate = view.findViewById(R.id.due_date_value);
            dueDate.setText("--");
        }


        // These views are stored in fields because the details response handler writes to them
        // later: the divider row, the attachment count and the field count.
        indicatorAdditionalFields = view.findViewById(R.id.indicator_additional_field_value);
        indicator_devider = (LinearLayout) view.findViewById(R.id.indicator_devider);
        indicator_devider_label = (TextView) view.findViewById(R.id.indicator_devider_label);
        indicator_devider_value = (TextView) view.findViewById(R.id.indicator_devider_value);
        indicator_devider_line = view.findViewById(R.id.indicator_devider_line);
        AdditionalFieldsLinearLayout = view.findViewById(R.id.indicator_additional_fields);
        // Opens the full list of additional fields for this indicator, keyed by its id and the
        // type "Indicator". The id is read at tap time, so after a refresh it comes from the
        // server copy.
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("id", indicator.getId());
                bundle.putString("type", "Indicator");
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), bundle);
            }

        });


        arrowAdditionalFields = view.findViewById(R.id.image_view_additional_field);
        // Only on API 17 and above, where layout direction can be queried: in a right-to-left
        // configuration the arrow is turned 180 degrees so it points the other way. The two
        // rotations below follow the same rule.
        if (isAdded() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                arrowAdditionalFields.setRotation(180);
            }
        }
        indicatorAttachments = view.findViewById(R.id.indicator_attachment_value);
        image_view_attachment = view.findViewById(R.id.image_view_attachment);
        attachmentsLinearLayout = view.findViewById(R.id.indicator_attachments);
        image_view = view.findViewById(R.id.image_view);
        // Opens the attachment list for this indicator with its id, its job title and the type
        // "Indicator". All three values are read when the tap happens.
        attachmentsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putInt("id", indicator.getId());
                bundle.putString("title", indicator.getJobTitle());
                bundle.putString("type", "Indicator");
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAttachmentsFragment(), bundle);
            }
        });
        // arrowAttachments and image_view_attachment refer to the same view. Likewise,
        // arrowObjectivesCascadingTactic further down and image_view are the same view, so each
        // rotation applies to the view behind both fields.
        arrowAttachments = view.findViewById(R.id.image_view_attachment);
        if (isAdded() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                arrowAttachments.setRotation(180);
            }
        }
        linearLayoutCascadingTactics = view.findViewById(R.id.cascading_tactics);
        cascadingTactic = view.findViewById(R.id.cascading_tactic_label);
        cascadingTacticName = view.findViewById(R.id.cascading_tactic_label_tactic_name);
        cascadeTacticLabel = view.findViewById(R.id.cascade_tactic_value);

        task_status = view.findViewById(R.id.task_status);

        // action id 2 grants editing of the indicator
        for (AllowedAction allowedAction : indicator.getAllowedActions())
            if (allowedAction.getActionID() == 2)
                canEditIndicator = true;

        // States 1 to 4 map to fixed English labels. Any other state leaves the layout's text
        // unchanged. The response handler repeats this same mapping for the refreshed indicator.
        if (indicator.getState() == 1) {
            task_status.setText("Not Started");
        } else if (indicator.getState() == 2) {
            task_status.setText("In Progress");
        } else if (this.indicator.getState() == 3) {
            task_status.setText("Completed");
        } else if (this.indicator.getState() == 4) {
            task_status.setText("Cancelled");
        }
        // First pass over the cascade row. A cascading indicator shows the "allowed" label, and
        // its actual value is reset to the "none" string. A non-cascading indicator shows "not
        // allowed". In both cases the tactic label stays visible and the parent-name view stays
        // hidden.
        if (indicator.isIndicatorIsCascading()) {
            if (isAdded()) {
                CustomTextView tactic_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                tactic_actual_value_value.setText(getString(R.string.none));
                cascadeTacticLabel.setText(getActivity().getString(R.string.allowed));
                cascadingTactic.setVisibility(View.VISIBLE);
                cascadingTacticName.setVisibility(View.GONE);
            }
        } else {
            if (isAdded()) {
                cascadeTacticLabel.setText(getActivity().getString(R.string.not_allowed));
                cascadingTactic.setVisibility(View.VISIBLE);
                cascadingTacticName.setVisibility(View.GONE);
            }
        }

        // When there is no cascade parent yet and the user may edit, the row becomes tappable to
        // choose a cascade target, and the description collapses first. expandableTextView is only
        // assigned further down, which works because the listener reads it only when the click
        // fires.
        if (indicator.getCascadeTacticParentName() == null || indicator.getCascadeTacticParentName().isEmpty()) {
            if (canEditIndicator) {
                linearLayoutCascadingTactics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandableTextView.OnCollapseExpand(true);
                        openMoveTeamView();
                    }
                });
                if (indicator.isIndicatorIsCascading()) {
                    if (isAdded()) {
                        CustomTextView tactic_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                        tactic_actual_value_value.setText(getString(R.string.none));
                        cascadeTacticLabel.setText(getActivity().getString(R.string.allowed));
                        cascadingTactic.setVisibility(View.VISIBLE);
                        cascadingTacticName.setVisibility(View.GONE);
                    }
                } else {
                    if (isAdded()) {
                        cascadeTacticLabel.setText(getActivity().getString(R.string.not_allowed));
                        cascadingTactic.setVisibility(View.VISIBLE);
                        cascadingTacticName.setVisibility(View.GONE);
                    }
                }
            }
        }
        // A cascading indicator that already has a parent name overrides the earlier labels. It
        // shows "assigned" with the parent name and removes the row's click listener, so the
        // selection screen cannot be reopened from here. For example, cascading true with parent
        // "A" shows assigned, then "A", and the row does nothing.
        if (indicator.isIndicatorIsCascading()) {
            if (indicator.getCascadeTacticParentName() != null) {
                if (!indicator.getCascadeTacticParentName().isEmpty()) {
                    cascadeTacticLabel.setText(getActivity().getString(R.string.assigned));
                    cascadingTacticName.setVisibility(View.VISIBLE);
                    cascadingTacticName.setText(indicator.getCascadeTacticParentName());
                    linearLayoutCascadingTactics.setOnClickListener(null);
                }
            }
        }



        linearLayoutCreatedBy = view.findViewById(R.id.linear_layout_created_by_indicator);
        // Tapping the created-by row, or the ribbons row below, only collapses the description
        // text.
        linearLayoutCreatedBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        linearLayoutRibbons = view.findViewById(R.id.linear_layout_ribbons_indicators);
        linearLayoutRibbons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        nestedScrollView = view.findViewById(R.id.nested_scroll_view_indicator_detail);
        // Any scroll of the details content closes the soft keyboard, for example one left open by
        // the comment footer.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

            }
        });

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard closes.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });


        expandableTextView = view.findViewById(R.id.expand_text_view_indicator);
        indicator_devider = (LinearLayout) view.findViewById(R.id.indicator_devider);
        indicator_devider_label = (TextView) view.findViewById(R.id.indicator_devider_label);
        indicator_devider_value = (TextView) view.findViewById(R.id.indicator_devider_value);
        indicator_devider_line = view.findViewById(R.id.indicator_devider_line);
        // The description is cleaned with removeWhiteSpaces. onExpandStateChanged makes the same
        // call to restore the full text when the view expands.
        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()));
        expandableTextView.setOnExpandStateChangeListener(this);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_indicator);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Cycles through three theme colours while the refresh spinner runs. onRefresh is what
        // ends up being called when the user pulls.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);


        if (getResources() != null) {
            CustomTextView indicator_title = view.findViewById(R.id.indicator_title);
            indicator_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        // For example, taps at 5000 ms and 5600 ms are 600 apart, so the second
                        // tap returns here and mLastClickTime stays at 5000. A tap at 6100 ms
                        // passes the check.
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The dialog is shown only when online, but the tactic request below is sent
                    // either way, and its callbacks hide the dialog if the fragment is attached.
                    if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    getTacticDetailsWebApi(indicator.getTacticTacticId());


                }
            });
        }


        // The target is rebuilt from its plain-string form, without exponent notation.
        // getTargetValue must be non-null here, or the whole view setup stops at this line.
        BigDecimal targetValue = new BigDecimal(indicator.getTargetValue().toPlainString());


        arrowObjectivesCascadingTactic = view.findViewById(R.id.image_view);
        if (isAdded() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                arrowObjectivesCascadingTactic.setRotation(180);
            }
        }


        // The target text is written only when the tactic and its unit both exist; otherwise the
        // layout default stays. Any exception during formatting is swallowed so the rest of the
        // screen still renders. For example, a target of 1500 with unit "KG" shows the formatted
        // 1500 followed by "kg".
        try {
            if (indicator != null && indicator.getTactic() != null && indicator.getTactic().getUnit() != null) {
                CustomTextView tactic_target_value_value = (CustomTextView) view.findViewById(R.id.indicator_target_value_value);
                tactic_target_value_value.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(targetValue), indicator.getTactic() != null? indicator.getTactic().getUnit().toLowerCase(): ""));
            }
        } catch (Exception ex) {
        }

        if (isAdded()) {
            // Status 1 hides the progress dialog at once. The fetch a few lines below shows it
            // again when the device is online.
            if (indicator.getStatus() == 1) {
                ((HomeActivity) getActivity()).hideDialog();
            }

            // The creator's first and last names are joined with a single space.
            if (indicator.getCreatedBy() != null) {
                CustomTextView indicator_created_by_value = view.findViewById(R.id.indicator_created_by_value);
                indicator_created_by_value.setText(String.format("%s %s", indicator.getCreatedBy().getUserFirstName(), indicator.getCreatedBy().getUserLastName()));

            }
            // The owner's full name is preferred. The fallback joins first and last name only when
            // both exist; otherwise the owner text keeps its layout value.
            if (indicator.getUser() != null) {
                if (indicator.getUser().getUserFullName() != null) {
                    CustomTextView indicator_owner_value = view.findViewById(R.id.indicator_owner_value);
                    indicator_owner_value.setText(indicator.getUser().getUserFullName());
                } else {
                    if (indicator.getUser().getUserFirstName() != null && indicator.getUser().getUserLastName() != null) {
                        CustomTextView indicator_owner_value = view.findViewById(R.id.indicator_owner_value);
                        indicator_owner_value.setText(String.format("%s %s", indicator.getUser().getUserFirstName(), indicator.getUser().getUserLastName()));
                    }
                }

            }

            if (isAdded()) {
                // The comment list receives the indicator under the key "Object". It is placed in
                // frameLayoutCommentListContainer so that onRefresh can find it again by that
                // container id.
                AllCommentsFragment fragment = new AllCommentsFragment();
                Bundle args = new Bundle();
                args.putParcelable("Object", indicator);
                fragment.setArguments(args);

                // These are two separate transactions, and each is committed asynchronously, so
                // both children attach only after this method has returned.
                getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutCommentListContainer, fragment).commit();
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_add_comment_container, new AddCommentFooterFragment()).commit();

            }
            // Online devices show the dialog and then request fresh details. Offline, the screen
            // keeps the values from the passed list until the user pulls to refresh.
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                    getIndicatorDetailsWebApi(indicator.getId());

                }
            }

            // With no actual value, the "none" string is shown. A present value is written only
            // when the tactic's unit exists; otherwise the text set earlier, or the layout's own
            // text, stays.
            BigDecimal actualValue = null;

            if (indicator.getActualValue() != null)
                actualValue = new BigDecimal(indicator.getActualValue().toPlainString());
            if (actualValue == null) {
                CustomTextView indicator_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                indicator_actual_value_value.setText(getString(R.string.none));
            } else {
                if (indicator != null && indicator.getTactic() != null && indicator.getTactic().getUnit() != null) {
                    CustomTextView indicator_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                    indicator_actual_value_value.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(actualValue), indicator.getTactic() != null? indicator.getTactic().getUnit().toLowerCase(): ""));
                }
            }

        }


        currency_value = view.findViewById(R.id.currency_value);
        // The currency code appears only when a default currency with a non-empty code exists, and
        // surrounding spaces are trimmed. Otherwise the layout's own text remains.
        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }

        return view;
    }

    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }


    /**
     * Opens the cascade selection screen with the current indicator and the four label strings
     * copied from this fragment's arguments. Once the fragment is detached, it does nothing.
     */
    private void openMoveTeamView() {
        if (isAdded()) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("Indicator", indicator);
            bundle.putString("indicatorLabel", argsReceived.getString("indicatorLabel"));
            bundle.putString("functionLabel", argsReceived.getString("functionLabel"));
            bundle.putString("tacticLabel", argsReceived.getString("tacticLabel"));
            bundle.putString("checkPointLabel", argsReceived.getString("checkPointLabel"));

            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CascadeTacticSelectionFragment(), bundle);

        }
    }


    @Override
    public void onRefresh() {
        getIndicatorDetailsWebApi(indicator.getId());

        AllCommentsFragment allcomments = (AllCommentsFragment) getChildFragmentManager().findFragmentById(R.id.frameLayoutCommentListContainer);
        allcomments.getComments(swipeRefreshLayout);
    }

    /**
     * Sends the refreshed indicator to the container registered under the tag
     * "IndecatorsContainer", so that its item at this position matches. If no fragment has that
     * tag, or it is a different class, nothing changes.
     */
    public void updateParentPermission(Indicator indicator, int position) {
        if (isAdded()) {
            Fragment containerFragment = getActivity().getSupportFragmentManager().findFragmentByTag("IndecatorsContainer");
            if (containerFragment != null && containerFragment instanceof IndicatorDetailsContainerFragment) {
                ((IndicatorDetailsContainerFragment) containerFragment).updateParcebleArrayItem(indicator, position);
            }
        }

    }

    public void getIndicatorDetailsWebApi(int indicatorId) {

        // The access token comes from the extras of the intent that launched the host activity,
        // and indicatorId picks the record to fetch.
        getIndicatorDetailsCall = RestClient.getClient().getIndicatorDetails(((HomeActivity) getActivity()).getIntent().getExtras().getString("accessToken"), indicatorId);

        // The call, a count of 3 and this callback go to APIHelper.enqueueWithRetry, which
        // delivers the outcome to onResponse or onFailure below.
        APIHelper.enqueueWithRetry(getIndicatorDetailsCall, 3, new Callback<Indicator>() {
            @Override
            public void onResponse(Call<Indicator> call, Response<Indicator> response) {

                // Every outcome hides the dialog while the fragment is attached: success with a
                // body, success with an empty body, an unsuccessful status, and a failure.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();

                    }
                    if (response.body() != null) {
                        // From here on, every read of indicator uses the server copy. That
                        // includes the clicks registered earlier and the object passed to
                        // updateParentPermission.
                        indicator = response.body();
                        if (indicator.getState() == 1) {
                            task_status.setText("Not Started");
                        } else if (indicator.getState() == 2) {
                            task_status.setText("In Progress");
                        } else if (indicator.getState() == 3) {
                            task_status.setText("Completed");
                        } else if (indicator.getState() == 4) {
                            task_status.setText("Cancelled");
                        }
                        if (indicator.getCompletedOnDate() != null && indicator.getState() == 3) {
                            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_complete_date_row);
                            taskComDateRow.setVisibility(View.VISIBLE);
                            CustomTextView completedDate = (CustomTextView) view.findViewById(R.id.completed_date_value);
                            completedDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getCompletedOnDate())));

                        } else {
                            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_complete_date_row);
                            taskComDateRow.setVisibility(View.GONE);
                        }

                        if (indicator.getCancelledOnDate() != null && indicator.getState() == 4) {
                            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_cancelled_date_row);
                            taskComDateRow.setVisibility(View.VISIBLE);
                            CustomTextView completedDate = (CustomTextView) view.findViewById(R.id.cancelled_date_value);
                            completedDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getCancelledOnDate())));

                        } else {
                            LinearLayout taskComDateRow = view.findViewById(R.id.tactic_cancelled_date_row);
                            taskComDateRow.setVisibility(View.GONE);
                        }
                        if (indicator.getStartDate() != null) {
                            CustomTextView createdDate = view.findViewById(R.id.created_date_value);
                            createdDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getStartDate())));

                        } else {
                            CustomTextView createdDate = view.findViewById(R.id.created_date_value);
                            createdDate.setText("--");
                        }
                        if (indicator.getDueDate() != null) {
                            CustomTextView dueDate = view.findViewById(R.id.due_date_value);
                            dueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(indicator.getDueDate())));

                        } else {
                            CustomTextView dueDate = view.findViewById(R.id.due_date_value);
                            dueDate.setText("--");
                        }
                        // The title text is set only here, from the tactic's cleaned title, and
                        // only when the response includes a tactic.
                        if (indicator.getTactic() != null) {
                            CustomTextView indicator_title = view.findViewById(R.id.indicator_title);
                            indicator_title.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getTactic().getTacticTitle()));
                        }
                        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()));
                        expandableTextView.setOnExpandStateChangeListener(IndicatorDetailsFragment.this);
                        // A key result with an id above 0 and a non-empty title fills the label
                        // with "User Story" and the value with that title, and sets the row and
                        // line to GONE. Only a job with an id above 0 and a non-empty title makes
                        // the row visible, labelled "Job". Any other case hides the row and the
                        // line.
                        if (indicator.getKeyResultId() > 0 && indicator.getKeyResultTitle() != null && indicator.getKeyResultTitle().length() > 0) {
                            indicator_devider.setVisibility(View.GONE);
                            indicator_devider_label.setText("User Story");
                            indicator_devider_value.setText(indicator.getKeyResultTitle());
                            indicator_devider_line.setVisibility(View.GONE);
                        } else {
                            if (indicator.getJobId() > 0 && indicator.getJobTitle() != null && indicator.getJobTitle().length() > 0) {
                                indicator_devider.setVisibility(View.VISIBLE);
                                indicator_devider_label.setText("Job");
                                indicator_devider_value.setText(indicator.getJobTitle());
                                indicator_devider_line.setVisibility(View.VISIBLE);
                            } else {
                                indicator_devider.setVisibility(View.GONE);
                                indicator_devider_line.setVisibility(View.GONE);
                            }
                        }


                        // Passes the refreshed object and the original list position back, so the
                        // container's copy follows this screen's copy.
                        updateParentPermission(indicator, argsReceived.getInt("position"));

                        BigDecimal targetValue = new BigDecimal(indicator.getTargetValue().toPlainString());
                        CustomTextView tactic_target_value_value = (CustomTextView) view.findViewById(R.id.indicator_target_value_value);
                        // In this path the unit comes from the indicator's own getUnit,
                        // lowercased, or an empty string when it is null. This differs from
                        // onCreateView, which reads the tactic's unit.
                        tactic_target_value_value.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(targetValue), indicator.getUnit() != null? indicator.getUnit().toLowerCase(): ""));
                        if (isAdded()) {
                            // The toolbar colour follows the response's isTeamEnabled flag: true
                            // and false are passed straight to ToolBarHelper.
                            if (!response.body().isTeamEnabled())
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                            else
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                            // Counts are formatted with the configuration locale as plain
                            // integers. If reading or formatting the attachment count throws, the
                            // text shows 0 instead.
                            try {
                                indicatorAttachments.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", response.body().getAttachmentCount()));
                            } catch (Exception ex) {
                                indicatorAttachments.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", 0));
                            }
                            indicatorAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", response.body().getFieldCount()));
                        }
                        // This repeats the cascade logic from onCreateView, but reads cascading
                        // state and parent name from the response. Edit rights still come from
                        // canEditIndicator as it was computed at view creation.
                        if (response.body().isIndicatorIsCascading()) {
                            if (isAdded()) {
                                cascadeTacticLabel.setText(getActivity().getString(R.string.allowed));
                                CustomTextView tactic_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                                tactic_actual_value_value.setText(getString(R.string.none));
                                cascadingTactic.setVisibility(View.VISIBLE);
                                cascadingTacticName.setVisibility(View.GONE);
                            }
                        } else {
                            if (isAdded()) {
                                cascadeTacticLabel.setText(getActivity().getString(R.string.not_allowed));
                                cascadingTactic.setVisibility(View.VISIBLE);
                                cascadingTacticName.setVisibility(View.GONE);
                            }
                        }

                        if (response.body().getCascadeTacticParentName() == null || response.body().getCascadeTacticParentName().isEmpty()) {
                            if (canEditIndicator) {
                                linearLayoutCascadingTactics.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        expandableTextView.OnCollapseExpand(true);
                                        openMoveTeamView();
                                    }
                                });
                                if (response.body().isIndicatorIsCascading()) {
                                    if (isAdded()) {
                                        CustomTextView tactic_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                                        tactic_actual_value_value.setText(getString(R.string.none));
                                        cascadeTacticLabel.setText(getActivity().getString(R.string.allowed));
                                        cascadingTactic.setVisibility(View.VISIBLE);
                                        cascadingTacticName.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (isAdded()) {
                                        cascadeTacticLabel.setText(getActivity().getString(R.string.not_allowed));
                                        cascadingTactic.setVisibility(View.VISIBLE);
                                        cascadingTacticName.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        if (response.body().isIndicatorIsCascading()) {
                            if (response.body().getCascadeTacticParentName() != null) {
                                if (!response.body().getCascadeTacticParentName().isEmpty()) {
                                    if (isAdded()) {
                                        cascadeTacticLabel.setText(getActivity().getString(R.string.assigned));
                                        cascadingTacticName.setVisibility(View.VISIBLE);
                                        cascadingTacticName.setText(response.body().getCascadeTacticParentName());
                                        linearLayoutCascadingTactics.setOnClickListener(null);
                                    }
                                }
                            }
                        }
                        if (isAdded()) {
                            BigDecimal actualValue = null;
                            // The actual value is rebuilt the same way as the target. Its unit
                            // comes from indicator.getTactic, which at this point is the response
                            // body itself.
                            if (response.body().getActualValue() != null)
                                actualValue = new BigDecimal(response.body().getActualValue().toPlainString());

                            if (actualValue == null) {
                                CustomTextView tactic_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                                tactic_actual_value_value.setText(getString(R.string.none));
                            } else {
                                if (indicator != null && indicator.getTactic() != null && indicator.getTactic().getUnit() != null) {
                                    CustomTextView tactic_actual_value_value = (CustomTextView) view.findViewById(R.id.indicator_actual_value_value);
                                    tactic_actual_value_value.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(actualValue), indicator.getTactic() != null? indicator.getTactic().getUnit().toLowerCase(): ""));
                                }
                            }
                        }

                        // Owner name rule as in onCreateView: the full name first, then first and
                        // last names only when both are present.
                        if (response.body().getUser() != null) {
                            if (response.body().getUser().getUserFullName() != null) {
                                CustomTextView indicator_owner_value = view.findViewById(R.id.indicator_owner_value);
                                indicator_owner_value.setText(response.body().getUser().getUserFullName());
                            } else {
                                if (response.body().getUser().getUserFirstName() != null && response.body().getUser().getUserLastName() != null) {
                                    CustomTextView indicator_owner_value = view.findViewById(R.id.indicator_owner_value);
                                    indicator_owner_value.setText(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                                }
                            }

                        }

                    } else {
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

            @Override
            public void onFailure(Call<Indicator> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();

                }

            }

        });
    }


    /**
     * Fetches the tactic by id with the same launch-intent token, then opens it read-only in a
     * tactic container tagged "TacticContainer".
     */
    public void getTacticDetailsWebApi(int tacticId) {

        getTacticDetails = RestClient.getClient().getTacticDetails(getActivity().getIntent().getExtras().getString("accessToken"), tacticId);
        APIHelper.enqueueWithRetry(getTacticDetails, 3, new Callback<Tactic>() {
            @Override
            public void onResponse(Call<Tactic> call, Response<Tactic> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        Tactic tactic = response.body();
                        if (tactic.getUser() != null) {
                            // Builds the tactic owner's full name from first and last name before
                            // the tactic is parcelled. tacticsTemp holds the same body object, so
                            // the list copy carries this name too.
                            tactic.getUser().setUserFullName(String.format("%s %s", tactic.getUser().getUserFirstName(), tactic.getUser().getUserLastName()));
                        }
                        bundle.putParcelable("Tactic", tactic);
                        // The tactic screen opens read-only and receives a one-item tacticsList
                        // together with the tactic, label strings and the item type "Tactic".
                        bundle.putBoolean("isReadOnly", true);
                        ArrayList<Tactic> tacticsTemp = new ArrayList<>();
                        tacticsTemp.add(response.body());
                        bundle.putParcelableArrayList("tacticsList", tacticsTemp);
                        bundle.putString("ItemType", "Tactic");
                        bundle.putString("tacticLabel", argsReceived.getString("tacticLabel"));
                        bundle.putString("tacticsLabel", argsReceived.getString("tacticsLabel"));
                        bundle.putString("indicatorLabel", argsReceived.getString("indicatorLabel"));


                        // Any exception during navigation is swallowed, so the user stays on this
                        // screen, and the dialog is still hidden just below.
                        try {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new TacticsDetailContainerFragment(), bundle, "TacticContainer");
                        } catch (Exception ex) {
                        }
                    }
                    if (!isAdded()) ;

                    else ((HomeActivity) getActivity()).hideDialog();

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<Tactic> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }
        });
    }


    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        System.out.println("" + getActivity().getResources().getConfiguration().locale);
        if (isExpanded) {
            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()));
        } else {
            String s = String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s", textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0)), textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1)));
            textView.setText(s);
        }
    }

}
