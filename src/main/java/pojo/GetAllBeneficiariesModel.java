/*
 * Holds the beneficiaries list result, together with the users that come with it, the total record
 * count and the actions allowed on the parent organization.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllBeneficiariesModel {

    private int TotalRecords;
    private List<AllowedAction> ParentOrganizationAllowedActions = new ArrayList<>();
    private List<User> Users = new ArrayList<>();
    private List<Beneficiary> Beneficiaries = new ArrayList<>();

    public int getTotalRecords() {
        return TotalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        TotalRecords = totalRecords;
    }

    /**
     * Returns ParentOrganizationAllowedActions; every list here starts empty, so it reads as empty
     * rather than null until it is replaced.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentOrganizationAllowedActions;
    }

    public List<User> getUsers() {
        return Users;
    }

    public List<Beneficiary> getBeneficiaries() {
        return Beneficiaries;
    }


}
