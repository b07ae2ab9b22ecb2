/*
 * Queries the device's external image store on a background thread, then groups the rows into
 * albums by bucket id back on the UI thread. doInBackground returns a cursor over JPEG and PNG
 * rows (GIF too when includeGifs is set), newest first. onPostExecute walks that cursor once and
 * builds one PhotoDirectory per bucket plus a leading all-images album. It then hands the list to
 * the OnPhotosLoaded callback and closes the cursor. The callback is the only output; nothing
 * useful comes back through the AsyncTask result.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velradex.photog.frames.R;

import java.util.ArrayList;
import java.util.List;

class MediaStoreLoader extends AsyncTask<String, Integer, Cursor>
{
    boolean includeGifs;
    Context context;
    /**
     * Columns read back in onPostExecute; DATE_ADDED is kept only from the first, newest row of
     * each album.
     */
    private final String[] projection = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED
    };
    private OnPhotosLoaded callback;

    public MediaStoreLoader(Context context, Bundle args, OnPhotosLoaded callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Cursor doInBackground(String... params) {
        // === params for images ===
        String[] selectionArgs = includeGifs
                ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        // The placeholders in the selection string must match selectionArgs one for one: two
        // values without GIFs, three with them.
        Cursor data = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "mime_type=? or mime_type=? " + (includeGifs ? "or mime_type=?" : ""),
                selectionArgs,
                "date_added DESC");

        if(data!=null)
        {
            data.getCount();
        }
        return data;
    }

    @Override
    protected void onPostExecute(Cursor data)
    {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent; the loop
        // then stops, no callback is made, and finally still closes the cursor.
        try
        {
            super.onPostExecute(data);
            // With a null cursor the callback is never called, so the receiver keeps whatever
            // album list it already had.
            if (data == null)
            {
                return;
            }
            List<PhotoDirectory> albums = new ArrayList<>();
            PhotoDirectory allAlbum = new PhotoDirectory();
            allAlbum.setDisplayName(this.context.getString(R.string.all_image));
            allAlbum.setBucketId("ALL");
            // Example: rows A (bucket x), B (bucket y), C (bucket x) in that order give album x
            // [A, C] with cover A, album y [B] with cover B, and the all-images album [A, B, C].
            while (data.moveToNext())
            {
                int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                PhotoDirectory album = new PhotoDirectory();
                album.setBucketId(bucketId);
                album.setDisplayName(name);
                Photo photo = new Photo(id, path);
                // Lookup uses contains and indexOf, so grouping depends on PhotoDirectory equality.
                // Because rows come newest first, the first row for an album sets its cover and
                // date to its newest image.
                if (!albums.contains(album))
                {
                    album.setCoverPath(path);
                    album.addPhoto(photo);
                    album.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    albums.add(album);
                }
                else
                {
                    albums.get(albums.indexOf(album)).addPhoto(photo);
                }
                allAlbum.addPhoto(photo);
            }
            // The all-images cover is its first path, which is the newest image because of the
            // sort order; with no rows it gets no cover but is still added.
            if (allAlbum.getPaths().size() > 0)
            {
                allAlbum.setCoverPath(allAlbum.getPaths().get(0));
            }
            // The album of all images comes first, so the grid opens on it.
            albums.add(0, allAlbum);
            if (this.callback != null)
            {
                this.callback.onLoaded(albums);
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (data != null && !data.isClosed())
            {
                data.close();
            }
        }
    }
}
