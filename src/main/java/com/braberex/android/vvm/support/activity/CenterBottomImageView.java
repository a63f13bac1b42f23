package com.braberex.android.vvm.support.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Provide an image view that is fitted like center crop but with bottom alignment
 */
public class CenterBottomImageView extends AppCompatImageView {

	/**
	 * Constructs a new simple image view to display content.
	 * 
	 * @param context
	 *            The context.
	 */
	public CenterBottomImageView(final Context context) {
		super(context);
		setup();
	}

	/**
	 * Constructs a new simple image view to display content.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 */
    public CenterBottomImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**
	 * Constructs a new simple image view to display content.
	 * 
	 * @param context
	 *            The context.
	 */
    public CenterBottomImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	/**
	 * Setup the image matrix scale type.
	 */
	private void setup() {
		// MATRIX scale type is required, otherwise the view ignores the custom image matrix.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#setFrame(int, int, int, int)
	 */
    @Override
	protected boolean setFrame(final int l, final int t, final int r, final int b) {
		Drawable drawable = getDrawable();
		// nothing to scale until a drawable is set
		if (drawable == null) {
			// The drawable's intrinsic size may be -1 for drawables without one, which would make
			// the scale negative.
			return super.setFrame(l, t, r, b);
		}
		// Get the our view width and height
		float viewWidth = r - l;
		float viewHeight = b - t;
		// get the bitmap width and height
		float bitmapWidth = drawable.getIntrinsicWidth();
		float bitmapHeight = drawable.getIntrinsicHeight();
		// scale of the bitmap is the max of (viewWidth / bitmapWidth) and
		// (viewHeight / bitmapHeight)
		float scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
		// Create a matrix with the proper transformations
		Matrix matrix = getImageMatrix();
		matrix.setScale(scale, scale, 0.0f, 0.0f);
		// The image is centered horizontally and its bottom edge is aligned with the view's
		// bottom. In the example, the translation is (0, -300), so the top 300 pixels are cropped.
		matrix.postTranslate((viewWidth - (bitmapWidth * scale)) / 2, viewHeight - (bitmapHeight * scale));
		// Apply the matrix to the image view
		setImageMatrix(matrix);
		return super.setFrame(l, t, r, b);
	}

}
