/*
 * Pairs a beneficiary id with an int action code. getBeneficiary and setBeneficiary access the id,
 * while the action has a setter but no getter.
 */
package pojo;

public class DoActionBeneficiary {
    private int BeneficiaryId;
    private int beneficiaryAction;


    public void setBeneficiaryAction(int beneficiaryAction) {
        this.beneficiaryAction = beneficiaryAction;
    }

    public int getBeneficiary() {
        return BeneficiaryId;
    }


    public void setBeneficiary(int beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }
}
