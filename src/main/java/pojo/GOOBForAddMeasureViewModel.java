/*
 * Holds the subset of GOOB data a list entry needs: id, name, icon, value, color and key-result
 * count. It maps the same JSON keys as GOOB, including the Id and Name alternates, so Gson can
 * fill it from either payload shape. Its icon and color getters repeat GOOB's null defaults and #
 * prefixing.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for GOOB object used for AddMeasure module.
 */
public class GOOBForAddMeasureViewModel {
    @SerializedName(value = "GOOBId", alternate = "Id")
    int id;
    private String GoobIcon;
    @SerializedName(value = "GOOBName", alternate = "Name")
    String Name;
    private Integer GoobValue;
    private String GoobColor;
    private int KeyResultCount;

    public Integer getGoobValue() {
        return GoobValue;
    }

    public void setGoobValue(Integer goobValue) {
        GoobValue = goobValue;
    }

    public void setGoobIcon(String goobIcon) {
        this.GoobIcon = goobIcon;
    }

    public String getGoobColor() {
        if (GoobColor != null) {
            // Uses the same normalization as GOOB: AB47BC becomes #AB47BC, and a value already
            // containing # is returned as is.
            return GoobColor.contains("#") ? GoobColor : String.format("%s%s", "#", GoobColor);
        }
        return "#9FA8DA";
    }

    public void setGoobColor(String goobColor) {
        GoobColor = goobColor;
    }

    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        this.KeyResultCount = keyResultCount;
    }

    public String getGoobIcon() {
        return GoobIcon != null ? GoobIcon : "ic_logo1"; // Default value if null
    }
    /**
     * This is the only constructor. Without a no-arg constructor, Gson creates instances without
     * running it and fills the fields directly.
     */
    public GOOBForAddMeasureViewModel(String name, int id) {
        this.Name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }


}
