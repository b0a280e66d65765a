/*
 * Exercises BaseAppRequest through the default OkHttpClientWrapper against the local test server.
 * It checks that answers and failures reach the listener on the main thread, that a cached page
 * answers when the network is gone, and that a cancelled request fails. Each test builds a
 * ListRequest with request(), sends it and then polls its Result listener with await(), which runs
 * the Robolectric main looper until done() has marked the listener.
 */
package com.mobile.indiapp.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.mobile.vid.TestServer;
import com.mobile.vid.net.NoCacheException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;

/** BaseAppRequest on the shared client wrapper against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetLibraryTest {

    /**
     * Typed request whose result is the number of apps on the page it fetches.
     */
    public static class ListRequest extends BaseAppRequest<Integer> {
        public ListRequest(BaseAppRequest.Builder b) {
            super(b);
        }

        @Override
        protected Integer parseResponse(Response response, String data) { // the number of apps
            // Walks data.apps in the raw JSON text and counts its elements, so no bean class is
            // needed.
            return mJsonParser.parse(data).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("apps").size();
        }
    }

    static class Result implements BaseRequestWrapper.ResponseListener<Integer> {
        Integer value;
        Exception error;
        /**
         * All three stay null until an answer arrives, and await stops polling once onMain is no
         * longer null.
         */
        Boolean fromCache, onMain; // onMain is set by the answer

        public void onResponseSuccess(Integer result, Object tag, boolean cached) {
            value = result;
            fromCache = cached;
            done();
        }

        public void onResponseFailure(Exception e, Object tag) {
            error = e;
            done();
        }

        /**
         * Records whether the callback ran on the main looper's thread, which the tests require.
         */
        void done() { onMain = Looper.myLooper() == Looper.getMainLooper(); }
    }

    @Test
    public void answersReachTheListenerOnTheMainThread() throws Exception {
        Result ok = send(request(true, "1", "2"));
        assertEquals(Integer.valueOf(5), ok.value); // games 31..35
        assertEquals(false, ok.fromCache);
        assertTrue(ok.onMain);

        Result bad = send(request(false, null, "1")); // no categoryType: 400
        // An HTTP 400 reaches onResponseFailure as an IOException whose message carries the status
        // code.
        assertTrue(bad.error instanceof IOException);
        assertTrue(bad.error.getMessage(), bad.error.getMessage().contains("code=400"));
        assertTrue(bad.onMain);
    }

    @Test
    public void cacheAnswersWhenOffline() throws Exception {
        ListRequest cached = request(true, "0", "2"); // clearCache: drops every cached list page first
        assertEquals(Integer.valueOf(10), send(cached).value); // apps 31..40
        OkHttpClientWrapper wrapper = OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper();
        // The cache is looked up by the request url as OkHttp's HttpUrl prints it.
        String key = HttpUrl.get(cached.url).toString();
        assertTrue(wrapper.hasCache(key));

        // built while online, so their urls carry the same network type
        ListRequest same = request(false, "0", "2"), uncached = request(false, "0", "1");
        // With no active network, the cached url must answer from the cache with fromCache true,
        // while the page that was never fetched fails with NoCacheException.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        Result again = send(same), other = send(uncached);
        assertEquals(Integer.valueOf(10), again.value);
        assertEquals(true, again.fromCache);
        assertTrue(String.valueOf(other.error), other.error instanceof NoCacheException);

        // removeCache takes the request rather than the key, and the key check that follows
        // confirms the same entry is gone.
        wrapper.removeCache(cached);
        assertFalse(wrapper.hasCache(key));
    }

    @Test
    public void cancelledRequestFails() throws Exception {
        ListRequest request = request(true, "1", "1");
        request.sendRequest();
        // The cancel comes straight after the send, before the looper runs, and must end in
        // failure with OkHttp's "Canceled" message.
        request.cancel();
        assertEquals("Canceled", await(request).error.getMessage()); // and no success
    }

    private static ListRequest request(boolean clearCache, String categoryType, String page) throws Exception {
        // TestServer.start returns at once when the server is already listening, so calling it for
        // each request costs little.
        OkHttpClientWrapperFactory.setServerUrl(TestServer.start());
        Map<String, String> params = new HashMap<>();
        // Leaving out categoryType is what makes the server answer 400 in the first test.
        if (categoryType != null) params.put("categoryType", categoryType);
        params.put("p", page);
        params.put("size", "30");
        BaseAppRequest.Builder<Integer> builder = new BaseAppRequest.Builder<>();
        builder.listener(new Result()); // a raw Builder, so the typed one builds
        return (ListRequest) builder.suffixUrl("/rank/rankListByType").params(params).clearCache(clearCache)
                .build(ListRequest.class);
    }

    private static Result send(ListRequest request) throws Exception {
        request.sendRequest();
        return await(request);
    }

    private static Result await(ListRequest request) throws Exception {
        // The listener given to the builder is read back here and must be the Result made in
        // request().
        Result r = (Result) request.mResponseListener;
        // Checks every 10 ms for up to 10 s, running queued main-looper tasks on each turn so that
        // callbacks posted to the main thread are delivered; it fails with "no answer" after the
        // deadline.
        for (long end = System.currentTimeMillis() + 10000; r.onMain == null; Thread.sleep(10)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r;
    }
}
