/*
 * Models one node in a team tree: a node has an id, a name and a list of child nodes of the same
 * type. It exposes that list through TeamListInterface so shared code can walk the tree.
 */
package pojo;

import interfaces.TeamListInterface;

import java.util.ArrayList;
import java.util.List;

public class TeamOrgChart implements TeamListInterface {
    private Integer Id;

    private String Name;

    private ArrayList<TeamOrgChart> teams = new ArrayList<>();

    /**
     * The given list replaces the empty default, so passing null leaves the node with no child
     * list at all.
     */
    public TeamOrgChart(Integer id, String name, ArrayList<TeamOrgChart> teams) {
        Id = id;
        Name = name;
        this.teams = teams;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<TeamOrgChart> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<TeamOrgChart> teams) {
        this.teams = teams;
    }

    /**
     * Returns the same list object as getTeams, so a change made through either one is seen by
     * both.
     */
    @Override
    public ArrayList<TeamOrgChart> getChildTeamsList() {
        return teams;
    }
}
