/*
 * Bundles a team id, paging values and a nested FilterDAO into one Serializable object, and
 * serializing it writes the nested filter along with it. Unset ints stay 0 and an unset filter
 * stays null.
 */
package pojo.projectextras;

import java.io.Serializable;

public class PostFilterDAO implements Serializable {
    public static String BUNDLE_KEY = "PostFilterDAO";

    public int TeamId, PageNo, PageSize;
    public FilterDAO FilterInfo;

    public PostFilterDAO() {
    }

    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        PageNo = pageNo;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public FilterDAO getFilterInfo() {
        return FilterInfo;
    }

    public void setFilterInfo(FilterDAO filterInfo) {
        FilterInfo = filterInfo;
    }
}
