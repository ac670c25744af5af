package com.dalrerio.swipe.widget;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One falling snowflake of FlakeView: its place, size, fall speed (px per second), rotation
 * (degrees) and spin (degrees per second), and its bitmap, a scaled copy of the view's flake
 * image. Scaled copies are shared by size and freed together by recycle().
 */
class Flake {
	float x, y;
	float rotation;
	float speed;
	float rotationSpeed;
	int width, height;
	boolean finished;
	Bitmap bitmap;

	/** Scaled copies of sSource, keyed by width. */
	private static final HashMap<Integer, Bitmap> sBitmapMap = new HashMap<Integer, Bitmap>();
	private static Bitmap sSource;

	/**
	 * A flake at a random place across xRange, starting just above the top, 4% to 12% of xRange
	 * wide with the image's aspect ratio, falling at 5% to 20% of xRange a second.
	 */
	static Flake createFlake(int xRange, Bitmap originalBitmap) {
		// Cached copies were scaled from the previous image and are keyed by width only, so a new
		// image drops them all.
		if (originalBitmap != sSource) {
			recycle();
			sSource = originalBitmap;
		}
		Flake flake = new Flake();
		// At least 1 px: createScaledBitmap throws for a zero size. E.g. xRange 1080 gives 43 to
		// 129 px.
		flake.width = Math.max(1, (int) (xRange * (0.04f + (float) Math.random() * 0.08f)));
		float hwRatio = (float) originalBitmap.getHeight() / originalBitmap.getWidth();
		flake.height = Math.max(1, (int) (flake.width * hwRatio));

		// Math.max keeps the range non-negative when the flake is wider than xRange.
		flake.x = (float) Math.random() * Math.max(0, xRange - flake.width);
		// Staggered starts above the top edge, so the flakes do not arrive as one row.
		flake.y = 0 - (flake.height + (float) Math.random() * flake.height * 4);

		flake.speed = xRange * (0.05f + (float) Math.random() * 0.15f);

		// Starts tilted -90 to 90 degrees and spins at -45 to 45 degrees a second, either way.
		flake.rotation = (float) Math.random() * 180 - 90;
		flake.rotationSpeed = (float) Math.random() * 90 - 45;

		// Width alone is enough as key: height follows from it and the one source's ratio.
		Bitmap scaled = sBitmapMap.get(flake.width);
		if (scaled == null || scaled.isRecycled()) {
			scaled = Bitmap.createScaledBitmap(originalBitmap, flake.width, flake.height, true);
			sBitmapMap.put(flake.width, scaled);
		}
		flake.bitmap = scaled;
		return flake;
	}

	/**
	 * Frees the scaled copies. The source image itself belongs to FlakeView and is left alone.
	 */
	static void recycle() {
		for (Bitmap b : sBitmapMap.values()) {
			// createScaledBitmap can hand back the source itself when the size matches; that one
			// stays for FlakeView.
			if (b != null && b != sSource && !b.isRecycled()) {
				b.recycle();
			}
		}
		sBitmapMap.clear();
		sSource = null;
	}
}
