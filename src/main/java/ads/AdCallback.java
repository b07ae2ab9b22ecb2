package ads;

/** Told whether the exit-screen ads loaded. */
public interface AdCallback {
    void onAdLoaded();

    void onAdFailed();
}
