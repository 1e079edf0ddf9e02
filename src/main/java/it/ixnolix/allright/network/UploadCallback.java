package it.ixnolix.allright.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.l;
import com.badlogic.gdx.m;

import it.ixnolix.allright.Globals;

/**
 * Response handler for the upload request. Its only effect is debug logging, and it never retries.
 */
class UploadCallback implements m
{
    final UploadTask owner;

    UploadCallback(UploadTask task)
    {
        owner = task;
    }

    @Override
    public void a(l httpResponse)
    {
        String response = httpResponse.a();
        if (Globals.debugLog)
            Gdx.app.log(TestUploader.logTag, "response:\n" + response + "\n");
    }

    @Override
    public void a(Throwable t)
    {
        if (Globals.debugLog)
            Gdx.app.log(TestUploader.logTag, "POST failed " + t.getMessage());
    }

    @Override
    public void a()
    {
        if (Globals.debugLog)
            Gdx.app.log(TestUploader.logTag, "POST cancelled");
    }
}
