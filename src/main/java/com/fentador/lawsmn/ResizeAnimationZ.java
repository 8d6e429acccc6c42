/*
 * Animates a view's height by writing a new layout height each frame and requesting layout.
 */
package com.fentador.lawsmn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's height from its starting height to targetHeight.
 */
public class ResizeAnimationZ extends Animation {
	final int targetHeight;
	View view;
	final int startHeight;

	public ResizeAnimationZ(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
		// Captured once here, so the view's height when the animation is built is the starting
		// point.
		startHeight = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The same line written from the start side, e.g. start 300, target 100, t 0.25 give 250.
		int newHeight = (int) (startHeight - (startHeight - targetHeight) * interpolatedTime);
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

}
