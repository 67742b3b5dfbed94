/*
 * Builds a fixed-width alert dialog with a bold centred title, an inflated body whose label is
 * filled in once the dialog is shown, and OK and Cancel buttons. Both buttons report back through
 * DialogOnOptionsSelect. The listener comes from the constructor used by newInstance or, when that
 * is null, from the host activity if it implements the interface. Touches outside the dialog do
 * not dismiss it, and the keyboard is opened once the activity is created.
 */
package activites;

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

public class ChangeServiceDomainDialogFragment extends DialogFragment {
    /**
     * Static, so it holds the label from the most recent newInstance call, shared by all
     * instances.
     */
    public static String label;
    public DialogOnOptionsSelect dialogOnOptionsSelect;
    /**
     * Used when the framework recreates the fragment, in which case dialogOnOptionsSelect starts
     * null.
     */
    public ChangeServiceDomainDialogFragment() {
        // Empty constructor is required for DialogFragment
    }

    public ChangeServiceDomainDialogFragment(DialogOnOptionsSelect dialogOnOptionsSelect) {
        this.dialogOnOptionsSelect = dialogOnOptionsSelect;
    }

    public static ChangeServiceDomainDialogFragment newInstance(String title, DialogOnOptionsSelect dialogOnOptionsSelect, String domainLabel) {
        ChangeServiceDomainDialogFragment frag = new ChangeServiceDomainDialogFragment(dialogOnOptionsSelect);
        Bundle args = new Bundle();
        args.putString("sTitle", title);
        // Only the title goes into the arguments; the listener and label do not, so they are not
        // restored if the fragment is recreated.
        frag.setArguments(args);
        label = domainLabel;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // The activity is used only when no listener came through the constructor.
        if (dialogOnOptionsSelect == null && getActivity() instanceof DialogOnOptionsSelect) {
            dialogOnOptionsSelect = (DialogOnOptionsSelect) getActivity();
        }
        TextView title = new TextView(getActivity());
        title.setText(R.string.service_domain);
        title.setBackgroundColor(Color.WHITE);
        // Padding is in pixels, so the 80 px top gap differs in size across screen densities,
        // while the text size below is in scaled pixels.
        title.setPadding(10, 80, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(18);
        builder.setCustomTitle(title);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A NullPointerException while inflating the view or adding the buttons is swallowed, and
        // the dialog is created from whatever the builder holds.
        try {
            builder.setView(inflater.inflate(R.layout.change_service_domain_dialog_fragment, null))
                    // Add action buttons
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Each button checks the listener, which stays null when neither the
                            // constructor nor the activity supplied one.
                            if (dialogOnOptionsSelect != null) {
                                dialogOnOptionsSelect.onDialogPositiveClick(ChangeServiceDomainDialogFragment.this);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialogOnOptionsSelect != null) {
                                dialogOnOptionsSelect.onDialogNegativeClick(ChangeServiceDomainDialogFragment.this);
                            }
                        }
                    });
        }catch (NullPointerException e){
        }
        return builder.create();
    }

    public interface DialogOnOptionsSelect {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping outside does not dismiss the dialog; the buttons or the back key still do.
        getDialog().setCanceledOnTouchOutside(false);
        KeyboardUtil.getInstance().openKeyBoard(getActivity());
    }

    @Override
    public void onStart()
    {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        Dialog d = getDialog();
        if (d != null)
        {
            // Width is the _260sdp dimension and height wraps the content; the label view is
            // looked up on the dialog, so it must already be inflated by show.
            d.getWindow().setLayout(getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._260sdp), WindowManager.LayoutParams.WRAP_CONTENT);
            ((TextView)getDialog().findViewById(R.id.label)).setText(String.format(getString(R.string.empty_to_reset)));
        }
    }
}
