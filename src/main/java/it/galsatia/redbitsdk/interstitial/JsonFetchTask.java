/*
 * Fetches the campaign JSON with one HTTP GET on a background thread and passes the body, or null,
 * to InterstitialManager.loadFetchedAds on the main thread. A non-200 status or any exception is
 * printed and yields null.
 */
package it.galsatia.redbitsdk.interstitial;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonFetchTask extends AsyncTask {
	public InterstitialManager manager = null;

	public JsonFetchTask(InterstitialManager m) {
		manager = m;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast works because InterstitialManager passes a String[] as the whole varargs array;
		// separate arguments would arrive as an Object[] and fail the cast.
		return fetchBody((String[]) params);
	}

	protected String fetchBody(String... urls) {
		String body = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(urls[0]);
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);

			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				// toString decodes the bytes with the platform default charset.
				body = out.toString();
				out.close();
			} else {
				// Closes the connection.
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success and failure alike, since every exception is caught above.
		httpclient.getConnectionManager().shutdown();

		return body;

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
		manager.loadFetchedAds(result);
	}
}
