/*
 * Receives the outcome of an upload POST: a response body, a failure or a cancel. Each handler
 * only logs, under the uploader's tag and only when debug logging is on. Nothing is retried, and
 * the sent entries are not restored, because UploadTask clears the list right after sending.
 */
package it.ixnolix.allright.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

import it.ixnolix.allright.Globals;

class UploadCallback implements HttpResponseListener
{
    final UploadTask owner;

    UploadCallback(UploadTask task)
    {
        owner = task;
    }

    @Override
    public void handleHttpResponse(HttpResponse httpResponse)
    {
        String response = httpResponse.getResultAsString();
        if (Globals.debugLog)
            Gdx.app.log(TestUploader.logTag, "response:\n" + response + "\n");
    }

    @Override
    public void failed(Throwable t)
    {
        if (Globals.debugLog)
            Gdx.app.log(TestUploader.logTag, "POST failed " + t.getMessage());
    }

    @Override
    public void cancelled()
    {
        if (Globals.debugLog)
            Gdx.app.log(TestUploader.logTag, "POST cancelled");
    }
}
