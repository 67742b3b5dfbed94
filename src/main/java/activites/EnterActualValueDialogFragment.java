/*
 * Builds a modal AlertDialog with a custom title and one numeric field for an actual value,
 * pre-filled from the fragment arguments. The newInstance overloads put the value and flags in the
 * argument Bundle, but title, label, message and the percentage flag go into static fields that
 * onCreateDialog reads later, so the latest newInstance call decides them for any instance. In
 * percentage mode a text watcher shows an error for non-integer or over-100 input and rewrites
 * values above 100 to "100". OK and Cancel hand the fragment to the DialogOnOptionsSelect
 * callback, and onDestroyView clears the static isPercentage and isValid.
 */
package activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import java.math.BigDecimal;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

import utils.FormatsUtil;
import utils.KeyboardUtil;

/*
 * Fragment to display when entering the actual value
 */
public class EnterActualValueDialogFragment extends DialogFragment {
    /**
     * Receives the fragment itself when OK or Cancel is pressed; it is called only when a listener
     * was passed to the constructor.
     */
    public interface DialogOnOptionsSelect {
        public void onDialogPositiveClick(DialogFragment dialog);

        public void onDialogNegativeClick(DialogFragment dialog);

    }

    /**
     * Assigned in onCreateDialog, so it is null until the dialog has been built.
     */
    public CustomEditText etActualValue;
    /**
     * Read from the "isComplete" argument in onCreateDialog; only the overload taking
     * isCompleteTask stores that key, so the others yield false.
     */
    public boolean isCompleteTask;
    public DialogOnOptionsSelect dialogOnOptionsSelect;
    CustomTextView errorMsgTextView;
    AlertDialog dialog;
    /**
     * Static, so shared by every instance; isValid tracks whether the current percentage input is
     * acceptable, and both are reset in onDestroyView.
     */
    public static boolean isValid, isPercentage;
    /**
     * Written by newInstance and read in onCreateDialog; a non-null sMessage is used as a format
     * string whose placeholder is filled with sLabel.
     */
    public static String sTitle, sLabel,sMessage;

    /**
     * The framework uses this constructor when it recreates the fragment, which leaves
     * dialogOnOptionsSelect null so the buttons only dismiss.
     */
    public EnterActualValueDialogFragment() {
    }

    public EnterActualValueDialogFragment(DialogOnOptionsSelect dialogOnOptionsSelect) {
        this.dialogOnOptionsSelect = dialogOnOptionsSelect;
    }

    //popup fragment
    public static EnterActualValueDialogFragment newInstance(String title, boolean showMessage, DialogOnOptionsSelect dialogOnOptionsSelect, String label, BigDecimal actualValue) {
        EnterActualValueDialogFragment fragment = new EnterActualValueDialogFragment(dialogOnOptionsSelect);
        Bundle bundle = new Bundle();
        // This overload sets sTitle and sLabel and clears sMessage, so isPercentage keeps whatever
        // an earlier call left.
        sTitle = title;
        sMessage = null;
        bundle.putString("sTitle", title);
        bundle.putBoolean("showMessage", showMessage);
        BigDecimal val=null;
        if(actualValue!=null){
            // Copying through toPlainString drops any exponent, e.g. 1E+3 is stored as "1000".
            val=new BigDecimal(actualValue.toPlainString());
        }
        // A null value is stored as an empty string, which onCreateDialog treats as nothing to
        // pre-fill.
        bundle.putString("actualValue", String.valueOf(val==null? "":val));
        fragment.setArguments(bundle);
        sLabel = label;
        return fragment;
    }

    /**
     * This overload records isCompleteTask and sets sTitle from the passed title.
     */
    public static EnterActualValueDialogFragment newInstance(String title, boolean showMessage, DialogOnOptionsSelect dialogOnOptionsSelect, String label, BigDecimal actualValue, boolean isCompleteTask) {
        EnterActualValueDialogFragment fragment = new EnterActualValueDialogFragment(dialogOnOptionsSelect);
        Bundle bundle = new Bundle();
        sTitle = title;
        bundle.putString("sTitle", title);
        bundle.putBoolean("isComplete", isCompleteTask);
        bundle.putBoolean("showMessage", showMessage);
        BigDecimal val=null;
        if(actualValue!=null){
            val=new BigDecimal(actualValue.toPlainString());
        }
        bundle.putString("actualValue", String.valueOf(val==null? "":val));
        fragment.setArguments(bundle);
        sLabel = label;
        return fragment;
    }

    /**
     * Only overload that sets isPercentage and sMessage; the title goes under the "title" key,
     * which onCreateDialog never reads, so sTitle is what reaches the dialog.
     */
    public static EnterActualValueDialogFragment newInstance(String title, String message, boolean showMessage, DialogOnOptionsSelect dialogOnOptionsSelect, String label, BigDecimal actualValue, boolean isPercentage) {
        EnterActualValueDialogFragment fragment = new EnterActualValueDialogFragment(dialogOnOptionsSelect);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("showMessage", showMessage);
        BigDecimal val=null;
        if(actualValue!=null){
            val=new BigDecimal(actualValue.toPlainString());
        }
        bundle.putString("actualValue", String.valueOf(val==null? "":val));
        fragment.setArguments(bundle);
        sLabel = label;
        sMessage=message;
        sTitle=title;
        EnterActualValueDialogFragment.isPercentage = isPercentage;
        return fragment;
    }
    
    /**
     * Overwritten from the "showMessage" argument each time the dialog is built.
     */
    boolean showMessage = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        TextView title = new TextView(getActivity());

        // You Can Customise your Title here
        title.setText(R.string.enter_actual_value);
        // With no sTitle the default string resource stays as the title.
        if (sTitle != null) {
            title.setText(sTitle);
        }

        title.setBackgroundColor(Color.WHITE);
        title.setPadding(10, 80, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(18);

        builder.setCustomTitle(title);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogLayout;
        try {
            // Inflated with a null root because the AlertDialog supplies the parent through
            // setView.
            dialogLayout = inflater.inflate(R.layout.enter_actual_value_dialog_fragment, null);
            etActualValue = (CustomEditText) dialogLayout.findViewById(R.id.actual_value);

            errorMsgTextView = (CustomTextView) dialogLayout.findViewById(R.id.tv_error_msg);

            Bundle args = getArguments();
            if (args != null) {
                isCompleteTask = args.getBoolean("isComplete");
                String actualValue = args.getString("actualValue");
                // The value "-1" is treated like no value, so the field starts empty.
                if(actualValue.equals("-1")){
                    actualValue = "";
                }
                etActualValue.setText("");
                if (!TextUtils.isEmpty(actualValue)) {
                    try{
                        // Formats without grouping separators and parses as int; a decimal result
                        // throws and the empty catch leaves isValid unchanged. In percentage mode
                        // a value over 100 sets isValid false while 100 or less leaves it as it
                        // was; outside percentage mode any integer sets it true.
                        int val = Integer.parseInt(FormatsUtil.getInstance().valuesFormatWithOutComma().format(new BigDecimal(actualValue)));
                        if (isPercentage) {
                            if (val > 100) {
                                isValid = false;
                            }
                        } else {
                            isValid = true;
                        }
                    } catch (Exception e){}
                    // The same formatted text is appended whether or not the int parse above
                    // succeeded.
                    etActualValue.append(FormatsUtil.getInstance().valuesFormatWithOutComma().format(new BigDecimal(actualValue)));


                }
            }

            TextView label = (TextView) dialogLayout.findViewById(R.id.label);
            if (sMessage == null) {
                // The label text embeds sLabel either in the default resource format or in the
                // caller's message.
                label.setText(String.format(getString(R.string.enter_actual_value_for), sLabel));
            } else {
                label.setText(String.format(sMessage,sLabel));
            }
            showMessage = args.getBoolean("showMessage");
            // GONE removes the label's space from the layout as well as hiding it.
            if (showMessage) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }

            builder.setView(dialogLayout);
            // After the callback returns, the AlertDialog dismisses itself as usual for a button
            // click.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialogOnOptionsSelect != null) {
                        dialogOnOptionsSelect.onDialogPositiveClick(EnterActualValueDialogFragment.this);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialogOnOptionsSelect != null) {
                        dialogOnOptionsSelect.onDialogNegativeClick(EnterActualValueDialogFragment.this);
                    }
                }
            });
        } catch (NullPointerException e) {
        }
        // Registered after the pre-fill, so the initial text does not trigger validation; it sits
        // outside the try, so it is attached even if the block above threw.
        etActualValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Any text that is not an integer, including an empty field or a decimal, shows
                // the error and sets isValid false; e.g. "150" shows the error, "80" hides it.
                if (isPercentage) {
                    try {
                        int value = Integer.parseInt(s.toString());
                        if (value > 100) {

                            errorMsgTextView.setVisibility(View.VISIBLE);
                            isValid = false;
                        } else {
                            isValid = true;
                            errorMsgTextView.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception E) {
                        isValid = false;
                        errorMsgTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (isPercentage) {
                        int value = Integer.parseInt(s.toString());
                        if (value > 100) {
                            // Replacing the Editable re-enters the watcher with "100", which hides
                            // the error and sets isValid true; e.g. typing "250" leaves "100" in
                            // the field.
                            s.replace(0, s.length(), "100");
                        }
                        isValid = true;
                    } else {
                        isValid = true;
                    }

                } catch (NumberFormatException e) {
                }


            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private void validatePercent(AlertDialog.Builder builder) {
        // replaces the OK action with a no-op while the percentage is invalid
        if (isPercentage) {
            if (!isValid) {
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        /** do nothing, since we need to cancel the save procedure */

                    }
                });
            }
        }
    }

    public void hideSoftKeyboard(View view) {
        // Requires the host activity to be a HomeActivity, since the cast happens before the
        // system service lookup.
        final Context c = ((HomeActivity) getActivity());
        InputMethodManager imm = (InputMethodManager) c.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Blocking both outside touches and the back key means the dialog closes only through OK
        // or Cancel.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Opens the keyboard as soon as the dialog is attached so the user can type the value
        // directly.
        KeyboardUtil.getInstance().openKeyBoard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width comes from the sdp dimension and height wraps content; this runs in onStart
            // because the dialog window exists by then.
            int width = getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._260sdp);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the shared statics means a later dialog built by an overload that never sets
        // isPercentage starts in non-percentage mode.
        isPercentage = false;
        isValid = false;
    }
}
