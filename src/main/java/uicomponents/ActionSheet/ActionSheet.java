/*
 * Builds the whole sheet in code, with no layout file. The setters only store settings and return
 * this, so they take effect only if called before create; create reads them once to build a title
 * row, one row per option and a cancel row. The row method makes each of these rows, and
 * pressedBackground gives the tappable ones their pressed look. A new drawable is made for each
 * row because a drawable's state is shared by the views using that one instance.
 */
package uicomponents.ActionSheet;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import interfaces.ActionSheetCallBack;

import java.util.ArrayList;

import pojo.ActionSheetModel;

/**
 * A bottom sheet listing options (each title in its own colour) under an optional title, with a
 * cancel row. Built fluently; create(callback) shows it, and a tap on an option hands the option
 * and its position to the callback and closes the sheet.
 */
public class ActionSheet {

    private final Context context;
    private final ArrayList<ActionSheetModel> options;
    /**
     * The title row is shown whenever showTitle is true, so if no title is set, an empty title row
     * still appears unless hideTitle is called.
     */
    private String title = "";
    private String cancelTitle = "Cancel";
    private boolean showTitle = true;
    private int colorTitle = Color.GRAY;
    private int colorTitleCancel = Color.BLACK;
    private int colorSelected = Color.LTGRAY;
    private int optionTitleSize = 15;

    public ActionSheet(Context context, ArrayList<ActionSheetModel> options) {
        this.context = context;
        this.options = options;
    }

    public ActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheet setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
        return this;
    }

    public ActionSheet hideTitle() {
        showTitle = false;
        return this;
    }

    public ActionSheet setColorTitle(int color) {
        colorTitle = color;
        return this;
    }

    public ActionSheet setColorTitleCancel(int color) {
        colorTitleCancel = color;
        return this;
    }

    /**
     * Text size of the option rows, in sp.
     */
    public ActionSheet setOptionTitleSize(int size) {
        optionTitleSize = size;
        return this;
    }

    /**
     * Background colour of a row while it is pressed.
     */
    public ActionSheet setColorSelected(int color) {
        colorSelected = color;
        return this;
    }

    public void create(final ActionSheetCallBack callBack) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);

        if (showTitle) {
            // The title is 2 sp smaller than the options, for example 13 sp with the default
            // option size of 15.
            TextView titleView = row(title, colorTitle, optionTitleSize - 2);
            list.addView(titleView);
        }
        for (int i = 0; i < options.size(); i++) {
            final ActionSheetModel option = options.get(i);
            // The anonymous listener can capture only effectively final locals, so the loop index
            // is copied and each row keeps its own position.
            final int position = i;
            TextView optionView = row(option.getTitle(), option.getColor(), optionTitleSize);
            optionView.setBackground(pressedBackground());
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the callback runs, so by the time the callback
                    // acts, the sheet is already closing.
                    dialog.dismiss();
                    callBack.data(option, position);
                }
            });
            list.addView(optionView);
        }
        TextView cancelView = row(cancelTitle, colorTitleCancel, optionTitleSize);
        cancelView.setBackground(pressedBackground());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling calls no ActionSheetCallBack method, so callers are not told when the
                // sheet is cancelled this way.
                dialog.cancel();
            }
        });
        list.addView(cancelView);

        dialog.setContentView(list);
        dialog.show();
    }

    private TextView row(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        // Converts 14 dp of padding on each side to pixels; for example, 14 × density 2.0 = 28 px.
        int padding = Math.round(14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private android.graphics.drawable.StateListDrawable pressedBackground() {
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        // A state list uses the first entry that matches, so the pressed entry must come before
        // the empty catch-all; if they were reversed, the row would never show colorSelected.
        states.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(colorSelected));
        states.addState(new int[]{}, new android.graphics.drawable.ColorDrawable(Color.WHITE));
        return states;
    }
}
