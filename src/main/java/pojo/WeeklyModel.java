/*
 * Pairs an int id and a title with a list of IndicatorsModel entries.
 */
package pojo;

import java.util.List;

public class WeeklyModel {
    private int Id;
    private String Title;
    private List<IndicatorsModel> Indicators;

    /**
     * The constructor and setIndicators store the given list reference itself, so later changes
     * made through the caller's list are visible via getIndicators.
     */
    public WeeklyModel(int id, String title, List<IndicatorsModel> indicators) {
        Id = id;
        Title = title;
        Indicators = indicators;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<IndicatorsModel> getIndicators() {
        return Indicators;
    }

    public void setIndicators(List<IndicatorsModel> indicators) {
        Indicators = indicators;
    }
}
