/*
 * Shows a filters screen that summarises the date range held in the static StartDate and DueDate
 * strings of AllTasksForResourceFragment, converting each from the API date format to the title
 * format. Tapping the due date row opens FilterByActivityDueDateFragment on the back stack. The
 * toolbar's right icon clears both shared strings. AddToolBar runs from onActivityCreated, after
 * onCreateView has bound tv_filter_desc, which its clear handler writes to.
 */
package activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.Date;

import utils.FormatsUtil;

public class ActivityFilterSelectionFragment extends Fragment {
	TextView tv_filter_desc;
	RelativeLayout due_date_filter;

    public static ActivityFilterSelectionFragment newInstance() {
        return new ActivityFilterSelectionFragment();
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		AddToolBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.fragment_activity_filter_selection, container,
				false);
		tv_filter_desc=(TextView) rootView.findViewById(R.id.tv_filter_desc);
		due_date_filter=(RelativeLayout) rootView.findViewById(R.id.due_date_filter);
	
		String filter_desc="";
		// An empty shared string means there is no start bound. If parsing fails, the stack trace
		// is printed and StarDate keeps its previous value.
		if(AllTasksForResourceFragment.StartDate.length()>0){
			try {
				Date date = FormatsUtil.getInstance().getApiFormatDate().parse(AllTasksForResourceFragment.StartDate);
				StarDate=FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
		{
			StarDate="";
		}
		
		if(AllTasksForResourceFragment.DueDate.length()>0){
			try {
				Date date = FormatsUtil.getInstance().getApiFormatDate().parse(AllTasksForResourceFragment.DueDate);
				DueDate=FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
		{
			DueDate="";
		}
		
		// Both bounds give "start - due". With one bound, the due check runs last, so a due-only
		// filter replaces the provisional "All" with "On or Before" text. With neither bound the
		// label stays "All".
		if(StarDate.length()>0 && DueDate.length()>0)
		{
			filter_desc= StarDate+" - "+DueDate;
		}
		else
		{
			if(StarDate.length()>0)
			{
				filter_desc= "On or After "+StarDate;
			}
			else
			{
				filter_desc= "All";
			}
			if(DueDate.length()>0 )
			{
				filter_desc= "On or Before "+DueDate;
			}
		}
		
		tv_filter_desc.setText(filter_desc);
		
		// The label is computed only here in onCreateView, from the shared strings that the due
		// date screen works with.
		due_date_filter.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new FilterByActivityDueDateFragment(), null);
			}
		});
		
		return rootView;
	}
	
	
	/**
	 * Does nothing unless the fragment is attached, because each step casts getActivity() to
	 * HomeActivity.
	 */
	public void AddToolBar(){
		if(isAdded()){
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
			((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_revoke));
			((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Clearing the shared strings resets the filter for the task list that owns
					// them. Only the label is updated here; the StarDate and DueDate fields keep
					// their formatted text.
					AllTasksForResourceFragment.StartDate="";
					AllTasksForResourceFragment.DueDate="";
					
					tv_filter_desc.setText("All");
				}
			});
			((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getToolbar().setTitle("Filters");
			((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
			((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		}
	}
	/**
	 * Holds the formatted start date for display. It is derived from the shared StartDate, which
	 * has a different spelling.
	 */
	String StarDate="";
	
	String DueDate="";
}
