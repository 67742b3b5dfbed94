/*
 * Holds one task line of a completion document as Serializable get/set pairs, linked to its
 * document by CompletionDocumentId and to a task by TaskId. CreateDocumentPOST carries a list of
 * these beside the document itself. Every value except the three ids is a string, including the
 * due time and the target and actual values, so no parsing or checking happens here.
 */
package pojo;

import java.io.Serializable;

public class CompletionDocumentTasksDAO implements Serializable {

    private String Description;
    private String OwnerName;

    private int CompletionDocumentTaskId;
    private int CompletionDocumentId;
    private int TaskId;
    private String TaskTitle;
    /**
     * DueTimeOverdueStatus is a separate string; nothing here works it out from DueTime.
     */
    private String DueTime;
    private String DueTimeOverdueStatus;
    /**
     * Target and actual values are text, unlike the BigDecimal ActualValue in
     * CompletionDocumentDetailDAO, so callers must parse them before any arithmetic.
     */
    private String TargetValue;
    private String ActualValue;
    private String Unit;
    private String Signature;
    /**
     * Status and StatusValue are set separately; changing one leaves the other as it was.
     */
    private String Status;
    private String StatusValue;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public int getCompletionDocumentTaskId() {
        return CompletionDocumentTaskId;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the assignment would
     * only rewrite the parameter and the field would keep 0.
     */
    public void setCompletionDocumentTaskId(int CompletionDocumentTaskId) {
        this.CompletionDocumentTaskId = CompletionDocumentTaskId;
    }

    public int getCompletionDocumentId() {
        return CompletionDocumentId;
    }

    public void setCompletionDocumentId(int CompletionDocumentId) {
        this.CompletionDocumentId = CompletionDocumentId;
    }

    public int getTaskId() {
        return TaskId;
    }

    public void setTaskId(int TaskId) {
        this.TaskId = TaskId;
    }

    public String getTaskTitle() {
        return TaskTitle;
    }

    public void setTaskTitle(String TaskTitle) {
        this.TaskTitle = TaskTitle;
    }

    public String getDueTime() {
        return DueTime;
    }

    public void setDueTime(String DueTime) {
        this.DueTime = DueTime;
    }

    public String getDueTimeOverdueStatus() {
        return DueTimeOverdueStatus;
    }

    public void setDueTimeOverdueStatus(String DueTimeOverdueStatus) {
        this.DueTimeOverdueStatus = DueTimeOverdueStatus;
    }

    public String getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(String TargetValue) {
        this.TargetValue = TargetValue;
    }

    public String getActualValue() {
        return ActualValue;
    }

    public void setActualValue(String ActualValue) {
        this.ActualValue = ActualValue;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusValue() {
        return StatusValue;
    }

    public void setStatusValue(String statusValue) {
        StatusValue = statusValue;
    }

}
