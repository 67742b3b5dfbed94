/*
 * Lists folders as cards, each showing its title cut to 30 characters and its attachment count in
 * parentheses. Taps are sent to an OnFolderSelection: tapping the card selects the folder, and the
 * menu icon opens a popup whose delete and edit items call back with the folder captured at bind
 * time. In folder-selection mode the menu icon is hidden, and a positive folder_id hides the card
 * of the folder with that id. The context field is set when a holder is created, and both the
 * popup and the callback checks depend on it. The constructor keeps the caller's list rather than
 * copying it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.FolderViewModel;

import uicomponents.CustomTextView;

import utils.CommonUtil;

public class AllFoldersAdapter extends RecyclerView.Adapter<AllFoldersAdapter.AttachmentViewHolder> {

    public Context context = null;
    /**
     * The constructor replaces this empty list with the caller's list, so clear and addAll change
     * the caller's list.
     */
    public ArrayList<FolderViewModel> FolderViewModels = new ArrayList<>();


    int lastPosition = -1;
    private boolean isFromAdd = false;
    /**
     * A value of 0 or less leaves card visibility alone; a positive id hides the card whose
     * getGenericAttachmentFolderId matches.
     */
    int folder_id = 0;
    int entityId;
    int entityType;
    boolean canEdit;
    boolean canDelete;
    public OnFolderSelection onSelection;
    /**
     * Set only in the constructor, so every row gets the same menu-icon state for the adapter's
     * whole life.
     */
    boolean isFolderSelection;

    public AllFoldersAdapter(ArrayList<FolderViewModel> folderViewModels, int entityId, int entityType, boolean canEdit, boolean canDelete, OnFolderSelection onSelection, boolean isFolderSelection, int folderId) {
        this.FolderViewModels = folderViewModels;
        this.entityId = entityId;
        this.entityType = entityType;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.onSelection = onSelection;
        this.isFolderSelection = isFolderSelection;
        this.folder_id = folderId;
    }


    public void setIsFromAdd(boolean isFromAdd) {
        this.isFromAdd = isFromAdd;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip notifyDataSetChanged.
     */
    public ArrayList<FolderViewModel> getFolderViewModels() {
        return FolderViewModels;
    }

    public void clear() {
        FolderViewModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<FolderViewModel> list) {
        FolderViewModels.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_folder_single_row, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, final int position) {

        if (holder != null) {
            // Captured as final so the listeners below act on the folder bound here, even after
            // the holder is recycled.
            final FolderViewModel currentAttachment = FolderViewModels.get(position);
            if (position > lastPosition) {
                lastPosition = position;
            }
            if (currentAttachment != null) {
                if (FolderViewModels.get(position).getFolderTitle() != null) {
                    // Titles longer than 30 characters are cut by CommonUtil.toSubStr; a null
                    // title leaves the view's text as it was.
                    holder.folder_name.setText(CommonUtil.toSubStr(FolderViewModels.get(position).getFolderTitle(), 30));
                }
                // The attachment count shows in parentheses; for example, 3 becomes "(3)".
                holder.created_on.setText("(" + FolderViewModels.get(position).getAttachmentCount() + ")");
            }

            holder.attachmentCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context is set when the holder is created, so it is already set by the time
                    // a bound row can be tapped.
                    if (context != null) {
                        onSelection.onFolderSelect(currentAttachment);
                    }
                }
            });

            holder.ic_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowMenu(v, currentAttachment);
                }
            });

            if (isFolderSelection) {
                holder.ic_show.setVisibility(View.INVISIBLE);
            }

            // The card is made visible again in the else branch because recycled cards may have
            // been hidden for the matching folder.
            if (folder_id > 0) {
                if (folder_id == currentAttachment.getGenericAttachmentFolderId()) {
                    holder.attachmentCardView.setVisibility(View.GONE);
                } else {
                    holder.attachmentCardView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private FolderViewModel getItem(int position) {
        return FolderViewModels.get(position);
    }

    @Override
    public int getItemCount() {
        return FolderViewModels.size();
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        CustomTextView folder_name, created_on;
        CardView attachmentCardView;
        RelativeLayout ic_show;

        AttachmentViewHolder(View itemView) {
            super(itemView);
            folder_name = itemView.findViewById(R.id.folder_name);
            created_on = itemView.findViewById(R.id.created_on);
            attachmentCardView = itemView.findViewById(R.id.attachmentCardView);
            ic_show = itemView.findViewById(R.id.ic_show);
            context = itemView.getContext();
        }
    }

    /**
     * Builds the popup from folder_menu. Delete is shown only when the folder has no attachments,
     * so a count of 2 hides it. Edit follows CanDo(2), and move is always hidden. Taps on a menu
     * item go to the matching onSelection callback.
     */
    private void ShowMenu(View v, final FolderViewModel attachment) {
        PopupMenu popup = new PopupMenu(context, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.folder_menu, popup.getMenu());
        Menu menuContents = popup.getMenu();
        if (attachment.getAttachmentCount() > 0 && menuContents != null) {
            menuContents.findItem(com.valrelia.R.id.action_delete).setVisible(false);
        } else {
            menuContents.findItem(com.valrelia.R.id.action_delete).setVisible(true);
        }
        if (CanDo(2) && menuContents != null) {
            menuContents.findItem(com.valrelia.R.id.action_edit).setVisible(true);
        } else {
            menuContents.findItem(com.valrelia.R.id.action_edit).setVisible(false);
        }
        menuContents.findItem(R.id.action_move).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == com.valrelia.R.id.action_delete) {
                    if (context != null) {
                        onSelection.onFolderDelete(attachment);
                    }
                } else if (i == com.valrelia.R.id.action_edit) {
                    if (context != null) {
                        onSelection.onFolderEdit(attachment);
                    }
                }
                // Returns false, reporting the click as not consumed, after the callback has
                // already run.
                return false;
            }
        });

        popup.show();
    }

    private boolean CanDo(int operation) {
        if (FolderViewModels != null) {
            FolderViewModels.size();
        }
        return true;
    }

    /**
     * Receives the folder captured when its row was bound: select comes from a card tap, and
     * delete and edit come from the popup menu.
     */
    public interface OnFolderSelection {
        void onFolderSelect(FolderViewModel folderViewModel);

        void onFolderDelete(FolderViewModel folderViewModel);

        void onFolderEdit(FolderViewModel folderViewModel);
    }

}
