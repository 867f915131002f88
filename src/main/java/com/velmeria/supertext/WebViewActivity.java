/*
 * Shows a web page in a WebView and gives its script an OuterContext object named outerContext.
 * Through it the page can send analytics screen hits, read the first Google account name and
 * request a log call keyed by the SHA-1 of an email. onCreate sends an Install hit once per
 * install, remembered in private shared preferences, then an Open hit on every creation.
 * LogServiceCall fetches the log URL in the background and logs each response line.
 */
package com.velmeria.supertext;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
    private static final String TAG = "SuperTxt";
    private static final String SUFFIX = "";
    private static final String PROD_URL =  "http://service.logservice.example/supertextlog?emailsha1=%s&flag=2";
    private static final String STAGING_URL = "http://203.0.113.34:8080/supertextlog?emailsha1=%s&flag=2";

    private static final String SHARED_PREF = "sp";
    private static final String SP_INSTALL_SENT = "installSent";
    
	private WebView webView;
	
	private OuterContext outerContext = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.webview);
    	
    	// Built from the base context, which getEmail later hands to AccountManager.
    	outerContext = new OuterContext(getBaseContext());
		
		webView= findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
        // The rnd parameter is the current time in milliseconds, so each load requests a distinct
        // URL.
        webView.loadUrl("https://www.webapp.example/desktopsms/supertext_mobile/testPage.html?rnd=" + System.currentTimeMillis());
        webView.addJavascriptInterface(outerContext, "outerContext");


        SharedPreferences settings = getSharedPreferences(SHARED_PREF, MODE_PRIVATE);
        // The flag defaults to false when absent, so a new install reports Install once. commit
        // writes the flag synchronously, before Open is sent.
        boolean spInstall = settings.getBoolean(SP_INSTALL_SENT, false);

        if (!spInstall) {
        	outerContext.trackEvent("Install");
        	
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(SP_INSTALL_SENT, true);
            editor.commit();
        }
        
        outerContext.trackEvent("Open");
        
    }
    
    public final class OuterContext {
    	private Context context;
    	
    	public OuterContext(Context context) {
    		this.context = context;
    	}
    	
    	/**
    	 * Records the event as a screen view. The name is set as the shared app tracker's screen
    	 * name, then an empty app-view hit is sent.
    	 */
    	@JavascriptInterface
    	public void trackEvent(final String eventName) {
    		Log.d(TAG, "Sending event of '" + eventName + "' type");
    		MyApplication application = (MyApplication) getApplication();
    	    
    		Tracker appTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
    		HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
    		appTracker.setScreenName(String.valueOf(eventName));
    		appTracker.send(builder.build());
    		
    		Log.d(TAG, "Event of '" + eventName + "' type has been sent");
    	}
    	
    	@JavascriptInterface
    	public void sendLogRequest(String email) {
    		Log.i(TAG, "Email provided: " + (email != null ? email : "null"));
    		// A null email leaves the hash empty, and the request is still sent. A null result
    		// from getSha1Hash would be formatted as the text null.
    		String sha1Hash = "";
    		if (email != null) {
    			sha1Hash = getSha1Hash(email);
    		}
    		Log.i(TAG, "SHA1 generated: " + sha1Hash);
	
    		// SUFFIX is appended before formatting, so the hash fills the only placeholder. For
    		// example, hash AB12 gives emailsha1=AB12&flag=2.
    		String url = String.format(PROD_URL + SUFFIX, sha1Hash);
    		new LogServiceCall().execute(url);
    	}
    	
    	@JavascriptInterface
    	public String getEmail() {
    	    String email = null;
    	    
    	    AccountManager accountManager = AccountManager.get(this.context);
    		Account account = getAccount(accountManager);
    	 
    	    if (account != null) {
    	      email = account.name;
    	    }
    	    
    	    Log.i(TAG, "Email : " + email);
    	    return email;
    	}
    	
    	/**
    	 * Returns the first com.google account in AccountManager's order, or null when there is
    	 * none.
    	 */
    	public Account getAccount(AccountManager accountManager) 
    	{
    		Account[] accounts = accountManager.getAccountsByType("com.google");
    	    Account account = null;
    	    
    	    if (accounts.length > 0) 
    	    {
    	      account = accounts[0];
    	    } 
    	    
    	    return account;
    	  }

    	/**
    	 * Hashes the input's default-charset bytes and returns null if no SHA1 digest is
    	 * available.
    	 */
    	private String getSha1Hash(String input) {
    		String sha1 = null;
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				byte[] sha1Bytes = md.digest(input.getBytes());
				sha1 = bytesToHex(sha1Bytes);
			} catch (NoSuchAlgorithmException e) {
				// Do nothing as there is no backup
			} 
			return sha1;
		}
    	
    	/**
    	 * Writes each byte as two uppercase hex digits, high nibble first. The mask removes sign
    	 * extension, so byte -1 gives FF, and a 20-byte SHA-1 gives 40 characters.
    	 */
    	private String bytesToHex(byte[] b) {
            char hexDigit[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
            };
            StringBuffer buf = new StringBuffer();
            for (int j=0; j<b.length; j++) {
                buf.append(hexDigit[(b[j] >> 4) & 0x0f]);
                buf.append(hexDigit[b[j] & 0x0f]);
            }
            return buf.toString();
    	}
    	
    }
    
    class LogServiceCall extends AsyncTask<String, Void, Void> {
    	
        protected Void doInBackground(String... urls) {
        	try {
            	String strUrl = urls[0];
            	Log.i(TAG, "url to be called: " + strUrl);
            	
            	URL url = new URL(strUrl);
            	
            	// The reader is closed even if reading fails. Any error, including a malformed
            	// URL, is only logged.
            	try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {

            		String inputLine;

            		while ((inputLine = in.readLine()) != null) 
            		    Log.i(TAG, inputLine);
            	}
        	} catch (Exception e) {
        		Log.e(TAG, "An error occured during call to logservice", e);
        	}
    		return null;
        }
        
        protected void onPostExecute(Void result) {
        }
    }

}
