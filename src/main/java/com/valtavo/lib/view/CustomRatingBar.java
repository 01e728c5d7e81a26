/*
 * Draws a star bitmap near the right edge on every frame, scaled by a factor that rises and falls
 * between 0 and 1 in steps of 0.02. It then requests the next animation frame so the pulse keeps
 * running.
 */
package com.valtavo.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.valtavo.lib.support.DrawableConverter;

import de.blinkt.openvpn.R;

public class CustomRatingBar extends AppCompatRatingBar {

	private Bitmap starBitmap;
	private float pulseScale;
	private int pulseDirection;

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}

	private void loadBitmap() {
		starBitmap = DrawableConverter.toBitmap(getResources().getDrawable(R.drawable.ic_rating_star));
	}

	/**
	 * pulseDirection starts at 0, so the first call only hits the lower bound and sets it to 1.
	 * After that, each call moves by step and reverses at 0 or 1, which takes about 50 frames per
	 * half cycle.
	 */
	private float advancePulse(float step) {
		pulseScale += step * pulseDirection;
		if (pulseScale <= 0) {
			pulseDirection = 1;
			pulseScale = 0;
		} else if (pulseScale >= 1) {
			pulseDirection = -1;
			pulseScale = 1;
		}
		return pulseScale;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float animationSpeed = 0.02f;
		float pulse = advancePulse(animationSpeed);
		int centerY = 120;
		canvas.scale(pulse, pulse, getMeasuredWidth() - 80, centerY);
		postInvalidateOnAnimation();
		canvas.drawBitmap(starBitmap, getMeasuredWidth() - 100, 70.0F, null);
	}
}
