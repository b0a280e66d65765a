/*
 * Tests that WA stat records logged by IncrementalUpdateStats reach disk only in encrypted form,
 * and that a later tick uploads and removes them. It also tests that a failed save leaves an
 * existing file readable. The first test clears the cache dir, logs three events and advances the
 * timers with the network reported as absent, so the saved file stays for inspection. It then
 * restores the network, starts TestServer and advances the timers again, after which the dir must
 * be empty. The file is checked twice: raw, to prove it is not plain text, and through
 * loadDecrypted, to check each record's fields.
 */
package com.mobile.vid.stats2;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mobile.vid.BaseApplication;
import com.mobile.vid.TestServer;
import com.wa.base.wa.thread.ThreadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The WA stats: records saved encrypted every 30 s, files posted to the collector every 30 s. */
@RunWith(RobolectricTestRunner.class)
public class WaStatsTest {

    @Test
    public void recordsAreSavedEncryptedThenUploaded() throws Exception {
        WaStatsConfig config = new WaStatsConfig();
        File dir = new File(config.getCacheDir());
        // listFiles returns null if the cache dir does not exist yet; the loop condition allows
        // for that.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        IncrementalUpdateStats.reportFailure("libx.so", "e1");
        IncrementalUpdateStats.reportFailureAgain("/new/libx.so", "e2");
        IncrementalUpdateStats.reportSuccessAgain("/new/libx.so");

        // Offline, so the upload tick that follows the save tick leaves the file alone.
        ConnectivityManager cm = (ConnectivityManager)
                BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the upload pass.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        network.setActiveNetworkInfo(null);
        advanceTimers();

        File[] saved = dir.listFiles();
        // One save tick joins every pending record into a single file, so the applicationCreate
        // record and the three incremental-update records share one file.
        assertEquals(1, saved.length);
        // ISO_8859_1 maps each byte to exactly one char, so any byte content can be searched for
        // plain text.
        String raw = new String(Files.readAllBytes(saved[0].toPath()), ISO_8859_1);
        assertFalse(raw.contains("ev_ac="));
        String text = new String(config.loadDecrypted(saved[0]), UTF_8);
        // The app-start record is expected to be logged while the application is set up, before
        // this test runs.
        assertTrue(text, text.contains("app=<release-app-key>`cat=forced`ev_ct=startApp`ev_ac=applicationCreate`ver="));
        for (String record : new String[]{"ev_ac=fail`soName=libx.so`error=e1`ver=",
                "ev_ac=failAgain`newSoPath=/new/libx.so`error=e2`ver=", "ev_ac=successAgain`newSoPath=/new/libx.so`ver="}) {
            int at = text.indexOf("ev_ct=incrementalUpdate`" + record);
            assertTrue(record + " in " + text, at >= 0);
            // Cutting at the record and then at the next newline keeps only that record's line, so
            // fields from later records cannot satisfy the check.
            String line = text.substring(at).split("\n")[0];
            // Besides the event's own fields, every record must carry the channel and network
            // fields.
            assertTrue(line, line.contains("`ch=com.backup.bpp`") && line.contains("`network="));
        }

        TestServer.start();
        network.setActiveNetworkInfo(online);
        advanceTimers();
        // An empty dir means each file got a 200 answer and was deleted.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void failedEncryptionKeepsTheSavedFile() throws Exception {
        WaStatsConfig config = new WaStatsConfig();
        File file = new File(config.getCacheDir(), "kept");
        // The second save, with null data, must report failure and must not overwrite what the
        // first one wrote, so the file still decrypts to "a".
        assertTrue(config.saveEncrypted("a".getBytes(UTF_8), file));
        assertFalse(config.saveEncrypted(null, file));
        assertEquals("a", new String(config.loadDecrypted(file), UTF_8));
        file.delete();
    }

    /** Runs the 30 s timers of WaScheduler on the WA thread and waits until that thread is done. */
    private static void advanceTimers() throws Exception {
        // 31 s is just past both 30 s intervals, so each timer fires once: a tick at 30 s
        // schedules the next one at 60 s, which is not reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        CountDownLatch done = new CountDownLatch(1);
        // The WA thread runs its tasks in order, so this task can only count down after any tick
        // posted before it has finished.
        ThreadHelper.postToThread(3, done::countDown);
        assertTrue("WA thread did not run", done.await(10, TimeUnit.SECONDS));
    }
}
