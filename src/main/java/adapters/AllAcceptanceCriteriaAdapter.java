/*
 * Lists acceptance criteria with title, description and a status-coloured strip, and opens a
 * detail screen on tap. The constructor receives the list, a Bundle, a FragmentManager and a
 * Context from the caller. A tap stores the tapped criterion in that Bundle under "AcceptanceObj"
 * and uses it as the arguments of a new AcceptanceDetailsFragment. The manager then replaces the
 * fragment container with it and adds the step to the back stack.
 */
package adapters;

import activites.acceptanceCriteria.AcceptanceDetailsFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AcceptanceCriteria;

import uicomponents.CustomTextView;

public class AllAcceptanceCriteriaAdapter extends RecyclerView.Adapter<AllAcceptanceCriteriaAdapter.AcceptanceViewHolder> {
    public Context context = null;

    public ArrayList<AcceptanceCriteria> acceptanceCriteria = new ArrayList<>();
    /**
     * The same Bundle instance is reused by every tap, so each click overwrites "AcceptanceObj" in
     * the caller's bundle before it becomes the fragment's arguments.
     */
    Bundle args;

    private FragmentManager fragmentManager;

    public AllAcceptanceCriteriaAdapter(ArrayList<AcceptanceCriteria> acceptanceCriteria, Bundle args, FragmentManager fragmentManager, Context context){
        this.acceptanceCriteria = acceptanceCriteria;
        this.context = context;
        this.args = args;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Empties the caller's list, since the adapter holds that same reference, and redraws all
     * rows.
     */
    public void clear() {
        acceptanceCriteria.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(AllAcceptanceCriteriaAdapter.AcceptanceViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public AllAcceptanceCriteriaAdapter.AcceptanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_acceptance_sigle_row, parent, false);
        return new AcceptanceViewHolder(view);
    }

    /**
     * Looks up a drawable resource id by name in this app's package; getIdentifier returns 0 when
     * no drawable has that name.
     */
    private int getImageIdByName(String name) {
        return this.context.getResources().getIdentifier(name, "drawable", this.context.getPackageName());
    }

    @Override
    public void onBindViewHolder(final AcceptanceViewHolder holder, final int position) {

        holder.acceptanceTitle.setText(acceptanceCriteria.get(position).getName());
        holder.acceptanceDesc.setText(acceptanceCriteria.get(position).getDescription());
        // Statuses 1, 2 and 3 each get their own fixed background colour; any other value sets no
        // colour here.
        if(acceptanceCriteria.get(position).getStatus()==1){
            holder.tv_status.setBackgroundColor(Color.parseColor("#ffa600"));
        }else if(acceptanceCriteria.get(position).getStatus()==2){
            holder.tv_status.setBackgroundColor(Color.parseColor("#34a853"));
        }else if(acceptanceCriteria.get(position).getStatus()==3){
            holder.tv_status.setBackgroundColor(Color.parseColor("#e53734"));
        }
    }

    @Override
    public int getItemCount() {
        return acceptanceCriteria.size();
    }


    /**
     * Collapses each pair of spaces to one, splits on single spaces, and rebuilds each word as an
     * upper-case first letter plus a lower-cased rest, followed by a space. For example, "hELLO
     * world" becomes "Hello World " with a trailing space. An empty word makes substring throw;
     * the catch then returns only the words built so far, and an empty or null input gives "".
     */
    public String CapFirstChar(String s) {
        StringBuilder strbuilder = new StringBuilder();
        try {
            String[] words = s.replace("  ", " ").split(" ");
            for (String word : words) {
                String cap = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
                strbuilder.append(cap + " ");
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return strbuilder.toString();
    }


    public class AcceptanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView acceptanceTitle;
        CustomTextView acceptanceDesc;
        RelativeLayout tv_status;

        AcceptanceViewHolder(View view) {
            super(view);
            // The whole row is the click target, handled by this holder's onClick.
            view.setOnClickListener(this);

            acceptanceTitle =  view.findViewById(R.id.tv_acceptance_title);
            acceptanceDesc =  view.findViewById(R.id.tv_acceptance_desc);
            tv_status =  view.findViewById(R.id.tv_status);

        }

        @Override
        public void onClick(View v) {
            // AcceptanceCriteria is stored with putParcelable, so the detail fragment reads the
            // tapped item back from its arguments.
            args.putParcelable("AcceptanceObj", acceptanceCriteria.get(getAdapterPosition()));
            AcceptanceDetailsFragment acceptanceDetailsFragment = new AcceptanceDetailsFragment();
            acceptanceDetailsFragment.setArguments(args);
            // Replaces whatever is in frameLayoutFragmentContainer under the tag
            // "AcceptanceDetails" with custom enter, exit and pop animations; addToBackStack lets
            // Back return to this list.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, acceptanceDetailsFragment, "AcceptanceDetails")
                    .addToBackStack(null).commit();
        }
    }
}
