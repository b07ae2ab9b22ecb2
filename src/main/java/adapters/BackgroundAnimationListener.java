/*
 * Finishes a background pick once the bounce started by BackgroundClickListener ends. It records
 * the tapped position in the adapter, hides that item's "new" corner, clears the "newBg"
 * preference and passes the position to the hosting context.
 */
package adapters;

import android.view.View;
import android.view.animation.Animation;

class BackgroundAnimationListener implements Animation.AnimationListener{
    final BackgroundClickListener clickListener;

    BackgroundAnimationListener(BackgroundClickListener clickListener1){
        this.clickListener =clickListener1;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This is set before the try block, so the position is recorded even if a later step
        // throws.
        clickListener.pickerAdapter.lastBackgroundPos=clickListener.position;
        // The context must implement OnBackgroundSelectedListener. An IndexOutOfBoundsException
        // from any step here is printed, and the callback then returns normally.
        try {
            clickListener.holder.newCorner.setVisibility(View.GONE);
            clickListener.pickerAdapter.prefsEditor.putBoolean("newBg", false);
            clickListener.pickerAdapter.prefsEditor.apply();
            ((PickerAdapter.OnBackgroundSelectedListener) clickListener.pickerAdapter.context).onBackgroundSelected(clickListener.position);
        }catch(java.lang.IndexOutOfBoundsException ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
