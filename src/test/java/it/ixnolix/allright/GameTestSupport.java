package it.ixnolix.allright;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import it.ixnolix.allright.services2.ScreenListener;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the real game on the LWJGL3 backend (under Xvfb in CI) with the desktop stand-in, and
 * runs checks on its render thread. One game per test class (each class has its own JVM).
 */
public class GameTestSupport
{
    public static Services services;
    private static Thread loop;

    /** the desktop stand-in answering its dialogs with the button a test chose (2, NO, unless told) */
    public static class Services extends DesktopServices
    {
        /**
         * volatile because the test thread sets it while the game reads it on its own thread.
         */
        public volatile int button = 2;
        /**
         * Copy-on-write, because titles are added on the game's thread while the test reads them.
         */
        public final List<String> dialogs = new CopyOnWriteArrayList<String>();

        @Override
        public void showDialog(String title, String message, String button1Text, String button2Text, String button3Text,
                ScreenListener screenListener)
        {
            dialogs.add(title);
            super.showDialog(title, message, button1Text, button2Text, button3Text, screenListener);
        }

        @Override
        protected int readButton()
        {
            return button;
        }
    }

    public static AllRightGame start() throws Exception
    {
        services = new Services();
        // Set before the game starts, because the game reads these statics.
        AllRightGame.platformServices = services;
        AllRightGame.gameServices = services;
        AllRightGame.platformListener = services;
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(450, 800);
        // Preferences are written to local files.
        config.setPreferencesConfig("prefs", Files.FileType.Local);
        loop = new Thread(new Runnable()
        {
            public void run()
            {
                // The Lwjgl3Application constructor runs the main loop and returns only when the
                // game exits, so it gets its own thread.
                new Lwjgl3Application(new AllRightGame(), config);
            }
        });
        // A daemon thread, so a hung game never keeps the JVM running.
        loop.setDaemon(true);
        loop.start();
        // Waits up to 60 s for the first screen. A loop thread that has died fails the start at
        // once.
        long end = System.currentTimeMillis() + 60000;
        while (AllRightGame.instance == null || AllRightGame.instance.getScreen() == null)
        {
            if (System.currentTimeMillis() > end || !loop.isAlive())
                throw new IllegalStateException("the game did not start");
            Thread.sleep(50);
        }
        // the game's screen is set before its show() runs: one frame on the render thread settles it
        onRenderThread(() -> null);
        return AllRightGame.instance;
    }

    /** runs the call on the render thread and returns its result */
    public static <T> T onRenderThread(final Callable<T> call) throws Exception
    {
        // The result or exception comes back through atomic references, and the latch holds the
        // test until that frame has run.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                try
                {
                    result.set(call.call());
                }
                catch (Exception e)
                {
                    failure.set(e);
                }
                // Counted down after a caught exception too, so the test does not wait the full 30
                // s.
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS))
            throw new IllegalStateException("the render thread did not answer");
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** lets the game run for the given seconds of real time */
    public static void run(float seconds) throws InterruptedException
    {
        Thread.sleep((long) (seconds * 1000));
    }

    public static void stop() throws Exception
    {
        Gdx.app.exit();
        // Waits at most 10 s for the loop to end; the daemon thread cannot keep the JVM alive
        // after that.
        loop.join(10000);
    }
}
