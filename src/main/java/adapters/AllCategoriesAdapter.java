/*
 * Lists categories, each with a checkbox, and keeps at most one category selected through the row
 * taps handled here. The selection lives in each Category's selected flag inside the shared list.
 * The checkbox only shows that flag again on every bind. Tapping a row's name or pressing its
 * checkbox clears the other flags, marks this category, refreshes the changed rows and reports to
 * one of the two listeners. setCategoryCheckSatus only affects holders created after it is called,
 * because the enabled state is read in the holder constructor.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Category;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class AllCategoriesAdapter extends RecyclerView.Adapter<AllCategoriesAdapter.CategoriesViewHolder> {

    public Context context = null;
    public ArrayList<Category> categories = new ArrayList<>();
    int lastPosition = -1;

    /**
     * Receives taps on the name area, along with the row's layout position at tap time.
     */
    private OnItemSelectList onItemSelectList;
    /**
     * Receives user presses on the checkbox, along with the checkbox's new checked state.
     */
    private OnRadioButtonSelect onRadioButtonSelect;
    /**
     * Read only in CategoriesViewHolder's constructor, so a change has no effect on rows whose
     * holders already exist.
     */
    private boolean checkBoxStatus;

    public AllCategoriesAdapter(ArrayList<Category> categories, OnItemSelectList onItemSelectList, OnRadioButtonSelect onRadioButtonSelect) {
        this.categories = categories;
        this.onItemSelectList = onItemSelectList;
        this.onRadioButtonSelect = onRadioButtonSelect;
    }

    public void setCategoryCheckSatus(boolean checkBoxStatus) {
        this.checkBoxStatus = checkBoxStatus;
    }

    public void clear() {
        categories.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Category> arrayList) {
        categories.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public CategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View LayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_categories_single_row, parent, false);
        return new CategoriesViewHolder(LayoutView);
    }

    @Override
    public void onBindViewHolder(final CategoriesViewHolder categoriesViewHolder, int position) {
        if (categoriesViewHolder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }
            final Category currentCategory = getItem(position);
            // A category with null text gets a blank name and no new listeners. The recycled
            // checkbox keeps the state and listeners from its previous bind.
            if (currentCategory.getText() != null) {
                categoriesViewHolder.categoryName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentCategory.getText()));
                // setChecked here can fire the listener left from an earlier bind of this holder.
                // The isPressed check below ignores such calls made from code.
                if (currentCategory.isSelected()) {
                    categoriesViewHolder.appCompatRadioButton.setChecked(true);
                } else {
                    categoriesViewHolder.appCompatRadioButton.setChecked(false);
                }
                categoriesViewHolder.appCompatRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed is true only while the user is touching the checkbox, so only
                        // real presses change the selection.
                        if (buttonView.isPressed()) {
                            // Others are cleared before this one is marked, otherwise the clearing
                            // loop would reset it too. For example, with A selected and a tap on
                            // C, A is cleared and redrawn, and then C is set and redrawn.
                            unselectOtherItems();
                            currentCategory.setSelected(true);
                            AllCategoriesAdapter.this.notifyItemChanged(categoriesViewHolder.getLayoutPosition());
                            // The category is marked selected whatever isChecked is, and the raw
                            // checked state is passed on to the listener.
                            onRadioButtonSelect.onRadioButtonSelect(currentCategory, isChecked);
                        }
                    }
                });

                categoriesViewHolder.categoryNameLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unselectOtherItems();
                        currentCategory.setSelected(true);
                        AllCategoriesAdapter.this.notifyItemChanged(categoriesViewHolder.getLayoutPosition());
                        // The position is read at tap time with getLayoutPosition rather than
                        // taken from the bind-time argument.
                        onItemSelectList.onItemSelect(currentCategory, categoriesViewHolder.getLayoutPosition());
                    }
                });
            } else {
                categoriesViewHolder.categoryName.setText("");
            }
        }
    }

    /**
     * Clears every selected category and redraws its row. indexOf finds the first element equal to
     * it, so the refreshed row follows Category.equals.
     */
    private void unselectOtherItems() {
        for (Category category : categories) {
            if (category.isSelected()) {
                category.setSelected(false);
                notifyItemChanged(categories.indexOf(category));
            }
        }
    }

    public interface OnRadioButtonSelect {
        public void onRadioButtonSelect(Category category, boolean status);
    }

    private Category getItem(int position) {
        return categories.get(position);
    }

    public interface OnItemSelectList {
        public void onItemSelect(Category category, int position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoriesViewHolder extends RecyclerView.ViewHolder {

        CustomTextView categoryName;
        LinearLayout categoryNameLinearLayout;
        LinearLayout radioButtonLinearLayout;
        AppCompatCheckBox appCompatRadioButton;

        /**
         * Looks up the row views once. It applies the light sans-serif typeface and the current
         * checkBoxStatus, and stores the context in the adapter.
         */
        CategoriesViewHolder(View itemView) {
            super(itemView);
            categoryName = (CustomTextView) itemView.findViewById(R.id.tag_container_text_view);
            categoryName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            categoryNameLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_category_container_text_view);
            radioButtonLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_category_radio_button_container);
            appCompatRadioButton = (AppCompatCheckBox) itemView.findViewById(R.id.categories_container_check_box);
            appCompatRadioButton.setEnabled(checkBoxStatus);
            context = itemView.getContext();
        }
    }

    /**
     * Starts the view 200px lower and fully transparent, then slides it up and fades it in over
     * 250 ms after a 250 ms delay. cancel first stops any animation still running on a recycled
     * view.
     */
    private void animate(View view, int position) {
        view.animate().cancel();
        view.setTranslationY(200);
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(250)
                .setStartDelay(250);
    }
}
