/*
 * Binds the rows of an organization chart list: position 0 is always an organization summary card,
 * and every later position is a team or beneficiary row that can be expanded or collapsed. Row
 * data comes from the base adapter through getItemAt and getmData. Expansion goes through the base
 * adapter's toggleGroup and collapseGroup, together with each item's expanded flag, which this
 * class keeps in step with the arrow's rotation, the divider and the card margins. mContext is set
 * by whichever view holder is created, and recyclerView by onAttachedToRecyclerView, so both are
 * null until then. Tapping a name opens a detail screen through HomeActivity when online. Tapping
 * an arrow toggles a group, and expanding a beneficiary first collapses every other expanded
 * beneficiary and may scroll the list so the new children come into view.
 */
package adapters;

import activites.HomeActivity;
import activites.OrganizationFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.projects.TeamDetailsFirstScreenFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.OrganizationChartBeneficiaryOrTeamItem;
import pojo.OrganizationChartOrganizationItem;

import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.NetworkReceiver;

public class OrganizationChartAdapter_Backup extends OrgChartBaseAdapter {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other value makes both throw IllegalStateException.
     */
    private final int VIEW_TYPE_BENEFICIARY_OR_TEAM = 0;
    private final int VIEW_TYPE_ORGANIZATION = 1;


    /**
     * Set by both view holder constructors from the parent's context, so it is null until the
     * first holder is created; the click helpers cast it to HomeActivity.
     */
    private Context mContext;
    /**
     * Chooses the label text on the organization card, and whether tapping a beneficiary's name
     * opens its details; team names open their details either way.
     */
    private boolean isFilterByCustomer;
    /**
     * Singular and plural labels used on the organization card when filtering by customer; the
     * singular form is used for counts of 0 and 1.
     */
    private String beneficiaryLabel;
    private String beneficiariesLabel;

    /**
     * Shared by every row's arrow listener, so a tap on any arrow within 450 ms of the last
     * accepted tap on any other arrow is ignored.
     */
    private long mLastClickTime = 0;


    /**
     * Stores the two labels used for the beneficiary count on the organization card; the filter
     * flag starts false until setFilterByCustomer is called.
     */
    public OrganizationChartAdapter_Backup(String beneficiariesLabel, String beneficiaryLabel) {
        super();
        this.beneficiariesLabel = beneficiariesLabel;
        this.beneficiaryLabel = beneficiaryLabel;
    }

    public boolean isFilterByCustomer() {
        return isFilterByCustomer;
    }

    public void setFilterByCustomer(boolean filterByCustomer) {
        isFilterByCustomer = filterByCustomer;
    }

    /**
     * Needed by the delayed scroll in the arrow listener; it stays null until the adapter is
     * attached, so that scroll only works after attachment.
     */
    RecyclerView recyclerView = null;

    /**
     * Keeps a reference to the list so the arrow listener can read its LinearLayoutManager and
     * call smoothScrollBy.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Inflates the organization card for VIEW_TYPE_ORGANIZATION and the beneficiary-or-team
     * container for VIEW_TYPE_BENEFICIARY_OR_TEAM. Each holder's constructor also stores the
     * parent context in mContext.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_org_chart_beneficary_or_team_container, parent, false);
                holder = new BeneficiaryOrTeamViewHolder(view, parent.getContext());
                break;

            case VIEW_TYPE_ORGANIZATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organization_view_organization_chart, parent, false);
                holder = new OrganizationViewHolder(view, parent.getContext());
                break;

            default:
                throw new IllegalStateException("unknown viewType");

        }
        return holder;
    }

    /**
     * The casts below rely on getItemViewType: the item at position 0 must be an
     * OrganizationChartOrganizationItem and every other item an
     * OrganizationChartBeneficiaryOrTeamItem. Otherwise a ClassCastException is thrown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ORGANIZATION:

                OrganizationChartOrganizationItem organizationChartOrganizationItem = (OrganizationChartOrganizationItem) getItemAt(position);

                OrganizationViewHolder organizationViewHolder = (OrganizationViewHolder) viewHolder;

                organizationViewHolder.organizationName.setText(organizationChartOrganizationItem.name);

                // Tapping anywhere on the organization card opens the organization screen, or
                // shows the network dialog when offline.
                organizationViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrganizationFragment();
                    }
                });

                // The count is formatted with the device locale, and only counts above 1 get the
                // plural wording. For example, 3 becomes "3 " plus beneficiariesLabel when
                // filtering by customer, and 0 becomes "0 Result Found" when not.
                if (isFilterByCustomer) {
                    if (organizationChartOrganizationItem.beneficiariesCount > 1) {
                        organizationViewHolder.beneficiariesCount.setText((String.format(mContext.getResources().getConfiguration().locale, "%d", organizationChartOrganizationItem.beneficiariesCount)) + " " + beneficiariesLabel);
                    } else {
                        organizationViewHolder.beneficiariesCount.setText((String.format(mContext.getResources().getConfiguration().locale, "%d", organizationChartOrganizationItem.beneficiariesCount)) + " " + beneficiaryLabel);
                    }
                } else {
                    if (organizationChartOrganizationItem.beneficiariesCount > 1) {
                        organizationViewHolder.beneficiariesCount.setText((String.format(mContext.getResources().getConfiguration().locale, "%d", organizationChartOrganizationItem.beneficiariesCount)) + " Results Found");
                    } else {
                        organizationViewHolder.beneficiariesCount.setText((String.format(mContext.getResources().getConfiguration().locale, "%d", organizationChartOrganizationItem.beneficiariesCount)) + " Result Found");
                    }
                }

                break;
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:

                OrganizationChartBeneficiaryOrTeamItem organizationChartBeneficiaryOrTeamItem = (OrganizationChartBeneficiaryOrTeamItem) getItemAt(position);

                BeneficiaryOrTeamViewHolder beneficiaryOrTeamViewHolder = (BeneficiaryOrTeamViewHolder) viewHolder;

                // Team rows hide the counter and reset it to "0", so a recycled view does not keep
                // a beneficiary's child count.
                if (!organizationChartBeneficiaryOrTeamItem.isBeneficiary()) {
                    beneficiaryOrTeamViewHolder.countTextView.setVisibility(View.GONE);
                    beneficiaryOrTeamViewHolder.countTextView.setText(String.valueOf(0));


                    // With children, the arrow shows rotated 180 degrees when expanded and 0 when
                    // collapsed, tinted with the primary color. Without children, the arrow is
                    // hidden and a tinted no-child line takes its place.
                    if (organizationChartBeneficiaryOrTeamItem.getChildren().size() > 0) {
                        beneficiaryOrTeamViewHolder.noChildView.setVisibility(View.GONE);
                        beneficiaryOrTeamViewHolder.arrowImageView.setVisibility(View.VISIBLE);
                        if (organizationChartBeneficiaryOrTeamItem.isExpanded()) {
                            beneficiaryOrTeamViewHolder.arrowImageView.setRotation(180);
                        } else {
                            beneficiaryOrTeamViewHolder.arrowImageView.setRotation(0);
                        }
                        beneficiaryOrTeamViewHolder.arrowImageView.setColorFilter(mContext.getResources().getColor(com.valrelia.R.color.colorPrimary));
                    } else {
                        beneficiaryOrTeamViewHolder.arrowImageView.setVisibility(View.GONE);
                        beneficiaryOrTeamViewHolder.noChildView.setVisibility(View.VISIBLE);
                        beneficiaryOrTeamViewHolder.noChildView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary60Opacity));
                    }


                    // Colors come from the row's depth. For a level 2 row, the background uses
                    // color index 0 and the left strip is white. For a level 4 row, the background
                    // uses index 2 and the strip uses index 1, which is the background color of a
                    // level 3 row.
                    beneficiaryOrTeamViewHolder.background.setBackgroundColor(CustomColorGenerator.CHART_COLOR.getColor(organizationChartBeneficiaryOrTeamItem.getLevel() - 2));

                    if (organizationChartBeneficiaryOrTeamItem.getLevel() == 2)
                        beneficiaryOrTeamViewHolder.leftNavigator.setBackgroundColor(Color.WHITE);
                    else
                        beneficiaryOrTeamViewHolder.leftNavigator.setBackgroundColor(CustomColorGenerator.CHART_COLOR.getColor(organizationChartBeneficiaryOrTeamItem.getLevel() - 3));

                    beneficiaryOrTeamViewHolder.divider.setVisibility(View.VISIBLE);
                    // Converts 2 dp to pixels and rounds; for example, at a density of 3.0 the
                    // elevation is 6 px.
                    beneficiaryOrTeamViewHolder.cardView.setCardElevation(Math.round(TypedValue.
                            applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Team cards get 17sdp side margins and no vertical margins, so nested team
                    // rows stack with no gap between them.
                    layoutParams.setMargins(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0, beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0);
                    beneficiaryOrTeamViewHolder.cardView.setLayoutParams(layoutParams);

                } else {

                    // Beneficiary rows show their number of children in the bold counter; a
                    // childless beneficiary shows "0".
                    beneficiaryOrTeamViewHolder.countTextView.setVisibility(View.VISIBLE);


                    if (organizationChartBeneficiaryOrTeamItem.getChildren().size() > 0) {
                        beneficiaryOrTeamViewHolder.countTextView.setText(String.valueOf(organizationChartBeneficiaryOrTeamItem.getChildren().size()));
                        beneficiaryOrTeamViewHolder.noChildView.setVisibility(View.GONE);
                        beneficiaryOrTeamViewHolder.arrowImageView.setVisibility(View.VISIBLE);
                        if (organizationChartBeneficiaryOrTeamItem.isExpanded()) {
                            beneficiaryOrTeamViewHolder.arrowImageView.setRotation(180);
                        } else {
                            beneficiaryOrTeamViewHolder.arrowImageView.setRotation(0);
                        }

                        // The arrow is tinted white on beneficiary rows and the primary color on
                        // team rows.
                        beneficiaryOrTeamViewHolder.arrowImageView.setColorFilter(mContext.getResources().getColor(com.valrelia.R.color.white));
                    } else {
                        beneficiaryOrTeamViewHolder.countTextView.setText(String.valueOf(organizationChartBeneficiaryOrTeamItem.getChildren().size()));
                        beneficiaryOrTeamViewHolder.arrowImageView.setVisibility(View.GONE);
                        beneficiaryOrTeamViewHolder.noChildView.setVisibility(View.VISIBLE);
                        beneficiaryOrTeamViewHolder.noChildView.setBackgroundColor(mContext.getResources().getColor(R.color.white60Opacity));
                    }

                    // The strip color is picked by the row's index in the data list minus 1, so
                    // the first row after the organization card (index 1) uses color index 0.
                    showAvatarBackground(beneficiaryOrTeamViewHolder.leftNavigator, getmData().indexOf(organizationChartBeneficiaryOrTeamItem));
                    beneficiaryOrTeamViewHolder.divider.setVisibility(View.GONE);
                    beneficiaryOrTeamViewHolder.background.setBackgroundColor(mContext.getResources().getColor(com.valrelia.R.color.white));
                    // Beneficiary cards use a 1sdp elevation, against the 2 dp used for team
                    // cards.
                    beneficiaryOrTeamViewHolder.cardView.setCardElevation(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._1sdp));

                    // Both branches use a 7sdp top margin. A collapsed beneficiary keeps a 1sdp
                    // bottom margin, while an expanded one has none, so its first child row sits
                    // directly under it.
                    if (!organizationChartBeneficiaryOrTeamItem.isExpanded()) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp),
                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp),
                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp),
                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._1sdp));
                        beneficiaryOrTeamViewHolder.cardView.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp),
                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp),
                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp),
                                0);
                        beneficiaryOrTeamViewHolder.cardView.setLayoutParams(layoutParams);

                    }
                }


                beneficiaryOrTeamViewHolder.nameTextView.setText(organizationChartBeneficiaryOrTeamItem.getName());

                // The listener closes over this bind's item and holder and is replaced on every
                // bind. A beneficiary opens its details only when filtering by customer; a team
                // always opens its team details.
                beneficiaryOrTeamViewHolder.nameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (organizationChartBeneficiaryOrTeamItem.isBeneficiary()) {
                            if (isFilterByCustomer) {
                                addBeneficiaryDetailsFragment(organizationChartBeneficiaryOrTeamItem.getId());
                            }

                        } else {
                            addTeamDetailsFragment(organizationChartBeneficiaryOrTeamItem.getId());
                        }
                    }
                });


                // Only rows that have children and a visible arrow get a listener; on other rows
                // the arrow is hidden, so taps on it never reach a listener.
                if (organizationChartBeneficiaryOrTeamItem.getChildren().size() > 0 && beneficiaryOrTeamViewHolder.arrowImageView.getVisibility() == View.VISIBLE) {
                    beneficiaryOrTeamViewHolder.arrowImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops any arrow tap less than 450 ms after the previous accepted
                            // one, which keeps a quick double tap from toggling the same group
                            // twice while it is changing.
                            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 450) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // This block runs only when the row is about to expand. It handles the
                            // other groups and queues the scroll; the toggle itself happens
                            // further down in the same click.
                            if ((organizationChartBeneficiaryOrTeamItem.getChildren().size() > 0) && !organizationChartBeneficiaryOrTeamItem.isExpanded()) {

                                if (organizationChartBeneficiaryOrTeamItem.isBeneficiary()) {

                                    // Before a beneficiary expands, every other expanded
                                    // beneficiary is collapsed: first its subtree, then its own
                                    // group. Index 0 is skipped because it holds the organization
                                    // item, which cannot be cast to the row type.
                                    for (int i = 1; i < getmData().size(); i++) {
                                        if (((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).isBeneficiary()) {
                                            if (((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).isExpanded()) {
                                                ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).setIsExpanded(false);
                                                collapseElements((ExpIndData) getmData().get(i));
                                                collapseGroup(i);
                                            }
                                        }
                                    }

                                }


                                // The handler is created on the main thread that delivers the
                                // click, so the runnable runs only after this listener returns and
                                // the toggle below has been applied. The 30 ms delay gives the
                                // list time to change its layout before it is measured.
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        Rect leftNavigatorVisibleRect = new Rect();
                                        beneficiaryOrTeamViewHolder.leftNavigator.getGlobalVisibleRect(leftNavigatorVisibleRect);

                                        // Screen height minus the top of the last visible row's
                                        // view. For example, with a 2000 px screen and that view's
                                        // top at 1800, the value is 200.
                                        int insertedRowViewVisibemHeight = mContext.getResources().getDisplayMetrics().heightPixels - (recyclerView.getLayoutManager().findViewByPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()).getTop());

                                        // Scrolling is only considered when the tapped row is the
                                        // last visible row or the one just above it, since those
                                        // are the rows whose new children would start off screen.
                                        if ((getmData().indexOf(organizationChartBeneficiaryOrTeamItem) == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition())
                                                || (getmData().indexOf(organizationChartBeneficiaryOrTeamItem) == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() - 1)) {
                                            if (getmData().indexOf(organizationChartBeneficiaryOrTeamItem) == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() - 1) {
                                                // if (not visible)
                                                if (insertedRowViewVisibemHeight < (mContext.getResources().getDisplayMetrics().heightPixels * 0.17)) {
                                                    // With a 2000 px screen, a 200 px visible remainder
                                                    // is under the 340 px threshold (17%). If the
                                                    // strip's top is at 1700 and its height is 150,
                                                    // sendHeight is 150, which is negated to -150;
                                                    // adding 100 (150 / 1.5) gives a scroll of -50.
                                                    int sendHeight = mContext.getResources().getDisplayMetrics().heightPixels - leftNavigatorVisibleRect.top - beneficiaryOrTeamViewHolder.leftNavigator.getHeight();
                                                    if (sendHeight > 0) {
                                                        sendHeight = sendHeight * -1;
                                                    }
                                                    sendHeight = sendHeight + (int) (beneficiaryOrTeamViewHolder.leftNavigator.getHeight() / 1.5);
                                                    recyclerView.smoothScrollBy(0, sendHeight);
                                                }
                                            } else {
                                                //if partially visible
                                                int sendHeight = mContext.getResources().getDisplayMetrics().heightPixels - leftNavigatorVisibleRect.top - beneficiaryOrTeamViewHolder.leftNavigator.getHeight();

                                                // For the last visible row the distance is made
                                                // non-negative. With the same numbers (2000 px
                                                // screen, top at 1700, height 150), sendHeight is
                                                // 150, plus 100 gives a 250 px scroll toward the end
                                                // of the list.
                                                if (sendHeight < 0) {
                                                    sendHeight = sendHeight * -1;
                                                }
                                                sendHeight = sendHeight + (int) (beneficiaryOrTeamViewHolder.leftNavigator.getHeight() / 1.5);
                                                recyclerView.smoothScrollBy(0, sendHeight);
                                            }
                                        }
                                    }
                                }, 30);

                            }




                            // The expand/collapse decision reads the item's expanded flag, which
                            // is still unchanged at this point; each branch updates the flag and
                            // the arrow rotation at its end.
                            if (organizationChartBeneficiaryOrTeamItem.getChildren().size() > 0) {
                                if (organizationChartBeneficiaryOrTeamItem.isExpanded()) {
                                    collapseElements(organizationChartBeneficiaryOrTeamItem);
                                    // collapseElements closes the nested open groups but not this
                                    // row's own group, which is toggled here at the holder's
                                    // current layout position.
                                    toggleGroup(viewHolder.getLayoutPosition());

                                    // A beneficiary that is collapsed through the arrow gets a
                                    // bottom margin of 0 here. A fresh bind gives a collapsed
                                    // beneficiary a 1sdp bottom margin instead.
                                    if (organizationChartBeneficiaryOrTeamItem.isBeneficiary()) {
                                        beneficiaryOrTeamViewHolder.divider.setVisibility(View.GONE);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp),
                                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp),
                                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0);
                                        beneficiaryOrTeamViewHolder.cardView.setLayoutParams(layoutParams);

                                    }
                                    beneficiaryOrTeamViewHolder.arrowImageView.setRotation(0);
                                    organizationChartBeneficiaryOrTeamItem.setIsExpanded(false);

                                } else if (!organizationChartBeneficiaryOrTeamItem.isExpanded()) {
                                    // Finds the row by matching both id and level instead of using
                                    // the holder's position, so the expand is not tied to a
                                    // position that the collapses above may have changed. Every
                                    // row that matches both id and level is toggled.
                                    for (int i = 1; i < getmData().size(); i++) {
                                        if (((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getId() == organizationChartBeneficiaryOrTeamItem.getId() && ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getLevel() == organizationChartBeneficiaryOrTeamItem.getLevel()) {
                                            toggleGroup(i);
                                        }
                                    }

                                    // An expanded beneficiary hides its divider and keeps its 7sdp
                                    // top margin. An expanded team shows its divider and uses no
                                    // vertical margin, the same as in its bind.
                                    if (organizationChartBeneficiaryOrTeamItem.isBeneficiary()) {
                                        beneficiaryOrTeamViewHolder.divider.setVisibility(View.GONE);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp),
                                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp),
                                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0);
                                        beneficiaryOrTeamViewHolder.cardView.setLayoutParams(layoutParams);

                                    } else {
                                        beneficiaryOrTeamViewHolder.divider.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0,
                                                beneficiaryOrTeamViewHolder.cardView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0);
                                        beneficiaryOrTeamViewHolder.cardView.setLayoutParams(layoutParams);

                                    }


                                    beneficiaryOrTeamViewHolder.arrowImageView.setRotation(180);
                                    organizationChartBeneficiaryOrTeamItem.setIsExpanded(true);
                                }
                            } else {
                                // A row with no children is only marked collapsed; no group is
                                // toggled.
                                organizationChartBeneficiaryOrTeamItem.setIsExpanded(false);
                            }


                        }
                    });
                }


                break;

            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    /**
     * Collects the index of each row that matches exp by id and level, plus every deeper row that
     * follows it and has children and a group size of 0. A row at the same or a shallower level
     * ends the run. For example, take [org, A(level 2), B(level 3, no children), C(level 3, has
     * children, group size 0), D(level 2)]; collapsing A records [1, 3].
     */
    private void collapseElements(ExpIndData exp) {
        List<Integer> indicesTobHidden = new ArrayList<>();
        int childGroupLevel = 0;
        boolean isChild = false;
        for (int i = 1; i < getmData().size(); i++) {
            // The descendant check runs before the match check, so a matching row is recorded as
            // the start of a new run and is never also counted as a descendant.
            if (isChild && (childGroupLevel < ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getLevel())) {
                if (((ExpIndData) getmData().get(i)).getChildren().size() > 0 && ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getGroupSize() == 0) {
                    indicesTobHidden.add(i);
                }
            } else {
                isChild = false;
            }

            if (((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getId() == ((OrganizationChartBeneficiaryOrTeamItem) exp).getId()
                    && ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getLevel() == ((OrganizationChartBeneficiaryOrTeamItem) exp).getLevel()) {
                childGroupLevel = ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(i)).getLevel();
                isChild = true;
                indicesTobHidden.add(i);
            }
        }
        // Now collapse all items.

        for (int i = indicesTobHidden.size() - 1; i > 0; i--) {
            // The enclosing loop walks the recorded indices from last to first and stops before
            // entry 0. In the example, only index 3 (C) is collapsed and marked not expanded;
            // index 1, the matched row itself, is left for the caller to collapse or toggle.
            collapseGroup(indicesTobHidden.get(i));
            ((OrganizationChartBeneficiaryOrTeamItem) getmData().get(indicesTobHidden.get(i))).setIsExpanded(false);
        }
    }



    /**
     * Paints a row's left strip with a color picked by position minus 1; nothing changes while
     * mContext is still null.
     */
    private void showAvatarBackground(LinearLayout backgroundImage, int position) {

        if (mContext != null) {
            backgroundImage.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR.getDashboardFunctionLeftNavigationColor(position - 1));
        }
    }

    /**
     * Same color choice as the strip version, but applied to the text view's drawable background
     * through setTextViewDrawableColor.
     */
    private void showAvatarBackground(CustomTextView componentAvatar, int position) {

        if (mContext != null) {
            setTextViewDrawableColor(componentAvatar, CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR.getDashboardFunctionLeftNavigationColor(position - 1));
        }
    }

    /**
     * The online check is repeated in addOrganizationFragment, so going offline between the two
     * checks still shows the dialog instead of navigating.
     */
    private void openOrganizationFragment() {
        // The network dialog and the navigation both go through HomeActivity, so the parent's
        // context must be a HomeActivity, otherwise the cast throws ClassCastException.
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) mContext).NetworkUnavailableDialog();
        else addOrganizationFragment();
    }

    private void addOrganizationFragment() {
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) mContext).NetworkUnavailableDialog();
        else {
            // The organization screen is opened with no arguments and placed on the back stack.
            OrganizationFragment organizationFragment = new OrganizationFragment();
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(organizationFragment, null);
        }
    }

    private void addBeneficiaryDetailsFragment(int beneficiaryId) {
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) mContext).NetworkUnavailableDialog();
        else {
            BeneficiaryDetailsFirstScreenFragment beneficiaryDetailsFirstScreenFragment = new BeneficiaryDetailsFirstScreenFragment();
            Bundle bundle = new Bundle();
            // The detail screen reads the id under the "beneficiaryId" key. The static flag is set
            // before navigation so that HomeActivity can tell the screen came from the chart, and
            // the transaction uses the "Beneficiary" tag.
            bundle.putInt("beneficiaryId", beneficiaryId);
            HomeActivity.isFromOrgChart = true;
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(beneficiaryDetailsFirstScreenFragment, bundle,"Beneficiary");

        }
    }

    private void addTeamDetailsFragment(int teamId) {
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) mContext).NetworkUnavailableDialog();
        else {
            TeamDetailsFirstScreenFragment teamDetailsFirstScreenFragment = new TeamDetailsFirstScreenFragment();
            Bundle bundle = new Bundle();
            // The team id is passed under "IdTeam". The same static chart flag is set before the
            // replace, but unlike the beneficiary case no tag is given.
            bundle.putInt("IdTeam", teamId);
            HomeActivity.isFromOrgChart = true;
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(teamDetailsFirstScreenFragment, bundle);
        }
    }

    /**
     * Holds the organization card's name, count text and clickable card; its constructor also
     * stores the parent context in the adapter's mContext.
     */
    public class OrganizationViewHolder extends RecyclerView.ViewHolder {
        CustomTextView organizationName;
        CustomTextView beneficiariesCount;
        CardView cardView;

        public OrganizationViewHolder(View view, Context context) {
            super(view);
            mContext = context;

            organizationName = view.findViewById(R.id.organization_name);
            beneficiariesCount = view.findViewById(R.id.beneficiaries_count);
            cardView = view.findViewById(R.id.card_view);

        }

    }

    /**
     * Holds every view a team or beneficiary row toggles: arrow, no-child line, name, counter,
     * colored background, left strip, card and divider.
     */
    public class BeneficiaryOrTeamViewHolder extends RecyclerView.ViewHolder {
        private ImageView arrowImageView;
        private View noChildView;
        private CustomTextView nameTextView;
        private CustomTextView countTextView;
        private LinearLayout nameContainer;
        private LinearLayout background;
        private LinearLayout leftNavigator;
        private CardView cardView;
        private View divider;


        public BeneficiaryOrTeamViewHolder(View itemView, Context context) {
            super(itemView);
            // Sharing the context through the outer adapter is what gives onBindViewHolder and the
            // click helpers a context to use.
            mContext = context;
            arrowImageView = itemView.findViewById(R.id.arrow_image_view);
            noChildView = itemView.findViewById(R.id.noChildLine);
            nameTextView = itemView.findViewById(R.id.name);
            countTextView = itemView.findViewById(R.id.tv_counter);
            nameContainer = itemView.findViewById(R.id.name_container);
            background = itemView.findViewById(R.id.background);
            leftNavigator = itemView.findViewById(R.id.left_navigator);
            cardView = itemView.findViewById(R.id.card_view);
            divider = itemView.findViewById(R.id.divider);

            // Makes the counter bold once per holder, so binds never need to reapply the style.
            countTextView.setTypeface(countTextView.getTypeface(), Typeface.BOLD);
        }
    }


    /**
     * Changes the fill color of the text view's background in place. If the background is not a
     * GradientDrawable, or is null, the exception is printed and the color stays as it was.
     */
    private void setTextViewDrawableColor(CustomTextView textView, int color) {
        try {
            ((GradientDrawable) textView.getBackground()).setColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only position 0 is treated as the organization card, so the data list must keep its
     * organization item first and the rows after it.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return VIEW_TYPE_ORGANIZATION;
        } else {
            return VIEW_TYPE_BENEFICIARY_OR_TEAM;
        }
    }


}
