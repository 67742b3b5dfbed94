/*
 * Holds one attachment folder with the same fields as FolderUploadPost plus an attachment count.
 * It is Serializable so it can be passed by Java serialization. All accessors simply read or store
 * the field.
 */
package pojo;

import java.io.Serializable;

public class FolderViewModel implements Serializable {
    /**
     * The ids are primitive ints, so they default to 0 when the data leaves them out. An id of 0
     * cannot be told apart from a missing value.
     */
    private int GenericAttachmentFolderId;
    private String ComponentName;
    private int RecordId;
    private String RecordTitle;
    private String FolderTitle;
    private String FolderDescription;
    /**
     * Raw creation-time text, never parsed here.
     */
    private String CreatedOn;
    private String OtherInfo1;
    private String OtherInfo2;


    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        AttachmentCount = attachmentCount;
    }

    /**
     * The number of attachments in the folder. Like the other ints, it is 0 when unset.
     */
    private int AttachmentCount;

    public int getGenericAttachmentFolderId() {
        return GenericAttachmentFolderId;
    }

    public void setGenericAttachmentFolderId(int genericAttachmentFolderId) {
        GenericAttachmentFolderId = genericAttachmentFolderId;
    }

    public String getComponentName() {
        return ComponentName;
    }

    public void setComponentName(String componentName) {
        ComponentName = componentName;
    }

    public int getRecordId() {
        return RecordId;
    }

    public void setRecordId(int recordId) {
        RecordId = recordId;
    }

    public String getRecordTitle() {
        return RecordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        RecordTitle = recordTitle;
    }

    public String getFolderTitle() {
        return FolderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        FolderTitle = folderTitle;
    }

    public String getFolderDescription() {
        return FolderDescription;
    }

    public void setFolderDescription(String folderDescription) {
        FolderDescription = folderDescription;
    }

    public String getOtherInfo1() {
        return OtherInfo1;
    }

    public void setOtherInfo1(String otherInfo1) {
        OtherInfo1 = otherInfo1;
    }

    public String getOtherInfo2() {
        return OtherInfo2;
    }

    public void setOtherInfo2(String otherInfo2) {
        OtherInfo2 = otherInfo2;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }
}
