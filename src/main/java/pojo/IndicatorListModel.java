/*
 * Pairs a list of MySpaceMeasureModel entries with one TaskHeaderDAO header; the setters store the
 * references they are given rather than copying them.
 */
package pojo;

import java.util.ArrayList;

public class IndicatorListModel {
  private ArrayList<MySpaceMeasureModel> IndicatorList;
    private TaskHeaderDAO Header;

    public ArrayList<MySpaceMeasureModel> getIndicatorList() {
        return IndicatorList;
    }

    public void setIndicatorList(ArrayList<MySpaceMeasureModel> indicatorList) {
        IndicatorList = indicatorList;
    }

    public TaskHeaderDAO getHeader() {
        return Header;
    }

    public void setHeader(TaskHeaderDAO header) {
        Header = header;
    }
}
