/*
 * Shows tags in a RecyclerView in one of two modes fixed at construction. In the plain mode,
 * tapping a row adds that tag's id to the shared filter held in
 * AllExpectationsFragment.filtrationModel and reloads that fragment's expectations. In the check
 * mode, the list is a set of checkboxes for choosing which tags filter the wishlist. There the
 * constructor seeds each tag's selection from the shared filter and puts an "All" entry with id -1
 * at index 0. getCheckedTags and the checkbox click handler both depend on that index. Clicks
 * change the Tag objects in tagModels in place, and callers read the result back through
 * getCheckedTags.
 */
package adapters.wishListFiltrationAdapters;

import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.Tag;
import pojo.WishlistFiltration;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class FilterWishlistByProjectTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_CHECK = 0;
    public static final int VIEW_TYPE_NORMAL = 1;
    public Context context = null;
    /**
     * In check mode, index 0 is the "All" entry rather than a real tag.
     */
    public ArrayList<Tag> tagModels = new ArrayList<>();
    private FragmentManager fragmentManager;
    int viewType;
    int lastPosition = -1;

    public FilterWishlistByProjectTagsAdapter(ArrayList<Tag> tagModels, FragmentManager fragmentManager, int viewType) {
        this.fragmentManager = fragmentManager;
        this.viewType = viewType;
        // The total is recorded before "All" is inserted, so it counts only real tags: with 5 tags
        // it stores 5 while the list grows to 6.
        if (viewType == VIEW_TYPE_CHECK) {
            getWishListFilter().setTotalTagsCount(tagModels.size());
            this.tagModels = generateTags(tagModels);
        } else {
            this.tagModels = tagModels;
        }
    }

    /**
     * Returns the ids of selected tags from index 1 onward. If an exception is thrown partway, the
     * ids gathered so far are returned.
     */
    public ArrayList<Integer> getCheckedTags() {
        ArrayList<Integer> checkedTags = new ArrayList<>();
        try {
            // index 0 holds the "All" entry, so real tags start at 1
            for (int i = 1; i < tagModels.size(); i++) {
                if (tagModels.get(i).isSelected()) {
                    checkedTags.add(tagModels.get(i).getId());
                }
            }
        } catch (Exception e) {

        }
        return checkedTags;
    }

    private WishlistFiltration getWishListFilter() {
        return AllExpectationsFragment.filtrationModel;
    }

    /**
     * Changes the passed list itself: it sets selection flags and inserts at index 0, so the
     * caller's list gains the "All" entry too. With no tag ids in the filter, every tag starts
     * selected. Otherwise only tags whose id is in the filter are selected.
     */
    private ArrayList<Tag> generateTags(ArrayList<Tag> tagModels1) {
        List<Integer> tagIds = getWishListFilter().getTags();
        int counter = 0;
        if (tagIds != null) {
            for (int i = 0; i < tagModels1.size(); i++) {
                for (int j = 0; j < tagIds.size(); j++) {
                    if (tagModels1.get(i).getId().intValue() == tagIds.get(j).intValue()) {
                        tagModels1.get(i).setSelected(true);
                        counter++;
                        // The break makes each tag count at most once, even if the filter repeats
                        // its id.
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < tagModels1.size(); i++) {
                tagModels1.get(i).setSelected(true);
            }
        }

        Tag tag = new Tag();
        tag.setId(-1);
        tag.setText("All");
        tagModels1.add(0, tag);
        // A filter with no tag ids means no restriction, so "All" starts checked along with every
        // tag.
        if (getWishListFilter().getTags() == null) {
            tagModels1.get(0).setSelected(true);
        }
        // The size now includes "All", so this holds only when every real tag matched: 3 tags with
        // 3 matches gives 3 == 4 - 1.
        if (counter == tagModels1.size() - 1) {
            tagModels1.get(0).setSelected(true);
        }
        return tagModels1;
    }

    /**
     * Neither clear nor addAll re-inserts the "All" entry.
     */
    public void clear() {
        tagModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Tag> expectations) {
        tagModels.addAll(expectations);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout comes from the viewType field set in the constructor, not the per-item
        // argument, so every row of one adapter shares a layout.
        if (this.viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_wishlist_group_row, parent, false);
            return new TagViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
            return new FiltrationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position > lastPosition) {
            lastPosition = position;
        }

        final Tag item = getItem(position);
        if (holder instanceof TagViewHolder) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;

            if (item.getText() != null) {
                tagViewHolder.tagName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(item.getText()));
            }
            String expectationCount = String.valueOf(item.getExpectationCount());
            tagViewHolder.expectationCount.setText(expectationCount);
        } else {
            FiltrationViewHolder filtrationViewHolder = (FiltrationViewHolder) holder;
            filtrationViewHolder.optionText.setText(item.getText());
            // Both states are set explicitly because holders are recycled and would otherwise keep
            // a previous row's check.
            if (item.isSelected()) {
                filtrationViewHolder.checkOption.setChecked(true);
            } else {
                filtrationViewHolder.checkOption.setChecked(false);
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

    /**
     * Cancels any running animation first, then puts the view 200 px lower and transparent. It
     * slides up and fades in over 250 ms after a 250 ms delay.
     */
    private void animate(View viewToAnimate, int position) {
        viewToAnimate.animate().cancel();
        viewToAnimate.setTranslationY(200);
        viewToAnimate.setAlpha(0.f);
        viewToAnimate.animate()
                .alpha(1.0f)
                .translationY(0)
                .setDuration(250L)
                .setStartDelay(250L);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView expectationCount;
        CustomTextView tagName;
        ImageView icon;

        TagViewHolder(View itemView) {
            super(itemView);
            // The context is stored on the adapter so onClick can cast it to HomeActivity.
            context = itemView.getContext();

            expectationCount = (CustomTextView) itemView.findViewById(R.id.key_result_count);
            icon = (ImageView) itemView.findViewById(R.id.feature_measures_count_image_view);
            tagName = (CustomTextView) itemView.findViewById(R.id.feature_title);
            tagName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            icon.setImageResource(R.drawable.ic_related_expectation);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The tag id is added to the shared filter first. The expectations are cleared and
            // fetched again only when the fragment currently in the container is an
            // AllExpectationsFragment.
            getWishListFilter().pushTagId(tagModels.get(getAdapterPosition()).getId());
            Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
            if(fragment instanceof AllExpectationsFragment){
                AllExpectationsFragment allExpectationsFragment = (AllExpectationsFragment) fragment;
                allExpectationsFragment.expectations = null;
                allExpectationsFragment.getAllTeamExpectationsWebApi(false,true, 0);
                allExpectationsFragment.isGroupedByClicked = true;
                ((HomeActivity)context).showDialog();
            }
        }
    }

    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox checkOption;
        CustomTextView optionText;

        FiltrationViewHolder(View itemView) {
            super(itemView);
            checkOption = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            optionText = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);

            checkOption.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            // The checkbox and the whole row share one listener, so tapping either toggles the
            // same tag.
            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks on a holder that no longer has a position in the adapter.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            getWishListFilter().isFilterApplied = true;
            // Clicking "All" flips every entry, itself included, to the opposite of its own
            // current state. For example, if "All" is checked, every tag becomes unchecked.
            if (tagModels.get(getAdapterPosition()).getId() == -1) {
                if (tagModels.get(getAdapterPosition()).isSelected()) {
                    for (int i = 0; i < tagModels.size(); i++) {
                        tagModels.get(i).setSelected(false);
                    }
                } else {
                    for (int i = 0; i < tagModels.size(); i++) {
                        tagModels.get(i).setSelected(true);
                    }
                }
                notifyDataSetChanged();
            } else {
                if (tagModels.get(getAdapterPosition()).isSelected()) {
                    tagModels.get(getAdapterPosition()).setSelected(false);
                } else {
                    tagModels.get(getAdapterPosition()).setSelected(true);
                }
                // Keeps "All" in step with the real tags: with 4 real tags (size 5), "All" is
                // checked only when all 4 are selected.
                if (getCheckedTags().size() == tagModels
                        .size() - 1) {
                    tagModels.get(0).setSelected(true);
                } else {
                    tagModels.get(0).setSelected(false);
                }
            }

            notifyDataSetChanged();
        }
    }
}
