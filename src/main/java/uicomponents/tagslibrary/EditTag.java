/*
 * Lays out tag chips and a trailing AutoCompleteTextView in a wrapping FlexboxLayout. tags and
 * tagViews are parallel lists whose entries share an index, and the chips sit before the input
 * box, which stays the last child. Adding goes through addTag, which asks the TagAddCallback, or
 * through setTagList, which does not; both end in showTag. Removing one tag goes through
 * removeTag, which keeps the two lists aligned and calls the TagDeletedCallback.
 */
package uicomponents.tagslibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag input: the tags as chips followed by an input box (GetTextView()). Text entered with the
 * keyboard's action key becomes a tag when the TagAddCallback accepts it. While the view is
 * editable, a tap on a chip, or backspace in the empty box, removes a tag and tells the
 * TagDeletedCallback. When it is not editable, the input box is hidden and tags are set only by
 * setTagList.
 */
public class EditTag extends FlexboxLayout {

    public interface TagAddCallback {
        boolean onTagAdd(String tag);
    }

    public interface TagDeletedCallback {
        void onTagDelete(String tag);
    }

    private final AutoCompleteTextView editText;
    private final List<String> tags = new ArrayList<>();
    private final List<TextView> tagViews = new ArrayList<>();
    private boolean editable = true;
    private TagAddCallback tagAddCallback;
    private TagDeletedCallback tagDeletedCallback;

    public EditTag(Context context) {
        this(context, null);
    }

    public EditTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
        editText = new AutoCompleteTextView(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackground(null);
        // Keeps at least 80 dp of width, for example 160 px at density 2.
        editText.setMinWidth(Math.round(80 * context.getResources().getDisplayMetrics().density));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only DONE, hands the text to addTag; returning true marks
                // it handled.
                addTag(v.getText().toString());
                return true;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in an empty box, while editable, removes the last tag and so calls the
                // delete callback. Only key-down counts, so one press removes one tag, not two.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && editable && editText.getText().length() == 0 && !tags.isEmpty()) {
                    removeTag(tags.size() - 1);
                    return true;
                }
                return false;
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AutoCompleteTextView GetTextView() {
        return editText;
    }

    public void setTagAddCallBack(TagAddCallback callback) {
        tagAddCallback = callback;
    }

    public void setTagDeletedCallback(TagDeletedCallback callback) {
        tagDeletedCallback = callback;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Hides only the input box: the chips stay, and their click check then ignores taps.
        editText.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setTagList(List<String> tagList) {
        // Appends to the current tags without clearing them or asking the add callback, and
        // duplicates are kept; call removeAllTag first to replace the list.
        for (String tag : tagList) {
            showTag(tag);
        }
    }

    /**
     * Removes every tag without telling the TagDeletedCallback (the caller rebuilds the list).
     *
     * @param clearInput also empty the input box
     */
    public void removeAllTag(boolean clearInput) {
        // Removes only chip views, so the input box stays in the layout.
        for (TextView view : tagViews) {
            removeView(view);
        }
        tagViews.clear();
        tags.clear();
        if (clearInput) {
            editText.getText().clear();
        }
    }

    private void addTag(String text) {
        String tag = text.trim();
        // Whitespace-only text adds nothing and leaves the box as it is.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // With no callback every tag is accepted; a rejected tag keeps its text in the box.
        if (tagAddCallback == null || tagAddCallback.onTagAdd(tag)) {
            showTag(tag);
            editText.getText().clear();
        }
    }

    private void showTag(final String tag) {
        TextView chip = new TextView(getContext());
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2, 10 dp and 4 dp become 20 px and 8 px, and the same 8 px is used
        // for each margin.
        int h = Math.round(10 * density);
        int v = Math.round(4 * density);
        chip.setPadding(h, v, h, v);
        chip.setText(tag);
        chip.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#3E9186"));
        background.setCornerRadius(12 * density);
        chip.setBackground(background);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(v, v, v, v);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editable) {
                    // The index is looked up at tap time, so it is still right after earlier chips
                    // have been removed.
                    removeTag(tagViews.indexOf(view));
                }
            }
        });
        // Both lists grow together so an index in one matches the other.
        tags.add(tag);
        tagViews.add(chip);
        // Chips go before the input box, which stays last.
        addView(chip, getChildCount() - 1, params);
    }

    private void removeTag(int index) {
        // indexOf gives -1 for a chip no longer in tagViews, and that case is skipped.
        if (index < 0) {
            return;
        }
        // Removed from both lists at the same index before the callback runs, so the callback sees
        // the tag already gone.
        String tag = tags.remove(index);
        removeView(tagViews.remove(index));
        if (tagDeletedCallback != null) {
            tagDeletedCallback.onTagDelete(tag);
        }
    }
}
