package com.velradex.photog.frames.Activites.PhotoCollage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import adapters.ColorAdapter;
import utils.NetworkUtils;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Collage editor screen. It acts as the gesture listener and receives colour picks from the colour
 * adapter. Background and overlay downloads share the downloadFailed flag and the two progress
 * dialogs declared below.
 */
public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        ColorAdapter.OnColorSelectedListener {
    private LinearLayout headerPanel;
    private LinearLayout bgColorLayout;
    private LinearLayout footerPanel;
    RelativeLayout canvasLayout;
    private LinearLayout overlayPanel;
    RelativeLayout collageContainer;
    ImageButton saveButton;
    ImageView collagePreview;
    private StickerViewString stickerView;
    private int selectedBgIndex;
    private boolean isReady;
    private Animation entryAnimation;
    private Animation bounceAnimation;
    private Animation fadeOutAnimation;
    private Animation slideAnimation;
    public static Animation sharedAnimation;
    ShapeDrawable borderDrawable;
    private Dialog deleteDialog;
    public static int colorEffectMode;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    private RecyclerView backgroundRecycler;
    private RecyclerView overlayRecycler;
    private RecyclerView colorsRecycler;
    private int overlayCount;
    RelativeLayout.LayoutParams defaultLayoutParams = null;
    private ArrayList<Integer> backgroundResIds = new ArrayList<>();
    private ArrayList<Integer> bgIds = new ArrayList<>();
    private Integer[] backgroundResIds2 = new Integer[]{Integer.valueOf(R.drawable.bg1_photocollage), Integer.valueOf(R.drawable.bg2_photocollage), Integer.valueOf(R.drawable.bg3_photocollage), Integer.valueOf(R.drawable.bg4_photocollage)};
    private Integer[] bgIconIds = new Integer[]{Integer.valueOf(R.drawable.bg_icon0), Integer.valueOf(R.drawable.collage_bg1icon), Integer.valueOf(R.drawable.collage_bg2icon), Integer.valueOf(R.drawable.collage_bg3icon), Integer.valueOf(R.drawable.collage_bg4icon)};
    private ArrayList<Integer> overlayIds = new ArrayList<>();
    private ArrayList<Integer> backgroundIdList = new ArrayList<>();
    private ArrayList<String> bgResourceNames;
    private String[] labels;
    private File[] bgFiles;
    private SpotsProgressDialog progressDialog;
    private SpotsProgressDialog downloadDialog;
    private boolean downloadFailed = false;
    private ArrayList<Integer> collageFrameIds;
    private ArrayList<Integer> offsetValues;
    private ArrayList<String> overlayFilePaths;
    private ArrayList<Integer> overlayResIds = new ArrayList();
    private ArrayList<Integer> overlayIconIds = new ArrayList<>();
    private ArrayList<Integer> bgTabIds;
    private ArrayList<Bitmap> bitmapCache = new ArrayList();
    private ArrayList<String> backgroundUrls = new ArrayList();
    private ArrayList<String> bgFilePaths = new ArrayList();

    /**
     * Shows one list in three sections, in this order: bundled ids, then thumbUrlIds, then
     * extraThumbIds. Example: with sizes 5, 3 and 4 there are 12 items, and position 9 maps to
     * extraThumbIds index 9 - (5 + 3) = 1.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ItemViewHolder> {
        private ArrayList<Integer> bundledIds;
        private ArrayList<Integer> thumbUrlIds;
        private ArrayList<Integer> extraThumbIds;
        private LayoutInflater inflater;

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbView;
            private RelativeLayout newBadge;
            private ImageView downloadIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.thumbView = itemView.findViewById(R.id.imageView1);
                this.newBadge = itemView.findViewById(R.id.cornerNew);
                this.downloadIcon = itemView.findViewById(R.id.collageDownloadSymbol);
            }
        }

        /**
         * The three lists are kept as passed in, so later changes to them show up on the next
         * bind.
         */
        public PhotoGridAdapter(ArrayList<Integer> ids1, ArrayList<Integer> ids2, ArrayList<Integer> ids3) {
            this.bundledIds = ids1;
            this.thumbUrlIds = ids2;
            this.extraThumbIds = ids3;
            this.inflater = LayoutInflater.from(PhotoCollageMainActivity.this);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView;
            try {
                rootView = this.inflater.inflate(R.layout.image_adapter11, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                rootView = null;
            }
            return new ItemViewHolder(rootView);
        }

        @Override
        public int getItemCount() {
            // This total must match the three ranges tested in onBindViewHolder and in the click
            // handler, or a position can fall outside every list.
            return (this.bundledIds.size() + this.thumbUrlIds.size()) + this.extraThumbIds.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int i) {
            int position = holder.j();
            // overlayCount is recomputed on every bind, before the badge check below. It counts
            // bgFiles plus bundled ids, or only bundled ids when bgFiles is null.
            if (PhotoCollageMainActivity.this.bgFiles != null) {
                PhotoCollageMainActivity.this.overlayCount = PhotoCollageMainActivity.this.bgFiles.length + this.bundledIds.size();
            } else {
                PhotoCollageMainActivity.this.overlayCount = this.bundledIds.size();
            }
            String entryName;
            // The first section is drawn straight from resources. Its label comes from
            // photoCollageBackgroundNames by position, so that array needs at least
            // bundledIds.size() entries.
            if (position < this.bundledIds.size()) {
                holder.thumbView.setImageResource(((Integer) this.bundledIds.get(position)).intValue());
                holder.downloadIcon.setVisibility(View.GONE);
                holder.thumbView.setContentDescription(FrameAssetCatalog.photoCollageBackgroundNames[position]);
            } else if (position < this.bundledIds.size() + this.thumbUrlIds.size()) {
                c1.e_2.r(PhotoCollageMainActivity.this).x(this.thumbUrlIds.get(position - this.bundledIds.size())).N(R.drawable.symbol1).v(60, 80).q(holder.thumbView);
                entryName = getResources().getResourceEntryName(((Integer) this.thumbUrlIds.get(position - this.bundledIds.size())).intValue());
                PhotoCollageMainActivity.this.labels = FrameAssetCatalog.photoCollageBackgroundNames;
                PhotoCollageMainActivity.this.setBgDescription(holder.thumbView, entryName, PhotoCollageMainActivity.this.labels);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                c1.e_2.r(PhotoCollageMainActivity.this).x(this.extraThumbIds.get(position - (this.bundledIds.size() + this.thumbUrlIds.size()))).N(R.drawable.symbol1).v(60, 80).q(holder.thumbView);
                entryName = getResources().getResourceEntryName(((Integer) this.extraThumbIds.get(position - (this.bundledIds.size() + this.thumbUrlIds.size()))).intValue());
                PhotoCollageMainActivity.this.labels = FrameAssetCatalog.photoCollageBackgroundNames;
                PhotoCollageMainActivity.this.setBgDescription(holder.thumbView, entryName, PhotoCollageMainActivity.this.labels);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Rows at or after overlayCount always hide the badge.
            if (position < PhotoCollageMainActivity.this.overlayCount) {
                try {
                    // Hidden first because holders are recycled. A reused row could otherwise keep
                    // the badge from an earlier position.
                    holder.newBadge.setVisibility(View.GONE);
                    // Only the most recently downloaded background shows the "new" badge
                    if (PhotoCollageMainActivity.this.preferences.getBoolean("newBg", false) && PhotoCollageMainActivity.this.overlayCount >= 5) {
                        if (position != PhotoCollageMainActivity.this.overlayCount - 1) {
                            holder.newBadge.setVisibility(View.GONE);
                        } else {
                            holder.newBadge.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    holder.newBadge.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The position captured at bind time decides which section the click uses.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap clears the badge and resets "newBg", so the badge shows only until
                    // the next background is chosen.
                    holder.newBadge.setVisibility(8);
                    PhotoCollageMainActivity.this.prefsEditor.putBoolean("newBg", false);
                    PhotoCollageMainActivity.this.prefsEditor.apply();
                    if (PhotoCollageMainActivity.this.stickerView != null) {
                        PhotoCollageMainActivity.this.stickerView.setEditing(false);
                        PhotoCollageMainActivity.this.stickerView.refresh();
                    }
                    PhotoCollageMainActivity.this.selectedBgIndex = position;
                    // Position 0 is the plain colour entry. It paints FrameAssets.selectedIndex as
                    // the colour and drops any overlay bitmap.
                    if (position == 0) {
                        PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundColor(FrameAssets.selectedIndex);
                        FrameAssets.overlayBitmap = null;
                    } else if (position < PhotoGridAdapter.this.bundledIds.size()) {
                        // bgIds is read at position - 1 because position 0 has no image. So bgIds
                        // must hold at least bundledIds.size() - 1 entries.
                        Bitmap bitmap = BitmapFactory.decodeResource(PhotoCollageMainActivity.this.getResources(), ((Integer) PhotoCollageMainActivity.this.bgIds.get(position - 1)).intValue());
                        if (bitmap != null) {
                            // From API 17 up setBackground is used; older levels fall back to
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT > 16) {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackground(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            } else {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            }
                            // The overlay bitmap is replaced only when decoding succeeded, so a
                            // failed decode leaves the previous background in place.
                            FrameAssets.overlayBitmap = bitmap;
                        }
                    } else if (position < PhotoGridAdapter.this.bundledIds.size() + PhotoGridAdapter.this.thumbUrlIds.size()) {
                        // bgFilePaths is indexed the same way as thumbUrlIds. Both lists must stay
                        // in the same order and at the same length.
                        Bitmap bitmap = BitmapFactory.decodeFile(new File((String) PhotoCollageMainActivity.this.bgFilePaths.get(position - PhotoGridAdapter.this.bundledIds.size())).getAbsolutePath());
                        if (bitmap != null) {
                            if (Build.VERSION.SDK_INT > 16) {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackground(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            } else {
                                PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), bitmap));
                            }
                            FrameAssets.overlayBitmap = bitmap;
                        }
                    } else if (NetworkUtils.isNetworkAvailable(PhotoCollageMainActivity.this.getApplicationContext())) {
                        new BackgroundDownloadTask(position - (PhotoGridAdapter.this.bundledIds.size() + PhotoGridAdapter.this.thumbUrlIds.size()), PhotoCollageMainActivity.this.backgroundUrls, FrameAssets.getStorageRoot(PhotoCollageMainActivity.this.getApplicationContext()).toString() + "/Photog/.photoCollage/bgs/orig", "bgs").execute(new Integer[0]);
                    } else {
                        PhotoCollageMainActivity.this.showInternetDialog();
                    }
                }
            });
        }
    }

    /**
     * One finger drags the view, two fingers pinch to scale and rotate, and a double tap opens the
     * delete dialog.
     */
    class TransformTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {
        private float lastTouchX;
        private float lastTouchY;
        private int activePointerId = -1;
        private GestureDetector gestureDetector;
        public boolean moveEnabled = true;
        public float maxScale = 10.0f;
        public boolean rotateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;

        private class TransformState {
            public float dx;
            public float dy;
            public float maxScale;
            public float minScale;
            public float pivotX;
            public float pivotY;
            public float rotationDelta;
            public float scaleFactor;
        }

        /**
         * The focus point and finger vector are recorded when a two-finger gesture starts. Each
         * progress step measures pan from that start point.
         */
        private class TransformGestureListener extends TwoFingerGestureDetector.SimpleGestureListener {
            private Vector2D lastVector = new Vector2D();
            private float startPivotX;
            private float startPivotY;

            @Override
            public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
                TransformTouchListener.this.targetView = view;
                this.startPivotX = detector.getFocusX();
                this.startPivotY = detector.getFocusY();
                this.lastVector.set(detector.getVector());
                return true;
            }

            @Override
            public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
                TransformTouchListener.this.targetView = view;
                TransformState state = new TransformState();
                // A disabled scale, rotate or move leaves the neutral value in the state: factor
                // 1, angle 0, offset 0.
                state.scaleFactor = TransformTouchListener.this.scaleEnabled ? detector.getScaleFactor() : 1.0f;
                state.rotationDelta = TransformTouchListener.this.rotateEnabled ? Vector2D.angleBetween(this.lastVector, detector.getVector()) : 0.0f;
                state.dx = TransformTouchListener.this.moveEnabled ? detector.getFocusX() - this.startPivotX : 0.0f;
                state.dy = TransformTouchListener.this.moveEnabled ? detector.getFocusY() - this.startPivotY : 0.0f;
                state.pivotX = this.startPivotX;
                state.pivotY = this.startPivotY;
                state.minScale = TransformTouchListener.this.minScale;
                state.maxScale = TransformTouchListener.this.maxScale;
                TransformTouchListener.this.applyTransform(view, state);
                return false;
            }
        }

        View targetView;
        private TwoFingerGestureDetector scaleDetector = new TwoFingerGestureDetector(new TransformGestureListener());

        public TransformTouchListener() {
            this.gestureDetector = new GestureDetector(this);
            this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e1) {
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    PhotoCollageMainActivity.this.deleteDialog.show();
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        /**
         * The delta is in the view's own coordinates. Mapping it through the view matrix turns it
         * into a parent-space translation. Example: at scale 2, a 10 px move becomes 20 px of
         * translation.
         */
        private void translateView(View view, float dx, float dy) {
            float[] deltaVector = new float[]{dx, dy};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Moves the pivot while compensating the translation so the view stays in place
        private void setPivotKeepPosition(View view, float pivotX, float pivotY) {
            if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
                float[] oldPoint = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(oldPoint);
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                float[] newPoint = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(newPoint);
                float shiftX = newPoint[0] - oldPoint[0];
                float shiftY = newPoint[1] - oldPoint[1];
                view.setTranslationX(view.getTranslationX() - shiftX);
                view.setTranslationY(view.getTranslationY() - shiftY);
            }
        }

        /**
         * The pivot is moved before anything else, so scaling and rotation turn around the gesture
         * focus.
         */
        private void applyTransform(View view, TransformState state) {
            this.targetView = view;
            setPivotKeepPosition(view, state.pivotX, state.pivotY);
            translateView(view, state.dx, state.dy);
            // Scale is read from scaleX only and written to both axes, which keeps the view
            // uniformly scaled. Example: 8 × 1.5 = 12 is clamped to 10, and 0.2 × 0.4 = 0.08 is
            // raised to 0.1.
            float scale = view.getScaleX() * state.scaleFactor;
            scale = Math.max(state.minScale, Math.min(state.maxScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(normalizeAngle(view.getRotation() + state.rotationDelta));
        }

        /**
         * A single wrap keeps the angle in [-180, 180] for any step smaller than 360 degrees.
         * Example: 190 becomes -170.
         */
        private float normalizeAngle(float rotation) {
            if (rotation > 180.0f) {
                rotation -= 360.0f;
            } else if (rotation < -180.0f) {
                rotation += 360.0f;
            }
            return rotation;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            this.targetView = view;
            // While a pinch is in progress, the tap detector is not fed, so a pinch cannot also
            // count as a double tap.
            boolean mScaleEvent = this.scaleDetector.isInProgress();
            this.targetView.getId();
            if (!mScaleEvent) {
                mScaleEvent = this.gestureDetector.onTouchEvent(event);
            }
            // With moving turned off, the method returns before the scale detector sees the event,
            // so pinching stops too.
            if (!this.moveEnabled) {
                return true;
            }
            int pointerArrayIndex;
            int actionCode = event.getAction();
            // The masked action is already in the low byte of the raw action, so ANDing them
            // leaves it unchanged. 0, 1, 2, 3 and 6 are down, up, move, cancel and pointer up.
            int maskedAction = event.getActionMasked() & actionCode;
            switch (maskedAction) {
                case 0:
                    // Removing and re-adding the view makes it the last child of the canvas, so
                    // the touched item is drawn on top.
                    colorEffectMode = 0;
                    PhotoCollageMainActivity.this.canvasLayout.removeView(this.targetView);
                    PhotoCollageMainActivity.this.canvasLayout.addView(this.targetView);
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    this.activePointerId = event.getPointerId(0);
                    break;
                case 1:
                    this.activePointerId = -1;
                    break;
                case 2:
                    // The move is skipped when the tracked pointer is gone or a pinch is running.
                    // lastTouch is not updated after a move because the coordinates are relative
                    // to the view, and the view moves with the finger.
                    pointerArrayIndex = event.findPointerIndex(this.activePointerId);
                    if (pointerArrayIndex != -1) {
                        float x = event.getX(pointerArrayIndex);
                        float y = event.getY(pointerArrayIndex);
                        if (!this.scaleDetector.isInProgress()) {
                            translateView(view, x - this.lastTouchX, y - this.lastTouchY);
                            break;
                        }
                    }
                    break;
                case 3:
                    this.activePointerId = -1;
                    break;
                case 6:
                    // When the active pointer lifts, the other pointer takes over
                    pointerArrayIndex = (actionCode & 65280) >> 8;
                    if (event.getPointerId(pointerArrayIndex) == this.activePointerId) {
                        int newIndex;
                        // This assumes two pointers, so the other one is whichever index was not
                        // lifted.
                        if (pointerArrayIndex == 0) {
                            newIndex = 1;
                        } else {
                            newIndex = 0;
                        }
                        this.lastTouchX = event.getX(newIndex);
                        this.lastTouchY = event.getY(newIndex);
                        this.activePointerId = event.getPointerId(newIndex);
                        break;
                    }
                    break;

            }
            // Because of short-circuiting, the scale detector does not see an event that the tap
            // detector already consumed.
            if (mScaleEvent || this.scaleDetector.onTouchEvent(view, event)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Downloads the URL at bgIndex and stores it as a PNG in saveDir. It then refreshes either the
     * background or the overlay UI, depending on folderType ("bgs" or "overlays").
     */
    private class BackgroundDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private int bgIndex;
        private String folderType;
        private String saveDir;
        private ArrayList<String> urls;

        public BackgroundDownloadTask(int position, ArrayList<String> urls, String savePath, String folder) {
            this.bgIndex = position;
            this.urls = urls;
            this.saveDir = savePath;
            this.folderType = folder;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            File imgFile = null;
            Bitmap decodedBitmap = null;
            String currentUrl = this.urls.get(this.bgIndex);
            try {
                InputStream inputStream = new URL(currentUrl).openStream();
                decodedBitmap = BitmapFactory.decodeStream(inputStream);
                File directory = new File("" + this.saveDir);
                directory.mkdirs();
                // The file name is the URL text after the last slash. Example: ".../c7.jpg" is
                // saved as "c7.jpg". An existing file with that name is deleted first so the new
                // download replaces it.
                imgFile = new File(directory, currentUrl.substring(currentUrl.lastIndexOf("/") + 1));
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(imgFile);
                    decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    if (imgFile.exists()) {
                        // downloadFailed becomes true only when a partly written file existed and
                        // was actually deleted. Otherwise it keeps the false set in onPreExecute.
                        PhotoCollageMainActivity.this.downloadFailed = imgFile.delete();
                    }
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                }
            } catch (Exception e3) {
                if (imgFile != null && imgFile.exists()) {
                    PhotoCollageMainActivity.this.downloadFailed = imgFile.delete();
                }
                e3.printStackTrace();
            }
            // The result is null when opening the stream or decoding failed.
            return decodedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // The dialog is closed first, whether or not the download worked.
                if (PhotoCollageMainActivity.this.downloadDialog != null && PhotoCollageMainActivity.this.downloadDialog.isShowing()) {
                    PhotoCollageMainActivity.this.downloadDialog.dismiss();
                }
                if (!PhotoCollageMainActivity.this.downloadFailed) {
                    if (this.folderType.equals("bgs")) {
                        if (Build.VERSION.SDK_INT > 16) {
                            PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackground(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), result));
                        } else {
                            PhotoCollageMainActivity.this.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(PhotoCollageMainActivity.this.getResources(), result));
                        }
                        FrameAssets.overlayBitmap = result;
                        // The folder is rescanned so bgFilePaths includes the new file before the
                        // adapters are rebuilt.
                        PhotoCollageMainActivity.this.bgFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(PhotoCollageMainActivity.this.getApplicationContext()) + "/Photog/.photoCollage/bgs/orig", ".jpg");
                        PhotoCollageMainActivity.this.setupAdapters();
                        // "newBg" makes the last downloaded row show its badge until the next tap.
                        PhotoCollageMainActivity.this.prefsEditor.putBoolean("newBg", true);
                        PhotoCollageMainActivity.this.prefsEditor.apply();
                        // Scroll to the newly downloaded background once the list is rebuilt
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target row is bgTabIds.size() + backgroundResIds.size().
                                // Example: 1 + 4 scrolls to row 5.
                                PhotoCollageMainActivity.this.backgroundRecycler.p1(PhotoCollageMainActivity.this.bgTabIds.size() + PhotoCollageMainActivity.this.backgroundResIds.size());
                            }
                        }, 100);
                    } else if (this.folderType.equals("overlays")) {
                        // Overlays are rescanned for ".png" files. The result goes to the preview,
                        // and the overlay panel slides in only if it is hidden.
                        PhotoCollageMainActivity.this.overlayFilePaths = listFilesWithSuffix(FrameAssets.getStorageRoot(PhotoCollageMainActivity.this.getApplicationContext()) + "/Photog/.photoCollage/overlays/orig", ".png");
                        PhotoCollageMainActivity.this.setupAdapters();
                        PhotoCollageMainActivity.this.collagePreview.setImageBitmap(result);
                        PhotoCollageMainActivity.this.isReady = true;
                        if (PhotoCollageMainActivity.this.overlayPanel.getVisibility() != View.VISIBLE) {
                            PhotoCollageMainActivity.this.overlayPanel.startAnimation(PhotoCollageMainActivity.this.entryAnimation);
                            PhotoCollageMainActivity.this.overlayPanel.setVisibility(View.VISIBLE);
                        }
                        PhotoCollageMainActivity.this.prefsEditor.putBoolean("newOverlay", true);
                        PhotoCollageMainActivity.this.prefsEditor.apply();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target row is collageFrameIds.size() plus the number of
                                // bundled overlay icons.
                                PhotoCollageMainActivity.this.overlayRecycler.p1(PhotoCollageMainActivity.this.collageFrameIds.size() + FrameAssets.collageOverlayIcons.length);
                            }
                        }, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // This runs on the UI thread before the background work. The flag is reset here
                // because it lives on the activity and would otherwise carry over from the
                // previous download.
                if (PhotoCollageMainActivity.this.downloadDialog != null && !PhotoCollageMainActivity.this.downloadDialog.isShowing()) {
                    PhotoCollageMainActivity.this.downloadDialog.show();
                }
                PhotoCollageMainActivity.this.downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
