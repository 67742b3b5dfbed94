/*
 * Builds and shows two-button alert dialogs in the app's dialog style, and two of the methods then
 * restyle the dialog once it is on screen. Those two create the dialog, show it, and only then
 * look up the message, title and both buttons in its window, because the content views are built
 * when the dialog is shown. Fonts depend on layout direction: right-to-left layouts on API 17 and
 * above get one Arabic face everywhere, and other cases get a regular face for message and buttons
 * and a demi face for the title. The builder-based method shows the dialog with default fonts and
 * spacing.
 */
package utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnorix.engpro.R;

public class AlertDialogUtil {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * check.
     */
    private static AlertDialogUtil instance = new AlertDialogUtil();

    public static AlertDialogUtil getInstance() {
        return instance;
    }

    /**
     * The dialog is cancelable, so the back button can dismiss it without running either button
     * listener.
     */
    public void showMessageGoogleStore(Context context, String title, String message, String btnOkLabel,
                                       DialogInterface.OnClickListener okListener, String btnCancelLabel,
                                       DialogInterface.OnClickListener cancelListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btnOkLabel, okListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btnCancelLabel, cancelListener);
        // The dialog was created a few lines above and has not been shown, so this check always
        // passes here.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
        // The title view id comes from the com.valrelia R class, while the message and buttons use
        // platform android.R ids.
        TextView alertTitle = (TextView) alertDialog.getWindow().findViewById(com.valrelia.R.id.alertTitle);
        // Adds 5dp of extra spacing converted to pixels by screen density, then multiplies by 1.1;
        // at density 2.0 that adds 10 pixels per line.
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().
                getDisplayMetrics()), 1.1f);
        // button1 is the positive button and button2 the negative one, matching the two setButton
        // calls above.
        Button button1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
        Button button2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);

        // getLayoutDirection only exists from API 17 (JELLY_BEAN_MR1), so older devices skip the
        // direction check and always get the Avenir faces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // The typeface is loaded from assets on every call, and no loaded face is kept
                // between dialogs.
                Typeface arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "NotoKufiArabic-Regular.ttf");
                textView.setTypeface(arabicTypeface);
                alertTitle.setTypeface(arabicTypeface);
                button1.setTypeface(arabicTypeface);
                button2.setTypeface(arabicTypeface);
            } else {
                Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Regular.otf");
                Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Demi.otf");
                textView.setTypeface(regular);
                alertTitle.setTypeface(bold);
                button1.setTypeface(regular);
                button2.setTypeface(regular);
            }
        } else {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Regular.otf");
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Demi.otf");
            textView.setTypeface(regular);
            alertTitle.setTypeface(bold);
            button1.setTypeface(regular);
            button2.setTypeface(regular);
        }
    }


    /**
     * Same steps as showMessageGoogleStore, except the dialog is not cancelable, so only one of
     * the two buttons can close it.
     */
    public void showMessage(Context context, String title, String message, String btnOkLabel,
                            DialogInterface.OnClickListener okListener, String btnCancelLabel,
                            DialogInterface.OnClickListener cancelListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btnOkLabel, okListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btnCancelLabel, cancelListener);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
        TextView alertTitle = (TextView) alertDialog.getWindow().findViewById(com.valrelia.R.id.alertTitle);
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().
                getDisplayMetrics()), 1.1f);
        Button button1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
        Button button2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Typeface arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "NotoKufiArabic-Regular.ttf");
                textView.setTypeface(arabicTypeface);
                alertTitle.setTypeface(arabicTypeface);
                button1.setTypeface(arabicTypeface);
                button2.setTypeface(arabicTypeface);
            } else {
                Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Regular.otf");
                Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Demi.otf");
                textView.setTypeface(regular);
                alertTitle.setTypeface(bold);
                button1.setTypeface(regular);
                button2.setTypeface(regular);
            }
        } else {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Regular.otf");
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNextLTPro-Demi.otf");
            textView.setTypeface(regular);
            alertTitle.setTypeface(bold);
            button1.setTypeface(regular);
            button2.setTypeface(regular);
        }
    }

    /**
     * Builder.show creates and shows the dialog in one step and returns it, but the result is
     * dropped, so nothing restyles the message, title or buttons.
     */
    public void showMessageWithCancel(Context context, String title, String message, String btnOkLabel,
                                      DialogInterface.OnClickListener okListener, String btnCancelLabel,
                                      DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(btnOkLabel, okListener);
        builder.setNegativeButton(btnCancelLabel, cancelListener);
        builder.show();
    }

}
