/*
 * Downloads one image URL into memory on a background thread, then writes it on the main thread as
 * fileName under directory and reports it to InterstitialManager.attachCachedFile. A null result
 * from fetchStream, a path that resolves outside directory, or a write error leaves the manager
 * untouched, so attachCachedFile only follows a complete write.
 */
package it.galsatia.redbitsdk.interstitial;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Void, Object> {
	private String fileName;
	private String directory;
	private InterstitialManager manager;


	@Override
	protected Object doInBackground(String... params) {
		return fetchStream(params);
	}
	
	public FileDownloadTask(InterstitialManager manager, String fileName, String directory) {
		this.manager = manager;
		this.fileName = fileName;
		this.directory = directory;
		// On API levels above Gingerbread this replaces the constructing thread's StrictMode
		// policy with one that permits everything, and that policy stays in place after the task
		// ends.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		     StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Only urls[0] is read; any exception, including a malformed URL or content that is not an
	 * InputStream, becomes null.
	 */
	protected Object fetchStream(String... urls) {
		
		URL url;
		try {
			url = new URL(urls[0]);
			// the whole body is read here, off the main thread; onPostExecute only writes it out
			InputStream is = (InputStream) url.getContent();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] data = new byte[2014];
			int count;
			while ((count = is.read(data)) != -1) {
				body.write(data, 0, count);
			}
			is.close();
			return new ByteArrayInputStream(body.toByteArray());
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(result!=null){
			InputStream is = (InputStream) result;
			if (!isInsideDirectory(new File(directory + "/" + fileName))) {
				return;
			}
		    try (OutputStream os = new FileOutputStream(new File(directory+"/" + fileName))) {
		        byte[] data = new byte[2014];
		        int count;
		        while ((count = is.read(data)) != -1) {
		            os.write(data, 0, count);
		        }
		        os.close();
		        manager.attachCachedFile(fileName);

		    } catch (Exception e) {
		        // a partial file would pass for a cached image on the next start
		        new File(directory + "/" + fileName).delete();
		    }
		    
		}

	}

	/**
	 * Both paths are made canonical first, so with directory /d and fileName ../x the file
	 * resolves to /x, which lacks the /d/ prefix and is refused; a resolution error is also
	 * refused.
	 */
	private boolean isInsideDirectory(File file) {
		try {
			String base = new File(directory).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
