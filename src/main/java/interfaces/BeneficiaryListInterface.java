/*
 * Supplies child TeamOrgChart items together with an initially-expanded flag.
 */
package interfaces;

import java.util.ArrayList;

import pojo.TeamOrgChart;

public interface BeneficiaryListInterface {

    ArrayList<TeamOrgChart> getChildTeamsList();

    boolean isInitiallyExpanded();

}
