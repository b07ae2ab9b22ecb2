/*
 * Opens MyShareActivity for a tapped grid cell once its bounce animation ends, after the
 * application's interstitial-ad step calls back. It reaches the fragment's context, item list and
 * startActivityForResult through adapter.fragment, and its request code is the one
 * GalleryFragment.onActivityResult checks before removing deleted items.
 */
package app.draralio;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.application.PhotoGApplication;

class ShareAnimationListener implements Animation.AnimationListener {
    final GalleryFragment.MediaAdapter adapter;
    final GalleryFragment.MediaAdapter.MediaViewHolder holder;
    ShareAnimationListener(GalleryFragment.MediaAdapter adapter, GalleryFragment.MediaAdapter.MediaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The share screen starts only through the callback handed to showInterstitialAd, so it
        // opens when that callback runs.
        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> launchShareActivity(holder), 1);
    }

    /**
     * Sends the clicked item and the whole list. The position extra is one more than holder.getAdapterPosition(),
     * e.g. 0 is sent as 1.
     */
    private void launchShareActivity(GalleryFragment.MediaAdapter.MediaViewHolder holder) {
        try {
            Intent intent = new Intent(adapter.fragment.contextRef.get(), MyShareActivity.class);
            Bundle bundle = new Bundle();

            bundle.putParcelable("media_object", adapter.fragment.mediaItems.get(holder.getAdapterPosition()));
            // Puts the fragment's mediaItems list in the bundle as the full set of items.
            bundle.putParcelableArrayList("media_object_paths", adapter.fragment.mediaItems);
            intent.putExtra("isFrom", false);
            intent.putExtra("position", holder.getAdapterPosition() + 1);
            intent.putExtras(bundle);
            adapter.fragment.startActivityForResult(intent, 12345);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
