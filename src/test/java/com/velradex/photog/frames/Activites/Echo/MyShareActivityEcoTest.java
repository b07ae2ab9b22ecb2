/*
 * Robolectric tests for the Echo share screen MyShareActivityEco. Before each test, setUp
 * registers MediaStoreStandIn, adds a 40x30 red bitmap under "Pictures/Photog/", and wraps the
 * returned content uri and the file name in a Media. open() launches the activity with that Media
 * as the "media_object" extra. click() presses a view and then advances the main looper so the
 * delayed action runs. Each test then checks what the activity started, using the shadow's
 * started-intent queue or the latest toast.
 */
package com.velradex.photog.frames.Activites.Echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.MediaStoreStandIn;

/** The Echo share screen, opened as EchoActivity opens it after a save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyShareActivityEcoTest {

    /**
     * Taken from the Robolectric application in each setUp, so every test starts with the same
     * registrations.
     */
    private Context context;
    /**
     * Rebuilt before every test, so a test that changes it cannot affect the next one.
     */
    private Media saved;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The activity is handed this content uri, not a file path, so it must read the picture
        // back through the content resolver.
        Uri uri = MediaStoreStandIn.addImage(context, "Pictures/Photog/", "1700000000000.jpg", bitmap);
        saved = new Media();
        saved.setUri(uri.toString());
        saved.setName("1700000000000.jpg");
    }

    private MyShareActivityEco open() {
        Intent intent = new Intent(context, MyShareActivityEco.class);
        intent.putExtra("media_object", saved);
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views and listeners exist when this returns.
        return Robolectric.buildActivity(MyShareActivityEco.class, intent).setup().get();
    }

    /** Clicks a button: the action runs when its click animation ends. */
    private static void click(View view) {
        view.performClick();
        // Advancing the looper clock by two seconds runs every post due within that time. Without
        // it, the click-animation callback would not fire and nothing would be started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The saved JPEG (a content uri and a file name) is shown and shared as a JPEG. */
    @Test
    public void savedPictureIsShownAndSharedAsAJpeg() {
        MyShareActivityEco share = open();
        // A non-null drawable shows that the picture behind the uri was decoded into the preview.
        assertNotNull(((ImageView) share.findViewById(R.id.share_image_view)).getDrawable());
        // This screen is opened on an already saved picture, and its delete button stays hidden.
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());

        click(share.findViewById(R.id.more_constraint_layout));

        // getNextStartedActivity removes the intent from the shadow's queue and returns it; the
        // outer intent is the chooser.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in EXTRA_INTENT, so the type and stream are
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // The shared stream must be the same content uri that was put into the Media.
        assertEquals(Uri.parse(saved.getUri()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeGoesBackToTheLauncher() {
        MyShareActivityEco share = open();

        click(share.findViewById(R.id.home));

        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals("com.velradex.photog.frames.LauncherActivity", home.getComponent().getClassName());
        // Masking with the two flags ignores any other flags the activity adds and requires both
        // of these to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Without the app installed the share button only says so. */
    @Test
    public void missingWhatsAppStartsNothing() {
        MyShareActivityEco share = open();

        click(share.findViewById(R.id.whats_app_constraint_layout));

        // A null result means the click queued no activity at all.
        assertNull(shadowOf(share).getNextStartedActivity());
        // The only visible effect is a toast whose text equals the whatsapp_content string
        // resource.
        assertEquals(share.getString(R.string.whatsapp_content), ShadowToast.getTextOfLatestToast());
    }
}
