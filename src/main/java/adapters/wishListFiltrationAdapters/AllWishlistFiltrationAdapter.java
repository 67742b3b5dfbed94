/*
 * Lists FiltrationOption rows, each with an icon, a title and a description. Tapping a row opens a
 * narrower filter screen inside HomeActivity: the first row opens the tags filter and any other
 * position opens the journeys filter. Both fragments get the Bundle handed to the constructor,
 * unchanged. The context given at construction is used to resolve the icon tint and is cast to
 * HomeActivity on click, so it must be that activity.
 */
package adapters.wishListFiltrationAdapters;

import activites.HomeActivity;
import activites.wishlistFiltration.FilterWishlistByJourneysFragment;
import activites.wishlistFiltration.FilterWishlistByTagsFragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.FiltrationOption;

import uicomponents.CustomTextView;

public class AllWishlistFiltrationAdapter extends RecyclerView.Adapter<AllWishlistFiltrationAdapter.FiltrationViewHolder> {
    public Context context = null;
    private FragmentManager fragmentManager;
    public ArrayList<FiltrationOption> filtrations = new ArrayList<>();
    private Bundle argsRecived;
    public final static int TAGS = 0;
    public final static int JOURNEYS = 1;
    /**
     * The context is needed before any row is bound, because onBindViewHolder resolves the tint
     * colour with it. The Bundle is forwarded as is to whichever fragment a click opens.
     */
    public AllWishlistFiltrationAdapter(ArrayList<FiltrationOption> resourceAssignments, FragmentManager fragmentManager, Context context , Bundle argsRecived) {
        this.filtrations = resourceAssignments;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.argsRecived = argsRecived;
    }


    /**
     * Swaps in a new list reference, while clear and addAll mutate the current list. After this
     * call, those two methods act on the list passed here.
     */
    public void updateFiltrationData(ArrayList<FiltrationOption> resourceAssignments){
        this.filtrations = resourceAssignments;
        notifyDataSetChanged();
    }
    /**
     * Removes every option and redraws. A later tap has no row to hit until addAll refills the
     * list.
     */
    public void clear() {
        filtrations.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<FiltrationOption> feature) {
        filtrations.addAll(feature);
        notifyDataSetChanged();

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(FiltrationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public FiltrationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organization_filter_single_row, parent, false);
        return new FiltrationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FiltrationViewHolder viewHolder, final int i){
            // Every bind sets the icon, both texts and the tint, so a recycled row shows only the
            // current option's data.
            final FiltrationOption model = getItemByIndex(i);
            viewHolder.icon.setImageResource(model.getIconRes());
            viewHolder.title.setText(model.getTitle());
            viewHolder.desc.setText(model.getDesc());
            // The icon's pixels are multiplied by colorPrimary, taken from the com.valrelia
            // resource class. White areas take that colour and dark areas stay dark.
            viewHolder.icon.setColorFilter(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    }


    @Override
    public int getItemCount() {
        return filtrations.size();
    }

    /**
     * Public accessor used by binding. An index outside the list throws IndexOutOfBoundsException.
     */
    public FiltrationOption getItemByIndex(int i) {
        return filtrations.get(i);
    }

    /**
     * Acts as its own click listener, so a tap can read its adapter position and pick the fragment
     * to open.
     */
    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView title;
        CustomTextView desc;
        ImageView icon;
        FiltrationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = (CustomTextView) itemView.findViewById(R.id.tv_filter_title);
            desc = (CustomTextView) itemView.findViewById(R.id.tv_filter_desc);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {

            // Only position 0 opens the tags filter. Every other value, including
            // RecyclerView.NO_POSITION (-1) while the row is being removed, falls through to the
            // journeys filter.
            if (this.getAdapterPosition() == 0){
                ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new FilterWishlistByTagsFragment() ,  argsRecived );
            }
            else{
                ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new FilterWishlistByJourneysFragment() , argsRecived );
            }

        }

    }
}
