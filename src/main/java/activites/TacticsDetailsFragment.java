/*
 * Shows the details of one tactic in a scrolling screen. The tactic is first taken from the
 * argument bundle's list at the given position, and the views are filled from it at once. Three
 * web calls then fetch full details, tags and signatures, and each response rewrites its part of
 * the screen. The details response replaces the `tactic` field, pushes it back to the container
 * fragment and fills the label strings that the relations and indicators screens receive later.
 * Click handlers open other fragments through HomeActivity with bundles built from `tactic`. The
 * "isReadOnly" argument hides the navigation arrows and removes most of those handlers, and
 * onResume and pull-to-refresh reload the tags.
 */
package activites;

import activites.comments.AddCommentFooterFragment;

import adapters.ItemDetailsTagsAdapter;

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

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.SignatureUserViewModel;
import pojo.Tactic;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;
import uicomponents.RecyclerItemClickListener;

import utils.APIHelper;
import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Implements three callbacks: description expand/collapse, swipe-to-refresh, and the tag adapter's
 * request to show or hide the edge gradients around the tag strip.
 */
public class TacticsDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, SwipeRefreshLayout.OnRefreshListener, ItemDetailsTagsAdapter.ShowHideGradient {
    /**
     * Set in onCreateView from the "tacticsList" argument, then replaced by the body of a
     * successful details response. Every click handler reads it at click time, so they always see
     * the newest copy.
     */
    public Tactic tactic;
    View view;
    LinearLayout linearLayoutTags;
    LinearLayout linearLayoutRelations;
    LinearLayout linearLayoutRibbons;
    LinearLayout linearLayoutTacticIndicatorsHeader;
    LinearLayout tacticSignaturesHeader;
    LinearLayout linearLayoutOwner;
    LinearLayout linearLayoutCreatedBy;
    LinearLayout linearLayoutCategories;
    LinearLayout completion_doc_div;
    LinearLayout resource_pool_div;
    /**
     * Static, so every instance shares one value, and the last successful details response from
     * any instance decides it.
     */
    public static boolean isCascaded;
    Bundle argsToBeSentToRelations;
    Bundle argsToBeSentToSignatures;
    /**
     * Kept so later handlers can reread "isReadOnly", "position", "teamId" and "beneficiaryId"
     * after onCreateView has finished.
     */
    Bundle argsReceived;
    RecyclerView tacticTagsRecyclerView;
    ArrayList<SignatureUserViewModel> signatureUserViewModels;
    public NestedScrollView nestedScrollView;
    ExpandableTextView expandableTextView;
    CustomTextView NoTagsTextView;
    CustomTextView tacticTitle;
    CustomTextView tacticSignaturesNames;
    CustomTextView tacticSignaturesCount;
    CustomTextView tacticIndicators;
    CustomTextView comp_doc_value;
    CustomTextView tacticIndicatorsLabel;
    CustomTextView tacticAdditionalFields;
    /**
     * Shown together with the tag list only when at least one checked tag is loaded.
     */
    LinearLayout gradientLayoutContainer;
    SwipeRefreshLayout swipeRefreshLayout;
    ItemDetailsTagsAdapter adapter;
    /**
     * The three calls are stored on fields when they are enqueued, and each call overwrites the
     * previous one.
     */
    Call<ArrayList<Tag>> getTacticTagsCall;
    Call<ArrayList<SignatureUserViewModel>> getTacticSignatures;
    Call<Tactic> getTacticDetailsCall;
    View leftGradientView;
    View rightGradientView;
    LinearLayout AdditionalFieldsLinearLayout;
    LinearLayout more_option;
    LinearLayout expandableLayout_linear;
    ImageView more_img;
    ImageView arrowTacticsTags;
    ImageView arrowTacticRelations;
    ImageView arrowTacticCategories;
    ImageView arrowTacticIndicators;
    ImageView arrowTacticSignatures;
    ImageView arrowAdditionalFields;
    /**
     * At most one of these two is set by onCreateView; beneficiaryId wins when both arguments are
     * nonzero. beneficiaryId also picks the beneficiary rather than the team objective labels.
     */
    int beneficiaryId;
    /**
     * Stays 0 whenever beneficiaryId is nonzero, even if the arguments hold a team id, and
     * OpenCategoryFragment derives its "IsTeam" flag from this field.
     */
    int teamId;
    /**
     * Reset to 0 on each view creation and set from the category in the details response.
     */
    int categoryid=0;
     CustomTextView currency_value,tactic_type_value,tactic_unit_value,resource_pool_value;
    /**
     * True means the extra section is treated as collapsed, so the first tap on more_option shows
     * it and rotates more_img to 270; the next tap hides it and rotates to 90.
     */
    boolean isExpanded = true;


    /**
     * Creates the fragment with a copy of the given bundle and the clicked position.
     * @param position position of the object that was clicked.
     * @param bundle to be sent to the fragments.
     * @return instance of that fragment.
     */
    public static TacticsDetailsFragment newInstance(int position, Bundle bundle) {
        // Builds the fragment from a copy of the caller's bundle plus the clicked position, which
        // onCreateView uses as the index into "tacticsList".
        TacticsDetailsFragment f = new TacticsDetailsFragment();
        // The Bundle copy constructor copies the mappings, so adding "position" here leaves the
        // caller's bundle unchanged when it is reused for other pages.
        Bundle b = new Bundle(bundle);
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Cleared each time the view is rebuilt, so a category from an earlier view does not
        // survive into a fresh one.
        categoryid=0;
        argsReceived = getArguments();
        // When the list is missing, `tactic` keeps whatever value it already holds. The code below
        // dereferences it right away, so a tactic must be available by this point.
        if (argsReceived.getParcelableArrayList("tacticsList") != null) {
            ArrayList<Tactic> tacticsArrayList = argsReceived.getParcelableArrayList("tacticsList");
            tactic = tacticsArrayList.get(argsReceived.getInt("position"));
        }
        // Bundle.getInt returns 0 for a missing key, so 0 is treated as "no id". The teamId
        // argument is only read when there is no beneficiary.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
        } else if (argsReceived.getInt("teamId") != 0)
            teamId = argsReceived.getInt("teamId");
        view = inflater.inflate(R.layout.fragment_tactics_details, container, false);
        expandableLayout_linear = view.findViewById(R.id.expandableLayout_linear);
        tacticAdditionalFields = view.findViewById(R.id.tactic_additional_field_value);
        more_img = view.findViewById(R.id.more_img);
        arrowAdditionalFields = view.findViewById(R.id.image_view_additional_field);
        arrowTacticSignatures = view.findViewById(R.id.image_view_tactic_signatures);
        // getLayoutDirection needs API 17, so older devices skip this. Rotating by 180 makes the
        // right-pointing arrows point left in right-to-left layouts.
        if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            arrowAdditionalFields.setRotation(180);
            arrowTacticSignatures.setRotation(180);
        }
        tacticIndicatorsLabel = view.findViewById(R.id.tactic_indicator_label);
        arrowTacticsTags = view.findViewById(R.id.image_view_right_arrow);
        arrowTacticRelations = view.findViewById(R.id.image_view_right_arrow_relations);
        arrowTacticCategories = view.findViewById(R.id.image_view_right_arrow_category);
        arrowTacticIndicators = view.findViewById(R.id.image_view);
        // Read-only mode hides the four arrows that would suggest navigation; the listeners are
        // cleared in the branch below.
        if (argsReceived.getBoolean("isReadOnly")) {
            arrowTacticsTags.setVisibility(View.GONE);
            arrowTacticRelations.setVisibility(View.GONE);
            arrowTacticCategories.setVisibility(View.GONE);
            arrowTacticIndicators.setVisibility(View.GONE);
        }

        // In editable mode, the empty-tags text and the tags row both open the tags screen, the
        // categories row opens categories and the relations row opens relations.
        if (!argsReceived.getBoolean("isReadOnly")){
            NoTagsTextView = view.findViewById(R.id.no_tags_tactic_detail_text_view);
            NoTagsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenTagsFragment();
                }
            });
            // This two linear layouts for Tags click event
            linearLayoutTags = (LinearLayout) view.findViewById(R.id.linear_layout_tags_tactics);
            linearLayoutTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenTagsFragment();
                }
            });
            linearLayoutCategories = (LinearLayout) view.findViewById(R.id.linear_layout_category_tactics);
            linearLayoutCategories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenCategoryFragment();
                }
            });
            linearLayoutRelations = (LinearLayout) view.findViewById(R.id.tactic_relations);
            linearLayoutRelations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenRelationsFragment();
                }
            });
        }
         else{
            // The same four views are looked up in both branches because the fields are used
            // later; here their click listeners are set to null so taps do nothing.
            NoTagsTextView = view.findViewById(R.id.no_tags_tactic_detail_text_view);
            NoTagsTextView.setOnClickListener(null);
            linearLayoutRelations = (LinearLayout) view.findViewById(R.id.tactic_relations);
            linearLayoutRelations.setOnClickListener(null);
            linearLayoutTags = (LinearLayout) view.findViewById(R.id.linear_layout_tags_tactics);
            linearLayoutTags.setOnClickListener(null);
            linearLayoutCategories = (LinearLayout) view.findViewById(R.id.linear_layout_category_tactics);
            linearLayoutCategories.setOnClickListener(null);
        }
        // Scrollview to hide keyboards on Scrolling
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view_tactic_detail);

        // Any scroll closes the soft keyboard, for example one opened by the add-comment footer.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is closed.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        // The description goes through removeWhiteSpaces here and in onExpandStateChanged, so the
        // expanded text matches what was first set.
        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view_tactic);
        // onExpandStateChanged rebuilds the collapsed text from this view's layout, so the
        // listener is registered just after the text is set.
        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));
        expandableTextView.setOnExpandStateChangeListener(this);

        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        //Pull to Refresh
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_tactic);
        // onRefresh reloads the comments and the tags, but not the details or the signatures.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

        tacticTitle = (CustomTextView) view.findViewById(R.id.tactic_title);
        tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticTitle()));
        // Tapping the title, owner, created-by or ribbons rows only calls OnCollapseExpand(true)
        // on the description.
        tacticTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });
        comp_doc_value = (CustomTextView) view.findViewById(R.id.comp_doc_value);
        completion_doc_div = (LinearLayout) view.findViewById(R.id.completion_doc_div);
      // Opens the completion documents list. Permissions are worked out at click time from the
      // tactic's allowed actions, so a details refresh changes them without rebinding the
      // listener.
      completion_doc_div .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if (isAdded()) {
                  boolean ResourceCanRemoveCompletionDoc=false;
                  boolean ResourceCanRemoveCompletionDocTask=false;
                  // The loop does not stop early, so both flags can end up true. Action ID 22 sets
                  // the flag sent as "RemoveCollectionDocument" and 23 sets the one sent as
                  // "RemoveCollectionDocumentTask".
                  for (AllowedAction s : tactic.getAllowedActions()) {
                      int allowedAction = s.getActionID();
                      if(s.getActionID()==22){
                          ResourceCanRemoveCompletionDoc=true;
                      }
                      if(s.getActionID()==23){
                          ResourceCanRemoveCompletionDocTask=true;
                      }
                  }
                  Bundle bundle = new Bundle();
                  bundle.putInt("tacticsId", tactic.getTacticId());
                  bundle.putBoolean("RemoveCollectionDocument", ResourceCanRemoveCompletionDoc);
                  bundle.putBoolean("RemoveCollectionDocumentTask", ResourceCanRemoveCompletionDocTask);
                  ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCompletedDocumentsFragment(), bundle);
              }

          }
      });

        tacticSignaturesNames = (CustomTextView) view.findViewById(R.id.tactic_signature_value);
        if (isAdded()) {
            // The signature names use a custom font asset. The signature callbacks switch to a
            // light sans-serif face when there are no names to show.
            Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RAGE.TTF");
            tacticSignaturesNames.setTypeface(custom_font);
        }
        tacticSignaturesCount = (CustomTextView) view.findViewById(R.id.tactic_signature_count_value);
        tactic_type_value = (CustomTextView) view.findViewById(R.id.tactic_type_value);
        tactic_unit_value = (CustomTextView) view.findViewById(R.id.tactic_unit_value);
        resource_pool_value = (CustomTextView) view.findViewById(R.id.resource_pool_value);
        resource_pool_div = (LinearLayout) view.findViewById(R.id.resource_pool_div);
        //Signatures Header on click listeners
        tacticSignaturesHeader = (LinearLayout) view.findViewById(R.id.tactic_signatures);
        // A view holds one click listener, so the signaturesListener set just below replaces this
        // one. signaturesListener also calls OnCollapseExpand(true) before it opens signatures.
        tacticSignaturesHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        tacticSignaturesHeader.setOnClickListener(signaturesListener);
        linearLayoutOwner = (LinearLayout) view.findViewById(R.id.linear_layout_owner_tactic);
        linearLayoutOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutCreatedBy = (LinearLayout) view.findViewById(R.id.linear_layout_created_by_tactic);
        linearLayoutCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });
        tacticIndicators = (CustomTextView) view.findViewById(R.id.tactic_indicators_value);

        linearLayoutTacticIndicatorsHeader = (LinearLayout) view.findViewById(R.id.tactic_indicators);
        if (isAdded()) {
            // The indicator count and its header share one listener, and both open the indicators
            // screen unless the screen is read-only.
            tacticIndicators.setOnClickListener(keyResultCountListener);
            linearLayoutTacticIndicatorsHeader.setOnClickListener(keyResultCountListener);
        }

        leftGradientView = view.findViewById(R.id.gradient_drawable_Start);
        rightGradientView = view.findViewById(R.id.gradient_drawable_End);
        // Repeats the right-to-left check using the container's context, and also mirrors the two
        // gradient views. setRotation sets an absolute angle, so arrows already rotated above stay
        // at 180.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            leftGradientView.setRotation(180);
            rightGradientView.setRotation(180);
            arrowTacticsTags.setRotation(180);
            arrowTacticRelations.setRotation(180);
            arrowTacticCategories.setRotation(180);
            arrowTacticIndicators.setRotation(180);
            arrowTacticSignatures.setRotation(180);
        }
        gradientLayoutContainer = (LinearLayout) view.findViewById(R.id.gradient_container_linear_layout);

        linearLayoutRibbons = (LinearLayout) view.findViewById(R.id.linear_layout_ribbons_tactic);
        linearLayoutRibbons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });
        // Opens the additional fields list for this tactic under type "Tactic". Unlike tags or
        // relations, this row is not disabled in read-only mode.
        AdditionalFieldsLinearLayout = (LinearLayout) view.findViewById(R.id.tactic_additional_fields);
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", tactic.getTacticId());
                bundle.putString("type", "Tactic");
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), bundle);
                }
            }
        });

        // The details call is only made when online, and any exception it throws is swallowed.
        // Offline, the screen shows only the data from the list item.
        if (NetworkReceiver.getInstance().isOnline()) {
            try {
                getTacticDetailsWebApi(tactic.getTacticId());
            } catch (Exception e) {
            }
        }

        TextView Definition_value = view.findViewById(R.id.tactic_definition_value);
        Definition_value.setText(tactic.getDefinitionValue());

        TextView Condition_value = view.findViewById(R.id.tactic_condition_value);
        Condition_value.setText(tactic.getConditionValue());

        TextView startDate = (TextView) view.findViewById(R.id.created_date_value);
        // Both dates use the same formatter from FormatsUtil, and the details response later
        // formats them again the same way.
        startDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(tactic.getTacticStartDate()));
        TextView dueDate = (TextView) view.findViewById(R.id.due_date_value);
        dueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(tactic.getTacticDueDate()));

        // Shown as "first last" through a "%s %s" format; when there is no creator the layout's
        // own text stays.
        if(tactic.getCreatedBy()!=null){
            TextView tvCreatedByValue = (TextView) view.findViewById(R.id.tactic_created_by_value);
            String formattedString = String.format("%s %s",tactic.getCreatedBy().getUserFirstName(),tactic.getCreatedBy().getUserLastName());
            tvCreatedByValue.setText(formattedString);
        }
        if(tactic.getUser()!=null){
            CustomTextView tvOwnerValue = (CustomTextView) view.findViewById(R.id.tactic_owner_value);
            tvOwnerValue.setText(tactic.getUser().getUserFullName());
        }

        // toPlainString removes exponent notation before the copy. For example, a target of 1E+3
        // (unscaled 1, scale -3) becomes "1000", which parses to a value with scale 0 before
        // formatting.
        BigDecimal bigDecimalTargetValue = new BigDecimal(tactic.getTargetValue().toPlainString());
        BigDecimal bigDecimalActualValue = null;
        if (tactic.getActualValue() != null) {
            bigDecimalActualValue = new BigDecimal(tactic.getActualValue().toPlainString());
        }

        // With a unit, the text reads as the formatted value, a space and the unit.
        if (tactic.getUnit() != null) {
            TextView targetValue = view.findViewById(R.id.tactic_target_value_value);
            String formattedString = String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(bigDecimalTargetValue), tactic.getUnit());
            targetValue.setText(formattedString);
        } else {
            TextView targetValue = view.findViewById(R.id.tactic_target_value_value);
            // The format has one %s, so the extra unit argument is ignored and the text is the
            // formatted value followed by a single space.
            String formattedString = String.format("%s ", FormatsUtil.getInstance().getFormatedValue(bigDecimalTargetValue), tactic.getUnit());
            targetValue.setText(formattedString);
        }
        // A null actual value shows the "none" string; otherwise the formatted value, a space and
        // the unit.
        if (bigDecimalActualValue != null) {
            TextView actualValue = view.findViewById(R.id.tactic_actual_value_value);
            actualValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimalActualValue) + " " + tactic.getUnit());
        } else {
            if (isAdded()) {
                TextView actualValue = view.findViewById(R.id.tactic_actual_value_value);
                actualValue.setText(getString(R.string.none));
            }
        }

        // The currency code comes from the static default currency, trimmed; it stays empty when
        // there is no default or its code is empty.
        String currency="";
        if(ConstantsUtil.defaultCurrency!=null && ConstantsUtil.defaultCurrency.getCurrencyCode()!=null && ConstantsUtil.defaultCurrency.getCurrencyCode().length()>0) {
            currency=ConstantsUtil.defaultCurrency.getCurrencyCode().trim();
        }
        if(tactic.getRollupEstimatedCost()!=null) {
            TextView estimatedCost = view.findViewById(R.id.estimated_cost_value);
            // "%s " followed by " " puts two spaces between the value and the currency code. With
            // an empty code the text ends in two spaces.
            String formattedString = String.format("%s ", FormatsUtil.getInstance().getFormatedValue(tactic.getRollupEstimatedCost())) + " " + currency;
            estimatedCost.setText(formattedString);
        }
        if(tactic.getRollupActualCost()!=null) {
            TextView actualCost = view.findViewById(R.id.actaul_cost_value);
            String formattedString = String.format("%s ", FormatsUtil.getInstance().getFormatedValue(tactic.getRollupActualCost())) + " " + currency;
            actualCost.setText(formattedString);
        }

        currency_value = (CustomTextView) view.findViewById(R.id.currency_value);
        // The unit price is always formatted with the same currency suffix as the two costs, and
        // this step has no null check.
        BigDecimal bigDecimalCurrencyValue = new BigDecimal(tactic.getUnitPrice());
        String formattedString = String.format("%s ", FormatsUtil.getInstance().getFormatedValue(bigDecimalCurrencyValue)) + " " + currency;
        currency_value.setText(formattedString);

        // The comment list and the add-comment footer are child fragments in their own containers.
        // onRefresh later finds the list by its container id. The footer is only added when the
        // screen is editable.
        if (isAdded()) {
            AllCommentsFragment allCommentsFragment = new AllCommentsFragment();
            Bundle b = new Bundle();
            b.putParcelable("Object", tactic);
            b.putBoolean("isReadOnly", argsReceived.getBoolean("isReadOnly"));
            allCommentsFragment.setArguments(b);
            (getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutCommentListContainer, allCommentsFragment)).commit();
            if (!argsReceived.getBoolean("isReadOnly")) {
                (getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_add_comment_container, new AddCommentFooterFragment())).commit();
            }
        }

        tacticTagsRecyclerView = (RecyclerView) view.findViewById(R.id.tactic_tags_recycler_view);
        // Horizontal, with reverseLayout true, so item 0 sits at the end edge. scrollToPosition(0)
        // after each load brings the view back to that edge.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(tacticTagsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, true);
        tacticTagsRecyclerView.setLayoutManager(horizontalLayoutManager);
        if (!argsReceived.getBoolean("isReadOnly")) {
            // In editable mode a tap on any tag opens the tags screen, and long taps are ignored.
            tacticTagsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(tacticTagsRecyclerView.getContext(), tacticTagsRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    OpenTagsFragment();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
        // Both loaders check connectivity themselves. The tags loader shows the empty-tags text
        // when offline.
        getTacticTagsWebApi();
        getTacticSignaturesWebApi();

        more_option = view.findViewById(R.id.more_option);

        // Toggles the extra section's visibility and arrow rotation from isExpanded; see that
        // field for the starting state.
        more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded == true) {
                    isExpanded = false;
                    if (expandableLayout_linear != null) {
                        expandableLayout_linear.setVisibility(View.VISIBLE);
                    }
                    more_img.setRotation(270);
                } else {
                    isExpanded = true;
                    if (expandableLayout_linear != null) {
                        expandableLayout_linear.setVisibility(View.GONE);
                    }
                    more_img.setRotation(90);
                }
            }
        });

        return view;
    }

    /**
     * Loads the users who signed this tactic, using the access token from the activity's intent
     * extras. The call is queued through APIHelper.enqueueWithRetry with a retry argument of 3.
     * Nothing is requested when offline or detached.
     */
    private void getTacticSignaturesWebApi() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                //Fetch the tactic's signatures
                getTacticSignatures =
                        RestClient.getClient().ShowTacticSignatures(getActivity().getIntent().getExtras().getString("accessToken"),
                                tactic.getTacticId());
                APIHelper.enqueueWithRetry(getTacticSignatures, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (response.isSuccessful()) {

                            // Only entries flagged for the logged-in user's signature add their
                            // names, joined with no separator, while the count shows every entry.
                            // For example, 3 signatures with one flagged show one name and a count
                            // of 3.
                            if (response.body().size() > 0) {
                                signatureUserViewModels = response.body();
                                String signature_names = "";
                                for (int i = 0; i < response.body().size(); i++) {
                                    if (response.body().get(i).getHasLoggedInUserSign()) {
                                        signature_names = signature_names.concat(response.body().get(i).getUserFullName());
                                    }
                                }
                                tacticSignaturesNames.setText(signature_names);
                                tacticSignaturesCount.setText(String.format("%d", response.body().size()));
                            }
                            else {
                                //Update UI
                                if (isAdded()) {
                                    // An empty list, an error response and a network failure all
                                    // reset the same way: light sans-serif face, 10sdp text size,
                                    // no names and a count of 0.
                                    tacticSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                    tacticSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                    tacticSignaturesNames.setText(null);
                                    tacticSignaturesCount.setText(String.format("%d", 0));
                                }
                            }

                        } else {
                            if (isAdded()) {
                                //Update UI
                                tacticSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                tacticSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                tacticSignaturesNames.setText(null);
                                tacticSignaturesCount.setText(String.format("%d", 0));
                            }

                            if (isAdded()) {

                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {
                        if (isAdded()) {
                            //Update UI
                            tacticSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                            tacticSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                            tacticSignaturesNames.setText(null);
                            tacticSignaturesCount.setText(String.format("%d", 0));
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the signatures list with the tactic and its id when online; otherwise HomeActivity
     * shows its network-unavailable dialog.
     */
    private void OpenSignaturesFragment() {
        if (NetworkReceiver.getInstance().isOnline()) {
            argsToBeSentToSignatures = new Bundle();
            argsToBeSentToSignatures.putInt("id", tactic.getTacticId());
            argsToBeSentToSignatures.putParcelable("Tactic", tactic);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllSignaturesFragment(), argsToBeSentToSignatures);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Opens the relations list for this tactic (entity type 2) when online. Allowed action ID 20
     * sets "canAddRelation". The entity labels are passed as they stand and are still null if no
     * details response has filled them yet.
     */
    private void OpenRelationsFragment() {

        if (NetworkReceiver.getInstance().isOnline()) {
            argsToBeSentToRelations = new Bundle();
            boolean ResourceCanAddRelation=false;
            if(tactic!=null){

                for (AllowedAction s : tactic.getAllowedActions()) {
                    int allowedAction = s.getActionID();
                    if (allowedAction == 20) {
                        ResourceCanAddRelation = true;
                    }
                }
            }
            argsToBeSentToRelations.putBoolean("canAddRelation", ResourceCanAddRelation);
            argsToBeSentToRelations.putInt("EntityId", tactic.getTacticId());
            argsToBeSentToRelations.putInt("EntityType", 2);
            argsToBeSentToRelations.putString("objectiveLabel", objectiveLabel);
            argsToBeSentToRelations.putString("objectivesLabel", objectivesLabel);
            argsToBeSentToRelations.putString("tacticLabel", tacticLabel);
            argsToBeSentToRelations.putString("tacticsLabel", tacticsLabel);
            argsToBeSentToRelations.putString("beneficiaryLabel", beneficiaryLabel);
            argsToBeSentToRelations.putString("beneficiariesLabel", beneficiariesLabel);
            argsToBeSentToRelations.putString("functionLabel", functionLabel);
            argsToBeSentToRelations.putString("functionsLabel", functionsLabel);
            argsToBeSentToRelations.putString("expectationLabel", expectationLabel);
            argsToBeSentToRelations.putString("expectationsLabel", expectationsLabel);
            argsToBeSentToRelations.putString("keyResultLabel", keyResultLabel);
            argsToBeSentToRelations.putString("keyResultsLabel", keyResultsLabel);
            argsToBeSentToRelations.putString("keyPointLabel", keyPointLabel);
            argsToBeSentToRelations.putString("keyPointsLabel", keyPointsLabel);
            argsToBeSentToRelations.putString("checkPointLabel", checkPointLabel);
            argsToBeSentToRelations.putString("checkPointsLabel", checkPointsLabel);
            argsToBeSentToRelations.putString("indicatorLabel", indicatorLabel);
            argsToBeSentToRelations.putString("indicatorsLabel", indicatorsLabel);
            argsToBeSentToRelations.putString("measureLabel", measureLabel);
            argsToBeSentToRelations.putString("measuresLabel", measuresLabel);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllRelationsFragment(), argsToBeSentToRelations);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    ///--- Labels ----
    String objectiveLabel;
    String objectivesLabel;
    String tacticLabel;
    String tacticsLabel;
    String beneficiaryLabel;
    String beneficiariesLabel;
    String functionLabel;
    String functionsLabel;
    String measureLabel;
    String measuresLabel;
    String keyResultLabel;
    String keyResultsLabel;
     String keyPointLabel;
     String keyPointsLabel;
     String checkPointLabel;
     String checkPointsLabel;
     String indicatorLabel;
     String indicatorsLabel;
     String expectationLabel;
    String expectationsLabel;

    /**
     * Sign rights are checked at click time: action 8 or 9 opens the signatures screen, and
     * anything else shows HomeActivity's not-authorized dialog instead.
     */
    View.OnClickListener signaturesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean ResourceCanAddSignature=false;
            for (AllowedAction s : tactic.getAllowedActions()) {
                int allowedAction = s.getActionID();
                // 8: sign, 9: remove sign
                if (allowedAction == 8 ||allowedAction == 9) {
                    ResourceCanAddSignature = true;
                }
            }
            if (ResourceCanAddSignature) {
                expandableTextView.OnCollapseExpand(true);
                OpenSignaturesFragment();
            } else {
                if(isAdded()){
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * Collapses the description, then opens the indicators screen, which itself returns early in
     * read-only mode.
     */
    View.OnClickListener keyResultCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expandableTextView.OnCollapseExpand(true);
            openTacticIndicatorsFragment();
        }
    };

    /**
     * Opens the category picker with the tactic and its current category id, or 0 if it has none.
     * "IsTeam" comes from the teamId field, which is 0 whenever a beneficiary id was given. There
     * is no connectivity check here.
     */
    private void OpenCategoryFragment(){
            Bundle bundle = new Bundle();
            bundle.putInt("id", tactic.getTacticId());
            bundle.putParcelable("Tactic", tactic);
            bundle.putBoolean("isFromTacticDetails", true);
            bundle.putString("type", "Tactic");
            if (tactic.getCategory() != null)
                bundle.putInt("categoryId", tactic.getCategory().getId());
            else {
                bundle.putInt("categoryId", 0);
            }
            if (teamId != 0) {
                bundle.putBoolean("IsTeam", true);
                bundle.putInt("teamId", teamId);
            } else {
                bundle.putBoolean("IsTeam", false);
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCategoriesFragment(), bundle);
            }
    }


    /**
     * Opens the tag picker for this tactic. The local teamId is read straight from the arguments,
     * so it may be nonzero even when the field is 0. "IsTeam" is only added when it is nonzero,
     * and a missing key reads back as false from a Bundle.
     */
    private void OpenTagsFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", tactic.getTacticId());
        bundle.putBoolean("isFromTacticDetails", true);
        bundle.putString("type", "Tactic");
        bundle.putParcelable("Tactic", tactic);
        int teamId = argsReceived.getInt("teamId");
        bundle.putInt("teamId", argsReceived.getInt("teamId"));
        if (teamId != 0)
            bundle.putBoolean("IsTeam", true);
        if(isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), bundle);
        }
    }

    /**
     * Does nothing in read-only mode. When online it opens the task list with the tactic, the
     * beneficiary or team id (beneficiary first), a null "CheckPoint", "User" -1 and the labels
     * the details response filled.
     */
    private void openTacticIndicatorsFragment() {
        if (argsReceived.getBoolean("isReadOnly")) {
            return;
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("Tactic", tactic);
            bundle.putInt("User", -1);
            if (argsReceived.getInt("beneficiaryId") != 0) {
                bundle.putInt("beneficiaryId", argsReceived.getInt("beneficiaryId"));
            } else if (argsReceived.getInt("teamId") != 0)
                bundle.putInt("teamId", argsReceived.getInt("teamId"));
            bundle.putParcelable("CheckPoint", null);
            bundle.putInt("User", -1);
            bundle.putString("indicatorLabel", indicatorLabel);
            bundle.putString("indicatorsLabel", indicatorsLabel);
            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);
            bundle.putString("checkPointLabel", checkPointLabel);
            bundle.putString("functionLabel", functionLabel);
            if (isAdded()) {
                boolean ResourceCanAddOriginalTask=false;
                // Stops at the first allowed action with ID 21, which sets the flag sent as
                // "CreateCollectionDocument".
                for (AllowedAction s : tactic.getAllowedActions()) {
                    int allowedAction = s.getActionID();
                    if (allowedAction == 21) {
                        ResourceCanAddOriginalTask = true;
                        break;
                    }
                }
                bundle.putBoolean("CreateCollectionDocument", ResourceCanAddOriginalTask);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTasksForResourceFragment(), bundle);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // HomeActivity's isTacticsUpdated flag is cleared before reloading, so each flag set
        // causes one tag reload on the next resume.
        if (((HomeActivity) getActivity()).isTacticsUpdated) {
            ((HomeActivity) getActivity()).isTacticsUpdated = false;
            getTacticTagsWebApi();
        }

    }

    //Get Call Methods
    public void getTacticDetailsWebApi(final int tacticId) {
        //Fetch the tactic details
        getTacticDetailsCall =
                RestClient.getClient().getTacticDetails(getActivity().getIntent().getExtras().getString("accessToken"),
                        tacticId);
        // Fetches the full tactic with the activity's access token, queued through
        // APIHelper.enqueueWithRetry with a retry argument of 3. onCreateView calls this only when
        // online. The callback touches views even after detach in several places, so those steps
        // depend on the view still existing.
        APIHelper.enqueueWithRetry(getTacticDetailsCall, 3, new Callback<Tactic>() {
            @Override
            public void onResponse(Call<Tactic> call, Response<Tactic> response) {

                if (response.isSuccessful()) {


                    if (response.body() != null) {
                        if (isAdded()) {
                            // The toolbar color follows the tactic's team-enabled flag, applied
                            // only while the fragment is attached.
                            if (response.body().isTeamEnabled()) {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                            } else {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                            }
                        }

                        // From here on every handler and the container see the fresh tactic,
                        // including its allowed actions. updateParentPermission writes it into the
                        // container's list at this fragment's position.
                        tactic = response.body();
                        updateParentPermission(tactic, argsReceived.getInt("position"));

                        if (isAdded()) {
                            // The additional field count is formatted with the device's configured
                            // locale.
                            tacticAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", response.body().getFieldCount()));
                            tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticTitle()));
                            if (tactic.getCompletionDocumentCount() != null)
                                comp_doc_value.setText(tactic.getCompletionDocumentCount() + "");
                        }
                        // Same toPlainString round trip as in onCreateView, so values in exponent
                        // form format like plain numbers.
                        BigDecimal bigDecimalTargetValue = new BigDecimal(response.body().getTargetValue().toPlainString());
                        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));

                        if (response.body().getUnit() != null) {
                            tactic.setUnit(response.body().getUnit());
                            TextView targetValue = view.findViewById(R.id.tactic_target_value_value);
                            String formattedString = String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(bigDecimalTargetValue), response.body().getUnit());
                            targetValue.setText(formattedString);
                        } else {
                            TextView targetValue = view.findViewById(R.id.tactic_target_value_value);
                            String formattedString = String.format("%s ", FormatsUtil.getInstance().getFormatedValue(bigDecimalTargetValue));
                            targetValue.setText(formattedString);
                        }
                        if (response.body().getActualValue() != null) {
                            TextView actualValue = view.findViewById(R.id.tactic_actual_value_value);
                            actualValue.setText(FormatsUtil.getInstance().getFormatedValue(response.body().getActualValue()) + " " + tactic.getUnit());
                        } else {
                            if (isAdded()) {
                                TextView actualValue = view.findViewById(R.id.tactic_actual_value_value);
                                actualValue.setText(getString(R.string.none));
                            }
                        }
                        // -1 in the response counts as "not provided" for both definition and
                        // condition; the text views are refreshed from `tactic` either way.
                        if (response.body().getDefinition() != -1) {
                            tactic.setDefinition(response.body().getDefinition());
                        }
                        if (response.body().getCondition() != -1) {
                            tactic.setCondition(response.body().getCondition());
                        }

                        TextView Definition_value = view.findViewById(R.id.tactic_definition_value);
                        Definition_value.setText(tactic.getDefinitionValue());

                        TextView Condition_value = view.findViewById(R.id.tactic_condition_value);
                        Condition_value.setText(tactic.getConditionValue());


                        // Type 1 shows "Material" and type 2 shows "Time"; any other value leaves
                        // the previous text.
                        if(tactic.getTacticType() ==1){
                            tactic_type_value.setText("Material");
                        }else  if(tactic.getTacticType() ==2){
                            tactic_type_value.setText("Time");
                        }
                        tactic_unit_value.setText(tactic.getUnit());

                        // The pool row is shown only for a non-empty formatted name, which is
                        // passed through CommonUtil.toSubStr with 28. Otherwise the row is hidden
                        // and its text cleared.
                        if(tactic.getFormattedResourcePoolName()!=null && tactic.getFormattedResourcePoolName().length()>0) {
                            resource_pool_div.setVisibility(View.VISIBLE);
                            resource_pool_value.setText(CommonUtil.toSubStr(tactic.getFormattedResourcePoolName(),28));
                        }
                        else{
                            resource_pool_div.setVisibility(View.GONE);
                            resource_pool_value.setText("");
                        }


                        TextView startDate = (TextView) view.findViewById(R.id.created_date_value);
                        startDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(tactic.getTacticStartDate()));

                        TextView dueDate = (TextView) view.findViewById(R.id.due_date_value);
                        dueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(tactic.getTacticDueDate()));

                        // The owner's full name is preferred. Otherwise first and last name joined
                        // by a space are used when both exist. With neither, the owner text is
                        // left as it was.
                        if (response.body().getUser() != null) {
                            if (response.body().getUser().getUserFullName() != null) {
                                TextView tvUserGeneralName = (TextView) view.findViewById(R.id.tactic_owner_value);
                                tvUserGeneralName.setText(response.body().getUser().getUserFullName());
                            } else if (response.body().getUser().getUserFirstName() != null && response.body().getUser().getUserLastName() != null) {
                                TextView tvUserGeneralName = (TextView) view.findViewById(R.id.tactic_owner_value);
                                String firstName = response.body().getUser().getUserFirstName();
                                String LastName = response.body().getUser().getUserLastName();
                                String mergedName = firstName.concat(" " + LastName);
                                tvUserGeneralName.setText(mergedName);
                            }
                        }
                        isCascaded = (response.body().isCascaded());
                        // Counts are written with a trailing space, "%d ", for indicators and
                        // relations.
                        tacticIndicators.setText(String.format("%d ", response.body().getIndicatorCount()));
                        CustomTextView relationsCount = (CustomTextView) view.findViewById(R.id.tactic_relations_value);
                        relationsCount.setText(String.format("%d ", response.body().getRelationCount()));

                        // Stores the category id in categoryid and shows its text, or the "no
                        // category" string when the tactic has none.
                        if (response.body().getCategory() != null) {
                            categoryid = response.body().getCategory().getId();
                            TextView textView = (TextView) view.findViewById(R.id.tactic_category_name);
                            textView.setText(String.format("%s", response.body().getCategory().getText()));
                        } else {
                            if (isAdded()) {
                                TextView textView = (TextView) view.findViewById(R.id.tactic_category_name);
                                textView.setText(String.format("%s", getResources().getString(R.string.no_category)));
                            }
                        }

                    }

                    //Populate labels
                    try {
                        if (isAdded()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    // The objective labels are the only ones that depend on
                                    // context: beneficiary variants when beneficiaryId is nonzero,
                                    // team variants otherwise.
                                    if (beneficiaryId != 0) {
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                                    } else {
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);
                                    }
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                                    tacticLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                    tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                                    functionLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                    functionsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                    expectationLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                                    expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                                    checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                                    checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                                    indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                    indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);

                                    // Only the indicators header on this screen shows a label; the
                                    // others are only forwarded in bundles.
                                    tacticIndicatorsLabel.setText(indicatorsLabel);
                                } else {
                                    if (beneficiaryId != 0) {
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                    } else {
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                    }
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                    tacticLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                    tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                    functionLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                    functionsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                    expectationLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                    expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                    checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                                    checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                                    indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                    indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);

                                    tacticIndicatorsLabel.setText(indicatorsLabel);
                                }
                            } else {
                                if (beneficiaryId != 0) {
                                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                } else {
                                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                }
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                expectationLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);

                                tacticIndicatorsLabel.setText(indicatorsLabel);
                            }
                        }
                    } catch (Exception e) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    // Runs after both the normal and the exception path, so hideDialog may be
                    // called twice after a label failure.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
                else{
                    if(isAdded()){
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

    /**
     * Looks up the fragment tagged "TacticContainer" in the activity's fragment manager and, if
     * present, replaces its list item at position with this tactic. It does nothing when detached
     * or when no such fragment exists.
     */
    public void updateParentPermission(Tactic tactic, int position) {
        if (isAdded()) {
            Fragment tacticContainerFragment = getActivity().getSupportFragmentManager().findFragmentByTag("TacticContainer");
            if (tacticContainerFragment != null) {
                ((TacticsDetailContainerFragment) tacticContainerFragment).updateParcebleArrayItem(tactic, position);
            }
        }
    }

    /**
     * Loads the tactic's tags and shows only those with getIsChecked true. Offline, an error
     * response or a failure only reveal the empty-tags text when the list is not already visible.
     * Tags from an earlier load therefore stay on screen.
     */
    private void getTacticTagsWebApi() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(tacticTagsRecyclerView.getVisibility()!=View.VISIBLE){
                NoTagsTextView.setVisibility(View.VISIBLE);
            }
        } else {
            //Fetch the tactic's tags
            if (isAdded()) {
                getTacticTagsCall =
                        RestClient.getClient().TagGetByTactic(getActivity().getIntent().getExtras().getString("accessToken"),
                                tactic.getTacticId());
                APIHelper.enqueueWithRetry(getTacticTagsCall, 3, new Callback<ArrayList<Tag>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                        // Every response, successful or not, is logged as a "View Tags" analytics
                        // event while attached.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }

                        if (response.isSuccessful()) {

                            if (response.body().size() > 0) {
                                ArrayList<Tag> filteredTags = new ArrayList<>();
                                for (Tag tag : response.body()) {
                                    if (tag.getIsChecked()) {
                                        filteredTags.add(tag);
                                    }
                                }
                                // With checked tags, a new adapter replaces any previous one and
                                // the list and gradients are shown. With none, a list already
                                // visible from an earlier load stays.
                                if (filteredTags.size() > 0) {
                                    NoTagsTextView.setVisibility(View.GONE);
                                    tacticTagsRecyclerView.setVisibility(View.VISIBLE);
                                    gradientLayoutContainer.setVisibility(View.VISIBLE);

                                    adapter = new ItemDetailsTagsAdapter(filteredTags, TacticsDetailsFragment.this);
                                    tacticTagsRecyclerView.setAdapter(adapter);
                                    tacticTagsRecyclerView.scrollToPosition(0);
                                } else if (tacticTagsRecyclerView.getVisibility() != View.VISIBLE) {
                                    NoTagsTextView.setVisibility(View.VISIBLE);
                                }

                            } else if (tacticTagsRecyclerView.getVisibility() != View.VISIBLE) {
                                NoTagsTextView.setVisibility(View.VISIBLE);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        } else {
                            if (tacticTagsRecyclerView.getVisibility() != View.VISIBLE) {
                                NoTagsTextView.setVisibility(View.VISIBLE);
                            }

                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                    }


                    @Override
                    public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                        if (tacticTagsRecyclerView.getVisibility() != View.VISIBLE) {
                            NoTagsTextView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                });
            }
        }

    }

    /**
     * Pull-to-refresh reloads the comments through the child comments fragment, passing it the
     * refresh layout, and reloads the tags. Details and signatures are not reloaded.
     */
    @Override
    public void onRefresh() {

        //Refresh comments
        AllCommentsFragment fragment = (AllCommentsFragment) getChildFragmentManager().findFragmentById(R.id.frameLayoutCommentListContainer);
        // This expects the comments fragment to be in its container; onCreateView adds it only
        // while attached.
        fragment.getComments(swipeRefreshLayout);
        //Refresh Tags
        getTacticTagsWebApi();

    }

    /**
     * Expanded, the full cleaned description is restored. Collapsed, the text is rebuilt from the
     * current layout: the first line loses its last 4 characters and gains "...", then a newline
     * and everything from the second line to the end of the last line. The layout must exist and
     * hold at least two lines.
     */
    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {

        if (isExpanded) {
            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));
        } else {
            // For example, a first line ending at character 40 keeps characters 0 to 35; a first
            // line of 4 or fewer characters is kept whole.
            String s1 = textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0)).toString();
            String s2 = textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1)).toString();
            String formattedString = String.format("%s...\n%s", s1, s2);
            textView.setText(formattedString);
        }
    }

    /**
     * isLeft wins when both flags are true and only shows the start gradient. Neither branch hides
     * the other view, so a shown gradient stays until a call with both flags false hides both.
     */
    @Override
    public void showHideGradientOnBindViewHolder(boolean isLeft, boolean isRight) {
        if (isLeft) {
            //start
            leftGradientView.setVisibility(View.VISIBLE);
        } else if (isRight) {
            //end
            rightGradientView.setVisibility(View.VISIBLE);
        } else {
            //both
            leftGradientView.setVisibility(View.GONE);
            rightGradientView.setVisibility(View.GONE);
        }
    }
}
