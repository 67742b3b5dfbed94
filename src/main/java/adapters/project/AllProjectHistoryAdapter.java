/*
 * Lists project close records; each row shows its status and who processed it, when it was
 * processed, and an accept or reject icon. Tapping a row puts that record and a team action value
 * into the shared args bundle and opens RequestCloseProjectFragment on the back stack through
 * HomeActivity. The records list and the args bundle are the caller's own objects, so clear and
 * each click change them in place.
 */
package adapters.project;

import activites.HomeActivity;
import activites.projects.RequestCloseProjectFragment;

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

import pojo.CloseProject;

import uicomponents.CustomTextView;

import utils.CalendarUtil;
import utils.FormatsUtil;

public class AllProjectHistoryAdapter extends RecyclerView.Adapter<AllProjectHistoryAdapter.HistoryViewHolder> {

    public ArrayList<CloseProject> histories = new ArrayList<>();
    public Context context = null;
    private final Bundle args;

    public AllProjectHistoryAdapter(ArrayList<CloseProject> histories, Bundle args) {
        this.histories = histories;
        this.args = args;
    }

    /**
     * Empties the list passed to the constructor itself, not a copy of it, and then redraws.
     */
    public void clear() {
        histories.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.all_keypoint_close_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        CloseProject closeProject = getItem(position);
        // Builds the row text as "<status> by <processor>"; for example, status text S and name N
        // give "S by N".
        holder.proccessByName.setText(String.format("%s by %s", closeProject.getStatusAsString(), closeProject.getProcessedByName()));
        // Date and time are written only when processedOn is present. The date is parsed by
        // getDate for the slash-separated format, and the time is parsed by getDateAsUTC for the
        // UTC time format.
        if (closeProject.getProcessedOn() != null) {
            holder.processDate.setText(FormatsUtil.getInstance().getMonthYearFormatWithSlash().format(CalendarUtil.getInstance().getDate(closeProject.getProcessedOn())));
            holder.processTime.setText(FormatsUtil.getInstance().getUTCTimeFormat().format(CalendarUtil.getInstance().getDateAsUTC(closeProject.getProcessedOn())));
        }
        // Status id 2 gets the accept icon, and every other id gets the reject icon.
        if (closeProject.getStatusId() == 2) {
            holder.statusImage.setImageResource(R.drawable.ic_accept);
        } else {
            holder.statusImage.setImageResource(R.drawable.ic_reject);
        }
    }

    private CloseProject getItem(int position) {
        return histories.get(position);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        CustomTextView processDate;
        CustomTextView processTime;
        CustomTextView proccessByName;
        View stageIconBackground;
        ImageView statusImage;

        HistoryViewHolder(View itemView) {
            super(itemView);
            processDate = itemView.findViewById(R.id.tv_process_on_date);
            processTime = itemView.findViewById(R.id.tv_process_on_time);
            proccessByName = itemView.findViewById(R.id.tv_status_value);
            statusImage = itemView.findViewById(R.id.iv_status);
            // Each new holder overwrites the adapter-wide context with its own row's context,
            // which the click handler then casts to HomeActivity.
            context = itemView.getContext();
            itemView.setOnClickListener(view -> {
                // Before the record is passed on, its authorized signatory is set from its send-to
                // user's full name and its status object from its status id, so the bundle carries
                // both filled in.
                CloseProject closeProject = histories.get(getAdapterPosition());
                closeProject.setAuthrizedSignitory(closeProject.getSendToUser().getUserFullName());
                closeProject.setStatus(closeProject.getStatusById(closeProject.getStatusId()));
                // These keys go into the bundle given to the constructor, so each click overwrites
                // the entries left by the previous click.
                args.putParcelable("closeProject", closeProject);
                args.putInt("teamAction", 2);
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new RequestCloseProjectFragment(), args);
            });
        }
    }
}
