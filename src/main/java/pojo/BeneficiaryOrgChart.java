/*
 * One row of an organisation chart for a beneficiary, carrying owner, territory, dates and task
 * totals plus the teams under it. It implements BeneficiaryListInterface so list code can ask it
 * for child teams and whether to start expanded; both answers come from this object, and the teams
 * list is handed out as held, not copied. Name and territory fall back to "---" when unset, so
 * views can show them without null checks.
 */
package pojo;

import interfaces.BeneficiaryListInterface;

import java.util.ArrayList;

public class BeneficiaryOrgChart implements BeneficiaryListInterface {
     private Integer Id;
     private String Name;
     private String OwnerName;
     private String ProfilePictureUrl;
     private int TotalExecuted;
     private int TotalCompleted;
     private int TotalOpen;
     private int TeamCount;
     private String DateId;
     private String Year;
     private int BeneficiaryCount;
     private String TerritoryName;
     private int TerritoryId;
     private int LabelGroupId;

     private boolean BeneficiaryEnabled;

     public String getDateId() {
          return DateId;
     }

     public void setDateId(String dateId) {
          DateId = dateId;
     }

     public String getYear() {
          return Year;
     }

     public void setYear(String year) {
          Year = year;
     }

     /**
      * The only constructor; its teams argument replaces the empty list from the field
      * initializer, which runs before this body, so passing null leaves teams null. Every other
      * field stays at its default until set.
      */
     public BeneficiaryOrgChart(Integer id, String name, ArrayList<TeamOrgChart> teams) {
          Id = id;
          Name = name;
          this.teams = teams;
     }

     public boolean isBeneficiaryEnabled() {
          return BeneficiaryEnabled;
     }

     public void setBeneficiaryEnabled(boolean beneficiaryEnabled) {
          BeneficiaryEnabled = beneficiaryEnabled;
     }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    /**
     * Only null is replaced by "---"; an empty string is returned unchanged.
     */
    public String getTerritoryName() {

          if(TerritoryName==null){
               return "---";
          }

          return TerritoryName;
     }

     public void setTerritoryName(String territoryName) {
          TerritoryName = territoryName;
     }

     public int getTerritoryId() {
          return TerritoryId;
     }

     public void setTerritoryId(int territoryId) {
          TerritoryId = territoryId;
     }

     /**
      * Defaults to an empty list, but both the constructor and setTeams can replace it with any
      * list, including null.
      */
     private ArrayList<TeamOrgChart> teams=new ArrayList<>();

     public int getBeneficiaryCount() {
          return BeneficiaryCount;
     }

     public void setBeneficiaryCount(int beneficiaryCount) {
          BeneficiaryCount = beneficiaryCount;
     }

     public int getTeamCount() {
          return TeamCount;
     }

     public void setTeamCount(int teamCount) {
          TeamCount = teamCount;
     }

     public int getTotalExecuted() {
          return TotalExecuted;
     }

     public void setTotalExecuted(int totalExecuted) {
          TotalExecuted = totalExecuted;
     }

     public int getTotalOpen() {
          return TotalOpen;
     }

     public void setTotalOpen(int totalOpen) {
          TotalOpen = totalOpen;
     }

     public int getTotalCompleted() {
          return TotalCompleted;
     }

     public void setTotalCompleted(int totalCompleted) {
          TotalCompleted = totalCompleted;
     }

     public String getOwnerName() {
          return OwnerName;
     }

     public void setOwnerName(String ownerName) {
          OwnerName = ownerName;
     }

     public String getProfilePictureUrl() {
          return ProfilePictureUrl;
     }

     public void setProfilePictureUrl(String profilePictureUrl) {
          ProfilePictureUrl = profilePictureUrl;
     }

     public Integer getId() {
          return Id;
     }

     public void setId(Integer id) {
          Id = id;
     }

     /**
      * Same fallback as the territory: null becomes "---", anything else is returned as is.
      */
     public String getName() {
          if(Name==null){
               return "---";
          }
          return Name;
     }

     public void setName(String name) {
          Name = name;
     }

     public ArrayList<TeamOrgChart> getTeams() {
          return teams;
     }

     public void setTeams(ArrayList<TeamOrgChart> teams) {
          this.teams = teams;
     }

     @Override
     public ArrayList<TeamOrgChart> getChildTeamsList() {
          return teams;
     }

     @Override
     public boolean isInitiallyExpanded() {

          return false;
     }
}
