package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaStoreStandInTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        resolver = context.getContentResolver();
    }

    /**
     * A save as MediaUtils.saveBitmap makes it (pending row, stream, flag cleared) is listed by the
     * Creations query and the pickers' queries, newest first, and a delete as MediaUtils.deleteMedia
     * makes it removes row and file.
     */
    @Test
    public void savedImageIsListedByTheAppsQueriesAndDeletedWithItsFile() throws Exception {
        Uri other = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "other.png", solid(Color.RED));
        long t = System.currentTimeMillis() + 60_000;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, t + ".jpg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, t);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, t);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, t);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Photog/");
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        assertNotNull(saved);
        try (OutputStream out = resolver.openOutputStream(saved)) {
            solid(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String[] creations = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        assertEquals(0, count(resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, creations, "bucket_display_name=? ", new String[]{"Photog"}, "datetaken DESC")));

        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        assertEquals(1, resolver.update(saved, values, null, null));

        long id = ContentUris.parseId(saved);
        String bucketId;
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, creations, "bucket_display_name=? ", new String[]{"Photog"}, "datetaken DESC")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(id, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            assertEquals(t + ".jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            assertEquals(8, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)));
        }
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_display_name", "bucket_id"}, null, null, "datetaken DESC ")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(id, cursor.getLong(0));
            bucketId = cursor.getString(2);
            cursor.moveToNext();
            assertEquals(ContentUris.parseId(other), cursor.getLong(0));
        }
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "bucket_id=?", new String[]{bucketId}, "datetaken DESC")) {
            assertEquals(1, cursor.getCount());
        }
        String path;
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added"},
                "mime_type=? or mime_type=? ", new String[]{"image/jpeg", "image/png"}, "date_added DESC")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            path = cursor.getString(1);
            assertEquals("Photog", cursor.getString(3));
        }
        assertTrue(path.endsWith("/Pictures/Photog/" + t + ".jpg"));
        try (InputStream in = resolver.openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)))) {
            assertEquals(8, BitmapFactory.decodeStream(in).getWidth());
        }

        assertEquals(1, resolver.delete(saved, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(id)}));
        assertEquals(0, count(resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, creations, "bucket_display_name=? ", new String[]{"Photog"}, "datetaken DESC")));
        assertFalse(new File(path).exists());
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }
}
