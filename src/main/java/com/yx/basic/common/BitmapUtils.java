/*
 * Captures views and WebViews into bitmaps, stacks bitmaps vertically, and keeps one result in a
 * field that getBitmap returns. The capture and merge steps catch Throwable, out-of-memory errors
 * included, and report failure as false or null instead of throwing. clear and destroy only drop
 * the kept reference; nothing is recycled here.
 */
package com.yx.basic.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import lifecycle.Destroyable;

public class BitmapUtils implements Destroyable {

	private Bitmap bitmap;
	
	protected BitmapUtils() {
	}
		
	public boolean captureWebView(WebView webView) {
		boolean result;
		float scale = webView.getScale();
		int w = webView.getWidth();
		// Content height is unscaled, so it is multiplied by the zoom and rounded; a height of
		// 1000 at scale 1.5 gives 1500.5, which is cut to 1500.
		int h = (int)(webView.getContentHeight() * scale + 0.5);
		if (w > 0 && h > 0) {
			try {
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				webView.draw(canvas);
				// The kept bitmap changes only on success; a failed capture leaves the previous
				// one in place.
				setBitmap(bitmap);
				result = true;
			} catch (Throwable e) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	public boolean captureAndMerge(View view1, View view2) {
		boolean result;
		Bitmap b1 = captureView(view1);
		if (b1 == null) {
			result = false;
		} else {
			Bitmap b2 = captureView(view2);
			if (b2 == null) {
				result = false;
			} else {
				Bitmap merged = mergeTwo(b1, b2);
				// Set even when merging failed, so a null result clears the kept bitmap; a failed
				// capture earlier returns before this and leaves it alone.
				setBitmap(merged);
				result = merged != null;
			}
		}
		return result;
	}
	
	public Bitmap captureView(View view) {
		if (view == null) {
			return null;
		}
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = null;
		try {
			// Copying detaches the result from the drawing cache, which is turned off again on
			// every path after this.
			bmp = Bitmap.createBitmap(view.getDrawingCache());
		} catch (Throwable e) {
			bmp = null;
		}
		view.setDrawingCacheEnabled(false);
		return bmp;
	}
	
	public Bitmap renderView(View v, int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap bitmap = null;
		try {
			v.measure(widthMeasureSpec, heightMeasureSpec);
			// Measuring and then laying out at the origin gives the view a size even if it was
			// never laid out; unlike the other captures, ARGB_8888 keeps transparency.
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			v.draw(canvas);
		} catch (Throwable e) {
			bitmap = null;
		}
		return bitmap;
	}
	
	public Bitmap mergeTwo(Bitmap b1, Bitmap b2) {
		Bitmap result = null;
		try {
			// Width comes from b1 alone and b2 sits directly under it; 100x40 over 100x60 gives
			// 100x100 with b2 starting at y 40.
			Bitmap bitmap = Bitmap.createBitmap(b1.getWidth(), b1.getHeight() + b2.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(b1, 0, 0, null);
			canvas.drawBitmap(b2, 0, b1.getHeight(), null);
			result = bitmap;
		} catch (Throwable e) {
			result = null;
		}
		return result;
	}
	
	public Bitmap mergeVertical(Bitmap... bitmaps) {
		Bitmap merged = null;
		do {
			if (bitmaps == null || bitmaps.length == 0) break;
			try {
				int width = 0;
				int height = 0;
				for (Bitmap bmp : bitmaps) {
					if (bmp == null) {
						continue;
					}
					// The canvas takes the width of the last non-null bitmap and the summed
					// height; if every entry is null both stay 0, createBitmap throws, and null is
					// returned.
					width = bmp.getWidth();
					height += bmp.getHeight();
				}
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				int offset = 0;
				for (Bitmap src : bitmaps) {
					if (src == null) {
						continue;
					}
					canvas.drawBitmap(src, 0, offset, null);
					offset += src.getHeight();
				}
				merged = bitmap;
			} catch (Throwable e) {
				
			}
		} while (false);
		return merged;
	}
	
	public Bitmap captureHiding(View target, View... hideViews) {
		int[] oldVisibility = null;
		if (hideViews != null && hideViews.length > 0) {
			oldVisibility = new int[hideViews.length];
			for (int i = 0; i < hideViews.length; i++) {
				View view = hideViews[i];
				if (view != null) {
					oldVisibility[i] = view.getVisibility();
					// INVISIBLE keeps each hidden view's layout space, so the target's layout does
					// not shift for the capture.
					view.setVisibility(View.INVISIBLE);
				}
			}
		}
		Bitmap bitmap = captureView(target);
		if (hideViews != null && hideViews.length > 0) {
			for (int i = 0; i < hideViews.length; i++) {
				View view = hideViews[i];
				if (view != null) {
					// Views are restored to the visibility they had before the capture.
					view.setVisibility(oldVisibility[i]);
				}
			}
		}
		return bitmap;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void clear() {
		bitmap = null;
	}
	
	@Override
	public void destroy() {
		clear();
	}

	// Other names callers use for the capture and the kept bitmap.
	public boolean takeSnapshot(WebView webView) {
		return captureWebView(webView);
	}

	public Bitmap snapshot(View view) {
		return captureView(view);
	}

	public void setSnapshotBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public void recordSnapshot(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public void saveSnapshot(Bitmap bitmap) {
		setBitmap(bitmap);
	}
}
