/*
 * Holds one attachment record for Java serialization: ids, file details and dates as plain fields,
 * plus an Android Uri for the file's location. Custom writeObject and readObject carry the Uri
 * across as text, so the two must write and read the same sequence of values.
 */
package pojo.projectextras;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RiskAttachmentDAO implements Serializable {
    /**
     * These ints are 0 until set, so an unset id or index reads as 0.
     */
    private int RecordId, RecordOnIndex, GenericAttachmentId;
    /**
     * Size, dates and version are text, stored as given and never parsed or checked.
     */
    private String ComponentName, RecordTitle, FileName, FileType, Purpose, FileSize, Version,
            SubmissionDate, ApprovalDate, OtherInfo1, OtherInfo2, CreatedOn;
    /**
     * path is held as a Uri object, not as text; Java serialization writes it as its text (see
     * writeObject). The other file details are plain strings set separately, and nothing checks
     * that they describe the same file.
     */
    private Uri path;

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

    /**
     * Kept as given; nothing here checks it against a range.
     */
    public int getRecordOnIndex() {
        return RecordOnIndex;
    }

    public void setRecordOnIndex(int recordOnIndex) {
        RecordOnIndex = recordOnIndex;
    }

    public int getGenericAttachmentId() {
        return GenericAttachmentId;
    }

    public void setGenericAttachmentId(int genericAttachmentId) {
        GenericAttachmentId = genericAttachmentId;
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

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public Uri getPath() {
        return path;
    }

    public void setPath(Uri path) {
        this.path = path;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    /**
     * Uri is not Serializable, so path is left out of the default fields and written as its text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // path is cleared only for the default write, so the non-transient field goes out as null
        // instead of making defaultWriteObject fail on a Uri.
        Uri uri = path;
        path = null;
        try {
            out.defaultWriteObject();
        } finally {
            path = uri;
        }
        // Written after the default fields; a null path is written as null, so a record with no
        // path still reads back.
        out.writeObject(uri == null ? null : uri.toString());
    }

    /**
     * Reads in the same order as writeObject: first the default fields, in which path comes back
     * null, then the text that replaces it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String text = (String) in.readObject();
        // Uri.parse rebuilds the Uri from the saved text without checking it; null text keeps path
        // null.
        path = text == null ? null : Uri.parse(text);
    }
}
