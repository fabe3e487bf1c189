/*
 * Loads the server's booking page for one venue in a WebView and exposes a bridge object named
 * movenow to the page's JavaScript. When the page calls book, the bridge passes the string it
 * receives, together with the venue id and name from the launching intent, to the order
 * confirmation screen. The string is handed on as it is, without being parsed here.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.http.FinalContent;

/**
 * 场地预订：服务器的订场网页（/app/Stadium/book）里选好场次后，页面调用 movenow.book(json)，
 * json 为 EnrollEntity 的内容，随 venueid、venue 作为 bookdata 交给确认订单页。
 */
public class BookWebviewActivity extends BaseActivity {

	private String venueid;
	private String venueName;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_book_webview);
		venueid = getIntent().getStringExtra("venueid");
		venueName = getIntent().getStringExtra("venue");
		setTitle(venueName);
		initTitleBackView();
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Page scripts reach the bridge as movenow. Only methods marked @JavascriptInterface are
		// visible to them, which here is only book.
		webView.addJavascriptInterface(new BookInterface(), "movenow");
		// The session token goes in the query string, so the page request carries the user's
		// session.
		webView.loadUrl(FinalContent.FinalUrl + "/app/Stadium/book?stadium_id="
				+ venueid + "&token=" + GlobalApplication.token);
	}

	class BookInterface {
		@JavascriptInterface
		public void book(final String bookdata) {
			// JavaScript bridge calls arrive on a WebView background thread, so starting the next
			// activity is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(BookWebviewActivity.this,
							ConfirmOrderActivity.class);
					intent.putExtra("venueid", venueid);
					intent.putExtra("venue", venueName);
					intent.putExtra("bookdata", bookdata);
					startActivity(intent);
				}
			});
		}
	}

}
