/*
 * Lets the user pick one avatar from a list of drawable resources and highlights the pick. Each
 * AvatarModel's isSelected flag drives the highlight in onBindViewHolder, and the click handler
 * moves that flag from the index held in prevPos to the tapped row. getSelectedAvatar reads the
 * same prevPos, so the constructor's starting position must index an avatar once setmAvatars has
 * loaded the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

public class PersonaAvatarsAdapter extends RecyclerView.Adapter<PersonaAvatarsAdapter.ItemViewHolder> {

    private ArrayList<AvatarModel> mAvatars = new ArrayList<>();
    private FragmentManager mFrFragmentManager;
    private Context context;
    /**
     * Index of the selected avatar: it starts as the constructor's position and moves on each tap,
     * and a negative value means none.
     */
    private int prevPos = 0;
    boolean isAvatarSelected;

    public static class AvatarModel {
        private int imageResource;
        private boolean isSelected;

        public int getImageResource() {
            return imageResource;
        }

        public void setImageResource(int imageResource) {
            this.imageResource = imageResource;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * The starting position only sets prevPos. The highlight comes from the models' isSelected
     * flags, so the caller's list should mark the same avatar.
     */
    public PersonaAvatarsAdapter(boolean avatarSelected, int currentPosition, Context context) {
        this.isAvatarSelected = avatarSelected;
        this.context = context;
        this.prevPos = currentPosition;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list leaves every avatar in
     * the adapter twice.
     */
    public void setmAvatars(ArrayList<AvatarModel> avatars) {
        this.mAvatars.addAll(avatars);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.all_avatar_single_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.avatarImage.setImageResource(mAvatars.get(position).getImageResource());
        // Both branches set the background because a recycled row may still carry another item's
        // highlight.
        if (mAvatars.get(position).isSelected) {
            holder.itemView.setBackgroundResource(R.drawable.persona_selected_bg);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), com.valrelia.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return mAvatars != null ? mAvatars.size() : 0;
    }

    /**
     * Returns null only for a negative prevPos; a prevPos past the end of the list makes get throw
     * IndexOutOfBoundsException.
     */
    public AvatarModel getSelectedAvatar(){
        if (prevPos >= 0) {
            return mAvatars.get(prevPos);
        }
        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarImage;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            // Only the image takes clicks, not the rest of the row around it.
            avatarImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_avatar) {
                int currentPosition = getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Example: with prevPos 2, tapping row 5 selects 5, clears 2 and sets prevPos to
                // 5, while tapping 5 again keeps it selected and clears nothing. The full refresh
                // then redraws both the old and the new highlight.
                mAvatars.get(currentPosition).setSelected(true);
                isAvatarSelected = true;
                if(prevPos >= 0 && prevPos != currentPosition){
                    mAvatars.get(prevPos).setSelected(false);
                }
                prevPos = currentPosition;
                notifyDataSetChanged();
            }
        }
    }
}
