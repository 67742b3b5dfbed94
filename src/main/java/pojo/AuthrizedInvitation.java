/*
 * Holds an invitation's subject, body, recipient email and a visibility flag for data binding,
 * with Subject and Body also mapped to JSON keys of the same names.
 */
package pojo;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class AuthrizedInvitation extends BaseObservable {

    @SerializedName("Body")
    @Expose
    private String Body;

    @SerializedName("Subject")
    @Expose
    private String Subject;

    private boolean isVisible;

    private String email;

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Bindable
    public String getBody() {
        return Body;
    }

    @Bindable
    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }


    public void setBody(String body) {
        Body = body;
    }

    @Bindable
    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }


}
