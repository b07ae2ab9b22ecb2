/*
 * Click handler for one background item. It bounces the item's image with the adapter's shared
 * animation and attaches a BackgroundAnimationListener that completes the selection when the
 * bounce ends.
 */
package adapters;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
    final PickerAdapter pickerAdapter;
    final PickerAdapter.ItemHolder holder;
    final int position;

    BackgroundClickListener(PickerAdapter pickerAdapter, PickerAdapter.ItemHolder holder, int position) {
        this.pickerAdapter = pickerAdapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.imageView.startAnimation(pickerAdapter.bounceAnimation);
        pickerAdapter.bounceAnimation.setAnimationListener(new BackgroundAnimationListener(this));

    }
}
