/*
 * Decodes an image file at reduced resolution in two passes: it first reads only the dimensions,
 * then decodes using a sample size computed from the requested width and height.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ImageDecoder {

	/**
	 * Returns 1 when either requested size is below 1 or the image already fits. Otherwise it
	 * takes the smaller of the two rounded ratios: for a 4000x3000 image with 1000x1000 requested,
	 * widthRatio 4 and heightRatio 3 give 3.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (reqWidth < 1 || reqHeight < 1) {
			Log.d("ImageDecoder", "calculateInSampleSize pic = " + width + " " + height + " req = " + reqWidth + " " + reqHeight + " inSampleSize = " + inSampleSize);
			return inSampleSize;
		}

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		Log.d("ImageDecoder", "calculateInSampleSize pic = " + width + " " + height +
				" req = " + reqWidth + " " + reqHeight + " inSampleSize = " + inSampleSize);
		return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmap(String fullPath, int reqWidth, int reqHeight){
		try{
			// 首先解析图片的尺寸
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fullPath, options);

			// 计算inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// RGB_565 uses two bytes per pixel and has no alpha channel, halving memory compared
			// with ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			// 根据前面计算出的inSampleSize来得到压缩后的图片
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(fullPath, options);
		}catch(Throwable exp){
			Log.e("ImageDecoder", String.valueOf(exp.getMessage()));
		}
		return null;
	}
}
