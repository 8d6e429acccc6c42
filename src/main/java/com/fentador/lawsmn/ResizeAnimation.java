/*
 * Animates a view's height by rewriting its layout height on every frame and requesting a new
 * layout.
 */
package com.fentador.lawsmn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's height in a straight line from its starting height to targetHeight.
 */
public class ResizeAnimation extends Animation {
	final int targetHeight;
	View view;
	final int startHeight;

	public ResizeAnimation(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
		// The height is captured once at construction, so an unlaid-out view starts from 0.
		startHeight = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// A linear blend, e.g. start 100, target 300 and interpolatedTime 0.5 give 200; the cast
		// drops fractions.
		int newHeight = (int) (startHeight + (targetHeight - startHeight)
				* interpolatedTime);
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
