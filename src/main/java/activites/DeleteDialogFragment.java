/*
 * Shows a delete-confirmation dialog with a bold centred title, a custom body layout and OK and
 * Cancel buttons that forward to a DialogOnOptionsSelect callback. newInstance wires the callback
 * through the constructor, stores the title in the arguments and the label in a static field.
 * onStart later fits the window width and writes that label into the body's text view.
 */
package activites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import utils.KeyboardUtil;

public class DeleteDialogFragment extends DialogFragment {
    /**
     * Static, so every instance reads the label from the most recent newInstance call.
     */
    public static String label;
    /**
     * Callback for the two buttons; each method receives this dialog fragment.
     */
    public interface DialogOnOptionsSelect {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }
    public DialogOnOptionsSelect dialogOnOptionsSelect;

    /**
     * Created this way the callback stays null, so both buttons only close the dialog.
     */
    public DeleteDialogFragment() {

    }

    @SuppressLint("ValidFragment")
    public DeleteDialogFragment(DialogOnOptionsSelect dialogOnOptionsSelect) {
        this.dialogOnOptionsSelect = dialogOnOptionsSelect;
    }

    public static DeleteDialogFragment newInstance(String title, DialogOnOptionsSelect dialogOnOptionsSelect1, String labelo) {
        // The callback is held in a field, not the arguments, so a fragment the system recreates
        // through the no-argument constructor has no callback.
        DeleteDialogFragment frag = new DeleteDialogFragment(dialogOnOptionsSelect1);
        Bundle args = new Bundle();
        args.putString("sTitle", title);
        frag.setArguments(args);
        label = labelo;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        TextView myMsg = new TextView(getActivity());
        myMsg.setText(R.string.confirm_delete);
        myMsg.setBackgroundColor(Color.WHITE);
        // Extra top padding (80 px against 10 elsewhere) pushes the bold 18sp title down from the
        // dialog edge.
        myMsg.setPadding(10, 80, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setTypeface(null, Typeface.BOLD);
        myMsg.setTextSize(18);
        builder.setCustomTitle(myMsg);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        try {
            builder.setView(inflater.inflate(R.layout.delete_dialog_fragment, null))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialogOnOptionsSelect != null) {
                                dialogOnOptionsSelect.onDialogPositiveClick(DeleteDialogFragment.this);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialogOnOptionsSelect != null) {
                                dialogOnOptionsSelect.onDialogNegativeClick(DeleteDialogFragment.this);
                            }
                        }
                    });
        } catch (NullPointerException ignored) {
        }
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
        KeyboardUtil.getInstance().openKeyBoard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width comes from the _260sdp dimension; height wraps the content.
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen._260sdp);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // The label view lives in the inflated body layout, so it is looked up from the dialog
            // once the dialog exists and is filled with the label through the string's format
            // placeholder.
            TextView labelTextView = (TextView) (getDialog().findViewById(R.id.label));
            labelTextView.setText(String.format(getString(R.string.enter_password_to_delete_function), label));
        }
    }
}
