/*
 * Bundles a beneficiary id, an int action code and an EditBeneficiary holding the name, purpose,
 * rank and user id. The id and the EditBeneficiary can be read back, but the action can only be
 * set.
 */
package pojo;

public class DoUpdateActionBeneficiary {
    private int BeneficiaryId;


    private int BeneficiaryAction;
    private EditBeneficiary Beneficiary;

    public int getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(int beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public void setBeneficiaryAction(int beneficiaryAction) {
        BeneficiaryAction = beneficiaryAction;
    }

    public EditBeneficiary getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(EditBeneficiary beneficiary) {
        Beneficiary = beneficiary;
    }
}
