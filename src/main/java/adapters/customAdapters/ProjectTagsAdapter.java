/*
 * Shows project tags as rows with a name and a key-result count, and on tap loads that tag's key
 * results into the AllUserStoriesFragment held in the main fragment container. The tag list from
 * the constructor is changed in place by clear and addAll, and notifyDataSetChanged rebinds every
 * row. A tap sets the fragment's fields, starts its tag request, stores the title and the entity
 * type "tags" in its arguments, and updates its header.
 */
package adapters.customAdapters;

import activites.userStories.AllUserStoriesFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Tag;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class ProjectTagsAdapter extends RecyclerView.Adapter<ProjectTagsAdapter.TagViewHolder> {

    /**
     * Overwritten with the row's context each time a TagViewHolder is created.
     */
    public android.content.Context context = null;
    public ArrayList<Tag> tagModels = new ArrayList<>();
    /**
     * Holds the highest position bound so far; it starts at -1 and only increases.
     */
    int lastPosition = -1;
    private FragmentManager fragmentManager;
    private final Bundle args;

    public ProjectTagsAdapter(ArrayList<Tag> tagsList, FragmentManager fragmentManager, Bundle args) {
        this.tagModels = tagsList;
        this.fragmentManager = fragmentManager;
        this.args = args;
    }

    public void clear() {
        tagModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Tag> tags) {
        tagModels.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_project_tags_category_single_row, viewGroup, false);
        return new TagViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder tagViewHolder, int position) {

        if (position > lastPosition) {
            lastPosition = position;
        }
        Tag tagModel = getItem(position);
        // A null tag text leaves the name view as it was while the count is always written, so a
        // recycled row can show an older name beside the new count.
        if (tagModel.getText() != null) {
            tagViewHolder.tagName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tagModel.getText()));
        }
        tagViewHolder.keyresultCount.setText(String.valueOf(tagModel.getKeyResultCount()));
    }

    private Tag getItem(int position) {
        return tagModels.get(position);
    }

    @Override
    public int getItemCount() {
        return tagModels.size();
    }

    /**
     * Places the view 200 pixels lower and fully transparent, then animates it back into place and
     * to full opacity over 250 ms, starting after a 250 ms delay.
     */
    private void animate(View viewToAnimate, int i) {
        viewToAnimate.animate().cancel();
        viewToAnimate.setTranslationY(200);
        viewToAnimate.setAlpha(0.f);
        viewToAnimate.animate()
                .alpha(1.0f)
                .translationY(0)
                .setDuration(250)
                .setStartDelay(250);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView tagName;
        CustomTextView keyresultCount;

        TagViewHolder(View projectRow) {
            super(projectRow);
            // Looks up the two row views and sets the light sans-serif face on the tag name once
            // per inflation.
            keyresultCount = projectRow.findViewById(R.id.key_result_count);
            tagName = projectRow.findViewById(R.id.feature_title);
            tagName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            context = projectRow.getContext();
            projectRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (fragmentManager != null) {
                // Acts only if the container currently holds an AllUserStoriesFragment; otherwise,
                // including when the container is empty, the tap is ignored.
                Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                if (fragment instanceof AllUserStoriesFragment) {
                    AllUserStoriesFragment userStoriesFragment = (AllUserStoriesFragment) fragment;
                    userStoriesFragment.isItemKeyResultShow = true;
                    // Each list read uses getAdapterPosition at the time of the tap, and
                    // getArguments must be non-null for the two putString calls.
                    userStoriesFragment.entityId = tagModels.get(getAdapterPosition()).getId();
                    userStoriesFragment.getAllKeyResultsByTagWebApi(tagModels.get(getAdapterPosition()).getId(), 0);
                    userStoriesFragment.getArguments().putString("sub_headerTitle", tagModels.get(getAdapterPosition()).getText());
                    userStoriesFragment.getArguments().putString("EntityType", "tags");
                    userStoriesFragment.header_title.setText(tagModels.get(getAdapterPosition()).getText());
                }
            }
        }
    }
}
