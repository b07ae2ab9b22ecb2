/*
 * Finishes a frame pick when the bounce started by FrameClickListener ends. It hides the item's
 * "new" corner, clears the "newFrame" preference, stores the position in lastFramePos and passes
 * it to the hosting context, which must implement OnFrameSelectedListener.
 */
package adapters;

import android.view.View;
import android.view.animation.Animation;

class FrameAnimationListener implements Animation.AnimationListener {
    final FrameClickListener frameClickListener;

    FrameAnimationListener(FrameClickListener frameClickListener){
        this.frameClickListener = frameClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Unlike the background listener, none of these steps sits in a try block.
        frameClickListener.holder.newCorner.setVisibility(View.GONE);
        frameClickListener.pickerAdapter.prefsEditor.putBoolean("newFrame",false);
        frameClickListener.pickerAdapter.prefsEditor.apply();
        frameClickListener.pickerAdapter.lastFramePos = frameClickListener.position;
        ((PickerAdapter.OnFrameSelectedListener)frameClickListener.pickerAdapter.context).onFrameSelected(frameClickListener.position);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
