package animations;

import android.content.Context;
import android.util.AttributeSet;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * The screens' floating action menu: a "+" button that expands and collapses its
 * FloatingActionButtonLinear children (com.getbase's FloatingActionsMenu), reporting each change to
 * an OnFloatingActionsMenuUpdateListener.
 */
public class FloatingActionsMenuLinear extends FloatingActionsMenu {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    public FloatingActionsMenuLinear(Context context) {
        super(context);
    }

    public FloatingActionsMenuLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFloatingActionsMenuUpdateListener(final OnFloatingActionsMenuUpdateListener listener) {
        setOnFloatingActionsMenuUpdateListener(listener == null ? null
                : new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                    @Override
                    public void onMenuExpanded() {
                        listener.onMenuExpanded();
                    }

                    @Override
                    public void onMenuCollapsed() {
                        listener.onMenuCollapsed();
                    }
                });
    }

    /**
     * Collapses an expanded menu (and tells the listener); a collapsed one stays as it is.
     */
    public void collapseFunction() {
        collapse();
    }
}
