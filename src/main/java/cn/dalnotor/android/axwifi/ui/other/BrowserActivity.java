/*
 * Shows a web page passed in as an AdBean and runs a timed reading task on it. Page callbacks
 * drive the state: onPageStarted shows a spinner and cancels the idle timer, and onPageFinished
 * records pages in UrlDao until the countdown begins. onPageFinished also arms a 30-tick idle
 * timer for any page not recorded. Hiding the spinner starts a one-time 60-tick countdown. When
 * either timer ends, reportTask submits a result on a background thread and refreshes stored user
 * values. Both timers run on main-thread Handlers and are removed in onDestroy.
 */
package cn.dalnotor.android.axwifi.ui.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.net.api.ReportTask;
import cn.dalnotor.android.axwifi.net.api.TaskApi;
import cn.dalnotor.android.axwifi.net.api.UserInfoApi;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.thread.ThreadManager;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.dao.UrlDao;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.model.SignInInfoBean;
import cn.dalnotor.android.axwifi.model.TaskBean;
import cn.dalnotor.android.axwifi.model.UrlBean;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;
import cn.dalnotor.android.axwifi.ui.base.StatusBarUtils;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;
import cn.dalnotor.android.axwifi.utils.EnumCom;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 顶部栏
	 */
	private Toolbar toolbar;

	private WebView webView;
	/** loading图标 */
	private ImageView loadingBackground, loadingImage;
	private AdBean adBean;
	private String title;
	private String url;
	private UrlDao urlChecker;

	/** 倒计时 */
	private int countdown = 60;
	/** 无数据超时。 */
	private int timeoutCountdown = 30;

	private LinearLayout countdownLayout;
	private TextView countdownText;

	/**
	 * Set once by startCountdown and never cleared. The countdown therefore runs at most once per
	 * activity, and onPageFinished stops saving URLs after it starts.
	 */
	private boolean countdownStarted = false;
	
	private boolean translucentBar = false;

	@Override
	public void initViews() {
		applyTheme();
		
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
		
		countdownText = (TextView) findViewById(R.id.txt_signin_countdown);
		countdownLayout = (LinearLayout) findViewById(R.id.layout_signin_countdown);

		bindClicks();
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both runnables are removed so that no tick sends a report or touches views after the
		// activity is gone.
		stopCountdown();
		cancelTimeout();
		
		// Errors from destroying the WebView are only printed, so teardown still completes.
		try {
			webView.destroy();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled") private void initWebView() {
		loadingBackground = (ImageView) findViewById(R.id.img_browser_loading_bg);
		loadingBackground.setBackgroundResource(ThemeUtils.getLoadingBackground());
		
		loadingImage = (ImageView) findViewById(R.id.img_browser_loading);

		webView = (WebView) findViewById(R.id.web_browser_content);

		// The page comes from the "content" extra; without it, url stays null and no title is set.
		adBean = (AdBean) this.getIntent().getSerializableExtra("content");
		if (adBean != null) {
			url = adBean.getUrl();
			title = adBean.getTitle();
			setTitle(title);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				cancelTimeout();
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// URLs are saved only until the countdown has begun. hideLoading below starts it,
				// so usually just the first finished page is stored.
				if(!countdownStarted) {
					urlChecker.save(UrlBean.fromUrl(url));
				}
				// A finished page not in UrlDao arms the idle timer. The next onPageStarted
				// cancels it, so the timer only expires if the user stays on such a page.
				if (!urlChecker.hasUrl(url)) {
					startTimeout();
				}
				hideLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// The failed page is cleared at once, and the failure handling is posted 150 ms
				// later through a Handler on this thread.
				view.clearView();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						BrowserActivity.this.onLoadFailed();
					}
				}, 150);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reaching 100 percent hides the spinner even before onPageFinished arrives, and
				// through hideLoading it can start the countdown.
				if (newProgress == 100) {
					hideLoading();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setDownloadListener(new DownloadStarter());
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置使页面默认缩放为系统设置，该属性默认值为false，这样可能会导致低分辨率手机浏览宽页面时遇到异常（不能加载完整的页面）
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);

		webView.loadUrl(url);
		
		urlChecker = new UrlDao();
		
		// When the stored NewsDone flag is true only the countdown bar is hidden; hideLoading
		// still starts the countdown itself.
		boolean done = (Boolean) PrefsUtils.getPref(
				EnumCom.PreferencesKey.NewsDone.getKey(), false);
		if (done) {
			hideCountdown();
		}
	}

	private void bindClicks() {
		findViewById(R.id.layout_browser_prev).setOnClickListener(this);
		findViewById(R.id.layout_browser_next).setOnClickListener(this);
		findViewById(R.id.layout_browser_home).setOnClickListener(this);
		findViewById(R.id.layout_browser_refresh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each button navigates and then refreshes the back and forward icons to match the WebView
		// history.
		switch (v.getId()) {
		case R.id.layout_browser_prev:
		case R.id.img_browser_prev:
			goBack();
			updateNavButtons();
			break;
		case R.id.layout_browser_next:
		case R.id.img_browser_next:
			goForward();
			updateNavButtons();
			break;
		case R.id.layout_browser_home:
		case R.id.img_browser_home:
			loadHome();
			updateNavButtons();
			break;
		case R.id.layout_browser_refresh:
		case R.id.img_browser_refresh:
			reloadPage();
			updateNavButtons();
			break;
		}
	}

	/**
	 * 显示动画
	 */
	private void showLoading() {
		loadingBackground.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.VISIBLE);
		Animation rotate = AnimationUtils.loadAnimation(this,
				R.anim.loading);
		// Clearing first restarts the rotation from the beginning on each page start.
		loadingImage.clearAnimation();
		loadingImage.startAnimation(rotate);
		
		updateNavButtons();
	}

	/**
	 * 停止动画
	 */
	private void hideLoading() {
		loadingImage.clearAnimation();
		loadingBackground.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		
		updateNavButtons();
		// Every spinner hide tries to start the countdown, but the countdownStarted flag makes
		// only the first call count.
		startCountdown();
	}

	/**
	 * 加载失败
	 */
	private void onLoadFailed() {
		ToastUtils.showToastById(R.string.browser_load_failed);
		hideLoading();
		updateNavButtons();
	}

	/**
	 * Downloads go to the system as a view intent for the file URL, so another app handles them.
	 */
	private class DownloadStarter implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private void goBack() {
		webView.goBack();
	}

	private void goForward() {
		webView.goForward();
	}

	private void loadHome() {
		// Home reloads the address from the intent extra, not the page currently shown.
		webView.loadUrl(url);
	}

	private void reloadPage() {
		webView.reload();
	}

	private void updateNavButtons() {
		// Only the icon images change between normal and disabled; the click listeners stay in
		// place either way.
		if (webView.canGoBack()) {
			findViewById(R.id.img_browser_prev).setBackgroundResource(
					R.mipmap.browser_prev_normal);
		} else {
			findViewById(R.id.img_browser_prev).setBackgroundResource(
					R.mipmap.browser_prev_disable);
		}

		if (webView.canGoForward()) {
			findViewById(R.id.img_browser_next).setBackgroundResource(
					R.mipmap.browser_next_normal);
		} else {
			findViewById(R.id.img_browser_next).setBackgroundResource(
					R.mipmap.browser_next_disable);
		}
	}

	private void hideCountdown() {
		countdownLayout.setVisibility(View.GONE);
	}

	Handler countdownHandler = new Handler();
	/**
	 * Ticks once per second starting from 60. The first run comes straight from post, so the text
	 * shows 59 at once and reaches 0 after 59 more seconds. At 0 the bar is hidden and
	 * reportTask(9) is sent.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			countdown--;

			countdownText.setText("" + countdown);

			if(countdown > 0) {
				countdownHandler.postDelayed(this, 1000);
			} else {
				hideCountdown();
				countdownHandler.removeCallbacks(countdownRunnable);
				
				reportTask(9);
			}
		}
	};

	private void startCountdown() {
		if(!countdownStarted) {
			countdownStarted = true;
			// Removing before posting keeps only one copy of the runnable queued.
			countdownHandler.removeCallbacks(countdownRunnable);
			countdownHandler.post(countdownRunnable);
		}
	}

	private void stopCountdown() {
		countdownHandler.removeCallbacks(countdownRunnable);
	}

	Handler timeoutHandler = new Handler();
	/**
	 * Uses the same pattern starting from 30. startTimeout resets the count and the first tick
	 * runs at once, so reportTask(5) is sent after 29 more seconds with no new page start.
	 */
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			timeoutCountdown--;
			if(timeoutCountdown > 0) {
				timeoutHandler.postDelayed(this, 1000);
			} else {
				timeoutHandler.removeCallbacks(timeoutRunnable);
				reportTask(5);
			}
		}
	};

	private void startTimeout() {
		timeoutCountdown = 30;

		// Removing before posting keeps a single queued copy when startTimeout is called again for
		// another page.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		timeoutHandler.post(timeoutRunnable);
	}

	private void cancelTimeout() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * 上报任务结果
	 * 
	 * @param taskType
	 */
	private void reportTask(final int taskType) {
		// The network calls run on ThreadManager's executor, off the main thread.
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					int uid = NetworkInfo.getUserId();
					String sn = NetworkInfo.getSessionId();
					TaskApi taskApi = new TaskApi();
					Object object = taskApi.submitTask(uid, sn, taskType);
					// Only a TaskBean with a positive reward leads to further work; any other
					// return is ignored.
					if (object instanceof TaskBean) {
						TaskBean taskBean = (TaskBean) object;
						if (taskBean.getReward() > 0) {
							// User values are refreshed only when uid is not -1 and the session id
							// is non-empty. Any field returned as -1 leaves its stored value
							// unchanged.
							if (uid != -1 && !TextUtils.isEmpty(sn)) {
								UserInfoApi userInfoApi = new UserInfoApi();
								SignInInfoBean signInBean = userInfoApi
										.getSignInInfo(uid, sn);
								if (signInBean != null) {
									if (signInBean.getOwnBean() != -1) {
										PrefsUtils.putPref(EnumCom.PreferencesKey.UserOwnBean.getKey(), signInBean.getOwnBean());
									}
									if (signInBean.getTodayBean() != -1) {
										PrefsUtils.putPref(EnumCom.PreferencesKey.TodayMakeBean.getKey(), signInBean.getTodayBean());
									}
									// NewsDone is stored as returned; initWebView reads it on a
									// later launch to decide whether to hide the countdown bar.
									PrefsUtils.putPref(EnumCom.PreferencesKey.NewsDone.getKey(), signInBean.getNewsDone());
								}
							}
							// 任务被处理成功
							new ReportTask().execute();
							// Reached for every rewarded task, whether or not the user values were
							// refreshed. It sets the app-wide task-updated flag.
							App.getInstance().setTaskUpdated(true);
						}
					}
				}
			}
		});
	}
}
