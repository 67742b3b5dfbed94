/*
 * Holds one attachment's identity, folder, file details, creator, dates, allowed actions and a
 * hide-three-dots flag, all reached through plain getters and setters with no validation. Dates
 * are kept as unparsed Strings, and the size as a long named in kilobytes. Because the class is
 * Serializable, it can be passed whole through Java serialization, which walks every non-transient
 * field, including createdBy and allowedActions.
 */
package pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachmentViewModel implements Serializable {

    private int Id;
    private int FolderId;
    private String FolderName;
    private String Name;
    private String fileType;
    /**
     * A long rather than an int, so sizes are not capped near 2.1 billion kilobytes; no unit
     * conversion happens here.
     */
    private long SizeInKB;
    /**
     * Java serialization of this object throws NotSerializableException if createdBy is non-null
     * and its class is not Serializable.
     */
    private CreatedBy createdBy;
    private String FileUrl;
    /**
     * Stored as given with no format enforced, so any date text the source sends is kept verbatim.
     */
    private String CreationDate;
    private String type;
    /**
     * AllowedAction implements Serializable, so this list's elements do not block serializing the
     * attachment; a null list is written as null.
     */
    private ArrayList<AllowedAction> allowedActions;
    /**
     * Defaults to false; the accessor pair is isHideThreeDots and setHideThreeDots, and the setter
     * has no is prefix.
     */
    private boolean isHideThreeDots;
    private String FileName;
    private String Version;
    private String Purpose;
    private String SubmissionDate;
    private String ApprovalDate;
    private String OtherInfo1;
    private String OtherInfo2;

    public int getFolderId() {
        return FolderId;
    }

    public void setFolderId(int folderId) {
        FolderId = folderId;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public boolean isHideThreeDots() {
        return isHideThreeDots;
    }

    public void setHideThreeDots(boolean hideThreeDots) {
        isHideThreeDots = hideThreeDots;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }

    public String getSubmissionDate() {
        return SubmissionDate;
    }

    public void setSubmissionDate(String submissionDate) {
        SubmissionDate = submissionDate;
    }

    public String getApprovalDate() {
        return ApprovalDate;
    }

    public void setApprovalDate(String approvalDate) {
        ApprovalDate = approvalDate;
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

    public ArrayList<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public long getSizeInKB() {
        return SizeInKB;
    }

    public void setSizeInKB(long sizeInKB) {
        SizeInKB = sizeInKB;
    }
}
