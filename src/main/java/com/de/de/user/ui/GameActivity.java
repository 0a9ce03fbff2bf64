/*
 * Shows a full-screen WebView built in code and loads the URL that AppSession supplies. onCreate
 * creates the view and makes it the whole content, so webView must exist before initView runs.
 * initView configures settings, cookies and the client first, then loads the URL, so the settings
 * already apply to the first page. onDestroy tears the WebView down before the activity itself.
 */
package com.de.de.user.ui;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.de.de.base.BaseActivity;

import app.session.AppSession;

public class GameActivity extends BaseActivity {
	private WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code with no layout resource, so no other views share the screen.
		webView = new WebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
		));
		setContentView(webView);
	}

	@SuppressLint("JavascriptInterface")
	private void configureWebView() {
		webView.setVerticalScrollBarEnabled(false); // 隐藏垂直滚动条
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);

		//按内容适配屏幕
		settings.setLoadWithOverviewMode(true);
		//禁用缩放
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);

		//按列适配
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//设置标识
		settings.setUserAgentString(settings.getUserAgentString());
		//允许加载本地文件(html  file  网页)
		settings.setAllowFileAccess(true);
		//允许js自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置图片自动加载
		settings.setLoadsImagesAutomatically(true);

		//设置编码格式
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		// getDir creates each private app directory if it is absent; the same database directory
		// serves geolocation data and the HTML5 database path.
		String dir = getDir("database",MODE_PRIVATE).getPath();
		String appcache = getDir("appcache",MODE_PRIVATE).getPath();

		settings.setGeolocationDatabasePath(dir);
		settings.setAppCachePath(appcache);

		//设置h5数据库路径
		settings.setDatabasePath(dir);

		//缓存策略
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//开启cookie
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		//允许第三方cookie
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
			//刷新cookie
			CookieManager.getInstance().flush();
		} else {
			//刷新cookie
			CookieSyncManager.getInstance().sync();
		}

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时由默认处理取消加载
				super.onReceivedSslError(view, handler, error);
			}
		};
		webView.setWebViewClient(webViewClient);

	}
	@Override
	public void initView() {
		initStatusBar();

		configureWebView();
		String gameUrl = AppSession.getInstance().getGameUrl();
		webView.loadUrl(gameUrl);
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the WebView's resources are released while the
		// activity still exists.
		webView.destroy();
		super.onDestroy();
	}

	public class WebBridge {
		private WebBridge() {}
	}
}
