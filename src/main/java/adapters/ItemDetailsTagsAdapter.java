/*
 * Shows a row for each Tag in the list, with the tag's text on a rounded background tinted in the
 * tag's color. The view holder inflates the row, gives the label a bold sans-serif face and
 * mutates the background drawable once. onBindViewHolder then sets the text and tint on each
 * recycled row. The adapter keeps the list object passed to the constructor rather than a copy.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Tag;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class ItemDetailsTagsAdapter extends RecyclerView.Adapter<ItemDetailsTagsAdapter.TagViewHolder> {

    public Context context = null;
    public ArrayList<Tag> tagModels = new ArrayList<>();
    int lastPosition = -1;
    RecyclerView recyclerView;

    public ShowHideGradient showHideGradient;

    public ItemDetailsTagsAdapter(ArrayList<Tag> tagArrayList, ShowHideGradient showHideGradient) {
        this.showHideGradient=showHideGradient;
        this.tagModels = tagArrayList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_item_detail_tags_single_row, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        if (holder != null) {

            // lastPosition only grows, so it holds the highest position bound so far: 7 after rows
            // 0 to 7 were shown, even if row 3 is rebound later.
            if (position > lastPosition) {
                lastPosition = position;
            }

            Tag tag=getItem(position);
            // A null text blanks the label and leaves the background tint from whatever tag this
            // recycled row showed before.
            if (tag.getText()!=null) {
                holder.tagName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tag.getText()));
                // Colors may come with or without a leading hash: "FF5722" becomes "#FF5722"
                // before parsing, and "#FF5722" is passed as it is. Color.parseColor throws
                // IllegalArgumentException for a string it cannot read.
                if (tag.getColor().contains("#")){
                    ((GradientDrawable)holder.tagContainer.getBackground()).setColor(Color.parseColor(tag.getColor()));
                }else{
                    ((GradientDrawable)holder.tagContainer.getBackground()).setColor(Color.parseColor("#"+tag.getColor()));
                }
            }else{
                holder.tagName.setText("");
            }
        }
    }

    private Tag getItem(int position) {
        return tagModels.get(position);
    }

    @Override
    public int getItemCount() {
        return tagModels.size();
    }

    private void animate(View view, int position) {
        view.animate().cancel();
        view.setTranslationX(0);
        int topAnimateMargin = Math.round((position) / ((float) 2) * 120);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tagName;
        LinearLayout tagContainer;

        TagViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tag_container_text_view);
            Typeface font =
                    Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.BOLD);
            // Set the bold typeface
            tagName.setTypeface(font);
            tagContainer = itemView.findViewById(R.id.linear_layout_tag_container);
            // Mutating gives this row its own drawable state, so the setColor calls in
            // onBindViewHolder tint only this row and not every view sharing the same background
            // resource.
            tagContainer.getBackground().mutate();

        }

        @Override
        public void onClick(View v) {
        }
    }
    public interface ShowHideGradient{
        void showHideGradientOnBindViewHolder(boolean shouldShowFirstGradient, boolean shouldShowEndGradient);
    }

}
