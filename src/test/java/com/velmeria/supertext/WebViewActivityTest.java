/*
 * Robolectric tests of WebViewActivity: the WebView setup, the analytics hits sent on launch and
 * through the JavaScript bridge, the bridge's Google account lookup, and its HTTP log request.
 * Each test gets its own instance, so the fields build a fresh activity through setup() and then
 * fetch the bridge object registered on its WebView.
 */
package com.velmeria.supertext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import logservice.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Robolectric resets app state between tests, so every test starts from a first launch with
     * empty shared preferences.
     */
    private final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView1);
    /**
     * This is null if the activity registered no JavaScript interface named outerContext, which
     * the first test checks.
     */
    private final WebViewActivity.OuterContext bridge =
            (WebViewActivity.OuterContext) shadowOf(webView).getJavascriptInterface("outerContext");

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Mirrors the stub Tracker's Log.v line for the app tracker: its id, the hit map, the screen
     * name, and advertising id collection on. For example, hit("Open") ends with "screen=Open
     * advertisingIdCollection=true".
     */
    private static String hit(String screen) {
        return "UA-00000000-0 {type=screenview} screen=" + screen + " advertisingIdCollection=true";
    }

    @Test
    public void startLoadsTheWebAppWithJavaScriptAndTheBridge() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches(
                "https://www.webapp.example/desktopsms/supertext_mobile/testPage.html\\?rnd=\\d+"));
        assertNotNull(bridge);
    }

    @Test
    public void firstLaunchSendsInstallOnceAndEveryLaunchSendsOpen() {
        // Install comes before Open on a first launch. These lines appear only because the stub
        // logs at VERBOSE level.
        assertEquals(List.of(hit("Install"), hit("Open")), logs("Analytics"));
        assertTrue(activity.getSharedPreferences("sp", 0).getBoolean("installSent", false));
        ShadowLog.clear();
        // A second launch in the same test sees installSent already set, so it sends only Open.
        Robolectric.buildActivity(WebViewActivity.class).setup();
        assertEquals(List.of(hit("Open")), logs("Analytics"));
    }

    @Test
    public void trackEventSendsAScreenViewThroughTheCachedAppTracker() {
        ShadowLog.clear();
        bridge.trackEvent("Compose");
        MyApplication application = (MyApplication) activity.getApplication();
        Tracker globalTracker = application.getTracker(MyApplication.TrackerName.GLOBAL_TRACKER);
        // The global tracker's different id and disabled advertising flag show it is a separate
        // tracker from the one trackEvent used.
        globalTracker.setScreenName("Global");
        globalTracker.send(new HitBuilders.AppViewBuilder().build());
        assertEquals(List.of(hit("Compose"),
                "UA-00000000-1 {type=screenview} screen=Global advertisingIdCollection=false"), logs("Analytics"));
    }

    @Test
    public void getEmailGivesTheFirstGoogleAccountOrNull() {
        ShadowAccountManager accounts = shadowOf(AccountManager.get(activity));
        assertNull(bridge.getEmail());
        // An account of any type other than com.google is skipped.
        accounts.addAccount(new Account("other@mail.example", "com.example"));
        assertNull(bridge.getEmail());
        accounts.addAccount(new Account("first@mail.example", "com.google"));
        accounts.addAccount(new Account("second@mail.example", "com.google"));
        assertEquals("first@mail.example", bridge.getEmail());
    }

    @Test
    public void sendLogRequestReachesTheLogServiceWithTheEmailsSha1() throws Exception {
        // Port 0 lets the OS pick a free port, which port() reads back.
        LogService service = new LogService(0);
        // The proxy properties route the app's HTTP connection to the local service.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        bridge.sendLogRequest("user@mail.example");
        bridge.sendLogRequest(null);
        // Polls up to 200 times at 50 ms, about 10 s, until the reply to the null request is
        // logged under SuperTxt.
        for (int i = 0; i < 200 && !logs("SuperTxt").contains("recorded emailsha1=&flag=2"); i++) {
            Thread.sleep(50);
        }
        service.stop();
        // These are cleared so that later tests in this JVM don't use the stopped proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        String sent = "emailsha1=5B18B0BE7EFC61D011CE1FFA38C558F6A1C6A342&flag=2";
        // The records must be in send order, with the null email giving an empty emailsha1.
        assertEquals(List.of(sent, "emailsha1=&flag=2"), service.records);
        assertTrue(logs("SuperTxt").contains("recorded " + sent));
    }
}
