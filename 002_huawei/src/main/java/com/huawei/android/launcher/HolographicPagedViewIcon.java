/*
 * Draws the wrapped icon's holographic outline bitmap, centred horizontally between the compound
 * paddings and placed at the wrapped icon's top padding, before the ordinary TextView drawing so
 * the text lands on top.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

public class HolographicPagedViewIcon extends TextView {
	Paint mPaint;

	PagedViewIcon mOriginalIcon;

	public HolographicPagedViewIcon(Context context, PagedViewIcon icon) {
		super(context);
		mOriginalIcon = icon;
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = mOriginalIcon.getHolographicOutline();
		if (b != null) {
			int scrollX = getScrollX();
			int paddingLeft = getCompoundPaddingLeft();
			int paddingRight = getCompoundPaddingRight();
			// Centres the bitmap in the padded area; e.g. width 100, paddings 10 and 10, bitmap
			// width 40 gives scrollX + 10 + 20 = scrollX + 30.
			int left = scrollX + paddingLeft + (getWidth() - paddingRight - paddingLeft - b.getWidth()) / 2;
			canvas.drawBitmap(b, left, mOriginalIcon.getPaddingTop(), mPaint);
		}

		super.onDraw(canvas);
	}
}
