/*
 * Wraps a single count; getCount returns null until setCount is called.
 */
package pojo;

public class IndicatorsModel {
    private Integer Count;

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }
}
