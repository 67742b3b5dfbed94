/*
 * Holds one recipient's id, full name and email, each set and read through its own setter and
 * getter with no checks.
 */
package pojo;

public class SendToByModel {
    /**
     * Defaults to 0 until set.
     */
    private int SendToId;
    private String SendToFullName;
    private String SendToEmail;

    public int getSendToId() {
        return SendToId;
    }

    public void setSendToId(int sendToId) {
        SendToId = sendToId;
    }

    public String getSendToFullName() {
        return SendToFullName;
    }

    public void setSendToFullName(String sendToFullName) {
        SendToFullName = sendToFullName;
    }

    public String getSendToEmail() {
        return SendToEmail;
    }

    public void setSendToEmail(String sendToEmail) {
        SendToEmail = sendToEmail;
    }
}
