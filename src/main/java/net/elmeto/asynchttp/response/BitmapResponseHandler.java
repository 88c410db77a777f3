/*
 * Collects downloaded chunks into a byte buffer as progress arrives, then decodes them once into a
 * Bitmap in generateContent, which getContent returns afterward.
 */
package net.elmeto.asynchttp.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Creates a {@link Bitmap} from the incoming byte stream
 */
public abstract class BitmapResponseHandler extends AsyncHttpResponseHandler
{
	private ByteArrayOutputStream byteBuffer;
	private Bitmap bitmap;

	@Override
	public void onPublishedDownloadProgress(byte[] buffer, int length, long loaded, long total)
	{
		if (byteBuffer == null) {
			// The total is clamped to the int range and floored at 8192, so an unknown or small
			// total such as -1 or 500 still starts an 8192-byte buffer.
			int sizeEstimate = (int) (total > (long) Integer.MAX_VALUE ? (long) Integer.MAX_VALUE : total);
			sizeEstimate = Math.max(8192, sizeEstimate);
			byteBuffer = new ByteArrayOutputStream(sizeEstimate);
		}

		if (buffer != null) {
			byteBuffer.write(buffer, 0, length);
		}
	}

	@Override
	public void generateContent()
	{
		// Needs at least one earlier progress call to have created byteBuffer.
		bitmap = BitmapFactory.decodeByteArray(byteBuffer.toByteArray(), 0, byteBuffer.size(), null);
		byteBuffer = null;
	}

	@Override
	public Bitmap getContent()
	{
		return bitmap;
	}
}
