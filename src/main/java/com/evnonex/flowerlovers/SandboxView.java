/*
 * Keeps the photo's whole placement in one Matrix. The matrix is changed only by post-operations
 * in view coordinates, and the photo is redrawn through it. Touch handling compares each event
 * with the finger midpoint, spread and angle saved from the event before, so each move applies
 * only the change since then.
 */
package com.evnonex.flowerlovers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo inside the frame and lets the user place it: the bitmap is drawn through a
 * matrix, centred at first; one finger drags it, two fingers pinch to scale it and turn to rotate
 * it about their midpoint.
 */
public class SandboxView extends View {

	private final Bitmap bitmap;
	private final Matrix transform = new Matrix();
	/**
	 * Bitmap filtering smooths the photo when the matrix scales or rotates it.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	// where the fingers were at the last event: their midpoint, spread and angle
	private int lastFingers;
	private float lastX, lastY, lastSpan, lastAngle;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		// centred on the view's origin until the view has a size
		transform.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
	}

	/**
	 * On the first layout, oldw and oldh are 0, so this shift of half the new size moves the photo
	 * from the origin to the centre: a 1000 x 800 view adds (500, 400).
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// keeps the photo where it was relative to the view's centre
		transform.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, transform, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Resetting the count to 0 means no later move matches until a down event has saved a new
		// baseline.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastFingers = 0;
			return true;
		}
		// the first two fingers that stay down; one being lifted no longer counts
		int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float[] xs = new float[2], ys = new float[2];
		int fingers = 0;
		// The loop stops at two fingers, so a third finger is ignored.
		for (int i = 0; i < event.getPointerCount() && fingers < 2; i++) {
			if (i != lifted) {
				xs[fingers] = event.getX(i);
				ys[fingers] = event.getY(i);
				fingers++;
			}
		}
		float x = fingers == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		float y = fingers == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		// With one finger, xs[1] and ys[1] stay 0, so span and angle mean nothing, but they are
		// only used when this event and the last both had two fingers.
		float span = (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		float angle = (float) Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0]));
		// Down and pointer events only save the baseline, and so does a move whose finger count
		// differs from the last one, so the photo never jumps when a finger is added or lifted.
		if (action == MotionEvent.ACTION_MOVE && fingers == lastFingers) {
			transform.postTranslate(x - lastX, y - lastY);
			// The span check avoids dividing by zero when two fingers start at the same point.
			// Translation comes first, then scale and rotation about the new midpoint: fingers
			// going from 200 apart to 100 apart halve the photo about their midpoint.
			if (fingers == 2 && lastSpan > 0) {
				transform.postScale(span / lastSpan, span / lastSpan, x, y);
				// Fingers turning from horizontal (0 degrees) to vertical (90 degrees) rotate the
				// photo a quarter turn.
				transform.postRotate(angle - lastAngle, x, y);
			}
			invalidate();
		}
		lastFingers = fingers;
		lastX = x;
		lastY = y;
		lastSpan = span;
		lastAngle = angle;
		return true;
	}
}
