/*
 * Holds the pending test list and the task that posts it. upload runs that task at once on the
 * calling thread, then calls the empty onUpload hook, which subclasses can override.
 */
package it.ixnolix.allright.network;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;

public class TestUploader
{
    public static String logTag = "YAOOO_NETWORK";
    /** where the results are posted; the system property allright.uploadUrl points it elsewhere */
    public static String uploadUrl = System.getProperty("allright.uploadUrl", "http://www.gamestudio.example/projects/game/server_post.php");
    public TestEntryList testList = new TestEntryList();
    private Json json = new Json();

    public Timer.Task uploadTask = new UploadTask(this);

    public void onUpload(){}

    public void upload()
    {
        // run builds and hands off the request, or drops or keeps the list without sending; the
        // HTTP call itself completes later through the callback.
        uploadTask.run();
        onUpload();
    }
}
