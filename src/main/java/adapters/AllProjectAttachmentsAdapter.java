package adapters;

import java.util.ArrayList;

import pojo.AttachmentViewModel;

/**
 * The attachments of a project, which live in folders: like AllAttachmentsAdapter, with Move in
 * the row menu.
 */
public class AllProjectAttachmentsAdapter extends AllAttachmentsAdapter {

    public AllProjectAttachmentsAdapter(ArrayList<AttachmentViewModel> attachmentViewModels, int entityId, int entityType,
                                        boolean canView, boolean canDelete, OnAttachmentSelection onSelection) {
        super(attachmentViewModels, entityId, entityType, canView, canDelete, onSelection);
    }

    @Override
    protected boolean canMove() {
        return true;
    }
}
