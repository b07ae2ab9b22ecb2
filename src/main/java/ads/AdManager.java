package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the native ad the ads controller loaded last, so screens can show it without a new
 * request. getNativeAd() is null while none is loaded (always, here: no ad ever fills).
 */
public class AdManager {
    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
