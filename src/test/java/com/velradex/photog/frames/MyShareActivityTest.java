/*
 * Robolectric tests that open MyShareActivity with Media items whose images are rows added through
 * MediaStoreStandIn, then check deleting, the share chooser's type and stream, the home button and
 * GIF display. MediaStoreStandIn is registered on the application before each test. creation()
 * adds an image row and returns a Media built from its Uri, and rowsNamed() later counts what the
 * activity left behind. Work the activity posts to the main looper runs only when a test idles it:
 * awaitPager() polls until the pager has an adapter, and click() advances the clock so delayed
 * click actions run.
 */
package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.velradex.photog.frames.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import host.MediaStoreStandIn;

/**
 * NATIVE graphics mode gives real bitmap pixels, so eraseColor and the drawable sizes checked
 * below hold actual values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyShareActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered before each test, since creation() and rowsNamed() both go through the
        // application's content resolver.
        MediaStoreStandIn.register(context);
    }

    /** A creation as GalleryFragment lists it. */
    private Media creation(String name, int color) throws Exception {
        // A 40x30 bitmap filled with one colour; the colour is never compared, only that a row
        // exists under the given display name.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Uri uri = MediaStoreStandIn.addImage(context, "Pictures/Photog/", name, bitmap);
        Media media = new Media();
        media.setUri(uri.toString());
        media.setName(name);
        // The id is the number at the end of the returned Uri, as ContentUris.parseId reads it;
        // the GIF test builds its Media without one.
        media.setId(ContentUris.parseId(uri));
        return media;
    }

    private int rowsNamed(String name) {
        // Matches rows by exact DISPLAY_NAME. The cursor is closed by try-with-resources, and the
        // count is 0 once the activity has deleted the row.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            return c.getCount();
        }
    }

    /** Waits for the pager, filled from the io scheduler through the main thread. */
    private static void awaitPager(MyShareActivity activity) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep, about 2 seconds. Each round idles the main looper
        // so a result posted back from a background thread can set the adapter, and the loop stops
        // as soon as it is set.
        for (int i = 0; i < 200 && activity.viewPager.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here, rather than later on a null adapter, when the pager was never filled within
        // the limit.
        assertNotNull(activity.viewPager.getAdapter());
    }

    /** Clicks a button: the action runs when its click animation ends. */
    private static void click(View view) {
        view.performClick();
        // Advancing the paused main looper by 2 seconds lets the animation end and its callback
        // run the button's action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void deleteRemovesTheShownCreationFromTheMediaStore() throws Exception {
        Media first = creation("1000.jpg", Color.RED);
        Media second = creation("2000.jpg", Color.BLUE);
        ArrayList<Media> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        // As ShareAnimationListener opens it from the Creations grid, on the second item.
        Intent intent = new Intent(context, MyShareActivity.class);
        // The shown item is the second entry of the list passed beside it.
        intent.putExtra("media_object", second);
        intent.putParcelableArrayListExtra("media_object_paths", list);
        intent.putExtra("isFrom", false);
        // The position extra counts from 1 in these tests: 2 selects the second of two items, and
        // the pager's current item is expected to equal it.
        intent.putExtra("position", 2);
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
        awaitPager(activity);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());

        // The delete button opens a confirmation AlertDialog, and the delete happens only through
        // its positive button.
        click(activity.findViewById(R.id.delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the delete and any pager update it triggers time to finish on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, rowsNamed("2000.jpg"));
        assertEquals(1, rowsNamed("1000.jpg"));
        // One page indicator is left, for the one remaining creation.
        assertEquals(1, activity.viewPager.getIndicatorCount());

        // Back after a delete must finish with RESULT_OK and return the deleted Media under
        // "deleted_list", with one entry here.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Media> deleted = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("deleted_list");
        assertEquals(1, deleted.size());
        assertEquals("2000.jpg", deleted.get(0).getName());
    }

    /** A JPEG saved by an editor (Media with uri and name only) is shared as a JPEG. */
    @Test
    public void savedJpegIsSharedAsAJpeg() throws Exception {
        Media saved = creation("3000.jpg", Color.GREEN);
        Intent intent = new Intent(context, MyShareActivity.class);
        intent.putExtra("media_object", saved);
        // isFrom true and no list is the single-item case: the image view gets its drawable
        // without waiting for a pager.
        intent.putExtra("isFrom", true);
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.share_image_view)).getDrawable());

        // The more button opens a chooser; the click helper lets its animation end first.
        click(activity.findViewById(R.id.more_constraint_layout));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and its type and
        // EXTRA_STREAM are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        // The stream is the Media's own content Uri.
        assertEquals(Uri.parse(saved.getUri()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Swiped from a PNG to a .jpeg creation, the shown one is shared as a JPEG. */
    @Test
    public void swipedToJpegIsSharedAsAJpeg() throws Exception {
        ArrayList<Media> list = new ArrayList<>();
        list.add(creation("1000.png", Color.RED));
        list.add(creation("2000.jpeg", Color.BLUE));
        Intent intent = new Intent(context, MyShareActivity.class);
        intent.putExtra("media_object", list.get(0));
        intent.putParcelableArrayListExtra("media_object_paths", list);
        intent.putExtra("isFrom", false);
        // Position 1 opens the first item, the PNG.
        intent.putExtra("position", 1);
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
        awaitPager(activity);
        // Swipes in code to the second item; idling lets any page change handling run before
        // sharing.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        click(activity.findViewById(R.id.more_constraint_layout));

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(list.get(1).getUri()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A ".jpeg" name still gives the "image/jpg" type, the same as ".jpg".
        assertEquals("image/jpg", send.getType());
    }

    /** Home with nothing deleted opens the start screen over the editors. */
    @Test
    public void homeOpensTheStartScreen() throws Exception {
        Intent intent = new Intent(context, MyShareActivity.class);
        intent.putExtra("media_object", creation("5000.jpg", Color.GRAY));
        intent.putExtra("isFrom", true);
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();

        click(activity.findViewById(R.id.home));

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velradex.photog.frames.LauncherActivity", home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
        // LauncherActivity in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A GIF from the GIF maker: without the GIF view's native decoder its first frame shows. */
    @Test
    public void savedGifShowsAndIsSharedAsAGif() throws Exception {
        // A 20x10 red frame is first stored through addImage, then written over through
        // openOutputStream with a two-frame GIF from GifEncoder, so the row holds GIF data under a
        // .gif name.
        Bitmap frame = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        Uri uri = MediaStoreStandIn.addImage(context, "Pictures/Photog/", "4000.gif", frame);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            GifEncoder encoder = new GifEncoder(true);
            // Both frames are added between start and finish, at the 20x10 size given to start.
            encoder.start(out, 20, 10);
            encoder.addFrame(out, frame, 100);
            encoder.addFrame(out, frame, 100);
            encoder.finish(out);
        }
        // Only uri and name are set, as an editor hands a saved file over.
        Media gif = new Media();
        gif.setUri(uri.toString());
        gif.setName("4000.gif");
        Intent intent = new Intent(context, MyShareActivity.class);
        intent.putExtra("media_object", gif);
        intent.putExtra("isFrom", true);
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();

        Drawable shown = ((ImageView) activity.findViewById(R.id.share_image_view)).getDrawable();
        // An intrinsic width of 20 shows the image view got a drawable decoded from the GIF's
        // 20x10 first frame.
        assertEquals(20, shown.getIntrinsicWidth());

        click(activity.findViewById(R.id.more_constraint_layout));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The GIF is shared with type image/gif, unlike the JPEG cases above.
        assertEquals("image/gif", send.getType());
    }
}
