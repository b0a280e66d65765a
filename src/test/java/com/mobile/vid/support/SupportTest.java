/*
 * Checks small helpers against results the test builds on its own: the MD5 request signature, the
 * bid lookup, native library extraction from the APK, ThreadHelper's thread types and the device
 * parameter string. The signature is recomputed from Base64 parts, and a zip written to a
 * temporary folder stands in as the app's APK. ThreadHelper's thread types are checked by
 * recording which thread ran each task. None of the tests depends on another's state.
 */
package com.mobile.vid.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mobile.vid.net.SignUtil;
import com.mobile.vid.stats.DeviceInfo;
import com.wa.base.wa.thread.ThreadHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void md5SignSortsParamsAndDropsBlanks() throws Exception {
        // Keys go in unsorted, so the expected string proves that buildMD5Sign sorts them.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("zeta", "3");
        params.put("alpha", "one-long-value-so-the-base64-wraps-onto-a-second-line");
        params.put("mid", "2");
        String path = "/rank/rankListByType";
        // The space is removed along with all other whitespace before hashing, so the signature is
        // that of the key without the space.
        String key = "se cret";

        Base64.Encoder b64 = Base64.getEncoder();
        // Pairs in ascending key order, each written as key=value with no separator between pairs:
        // alpha=...mid=2zeta=3.
        String sorted = "alpha=" + params.get("alpha") + "mid=2zeta=3";
        // The hashed text is Base64(path), then Base64(sorted pairs), then the key, with all
        // whitespace removed.
        String plain = (b64.encodeToString(path.getBytes(StandardCharsets.UTF_8))
                + b64.encodeToString(sorted.getBytes(StandardCharsets.UTF_8)) + key).replaceAll("\\s", "");
        byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes; %032x pads back to 32 hex digits, so a digest
        // starting with byte 0x0a still gives "0a...".
        String expected = String.format("%032x", new BigInteger(1, digest));

        assertEquals(expected, SignUtil.buildMD5Sign(path, params, key));
    }

    @Test
    public void bidComesFromAssetThenFromPreference() {
        // With no preference stored, the bid is expected to come from the packaged asset.
        assertEquals("bpp-0001", BidProvider.getBid());
        // commit writes synchronously, so the next getBid already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("bidValue", "bpp-9999").commit();
        assertEquals("bpp-9999", BidProvider.getBid());
    }

    @Test
    public void nativeLibIsCopiedOutOfTheApk() throws Exception {
        // Only these exact bytes are compared after extraction.
        byte[] lib = {0x7f, 'E', 'L', 'F', 1, 2, 3};
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/armeabi/libx.so"));
            zip.write(lib);
            zip.closeEntry();
        }
        // Pointing sourceDir at the test zip makes the extractor read it as the app's APK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();

        assertTrue(NativeLibExtractor.extractNativeLib(app, "libx.so"));
        assertArrayEquals(lib, Files.readAllBytes(new File(NativeLibExtractor.getLibDir(app), "libx.so").toPath()));
        // A library with no entry in the APK gives false.
        assertFalse(NativeLibExtractor.extractNativeLib(app, "libmissing.so"));
        assertTrue(NativeLibExtractor.getTotalMemory(app) > 0);
    }

    @Test
    public void postToThreadRunsEachTypeOnItsThread() throws Exception {
        Map<Integer, Thread> ranOn = new ConcurrentHashMap<>();
        // Counts only types 1 to 4; type 7 is expected never to run.
        CountDownLatch done = new CountDownLatch(4);
        ThreadHelper.postToThread(7, () -> ranOn.put(7, Thread.currentThread()));
        for (int type = 1; type <= 4; type++) {
            final int t = type;
            ThreadHelper.postToThread(t, () -> {
                ranOn.put(t, Thread.currentThread());
                done.countDown();
            });
        }
        // Type 1 runs on the main looper, which Robolectric only runs when idled, so it cannot
        // have run yet.
        assertFalse(ranOn.containsKey(1));
        // Idling runs the type 1 task; types 2 to 4 run on their own threads, and the latch waits
        // for all four.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(Looper.getMainLooper().getThread(), ranOn.get(1));
        assertEquals("WaBackgroundHandlerThread", ranOn.get(2).getName());
        assertEquals("WaHandlerThread", ranOn.get(3).getName());
        assertEquals("WaDatabaseHandlerEx", ranOn.get(4).getName());
        // The type 7 task is expected to be dropped rather than run on any thread.
        assertFalse(ranOn.containsKey(7));
    }

    @Test
    public void deviceParamsAreBacktickTerminatedPairs() {
        String params = DeviceInfo.getParams();
        // Because of the trailing backtick, split drops the final empty piece, so each list
        // element is one key=value pair.
        assertTrue(params.endsWith("`"));
        List<String> pairs = Arrays.asList(params.split("`"));
        assertTrue(pairs.contains("ch=com.backup.bpp"));
        assertTrue(pairs.contains("sdkInt=35"));
    }
}
