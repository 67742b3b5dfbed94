package pojo;

/**
 * Body of the resource pool lists: one page, filtered and searched.
 */
public class PostRPoolDAO {

    private FilterRPoolDAO FilterBy;
    public String search;
    public Integer pageNum;
    public Integer pageSize;

    public void setFilterBy(FilterRPoolDAO filterBy) {
        FilterBy = filterBy;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
