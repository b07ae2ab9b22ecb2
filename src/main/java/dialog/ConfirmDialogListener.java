package dialog;

/** Called when one of the confirm dialog's buttons is tapped. */
public interface ConfirmDialogListener {
    void onClick();
}
