/*
 * Stand-in for android.support.v4.app.FragmentActivity (the old Android support library, which
 * this build does not carry). Glide 3.7.0's method signatures name it, so javac and the JVM need
 * the type; no screen extends it (the app's screens use androidx), so Glide takes its plain
 * Activity / Context paths.
 */
package android.support.v4.app;

import android.app.Activity;

public abstract class FragmentActivity extends Activity {
}
