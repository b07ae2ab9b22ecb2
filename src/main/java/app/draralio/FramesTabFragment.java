/*
 * Shows a searchable list of photo tools and starts the matching screen when one is tapped,
 * routing some tools through an image pick and crop first. A tap records the row's label, asks for
 * storage access, and onFeatureSelected switches on that label to open a gallery, a picker or an
 * editor. Gallery results come back to onActivityResult, which sets the crop source and aspect,
 * starts CropImage with request code 7, then sends the cropped path to the editor chosen by that
 * source. The Create Gif choice opens a full-screen dialog with a native ad, which is either taken
 * from the ad manager or loaded on demand.
 */
package app.draralio;

import network.NetworkUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.BgBlur.BgBlurSelection;
import com.velradex.photog.frames.Activites.BgChanger.EraserActivity;
import com.velradex.photog.frames.Activites.Echo.EchoActivity;
import com.velradex.photog.frames.Activites.FunnyPhotoEditor.FunnyPhotoEditorMainActivity;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.CameraActivity;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.MirrorPhoto.MirrorPhotoMainActivity;
import com.velradex.photog.frames.Activites.NameArt.BackgroundSelectionActivity;
import com.velradex.photog.frames.Activites.PhotoEditor.PhotoEditorMainActivity;
import com.velradex.photog.frames.HandCropActivity;
import com.velradex.photog.frames.ImageListAdapter;
import com.velradex.photog.frames.FrameItem;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import ads.AdManager;
import permissions.ActionGate;

import java.util.ArrayList;

public class FramesTabFragment extends Fragment {

    /**
     * Row labels, padded with a space on each side; the padded text is also what onFeatureSelected
     * matches, so a label changed here must be changed in its case too.
     */
    String[] featureNames = {
        " Echo ", " Bg Blur ", " Name Art ", " Create Gif ",
        " Funny Photo Editor ", " Photo Editor ",
        " Mirror ", " Photo Collage ", " Bg Changer "
    };

    /**
     * Icons matched to featureNames by index; the array must have at least as many entries as
     * featureNames or buildFeatureList goes out of bounds.
     */
    Integer[] featureIcons = {
        R.drawable.echo, R.drawable.bgblur, R.drawable.nameart, R.drawable.gifmaker,
        R.drawable.funnyeditor, R.drawable.photoeditor,
        R.drawable.mirror, R.drawable.collage, R.drawable.bgchanger
    };

    private ListView listView;

    private ImageListAdapter adapter;

    private EditText searchView;

    private TextView emptyText;

    /**
     * Kept so the gallery and camera handlers can dismiss the dialog before leaving the screen.
     */
    private Dialog gifDialog;

    /**
     * Image picked for the Echo flow; set from request 1's result and passed on as a string to the
     * hand-crop screen.
     */
    private Uri handCropUri;

    /**
     * Crop aspect width sent to CropImage; 0 with aspectY 0 for free crops, 1 with aspectY 1 for
     * the square Mirror crop.
     */
    private int aspectX;

    private int aspectY;

    private TextView selectedTitle;

    /**
     * Padded label of the last tapped row; onFeatureSelected reads it after storage access is
     * granted.
     */
    private String selectedFeature;

    private FrameLayout nativeAdLayout;

    private AdManager adManager;
    
    /**
     * Ad taken ready-made from the ad manager when the dialog opens; preferred over loadedNativeAd
     * when filling the view.
     */
    private NativeAd cachedNativeAd;
    
    /**
     * Ad fetched by this fragment through onNativeAdLoaded; this fragment destroys it when it is
     * replaced or in onDestroy.
     */
    private NativeAd loadedNativeAd;
    
    private NativeAdView nativeAdView;
    
    private View adView;

    /**
     * Shared with the Echo screen: set from the hand-crop result just before EchoActivity starts.
     */
    public static Bitmap echoBitmap;

    /**
     * Used as both outputX and outputY for every crop; this class only reads it, so whatever value
     * it holds gives a square output.
     */
    public static int cropOutputSize;

    /**
     * Source image for the next crop, read from a gallery result's "image_uri" extra.
     */
    private Uri cropImageUri;

    /**
     * Takes the picked image out of a gallery result and starts the crop; failures such as a null
     * intent are logged and no crop starts.
     */
    private void startCropFromResult(Intent intent) {
        try {
            this.cropImageUri = (Uri) intent.getParcelableExtra("image_uri");
            startCrop();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (ActivityNotFoundException notFound) {
                Toast.makeText(getActivity(), "your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pairs each label with the icon at the same index, so the list keeps the order of
     * featureNames (Echo first, Bg Changer last).
     */
    private ArrayList<FrameItem> buildFeatureList() {
        ArrayList<FrameItem> arrayList = new ArrayList<>();
        for (int index = 0; index < this.featureNames.length; index++) {
            arrayList.add(new FrameItem(this.featureNames[index], this.featureIcons[index]));
        }
        return arrayList;
    }

    /**
     * Fills the ad view with the cached ad if there is one, else the loaded ad, then makes it the
     * only child of the container.
     */
    private void populateAdView(final View view, final FrameLayout frameLayout) {
        try {
            if (cachedNativeAd != null) {
                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(cachedNativeAd, nativeAdView);
            } else {
                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(loadedNativeAd, nativeAdView);
            }
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The aspect and output size must be set before this call; every caller in this class sets
     * aspectX and aspectY just before.
     */
    private void startCrop() {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", cropImageUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", cropOutputSize);
        intent.putExtra("outputY", cropOutputSize);
        // Request code 7 brings the crop result back to onActivityResult, which routes it by
        // FrameAssets.cropSource.
        startActivityForResult(intent, 7);
    }


    /**
     * Callback for an ad that the dialog requested; it may arrive after the user has left the
     * screen.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // If the host is going away the new ad is destroyed at once and never shown.
            if (getActivity().isDestroyed() || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            } else {
                // A different ad replaces the old one, so the old ad and its view are destroyed
                // first; the same ad arriving twice is kept.
                if (loadedNativeAd != null && loadedNativeAd != nativeAd) {
                    loadedNativeAd.destroy();
                }
                if (nativeAdView != null) {
                    nativeAdView.destroy();
                }
                loadedNativeAd = nativeAd;
            }
            
            // A fresh view is inflated because the previous nativeAdView may just have been
            // destroyed.
            adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            nativeAdView = adView.findViewById(R.id.ad);
            populateAdView(adView, nativeAdLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery-or-camera chooser for making a GIF and fills its ad slot.
     */
    private void showGifDialog() {
        // Clears collage mode so the shared picker works in GIF mode rather than for collage.
        FrameAssets.isCollageMode = false;
        gifDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        gifDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.selecting_images_for_gif_dialog, null);
        gifDialog.setContentView(myView);
        gifDialog.show();
        nativeAdLayout = myView.findViewById(R.id.nativeAdLayout);
        LinearLayout nativeAdContainer = myView.findViewById(R.id.nativeAdParent);
        adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
        if (adManager != null) {
            cachedNativeAd = adManager.getNativeAd();
        }
        // A ready ad is shown at once and its container is made visible if the layout had hidden
        // it.
        if (cachedNativeAd != null) {
            if (nativeAdContainer.getVisibility() == View.GONE) {
                nativeAdContainer.setVisibility(View.VISIBLE);
            }
            adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            nativeAdView = adView.findViewById(R.id.ad);
            populateAdView(adView, nativeAdLayout);
        } else {
            // With no ready ad, one is loaded only when online; the result arrives later in
            // onNativeAdLoaded.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), this::onNativeAdLoaded);
            } else {
                // Offline with no ready ad, the ad area is hidden so no empty space shows.
                nativeAdContainer.setVisibility(View.GONE);
            }
        }

        LinearLayout galleryButton = myView.findViewById(R.id.galleryInGifButton);
        LinearLayout cameraButton = myView.findViewById(R.id.cameraInGifButton);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared selection state is emptied so the picker starts with nothing chosen from
                // an earlier session.
                FrameAssets.selectedPaths.clear();
                FrameAssets.mainCropItems.clear();
                FrameAssets.selectedTabs.clear();
                // The picker opens from the interstitial's completion callback, so the dialog
                // stays up until the ad flow ends.
                PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(this::openPicker, 1);
            }

            private void openPicker() {
                try {
                    FramesTabFragment.this.gifDialog.dismiss();
                    Intent intent = new Intent(FramesTabFragment.this.getActivity(), PhotoPickerActivityForFrames.class);
                    FramesTabFragment.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera access is asked for first; the dialog is dismissed and shared selections
                // are cleared only when it is granted.
                ActionGate.requestCameraAccess(FramesTabFragment.this.getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            FramesTabFragment.this.gifDialog.dismiss();

                            FrameAssets.selectedPaths.clear();
                            FrameAssets.mainCropItems.clear();
                            FrameAssets.selectedTabs.clear();
                            FramesTabFragment framesTabFragment = FramesTabFragment.this;
                            framesTabFragment.startActivity(new Intent(framesTabFragment.getActivity(), CameraActivity.class));
                        } catch (Exception e) {
                            // Unlike the other handlers here, a failure is rethrown unchecked
                            // rather than logged.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as the dialog's camera button but with no permission request and no dialog to dismiss.
     */
    public void openCamera() {
        FrameAssets.selectedPaths.clear();
        FrameAssets.mainCropItems.clear();
        FrameAssets.selectedTabs.clear();
        startActivity(new Intent(getActivity(), CameraActivity.class));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Maps the padded label to its tool; each case asks for storage access again and opens the
     * tool only when granted. A label that matches no case, such as one edited without updating
     * this switch, does nothing.
     */
    public void onFeatureSelected() {
        switch (selectedFeature) {
            case " Bg Blur ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openBgBlur();
                    }
                });
                break;
            case " Name Art ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openNameArt();
                    }
                });
                break;
            case " Bg Changer ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openBgChanger();
                    }
                });
                break;
            case " Photo Collage ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openCollage();
                    }
                });
                break;
            case " Create Gif ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        showGifDialog();
                    }
                });
                break;
            case " Mirror ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openMirrorGallery();
                    }
                });
                break;
            case " Echo ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openEchoGallery();
                    }
                });
                break;
            case " Photo Editor ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openPhotoEditorGallery();
                    }
                });
                break;
            case " Funny Photo Editor ":
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openFunnyGallery();
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Echo step one: the picked image goes to the hand-crop screen, whose result
                // returns as request 2.
                case 1: {
                    try {
                        // With no intent the previous handCropUri is reused; if none was ever set,
                        // toString throws and the exception is only logged.
                        if (intent != null) {
                            this.handCropUri = (Uri) intent.getParcelableExtra("image_uri");
                        }
                        Intent handCropIntent = new Intent(this.getActivity(), HandCropActivity.class);
                        handCropIntent.putExtra("imageforhandcrop", this.handCropUri.toString());
                        handCropIntent.putExtra("from", "mainActivity");
                        startActivityForResult(handCropIntent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Echo step two: the hand-cropped bitmap is stored statically before EchoActivity
                // starts so that screen can reach it.
                case 2: {
                    try {
                        echoBitmap = HandCropActivity.resultBitmap;
                        Intent echoIntent = new Intent(this.getActivity(), EchoActivity.class);
                        startActivity(echoIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Funny Photo Editor pick: free crop, and cropSource 4 later sends the crop to
                // FunnyPhotoEditorMainActivity.
                case 4: {
                    try {
                        FrameAssets.cropSource = 4;
                        this.aspectX = 0;
                        this.aspectY = 0;
                        startCropFromResult(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Mirror pick: request 5 sets cropSource 6, with a 1:1 crop; e.g. a 400x300 photo
                // is cropped square.
                case 5: {
                    try {
                        FrameAssets.cropSource = 6;
                        this.aspectX = 1;
                        this.aspectY = 1;
                        startCropFromResult(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Photo Editor pick: request 6 sets cropSource 5, the reverse of the Mirror
                // pairing, with a free crop.
                case 6: {
                    try {
                        FrameAssets.cropSource = 5;
                        this.aspectX = 0;
                        this.aspectY = 0;
                        startCropFromResult(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 7: {
                    // Hand the cropped image to the editor that asked for the crop
                    try {
                        // cropSource chooses the editor: 4 funny editor, 5 photo editor, 6 mirror,
                        // 11 eraser; any other value opens nothing. The first two also pass isfrom
                        // 1, and the eraser takes the path under a different extra name.
                        switch (FrameAssets.cropSource) {
                            case 4: {
                                Intent funnyEditorIntent = new Intent(getActivity(), FunnyPhotoEditorMainActivity.class);
                                funnyEditorIntent.putExtra("path", intent.getStringExtra("path"));
                                funnyEditorIntent.putExtra("isfrom", 1);
                                startActivity(funnyEditorIntent);
                                break;
                            }
                            case 5: {
                                Intent editorIntent = new Intent(getActivity(), PhotoEditorMainActivity.class);
                                editorIntent.putExtra("path", intent.getStringExtra("path"));
                                editorIntent.putExtra("isfrom", 1);
                                startActivity(editorIntent);
                                break;
                            }
                            case 6: {
                                Intent mirrorIntent = new Intent(getActivity(), MirrorPhotoMainActivity.class);
                                mirrorIntent.putExtra("path", intent.getStringExtra("path"));
                                startActivity(mirrorIntent);
                                break;
                            }
                            case 11: {
                                Intent eraserIntent = new Intent(getActivity(), EraserActivity.class);
                                eraserIntent.putExtra("imageforbgchanger", intent.getStringExtra("path"));
                                startActivity(eraserIntent);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Bg Changer pick: free crop with cropSource 11, so the crop ends up in
                // EraserActivity.
                case 1111: {
                    try {
                        FrameAssets.cropSource = 11;
                        this.aspectX = 0;
                        this.aspectY = 0;
                        startCropFromResult(intent);
                    } catch (NullPointerException ex) {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Builds the list from the two arrays and wires tapping and searching.
        View v = layoutInflater.inflate(R.layout.frames_tab, viewGroup, false);
        this.listView = v.findViewById(R.id.listView);
        this.searchView = v.findViewById(R.id.searchview);
        this.emptyText = v.findViewById(R.id.emptytext);
        ArrayList<FrameItem> listOfImages = buildFeatureList();
        adapter = new ImageListAdapter(getActivity(), listOfImages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The feature is read from the tapped row's text view, not from position, so it
                // still matches after the list is filtered.
                selectedTitle = view.findViewById(R.id.txt);
                selectedFeature = selectedTitle.getText().toString();
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        onFeatureSelected();
                    }
                });
            }
        });
        this.searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The query gets a leading space to line up with the padded labels; the count
                // callback runs once filtering is done.
                FramesTabFragment.this.adapter.getFilter().filter(" " + charSequence, filteredCount -> {
                    // The adapter's count after filtering decides whether the empty-state text
                    // shows.
                    if (FramesTabFragment.this.adapter.getCount() == 0) {
                        FramesTabFragment.this.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        FramesTabFragment.this.emptyText.setVisibility(View.GONE);
                    }
                });
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        return v;
    }

    /**
     * Releases ad objects; the loaded ad and ad view are destroyed, while the cached ad and
     * manager are only dropped.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            try {
                // The cached ad is only dereferenced here, not destroyed, because it came from the
                // ad manager.
                if (cachedNativeAd != null) {
                    cachedNativeAd = null;
                }
                if (loadedNativeAd != null) {
                    loadedNativeAd.destroy();
                    loadedNativeAd = null;
                }
                if (nativeAdView != null) {
                    nativeAdView.destroy();
                    nativeAdView = null;
                }
                if (adManager != null) {
                    adManager = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Echo flow: opens the image gallery; its pick returns as request 1 for the hand-crop step.
     */
    private void openEchoGallery() {
        try {
            // The intent is built from the list's application context; the result still comes back
            // to this fragment.
            Intent intent = new Intent(listView.getContext().getApplicationContext(), GalleryActivity.class);
            
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Funny editor flow: the pick returns as request 4.
     */
    private void openFunnyGallery() {
        try {
            Intent intent = new Intent(listView.getContext().getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo editor flow: the pick returns as request 6.
     */
    private void openPhotoEditorGallery() {
        try {
            Intent intent = new Intent(listView.getContext().getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror flow: the pick returns as request 5.
     */
    private void openMirrorGallery() {
        try {
            Intent intent = new Intent(listView.getContext().getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background changer flow: the pick returns as request 1111 for a free crop.
     */
    private void openBgChanger() {
        try {
            Intent intent = new Intent(listView.getContext().getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background blur goes straight to its own selection screen with no crop or result handling
     * here.
     */
    private void openBgBlur() {
        Intent intent = new Intent(getActivity(), BgBlurSelection.class);
        startActivity(intent);
    }

    private void openNameArt() {
        // The static flag is set before the screen starts so the Name Art screen reads it at
        // launch.
        BackgroundSelectionActivity.openDesignDirectly = true;
        Intent intent = new Intent(getActivity(), BackgroundSelectionActivity.class);
        startActivity(intent);
    }

    private void openCollage() {
        // Unlike the GIF path, this sets collage mode so the shared picker behaves as a collage
        // picker.
        FrameAssets.isCollageMode = true;
        Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
        startActivity(intent);
    }
}
