/*
 * A single Robolectric test that launches whichever activity the manifest marks MAIN/LAUNCHER,
 * saves a picture of its window and checks that it shows four tabs. No activity class is named in
 * code: the PackageManager's answer gives the class name, which is then loaded by reflection. The
 * looper is idled after setup so posted work has run before drawWindow() sizes the decor view to
 * the display and draws it.
 */
package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreStandIn;

/**
 * Starts the app in its host as a device's home screen does: Robolectric creates the manifest's
 * application (PhotoGApplication), the stand-in MediaStore is registered, the manifest's
 * MAIN/LAUNCHER intent is resolved through the PackageManager and its activity brought up; its
 * window is drawn to target/screens/launcher.png and the tab titles it shows are printed.
 * Run: mvn -q -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(application);

        // setPackage keeps the lookup to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // resolveActivity returns null when nothing matches, which the assert below reports.
        ResolveInfo start = application.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", start);
        // A copy of the MAIN intent, made explicit with the resolved class and given the flags a
        // launcher adds.
        Intent launch = new Intent(main)
                .setClassName(start.activityInfo.packageName, start.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Loads the resolved class by name; asSubclass throws ClassCastException if it is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(start.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Runs work posted during setup before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        File png = new File("target/screens/launcher.png");
        // Creates target/screens under the working directory if it is missing; FileOutputStream
        // overwrites the PNG on each run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            drawWindow(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A tab whose custom view is a TextView is read from that view. Others fall back to
            // the tab's own text, where String.valueOf gives "null" for a tab without text.
            View shown = tabs.getTabAt(i).getCustomView();
            titles.add(shown instanceof TextView ? ((TextView) shown).getText().toString()
                    : String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println(start.activityInfo.name + " drawn to " + png.getPath());
        System.out.println("Tabs: " + String.join(" | ", titles));
        // The start screen is expected to show four tabs.
        assertEquals(4, titles.size());
    }

    /** The activity's window as the screen shows it. */
    private static Bitmap drawWindow(Activity activity) {
        // Under the w360dp-h640dp-xhdpi qualifiers the display metrics are 720x1280 pixels, since
        // xhdpi doubles each dp.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // The decor view is measured and laid out to exactly the display size before drawing;
        // otherwise it could have no size and draw nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
