/*
 * Shows a list of CloseSprint history entries in a RecyclerView, one row per entry, each with a
 * status sentence, an email, a date and a time. onCreateViewHolder inflates the row and the holder
 * looks up its views. onBindViewHolder then fills those views from the entry at that position,
 * using either the processed-by data or the send-to-user data. The adapter works on the list
 * object it was given, and clear() empties that same list before redrawing.
 */
package adapters.keypoint;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CloseSprint;

import uicomponents.CustomTextView;

import utils.FormatsUtil;

public class AllKeypointHistoryAdapter extends RecyclerView.Adapter<AllKeypointHistoryAdapter.KeyPointHistoryViewHolder> {

    public Context context = null;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list object and a change made through either is seen by both.
     */
    public ArrayList<CloseSprint> histories = new ArrayList<>();
    private final Bundle args;

    public AllKeypointHistoryAdapter(ArrayList<CloseSprint> operations, Bundle args) {
        this.histories = operations;
        this.args = args;
    }

    public void clear() {
        histories.clear();
        // Without this notify, the RecyclerView would keep the old row count and show rows for
        // items that are gone.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public KeyPointHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_keypoint_close_history, parent, false);
        return new KeyPointHistoryViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(KeyPointHistoryViewHolder holder, int position) {
        final CloseSprint closeProject = getItem(position);

        // Null entries are skipped without touching the row's views.
        if (closeProject == null) {
            return;
        }

        String action = "";
        String processDescription = "";

        if (closeProject.getDescription() != null) {
            processDescription = closeProject.getDescription();
            // The match ignores case. A description such as "Submitted" gives "Submitted to " plus
            // the name, and any other text, such as "Approved", gives "Approved by " plus the
            // name. A null description leaves both parts empty, so the row shows only the name.
            if (processDescription.toLowerCase().contains("submitted")) {
                action = " to ";
            } else {
                action = " by ";
            }
        }

        // If processedById is set, show who processed it; otherwise show the user it was sent to.
        if ((closeProject.getProcessedById() != null) && (closeProject.getProcessedById() > 0)) {
            // This branch needs an id that is non-null and above zero; an id of 0 or less is
            // handled the same as having no processor.
            if (closeProject.getProcessedByName() != null) {
                holder.tv_status_value.setText(processDescription + action + closeProject.getProcessedByName());
            }
            if (closeProject.getProcessedByEmail() != null) {
                holder.byemail.setText(closeProject.getProcessedByEmail());
            }
            if (closeProject.getProcessOnDate() != null) {
                // The same process date feeds both views: FormatsUtil's slash date format for the
                // date, and its UTC time format for the time of day.
                holder.processDate.setText(FormatsUtil.getInstance().getMonthYearFormatWithSlash().format(closeProject.getProcessOnDate()));
                holder.processTime.setText(FormatsUtil.getInstance().getUTCTimeFormat().format(closeProject.getProcessOnDate()));
            }
        } else {
            if (closeProject.getSendToUser() != null) {
                if (closeProject.getSendToUser().getUserFullName() != null) {
                    holder.tv_status_value.setText(processDescription + action + closeProject.getSendToUser().getUserFullName());
                }
                if (closeProject.getSendToUser().getUserEmail() != null) {
                    holder.byemail.setText(closeProject.getSendToUser().getUserEmail());
                }
            }
            // With no processor, the row is dated by the entry's creation date instead of a
            // process date.
            if (closeProject.getCreatedOnDate() != null) {
                holder.processDate.setText(FormatsUtil.getInstance().getMonthYearFormatWithSlash().format(closeProject.getCreatedOnDate()));
                holder.processTime.setText(FormatsUtil.getInstance().getUTCTimeFormat().format(closeProject.getCreatedOnDate()));
            }
        }
    }


    // get data from particular index
    private CloseSprint getItem(int position) {
        // Delegates to ArrayList.get, so the position must lie within 0 to size-1.
        return histories.get(position);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Items View Holder
     */
    public class KeyPointHistoryViewHolder extends RecyclerView.ViewHolder {
        CustomTextView processDate, processTime, tv_status_value, byemail;
        ImageView statusImage;
        View stageIconBackground;

        KeyPointHistoryViewHolder(View itemView) {
            super(itemView);

            processDate = itemView.findViewById(R.id.tv_process_on_date);
            processTime = itemView.findViewById(R.id.tv_process_on_time);
            tv_status_value = itemView.findViewById(R.id.tv_status_value);
            byemail = itemView.findViewById(R.id.byemail);
            statusImage = itemView.findViewById(R.id.iv_status);

            // Each new holder writes its item view's context into the adapter's public context
            // field, so that field stays null until the first row is created.
            context = itemView.getContext();

            // The listener body is empty, so a tap on a row runs no code.
            itemView.setOnClickListener((View.OnClickListener) view -> {
            });
        }
    }
}
