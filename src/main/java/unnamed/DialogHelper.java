/*
 * Builds two dialogs for a Context: a non-cancelable loading spinner that is shown at once, and a
 * password prompt with a text field, a change button and a cancel button.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import it.mobinext.technews.R;

public class DialogHelper {
    public static ProgressDialog createLoadingDialog(Context ctx) {
        ProgressDialog progress = new ProgressDialog(ctx);

        try {
            if (progress.isShowing())
                progress.dismiss();

            // If the context's window is no longer valid, show() throws BadTokenException, which
            // is swallowed, so the caller still gets the dialog back but unshown.
            progress.show();
        }
        catch (WindowManager.BadTokenException e) {

        }

        progress.setCancelable(false);
        // Set after show() so the custom layout replaces the default ProgressDialog content that
        // is created when the dialog is first shown.
        progress.setContentView(R.layout.loading_dialog);

        return progress;
    }

    public static void showEditDialog(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getString(R.string.new_password));

        // Set an EditText view to get user input
        final EditText input = new EditText(context);
        alert.setView(input);

        alert.setPositiveButton(R.string.change_password, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                input.getEditableText().toString();
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.create().show();
    }
}
