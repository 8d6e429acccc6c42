package com.fentador.lawsmn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's height from its starting height to targetWidth.
 */
public class ResizeAnimationZ extends Animation {
	final int targetWidth;
	View view;
	final int startWidth;

	public ResizeAnimationZ(View view, int targetWidth) {
		this.view = view;
		this.targetWidth = targetWidth;
		startWidth = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Start 300 and target 100 give 250 at interpolatedTime 0.25.
		int newWidth = (int) (startWidth - (startWidth - targetWidth) * interpolatedTime);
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
