/*
 * Holds the filter and paging values for one page request. Callers fill it only through the
 * setters, and any field never set keeps its default: null, or 0 for TeamId.
 */
package pojo;

import java.util.List;

/**
 * Body of api/ExpectationApi/GetTeamExpectations: one page of a project's wishlist, filtered by
 * journeys, tags, status and search text.
 */
public class GetAllExpectation {

    private List<Integer> JourneyIds;
    private List<Integer> TagIds;
    private int TeamId;
    /**
     * Integer rather than int, so an unset status stays null and cannot be mistaken for any status
     * value.
     */
    private Integer Status;
    public Integer pageNum;
    public Integer pageSize;
    public String search;

    public void setJourneyIds(List<Integer> journeyIds) {
        JourneyIds = journeyIds;
    }

    public void setTagIds(List<Integer> tagIds) {
        TagIds = tagIds;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    /**
     * Takes an int but stores it boxed, so pageNum is null only until this setter is called.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
