/*
 * Builds its whole layout in code in the constructor: a centred vertical column of a bold title,
 * the text and a button whose tap dismisses the dialog. The setters only change the text of those
 * views, so they work at any time after construction. Subclasses recolour the title by overriding
 * titleColor().
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short notice: title, text and one button that closes it. The caller closes it after a
 * moment (dismiss) if the user does not.
 */
public class TimedInfoDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final Button button;

    public TimedInfoDialog(Context context) {
        super(context);
        // 16 dp converted to pixels: at density 2.0 this is 32 px around the column, and the text
        // gets half of that, 16 px, above and below.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(18);
        // titleColor() is called from this constructor, before any subclass fields are
        // initialised, so an override must not depend on its own instance fields.
        titleView.setTextColor(titleColor());
        contentView = new TextView(context);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        button = new Button(context);
        button.setOnClickListener(v -> dismiss());
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(button);
        setContentView(layout);
    }

    /** Colour of the title: grey for a notice. */
    protected int titleColor() {
        return 0xFF555555;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }
}
