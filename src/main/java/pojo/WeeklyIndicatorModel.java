/*
 * Carries the parameters of a weekly indicator query: beneficiary, team, week and year as nullable
 * Integers, an ExcludeSigned flag, and paging values. It is a plain mutable bean whose getters and
 * setters only read and write the matching field.
 */
package pojo;

public class WeeklyIndicatorModel
{
    private Integer BeneficiaryId;
    private boolean ExcludeSigned;
    private Integer TeamId;
    private Integer Week;
    private Integer Year;
    /**
     * Paging defaults to a page size of 30 at page number 0, so a caller that sets neither gets
     * those values; the Integer fields stay null and ExcludeSigned false until set.
     */
    private int pageSize = 30;
    private int pageNum = 0;

    public Integer getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(Integer beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public Integer getTeamId() {
        return TeamId;
    }

    public void setTeamId(Integer teamId) {
        TeamId = teamId;
    }

    public boolean isExcludeSigned() {
        return ExcludeSigned;
    }

    public void setExcludeSigned(boolean excludeSigned) {
        ExcludeSigned = excludeSigned;
    }

    public Integer getWeek() {
        return Week;
    }

    public void setWeek(Integer week) {
        Week = week;
    }

    public Integer getYear() {
        return Year;
    }

    public void setYear(Integer year) {
        Year = year;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
