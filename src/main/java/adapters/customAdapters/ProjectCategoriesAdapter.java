/*
 * Shows project categories as rows with a name and a key-result count, and on tap loads that
 * category's key results into the AllUserStoriesFragment held in the main fragment container. Rows
 * are bound from the list given to the constructor, which clear and addAll modify in place. A tap
 * writes public fields of that fragment, starts its category request, then updates its arguments
 * and header text, so the fragment must already exist with a non-null arguments Bundle.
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

import pojo.Category;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class ProjectCategoriesAdapter extends RecyclerView.Adapter<ProjectCategoriesAdapter.CategoriesViewHolder> {
    /**
     * Not set by the constructor; each ViewHolder constructor overwrites it with its own row's
     * context.
     */
    public android.content.Context context = null;
    public ArrayList<Category> categories = new ArrayList<>();
    /**
     * Holds the highest position bound so far; it starts at -1 so that position 0 counts as new,
     * and it only grows.
     */
    int lastPosition = -1;
    private FragmentManager fragmentManager;
    private final Bundle args;

    public ProjectCategoriesAdapter(ArrayList<Category> categories, FragmentManager fragmentManager, Bundle args) {
        this.categories = categories;
        this.fragmentManager = fragmentManager;
        this.args = args;
    }

    public void clear() {
        categories.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Category> categories) {
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public CategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_project_tags_category_single_row, viewGroup, false);
        return new CategoriesViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoriesViewHolder categoriesViewHolder, int position) {
        if (categoriesViewHolder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }
            // A category with null text gets an empty name, but its count view is not written, so
            // it keeps any earlier value.
            Category category = getItem(position);
            if (category.getText() != null) {
                categoriesViewHolder.keyResultCount.setText(String.valueOf(category.getKeyResultCount()));
                categoriesViewHolder.categoryName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(category.getText()));
            } else {
                categoriesViewHolder.categoryName.setText("");
            }
        }
    }

    private Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Cancels any running animation, moves the view 200 pixels down and makes it transparent, then
     * slides it back up and fades it in over 250 ms after a 250 ms delay.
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

    public class CategoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView categoryName;
        CustomTextView keyResultCount;

        CategoriesViewHolder(View projectRow) {
            super(projectRow);
            categoryName = projectRow.findViewById(R.id.feature_title);
            keyResultCount = projectRow.findViewById(R.id.key_result_count);
            categoryName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            context = projectRow.getContext();
            projectRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap during a layout change, when the holder has no adapter position, is dropped
            // before the list is indexed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (fragmentManager != null) {
                // Acts only when the container holds an AllUserStoriesFragment; instanceof also
                // rejects null, so an empty container is ignored.
                Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                if (fragment instanceof AllUserStoriesFragment) {
                    AllUserStoriesFragment userStoriesFragment = (AllUserStoriesFragment) fragment;
                    userStoriesFragment.isItemKeyResultShow = true;
                    userStoriesFragment.entityId = categories.get(getAdapterPosition()).getId();
                    // Marks the fragment as showing key results for this category id before the
                    // request starts, then stores the title and entity type in its arguments;
                    // getArguments must not be null here or the call throws NullPointerException.
                    userStoriesFragment.getAllKeyResultsByCategoryWebApi(categories.get(getAdapterPosition()).getId(), 0);
                    userStoriesFragment.getArguments().putString("sub_headerTitle", categories.get(getAdapterPosition()).getText());
                    userStoriesFragment.getArguments().putString("EntityType", "category");
                    userStoriesFragment.header_title.setText(categories.get(getAdapterPosition()).getText());
                }
            }
        }
    }
}
