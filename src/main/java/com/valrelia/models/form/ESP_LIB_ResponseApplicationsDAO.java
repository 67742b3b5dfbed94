/*
 * Pairs a list of ESP_LIB_ApplicationsDAO with a totalRecords count; nothing here keeps the count
 * equal to the list size. It is not Serializable, unlike most of its neighbours.
 */
package com.valrelia.models.form;

import java.util.List;

public class ESP_LIB_ResponseApplicationsDAO {

    public int totalRecords;
    public List<ESP_LIB_ApplicationsDAO> applications;

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<ESP_LIB_ApplicationsDAO> getApplications() {
        return applications;
    }

    public void setApplications(List<ESP_LIB_ApplicationsDAO> applications) {
        this.applications = applications;
    }
}
