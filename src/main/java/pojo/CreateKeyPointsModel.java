/*
 * Gathers an owner, an optional beneficiary, team and parent key point, and a list of KeyPoints
 * for Gson, with keys fixed by @SerializedName.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreateKeyPointsModel {


    @SerializedName("Owner_UserId")
    private int ownerId;

    @SerializedName("Beneficiary_BeneficiaryId")
    Integer  BeneficiaryId;

    @SerializedName("Team_TeamId")
    Integer  TeamId;


    /**
     * Deserialization accepts either KeyPoints or CheckPoints for this list, while serialization
     * always writes KeyPoints.
     */
    @SerializedName(value = "KeyPoints",alternate = "CheckPoints")
    public ArrayList<KeyPoints> keyPointsArrayList;

    /**
     * Sent as ParentKeyPointId; it stays null until set, and a default Gson then leaves the key
     * out.
     */
    @SerializedName("ParentKeyPointId")
     Integer  keypointId;


    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getKeypointId() {
        return keypointId;
    }

    public void setKeypointId(Integer keypointId) {
        this.keypointId = keypointId;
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

    public void setKeyPointsArrayList(ArrayList<KeyPoints> keyPointsArrayList) {
        this.keyPointsArrayList = keyPointsArrayList;
    }


}
