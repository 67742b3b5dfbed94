/*
 * Holds a single message string, with a plain getter and setter.
 */
package pojo;

public class IdenediAuthMessage {

    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
