/*
 * Gathers an owner, an optional beneficiary and team, and a list of KeyPoints under the JSON key
 * CheckPoints for Gson.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreateCheckPointsModel {


    /**
     * A primitive int, so it is always written, as 0 when never set.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;

    /**
     * BeneficiaryId and TeamId are boxed and null until set, and a default Gson omits null fields,
     * so an unset link is simply absent from the JSON.
     */
    @SerializedName("Beneficiary_BeneficiaryId")
    Integer  BeneficiaryId;

    @SerializedName("Team_TeamId")
    Integer  TeamId;

    @SerializedName("CheckPoints")
    public ArrayList<KeyPoints> keyPointsArrayList;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(Integer beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public Integer getTeamId() {
        return TeamId;
    }

    public void setTeamId(Integer teamId) {
        TeamId = teamId;
    }

    public ArrayList<KeyPoints> getKeyPointsArrayList() {
        return keyPointsArrayList;
    }

    public void setKeyPointsArrayList(ArrayList<KeyPoints> keyPointsArrayList) {
        this.keyPointsArrayList = keyPointsArrayList;
    }
}
