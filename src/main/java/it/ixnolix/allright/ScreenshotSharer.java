/*
 * Turns raw screenshot bytes into a bitmap, saves it as a PNG in the public pictures folder and
 * opens the system chooser to send it as an image stream.
 */
package it.ixnolix.allright;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a screenshot as a PNG file in the pictures folder and hands it to the apps that share
 * images.
 */
public class ScreenshotSharer
{
	/**
	 * Must hold at least 4 × width × height bytes, four per pixel.
	 */
	private final byte[] pixels;
	private final int width, height;
	private final String fileName;
	private final AndroidLauncher launcher;

	/** pixels: RGBA8888, rows from the top */
	public ScreenshotSharer(byte[] pixels, int width, int height, String fileName, AndroidLauncher launcher)
	{
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.fileName = fileName;
		this.launcher = launcher;
	}

	public void share() throws IOException
	{
		int[] colors = new int[width * height];
		// Reorders each RGBA byte quad into one ARGB int. For example, bytes 10, 20, 30, 255 give
		// 0xFF0A141E.
		for (int i = 0; i < colors.length; i++)
			colors[i] = (pixels[i * 4 + 3] & 0xff) << 24 | (pixels[i * 4] & 0xff) << 16 | (pixels[i * 4 + 1] & 0xff) << 8 | (pixels[i * 4 + 2] & 0xff);
		Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);

		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result is ignored; an existing folder is not an error.
		folder.mkdirs();
		File file = new File(folder, fileName);
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed and the bitmap recycled even when compress throws.
		try
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally
		{
			out.close();
			bitmap.recycle();
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		// A file URI pointing at the saved PNG.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		launcher.startActivity(Intent.createChooser(intent, "Share your screen"));
	}
}
