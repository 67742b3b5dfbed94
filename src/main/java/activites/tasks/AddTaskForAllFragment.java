package activites.tasks;

import android.widget.TextView;

import com.garnorix.engpro.R;

import pojo.JobsDAO;

/**
 * The "AddTask" screen: the task form of AddMultipleTaskForAllFragment, which also shows the job
 * picked for the task (as EditIndicatorFragment does), keeping it as the row's tag.
 */
public class AddTaskForAllFragment extends AddMultipleTaskForAllFragment {

    public AddTaskForAllFragment() {
    }

    public void SetJob(JobsDAO job, boolean isInitial) {
        if (view == null)
            return;
        TextView selectedJob = view.findViewById(R.id.selected_job);
        if (selectedJob != null) {
            selectedJob.setText(job.getTitle());
            selectedJob.setTag(job);
        }
    }
}
