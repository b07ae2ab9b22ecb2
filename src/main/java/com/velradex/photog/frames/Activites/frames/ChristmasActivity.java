/*
 * Shows a two-column grid of Christmas photo frames, with a banner at the bottom. The grid mixes
 * bundled drawables, frames saved in a .christmas folder in app storage, and icons of catalogue
 * frames still to download, plus native ad slots at positions 8 and 17. onCreate scans the folder
 * (listFrameFiles), works out which catalogue URLs are not yet saved (loadSavedFrames) and builds
 * the item list and adapter (loadItems); a finished download repeats that same sequence so the
 * grid reflects the new file. Frame taps go to ChristmasFrameClickListener. openGallery starts
 * GalleryActivity, and the picked image is decoded into FrameAssets.photo1Bitmap before
 * FramesActivity is opened with the frame type and clickIndex.
 */
package com.velradex.photog.frames.Activites.frames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;
import ads.AdManager;
import imaging.BitmapUtils;
import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.framesactivity.FramesActivity;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChristmasActivity extends Activity {
	private ImageButton backButton;
	private RecyclerView recyclerView;
	private int pageMode;
	Animation bounceAnim;
	/**
	 * Value of the "type" intent extra, 0 when absent; forwarded to FramesActivity as frame_type.
	 */
	private int frameType = 0;
	/**
	 * Bitmap from the most recent DownloadFrameTask; written on the background thread and read
	 * again in onPostExecute.
	 */
	private Bitmap downloadedBitmap;
	private String framesDirPath;
	private File framesDir = null;
	/**
	 * Every entry of the frames folder as listed by listFrameFiles, not filtered by extension;
	 * null until a listing succeeds.
	 */
	private File[] listFile;
	private Integer[] staticFrames;
	/**
	 * Set by DownloadFrameTask when fetching or saving fails and reset in onPreExecute;
	 * onPostExecute refreshes the grid only while it is still false.
	 */
	private boolean downloadFailed = false;
	private SpotsProgressDialog progressDialog;
	/**
	 * Full-size URLs of catalogue frames not yet saved, index-aligned with iconUrls because
	 * loadSavedFrames always appends to both together.
	 */
	private ArrayList<String> urls;
	private ArrayList<String> iconUrls;
	/**
	 * Maps each icon URL shown in the grid to its full-size URL, so a download button fetches the
	 * matching file.
	 */
	HashMap<String, String> iconToUrl;
	private FrameAdapter adapter;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int clickIndex;
	private FrameLayout adContainerView;
	private AdManager adManager;
	/**
	 * Adapter data in this order: Integer drawable ids, saved file paths, then icon URLs, with an
	 * ad object or null inserted at positions 8 and 17.
	 */
	ArrayList<Object> items = new ArrayList<>();
	/**
	 * Number of bundled frames; setDescription names positions below it by index, and several size
	 * checks add it to christmasUrls.length.
	 */
	int staticCount = 4;
	/**
	 * Number of leading grid positions treated as frames already on the device; positions from
	 * here on show a download button.
	 */
	int totalItems;
	private NativeAd nativeAd;
	private NativeAd newNativeAd;

	private NativeAdView adView;
	private AdView bannerView;
	/**
	 * Every native ad delivered to onNativeAdLoaded, kept so onDestroy can destroy them.
	 */
	private final ArrayList<NativeAd> mNativeAds = new ArrayList<>();


	/**
	 * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size; the drawable
	 * must report a positive width and height, since createBitmap rejects zero or negative
	 * dimensions.
	 */
	private static Bitmap drawableToBitmap(Context baseContext, int ic_done) {
		int resourceId = ic_done;
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(baseContext, resourceId);

		// Below API 21 the drawable is wrapped and mutated through DrawableCompat before it is
		// drawn.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			drawable = DrawableCompat.wrap(drawable).mutate();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales dp by densityDpi / 160 (DENSITY_DEFAULT) and truncates; for example 15 dp at 480 dpi
	 * gives 15 * 3 = 45 px.
	 */
	public int dpToPx(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().densityDpi;
		float px = (dp * (density / DisplayMetrics.DENSITY_DEFAULT));
		return (int) px;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		setContentView(R.layout.activity_frames);

		try {
			// Downloaded frames live in the storage root plus /Photog/.christmas/; every scan,
			// download and save in this class uses this path.
			framesDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/" + ".christmas" + "/";
			iconToUrl = new HashMap<>();
			// The ad manager may be null; when present, its preloaded native ad becomes the
			// initial content of both ad slots in loadItems.
			adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
			if (adManager != null) {
				nativeAd = adManager.getNativeAd();
			}
			backButton = findViewById(R.id.back);
			progressDialog = new SpotsProgressDialog(this, "Downloading.....");
			Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
			bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
			backButton.setImageBitmap(backBitmap);
			recyclerView = findViewById(R.id.framesView);
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			int numOfCols = 2;
			// Temporary two-column layout; loadItems replaces it with one that has the span
			// lookup.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this, numOfCols, GridLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(gridLayoutManager);
			urls = new ArrayList<>();
			iconUrls = new ArrayList<>();
			adContainerView = findViewById(R.id.ad_view_container);
			// Banner setup runs only when a network is available; otherwise the container is
			// hidden so it takes no space.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				// Queued with post on the container's message queue; the container height is set
				// to the banner's pixel height before the ad loads, and a null banner size hides
				// the container instead.
				adContainerView.post(new Runnable() {
					@Override
					public void run() {
						if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainerView.getLayoutParams();
							layoutParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
							adContainerView.setLayoutParams(layoutParams);
							adContainerView.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

							bannerView = new AdView(getApplicationContext());
							bannerView.setAdUnitId(getString(R.string.banner_id));
							AdRequest adRequest = new AdRequest.Builder().build();
							bannerView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());

							bannerView.loadAd(adRequest);
							bannerView.setAdListener(new AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									// Skips attaching the banner when the activity is finishing,
									// being recreated or already destroyed.
									if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
										adContainerView.removeAllViews();
										// Added while hidden, then revealed with the slide-in
										// animation from the bottom.
										bannerView.setVisibility(View.GONE);
										adContainerView.addView(bannerView);
										Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
										anim.setStartOffset(0);
										bannerView.startAnimation(anim);
										bannerView.setVisibility(View.VISIBLE);
									}
								}
							});

						} else {
							adContainerView.setVisibility(View.GONE);
						}
					}
				});
			} else {
				adContainerView.setVisibility(View.GONE);
			}

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				frameType = extras.getInt("type");
			}
			// Opening the screen clears the newFrame flag, so the New corner only appears after a
			// download made during this visit.
			prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("newFrame", false);
			prefsEditor.apply();

			// The folder is created here if missing, so later downloads can write into it.
			framesDir = new File(framesDirPath);
			staticFrames = FrameAssets.christmasDrawables;
			if (!framesDir.exists()) {
				framesDir.mkdirs();
			}
			// Consumes every touch: it tints the icon on press, and on release it finishes the
			// activity, then falls through to the cancel case, which removes the tint.
			backButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					switch (eventAction) {
						case MotionEvent.ACTION_DOWN:
							backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							finish();
						case MotionEvent.ACTION_CANCEL:
							backButton.getDrawable().clearColorFilter();
							backButton.invalidate();
							break;
						default:

							break;
					}
					return true;
				}
			});
			// Order matters: loadItems reads listFile from listFrameFiles and iconUrls from
			// loadSavedFrames.
			listFrameFiles();
			loadSavedFrames();
			loadItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to urls and iconUrls the catalogue entries whose file is not yet in the frames
	 * folder; only .png names count as saved. If the folder cannot be listed, both lists stay as
	 * they were, and since this method only appends, callers clear them first.
	 */
	private void loadSavedFrames() {
		try {
			File framesFolder = new File(framesDirPath);
			boolean flag = false;
			String files[] = framesFolder.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".png");
				}
			});
			if (files != null) {
				if (files.length == 0) {
					Collections.addAll(urls, FrameAssets.christmasUrls);
					Collections.addAll(iconUrls, FrameAssets.christmasIconUrls);
				} else {
					// Only frames that have not been downloaded yet are offered for download
					for (int i = 0; i < FrameAssets.christmasUrls.length; i++) {
						for (int j = 0; j < files.length; j++) {
							// The saved name is segment 4 of the URL split on "/"; for example
							// "a/b/c/d/frame.png" gives "frame.png", which is compared with each
							// saved name.
							String url[] = FrameAssets.christmasUrls[i].split("/");
							String lastName = url[4];
							if (lastName.equals(files[j])) {
								flag = true;
								break;
							}
						}
						// flag is true only when a matching saved file was found; it is reset
						// before the next catalogue entry.
						if (!flag) {
							urls.add(FrameAssets.christmasUrls[i]);
							iconUrls.add(FrameAssets.christmasIconUrls[i]);
						}
						flag = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds items from scratch and installs a new FrameAdapter on each call, so callers use it
	 * to refresh the whole grid.
	 */
	private void loadItems() {
		try {
			items.clear();
			List<String> frames = new ArrayList<>();

			if (listFile != null) {
				for (int i = 0; i < listFile.length; i++) {
					frames.add(listFile[i].getAbsolutePath());
				}
			}


			Collections.addAll(items, staticFrames);
			for (int i = 0; i < frames.size(); i++) {
				items.add(frames.get(i));
			}
			for (int i = 0; i < iconUrls.size(); i++) {
				items.add(iconUrls.get(i));
			}

			// Native ad slots
			items.add(8, nativeAd);
			// Inserting at 8 first shifts later items, so 17 is counted with the first slot in
			// place; each insert needs the list to be at least that long, otherwise the catch
			// below ends the method before a new adapter is attached.
			items.add(17, nativeAd);
			adapter = new FrameAdapter(this);
			// A fresh native ad is requested when online; onNativeAdLoaded later swaps it into
			// both slots.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				loadNativeAd();
			}
			// pageMode grows with the number of saved files: up to 4 gives 0, 5 to 12 gives 1,
			// more gives 2; onBindViewHolder and onPostExecute add it to totalItems.
			if (listFile != null) {
				if (listFile.length <= 4) {
					pageMode = 0;

				} else if (listFile.length <= 12) {
					pageMode = 1;

				} else {
					pageMode = 2;
				}
			}
			// Pairs iconUrls[i] with urls[i]; an icon without a partner URL only skips that entry.
			iconToUrl.clear();
			for (int i = 0; i < iconUrls.size(); i++) {
				try {
					iconToUrl.put(iconUrls.get(i).toString(), urls.get(i));
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			recyclerView.setHasFixedSize(true);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(ChristmasActivity.this, 2);

			// Frame cells take one of the two columns, while ad rows span both.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					switch (adapter.getItemViewType(position)) {
						case 0:
							return 1;
						case 1:
							return 2;
						default:
							return -1;
					}
				}
			});
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the activity's items list; it reads and writes the activity's fields directly,
	 * including items, totalItems, nativeAd and adView.
	 */
	class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private Context context;

		public FrameAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			int viewType;
			// Whenever an ad manager exists, positions 8 and 17 are always ad rows.
			if (adManager != null) {
				switch (position) {
					case 8:
						viewType = 1;
						break;
					case 17:
						viewType = 1;
						break;
					default:
						viewType = 0;
						break;
				}
			} else {
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// Online without an ad manager, a list whose size equals the catalogue length
					// plus staticCount gets null slots inserted at 8 and 17 and a native ad is
					// requested for them; this changes items from inside the type lookup.
					if (getItemCount() == FrameAssets.christmasUrls.length + staticCount) {
						items.add(8, null);
						items.add(17, null);
						loadNativeAd();
					}
					switch (position) {
						case 8:
							viewType = 1;
							break;
						case 17:
							viewType = 1;
							break;
						default:
							viewType = 0;
							break;
					}
				} else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// Offline with that same size, every position is a frame cell, and totalItems
					// is set to the bundled plus saved count.
					if (getItemCount() == FrameAssets.christmasUrls.length + staticCount) {
						if (listFile != null) {
							totalItems = staticFrames.length + listFile.length;
						} else {
							totalItems = staticFrames.length;
						}
						viewType = 0;
					} else {
						switch (position) {
							case 8:
								viewType = 1;
								break;
							case 17:
								viewType = 1;
								break;
							default:
								viewType = 0;
								break;
						}
					}
				} else {
					viewType = 0;
				}
			}
			return viewType;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Type 1 inflates the ad container; any other type inflates a frame cell.
			if (viewType == 1) {
				View layoutView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
				viewHolder = new AdViewHolder(layoutView);
			} else {
				View v = inflater.inflate(R.layout.gridview_row, parent, false);
				viewHolder = new FrameViewHolder(v);
			}
			return viewHolder;
		}

		class FrameViewHolder extends RecyclerView.ViewHolder {
			ImageView image;
			private ImageView downloadButton;
			RelativeLayout cornerNew;
			private final int height;
			private int width;

			FrameViewHolder(View itemView) {
				super(itemView);
				image = itemView.findViewById(R.id.iv);
				downloadButton = itemView.findViewById(R.id.downloadImage);
				cornerNew = itemView.findViewById(R.id.cornerNew);
				// Each cell is half the screen width less 15 dp, with height at an 800:550 ratio;
				// for example 1080 px at 480 dpi gives 540 - 45 = 495 px wide and 495 * 800 / 550
				// = 720 px high.
				width = (context.getResources().getDisplayMetrics().widthPixels) / 2;
				int dpWidth = width - dpToPx(15, getApplicationContext());
				height = (int) (dpWidth * 800 / 550.0f);
				int leftMargin = (dpToPx(15, getApplicationContext()));
				int topMargin = (dpToPx(8, getApplicationContext()));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpWidth, height);
				// The left margin is -0.3 of 15 dp and the top margin is 8 dp / 1.25; at 480 dpi
				// that is (int) -13.5 = -13 px and (int) 19.2 = 19 px.
				params.setMargins((int) (leftMargin * -0.3f), (int) (topMargin / 1.25f), 0, 0);
				itemView.setLayoutParams(params);
			}
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// Uses the holder's current adapter position instead of the bound position; every item
			// lookup below uses it.
			final int adapterPosition = holder.getAdapterPosition();

			if (getItemViewType(adapterPosition) == 1) {
				try {

					// A loaded ad gets a 290 dp high row with margins, while an empty slot shrinks
					// to 100 dp.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
					RelativeLayout.LayoutParams paramsForTablet = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
					int dpb = (dpToPx(5, getApplicationContext()));
					int left = (dpToPx(1.5f, getApplicationContext()));
					int right = (dpToPx(18, getApplicationContext()));
					int top = (dpToPx(10, getApplicationContext()));
					params.setMargins(left, top, right, dpb);

					try {
						AdViewHolder adHolder = (AdViewHolder) holder;
						View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
						ChristmasActivity.this.adView = adView.findViewById(R.id.ad);

						try {
							// A null slot gives a null ad and the smaller row; a non-ad item
							// throws ClassCastException, which leaves the nativeAd field at its
							// previous value.
							nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
						} catch (ClassCastException e) {
							e.printStackTrace();
						}
						if (nativeAd != null) {
							try {
								PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, ChristmasActivity.this.adView);
								adHolder.adPlaceholder.removeAllViews();
								// The freshly inflated view is detached from any parent before
								// being added, since a view can have only one parent.
								if (adView.getParent() != null) {
									((ViewGroup) adView.getParent()).removeView(adView);
								}
								adHolder.adPlaceholder.addView(adView);
								adHolder.adPlaceholder.setLayoutParams(params);
								adHolder.adPlaceholder.invalidate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							adHolder.adPlaceholder.setLayoutParams(paramsForTablet);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				try {
					final FrameViewHolder frameHolder = (FrameViewHolder) holder;
					// totalItems marks where on-device frames end: bundled plus saved files, plus
					// pageMode unless the list size equals the catalogue length plus staticCount.
					if (getItemCount() == FrameAssets.christmasUrls.length + staticCount) {

						if (listFile != null) {
							totalItems = staticFrames.length + listFile.length;
						} else {

							totalItems = staticFrames.length;

						}
					} else {
						if (listFile != null) {

							totalItems = staticFrames.length + listFile.length + pageMode;
						} else {
							totalItems = staticFrames.length + pageMode;
						}
					}
					// String items (saved paths and icon URLs) go through NetworkUtils.assetUrl,
					// while Integer drawable ids load as they are, with a low-resolution thumbnail
					// shown first.
					Glide.with(context)
							.load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition))
							.animate(R.anim.layout_animation_fall_down)
							.thumbnail(0.1f).skipMemoryCache(false)
							.placeholder(R.drawable.symbol)
							.into(frameHolder.image);
					setDescription(frameHolder.image, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.christmasFrameNames);

					// Positions below totalItems are local frames without a download button; when
					// newFrame is true and there are at least 5 of them, only the last one shows
					// the New corner.
					if (adapterPosition < totalItems) {
						frameHolder.cornerNew.setVisibility(View.GONE);
						frameHolder.downloadButton.setVisibility(View.GONE);
						boolean isNew = prefs.getBoolean("newFrame", false);
						if (isNew && totalItems >= 5) {
							if (adapterPosition != totalItems - 1) {
								frameHolder.cornerNew.setVisibility(View.GONE);
							} else {
								frameHolder.cornerNew.setVisibility(View.VISIBLE);
							}
						}
					} else {
						frameHolder.cornerNew.setVisibility(View.GONE);
						frameHolder.downloadButton.setVisibility(View.VISIBLE);
					}

					// The button fetches the URL that iconToUrl holds for the item's text; when
					// offline, it shows a check-internet dialog instead.
					frameHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkUtils.isNetworkAvailable(ChristmasActivity.this)) {
								// Clears newFrame as a download starts; onPostExecute sets it
								// again on success.
								prefsEditor.putBoolean("newFrame", false);
								prefsEditor.apply();
								try {
									new DownloadFrameTask(iconToUrl.get(items.get(adapterPosition).toString()), frameHolder.image).execute();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								final Dialog dialog = new Dialog(ChristmasActivity.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater dialogInflater = (LayoutInflater) ChristmasActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View dialogView = dialogInflater.inflate(R.layout.check_internet_dialog_layout, null);
								dialog.setContentView(dialogView);
								dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
								dialog.show();
							}
						}
					});

					// Frame taps go to ChristmasFrameClickListener with this holder and position.
					frameHolder.image.setOnClickListener(new ChristmasFrameClickListener(ChristmasActivity.this, FrameAdapter.this, frameHolder, adapterPosition));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Holder for ad rows; the native ad view is placed inside adPlaceholder.
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {

		private FrameLayout adPlaceholder;

		public AdViewHolder(View itemView) {
			super(itemView);
			adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);

		}
	}

	/**
	 * Refreshes listFile with every entry of the frames folder; if the path is not a directory,
	 * the previous listing is kept.
	 */
	public void listFrameFiles() {
		try {
			framesDir = new File(framesDirPath);
			if (framesDir.isDirectory()) {
				listFile = framesDir.listFiles();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one full-size frame on a background thread and saves it as PNG in the frames
	 * folder; on success, it rebuilds the grid and scrolls to the new last local frame. Results
	 * travel through the activity's downloadedBitmap and downloadFailed fields.
	 */
	class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {
		private String url;
		ImageView imageView;

		DownloadFrameTask(String url, ImageView imgView) {
			this.url = url;
			this.imageView = imgView;
		}

		@Override
		protected Bitmap doInBackground(String... Url) {
			File file = null;
			try {
				URL downloadUrl = new URL(NetworkUtils.assetUrl(url));
				InputStream in = downloadUrl.openStream();
				try {
					// On OutOfMemoryError the first stream is closed and a reopened one is decoded
					// with inSampleSize 2, which halves width and height and keeps a quarter of
					// the pixels.
					downloadedBitmap = BitmapFactory.decodeStream(in);
				} catch (OutOfMemoryError err) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					in.close();
					in = downloadUrl.openStream();
					downloadedBitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}

				File out = new File(framesDirPath);
				out.mkdirs();
				// The saved name is the text after the last slash, so downloading the same URL
				// again replaces the old file.
				String filename = url.substring(url.lastIndexOf("/") + 1);
				file = new File(out, filename);
				if (file.exists()) {
					file.delete();
				}

				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(file);
					// Saved as PNG, which stores alpha; a failure while writing deletes the
					// partial file and sets downloadFailed.
					downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
				} catch (Exception e) {
					if (file.exists()) {
						file.delete();
					}
					downloadFailed = true;
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				// Any other failure, such as a network or decode error, removes whatever file was
				// created and marks the download failed.
				if (file != null && file.exists()) {
					file.delete();
				}
				downloadFailed = true;
				e.printStackTrace();
			}

			return downloadedBitmap;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				if (null != progressDialog && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				// Reset here so each download starts with a clear flag.
				downloadFailed = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {
				if (null != progressDialog) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				// Refresh order: rescan the folder, clear and refill the URL lists, then rebuild
				// items and the adapter, which moves the new file from the download section to the
				// local section.
				if (!downloadFailed) {
					imageView.setImageBitmap(downloadedBitmap);
					listFrameFiles();
					urls.clear();
					iconUrls.clear();
					loadSavedFrames();
					loadItems();

					prefsEditor.putBoolean("newFrame", true);
					prefsEditor.apply();
					// The new frame is the last on-device item; for example 4 bundled plus 3 saved
					// with pageMode 0 gives totalItems 7 and scrolls to position 6.
					int onDevice = staticFrames.length + (listFile != null ? listFile.length : 0);
					if (adapter.getItemCount() == FrameAssets.christmasUrls.length + staticCount) {
						totalItems = onDevice;
					} else {
						totalItems = onDevice + pageMode;
					}
					recyclerView.scrollToPosition(totalItems - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes a picked image. On OutOfMemoryError it retries with the static
	 * BitmapUtils.maxSize lowered to 400, then sets it to 512 whether or not the retry
	 * worked. Returns null if both attempts fail.
	 */
	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			try {
				BitmapUtils.maxSize = 400;
				bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
			} catch (OutOfMemoryError error2) {
				error2.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BitmapUtils.maxSize = 512;

		}

		// Only exact right angles reported by getRotation are applied; any other value leaves the
		// bitmap as decoded.
		if (bitmap != null) {
			int degree = BitmapUtils.getRotation(getApplicationContext(), uri);
			if (degree == 270 || degree == 180 || degree == 90) {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				} catch (OutOfMemoryError error3) {
					error3.printStackTrace();
					try {
						// After an OutOfMemoryError the rotation is retried at half size per side;
						// if that also fails, the unrotated bitmap is returned.
						matrix.postScale(0.5f, 0.5f);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					} catch (OutOfMemoryError error4) {
						error4.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	final void openGallery() {
		try {
			Intent photoPickerIntent = new Intent(getApplicationContext(), GalleryActivity.class);
			// Request code 1 marks the gallery result that onActivityResult handles.
			startActivityForResult(photoPickerIntent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// For a gallery pick, the previous shared photo bitmap is recycled and cleared before
			// the new image is decoded into it.
			if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
				Uri uri = data.getParcelableExtra("image_uri");
				Bitmap previous = FrameAssets.photo1Bitmap;
				if (previous != null) {
					try {
						previous.recycle();
					} catch (Exception e) {
						e.printStackTrace();
						finish();
					} finally {
						FrameAssets.photo1Bitmap = null;
					}
				}
				if (uri != null) {
					FrameAssets.photo1Bitmap = loadBitmapFromUri(uri);
					Intent i = new Intent(getApplicationContext(), FramesActivity.class);
					// clickIndex is the frame index with ad slots removed, set by
					// ChristmasAnimationEndListener.
					i.putExtra("frame_type", frameType);
					i.putExtra("click", clickIndex);
					// FramesActivity is started for result under 3004, and an OK result from it
					// refreshes the grid.
					startActivityForResult(i, 3004);
				}
			} else if (requestCode == 3004 && resultCode == RESULT_OK) {
				// A 3004 result rebuilds the lists in the same order as after a download.
				if (data != null) {

					urls.clear();
					iconUrls.clear();
					listFrameFiles();
					loadSavedFrames();
					loadItems();
				}
			} else if (requestCode != 3004) {
				Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the accessibility content description of a frame cell from frameNames.
	 */
	private void setDescription(ImageView imageView, Object object, int position, String[] frameNames) {
		int firstAdSlot, secondAdSlot;
		firstAdSlot = 8;
		secondAdSlot = 17;
		// Skip the ad slots when mapping the position to a frame index
		if (position < firstAdSlot) {
			position = position;
		} else if (position < secondAdSlot) {
			position = position - 1;
		} else {
			position = position - 2;
		}
		try {
			// Bundled frames are named by index; other items are named by the number after
			// "christmas/" in their path or URL, N from 5 to 20 giving frameNames[N - 1], else a
			// generic label; an index outside frameNames is caught.
			if (position < staticCount) {
				imageView.setContentDescription(frameNames[position]);
			} else {
				String itemText = object.toString();
				if (itemText.contains("christmas/5")) {
					imageView.setContentDescription(frameNames[4]);
				} else if (itemText.contains("christmas/6")) {
					imageView.setContentDescription(frameNames[5]);
				} else if (itemText.contains("christmas/7")) {
					imageView.setContentDescription(frameNames[6]);
				} else if (itemText.contains("christmas/8")) {
					imageView.setContentDescription(frameNames[7]);
				} else if (itemText.contains("christmas/9")) {
					imageView.setContentDescription(frameNames[8]);
				} else if (itemText.contains("christmas/10")) {
					imageView.setContentDescription(frameNames[9]);
				} else if (itemText.contains("christmas/11")) {
					imageView.setContentDescription(frameNames[10]);
				} else if (itemText.contains("christmas/12")) {
					imageView.setContentDescription(frameNames[11]);
				} else if (itemText.contains("christmas/13")) {
					imageView.setContentDescription(frameNames[12]);
				} else if (itemText.contains("christmas/14")) {
					imageView.setContentDescription(frameNames[13]);
				} else if (itemText.contains("christmas/15")) {
					imageView.setContentDescription(frameNames[14]);
				} else if (itemText.contains("christmas/16")) {
					imageView.setContentDescription(frameNames[15]);
				} else if (itemText.contains("christmas/17")) {
					imageView.setContentDescription(frameNames[16]);
				} else if (itemText.contains("christmas/18")) {
					imageView.setContentDescription(frameNames[17]);
				} else if (itemText.contains("christmas/19")) {
					imageView.setContentDescription(frameNames[18]);
				} else if (itemText.contains("christmas/20")) {
					imageView.setContentDescription(frameNames[19]);
				} else {
					imageView.setContentDescription("Christmas frame");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Destroys an ad that arrives after the activity is finishing or destroyed; otherwise the
	 * newest ad fills both slots, 8 and 17, and newNativeAd keeps it for onDestroy.
	 */
	private void onNativeAdLoaded(NativeAd nativeAd) {
		try {
			if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
				nativeAd.destroy();
				return;
			}
			newNativeAd = nativeAd;
			mNativeAds.add(nativeAd);
			items.set(8, mNativeAds.get(mNativeAds.size() - 1));
			adapter.notifyItemChanged(8);
			items.set(17, mNativeAds.get(mNativeAds.size() - 1));
			adapter.notifyItemChanged(17);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a native ad for the native_id unit; the result is passed to onNativeAdLoaded.
	 */
	private void loadNativeAd() {
		try {
			PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id),
					nativeAd -> onNativeAdLoaded(nativeAd));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the banner, the native ad view and every collected native ad; the loop skips
		// newNativeAd so it is destroyed only once, after the list is cleared, and any cleanup
		// exception is rethrown unchecked.
		super.onDestroy();
		try {
			if (adContainerView != null) {
				adContainerView.removeAllViews();
			}
			if (bannerView != null) {
				bannerView.destroy();
				bannerView = null;
			}
			if (adView != null) {
				adView.destroy();
				adView = null;
			}
			if (adManager != null) {
				adManager = null;
			}
			if (nativeAd != null) {
				nativeAd = null;
			}
			for (NativeAd ad : mNativeAds) {
				if (ad != newNativeAd) {
					ad.destroy();
				}
			}
			mNativeAds.clear();
			if (newNativeAd != null) {
				newNativeAd.destroy();
				newNativeAd = null;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
