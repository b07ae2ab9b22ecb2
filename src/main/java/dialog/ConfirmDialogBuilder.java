/*
 * Collects texts and listeners through chained setters that each return the builder, then show()
 * builds and displays an AlertDialog from whatever was set. Nothing is checked beforehand: unset
 * texts reach AlertDialog.Builder as null and unset listeners are skipped.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A yes/no dialog: title, text, a confirm and a cancel button, each with its listener. Either
 * button closes the dialog.
 */
public class ConfirmDialogBuilder {
    private final Context context;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private ConfirmDialogListener confirmListener;
    private ConfirmDialogListener cancelListener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ConfirmDialogBuilder setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialogBuilder setConfirmListener(ConfirmDialogListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmDialogBuilder setCancelListener(ConfirmDialogListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Each call builds a new dialog from the current fields and returns it already showing, so the
     * caller can keep it to dismiss later.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setMessage(contentText)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    // The field is read when the button is tapped rather than when show() runs, so
                    // a listener set after show() still takes effect, and a null one simply leaves
                    // the tap to close the dialog.
                    if (confirmListener != null) {
                        confirmListener.onClick();
                    }
                })
                .setNegativeButton(cancelText, (dialog, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onClick();
                    }
                })
                .show();
    }
}
