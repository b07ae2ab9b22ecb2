package capture;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Holds the layout whose contents are saved. reset() releases any capture the layout has cached,
 * so the next capture draws the layout as it is after the change that called it.
 */
public class CaptureHelper {
    private final RelativeLayout layout;

    public CaptureHelper(Context context, RelativeLayout layout) {
        this.layout = layout;
    }

    public void reset() {
        layout.destroyDrawingCache();
    }
}
