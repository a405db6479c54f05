/*
 * Opens an in-app web page for network authentication. initViews themes the status bar, inflates
 * the shared browser layout and adds a back-navigating toolbar. initWebView then loads a fixed
 * address with JavaScript enabled. Links clicked inside the page stay in the same WebView through
 * UrlWebViewClient instead of going to another app.
 */
package cn.dalnotor.android.axwifi.ui.other;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;
import cn.dalnotor.android.axwifi.ui.base.StatusBarUtils;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;

public class AuthActivity extends BaseActivity {
	/**
	 * 顶部栏
	 */
	private Toolbar toolbar;

	/** webview */
	private WebView webView;
	private String title;
	private String url;
	
	/**
	 * Never set to true within this class, so applyTheme always sets a solid status bar color.
	 */
	private boolean translucentBar = false;

	@Override
	public void initViews() {
		applyTheme();
		
		// Reuses the browser layout; only the toolbar and the web_browser_content view are touched
		// here.
		setContentView(R.layout.activity_browser);

		toolbar = (Toolbar) findViewById(R.id.toolbar);// 新的顶部栏
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
			toolbar.setBackgroundColor(ThemeUtils.getThemeColor());

			toolbar.setNavigationIcon(R.mipmap.icon_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		initWebView();
	}
	
	protected void applyTheme() {
		if(translucentBar) {
			StatusBarUtils.setTranslucent(this, true);
	    	StatusBarUtils.applyTranslucent(this);
		} else {
			StatusBarUtils.setColor(this, ThemeUtils.getThemeColor());
			StatusBarUtils.setColorWithAlpha(this, ThemeUtils.getThemeColor(), 0);
		}
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_browser_content);
		// The address is fixed in code rather than read from the intent, so every launch opens the
		// same page.
		url = "http://www.qq.com";
		title = getString(R.string.wifi_auth);
		setTitle(title);
		
		webView.setWebViewClient(new UrlWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置使页面默认缩放为系统设置，该属性默认值为false，这样可能会导致低分辨率手机浏览宽页面时遇到异常（不能加载完整的页面）
		webSettings.setUseWideViewPort(true);
		webView.loadUrl(url);
	}
	
	/**
	 * Returning true after loading the URL itself tells WebView that the navigation was handled
	 * here, so it stays in this view.
	 */
	class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
