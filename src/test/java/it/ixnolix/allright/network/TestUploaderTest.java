/*
 * Checks how TestUploader sends its queued entries. Before each test a loopback HTTP server
 * records every request as its method and body, and a headless libGDX application gives the
 * uploader a running Gdx environment. TestUploader.uploadUrl is then pointed at that server. Each
 * test fills the uploader's queue, calls upload and reads the recorded bodies from a blocking
 * queue with timeouts. After each test the server and application stop, and the static
 * Globals.deviceId is cleared, so no test sees another's device id.
 */
package it.ixnolix.allright.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonReader;
import com.sun.net.httpserver.HttpServer;

import it.ixnolix.allright.Globals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TestUploaderTest
{
    private HttpServer server;
    private HeadlessApplication app;
    /**
     * Thread-safe, because the server's handler thread adds bodies while the test thread polls
     * them.
     */
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception
    {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 or 0, so the whole body is recorded before the answer
            // goes out.
            for (int n; (n = in.read(buf)) > 0; )
                body.write(buf, 0, n);
            bodies.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            // Every request gets a 200 with an empty JSON object.
            byte[] ok = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        // Gives the Gdx statics a running application with no window.
        app = new HeadlessApplication(new ApplicationAdapter() {});
        TestUploader.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/server_post.php";
    }

    @After
    public void stopServer()
    {
        server.stop(0);
        app.exit();
        // Globals is static, so the id set by one test would otherwise remain for the next.
        Globals.deviceId = null;
    }

    private static TestEntry entry(int level, float score)
    {
        TestEntry entry = new TestEntry();
        entry.buildId = "b1";
        entry.type = "level";
        entry.level = level;
        entry.score = score;
        return entry;
    }

    @Test
    public void queuedEntriesGoInOnePostAndTheQueueEmpties() throws Exception
    {
        // Written into every entry of the post as its deviceId.
        Globals.deviceId = "dev-42";
        TestUploader uploader = new TestUploader();
        uploader.testList.entries.add(entry(1, 3.5f));
        uploader.testList.entries.add(entry(2, 7f));
        // Quotes, a backslash and a newline must be escaped in the JSON for it to parse back to
        // the same text.
        uploader.testList.entries.get(1).message = "won \"at last\" \\o/\n";

        uploader.upload();

        String post = bodies.poll(10, TimeUnit.SECONDS);
        // Every field goes out as a JSON string, so level 1 appears as "1" and score 3.5 as "3.5".
        assertTrue(post, post.startsWith("POST {\"tests\":[{\"deviceId\":\"dev-42\",\"buildId\":\"b1\",\"type\":\"level\",\"level\":\"1\","));
        assertTrue(post, post.contains("\"score\":\"3.5\""));
        assertTrue(post, post.contains("},{\"deviceId\":\"dev-42\",\"buildId\":\"b1\",\"type\":\"level\",\"level\":\"2\","));
        // An unset timestamp is sent as the string "null".
        assertTrue(post, post.endsWith("\"timestamp\":\"null\"}]}"));
        // substring(5) drops the leading "POST " and leaves the JSON.
        assertEquals("won \"at last\" \\o/\n", new JsonReader().parse(post.substring(5)).get("tests").get(1).getString("message"));
        assertEquals(0, uploader.testList.size());
        // No second request within half a second shows both entries went in one post.
        assertEquals(null, bodies.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void withoutDeviceIdNothingIsSentAndTheQueueIsCleared() throws Exception
    {
        // With anonymous uploads off and no device id, the queue is still emptied, and no request
        // arrives within a second.
        Globals.allowAnonymousUpload = false;
        TestUploader uploader = new TestUploader();
        uploader.testList.entries.add(entry(1, 1f));

        uploader.upload();

        assertEquals(0, uploader.testList.size());
        assertEquals(null, bodies.poll(1, TimeUnit.SECONDS));
    }
}
