/*
 * Carries file details: an id, file name, version, purpose, two dates and two free-text fields,
 * with plain getters and setters that do no checking.
 */
package pojo;

public class FileUploadPost {
    /**
     * The id is boxed, so it can stay null when not set. With Gson's default settings a null field
     * is left out of the JSON output.
     */
    private Integer Id;
    private String FileName;
    private String Version;
    private String Purpose;
    /**
     * Both dates are kept as strings, with no parsing or format check.
     */
    private String SubmissionDate;
    private String ApprovalDate;
    private String OtherInfo1;
    private String OtherInfo2;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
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
}
