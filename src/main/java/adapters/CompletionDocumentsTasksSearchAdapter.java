/*
 * Shows completion-document tasks in a RecyclerView, one row per task: title, due time, overdue
 * status, target and actual values with their unit, signature, status, and a percentage with a
 * coloured bar. The owning screen passes in the list, its activity and a callback. clear and
 * addAll change that same list in place and redraw every row. Each bind sets up a collapsible
 * title and a three-dot menu. The menu's delete item asks for confirmation and then hands the task
 * to the callback, leaving removal from the list to the caller.
 */
package adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.CompletionDocumentTasksDAO;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;

public class CompletionDocumentsTasksSearchAdapter extends RecyclerView.Adapter<CompletionDocumentsTasksSearchAdapter.UserViewHolder> {
    /**
     * Holds the caller's own list, because the constructor assigns it here; getItem and
     * getItemCount read it directly.
     */
    public List<CompletionDocumentTasksDAO> CompletionDocumentTasksDAOList = new ArrayList<>();
    public String searchUser = null;
    Activity parentActivity = null;
    /**
     * When true, each row shows the three-dot delete menu; when false the icon is hidden, though
     * its click listener is still attached.
     */
    boolean RemoveCollectionDocumentTask = false;
    //This is update UI interface.............................
    mResultCallback mListner;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Arguments are kept as given, without copying. parentActivity must be non-null, since binding
     * loads resources through it and the menu uses it as the popup and dialog context.
     */
    public CompletionDocumentsTasksSearchAdapter(List<CompletionDocumentTasksDAO> categories, String searchUser, Activity parentActivity, mResultCallback mListner, boolean RemoveCollectionDocumentTask) {
        this.parentActivity = parentActivity;
        this.CompletionDocumentTasksDAOList = categories;
        this.searchUser = searchUser;
        this.mListner = mListner;
        this.RemoveCollectionDocumentTask = RemoveCollectionDocumentTask;
    }


    /**
     * Empties the list the caller passed in, not a copy, then redraws every row.
     */
    public void clear() {
        CompletionDocumentTasksDAOList.clear();
        notifyDataSetChanged();
    }


    /**
     * Appends after the existing rows, so without a prior clear the old rows stay; a full refresh
     * follows rather than a range insert.
     */
    public void addAll(ArrayList<CompletionDocumentTasksDAO> categories) {
        CompletionDocumentTasksDAOList.addAll(categories);
        notifyDataSetChanged();
    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.document_completion_tasks_single_row, viewGroup, false);

        return new UserViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final UserViewHolder h, int position) {
        final CompletionDocumentTasksDAO currentUser = getItem(position);
        // Titles longer than 30 characters start cut to their first 30 and toggle on tap. The view
        // tag holds the state: "col" for collapsed, "exp" for expanded. A 45-character title shows
        // 30, shows all 45 after a tap, and goes back to 30 after another.
        if (currentUser.getTaskTitle().length() > 30) {
            h.TaskTitle.setText(currentUser.getTaskTitle().substring(0, 30));
            h.TaskTitle.setTag("col");
            h.TaskTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = (String) h.TaskTitle.getTag();
                    if (str != null) {
                        if (str.equals("col")) {
                            h.TaskTitle.setTag("exp");
                            h.TaskTitle.setText(currentUser.getTaskTitle());
                        } else if (str.equals("exp")) {
                            h.TaskTitle.setTag("col");
                            h.TaskTitle.setText(currentUser.getTaskTitle().substring(0, 30));
                        }
                    }
                }
            });

        } else {
            h.TaskTitle.setText(currentUser.getTaskTitle());
            // Removes a toggle listener left from a recycled row that previously showed a long
            // title.
            h.TaskTitle.setOnClickListener(null);
        }
        h.DueTime.setText(currentUser.getDueTime());
        h.DueTimeOverdueStatus.setText(currentUser.getDueTimeOverdueStatus());

        // The unit follows the number after one space and stays empty when missing, so a target of
        // 10 with unit "kg" reads "10 kg", and with no unit reads "10 ".
        String UnitVal = "";
        try {
            if (currentUser.getUnit() != null && currentUser.getUnit().length() > 0) {
                UnitVal = currentUser.getUnit();
            }
        } catch (Exception ex) {
        }
        h.TargetValue.setText(currentUser.getTargetValue() + " " + UnitVal);
        h.ActualValue.setText(currentUser.getActualValue() + " " + UnitVal);
        h.Signature.setText(currentUser.getSignature());
        h.Status.setText(currentUser.getStatus());
        h.StatusValue.setText(currentUser.getStatusValue() + "%");


        // The status value arrives as text; anything that fails to parse, including null, becomes
        // 0 and lands in the lowest band.
        Integer progressStatus = 0;
        try {
            progressStatus = Integer.parseInt(currentUser.getStatusValue());
        } catch (Exception ex) {
            progressStatus = 0;
        }

        if (progressStatus != null) {
            h.score_bar.setProgress(progressStatus);

            // Bands are 0–50, 51–70 and 71–100, each with its own drawable; "75" gives progress 75
            // and the progress_over_80 drawable. A value outside 0–100, such as 150, matches no
            // band here and keeps the drawable the recycled bar already had.
            if (progressStatus >= 0 && progressStatus <= 50) {
                h.score_bar.setProgressDrawable(parentActivity.getResources().getDrawable(R.drawable.progress_less_than60));
            } else if (progressStatus >= 51 && progressStatus <= 70) {
                h.score_bar.setProgressDrawable(parentActivity.getResources().getDrawable(R.drawable.progress_between_60_80));
            } else if (progressStatus >= 71 && progressStatus <= 100) {
                h.score_bar.setProgressDrawable(parentActivity.getResources().getDrawable(R.drawable.progress_over_80));
            }
        } else {
            h.score_bar.setProgressDrawable(parentActivity.getResources().getDrawable(R.drawable.progress_null));
        }

        if (progressStatus != null) {
            // Text colour follows the same bands: red up to 50, orange 51–70, green 71–100. For an
            // out-of-range value, the else branch gives the bar the lowest-band drawable and
            // leaves the text colour as it was.
            if (progressStatus >= 0 && progressStatus <= 50) {
                h.StatusValue.setTextColor(parentActivity.getResources().getColor(R.color.Red));
            } else if (progressStatus >= 51 && progressStatus <= 70) {
                h.StatusValue.setTextColor(parentActivity.getResources().getColor(R.color.Orange));
            } else if (progressStatus >= 71 && progressStatus <= 100) {
                h.StatusValue.setTextColor(parentActivity.getResources().getColor(R.color.Green));
            } else {
                h.score_bar.setProgressDrawable(parentActivity.getResources().getDrawable(R.drawable.progress_less_than60));
            }
        } else {
            h.StatusValue.setTextColor(Color.parseColor("#558C89"));
        }

        if (RemoveCollectionDocumentTask) {
            h.three_dots.setVisibility(View.VISIBLE);
        } else {
            h.three_dots.setVisibility(View.GONE);
        }

        // Set on every bind so the captured task matches the row's current item after recycling.
        h.three_dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenu(v, currentUser);
            }
        });
    }


    private CompletionDocumentTasksDAO getItem(int i) {
        return CompletionDocumentTasksDAOList.get(i);
    }

    @Override
    public int getItemCount() {

        return CompletionDocumentTasksDAOList.size();
    }


    public class UserViewHolder extends RecyclerView.ViewHolder {

        CustomTextView TaskTitle, DueTime, DueTimeOverdueStatus, TargetValue, ActualValue, Signature, Status, StatusValue;
        ImageView three_dots;
        SeekBar score_bar;


        UserViewHolder(View view) {
            super(view);
            three_dots = view.findViewById(R.id.three_dots);
            score_bar = view.findViewById(R.id.score_bar);
            this.TaskTitle = view.findViewById(R.id.TaskTitle);
            this.DueTime = view.findViewById(R.id.DueTime);
            this.DueTimeOverdueStatus = view.findViewById(R.id.DueTimeOverdueStatus);
            this.TargetValue = view.findViewById(R.id.TargetValue);
            this.ActualValue = view.findViewById(R.id.ActualValue);
            this.Signature = view.findViewById(R.id.Signature);
            this.Status = view.findViewById(R.id.Status);
            this.StatusValue = view.findViewById(R.id.StatusValue);
        }
    }

    //onClick Three Dots


    private void ShowMenu(View v, final CompletionDocumentTasksDAO CompletionDocumentTasksDAO) {
        // Items come from doc_task_menu and only the delete item is handled. Choosing YES in the
        // confirmation passes the task to mListner; CANCEL has no listener and just closes the
        // dialog.
        PopupMenu popup = new PopupMenu(parentActivity, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == com.valrelia.R.id.action_delete) {
                    //Delete task
                    AlertDialogUtil.getInstance()
                            .showMessage(parentActivity, "Con\ufb01rmation", "Are you sure you want to delete task", "YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mListner.mResultSecltion(CompletionDocumentTasksDAO);
                                }
                            }, parentActivity.getString(R.string.CANCEL), null);

                }
                return false;
            }
        });

        popup.inflate(R.menu.doc_task_menu);
        popup.show();
    }

    private void updatePreviousFragmentUIBasedOnFragmentType(CompletionDocumentTasksDAO CompletionDocumentTasksDAO) {


    }


    //This is interface
    public interface mResultCallback {
        /**
         * Receives the task the user confirmed for deletion; the implementer must remove it from
         * the list and refresh the adapter.
         */
        void mResultSecltion(CompletionDocumentTasksDAO CompletionDocumentTasksDAO);
    }

}
