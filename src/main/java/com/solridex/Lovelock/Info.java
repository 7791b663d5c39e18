/*
 * Shows a store search page in a WebView with back and forward buttons, a spinner and a close
 * button. onCreate sets the window up and calls initialize, which finds the views, wires a shared
 * click listener, then configures and loads the page. The chrome client's progress callback keeps
 * the spinner and the state and images of both navigation buttons in step with the WebView
 * history, and the click listener repeats that check on each press. onDestroy detaches background
 * drawables and empties the view tree.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Info extends LoveLock {
	Resources res;
	WebView webInfo;
	Button btnPrevious;
	Button btnNext;
	Activity thisActivity;
	ProgressBar loading;

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so the title bar is dropped
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		thisActivity = this;
		res = getResources();
		setContentView(R.layout.info);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		// Needs the layout inflated above, since every view it looks up comes from it.
		initialize();
	}

	public void initialize() {
		TextView lblInfo = (TextView) findViewById(R.id.lblInfo);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);
		webInfo = (WebView) findViewById(R.id.webInfo);
		loading = (ProgressBar) findViewById(R.id.loading);
		customFont.setFontBold(lblInfo);

		// One OnClick class serves all three buttons and tells them apart by view id.
		btnBack.setOnClickListener(new OnClick());
		btnPrevious.setOnClickListener(new OnClick());
		btnNext.setOnClickListener(new OnClick());

		btnBack.setOnTouchListener(new OnTouchEvent(R.drawable.back_normal,
				R.drawable.back_select));

		WebSettings mWebSettings = webInfo.getSettings();
		mWebSettings.setSupportZoom(true);
		mWebSettings.setJavaScriptEnabled(true);
		webInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Wide viewport plus overview mode lays the page out at its full width and then zooms out
		// to fit the screen.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);

		webInfo.loadUrl("https://play.google.com/store/search?q=pub:Sample+Studio");

		// Progress runs from 0 to 100; the spinner is shown on every tick and hidden only at 100,
		// so each new page load shows it again.
		webInfo.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.v("", "ProgressValue" + progress);
				loading.setVisibility(ProgressBar.VISIBLE);
				Log.v("", "ProgressValue" + progress);
				if (progress == 100) {
					loading.setVisibility(ProgressBar.GONE);
				}

				// Button states are refreshed on every tick because loading a page changes the
				// back and forward history.
				if (webInfo.canGoForward()) {
					btnNext.setEnabled(true);
					btnNext.setBackgroundResource(R.drawable.next_webview);
				} else {
					btnNext.setEnabled(false);
					btnNext.setBackgroundResource(R.drawable.next_webview_disable);
				}
				if (webInfo.canGoBack()) {
					btnPrevious.setEnabled(true);
					btnPrevious.setBackgroundResource(R.drawable.prev_webview);
				} else {
					btnPrevious.setEnabled(false);
					btnPrevious.setBackgroundResource(R.drawable.prev_webview_disable);
				}
			}
		});

		// With a WebViewClient set and the default override returning false, tapped links load
		// inside this WebView rather than in another app.
		webInfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return(super.shouldOverrideUrlLoading(view, url));
			}
		});
	}

	@Override
	public void appBackButtonClicked() {
		super.appBackButtonClicked();
		thisActivity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("destroy callled", "destroy callled");
		// Walks the whole tree from the root layout, so drawables stop holding references to views
		// of the finished activity.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are visited before removeAllViews; removing first would make getChildCount
			// return 0 and skip them.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				thisActivity.finish();
				break;
			case R.id.btnPrevious:
				if (webInfo.canGoBack()) {
					webInfo.goBack();
					// The button stays enabled after goBack; the next progress callback sets its
					// real state once the earlier page loads.
					btnPrevious.setEnabled(true);
					btnPrevious.setBackgroundResource(R.drawable.prev_webview);
				} else {
					btnPrevious.setEnabled(false);
					btnPrevious.setBackgroundResource(R.drawable.prev_webview_disable);
				}
				break;
			case R.id.btnNext:
				if (webInfo.canGoForward()) {
					webInfo.goForward();
					btnNext.setEnabled(true);
					btnNext.setBackgroundResource(R.drawable.next_webview);
				} else {
					btnNext.setEnabled(false);
					btnNext.setBackgroundResource(R.drawable.next_webview_disable);
				}
				break;

			default:
				break;
			}
		}
	}
}
