/*
 * Lists stakeholders with user, role and a round avatar, and opens a details screen for the tapped
 * one. A click puts the tapped item into the Bundle given to the constructor. That Bundle then
 * goes to a new StackHolderDetailsFragment, which replaces the container frame and is added to the
 * back stack. Avatars are read from the disk cache first and loaded from the network only when
 * that read fails.
 */
package adapters;

import activites.stackholders.StackHolderDetailsFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.StackHolder;

import uicomponents.CircleTransform;
import uicomponents.CustomTextView;

public class AllStackHolderAdapter extends RecyclerView.Adapter<AllStackHolderAdapter.StackHolderViewHolder> {

    public ArrayList<StackHolder> stackHolders = new ArrayList<StackHolder>();
    public Context context = null;
    /**
     * Shared by all clicks. Each click writes the tapped item under the same key, replacing the
     * previous one, and the same Bundle object is given to each new details fragment.
     */
    Bundle args;
    /**
     * Used only on click, to swap in the details screen.
     */
    private FragmentManager fragmentManager;

    public AllStackHolderAdapter(ArrayList<StackHolder> stackHolders, Bundle args, FragmentManager fragmentManager, Context context) {
        this.stackHolders = stackHolders;
        this.context = context;
        this.args = args;
        this.fragmentManager = fragmentManager;
    }

    public void clear() {
        stackHolders.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<StackHolder> stackHolder) {
        stackHolders.addAll(stackHolder);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(StackHolderViewHolder currentViewHolder) {
        super.onViewDetachedFromWindow(currentViewHolder);
    }

    @Override
    public StackHolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_stackholder_row, parent, false);
        return new StackHolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StackHolderViewHolder holder, final int position) {

        holder.stackHolderUser.setText(stackHolders.get(position).getUser());
        holder.stackHolderRole.setText(stackHolders.get(position).getRole());
        // The description text is still bound, although the view holder hides its view.
        holder.stackHolderDesc.setText(stackHolders.get(position).getDescription());
        setImageview(context, stackHolders.get(position), holder.userImage);
    }

    @Override
    public int getItemCount() {
        return stackHolders.size();
    }

    /* ViewHolder of a RecyclerView item */
    public class StackHolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView stackHolderUser;
        CustomTextView stackHolderRole;
        CustomTextView stackHolderDesc;
        ImageView userImage;

        StackHolderViewHolder(View itemView) {
            super(itemView);
            stackHolderUser = (CustomTextView) itemView.findViewById(R.id.tv_stackholder_user);
            stackHolderRole = (CustomTextView) itemView.findViewById(R.id.tv_stackholder_role);
            stackHolderDesc = (CustomTextView) itemView.findViewById(R.id.tv_stackholder_desc);
            // Hidden for every row.
            stackHolderDesc.setVisibility(View.GONE);
            userImage = (ImageView) itemView.findViewById(R.id.image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position indexes stackHolders directly, because this adapter shows the
            // list unfiltered.
            args.putParcelable("StackholderObj", stackHolders.get(getAdapterPosition()));

            StackHolderDetailsFragment detailsFragment = new StackHolderDetailsFragment();

            detailsFragment.setArguments(args);
            // The last two animations play when Back pops the entry, and addToBackStack(null) lets
            // Back return to the list.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, detailsFragment, "StackeholderDetails")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Loads the stakeholder's image URL into the given view, showing ic_avatar while loading. The
     * context supplies both the Picasso instance and the pixel size of the 60sdp dimension, which
     * is used for width and height alike.
     */
    private void setImageview(final Context context, final StackHolder stackHolder, final ImageView userImage) {

        // The OFFLINE policy reads only from the disk cache, never the network, so an image not
        // cached earlier is then loaded from the network in onError. The image is scaled to a
        // 60sdp square before the circle transform runs.
        Picasso.with(context)
                .load(stackHolder.getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                .transform(new CircleTransform()).into(userImage, new Callback() {
            // A cache miss falls back to a network load.
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // The retry sets no network policy, so Picasso's default policy applies and a
                // network fetch is allowed. It attaches no callback.
                Picasso.with(context)
                        .load(stackHolder.getImageUrl())
                        .placeholder(R.drawable.ic_avatar)
                        .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                        .transform(new CircleTransform()).into(userImage);
            }
        });
    }
}
