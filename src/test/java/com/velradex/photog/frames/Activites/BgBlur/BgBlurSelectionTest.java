/*
 * Follows the erase path from the blur menu to the finger-blur screen. A 200x100 PNG written to
 * the cache stands for the user's chosen photo. The erase button starts GalleryActivity for a
 * result; the test feeds that result back with the file's Uri and expects CropImage to start next.
 * CropImage is then built from that very intent, so it receives the same extras, and its save
 * button must start FingerBackgroundBlur with a "path" extra naming a file that exists.
 */
package com.velradex.photog.frames.Activites.BgBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.velradex.photog.frames.Activites.EraserBlur.FingerBackgroundBlur;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgBlurSelectionTest {

    /** Erase: pick a photo, crop it, and the crop screen goes on to the finger blur screen. */
    @Test
    public void eraseChoiceLeadsThroughTheCropToFingerBlur() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        // Kept in the app's cache directory so the screens can open it through an ordinary file
        // Uri.
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() runs the activity through create, start and resume, so its buttons are laid out
        // and clickable.
        BgBlurSelection selection = Robolectric.buildActivity(BgBlurSelection.class).setup().get();

        selection.findViewById(R.id.eraseBlurButton).performClick();

        // Takes the next activity started for a result; the assertion then confirms it is the
        // gallery and not some other screen.
        ShadowActivity.IntentForResult gallery = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The "image_uri" extra is the key the selection screen reads from the gallery's result; a
        // different key would leave it with no photo to crop.
        shadowOf(selection).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("image_uri", Uri.fromFile(file)));
        Intent crop = shadowOf(selection).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());

        // Built from the captured intent, so CropImage sees exactly the extras the selection
        // screen put on it.
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropImage.findViewById(R.id.crop_save).performClick();

        Intent next = shadowOf(cropImage).getNextStartedActivity();
        assertEquals(FingerBackgroundBlur.class.getName(), next.getComponent().getClassName());
        // The file must exist on disk, not just be named, which proves the crop wrote its output
        // before starting the blur screen.
        assertTrue(new File(next.getStringExtra("path")).exists());
    }
}
