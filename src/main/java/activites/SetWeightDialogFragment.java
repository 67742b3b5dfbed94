/*
 * Asks the user for a weight. It fills an edit field with the weight passed to newInstance and
 * forwards OK and Cancel to a DialogOnOptionsSelect listener, which reads the field itself from
 * the dialog. The listener is given only through the constructor, so after the no-argument
 * constructor it is null and both buttons do nothing beyond closing the dialog.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import utils.KeyboardUtil;

public class SetWeightDialogFragment extends DialogFragment{
    private EditText etWeight;
    Dialog dialog;
    /**
     * Static, so label and weight refer to the latest newInstance call and the latest started
     * dialog, shared across all instances.
     */
    public static String label;
    public static EditText weight;
    public  DialogOnOptionsSelect dialogOnOptionsSelect;

    public  SetWeightDialogFragment() {

    }

    public SetWeightDialogFragment(DialogOnOptionsSelect dialogOnOptionsSelect) {
        this.dialogOnOptionsSelect = dialogOnOptionsSelect;
    }

    /**
     * The int weight is stored as a string argument, so 5 arrives as "5" and fills the field in
     * onCreateDialog.
     */
    public static SetWeightDialogFragment newInstance(String sTitle, DialogOnOptionsSelect dialogOnOptionsSelect, String labelText, int weight) {
        SetWeightDialogFragment frag = new SetWeightDialogFragment(dialogOnOptionsSelect);
        Bundle args = new Bundle();
        args.putString("sTitle", sTitle);
        args.putString("weight", ""+weight);
        frag.setArguments(args);
        label = labelText;
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        TextView title = new TextView(getActivity());
        title.setText(null);
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(10, 80, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(18);
        alertDialogBuilder.setCustomTitle(title);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = inflater.inflate(R.layout.set_weight_dialog_fragment, null);
        etWeight = view.findViewById(R.id.weight);
        etWeight.setText("");

        Bundle bundle = getArguments();

        if(bundle!=null){
            String weight = bundle.getString("weight");
            etWeight.setText(weight);
        }

        try {
            alertDialogBuilder
                    .setView(view)
                    // Add action buttons
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener receives the fragment rather than the entered text, and
                            // it reads the value from the dialog's view.
                            if (dialogOnOptionsSelect != null) {
                                dialogOnOptionsSelect.onDialogPositiveClick(SetWeightDialogFragment.this);
                            }

                        }

                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialogOnOptionsSelect != null) {
                                dialogOnOptionsSelect.onDialogNegativeClick(SetWeightDialogFragment.this);
                            }


                        }
                    });
        } catch (NullPointerException exception) {

        }

        return alertDialogBuilder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touching outside does not dismiss the dialog, and the keyboard is opened so the user can
        // type at once.
        getDialog().setCanceledOnTouchOutside(false);
        KeyboardUtil.getInstance().openKeyBoard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {

            // The width is fixed to a scaled dimension and the height wraps the content; this runs
            // in onStart, when getDialog() can return the dialog built in onCreateDialog.
            dialog.getWindow().setLayout(getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._260sdp), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvLabel = getDialog().findViewById(R.id.label);
            tvLabel.setText(getString(R.string.set_weight));
            weight = getDialog().findViewById(R.id.weight);
        }
    }

    /**
     * Implemented by the caller to receive OK and Cancel; both methods get this fragment so the
     * caller can find the weight field in its dialog.
     */
    public interface DialogOnOptionsSelect {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }
}
