/*
 * Holds a team id and a title, both typed int, so the title is a number, not text. It implements
 * Serializable.
 */
package pojo;

import java.io.Serializable;

public class DummyTeam implements Serializable {
    int teamId;
    int teamTitle;

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getTeamTitle() {
        return teamTitle;
    }

    public void setTeamTitle(int teamTitle) {
        this.teamTitle = teamTitle;
    }
}
