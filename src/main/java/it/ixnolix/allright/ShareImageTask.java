/*
 * Runs as a Runnable to share a Pixmap as an image. It copies the pixmap's raw pixel bytes into an
 * array and passes them, together with the width, height, file name and the manager's launcher, to
 * ScreenshotSharer. Any exception is logged rather than propagated.
 */
package it.ixnolix.allright;

import android.util.Log;

import com.badlogic.gdx.graphics.Pixmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class ShareImageTask implements Runnable {
    final AdManager manager;
    String fileName;
    Pixmap pixmap;

    ShareImageTask(AdManager manager, Pixmap pixmap, String fileName) {
        this.manager = manager;
        this.pixmap = pixmap;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Copy the pixmap's raw pixels and hand them to the sharer
            ByteBuffer buffer = pixmap.getPixels();
            ((Buffer) buffer).rewind();

            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);

            ScreenshotSharer sharer = new ScreenshotSharer(bytes, pixmap.getWidth(), pixmap.getHeight(), fileName, manager.launcher);
            sharer.share();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into text before logging.
            Log.e("ALLRIGHT_SHARE", String.valueOf(e.getMessage()));
        }
    }
}
