/*
 * Shows completion documents in a RecyclerView list and opens the detail screen for the one the
 * user taps. The constructor keeps the caller's list and the settings it is given.
 * onBindViewHolder fills each row from one CompletionDocumentDAO. A tap packs that document and
 * the two removal flags into a Bundle and asks the hosting HomeActivity to swap in
 * CompletedDocumentsDetailFragment on the back stack. The holder's own click handler does the
 * same, and also closes the soft keyboard and tags the transaction "document_detail".
 */
package adapters;

import activites.CompletedDocumentsDetailFragment;
import activites.HomeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.CompletionDocumentDAO;

import uicomponents.CustomTextView;

import utils.CalendarUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;

public class AllCompletionDocumentsSearchAdapter extends RecyclerView.Adapter<AllCompletionDocumentsSearchAdapter.UserViewHolder> {
    /**
     * Backs every position in the list. The constructor stores the caller's list reference
     * directly, so clear and addAll change that same list object.
     */
    public List<CompletionDocumentDAO> CompletionDocumentDAOList = new ArrayList<CompletionDocumentDAO>();
    public String searchUser = null;
    Activity parentActivity = null;
    int TacticsId = 0;
    mResultCallback mListner;
    boolean RemoveCollectionDocument = false;
    boolean RemoveCollectionDocumentTask = false;
    /**
     * parentActivity must be a HomeActivity, because both click paths cast it to one before
     * navigating. The two removal flags are passed on unchanged to the detail fragment.
     */
    public AllCompletionDocumentsSearchAdapter(List<CompletionDocumentDAO> CompletionDocumentDAOList, String searchUser, Activity activity,mResultCallback mListner, int TacticsId,boolean RemoveCollectionDocument,boolean RemoveCollectionDocumentTask) {
        this.parentActivity = activity;
        this.CompletionDocumentDAOList = CompletionDocumentDAOList;
        this.searchUser = searchUser;
        this.mListner = mListner;
        this.TacticsId = TacticsId;
        this.RemoveCollectionDocument = RemoveCollectionDocument;
        this.RemoveCollectionDocumentTask = RemoveCollectionDocumentTask;
    }

    /**
     * Receives a document when updatePreviousFragmentUIBasedOnFragmentType forwards a selection to
     * it.
     */
    public interface mResultCallback {
        void mResultSecltion(CompletionDocumentDAO completionDocumentDAO);

    }

    private void updatePreviousFragmentUIBasedOnFragmentType(CompletionDocumentDAO completionDocumentDAO) {
        mListner.mResultSecltion(completionDocumentDAO);

    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every row after the list is emptied or
     * extended.
     */
    public void clear() {
        CompletionDocumentDAOList.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CompletionDocumentDAO> list) {
        CompletionDocumentDAOList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false attaches the row to nothing; the RecyclerView adds it to the parent
        // itself.
        View personView = inflater.inflate(R.layout.all_document_completion_items_single_row, parent, false);
        return new UserViewHolder(personView);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        final CompletionDocumentDAO currentUser = getItem(position);

        holder.DocumentCode.setText(currentUser.getDocumentCode());
        holder.ResourceName.setText(currentUser.getResourceName());

        holder.CreatedByName.setText(currentUser.getCreatedByName());
        // CalendarUtil converts the stored creation date, and FormatsUtil's text-view pattern
        // turns it into display text.
        holder.CreatedOnDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(currentUser.getCreatedOnDate())));
        // Appending an empty string turns the task count into text, so setText gets a CharSequence
        // and not an int resource id.
        holder.NumberOfTasks.setText(currentUser.getNumberOfTasks()+"");

        // A view holds one click listener, and a clickable child consumes its own taps. So taps on
        // item_layout are handled here rather than by the holder's onClick, and this path sends no
        // back-stack tag.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("RemoveCollectionDocument",RemoveCollectionDocument);
                bundle.putBoolean("RemoveCollectionDocumentTask",RemoveCollectionDocumentTask);

                // The document travels to the detail fragment as a Serializable under the key
                // "document", beside the two flags.
                bundle.putSerializable("document",currentUser);
                ((HomeActivity)parentActivity).ReplaceFragmentWithBundleOnBackStack(new CompletedDocumentsDetailFragment(),bundle);
            }
        });

    }


    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to size minus one.
     */
    private CompletionDocumentDAO getItem(int position) {

        return CompletionDocumentDAOList.get(position);
    }



    @Override
    public int getItemCount() {
        return CompletionDocumentDAOList.size();
    }
    /**
     * Caches the row's views once per inflation, so binding does not search the view tree again.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        CardView item_layout;
        CustomTextView DocumentCode;
        CustomTextView ResourceName;
        CustomTextView CreatedByName;
        CustomTextView CreatedOnDate;
        CustomTextView NumberOfTasks;

        UserViewHolder(View itemView) {
            super(itemView);
            item_layout = itemView.findViewById(R.id.item_layout);
            DocumentCode = itemView.findViewById(R.id.DocumentCode);
            ResourceName = itemView.findViewById(R.id.ResourceName);
            CreatedByName = itemView.findViewById(R.id.CreatedByName);
            CreatedOnDate = itemView.findViewById(R.id.CreatedOnDate);
            NumberOfTasks = itemView.findViewById(R.id.NumberOfTasks);



            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without an activity there is nothing to close the keyboard on or navigate from, so
            // the tap is ignored.
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // getLayoutPosition reads the row's position in the current layout, so the tap
                // maps to the document that row shows now.
                CompletionDocumentDAO documentDAO = CompletionDocumentDAOList.get(getLayoutPosition());

                Bundle bundle = new Bundle();
                bundle.putBoolean("RemoveCollectionDocument",RemoveCollectionDocument);
                bundle.putBoolean("RemoveCollectionDocumentTask",RemoveCollectionDocumentTask);

                bundle.putSerializable("document", documentDAO);
                ((HomeActivity) parentActivity).ReplaceFragmentWithBundleOnBackStack(new CompletedDocumentsDetailFragment(), bundle, "document_detail");

            }
        }
    }
}
