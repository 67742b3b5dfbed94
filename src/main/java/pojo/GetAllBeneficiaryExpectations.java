/*
 * Holds the expectations under one beneficiary and the actions allowed on that parent beneficiary.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllBeneficiaryExpectations {
    private List<AllowedAction> ParentBeneficiaryAllowedActions = new ArrayList<>();
    private List<Expectation> Expectations = new ArrayList<>();

    /**
     * Returns ParentBeneficiaryAllowedActions; both lists start empty, but setExpectations can
     * replace that list with any value, including null.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentBeneficiaryAllowedActions;
    }

    public List<Expectation> getExpectations() {
        return Expectations;
    }

    public void setExpectations(List<Expectation> expectations) {
        Expectations = expectations;
    }
}
