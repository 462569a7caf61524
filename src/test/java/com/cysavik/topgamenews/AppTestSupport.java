package com.cysavik.topgamenews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.network.OneHttpClient;
import com.cysavik.topgamenews.network.URLConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server, which the app reaches through the JVM's proxy
 * setting. Its update endpoint names version 8, the app's own, unless a test starts another.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        startServer(8);
    }

    /** A new server, with no users; the ones before it keep answering what is still on its way. */
    protected void startServer(int version) throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), "not a signed apk".getBytes("UTF-8"));
        server = new StandInServer(version, apk);
        server.useAsProxy();
    }

    /** Runs the main looper until the condition holds: answers arrive on it from the network. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Idles for a while, for what is checked not to happen. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A tap; ButterKnife's click listeners take the next tap only after the main looper ran. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a page's script does: window.AppBridge.send(message). */
    public static void pageSends(WebView webView, String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("AppBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes, waits for the end, and gives the error it ended in, or null on completion. */
    public static Throwable result(Observable<?> observable) throws Exception {
        final Throwable[] end = new Throwable[1];
        final boolean[] done = new boolean[1];
        observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                end[0] = e;
                done[0] = true;
            }

            @Override
            public void onNext(Object o) {
            }
        });
        await(() -> done[0]);
        return end[0];
    }

    /** The ids that the server lists as the logged-in user's likes, asked as the app asks. */
    public static String likeList() throws Exception {
        final NetData[] list = new NetData[1];
        Throwable error = result(OneHttpClient.post(URLConfig.API_LIKE_LIST, null).doOnNext(netData -> list[0] = netData));
        return error == null ? list[0].arrayData.toString() : error.getMessage();
    }

    /** Collects the codes of the UserMessageEvents posted while it is registered on EventBus. */
    public static class UserEvents {
        public final List<Integer> codes = new ArrayList<>();

        public void onEvent(UserMessageEvent event) {
            codes.add(event.code);
        }
    }
}
