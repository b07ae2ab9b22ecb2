/*
 * Acts as a one-second delay before the share screen's pager is refreshed after a deletion. Only
 * onFinish matters, because onTick is empty. When the time is up it pushes the activity's current
 * list into the adapter and can move the pager. It then resizes the indicator and schedules the
 * activity's finish once the list is empty.
 */
package com.velradex.photog.frames;

import android.os.CountDownTimer;

 class DeleteCountdownTimer extends CountDownTimer {
    final MyShareActivity activity;
    final boolean shouldSetPosition;
    final int targetPosition;

    DeleteCountdownTimer(MyShareActivity activity, long millisInFuture, long countDownInterval, boolean shouldSetPosition, int targetPosition) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.shouldSetPosition = shouldSetPosition;
        this.targetPosition = targetPosition;
    }

    @Override
    public void onFinish() {
        // A failure in any step is printed and the later steps are skipped, so an empty list would
        // then not schedule the finish.
        try {
            activity.adapter.setItems(activity.mediaList);

            // Scroll to the target position
            if (shouldSetPosition) {
                // targetPosition goes to setCurrentItem exactly as the caller computed it.
                activity.viewPager.setCurrentItem(targetPosition);
            }

            // Update indicator
            activity.indicator.setCount(activity.viewPager.getIndicatorCount());

            // Check if all images are deleted
            if (activity.mediaList.size() == 0) {
                activity.finishAfterDelay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
