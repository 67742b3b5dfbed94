/*
 * Holds one comment entry for display: author name, time and image path as strings, an int type
 * code, the comment text, and an optional attachment description. It is Serializable, and the
 * attachment type it references is Serializable as well, so a card with an attachment can be
 * written out whole.
 */
package com.valrelia.models.chat;

import com.valrelia.models.form.ESP_LIB_DyanmicFormSectionFieldDetailsDAO;
import java.io.Serializable;

public class ESP_LIB_CommentsCardDAO implements Serializable {

    public String username;
    public String commentTime;
    public String imagePath;
    public int type;
    public String comment;
    /**
     * Null until set, so readers must check it before use.
     */
    public ESP_LIB_DyanmicFormSectionFieldDetailsDAO details;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ESP_LIB_DyanmicFormSectionFieldDetailsDAO getDetails() {
        return details;
    }

    public void setDetails(ESP_LIB_DyanmicFormSectionFieldDetailsDAO details) {
        this.details = details;
    }
}
