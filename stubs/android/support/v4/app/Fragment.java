/*
 * Stand-in for android.support.v4.app.Fragment (the old Android support library, which this build
 * does not carry). Glide 3.7.0's method signatures name it, so javac and the JVM need the type;
 * no code here makes or receives one (the app's screens use androidx).
 */
package android.support.v4.app;

public abstract class Fragment {
}
