/*
 * Carries a folder's details: folder id, component name, record id and title, folder title and
 * description, creation time and two free-text fields, with plain accessors and no checks.
 */
package pojo;

public class FolderUploadPost {
    /**
     * The ids are boxed Integer, so they can be null when unknown. With Gson's default settings,
     * null fields are not written to JSON.
     */
    private Integer GenericAttachmentFolderId;
    private String ComponentName;
    private Integer RecordId;
    private String RecordTitle;
    private String FolderTitle;
    private String FolderDescription;
    /**
     * Kept as plain text; nothing in this class parses it.
     */
    private String CreatedOn;
    private String OtherInfo1;
    private String OtherInfo2;

    public Integer getGenericAttachmentFolderId() {
        return GenericAttachmentFolderId;
    }

    public void setGenericAttachmentFolderId(Integer genericAttachmentFolderId) {
        GenericAttachmentFolderId = genericAttachmentFolderId;
    }

    public String getComponentName() {
        return ComponentName;
    }

    public void setComponentName(String componentName) {
        ComponentName = componentName;
    }

    public Integer getRecordId() {
        return RecordId;
    }

    public void setRecordId(Integer recordId) {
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

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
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
}
