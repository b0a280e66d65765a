/*
 * Tests the shared StatLogger singleton: entries are written to files, then uploaded to a local
 * TestServer, and the test checks the stored access counter. It also checks that the AES post body
 * decrypts. Every test starts from an emptied logDir and a cleared uploading flag, because the
 * logger instance, its files and its flag all outlive a single test. The logger runs on its own
 * thread, and wakeLogger treats "interrupted, then back in a timed wait" as one finished pass.
 * Waits that expect an upload answer idle the main looper on each poll, so those callbacks get
 * delivered.
 */
package com.mobile.vid.stats;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.common.util.PreferenceUtils;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.vid.MMainTabActivity;
import com.mobile.vid.TestServer;
import com.mobile.vid.events.EventDispatcher;
import com.mobile.vid.net.BaseAppRequest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The stat log: entries written to a file under logDir by the logger thread, then posted to stat/visit. */
@RunWith(RobolectricTestRunner.class)
public class StatLogTest {

    /**
     * One instance serves every test in this JVM; the tests read and set its logDir, context and
     * uploading flag directly.
     */
    private final StatLogger logger = StatLogger.getInstance();

    @Before
    public void freshLogDir() {
        // The singleton outlives tests: its dir may be an earlier test's, and an earlier test's
        // upload answer may have been dropped with its main looper, leaving the flag set.
        logger.logDir.mkdirs();
        // Reusing clean() here means files left by a test that ended early are never counted as
        // this test's entries.
        clean();
        logger.uploading = false;
    }

    @After
    public void clean() {
        // listFiles returns null when logDir is missing or is not a directory; the loop condition
        // covers that, so @After never throws.
        File[] files = logger.logDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void loggedEntriesAreUploadedAndCounted() throws Exception {
        OkHttpClientWrapperFactory.setServerUrl(TestServer.start());
        // The stored counter is read first, so the final check compares a difference and not an
        // absolute value that earlier tests may already have raised.
        int before = PreferenceUtils.getInt(logger.context, "key_access_log_num");
        // Uploads held (the flag of a running one) while the activity starts, so a timed pass
        // then only writes.
        logger.uploading = true;
        // Starting the activity is expected to log the logtype=10001 entry that is checked below.
        Robolectric.buildActivity(MMainTabActivity.class).setup();
        wakeLogger();
        // A second file, over 1000 characters with the header, so it goes gzipped.
        for (int i = 0; i < 5; i++) {
            // Five entries that differ only in their last field.
            EventDispatcher.dispatch("10003", "180_1_0_0_" + i);
        }
        wakeLogger();
        List<String> entries = entriesOnDisk();
        // The entry list is the assertion message, so a failure shows what was actually on disk.
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.contains("`logtype=10001`f=180_0_0_0_0`")));

        // Each answer 200 deletes its file and sends the next one.
        logger.uploading = false;
        wakeLogger();
        // Done only when every file is gone and no upload is in flight; idling the main looper on
        // each poll lets each answer arrive and trigger the next send.
        waitFor(() -> logger.logDir.list().length == 0 && !logger.uploading ? true : null, true);
        // Each uploaded entry adds one to the counter. For example, with 4 stored before and 6
        // entries on disk (one from the activity, five dispatched), 10 is expected.
        assertEquals(before + entries.size(), PreferenceUtils.getInt(logger.context, "key_access_log_num"));
    }

    @Test
    public void failedUploadKeepsTheReadableFile() throws Exception {
        // With the server unreachable, every upload of this test fails.
        OkHttpClientWrapperFactory.setServerUrl(TestServer.DOWN_URL);
        EventDispatcher.dispatch("10003", "180_1_0_0_0");
        wakeLogger();

        // uploading turns true once the file is written and sent, false in the failure callback.
        waitFor(() -> logger.uploading ? true : null, false);
        // The first wait does not idle the main looper, so it sees the flag set before any failure
        // callback is handled; only this second wait idles it and sees the flag cleared.
        waitFor(() -> logger.uploading ? null : true, true);

        // The failed upload must leave the file in place and still decodable, holding the
        // dispatched entry.
        List<String> entries = entriesOnDisk();
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.contains("`logtype=10003`f=180_1_0_0_0`")));
    }

    @Test
    public void aesBodyIsEncryptedWithAes() {
        // Only the AES choice is checked: DigestUtils.decrypt of the body must give back the JSON
        // text unchanged.
        byte[] body = BaseAppRequest.genPostBodyDataByStr("[\"entry\"]", false, true, BaseAppRequest.ENCRYPT_TYPE_AES);
        assertEquals("[\"entry\"]", new String(DigestUtils.decrypt(body), UTF_8));
    }

    /** Wakes the logger and waits until it has made a whole pass and sleeps again. */
    private void wakeLogger() throws Exception {
        // The interrupt breaks the logger out of its sleep. The wait then needs the interrupt flag
        // cleared and the thread back in TIMED_WAITING, so a thread that has not yet reacted to
        // the interrupt is not taken for one that finished a pass.
        logger.interrupt();
        waitFor(() -> !logger.isInterrupted() && logger.getState() == Thread.State.TIMED_WAITING ? true : null, false);
    }

    /** The entries of all files in logDir (earlier tests' entries may lie in a file of their own). */
    private List<String> entriesOnDisk() throws Exception {
        List<String> entries = new ArrayList<>();
        for (File file : logger.logDir.listFiles()) {
            // Each file is read as text, decoded by DigestUtils and parsed as a JSON array of
            // strings; a file in any other form throws and fails the test.
            JSONArray array = new JSONArray(DigestUtils.decode(new String(Files.readAllBytes(file.toPath()), UTF_8)));
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.getString(i));
            }
        }
        return entries;
    }

    /**
     * Polls the callable every 10 ms for up to 10 s. A null result means "not yet", and any other
     * value ends the wait and is returned. With idleMainLooper set, queued main-thread tasks run
     * between polls.
     */
    private static <T> T waitFor(Callable<T> result, boolean idleMainLooper) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        // The callable is tried before the deadline is checked, so it runs at least once even if
        // the clock is already past the limit.
        while ((value = result.call()) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            if (idleMainLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // After a timeout the last result is still null, so the test fails with "timed out".
        assertNotNull("timed out", value);
        return value;
    }
}
