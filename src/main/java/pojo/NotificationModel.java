/*
 * Holds paging parameters, a page size and a page index. Both are nullable Integer, so either can
 * be left unset.
 */
package pojo;

public class NotificationModel {
    private Integer PageSize;

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public Integer getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        PageIndex = pageIndex;
    }

    private Integer PageIndex;
}
