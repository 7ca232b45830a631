/*
 * Decodes each .png or .jpg entry of the zip into a bitmap when the view is built, keeping them
 * all in memory, then draws one frame at a time. Each draw with more than one frame schedules one
 * step to the next frame a second later. If reading the zip fails, the list is cleared and the
 * view draws nothing.
 */
package org.crazyit.imagemain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Preview of a downloaded lock-screen theme: plays the pictures inside the theme package (a zip
 * file) one after another, fitted into the view, a picture a second.
 */
public class AnimView extends View {

	private static final long FRAME_MS = 1000;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private int current;
	private boolean scheduled;

	public AnimView(Context context, String filePath) {
		super(context);
		load(filePath);
	}

	private void load(String filePath) {
		try {
			ZipFile zip = new ZipFile(filePath);
			try {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					// Names are lower-cased so ".PNG" or ".Jpg" also match. Frames keep the order
					// in which entries() lists them.
					String name = entry.getName().toLowerCase();
					if (!entry.isDirectory() && (name.endsWith(".png") || name.endsWith(".jpg"))) {
						InputStream in = zip.getInputStream(entry);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						in.close();
						Bitmap frame = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
						// Entries that don't decode as images are skipped rather than failing the
						// whole load.
						if (frame != null) {
							frames.add(frame);
						}
					}
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			// Any failure, even part way through, drops the frames already decoded, so a partly
			// readable file shows nothing.
			frames.clear();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frames.isEmpty()) {
			return;
		}
		// current only grows, and the modulo wraps it: with 3 frames, a current of 7 shows frame
		// 1.
		Bitmap frame = frames.get(current % frames.size());
		// The smaller ratio makes the whole picture fit with its aspect ratio kept, and the
		// picture is then centred. A 200x100 picture in a 400x400 view gets scale 2 and size
		// 400x200, drawn from y 100 to 300.
		float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
		int w = (int) (frame.getWidth() * scale);
		int h = (int) (frame.getHeight() * scale);
		canvas.drawBitmap(frame, null, new Rect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2,
				(getHeight() + h) / 2), null);
		// scheduled keeps extra redraws from queuing more than one step, so frames advance once a
		// second.
		if (frames.size() > 1 && !scheduled) {
			scheduled = true;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					scheduled = false;
					current++;
					invalidate();
				}
			}, FRAME_MS);
		}
	}
}
