package adapters;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import pojo.AttachmentViewModel;

import uicomponents.CustomTextView;

import utils.FormatsUtil;

/**
 * Lists an entity's attachments. A tap opens the file (downloading it first when it is not yet in
 * the storage folder) and the row menu edits, moves or deletes it; all through
 * OnAttachmentSelection, whose handlers check the rights that the list's reply grants.
 */
public class AllAttachmentsAdapter extends RecyclerView.Adapter<AllAttachmentsAdapter.AttachmentViewHolder> {

    private static final String STORAGE_FOLDER = "SimpleStrata-Storage";

    public Context context = null;
    public ArrayList<AttachmentViewModel> attachmentViewModels;
    int entityId;
    int entityType;
    private boolean isFromAdd = false;
    public OnAttachmentSelection onSelection;

    /**
     * canView and canDelete are the rights the screen knew when it built the list; its handlers
     * check the rights it holds when a row is tapped, so the list does not keep them.
     */
    public AllAttachmentsAdapter(ArrayList<AttachmentViewModel> attachmentViewModels, int entityId, int entityType,
                                 boolean canView, boolean canDelete, OnAttachmentSelection onSelection) {
        this.attachmentViewModels = attachmentViewModels;
        this.entityId = entityId;
        this.entityType = entityType;
        this.onSelection = onSelection;
    }

    /**
     * Attachments staged on an entity that is still being added are local files: they are opened
     * in place and have no row menu.
     */
    public void setIsFromAdd(boolean isFromAdd) {
        this.isFromAdd = isFromAdd;
    }

    public ArrayList<AttachmentViewModel> getAttachmentViewModels() {
        return attachmentViewModels;
    }

    public void clear() {
        attachmentViewModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<AttachmentViewModel> list) {
        attachmentViewModels.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Whether the row menu offers Move (only where attachments live in folders).
     */
    protected boolean canMove() {
        return false;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_risk_attachment_single_row, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        final AttachmentViewModel attachment = attachmentViewModels.get(position);

        holder.fileName.setText(attachment.getFileName() != null ? attachment.getFileName() : "");
        holder.fileSize.setText(String.format("%s KB", attachment.getSizeInKB()));
        Date creationDate = FormatsUtil.getInstance().getDateFromAllFormate(attachment.getCreationDate());
        holder.creation.setText(creationDate != null ? FormatsUtil.getInstance().getTextViewFormatDate().format(creationDate) : "");
        holder.formatDocType.setText(extension(attachment.getName()).toUpperCase());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelection.onAttachmentSelect(attachment, !isFromAdd && !isStored(attachment), attachment.getFileType());
            }
        });

        holder.icShow.setVisibility(isFromAdd || attachment.isHideThreeDots() ? View.INVISIBLE : View.VISIBLE);
        holder.icShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, attachment);
            }
        });
    }

    private static String extension(String name) {
        if (name == null || name.lastIndexOf('.') < 0)
            return "";
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static boolean isStored(AttachmentViewModel attachment) {
        return attachment.getName() != null && new File(Environment.getExternalStorageDirectory()
                + File.separator + STORAGE_FOLDER + File.separator + attachment.getName()).exists();
    }

    private void showMenu(View v, final AttachmentViewModel attachment) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.folder_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        menu.findItem(com.valrelia.R.id.action_edit).setTitle(R.string.edit);
        menu.findItem(R.id.action_move).setVisible(canMove());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == com.valrelia.R.id.action_delete) {
                    onSelection.onAttachmentDelete(attachment);
                } else if (id == com.valrelia.R.id.action_edit) {
                    onSelection.onAttachmentEdit(attachment);
                } else if (id == R.id.action_move) {
                    onSelection.onAttachmentMove(attachment);
                }
                return false;
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return attachmentViewModels.size();
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        CustomTextView fileName, fileSize, creation, formatDocType;
        CardView cardView;
        RelativeLayout icShow;

        AttachmentViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            creation = itemView.findViewById(R.id.creation);
            formatDocType = itemView.findViewById(R.id.format_doc_type);
            cardView = itemView.findViewById(R.id.card_view_attachments_all);
            icShow = itemView.findViewById(R.id.ic_show);
            context = itemView.getContext();
        }
    }

    /**
     * Receives the attachment of the row that was tapped or whose menu item was chosen. fileType
     * is the attachment's file type; download tells whether it must be fetched first.
     */
    public interface OnAttachmentSelection {
        void onAttachmentSelect(AttachmentViewModel attachmentViewModel, boolean download, String fileType);

        void onAttachmentDelete(AttachmentViewModel attachmentViewModel);

        void onAttachmentMove(AttachmentViewModel attachmentViewModel);

        void onAttachmentEdit(AttachmentViewModel attachmentViewModel);
    }
}
