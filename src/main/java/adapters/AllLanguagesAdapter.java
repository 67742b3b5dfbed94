/*
 * Shows an ordered list of languages, each row showing its 1-based rank and name, and lets the
 * user drag rows to reorder them. A drag move changes the shared `languages` list in place and
 * then reports the moved language's id and its new neighbours' ids through
 * `ReOrderLanguageCallback`. Drag start and finish redraw every row so the rank numbers match the
 * new order. Row ids come from each language's id, so ids must be unique within the list.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Language;

import uicomponents.CustomToast;

import utils.ConstantsUtil;
import utils.Global;

public class AllLanguagesAdapter extends RecyclerView.Adapter<AllLanguagesAdapter.LanguageViewHolder>
        implements DraggableItemAdapter<AllLanguagesAdapter.LanguageViewHolder> {


    public Context context = null;
    private AllLanguagesAdapter.ReOrderLanguageCallback reOrderLanguageCallback;

    public ArrayList<Language> languages = new ArrayList<>();

    /**
     * Called once per move with the moved language's id and the ids of the languages now directly
     * before and after it; -1 stands for "no neighbour" at either end of the list.
     */
    public interface ReOrderLanguageCallback {
        void reOrderLanguage(int languageId , int previousLanguageId , int nextLanguageId);
    }

    public AllLanguagesAdapter(ArrayList<Language> languages, Context context
            , ReOrderLanguageCallback reOrderLanguageCallback) {
        // Stable ids can only be switched on before the adapter has observers, so this has to run
        // in the constructor, before the adapter is attached to a RecyclerView.
        setHasStableIds(true);
        this.languages = languages;
        this.context = context;
        this.reOrderLanguageCallback = reOrderLanguageCallback;

    }


        /**
         * Moves the item in the backing list, then reports where it landed. Example: ids [5, 8,
         * 3], moving from 0 to 2 gives [8, 3, 5]; the previous id is 3, and index 3 is out of
         * range, so next is -1. The callback receives (5, 3, -1).
         */
        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            // The list only changes on API levels above JELLY_BEAN_MR1; on older devices the order
            // stays the same and a toast is shown instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                Language removedLanguageId = languages.remove(fromPosition);
                languages.add(toPosition, removedLanguageId);

                int previousLanguageId = -1;
                int nextLanguageId = -1;

                // Reading index toPosition-1 or toPosition+1 throws at the start or end of the
                // list; the catch turns that into -1.
                try {
                    previousLanguageId = languages.get(toPosition - 1).getId();
                } catch (Exception ignored) {
                    previousLanguageId = -1;
                }


                try {
                    nextLanguageId = languages.get(toPosition + 1).getId();
                } catch (Exception ignored) {
                    nextLanguageId = -1;

                }

                reOrderLanguageCallback.reOrderLanguage(removedLanguageId.getId() ,previousLanguageId, nextLanguageId);

                // This only animates the moved row and does not rebind it; the rank numbers are
                // refreshed later by `onItemDragFinished`.
                notifyItemMoved(fromPosition, toPosition);
            }else{
                CustomToast.showToast(Global.getAppContext(),
                        "Arabic Support only provided on API Level 17 and higher");
            }

        }


        /**
         * Any row can start a drag from any touch point, and a null range leaves the drop area
         * unrestricted.
         */
        @Override
        public boolean onCheckCanStartDrag(@NonNull AllLanguagesAdapter.LanguageViewHolder holder, int position, int x, int y) {
            return true;
        }

        @Nullable
        @Override
        public ItemDraggableRange onGetItemDraggableRange(@NonNull AllLanguagesAdapter.LanguageViewHolder holder, int position) {
            return null;
        }

        @Override
        public boolean onCheckCanDrop(int fromPosition, int toPosition) {
            return true;
        }

        /**
         * Rebinds all rows so each rank label matches its place after the order changes.
         */
        @Override
        public void onItemDragStarted(int position) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            notifyDataSetChanged();
        }

        /**
         * Uses the language id as the stable id that the drag support relies on to track rows
         * while they move.
         */
        @Override
        public long getItemId(int position) {
            return languages.get(position).getId();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_languages_single_row, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllLanguagesAdapter.LanguageViewHolder holder, int position) {

        if (holder != null) {
            Language language =
                    getItem(position);

            // Shows the item's place in the list counted from 1, so the third row reads "3".
            holder.languageId.setText("" + (languages.indexOf(language) + 1));
            holder.languageName.setText(language.getName());
        }

    }
    private Language getItem(int position) {
        return languages.get(position);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageViewHolder  extends AbstractDraggableItemViewHolder implements View.OnClickListener{

        CardView cardView;

        TextView languageName;
        TextView languageId;

        LanguageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);

            // Get the views
            languageName =
                    itemView.findViewById(R.id.language_name);
            // Both text views use the same sans-serif family from `ConstantsUtil`.
            languageName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

            languageId =
                    itemView.findViewById(R.id.language_rank);
            languageId.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));


            // Set the onClick listener
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Returns early when the holder is no longer tied to an adapter position.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
        }

    }
}
