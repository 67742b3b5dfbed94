/*
 * Shows deliverables in a RecyclerView using a working list, DeliverablesDAOs, which the view
 * reads, and a backup list, itemsCopy, used to restore it. The constructor fills the backup from
 * the starting items, and clear and addAll change both lists together so they stay in step. filter
 * always empties the working list and puts the backup back only for empty text. Item ids are
 * stable and equal to positions. Each row is inflated from all_deliverables_single_row, and its
 * holder looks up the card and title views once.
 */
package adapters;

import activites.AllDeliverablesFragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.DeliverablesDAO;

import uicomponents.CustomTextView;

public class AllDeliverablesAdapter extends RecyclerView.Adapter<AllDeliverablesAdapter.DeliverablesDAOsViewHolder> {

    public Activity context = null;
    public ArrayList<DeliverablesDAO> DeliverablesDAOs;
    public List<DeliverablesDAO> itemsCopy = new ArrayList<DeliverablesDAO>();
    AllDeliverablesFragment parent = null;
    int teamId;
    int beneficiaryId;
    String headerTitle;

    /**
     * The caller's list is kept as the working list, not copied, so clear, filter and addAll also
     * change the caller's list; itemsCopy gets its own snapshot of the starting items.
     */
    public AllDeliverablesAdapter(ArrayList<DeliverablesDAO> listingChallengeItems, Activity context, int id) {
        // Called in the constructor so that it runs before any observer is registered, which
        // RecyclerView requires.
        setHasStableIds(true);
        this.DeliverablesDAOs = listingChallengeItems;
        this.context = context;
        this.teamId = id;
        this.itemsCopy.addAll(listingChallengeItems);
    }

    /**
     * Clearing first means an empty text brings back every item from itemsCopy; a null text throws
     * NullPointerException at isEmpty after the list is already cleared.
     */
    public void filter(String text) {
        DeliverablesDAOs.clear();
        if (text.isEmpty()) {
            DeliverablesDAOs.addAll(itemsCopy);
        } else {
            text = text.toLowerCase();

        }
        notifyDataSetChanged();
    }

    /**
     * Both lists are emptied so that a later filter("") cannot bring back removed items;
     * notifyDataSetChanged runs even when the working list is null.
     */
    public void clear() {
        if (DeliverablesDAOs != null) {
            DeliverablesDAOs.clear();
            itemsCopy.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appending to itemsCopy as well means filter("") keeps the new items; a null list throws.
     */
    public void addAll(ArrayList<DeliverablesDAO> list) {
        DeliverablesDAOs.addAll(list);
        itemsCopy.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public DeliverablesDAOsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_deliverables_single_row, parent, false);
        return new DeliverablesDAOsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliverablesDAOsViewHolder holder, int position) {

        DeliverablesDAO checkPointDAO = getItem(position);

    }


    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size minus 1.
     */
    private DeliverablesDAO getItem(int position) {
        return DeliverablesDAOs.get(position);
    }

    @Override
    public int getItemCount() {
        return DeliverablesDAOs.size();
    }


    /**
     * The id is the position, so an item's id changes when items before it are added or removed;
     * for example, after the first of three items is removed, the old item 2 reports id 1.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Extends the draggable holder from the advrecyclerview library; the card and title views are
     * found once when the holder is created and reused on each bind.
     */
    public class DeliverablesDAOsViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView indicator_check_point_title;

        DeliverablesDAOsViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.item_layout);
            indicator_check_point_title = (CustomTextView) itemView.findViewById(R.id.indicator_check_point_title);
        }

        @Override
        public void onClick(View v) {

        }

    }
}
