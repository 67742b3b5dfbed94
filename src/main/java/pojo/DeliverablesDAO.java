/*
 * Holds one deliverable column mapping: a column name, its EPM column name, a data type and an EPM
 * value, all as strings. Nothing here converts EpmValue according to DataType, so the value always
 * stays text.
 */
package pojo;

import java.io.Serializable;

public class DeliverablesDAO implements Serializable {

    private String ColumnName;

    public String getColumnName() {
        return ColumnName;
    }

    public void setColumnName(String columnName) {
        ColumnName = columnName;
    }

    public String getEpmColumnName() {
        return EpmColumnName;
    }

    public void setEpmColumnName(String epmColumnName) {
        EpmColumnName = epmColumnName;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    public String getEpmValue() {
        return EpmValue;
    }

    public void setEpmValue(String epmValue) {
        EpmValue = epmValue;
    }

    private String EpmColumnName;
    private String DataType;
    private String EpmValue;


}
