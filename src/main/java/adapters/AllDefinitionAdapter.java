/*
 * Shows definition-of-done entries as rows of name and description, and opens a detail screen for
 * the tapped entry. Each row holder handles its own clicks: it puts the tapped item into the
 * Bundle given to the constructor. It then uses the given FragmentManager to swap the detail
 * fragment into the main container with animations, adding the change to the back stack.
 */
package adapters;

import activites.definitionOfDone.DefinitionOfDoneDetailsFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.DefinitionOfDone;

import uicomponents.CustomTextView;

public class AllDefinitionAdapter extends RecyclerView.Adapter<AllDefinitionAdapter.DefinitionViewHolder> {

    public Context context = null;
    public ArrayList<DefinitionOfDone> definitions = new ArrayList<>();
    /**
     * One Bundle is shared by all clicks: each tap overwrites its DefinitionObj entry and hands
     * the same instance to the new fragment.
     */
    Bundle args;
    private FragmentManager fragmentManager;

    public AllDefinitionAdapter(ArrayList<DefinitionOfDone> definitions, Bundle args, FragmentManager fragmentManager, Context context) {
        this.definitions = definitions;
        this.context = context;
        this.args = args;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Empties the list passed to the constructor, since it is held by reference, and redraws.
     */
    public void clear() {
        definitions.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull DefinitionViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @NonNull
    @Override
    public DefinitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_definition_sigle_row, parent, false);
        return new DefinitionViewHolder(view);
    }

    /**
     * Looks up a drawable by resource name in this app's package; getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getImageIdByName(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }


    @Override
    public void onBindViewHolder(@NonNull DefinitionViewHolder holder, int position) {
        holder.definitionTitle.setText(definitions.get(position).getName());
        holder.definitionDesc.setText(definitions.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return this.definitions.size();
    }

    public class DefinitionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView definitionTitle, definitionDesc;


        DefinitionViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, registered once when the view is created, so
            // it looks up the item at click time rather than at bind time.
            itemView.setOnClickListener(this);
            definitionTitle = itemView.findViewById(R.id.tv_definition_title);
            definitionDesc = itemView.findViewById(R.id.tv_definition_desc);
        }

        @Override
        public void onClick(View view) {
            // Reads the item at the holder's current adapter position, so a row whose position
            // changed after binding still opens its own entry.
            args.putParcelable("DefinitionObj", definitions.get(getAdapterPosition()));
            DefinitionOfDoneDetailsFragment definitionDetailsfFragment = new DefinitionOfDoneDetailsFragment();
            definitionDetailsfFragment.setArguments(args);
            // addToBackStack lets Back return to the list, and the four animations cover entering,
            // exiting and both directions of popping.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, definitionDetailsfFragment, "DefinitionDetails").addToBackStack(null).commit();
        }
    }
}
