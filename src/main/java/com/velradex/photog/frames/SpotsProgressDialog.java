package com.velradex.photog.frames;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a non-cancelable dialog with an optional title and a row of spots that slide across in a
 * repeating, staggered animation. onCreate inflates the layout, shows the title and builds one
 * SpotView for each spot the ProgressLayout reports. onStart then builds one animator per spot and
 * runs them through LoopingAnimatorListener, and onStop cancels them. The animators need the
 * spots, so they can only be made after onCreate.
 */
public class SpotsProgressDialog extends android.app.AlertDialog {

    private LoopingAnimatorListener animationController;
    private SpotView[] spots;
    private int spotCount;
    private CharSequence title;

    public SpotsProgressDialog(Context cxt) {
        this(cxt, R.style.SpotsDialogDefault);
    }

    public SpotsProgressDialog(Context cxt, CharSequence title) {
        this(cxt);
        this.title = title;
    }

    public SpotsProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Each spot animates xFactor from 0 to 1 over 1500 ms, starting 150 ms after the one before.
     * With 5 spots, the last one starts 600 ms in.
     */
    private Animator[] createSpotAnimators() {
        Animator[] animators = new Animator[spotCount];
        for (int i = 0; i < spots.length; ++i) {
            Animator a = ObjectAnimator.ofFloat(spots[i], "xFactor", 0.0f, 1.0f);
            a.setDuration(1500);
            a.setInterpolator(new EaseInOutInterpolator());
            a.setStartDelay(150 * i);
            animators[i] = a;
        }
        return animators;
    }

    /**
     * A null or empty title leaves the layout's own text in place.
     */
    private void showTitle() {
        if (title != null && title.length() > 0)
            ((TextView) this.findViewById(R.id.dmax_spots_title)).setText(title);
    }

    private void initSpots() {
        ProgressLayout spotsProgress = (ProgressLayout) this.findViewById(R.id.dmax_spots_progress);
        this.spotCount = spotsProgress.getSpotsCount();
        this.spots = new SpotView[this.spotCount];

        int spotSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
        int lineSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);
        // Every spot starts at xFactor -1 and spot_size in both dimensions, and gets
        // progress_width through setIndex.
        int xFactor = -1;
        for (int i = 0; i < spots.length; i++) {
            SpotView spot = new SpotView(getContext());
            spot.setBackgroundResource(R.drawable.dmax_spots_spot);
            spot.setIndex(lineSize);
            spot.setXFactor(xFactor);
            spotsProgress.addView(spot, spotSize, spotSize);
            this.spots[i]=spot;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dmax_spots_dialog);
        // Neither back nor a touch outside dismisses it, so the code that shows it must dismiss
        // it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        this.showTitle();
        this.initSpots();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.animationController = new LoopingAnimatorListener(this.createSpotAnimators());
        this.animationController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The controller is created in onStart, so this relies on onStart having run first.
        this.animationController.cancel();
    }

    /**
     * Stored as the title so showTitle can use it later. If the title view is not found yet, the
     * text is only kept until onCreate.
     */
    @Override
    public void setMessage(CharSequence message) {
        this.title = message;
        TextView titleView = (TextView) this.findViewById(R.id.dmax_spots_title);
        if (titleView != null)
            titleView.setText(message);
    }
}
