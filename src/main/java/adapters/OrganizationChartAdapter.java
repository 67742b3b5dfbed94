/*
 * Shows organization-chart groups as cards and opens a project list for the tapped group. The card
 * layout depends on the grouping held in the shared filter: getItemViewType maps the filter's
 * GroupBy to a view type, onCreateViewHolder picks one of three row layouts and holder classes,
 * and onBindViewHolder fills the row from the BeneficiaryOrgChart at that position. setFilterModel
 * must be called before the list is laid out, because view-type choice, binding and every click
 * read orgFiltration. The mContext field is set only inside the holder constructors. It stays null
 * until the first holder exists, and it must be a HomeActivity for the navigation helpers to work.
 */
package adapters;

import activites.AllTeamsFragment;
import activites.HomeActivity;
import activites.projects.TeamDetailsFirstScreenFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.BeneficiaryOrgChart;
import pojo.GetAllProjectByGroup;
import pojo.OrgFiltration;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.FormatsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class OrganizationChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes equal the GroupBy values they are chosen for in getItemViewType, e.g.
     * GroupBy 4 gives VIEW_TYPE_BY_QUARTS (4), and onCreateViewHolder switches on these same
     * constants.
     */
    private final int VIEW_TYPE_BENEFICIARY_OR_TEAM = 1;
    private final int VIEW_TYPE_BY_PM = 2;
    private final int VIEW_TYPE_BY_MONTH = 3;
    private final int VIEW_TYPE_BY_QUARTS = 4;
    private final int VIEW_TYPE_BY_YEARS = 5;
    private final int VIEW_BY_TERRITORIES = 6;
    private final int VIEW_TYPE_ORGANIZATION = 1;

    /**
     * Keeps the RecyclerView this adapter is attached to in the recyclerView field.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Current grouping and filter: GroupBy selects the row type and bind branch, and FilterBy is
     * copied into every navigation request. It is null until setFilterModel is called.
     */
    private OrgFiltration orgFiltration;
    private long mLastClickTime = 0;
    /**
     * Held by reference, not copied: addItems swaps the reference and clear empties it in place,
     * so clear also empties the list the caller passed in.
     */
    private ArrayList<BeneficiaryOrgChart> beneficiaries;
    /**
     * Assigned by every holder constructor from parent.getContext(). It is later cast to
     * HomeActivity for dimensions, dialogs and fragment navigation.
     */
    private Context mContext;
    /**
     * Forwarded to the next screen under the bundle key "id".
     */
    private int labelGroupId;
    /**
     * The function labels are forwarded to the next screen in addBeneficiaryDetailsFragment.
     */
    private String functionLabel, functionsLabel, functionOwnerLabel, beneficiariesLabel = null, beneficiaryLabel;
    private boolean isFilterByCustomer;
    RecyclerView recyclerView;


    public OrganizationChartAdapter(String beneficiariesLabel, String beneficiaryLabel, String functionLabel,
                                    String functionsLabel, String functionOwnerLabel, int labelGroupId, ArrayList<BeneficiaryOrgChart> beneficiaries) {
        this.beneficiariesLabel = beneficiariesLabel;
        this.beneficiaryLabel = beneficiaryLabel;
        this.functionLabel = functionLabel;
        this.functionsLabel = functionsLabel;
        this.functionOwnerLabel = functionOwnerLabel;
        this.labelGroupId = labelGroupId;
        this.beneficiaries = beneficiaries;
    }

    /**
     * Empties the current list in place and redraws; with a null list nothing happens and no
     * refresh is sent.
     */
    public void clear() {
        if (beneficiaries != null) {
            beneficiaries.clear();
            notifyDataSetChanged();
        }
    }

    public OrgFiltration getFilter() {
        //  return the current filter applied to this adapter
        return orgFiltration;
    }

    public void setFilterModel(OrgFiltration filterModel) {
        //  set a new filter to this adapter
        this.orgFiltration = filterModel;
    }


    /**
     * Month, PM, quarter and year groupings share one layout and GeneralViewHolder, which chooses
     * its content at bind time. The IllegalStateException branch is not reached while
     * getItemViewType returns only the six listed constants.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:
                view = LayoutInflater.from(Global.getContext())
                        .inflate(R.layout.all_benefeciary_row, parent, false);
                vh = new BeneficiaryOrTeamViewHolder(view, parent.getContext());
                break;
            case VIEW_TYPE_BY_MONTH:
            case VIEW_TYPE_BY_PM:
            case VIEW_TYPE_BY_QUARTS:
            case VIEW_TYPE_BY_YEARS:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.all_project_by_year_month_quarts_pm_row, parent, false);
                vh = new GeneralViewHolder(view, parent.getContext());
                break;
            case VIEW_BY_TERRITORIES:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.all_projects_by_territories_row, parent, false);
                vh = new TerritoriesViewHolder(view, parent.getContext());
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
        return vh;
    }


    private BeneficiaryOrgChart getItemAt(int position) {
        return beneficiaries.get(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        BeneficiaryOrgChart item = getItemAt(position);
        // A total of -1 marks a missing value and shows as "---". Any other total, including 0, is
        // wrapped in a BigDecimal, formatted by FormatsUtil and followed by " AED".
        String tempOpen = "---", tempExecuted = "---";
        if (item.getTotalOpen() != -1) {
            tempOpen = String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(new BigDecimal(item.getTotalOpen()))
                    , "AED");
        }
        if (item.getTotalExecuted() != -1) {
            tempExecuted = String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(new BigDecimal(item.getTotalExecuted()))
                    , "AED");
        }

        if (viewHolder instanceof BeneficiaryOrTeamViewHolder) {
            final BeneficiaryOrTeamViewHolder beneficiaryOrTeamViewHolder = (BeneficiaryOrTeamViewHolder) viewHolder;

            beneficiaryOrTeamViewHolder.benefecairyName.setText(beneficiaries.get(position).getName());
            // The bar color is picked from the dashboard palette by row index, so the same
            // position always gets the same color whatever item it shows.
            beneficiaryOrTeamViewHolder.leftBarView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR
                    .getDashboardFunctionLeftNavigationColor(position));
            beneficiaryOrTeamViewHolder.territoryName.setText(beneficiaries.get(position).getTerritoryName());
            beneficiaryOrTeamViewHolder.ownerName.setText(beneficiaries.get(position).getOwnerName());
            beneficiaryOrTeamViewHolder.executedProjects.setText(String.valueOf(beneficiaries.get(position).getTotalExecuted()));
            beneficiaryOrTeamViewHolder.projectsCount.setText(String.valueOf(beneficiaries.get(position).getTeamCount()));
            beneficiaryOrTeamViewHolder.openProjects.setText(tempOpen);
            beneficiaryOrTeamViewHolder.executedProjects.setText(tempExecuted);
            // For beneficiary grouping (1), the full card is shown and disabled beneficiaries get
            // the inactive cell color. Any other GroupBy that reaches this holder (unlisted values
            // fall back to it) hides the bottom section and divider instead, and gives the
            // statistics block a 10sdp bottom margin.
            if (orgFiltration.GroupBy == 1) {
                if (beneficiaries.get(position).isBeneficiaryEnabled()) {
                    beneficiaryOrTeamViewHolder.cardView.setCardBackgroundColor(Color.WHITE);

                } else {
                    beneficiaryOrTeamViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.inactive_cell));
                }
            } else {
                beneficiaryOrTeamViewHolder.bottomLayout.setVisibility(View.GONE);
                beneficiaryOrTeamViewHolder.lineDivider.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beneficiaryOrTeamViewHolder.statisticsLayout.getLayoutParams();
                // The cast requires mContext to be a HomeActivity; the sdp dimension comes back in
                // pixels and is truncated to int.
                params.bottomMargin = (int) ((HomeActivity) mContext).getResources().getDimension(com.intuit.sdp.R.dimen._10sdp);
                beneficiaryOrTeamViewHolder.statisticsLayout.setLayoutParams(params);
                beneficiaryOrTeamViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
            }

        } else if (viewHolder instanceof TerritoriesViewHolder) {
            final TerritoriesViewHolder territoriesViewHolder = (TerritoriesViewHolder) viewHolder;
            territoriesViewHolder.territoryName.setText(beneficiaries.get(position).getName());
            territoriesViewHolder.leftBarView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR
                    .getDashboardFunctionLeftNavigationColor(position));
            territoriesViewHolder.projectsCount.setText(String.valueOf(beneficiaries.get(position).getTeamCount()));
            territoriesViewHolder.customerCount.setText(String.valueOf(beneficiaries.get(position).getBeneficiaryCount()));
            territoriesViewHolder.openProjects.setText(tempOpen);
            territoriesViewHolder.executedProjects.setText(tempExecuted);

        } else if (viewHolder instanceof GeneralViewHolder) {
            final GeneralViewHolder generalViewHolder = (GeneralViewHolder) viewHolder;
            generalViewHolder.projectsCount.setText(String.valueOf(beneficiaries.get(position).getTeamCount()));
            generalViewHolder.openProjects.setText(tempOpen);
            generalViewHolder.executedProjects.setText(tempExecuted);
            // PM grouping (2) shows a person. The date label is hidden and the avatar is reset to
            // ic_avatar before any photo is requested.
            if (orgFiltration.GroupBy == 2) {
                generalViewHolder.itemDate.setVisibility(View.GONE);
                // Cancelling first stops a photo still loading for the row's previous item from
                // landing on this recycled view. If the item has no URL, the default avatar set
                // next stays.
                Picasso.with(mContext).cancelRequest(generalViewHolder.imageView);
                generalViewHolder.imageView.setImageResource(R.drawable.ic_avatar);
                generalViewHolder.itemName.setText(beneficiaries.get(position).getName());
                if (item.getProfilePictureUrl() != null && !item.getProfilePictureUrl().isEmpty()) {
                    loadManagerProfileImage(generalViewHolder, item);
                }
            } else {
                // Month, quarter and year groupings instead show an oval colored by position, with
                // the item's year text in the date label.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR
                        .getDashboardFunctionLeftNavigationColor(Integer.valueOf(position)));

                generalViewHolder.itemDate.setText(item.getYear());
                generalViewHolder.itemName.setText(item.getName());
                generalViewHolder.imageView.setImageDrawable(shape);
                // The date label is made visible again because a recycled holder may have hidden
                // it in the PM branch.
                generalViewHolder.itemDate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the photo into the avatar through Picasso, showing ic_avatar until it arrives, cropped
     * by CircleTransform and resized to a 45sdp square. Both callbacks are empty, so success and
     * failure trigger nothing further.
     */
    private void loadManagerProfileImage(GeneralViewHolder holder, BeneficiaryOrgChart beneficiary) {
        holder.itemDate.setVisibility(View.GONE);
        Picasso.with(mContext)
                .load(beneficiary.getProfilePictureUrl())
                .placeholder(R.drawable.ic_avatar)
                .transform(new CircleTransform())
                .resize(mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp),
                        mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Builds a letter avatar: an oval colored from the name by the MATERIAL generator, with the
     * name's initials in upper case in the date label.
     */
    private void showAvatarBackground(GeneralViewHolder holder, BeneficiaryOrgChart beneficiary) {
        holder.itemDate.setVisibility(View.VISIBLE);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(CustomColorGenerator.MATERIAL.getColor(beneficiary.getName()));
        holder.imageView.setImageDrawable(shape);
        String displayText = StringCustomFunctions.getInstance().getInitials(beneficiary.getName());
        holder.itemDate.setText(displayText.toUpperCase());
    }

    /**
     * Swaps in the caller's list without copying and redraws every row; the adapter then reads
     * that list directly.
     */
    public void addItems(ArrayList<BeneficiaryOrgChart> beneficiaries) {
        this.beneficiaries = beneficiaries;
        notifyDataSetChanged();
    }

    /**
     * Only the filter decides, never the position, so every row has the same type at a given time.
     * Unlisted values, e.g. 0 or 7, fall back to the beneficiary card.
     */
    @Override
    public int getItemViewType(int position) {
        if (orgFiltration.GroupBy == 1) {
            return VIEW_TYPE_BENEFICIARY_OR_TEAM;
        } else if (orgFiltration.GroupBy == 3) {
            return VIEW_TYPE_BY_MONTH;
        } else if (orgFiltration.GroupBy == 2) {
            return VIEW_TYPE_BY_PM;
        } else if (orgFiltration.GroupBy == 4) {
            return VIEW_TYPE_BY_QUARTS;
        } else if (orgFiltration.GroupBy == 5) {
            return VIEW_TYPE_BY_YEARS;
        } else if (orgFiltration.GroupBy == 6) {
            return VIEW_BY_TERRITORIES;
        }
        return VIEW_TYPE_BENEFICIARY_OR_TEAM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until a list is supplied.
        return (beneficiaries != null) ? beneficiaries.size()
                : 0;
    }

    /**
     * Tints the layout with the palette color one index before pos, e.g. pos 3 gets the color for
     * index 2. It does this only once a holder has set mContext.
     */
    private void showAvatarBackground(LinearLayout imgView, int pos) {
        if (mContext != null)
            imgView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR
                    .getDashboardFunctionLeftNavigationColor(pos - 1));
    }

    /**
     * Applies the same pos - 1 palette color to the text view's drawable background through
     * setTextViewDrawableColor.
     */
    private void showAvatarBackground(CustomTextView imgView, int pos) {
        if (mContext != null) {
            setTextViewDrawableColor(imgView, CustomColorGenerator.DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR
                    .getDashboardFunctionLeftNavigationColor(pos - 1));
        }
    }

    /**
     * Card for beneficiary grouping and for unlisted GroupBy values. A tap anywhere on the row
     * opens that group's projects.
     */
    public class BeneficiaryOrTeamViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        CustomTextView benefecairyName, openProjects, executedProjects,
                ownerName, territoryName, projectsCount;
        ImageView leftBarView;
        CardView cardView;
        LinearLayout bottomLayout;
        LinearLayout statisticsLayout;
        View lineDivider;

        public BeneficiaryOrTeamViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Each holder constructor overwrites the adapter-wide mContext with the parent's
            // context.
            mContext = context;
            benefecairyName = itemView.findViewById(R.id.tv_benefeciary_name);
            openProjects = itemView.findViewById(R.id.tv_open);
            executedProjects = itemView.findViewById(R.id.tv_executed);
            ownerName = itemView.findViewById(R.id.tv_owner_name);
            territoryName = itemView.findViewById(R.id.tv_territory_name);
            projectsCount = itemView.findViewById(R.id.tv_projects_count);
            leftBarView = itemView.findViewById(R.id.vw_left_bar);
            cardView = itemView.findViewById(R.id.card_view);
            bottomLayout = itemView.findViewById(R.id.linear_bottom_layout);
            statisticsLayout = itemView.findViewById(R.id.linear_statistics_values);
            lineDivider = itemView.findViewById(R.id.view_line_divider);
        }  //  end constructor

        @Override
        public void onClick(View v) {
            // A row that is being removed or not yet laid out has no adapter position, so the tap
            // is ignored instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The request carries the current FilterBy, the tapped item's id as group id and the
            // current GroupBy as group type.
            GetAllProjectByGroup organizationModel1 = new GetAllProjectByGroup();
            organizationModel1.setFilterBy(orgFiltration.FilterBy);
            organizationModel1.setGroupId(beneficiaries.get(getAdapterPosition()).getId());
            organizationModel1.setGroupType(orgFiltration.GroupBy);
            addBeneficiaryDetailsFragment(organizationModel1, beneficiaries.get(getAdapterPosition()));

        }//  end OnClick
    } //  end class BeneficiaryOrTeamViewHolder


    /**
     * Holds an organization name, a beneficiary count and a card; like the other holders, its
     * constructor sets mContext.
     */
    public class OrganizationViewHolder extends RecyclerView.ViewHolder {
        CustomTextView organizationName, beneficiariesCount;
        CardView cardView;

        public OrganizationViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            mContext = context;
            organizationName = itemView.findViewById(R.id.organization_name);
            beneficiariesCount = itemView.findViewById(R.id.beneficiaries_count);
            cardView = itemView.findViewById(R.id.card_view);
        }  //  end constructor


    }  //  end OrganizationViewHolder


    /**
     * Shared by PM, month, quarter and year rows; both binding and clicking branch on GroupBy.
     */
    public class GeneralViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView projectsCount;
        ImageView imageView;
        CustomTextView itemName;
        CustomTextView openProjects, executedProjects;
        CustomTextView itemDate;

        public GeneralViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            mContext = context;
            imageView = itemView.findViewById(R.id.iv_avatar);
            itemDate = itemView.findViewById(R.id.tv_date);
            itemName = itemView.findViewById(R.id.tv_item_name);
            openProjects = itemView.findViewById(R.id.tv_open);
            executedProjects = itemView.findViewById(R.id.tv_executed);
            projectsCount = itemView.findViewById(R.id.tv_projects_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // A PM row is identified by its id as group id, while a month, quarter or year row
            // sends its dateId instead.
            if (orgFiltration.getGroupBy() == 2) {
                GetAllProjectByGroup getAllProjectByPm = new GetAllProjectByGroup();
                getAllProjectByPm.setFilterBy(orgFiltration.FilterBy);
                getAllProjectByPm.setGroupId(beneficiaries.get(this.getAdapterPosition()).getId());
                getAllProjectByPm.setGroupType(orgFiltration.GroupBy);
                addBeneficiaryDetailsFragment(getAllProjectByPm, beneficiaries.get(getAdapterPosition()));
            } else {
                GetAllProjectByGroup getAllProjectByGroup = new GetAllProjectByGroup();
                getAllProjectByGroup.setFilterBy(orgFiltration.FilterBy);
                getAllProjectByGroup.setDateId(beneficiaries.get(this.getAdapterPosition()).getDateId());
                getAllProjectByGroup.setGroupType(orgFiltration.GroupBy);
                addBeneficiaryDetailsFragment(getAllProjectByGroup, beneficiaries.get(getAdapterPosition()));
            }
        }
    }  //  end class GeneralViewHolder


    /**
     * Territory row showing customer and project counts; a click sends the territory's id as group
     * id.
     */
    public class TerritoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView territoryName, openProjects, executedProjects, projectsCount, customerCount;
        ImageView leftBarView;

        public TerritoriesViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            mContext = context;
            territoryName = itemView.findViewById(R.id.tv_territories_name);
            openProjects = itemView.findViewById(R.id.tv_open);
            executedProjects = itemView.findViewById(R.id.tv_executed);
            projectsCount = itemView.findViewById(R.id.tv_projects_count);
            customerCount = itemView.findViewById(R.id.tv_customer_count);
            leftBarView = itemView.findViewById(R.id.vw_left_bar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            GetAllProjectByGroup getAllProjectByTerritories = new GetAllProjectByGroup();
            getAllProjectByTerritories.setFilterBy(orgFiltration.FilterBy);
            getAllProjectByTerritories.setGroupId(beneficiaries.get(this.getAdapterPosition()).getId());
            getAllProjectByTerritories.setGroupType(orgFiltration.GroupBy);
            addBeneficiaryDetailsFragment(getAllProjectByTerritories, beneficiaries.get(getAdapterPosition()));
        }
    }  //  end class TerritoriesViewHolder


    /**
     * When offline, shows HomeActivity's network dialog and returns before any flag or screen
     * changes. When online, sets isFromOrgChart true and isFromSearchOrganization false on
     * HomeActivity, then opens AllTeamsFragment on the back stack under the tag "AllProjects".
     */
    private void addBeneficiaryDetailsFragment(GetAllProjectByGroup organizationModel, BeneficiaryOrgChart beneficiary) {

        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) mContext).NetworkUnavailableDialog();
            return;
        }

        HomeActivity.isFromOrgChart = true;
        Bundle bundle = new Bundle();
        HomeActivity.isFromSearchOrganization = false;
        //  send the object as parcelable
        bundle.putParcelable("GroupModel", organizationModel);
        bundle.putString("beneficiaryName", beneficiary.getName());
        bundle.putInt("User", -1);
        bundle.putString("functionLabel", functionLabel);
        bundle.putString("functionsLabel", functionsLabel);
        bundle.putString("functionOwnerLabel", functionOwnerLabel);
        bundle.putInt("id", labelGroupId);
        AllTeamsFragment allProjectsFragment = new AllTeamsFragment();
        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allProjectsFragment, bundle,
                "AllProjects");

    } //  end addBeneficiaryDetailsFragment()

    /**
     * Does the same offline check, then opens TeamDetailsFirstScreenFragment with the team id
     * under "IdTeam". Only isFromOrgChart is set here; isFromSearchOrganization keeps whatever
     * value it had.
     */
    private void addTeamDetailsFragment(int teamId) {

        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) mContext).NetworkUnavailableDialog();
            return;
        }

        Bundle params = new Bundle();
        params.putInt("IdTeam", teamId);
        HomeActivity.isFromOrgChart = true;
        ((HomeActivity) mContext)
                .ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(),
                        params);

    } // end addTeamDetailsFragment()

    /**
     * Recolors the existing background in place when it is a GradientDrawable. Any other
     * background, or none, raises an exception that is printed and swallowed, leaving the color
     * unchanged.
     */
    private void setTextViewDrawableColor(CustomTextView textView, int color) {
        try {
            GradientDrawable itemViewDrawables = (GradientDrawable) textView.getBackground();
            itemViewDrawables.setColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}   // end class
