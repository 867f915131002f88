/*
 * Smoke run that launches WebViewActivity under Robolectric and prints the URL its WebView last
 * loaded.
 */
package com.velmeria.supertext;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Echoes Android Log output, such as analytics hits, to standard out.
        ShadowLog.stream = System.out;
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        System.out.println("WebView loaded " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
