/*
 * Reads the whole stream into memory and decodes the bitmap in two passes over the same bytes. The
 * first pass reads only the size, and the second decodes with a power-of-two sample size chosen so
 * that both sides fit within the static limits.
 */
package com.mivorio.dev678369.app719509;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps no larger than the largest texture that MaxTextureSizeLinearLayout has seen.
 */
final class BitmapDecoder {
	/**
	 * Mutable statics shared by every decode, so a change here affects all later calls; the tests
	 * change them and reset them to 2048 afterwards.
	 */
	static int maxWidth = 2048;
	static int maxHeight = 2048;

	static Bitmap decode(InputStream in) throws IOException {
		// The bytes are buffered because they are decoded twice and a general InputStream can't be
		// rewound; the stream is read to its end but not closed here.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		byte[] data = out.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// Integer division decides the fit. A 5000x3000 image against 2048 gives 5000 at size 1,
		// then 2500 at size 2, then 1250 and 750 at size 4, so inSampleSize ends at 4. Input that
		// isn't an image leaves the sizes at -1, so the loop stops at 1.
		while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		// Returns null when the bytes can't be decoded.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
