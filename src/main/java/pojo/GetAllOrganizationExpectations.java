/*
 * Holds the expectations under one organization together with the actions allowed on that parent
 * organization.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllOrganizationExpectations {

    private List<AllowedAction> ParentOrganizationAllowedActions = new ArrayList<>();

    private List<Expectation> Expectations = new ArrayList<>();

    /**
     * Returns ParentOrganizationAllowedActions; it starts as an empty list and has no setter.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentOrganizationAllowedActions;
    }

    public List<Expectation> getExpectations() {
        return Expectations;
    }

    public void setExpectations(List<Expectation> expectations) {
        Expectations = expectations;
    }
}
