/*
 * Offers two close reasons, completed and cancelled, as a single-choice list with a check icon.
 * The constructor checks the status stored in args under KEY_SELECTED_STATUS, or the first status
 * when none is stored. A row tap moves the check, stores the chosen status back into the same args
 * bundle and pops the fragment back stack. getCheckedItem gives the currently checked status to
 * any caller.
 */
package adapters.project;

import activites.HomeActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import pojo.ProjectStatus;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

public class AllProjectStatusAdapter extends RecyclerView.Adapter<AllProjectStatusAdapter.StatusHolder> {

    public ArrayList<ProjectStatus> projectStatuses = new ArrayList<>();
    public Context context = null;
    private Bundle args;

    /**
     * The two statuses carry ids 1 and 2, and the first one starts checked as the default.
     */
    public AllProjectStatusAdapter(Bundle args) {
        this.args = args;
        projectStatuses.add(new ProjectStatus("Work is Completed", 1, true));
        projectStatuses.add(new ProjectStatus("Project is Cancelled", 2, false));
        if (args != null) {
            // A stored status replaces the default: both statuses are unchecked, then the one
            // whose id equals the stored id is checked, so a stored id of 2 leaves only the
            // cancelled status checked.
            if (args.getParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS) != null) {
                projectStatuses.get(0).setChecked(false);
                projectStatuses.get(1).setChecked(false);
                int selectedStatusId = ((ProjectStatus) args.getParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS)).getId();
                Optional<ProjectStatus> filteredProjectStatus = StreamSupport.stream(projectStatuses).filter(x -> x.getId() == selectedStatusId).findAny();
                filteredProjectStatus.orElse(null).setChecked(true);
            }
        }
    }

    public ProjectStatus getCheckedItem() {
        // Returns any checked status, or null when none is checked.
        Optional<ProjectStatus> filteredProjectStatus = StreamSupport.stream(projectStatuses).filter(x -> x.isChecked()).findAny();
        return filteredProjectStatus.orElse(null);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public StatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.all_project_status_row, parent, false);
        return new StatusHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusHolder holder, int position) {
        ProjectStatus projectStatus = getItem(position);
        holder.title.setText(projectStatus.getTitle());
        if (projectStatus.isChecked()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    private ProjectStatus getItem(int position) {
        return projectStatuses.get(position);
    }

    @Override
    public int getItemCount() {
        return projectStatuses.size();
    }

    public class StatusHolder extends RecyclerView.ViewHolder {

        CustomTextView title;
        ImageView checkIcon;

        StatusHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            checkIcon = itemView.findViewById(R.id.iv_check_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks every status whose id differs from the tapped one, then checks the
                    // tapped one, so only the tapped status stays checked.
                    StreamSupport.stream(projectStatuses).filter(x -> x.getId() != projectStatuses.get(getAdapterPosition()).getId()).forEach(x -> x.setChecked(false));
                    projectStatuses.get(getAdapterPosition()).setChecked(true);
                    // Storing the choice in args means a new adapter built from the same bundle
                    // starts with that status checked.
                    args.putParcelable(ConstantsUtil.getInstance().KEY_SELECTED_STATUS, getCheckedItem());
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
