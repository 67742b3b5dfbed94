/*
 * Supplies a List of child TeamOrgChart items, with no expanded flag.
 */
package interfaces;

import java.util.List;

import pojo.TeamOrgChart;

public interface TeamListInterface {

    List<TeamOrgChart> getChildTeamsList();

}
