/*
 * Follows two touch pointers through a stream of MotionEvents and reports a two-finger gesture to
 * a listener as begin, progress and end. onTouchEvent picks which two pointer ids to track and
 * keeps its own copies of a baseline event (prevEvent) and the latest event (curEvent).
 * updateStartState derives the pointer deltas, focus point and pressures from those two events,
 * and the span and scale getters compute lazily from those fields. The listener's onGestureBegin
 * result decides whether the gesture counts as active, and its onGestureProgress result decides
 * whether the baseline moves to the latest event.
 */
package com.velradex.photog.frames.Activites.PhotoCollage;

import android.view.MotionEvent;
import android.view.View;

public class TwoFingerGestureDetector {

	/**
	 * onGestureBegin's return value becomes the active flag, and returning true from
	 * onGestureProgress makes the current event the new baseline for later measurements.
	 */
	public interface GestureListener {
		boolean onGestureBegin(View view, TwoFingerGestureDetector detector);

		boolean onGestureProgress(View view, TwoFingerGestureDetector detector);

		void onGestureEnd(View view, TwoFingerGestureDetector detector);
	}

	/**
	 * Subclasses only have to supply begin and progress, because end defaults to doing nothing.
	 */
	public static abstract class SimpleGestureListener implements GestureListener {
		@Override
		public void onGestureEnd(View view, TwoFingerGestureDetector detector) {
		}
	}

	private final GestureListener listener;

	/**
	 * aborted stops all processing until the next ACTION_DOWN; initialDown records whether
	 * pointerId1 is the finger that went down first, which decides which id is kept when a third
	 * finger lands.
	 */
	private boolean active, aborted, initialDown;

	private int pointerId1, pointerId2;

	private float focusX, focusY;
	private Vector2D currentVector;

	/**
	 * Both are private copies from MotionEvent.obtain, recycled before being replaced or in reset.
	 */
	private MotionEvent prevEvent, curEvent;

	private float startDeltaX, startDeltaY, curDeltaX, curDeltaY;
	/**
	 * A value of -1 marks a span as not yet computed since the last updateStartState.
	 */
	private float startSpan, currentSpan;

	private float scaleRatio;

	private float prevPressure, curPressure;

	public TwoFingerGestureDetector(GestureListener listener) {
		this.listener = listener;
		currentVector = new Vector2D();
	}

	/**
	 * Returns the first index that is neither the given index nor the index of the given id, or -1
	 * if no such pointer exists; with three pointers, excluding index 0 and an id at index 2 gives
	 * 1.
	 */
	private int findOtherPointerIndex(MotionEvent e, int excludePointerId,
			int excludePointerIndex) {
		final int pointerCount = e.getPointerCount();
		final int findIndex = e.findPointerIndex(excludePointerId);
		for (int i = 0; i < pointerCount; i++) {
			if (i != excludePointerIndex && i != findIndex)
				return i;
		}
		return -1;
	}

	/**
	 * initialDown is left as it is, so callers set it themselves after a reset.
	 */
	private void reset() {
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		if (curEvent != null) {
			curEvent.recycle();
			curEvent = null;
		}
		active = false;
		pointerId1 = pointerId2 = -1;
		aborted = false;
	}

	/**
	 * prevEvent must be set before this runs, because the baseline positions are read from it.
	 */
	private void updateStartState(View view, MotionEvent e) {
		if (curEvent != null)
			curEvent.recycle();
		curEvent = MotionEvent.obtain(e);

		currentSpan = startSpan = scaleRatio = -1;
		currentVector.set(0, 0);

		final MotionEvent prevEvent = this.prevEvent;
		final int prevIndex1 = prevEvent.findPointerIndex(pointerId1);
		final int prevIndex2 = prevEvent.findPointerIndex(pointerId2);
		final int curIndex1 = e.findPointerIndex(pointerId1);
		final int curIndex2 = e.findPointerIndex(pointerId2);

		// If either tracked pointer is missing from either event, the detector aborts and ignores
		// input until the next ACTION_DOWN, ending the gesture first if it was active.
		if (prevIndex1 < 0 || prevIndex2 < 0 || curIndex1 < 0 || curIndex2 < 0) {
			aborted = true;
			if (active)
				listener.onGestureEnd(view, this);
			return;
		}

		final float prev1x = prevEvent.getX(prevIndex1);
		final float prev1y = prevEvent.getY(prevIndex1);
		final float prev2x = prevEvent.getX(prevIndex2);
		final float prev2y = prevEvent.getY(prevIndex2);
		final float cur1x = e.getX(curIndex1);
		final float cur1y = e.getY(curIndex1);
		final float cur2x = e.getX(curIndex2);
		final float cur2y = e.getY(curIndex2);

		final float curDeltaX = cur2x - cur1x;
		final float curDeltaY = cur2y - cur1y;
		// The vector runs from pointer 1 to pointer 2 in the current event.
		currentVector.set(curDeltaX, curDeltaY);

		this.startDeltaX = prev2x - prev1x;
		this.startDeltaY = prev2y - prev1y;

		this.curDeltaX = curDeltaX;
		this.curDeltaY = curDeltaY;

		// The focus is the midpoint: pointers at (10,20) and (30,40) give (20,30).
		this.focusX = cur1x + curDeltaX * 0.5f;
		this.focusY = cur1y + curDeltaY * 0.5f;

		final long descTimeDeltaNanos = e.getEventTime() - prevEvent.getEventTime();

		// Summed pressures feed the drop check in ACTION_MOVE.
		this.curPressure = e.getPressure(curIndex1) + e.getPressure(curIndex2);
		this.prevPressure = prevEvent.getPressure(prevIndex1) + prevEvent.getPressure(prevIndex2);
	}

	/**
	 * Deltas of (3,4) give a span of 5, which is cached until the next update.
	 */
	public float getCurrentSpan() {
		if (currentSpan == -1) {
			final float cdx = curDeltaX, cdy = curDeltaY;
			currentSpan = (float) Math.sqrt(cdx * cdx + cdy * cdy);
		}
		return currentSpan;
	}

	public Vector2D getVector() {
		return currentVector;
	}

	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}

	public float getStartSpan() {
		if (startSpan == -1) {
			final float dx = startDeltaX, dy = startDeltaY;
			startSpan = (float) Math.sqrt(dx * dx + dy * dy);
		}
		return startSpan;
	}

	/**
	 * The ratio is current span over baseline span, so a start span of 100 and a current span of
	 * 150 give 1.5.
	 */
	public float getScaleFactor() {
		if (scaleRatio == -1)
			scaleRatio = getCurrentSpan() / getStartSpan();
		return scaleRatio;
	}

	public boolean isInProgress() {
		return active;
	}

	public boolean onTouchEvent(View view, MotionEvent e) {
		final int action = e.getActionMasked();
		// Resetting on the first finger clears the aborted flag, so every new touch sequence
		// starts fresh.
		if (action == MotionEvent.ACTION_DOWN)
			reset();

		if (!aborted) {
			if (!active) {
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						pointerId1 = e.getPointerId(0);
						initialDown = true;
						break;
					}
					case MotionEvent.ACTION_UP:
						reset();
						break;
					// The second finger starts the gesture, and this event becomes the baseline;
					// if pointer 1 is missing or is the new finger, another pointer is taken as
					// pointer 1.
					case MotionEvent.ACTION_POINTER_DOWN: {
						if (prevEvent != null)
							prevEvent.recycle();
						prevEvent = MotionEvent.obtain(e);

						final int pointerIndex = e.getActionIndex();
						final int pointerIndex1 = e.findPointerIndex(this.pointerId1);
						pointerId2 = e.getPointerId(pointerIndex);
						if (pointerIndex1 < 0 || pointerIndex == pointerIndex1) {
							final int otherIndex = findOtherPointerIndex(e, pointerId2, -1);
							this.pointerId1 = e.getPointerId(otherIndex);
						}

						initialDown = false;
						updateStartState(view, e);
						active = listener.onGestureBegin(view, this);
						break;
					}
				}
			} else {
				switch (action) {
					// A further finger ends the current gesture and restarts it, with the new
					// finger as pointer 2 and, as pointer 1, the first-down finger if initialDown
					// is set or else the old pointer 2.
					case MotionEvent.ACTION_POINTER_DOWN: {
						listener.onGestureEnd(view, this);

						final int oldPointerId1 = this.pointerId1;
						final int oldPointerId2 = this.pointerId2;
						reset();
						prevEvent = MotionEvent.obtain(e);

						pointerId1 = initialDown ? oldPointerId1 : oldPointerId2;
						pointerId2 = e.getPointerId(e.getActionIndex());
						initialDown = false;

						if (e.findPointerIndex(pointerId1) < 0 || pointerId1 == pointerId2) {
							final int otherIndex = findOtherPointerIndex(e, pointerId2, -1);
							pointerId1 = e.getPointerId(otherIndex);
						}

						updateStartState(view, e);
						active = listener.onGestureBegin(view, this);
						break;
					}

					case MotionEvent.ACTION_POINTER_UP: {
						final int pointerCount = e.getPointerCount();
						final int pointerIndex = e.getActionIndex();
						final int pointerId = e.getPointerId(pointerIndex);
						boolean reset = false;
						// With more than two fingers down, a lifted tracked finger is replaced by
						// another remaining one and the gesture is restarted.
						if (pointerCount > 2) {
							if (pointerId == pointerId1) {
								final int newIndex = findOtherPointerIndex(e, pointerId2, pointerIndex);
								if (newIndex >= 0) {
									listener.onGestureEnd(view, this);
									pointerId1 = e.getPointerId(newIndex);
									initialDown = true;
									prevEvent.recycle();
									prevEvent = MotionEvent.obtain(e);
									updateStartState(view, e);
									active = listener.onGestureBegin(view, this);
								} else {
									reset = true;
								}
							} else if (pointerId == pointerId2) {
								final int newIndex = findOtherPointerIndex(e, pointerId1, pointerIndex);
								if (newIndex >= 0) {
									listener.onGestureEnd(view, this);
									pointerId2 = e.getPointerId(newIndex);
									initialDown = false;
									prevEvent.recycle();
									prevEvent = MotionEvent.obtain(e);
									updateStartState(view, e);
									active = listener.onGestureBegin(view, this);
								} else {
									reset = true;
								}
							}

							// The baseline is reset to this event whichever branch ran.
							prevEvent.recycle();
							prevEvent = MotionEvent.obtain(e);
							updateStartState(view, e);
						} else {
							reset = true;
						}

						// The gesture ends here, and the focus is moved to the remaining finger's
						// position before onGestureEnd. That finger then becomes pointer 1, so a
						// later second finger can start a new gesture.
						if (reset) {
							updateStartState(view, e);

							final int newPointerId = pointerId == pointerId1 ? pointerId2 : pointerId1;
							final int newIndex = e.findPointerIndex(newPointerId);
							this.focusX = e.getX(newIndex);
							this.focusY = e.getY(newIndex);

							listener.onGestureEnd(view, this);

							reset();
							pointerId1 = newPointerId;
							initialDown = true;
						}
						break;
					}

					case MotionEvent.ACTION_UP:
						reset();
						break;

					case MotionEvent.ACTION_CANCEL:
						listener.onGestureEnd(view, this);

						reset();
						break;

					case MotionEvent.ACTION_MOVE: {
						updateStartState(view, e);

						// ignore moves where the touch pressure dropped too much
						final float pressure = curPressure / prevPressure;
						// For example, a current pressure sum of 0.6 against a baseline of 1.0
						// gives 0.6, so the move is skipped.
						if (pressure > 0.67f) {
							final boolean updatePrevious = listener.onGestureProgress(view, this);

							// When progress returns true, the next scale factor is measured from
							// this event, which makes it incremental rather than measured from the
							// gesture start.
							if (updatePrevious) {
								prevEvent.recycle();
								prevEvent = MotionEvent.obtain(e);
							}
						}
						break;
					}
				}
			}
			// Input counts as consumed whenever the detector has not aborted.
			return true;
		}

		return false;
	}

}
