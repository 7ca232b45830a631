package com.jalmelio.cut_picture_module.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * The crop view: shows the picture fitted into the view and a choose area in the wallpaper's
 * proportions (two screens wide, one high, the "horizontal" scrolling wallpaper), which the user
 * drags over the picture. getSubsetBitmap cuts that area out of the picture's file.
 */
public class Crop_Canvas extends View {

	private Bitmap bitmap;
	private final RectF imageArea = new RectF();
	private final RectF chooseArea = new RectF();
	private final Paint dim = new Paint();
	private final Paint frame = new Paint();
	private float wallpaperRatio = 2f;
	private float lastX;
	private float lastY;

	public Crop_Canvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		dim.setColor(0x99000000);
		frame.setColor(Color.WHITE);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(3);
	}

	/** The picture, fitted into the view of the screen's size; the wallpaper is 2 screens wide. */
	public void setBitmap(Bitmap bitmap, float density, int screenWidth, int screenHeight) {
		this.bitmap = bitmap;
		wallpaperRatio = screenHeight == 0 ? 2f : 2f * screenWidth / screenHeight;
		int w = getWidth() > 0 ? getWidth() : screenWidth;
		int h = getHeight() > 0 ? getHeight() : screenHeight;
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		float iw = bitmap.getWidth() * scale;
		float ih = bitmap.getHeight() * scale;
		imageArea.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
		adjustScale(true);
	}

	/**
	 * Makes the choose area the largest one of the wallpaper's proportions (horizontal) or of the
	 * screen's (not horizontal) that fits the picture, centred on it.
	 */
	public void adjustScale(boolean horizontal) {
		float ratio = horizontal ? wallpaperRatio : wallpaperRatio / 2;
		float w = imageArea.width();
		float h = w / ratio;
		if (h > imageArea.height()) {
			h = imageArea.height();
			w = h * ratio;
		}
		chooseArea.set(imageArea.centerX() - w / 2, imageArea.centerY() - h / 2, imageArea.centerX() + w / 2,
				imageArea.centerY() + h / 2);
		invalidate();
	}

	/** The choose area, in the view's coordinates. */
	public RectF getChooseArea() {
		return new RectF(chooseArea);
	}

	/**
	 * The choose area cut from the picture's file at full resolution, decoded at 1/sample of it;
	 * null when the file can't be read.
	 */
	public Bitmap getSubsetBitmap(File file, int sample) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		if (bounds.outWidth <= 0 || imageArea.width() <= 0) {
			return null;
		}
		float scale = bounds.outWidth / imageArea.width();
		Rect region = new Rect(Math.round((chooseArea.left - imageArea.left) * scale),
				Math.round((chooseArea.top - imageArea.top) * scale),
				Math.round((chooseArea.right - imageArea.left) * scale),
				Math.round((chooseArea.bottom - imageArea.top) * scale));
		region.intersect(0, 0, bounds.outWidth, bounds.outHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, sample);
		Bitmap full = BitmapFactory.decodeFile(file.getPath(), options);
		if (full == null || region.isEmpty()) {
			return null;
		}
		float s = (float) full.getWidth() / bounds.outWidth;
		return Bitmap.createBitmap(full, Math.round(region.left * s), Math.round(region.top * s),
				Math.max(1, Math.min(full.getWidth() - Math.round(region.left * s), Math.round(region.width() * s))),
				Math.max(1, Math.min(full.getHeight() - Math.round(region.top * s), Math.round(region.height() * s))));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			dx = Math.max(imageArea.left - chooseArea.left, Math.min(imageArea.right - chooseArea.right, dx));
			dy = Math.max(imageArea.top - chooseArea.top, Math.min(imageArea.bottom - chooseArea.bottom, dy));
			chooseArea.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageArea, null);
		canvas.drawRect(imageArea.left, imageArea.top, imageArea.right, chooseArea.top, dim);
		canvas.drawRect(imageArea.left, chooseArea.bottom, imageArea.right, imageArea.bottom, dim);
		canvas.drawRect(imageArea.left, chooseArea.top, chooseArea.left, chooseArea.bottom, dim);
		canvas.drawRect(chooseArea.right, chooseArea.top, imageArea.right, chooseArea.bottom, dim);
		canvas.drawRect(chooseArea, frame);
	}
}
