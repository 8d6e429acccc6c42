package com.fentador.lawsmn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's height in a straight line from its starting height to targetWidth.
 */
public class ResizeAnimation extends Animation {
	final int targetWidth;
	View view;
	final int startWidth;

	public ResizeAnimation(View view, int targetWidth) {
		this.view = view;
		this.targetWidth = targetWidth;
		startWidth = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Start 100 and target 300 give 200 halfway through, at interpolatedTime 0.5.
		int newWidth = (int) (startWidth + (targetWidth - startWidth)
				* interpolatedTime);
		view.getLayoutParams().height = newWidth;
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
