/*
 * Pairs an int action code with a whole Beneficiary object; the action has a setter but no getter.
 */
package pojo;

public class DoActionBeneficiaryModel {
    private int beneficiaryAction;
    private Beneficiary Beneficiary;


    public void setBeneficiaryAction(int beneficiaryAction) {
        this.beneficiaryAction = beneficiaryAction;
    }

    public Beneficiary getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(Beneficiary beneficiary) {
        Beneficiary = beneficiary;
    }
}
