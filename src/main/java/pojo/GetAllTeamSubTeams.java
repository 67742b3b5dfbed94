/*
 * Holds the sub-teams of one team, the users that come with them and the actions allowed on the
 * parent team; all three lists start empty.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllTeamSubTeams {

    private List<AllowedAction> ParentTeamAllowedActions = new ArrayList<>();

    /**
     * Returns ParentTeamAllowedActions; of the three lists, only Teams has a setter.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentTeamAllowedActions;
    }

    public List<User> getUsers() {
        return Users;
    }

    public List<Team> getTeams() {
        return Teams;
    }

    public void setTeams(List<Team> teams) {
        Teams = teams;
    }

    private List<User> Users = new ArrayList<>();

    private List<Team> Teams = new ArrayList<>();

}
