/*
 * Wraps a list of IndicatorsCreateV3Model; the list is stored and returned as the same reference,
 * not copied.
 */
package pojo;

import java.util.List;

public class ListIndicatorsCreateV3Model {
    List<IndicatorsCreateV3Model> list;

    public List<IndicatorsCreateV3Model> getList() {
        return list;
    }

    public void setList(List<IndicatorsCreateV3Model> list) {
        this.list = list;
    }
}
