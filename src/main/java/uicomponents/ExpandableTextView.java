package uicomponents;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines collapsed and all of it expanded; a tap on the text toggles.
 * Each change is reported to the OnExpandStateChangeListener with the inner TextView.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static final int COLLAPSED_MAX_LINES = 3;

    private final TextView textView;
    private boolean expanded;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new CustomTextView(context);
        textView.setMaxLines(COLLAPSED_MAX_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(this);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param collapse true to collapse an expanded text, false to expand a collapsed one
     */
    public void OnCollapseExpand(boolean collapse) {
        if (collapse == expanded) {
            setExpanded(!collapse);
        }
    }

    @Override
    public void onClick(View v) {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        textView.setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_MAX_LINES);
        if (listener != null) {
            listener.onExpandStateChanged(textView, expanded);
        }
    }
}
