package animations;

import android.content.Context;
import android.util.AttributeSet;

import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * A button of FloatingActionsMenuLinear; its title is the label the menu shows beside it.
 */
public class FloatingActionButtonLinear extends FloatingActionButton {

    public FloatingActionButtonLinear(Context context) {
        super(context);
    }

    public FloatingActionButtonLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
