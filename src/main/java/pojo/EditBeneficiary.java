/*
 * Holds a beneficiary's id, name, purpose, a BigDecimal rank and BeneficiaryVPUser_UserId. Only
 * the id and name have getters; purpose, rank and BeneficiaryVPUser_UserId can be set but not read
 * here.
 */
package pojo;

import java.math.BigDecimal;

public class EditBeneficiary {
    private int BeneficiaryId;
    private String BeneficiaryName;
    private String BeneficiaryPurpose;
    /**
     * BigDecimal keeps the rank's decimal digits exactly, unlike a double; the field is null until
     * set.
     */
    private BigDecimal BeneficiaryRank;
    private int BeneficiaryVPUser_UserId;

    public int getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(int beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public String getBeneficiaryName() {
        return BeneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        BeneficiaryName = beneficiaryName;
    }

    public void setBeneficiaryPurpose(String beneficiaryPurpose) {
        BeneficiaryPurpose = beneficiaryPurpose;
    }

    public void setBeneficiaryRank(BigDecimal beneficiaryRank) {
        BeneficiaryRank = beneficiaryRank;
    }

    public void setBeneficiaryVPUser_UserId(int beneficiaryVPUserUserId) {
        BeneficiaryVPUser_UserId = beneficiaryVPUserUserId;
    }
}
