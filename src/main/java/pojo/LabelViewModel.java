/*
 * Holds one keyword with a plain value and an Ar value read through Gson keys. getLabelValue
 * chooses between them using the layout direction taken from the global app context.
 */
package pojo;

import android.os.Build;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import utils.Global;

public class LabelViewModel {
    @SerializedName("Keyword")
    private String keyword;
    @SerializedName("ValueAr")
    private String valueAr;

    public String getValueAr() {
        return valueAr;
    }

    public void setValueAr(String valueAr) {
        this.valueAr = valueAr;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * labelValue has no SerializedName and is overwritten by each getLabelValue call, so a value
     * set through setLabelValue is not what getLabelValue returns.
     */
    private String labelValue;

    @SerializedName("Value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Picks the Arabic value when the app runs in a right-to-left layout
    public String getLabelValue() {
        // Layout direction is only queried on API 17 and above; older versions always return the
        // plain value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if(Global.getAppContext().getResources().getConfiguration().getLayoutDirection()== View.LAYOUT_DIRECTION_RTL)

            {
                return labelValue=getValueAr();
            }
            else
            {
                return labelValue=getValue();
            }
        }
        else {
            return labelValue=getValue();
        }
    }


    public void setLabelValue(String labelValue) {
        this.labelValue = labelValue;
    }
}
