/*
 * A lookup entry with an id, a name, an integer icon and three flags. Each flag,
 * isShowToApplicant, isVariable and isVisible, has both an isX() and a getX() reader returning the
 * same field, and all three start false.
 */
package com.valrelia.models.lookup;

import java.io.Serializable;

public class ESP_LIB_LookupInfoListDAO implements Serializable {

    public int id;
    public String name;
    /**
     * Stored as an int; this class gives it no meaning and runs no check on it.
     */
    public int icon;
    public boolean isShowToApplicant;
    public boolean isVariable;
    public boolean isVisible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isShowToApplicant() {
        return isShowToApplicant;
    }

    public boolean getShowToApplicant() {
        return isShowToApplicant;
    }

    public void setShowToApplicant(boolean isShowToApplicant) {
        this.isShowToApplicant = isShowToApplicant;
    }

    public boolean isVariable() {
        return isVariable;
    }

    public boolean getVariable() {
        return isVariable;
    }

    public void setVariable(boolean isVariable) {
        this.isVariable = isVariable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean getVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
