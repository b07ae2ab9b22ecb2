package dialog;

import android.content.Context;

/** A TimedInfoDialog telling of a success: its title is green. */
public class TimedSuccessDialog extends TimedInfoDialog {

    public TimedSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected int titleColor() {
        return 0xFF2E7D32;
    }
}
