/*
 * Carries a ProjectCRMFinantial payload with a loaded-from-CRM flag and an int type; until their
 * setters run, these are null, false and 0.
 */
package eventbus;

import pojo.ProjectCRMFinantial;

public class LoadCRMEvent {

    private ProjectCRMFinantial projectCRMFinantial;

    private boolean isDataLoadedFromCRM;

    /**
     * Plain int with no range check, so any value is stored as given.
     */
    private int type;


    public ProjectCRMFinantial getProjectCRMFinantial() {
        return projectCRMFinantial;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProjectCRMFinantial(ProjectCRMFinantial projectCRMFinantial) {
        this.projectCRMFinantial = projectCRMFinantial;
    }

    public boolean isDataLoadedFromCRM() {
        return isDataLoadedFromCRM;
    }

    public void setDataLoadedFromCRM(boolean dataLoadedFromCRM) {
        isDataLoadedFromCRM = dataLoadedFromCRM;
    }
}
