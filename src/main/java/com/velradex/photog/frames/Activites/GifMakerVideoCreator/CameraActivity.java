/*
 * Runs a camera screen that collects captured photos into a horizontal thumbnail strip and hands
 * them on as frames for a GIF. Each shot comes through the CameraView callback and goes to a
 * single background thread, which saves it under the app's .camera folder; the UI thread then adds
 * a PhotoItem to FrameAssets.optionsCropItems. The strip's adapter wraps that same static list, so
 * adds and removes show up after a notify. The select button copies the list into
 * FrameAssets.mainCropItems, clears the strip, and either opens GifCreationActivity or returns
 * RESULT_OK to the caller. onDestroy removes saved files that mainCropItems no longer points to.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.cameraview.CameraView;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.PhotoItem;
import com.velradex.photog.frames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Shared state lives in static FrameAssets lists, so the contents of optionsCropItems and
 * mainCropItems last beyond this activity.
 */
public class CameraActivity extends AppCompatActivity {

    // auto, off, on
    private static final int[] flashModes = {3, 0, 1};
    /**
     * flashModes, flashIcons and flashLabels are parallel arrays and must keep the same length and
     * order, since one index picks an entry from all three.
     */
    private static final int[] flashIcons = {com.velradex.photog.frames.R.drawable.ic_flash_auto, com.velradex.photog.frames.R.drawable.ic_flash_off, com.velradex.photog.frames.R.drawable.ic_flash_on};
    private static final int[] flashLabels = {com.velradex.photog.frames.R.string.flash_auto, com.velradex.photog.frames.R.string.flash_off, com.velradex.photog.frames.R.string.flash_on};

    private CameraView cameraView;
    /**
     * Starts at 0, so the first flash tap moves to index 1 (off), then to 2 (on), then back to 0
     * (auto).
     */
    private int flashModeIndex;

    /**
     * Created lazily by getBackgroundHandler, and set back to null in onDestroy once its looper
     * has been told to quit.
     */
    private Handler backgroundHandler;

    private Animation bounceAnimation;
    private ImageButton selectButton;
    /**
     * Shutter taps are refused once the strip holds this many photos; set to 20 in onCreate.
     */
    private int maxFrames;
    /**
     * Read from EXIF on select and sent to GifCreationActivity as the "angle" extra; stays 0 until
     * a back-camera file has been read.
     */
    private int imageRotation;
    /**
     * Set on every shutter tap and cleared when the select handler reads the EXIF rotation.
     */
    private boolean pendingCapture = false;
    /**
     * Only the back-camera branch sets this. It points at the raw bytes of the newest such shot.
     */
    private File lastCapturedFile;
    /**
     * Kept as a field so the background callback and the remove button can notify the strip.
     */
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velradex.photog.frames.R.layout.camera_main);
        maxFrames = 20;
        // Clearing before the addAll on mainCropItems means the strip opens with exactly the
        // photos of the last selection, with no leftovers from an earlier visit.
        FrameAssets.importSource = FrameAssets.ImportSource.FROMCEMERA;
        FrameAssets.optionsCropItems.clear();
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        cameraView = findViewById(R.id.camera);
        if (cameraView != null)
            cameraView.addCallback(callback);

        FloatingActionButton takePicture = findViewById(R.id.take_picture);
        if (takePicture != null)
            takePicture.setOnClickListener(clickListener);


        // The same clickListener handles the shutter and this button and tells them apart by view
        // id.
        selectButton = (ImageButton) findViewById(R.id.btnSelect);
        if (selectButton != null)
            selectButton.setOnClickListener(clickListener);


        Toolbar toolbar = findViewById(com.velradex.photog.frames.R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        FrameAssets.optionsCropItems.addAll(FrameAssets.mainCropItems);
        // The adapter keeps a reference to FrameAssets.optionsCropItems rather than a copy. Later
        // adds and clears of that static list are what the strip shows.
        adapter = new PhotoAdapter(FrameAssets.optionsCropItems);
        RecyclerView photoStrip = (RecyclerView) findViewById(R.id.recycleview);
        if (photoStrip != null) {
            // Set the Layout Manager
            photoStrip.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            photoStrip.setAdapter(adapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        // Any exception in cleanup is only logged, so a failed delete never stops the activity
        // from being destroyed.
        try {
            super.onDestroy();
            if (backgroundHandler != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // quitSafely lets messages that are already due run before the thread stops,
                    // so a save in progress can finish; older platforms only offer quit, which
                    // drops pending work.
                    backgroundHandler.getLooper().quitSafely();
                } else {
                    backgroundHandler.getLooper().quit();
                }
                backgroundHandler = null;
            }

            // This is the same .camera folder that saveBitmap and the back-camera branch write to.
            // Only the files directly inside it that no photo in mainCropItems still uses are
            // deleted. The folder itself goes only if that leaves it empty.
            File cameraDir = new File(FrameAssets.getStorageRoot(getApplicationContext()) + "/" + getString(com.velradex.photog.frames.R.string.app_name) + "/.camera/");

            if (cameraDir.exists()) {
                if (cameraDir.isDirectory()) {
                    String[] children = cameraDir.list();
                    // list() returns null if the directory cannot be read; the
                    // NullPointerException that follows lands in the catch below.
                    for (int i = 0; i < children.length; i++) {
                        File child = new File(cameraDir, children[i]);
                        if (!isReferencedPhoto(child)) {
                            child.delete();
                        }
                    }
                    cameraDir.delete();
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Matches by exact absolute path string, so the same file reached by another path form would
     * count as unused. Empty mainCropItems makes every file unused.
     */
    private boolean isReferencedPhoto(File file) {
        for (PhotoItem item : FrameAssets.mainCropItems) {
            if (file.getAbsolutePath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            // Both cases just change camera state. The method returns false in every case,
            // including ids it does not handle.
            switch (item.getItemId()) {
                case R.id.switch_flash:
                    if (cameraView != null) {
                        // Wraps with modulo so the index cycles through the three modes. For
                        // example, from index 2, (2 + 1) % 3 gives 0.
                        flashModeIndex = (flashModeIndex + 1) % flashModes.length;
                        item.setTitle(flashLabels[flashModeIndex]);
                        item.setIcon(flashIcons[flashModeIndex]);
                        cameraView.setFlash(flashModes[flashModeIndex]);
                    }
                    break;
                case R.id.switch_camera:
                    if (cameraView != null) {
                        int currentFacing = cameraView.getFacing();
                        // 1 is the front camera, 0 the back camera
                        cameraView.setFacing(currentFacing == 1 ? 0 : 1);
                    }
                    break;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        try {
            // The camera is stopped before super.onPause so it is released while the activity is
            // still in the paused transition; a null cameraView throws and is only logged.
            cameraView.stop();
            super.onPause();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The camera starts after super.onResume, which pairs with the stop in onPause each
            // time the screen comes back.
            cameraView.start();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    /**
     * Creates one HandlerThread on first use and reuses it, so all queued captures run one after
     * another on that thread.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    private CameraView.Callback callback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {

        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            try {
                // Decoding, transforming and writing run on the one background thread, so shots
                // are handled one at a time in the order taken. Only the list update and adapter
                // refresh go back to the UI thread, where RecyclerView needs them.
                getBackgroundHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            // Front-camera shots are decoded, turned and mirrored before being
                            // re-encoded; back-camera bytes are written as they arrive.
                            if (CameraActivity.this.cameraView.getFacing() == 1) {

                                try {
                                    Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    // A -90 degree turn swaps the dimensions, so a 4000x3000
                                    // decode becomes 3000x4000. Type 2 then mirrors left to right.
                                    Bitmap rotated = rotateBitmap(photo, -90);
                                    Bitmap flipped = flipBitmap(rotated, 2);

                                    String path = saveBitmap(flipped);
                                    // saveBitmap returns null on any failure, including a null
                                    // bitmap from a failed decode or flip, and the shot is then
                                    // dropped without a strip entry.
                                    if (path == null) {
                                        return;
                                    }

                                    final PhotoItem photoItem = new PhotoItem();

                                    photoItem.setPath(path);
                                    // The list is the adapter's backing data, so it is changed
                                    // only on the UI thread, together with the notify.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FrameAssets.optionsCropItems.add(photoItem);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {

                                try {

                                    File cameraDir = new File(FrameAssets.getStorageRoot(getApplicationContext()) + "/" + getString(com.velradex.photog.frames.R.string.app_name) + "/.camera/");
                                    cameraDir.mkdirs();
                                    Random random = new Random();
                                    // A random number from 0 to 9999 names the file; an existing
                                    // file with the same name is overwritten by the stream below.
                                    String imageName = "Image-" + random.nextInt(10000) + ".png";

                                    lastCapturedFile = new File(cameraDir, imageName);
                                    FileOutputStream fos = null;

                                    try {
                                        fos = new FileOutputStream(lastCapturedFile);
                                        fos.write(data);
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // On a write failure no PhotoItem is added, but
                                        // lastCapturedFile already points at the partly written
                                        // file.
                                        return;
                                    } finally {
                                        try {
                                            if (fos != null) {
                                                fos.close();
                                            }
                                        } catch (IOException e) {

                                        }
                                    }
                                    final PhotoItem photoItem = new PhotoItem();
                                    photoItem.setPath(lastCapturedFile.getAbsolutePath());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FrameAssets.optionsCropItems.add(photoItem);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };


    /**
     * Rotates the whole bitmap with no filtering (false) and returns a new bitmap; source is left
     * as it was.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Type 1 flips top to bottom (y scaled by -1) and type 2 mirrors left to right (x scaled by
     * -1). Any other type returns null, which saveBitmap then turns into a null path.
     */
    public Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the plain rotation values.
     * Normal, the flip and transpose values, a missing tag and any exception all give 0.
     */
    public int getImageRotation(Context context, Uri uri, String filePath) {

        int rotate = 0;
        try {
            // Tells observers of the uri that it changed before the file is read directly by path;
            // the uri itself is not used for reading.
            context.getContentResolver().notifyChange(uri, null);
            File imageFile = new File(filePath);
            ExifInterface exif = null;


            exif = new ExifInterface(imageFile.getAbsolutePath());


            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rotate;
    }


    protected String saveBitmap(Bitmap image) {
        String imagePath = null;
        try {
            // Same .camera folder as the back-camera branch, so the onDestroy cleanup covers files
            // from both.
            File mediaStorageDir = new File(FrameAssets.getStorageRoot(getApplicationContext()) + "/" + getString(com.velradex.photog.frames.R.string.app_name) + "/.camera/");

            mediaStorageDir.mkdirs();
            Random random = new Random();
            String imageName = "Image-" + random.nextInt(10000) + ".png";
            File mediaFile = new File(mediaStorageDir, imageName);
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            FileOutputStream out = new FileOutputStream(mediaFile);
            // Compresses as JPEG at quality 90, whatever the file's extension.
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            imagePath = mediaFile.getAbsolutePath();
            // Scanning is asynchronous. Its callback only logs, and the path is returned without
            // waiting for it.
            MediaScannerConnection.scanFile(this, new String[]{mediaFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                e.printStackTrace();
            }

        }
        // Holds the absolute path only if every step above succeeded; otherwise it is still null.
        return imagePath;
    }


    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        ArrayList<PhotoItem> photos;

        PhotoAdapter(ArrayList<PhotoItem> photos) {
            this.photos = photos;
        }

        /***
         * onCreateViewHolder: Inflating grid_type to the view of list(recycle view)
         */
        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.grid_type, viewGroup, false);
            return new PhotoAdapter.PhotoViewHolder(view);
        }

        /***
         * onBindViewHolder: Setting values to each view of grid_type
         */
        @Override
        public void onBindViewHolder(PhotoAdapter.PhotoViewHolder holder, final int position) {
            // The position is captured when the row is bound. notifyDataSetChanged rebinds every
            // row, so each listener gets its position again after a removal.
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photos.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            // To load image use following code
            Glide.with(CameraActivity.this).
                    load(photos.get(position).getPath()).
                    centerCrop().
                    thumbnail(0.1f).
                    placeholder(com.velradex.photog.frames.R.mipmap.addphoto).
                    error(R.drawable.no_image).
                    into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }


        // Holds the thumbnail and its remove button
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private ImageButton close;

            PhotoViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.iv);
                close = (ImageButton) itemView.findViewById(R.id.close);
            }
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.take_picture:

                    try {

                        pendingCapture = true;

                        // The limit counts only photos already in the strip. With 20 entries the
                        // tap shows the toast, but pendingCapture has still been set above.
                        if (cameraView != null && FrameAssets.optionsCropItems.size() < maxFrames) {


                            cameraView.takePicture();
                        } else {
                            Toast.makeText(CameraActivity.this, "Maximum frames selected.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.btnSelect:

                    try {
                        // Nothing happens until the bounce ends. Setting the listener again on
                        // each tap replaces the previous one, so one tap gives one handoff.
                        selectButton.startAnimation(bounceAnimation);

                        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {


                                try {
                                    // At least two photos are needed. Zero and one each get their
                                    // own message and stop the handoff.
                                    if (FrameAssets.optionsCropItems.size() == 0) {
                                        Toast.makeText(CameraActivity.this, "Please Capture Some Images to Create gif", Toast.LENGTH_SHORT).show();

                                        return;
                                    }

                                    if (FrameAssets.optionsCropItems.size() == 1) {
                                        Toast.makeText(CameraActivity.this, "Minimum number of images to create gif is 2", Toast.LENGTH_SHORT).show();

                                        return;
                                    }
                                    // pendingCapture is set on every shutter tap, even when the
                                    // limit turns the tap down. The EXIF rotation is read only in
                                    // this case, from lastCapturedFile, which only back-camera
                                    // shots set. Otherwise imageRotation keeps its last value.
                                    if (pendingCapture && lastCapturedFile != null) {
                                        pendingCapture = false;

                                        Uri destinationUri;
                                        try {
                                            // Above API 22 the uri comes from FileProvider with
                                            // the authority in the provider string; older versions
                                            // use a plain file uri. Any exception other than
                                            // NullPointerException goes to the outer catch and
                                            // also stops the handoff.
                                            if (Build.VERSION.SDK_INT > 22) {
                                                destinationUri = FileProvider.getUriForFile(CameraActivity.this, getString(com.velradex.photog.frames.R.string.provider), lastCapturedFile);
                                            } else {
                                                destinationUri = Uri.fromFile(lastCapturedFile);
                                            }

                                        } catch (NullPointerException exception) {
                                            exception.printStackTrace();
                                            return;
                                        }

                                        imageRotation = getImageRotation(CameraActivity.this, destinationUri, lastCapturedFile.getAbsolutePath());
                                    }


                                    // mainCropItems is replaced, not appended to, and must be
                                    // filled before optionsCropItems is cleared, or the selection
                                    // would be lost. It is also the list onDestroy checks before
                                    // deleting files.
                                    FrameAssets.mainCropItems.clear();

                                    FrameAssets.mainCropItems.addAll(FrameAssets.optionsCropItems);

                                    // selectedPaths is appended to, not cleared, so it builds up
                                    // over repeated selections.
                                    FrameAssets.selectedPaths.addAll(FrameAssets.extractNames(FrameAssets.optionsCropItems));

                                    FrameAssets.optionsCropItems.clear();
                                    adapter.notifyDataSetChanged();

                                    // When isAddingToGifFromCamera is set, this screen returns RESULT_OK to its
                                    // caller instead of opening GifCreationActivity. The result
                                    // intent carries no data.
                                    if (!FrameAssets.isAddingToGifFromCamera) {

                                        Intent gifIntent = new Intent(CameraActivity.this, GifCreationActivity.class);

                                        gifIntent.putExtra("angle", imageRotation);

                                        // The "tell" extra carries the frame count. For example,
                                        // five selected photos give 5.
                                        gifIntent.putExtra("tell", FrameAssets.mainCropItems.size());
                                        startActivity(gifIntent);
                                        System.gc();

                                    } else {

                                        Intent returnIntent = new Intent();
                                        setResult(RESULT_OK, returnIntent);

                                        finish();

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                    break;
            }
        }
    };

}
