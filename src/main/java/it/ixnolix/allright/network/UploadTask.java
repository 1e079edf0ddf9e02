package it.ixnolix.allright.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Timer;

import it.ixnolix.allright.Globals;

/**
 * Timer task that sends everything queued in the owner's testList in a single POST, then empties
 * the list.
 */
class UploadTask extends Timer.Task
{
    final TestUploader owner;
    UploadTask(TestUploader uploader)
    {
        owner = uploader;
    }

    @Override
    public void run()
    {
        synchronized (owner.testList)
        {
            if (Globals.debugLog)
                Gdx.app.log(TestUploader.logTag, "http request test list size: " + owner.testList.size());
            // Without a device id and with anonymous upload off, queued entries are dropped rather
            // than kept for a later run.
            if (!Globals.allowAnonymousUpload && (Globals.deviceId == null || "".equals(Globals.deviceId)))
            {
                owner.testList.clear();
                return;
            }

            if (owner.testList.size() == 0)
                return;

            // The body is built by string concatenation, so each field value goes in between
            // quotes as its toString gives it, JSON-escaped. A null field becomes the text null in
            // quotes, and every number is sent as a string.
            String body = "{\"tests\":[";
            for (int i = 0; i < owner.testList.size(); i++)
            {
                TestEntry entry = owner.testList.entries.get(i);
                body += "{\"deviceId\":" + quote(Globals.deviceId) + ",";
                body += "\"buildId\":" + quote(entry.buildId) + ",";
                body += "\"type\":" + quote(entry.type) + ",";
                body += "\"level\":\"" + entry.level + "\",";
                body += "\"levelMsg\":" + quote(entry.levelMsg) + ",";
                body += "\"score\":\"" + entry.score + "\",";
                body += "\"best\":\"" + entry.best + "\",";
                body += "\"message\":" + quote(entry.message) + ",";
                body += "\"date\":" + quote(entry.date) + ",";
                body += "\"timestamp\":" + quote(entry.timestamp) + "}";
                // A comma only between items, so the array has no trailing comma. Two entries give
                // {"tests":[{...},{...}]}.
                if (i < owner.testList.size() - 1)
                    body += ",";
            }
            body += "]}";

            HttpRequest request = new HttpRequest(HttpMethods.POST);
            request.setUrl(TestUploader.uploadUrl);
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Accept", "application/json");
            request.setContent(body);

            Gdx.net.sendHttpRequest(request, new UploadCallback(this));

            // The list is cleared right after the request is handed off, whether or not it later
            // succeeds. A failed POST does not put the entries back.
            owner.testList.clear();
        }
    }

    /** the value's text as a JSON string: quotes, backslashes and line breaks escaped */
    static String quote(Object value)
    {
        return JsonWriter.OutputType.json.quoteValue(String.valueOf(value));
    }
}
