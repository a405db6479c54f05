/*
 * Drives the main screen of a Wi-Fi client: a three-page MaterialViewPager holding connect, flow
 * and quest fragments, under a header that shows the current network name and a state icon.
 * WifiPresenter and LoginPresenter do the work and call back through the WifiView and LoginView
 * methods. onConnectResult maps each result code to one of the state setters, which record it in
 * connectState and restyle the header. Header, refresh-button and help-overlay clicks branch on
 * connectState, the selected page and whether WLAN is enabled. Dialog actions and refresh and
 * version notices arrive through EventBus in onEventMainThread, and the activity posts its own
 * state, theme and logout events for other subscribers.
 */
package cn.dalnotor.android.axwifi.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.DeviceInfo;
import cn.dalnotor.android.axwifi.common.utils.NetworkUtils;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.event.ConnectWifiEvent;
import cn.dalnotor.android.axwifi.event.ConnectedEvent;
import cn.dalnotor.android.axwifi.event.DisconnectWifiEvent;
import cn.dalnotor.android.axwifi.event.DismissWifiDialogEvent;
import cn.dalnotor.android.axwifi.event.ForgetWifiEvent;
import cn.dalnotor.android.axwifi.event.LoginRequestEvent;
import cn.dalnotor.android.axwifi.event.LogoutEvent;
import cn.dalnotor.android.axwifi.event.RefreshFlowEvent;
import cn.dalnotor.android.axwifi.event.ShowRefreshEvent;
import cn.dalnotor.android.axwifi.event.ShowWifiDialogEvent;
import cn.dalnotor.android.axwifi.event.StateChangedEvent;
import cn.dalnotor.android.axwifi.event.ThemeChangedEvent;
import cn.dalnotor.android.axwifi.event.VersionEvent;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.manager.quest.QuestRequest;
import cn.dalnotor.android.axwifi.model.VersionBean;
import cn.dalnotor.android.axwifi.model.WiFiBean;
import cn.dalnotor.android.axwifi.navigation.Navigator;
import cn.dalnotor.android.axwifi.share.callback.ShareListener;
import cn.dalnotor.android.axwifi.share.platform.QQShareHelper;
import cn.dalnotor.android.axwifi.share.platform.QzoneShareHelper;
import cn.dalnotor.android.axwifi.share.platform.WeChatMomentsShareHelper;
import cn.dalnotor.android.axwifi.share.platform.WeChatShareHelper;
import cn.dalnotor.android.axwifi.ui.login.presenter.LoginPresenter;
import cn.dalnotor.android.axwifi.ui.login.presenter.LoginView;
import cn.dalnotor.android.axwifi.ui.login.presenter.impl.LoginPresenterImpl;
import cn.dalnotor.android.axwifi.ui.main.fragment.ConnectFragment;
import cn.dalnotor.android.axwifi.ui.main.fragment.FlowFragment;
import cn.dalnotor.android.axwifi.ui.main.fragment.QuestFragment;
import cn.dalnotor.android.axwifi.ui.main.presenter.WifiPresenter;
import cn.dalnotor.android.axwifi.ui.main.presenter.WifiView;
import cn.dalnotor.android.axwifi.ui.main.presenter.impl.WifiPresenterImpl;
import cn.dalnotor.android.axwifi.ui.main.presenter.util.ConnectStatus;
import cn.dalnotor.android.axwifi.ui.main.widget.ViewPagerScroller;
import cn.dalnotor.android.axwifi.ui.theme.Theme;
import cn.dalnotor.android.axwifi.ui.theme.ThemeManager;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;
import cn.dalnotor.android.axwifi.ui.widget.WifiListDialog;
import cn.dalnotor.android.axwifi.utils.EnumCom;
import cn.dalnotor.android.axwifi.utils.StringUtils;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener, login view and Wi-Fi view at once, so both presenters and the connect
 * fragment call straight back into this instance.
 */
public class RxMaterialActivity extends AppCompatActivity implements View.OnClickListener, LoginView, WifiView {

    private MaterialViewPager materialViewPager;
    private Toolbar toolbar;
    private ImageButton refreshButton;
    private RelativeLayout layoutRoot;

    private ImageView stateIcon;
    private ImageView progressIcon;
    private ImageView circleBgIcon;
    private TextView ssidText;
    /**
     * Created in initPresenters at the end of onCreate; click and event handlers rely on it being
     * set by then.
     */
    WifiPresenter wifiPresenter;
    /**
     * Rebuilt on every showWifiDialog call and passed to the dialog; onConnectResult also checks
     * its size to choose between the select and no-AP messages.
     */
    private List<Object> apList = new ArrayList<>();
    private ConnectFragment connectFragment;
    private QuestFragment questFragment;
    private FlowFragment flowFragment;

    LoginPresenter loginPresenter;
    /**
     * Last network name reported by onConnectResult; set to empty when WLAN is off, which blocks
     * the info dialog, the auth retry and the state-1/4 rescan.
     */
    String ssid;
    private boolean showEmpty = true;
    /**
     * Raised by openWlan and lowered again by the first Wi-Fi list refresh that follows.
     */
    private boolean openingWlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        // Registered before any view or presenter can post, and paired with the unregister in
        // onDestroy so the bus drops its reference to this activity.
        EventBus.getDefault().register(this);

        setTitle(getResources().getString(R.string.register_title));

        materialViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);

        toolbar = materialViewPager.getToolbar();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        }

        // The three fragments are built once and reused; the pager adapter only hands back these
        // instances.
        connectFragment = ConnectFragment.newInstance();
        connectFragment.setCallback(this);
        questFragment = QuestFragment.newInstance();
        flowFragment = FlowFragment.newInstance();

        // Must run before the offscreen limit is set below, because that line reads the adapter's
        // page count.
        setupPager();

        // Only page 0 gets a header design; every other page, including page 1, receives null.
        materialViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                HeaderDesign header = null;
                switch (page) {
                    case 0:
                        header = HeaderDesign.a(ThemeUtils.getHeaderColor(),
                                RxMaterialActivity.this.getResources().getDrawable(ThemeUtils.getHeaderDrawable()));
                        break;
                    case 1:
                        break;
                }
                return header;
            }
        });
        // With a count of 3 the offscreen limit keeps all three pages alive, so switching tabs
        // does not recreate the fragments.
        materialViewPager.getViewPager().setOffscreenPageLimit(materialViewPager.getViewPager().getAdapter().getCount());
        materialViewPager.getPagerTitleStrip().setViewPager(materialViewPager.getViewPager());

        setupScroller();
        findViewById(R.id.logoContainer).setOnClickListener(this);
        findViewById(R.id.txt_toolbar_title).setOnClickListener(this);
        ssidText = (TextView) findViewById(R.id.txt_wifi_group_ssid);
        ssidText.setText(R.string.connect_state_select);

        stateIcon = (ImageView) findViewById(R.id.img_wifi_group_state);
        progressIcon = (ImageView) findViewById(R.id.img_circle_progress);
        circleBgIcon = (ImageView) findViewById(R.id.img_circle_bg);

        findViewById(R.id.img_main_help).setOnClickListener(this);
        // On the very first launch the help overlay is shown and the flag is written false at
        // once, so each later launch starts with it hidden.
        if ((boolean) PrefsUtils.getPref("ShowFirstGuide", true)) {
            PrefsUtils.putPref("ShowFirstGuide", false);
            findViewById(R.id.img_main_help).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_main_help).setVisibility(View.GONE);
        }

        findViewById(R.id.infoContainer).setOnClickListener(this);

        refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        ThemeManager.apply(new Theme(), layoutRoot);

        // Called last because both presenters take this activity as their view, and it also fires
        // the first quest request and the version check.
        initPresenters();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A non-empty stored token switches the item at index 3 to the logout title; an empty or
        // missing token shows the login title.
        String token = (String) PrefsUtils.getPref(EnumCom.PreferencesKey.Token.getKey(), "");
        if (StringUtils.isNotEmpty(token)) {
            menu.getItem(3).setTitle(getResources().getString(R.string.login_out));
        } else {
            menu.getItem(3).setTitle(getResources().getString(R.string.login));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                showShareDialog();
                break;
            case R.id.menu_feedback:
                Navigator.openFeedback(this);
                break;
            case R.id.menu_setting:
                Navigator.openSettings(this);
                break;
            case R.id.menu_login:
                // A non-empty session id means a user is signed in, so this item logs out using
                // the numeric user id as a string; otherwise it opens the login screen.
                if (StringUtils.isNotEmpty(NetworkInfo.getSessionId())) {
                    loginPresenter.logout("" + NetworkInfo.getUserId(), NetworkInfo.getSessionId());
                } else {
                    Navigator.openLogin(this);
                }
                break;
        }
        // Every item, handled or not, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a ViewPagerScroller built on
     * the pager's context. If the field is missing or cannot be set, any of the three caught
     * exceptions leaves the stock scroller in place.
     */
    private void setupScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            ViewPagerScroller scroller = new ViewPagerScroller(materialViewPager.getViewPager().getContext());
            scrollerField.set(materialViewPager.getViewPager(), scroller);
        } catch (NoSuchFieldException e) {
            // keep the default scroller
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public void initPresenters() {
        wifiPresenter = new WifiPresenterImpl(this, this);
        loginPresenter = new LoginPresenterImpl(this, this);

        // Quest data and the version check start as soon as the presenters exist; a VersionEvent
        // reaching onEventMainThread opens the update dialog.
        QuestRequest.create(0).execute();
        wifiPresenter.checkVersion(DeviceInfo.getVersionCode());
    }

    private void setupPager() {
        // getCount is fixed at 3, so positions run 0 to 2: connect, flow, quest. An out-of-range
        // position falls back to the flow fragment in getItem and to an empty title in
        // getPageTitle.
        materialViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return connectFragment;
                    case 1:
                        return flowFragment;
                    case 2:
                        return questFragment;
                    default:
                        return flowFragment;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.category_connect);
                    case 1:
                        return getString(R.string.category_flow);
                    case 2:
                        return getString(R.string.category_quest);
                }
                return "";
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu on each resume so the login title reflects a login or logout done on
        // another screen.
        invalidateOptionsMenu();
        // The app-wide refresh flag is consumed here: it is cleared before the flow reload, so one
        // request to refresh triggers one load.
        if (App.getInstance().needRefresh()) {
            App.getInstance().setNeedRefresh(false);
            int uid = NetworkInfo.getUserId();
            String sessionId = NetworkInfo.getSessionId();
            String token = NetworkInfo.getToken();
            wifiPresenter.loadFlow(uid, sessionId, token);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen by Back also tells the app object to exit.
        App.getInstance().exit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The login presenter is released before the bus unregister and app exit.
        if (loginPresenter != null) {
            loginPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
        App.getInstance().exit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-sets the adapter after restoration so the pager serves this instance's fragment
        // fields rather than ones the fragment manager restored.
        setupPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the auth screen returns, authentication is retried only when the last result was
        // state 3 (connected but not authenticated) and a network name is known; the result code
        // is not checked.
        if (requestCode == Navigator.REQUEST_AUTH) {
            if (connectState == 3 && !TextUtils.isEmpty(ssid)) {
                wifiPresenter.retryAuth(ssid);
            }
        } else if (requestCode == 10103) {
            // Results with request code 10103 are handed to Tencent.onActivityResultData together
            // with a listener instance.
            Tencent.onActivityResultData(requestCode, resultCode, data, new TencentUiListener());
        }
    }

    private class TencentUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Starts at 1, so the first click raises it to 2 and shows guidelines_2, the second shows
     * guidelines_3, and the third hides the overlay.
     */
    private int helpClickCount = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_help:
                helpClickCount++;
                if (helpClickCount == 1) {
                    ((ImageView) findViewById(R.id.img_main_help)).setImageResource(R.mipmap.guidelines_1);
                } else if (helpClickCount == 2) {
                    ((ImageView) findViewById(R.id.img_main_help)).setImageResource(R.mipmap.guidelines_2);
                } else if (helpClickCount == 3) {
                    ((ImageView) findViewById(R.id.img_main_help)).setImageResource(R.mipmap.guidelines_3);
                } else {
                    findViewById(R.id.img_main_help).setVisibility(View.GONE);
                }
                // Once the overlay is hidden, the guide is marked finished in preferences and
                // StateChangedEvent tells subscribers the state may have changed.
                if (findViewById(R.id.img_main_help).getVisibility() != View.VISIBLE) {
                    PrefsUtils.putPref(EnumCom.PreferencesKey.FirstTipGiudeShowOver.getKey(), true);
                    EventBus.getDefault().post(new StateChangedEvent());
                }
                break;
            case R.id.btn_open_wlan:
                openWlan();
                break;
            case R.id.logoContainer:
                // Header taps are ignored while WLAN is disabled.
                if (isWlanClosed()) {
                    return;
                }
                // State 1 (connected) or 4 (no internet) with a known name rescans. Otherwise
                // autoConnect runs unless connecting (2), so state -1 or 3 autoconnects and state
                // 2 does nothing.
                if ((connectState == 1 || connectState == 4) && !TextUtils.isEmpty(ssid)) {
                    refreshCurrentPage();
                } else {
                    if (connectState != 1 && connectState != 2) {
                        wifiPresenter.autoConnect();
                    }
                }
                break;
            case R.id.infoContainer:
                if (isWlanClosed()) {
                    return;
                }
                // The network dialog cannot open while a connection is in progress, nor without a
                // known network name.
                if (connectState == 2) {
                    return;
                }
                if (!TextUtils.isEmpty(ssid)) {
                    // Position -1 means no list row is selected; showWifiDialog shifts it to 0
                    // when a current network is prepended.
                    showWifiDialog(-1);
                }
                break;
            case R.id.btn_refresh:
                // Refresh is blocked while connecting. Page 0 rescans, page 1 reloads flow, page 2
                // reruns the quest request; pages 1 and 2 first need a usable network.
                if (connectState == 2) {
                    return;
                }
                if (materialViewPager.getViewPager().getCurrentItem() == 0) {
                    refreshCurrentPage();
                } else if (materialViewPager.getViewPager().getCurrentItem() == 1) {
                    if (!NetworkUtils.isAvailable(this)) {
                        ToastUtils.showToastById(R.string.network_unvalid);
                        return;
                    }
                    int uid = NetworkInfo.getUserId();
                    String sessionId = NetworkInfo.getSessionId();
                    String token = NetworkInfo.getToken();
                    wifiPresenter.loadFlow(uid, sessionId, token);
                } else if (materialViewPager.getViewPager().getCurrentItem() == 2) {
                    if (!NetworkUtils.isAvailable(this)) {
                        ToastUtils.showToastById(R.string.network_unvalid);
                        return;
                    }
                    showRefreshing();
                    // The quest request is sent one second after the refreshing cue appears, on a
                    // Handler bound to this thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QuestRequest.create(0).execute();
                        }
                    }, 1000);
                }
                break;
            case R.id.txt_toolbar_title:
                toggleHeader();
                break;
            default:
                break;
        }
    }

    /**
     * 首次使用提示用户选择
     */
    @Override
    public void showSelectTip() {
        // Resets the header text to the select prompt and delegates the tip to the connect
        // fragment.
        ssidText.setText(R.string.connect_state_select);
        connectFragment.showSelectTip();
        setBusy(false);
    }

    /**
     * 提示用户打开wifi辅助开关
     */
    @Override
    public void showOpenWlanTip() {
        // The header text changes to the open-WLAN prompt and both header icons are stopped and
        // hidden, so only the text remains.
        showRefreshing();
        ssidText.setText(R.string.wifi_list_please_open_wlan);
        progressIcon.clearAnimation();
        progressIcon.setVisibility(View.GONE);
        stateIcon.clearAnimation();
        stateIcon.setVisibility(View.GONE);
        connectFragment.showOpenWlanTip();
        setBusy(true);
    }

    /**
     * wifi列表连接wifi结果回调
     */
    @Override
    public void onConnectResult(String wifiName, int errorCode) {
        // A disabled WLAN overrides any result code: the name is cleared and the header goes to
        // the error state.
        if (!App.wlanEnabled) {
            this.ssid = "";
            ssidText.setText(R.string.wifi_list_please_open_wlan);
            setErrorState();
        } else {
            this.ssid = wifiName;
            ssidText.setText(ssid);
            // An empty name means no network is joined; the prompt depends on whether the last
            // dialog list had entries, e.g. an empty list shows the no-AP text.
            if (TextUtils.isEmpty(wifiName)) {
                if (apList != null && apList.size() > 0) {
                    ssidText.setText(R.string.connect_state_select);
                } else {
                    ssidText.setText(R.string.connect_state_no_ap);
                }
                setErrorState();
            } else {
                if (ConnectStatus.isConnected(errorCode)) { // 已连接智网
                    if (ConnectStatus.isAuthenticated(errorCode)) { // 已认证
                        setConnectedState();
                    } else { // 已连接未认证
                        // NO_INTERNET maps to state 4, which a header tap turns into a rescan; any
                        // other unauthenticated code maps to state 3, which onActivityResult uses
                        // to retry auth.
                        if (ConnectStatus.NO_INTERNET == errorCode) {
                            setFailedState(4, ConnectStatus.getMessage(getApplicationContext(), errorCode));
                        } else {
                            setFailedState(3, ConnectStatus.getMessage(getApplicationContext(), errorCode));
                        }
                    }
                } else if (ConnectStatus.isConnecting(errorCode)) { // 准备连接
                    setLoadingState();
                } else { // 失败
                    setErrorState();
                    // The IDLE code still reaches the error state but shows no failure toast.
                    if (errorCode != ConnectStatus.IDLE) {
                        ToastUtils.showToastById(R.string.connect_failed);
                    }
                }
            }
        }
    }

    /**
     * Header connection state set only by the state setters: -1 error or none, 1 connected, 2
     * connecting, 3 connected without authentication, 4 connected without internet.
     */
    private int connectState = -1;

    /**
     * wifi 列表获取刷新回调
     */
    @Override
    public void onWifiListRefreshed(List<WiFiBean> wifiList) {
        // The first list to arrive after openWlan clears the opening flag; a non-empty list also
        // clears showEmpty.
        if (openingWlan) {
            openingWlan = false;
        }
        if (wifiList != null && wifiList.size() > 0) {
            showEmpty = false;
        }
    }

    /**
     * Does nothing while WLAN is off or when the quest page is showing.
     */
    private void refreshCurrentPage() {
        if (isWlanClosed()) {
            return;
        }
        if (materialViewPager.getViewPager().getCurrentItem() == 0) {
            ToastUtils.showToastByIdFront(this, R.string.refresh_searching_wifi);
            // Only the progress ring is started here; connectState and the state icon are left
            // unchanged while the scan runs.
            setLoadingIndicator(true);
            showRefreshing();
            wifiPresenter.scanWifi();
        } else if (materialViewPager.getViewPager().getCurrentItem() == 1) {
            // The flow page refreshes itself on receiving RefreshFlowEvent rather than through the
            // presenter.
            EventBus.getDefault().post(new RefreshFlowEvent());
            showRefreshing();
        }
    }

    private void toggleHeader() {
        // The theme is switched on the root layout first, then subscribers are told, and the
        // header is then rebuilt from the new ThemeUtils values.
        ThemeManager.change(new Theme(), layoutRoot);
        EventBus.getDefault().post(new ThemeChangedEvent());
        HeaderDesign.a(
                ThemeUtils.getHeaderColor(),
                getResources().getDrawable(ThemeUtils.getHeaderDrawable()));
        materialViewPager.c();
    }

    private void openWlan() {
        // The flag is raised before the presenter call so a list refresh that follows can lower
        // it.
        openingWlan = true;
        startLoadingAnimation();
        // openWlan on the presenter reports success as a boolean; on false the ring started just
        // above is stopped again.
        if (wifiPresenter.openWlan()) {
            // loading and success
            ToastUtils.showToastByIdFront(this, R.string.refresh_searching_wifi);
        } else {
            // loading and error
            ToastUtils.showToastById(R.string.wifi_list_open_wlan_failed);
            stopLoadingAnimation();
        }
    }

    private void setErrorState() {
        // Besides resetting the icons, state -1 is what lets a header tap trigger autoConnect.
        connectState = -1;
        circleBgIcon.setImageResource(R.drawable.circle_bg_37);
        progressIcon.clearAnimation();
        progressIcon.setVisibility(View.GONE);
        // A warning icon is shown only when a network name is known; with no name the state icon
        // is hidden entirely.
        if (TextUtils.isEmpty(ssid)) {
            stateIcon.clearAnimation();
            stateIcon.setVisibility(View.GONE);
        } else {
            stateIcon.clearAnimation();
            stateIcon.setImageResource(R.drawable.icon_warning);
            stateIcon.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new StateChangedEvent());
    }

    private void setConnectedState() {
        // On success the flow data is loaded, the pager jumps to the flow page (index 1), and
        // ConnectedEvent is posted before StateChangedEvent.
        connectState = 1;
        circleBgIcon.setImageResource(R.drawable.circle_bg_87);
        stateIcon.clearAnimation();
        progressIcon.clearAnimation();
        progressIcon.setVisibility(View.GONE);
        stateIcon.setImageResource(R.drawable.icon_check_white);
        stateIcon.setVisibility(View.VISIBLE);
        int uid = NetworkInfo.getUserId();
        String sessionId = NetworkInfo.getSessionId();
        String token = NetworkInfo.getToken();
        wifiPresenter.loadFlow(uid, sessionId, token);
        materialViewPager.getViewPager().setCurrentItem(1);
        EventBus.getDefault().post(new ConnectedEvent());
        EventBus.getDefault().post(new StateChangedEvent());
    }

    /**
     * Shared by states 3 and 4: the state icon becomes a question mark and the message from
     * ConnectStatus is toasted.
     */
    private void setFailedState(int state, String message) {
        connectState = state;
        circleBgIcon.setImageResource(R.drawable.circle_bg_87);
        stateIcon.clearAnimation();
        progressIcon.clearAnimation();
        progressIcon.setVisibility(View.GONE);
        stateIcon.setImageResource(R.drawable.icon_question);
        stateIcon.setVisibility(View.VISIBLE);
        ToastUtils.showToast(message);
    }

    private void setLoadingState() {
        // Repeated connecting callbacks leave the running animations alone instead of restarting
        // them, because the body runs only on entering state 2.
        if (connectState != 2) {
            connectState = 2;
            circleBgIcon.setImageResource(R.drawable.circle_bg_37);
            stateIcon.setImageResource(R.drawable.icon_loading);
            stateIcon.setVisibility(View.VISIBLE);
            Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
            stateIcon.startAnimation(loadingAnimation);
            Animation progressAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.startAnimation(progressAnim);
        }
    }

    /**
     * 显示顶部的搜索中
     *
     * @param show 是否显示
     */
    private void setLoadingIndicator(boolean show) {
        // Unlike setLoadingState, this touches only the background circle and progress ring and
        // never changes connectState or the state icon.
        if (show) {
            circleBgIcon.setImageResource(R.drawable.circle_bg_37);
            Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.startAnimation(loadingAnimation);
        } else {
            circleBgIcon.setImageResource(R.drawable.circle_bg_87);
            progressIcon.clearAnimation();
            progressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 顶部的刷新按钮执行刷新动画
     */
    private void startLoadingAnimation() {
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        progressIcon.setVisibility(View.VISIBLE);
        progressIcon.startAnimation(loadingAnimation);
    }

    /***
     * 顶部的刷新按钮停止刷新动画
     */
    private void stopLoadingAnimation() {
        progressIcon.setVisibility(View.GONE);
        progressIcon.clearAnimation();
    }

    // Currently does nothing
    private void setBusy(boolean busy) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private boolean isWlanClosed() {
        // Reads the app-wide WLAN flag that onConnectResult also checks.
        return !App.wlanEnabled;
    }

    private void showRefreshing() {
        materialViewPager.a();
    }

    /**
     * Saved secured networks reconnect by name. Secured networks that are neither portal nor
     * public use the stored password, and all others use an empty password; e.g. an open portal
     * network connects with an empty password.
     */
    private void connectToWifi(WiFiBean wifibean) {
        if (wifibean == null) {
            return;
        }
        if (wifibean.isConfigured() && !wifibean.isOpen()) {
            wifiPresenter.connectSaved(wifibean.getSsid());
        } else if (!wifibean.isOpen() && !wifibean.isPortal() && !wifibean.isPublic()) {
            wifiPresenter.connect(wifibean.getSsid(), wifibean.getPassword());
        } else {
            wifiPresenter.connect(wifibean.getSsid(), "");
        }
    }

    private void disconnectWifi(String ssid) {
        wifiPresenter.disconnect(ssid);
        // The disconnected toast follows the presenter call without waiting for any result.
        ToastUtils.showToast(getString(R.string.toast_network_disconnected));
    }

    private WifiListDialog wifiDialog;

    /**
     * The dialog is built once and reused: later calls pass the fresh position and list to update
     * before showing it again.
     */
    private void showWifiDialog(int position) {
        apList.clear();
        if (connectFragment.getWifiList() != null) {
            apList.addAll(connectFragment.getWifiList());
        }
        if (App.getInstance().getCurrentWifi() != null) {
            // The current network takes index 0 ahead of the scanned list, and the position rises
            // by one to match, e.g. -1 becomes 0.
            position = position + 1;
            apList.add(0, App.getInstance().getCurrentWifi());
        }
        if (wifiDialog == null) {
            wifiDialog = new WifiListDialog(this, position, apList);
            wifiDialog.init();
            wifiDialog.show();
        } else {
            wifiDialog.update(position, apList);
            wifiDialog.show();
        }
    }

    private void dismissWifiDialog() {
        // Safe to call when no dialog was ever built or it is already closed.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
    }

    /**
     * Because the parameter type is Object, EventBus hands every posted event to this method on
     * the main thread; the instanceof chain picks the handled types and ignores the rest,
     * including the events this activity posts itself.
     */
    public void onEventMainThread(final Object event) {
        if (event instanceof ShowWifiDialogEvent) {
            showWifiDialog(((ShowWifiDialogEvent) event).getPosition());
        } else if (event instanceof DisconnectWifiEvent) {
            // Each dialog action closes the network dialog before it acts on the chosen network.
            dismissWifiDialog();
            disconnectWifi(((DisconnectWifiEvent) event).getSsid());
        } else if (event instanceof ForgetWifiEvent) {
            dismissWifiDialog();
            wifiPresenter.forget(((ForgetWifiEvent) event).getSsid());
            ToastUtils.showToast(getString(R.string.toast_network_disconnected));
        } else if (event instanceof ConnectWifiEvent) {
            dismissWifiDialog();
            connectToWifi(((ConnectWifiEvent) event).getWifi());
        } else if (event instanceof DismissWifiDialogEvent) {
            dismissWifiDialog();
        } else if (event instanceof LoginRequestEvent) {
            dismissWifiDialog();
            // The login screen opens only when the event asks for it; otherwise the event just
            // closes the dialog.
            if (((LoginRequestEvent) event).shouldLogin()) {
                Navigator.openLogin(this);
            }
        } else if (event instanceof ShowRefreshEvent) {
            showRefreshing();
            // Two seconds after the refreshing cue, the progress ring is stopped and the
            // background circle reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLoadingIndicator(false);
                }
            }, 2000);
        } else if (event instanceof VersionEvent) {
            showUpdateDialog(((VersionEvent) event).getVersion());
        }
    }

    @Override
    public void onLogoutSuccess(String msg) {
        ToastUtils.showToast(getResources().getString(R.string.toast_login_has_out));
        NetworkInfo.clear();
        invalidateOptionsMenu();
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    public void onLogoutFailed(String msg, String tip) {
        // A failure shows a toast only when the presenter supplies a non-empty tip.
        if (StringUtils.isNotEmpty(tip)) {
            ToastUtils.showToast(tip);
        }
    }

    private void showUpdateDialog(final VersionBean versionBean) {
        // A null version bean shows nothing. The dialog cannot be cancelled, and each of its three
        // buttons dismisses it and exits the app; only the update button opens the download URL
        // first.
        if (versionBean != null) {
            final Dialog dialog = new Dialog(this, R.style.Dialog);
            dialog.setCancelable(false);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_update_version, null);

            TextView version = (TextView) layout.findViewById(R.id.txt_dialog_update_version);
            TextView updateLog = (TextView) layout.findViewById(R.id.txt_dialog_update_log);
            layout.findViewById(R.id.btn_dialog_update).setBackgroundResource(ThemeUtils.getButtonBackground());
            dialog.setContentView(layout);
            // The format string receives the app name and the version turned into a string.
            version.setText(String.format(getResources().getString(R.string.setting_dialog_update_tip), getString(R.string.app_name), versionBean.getVersion() + ""));
            updateLog.setText(versionBean.getUpdateLog());
            layout.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    App.getInstance().exit();
                }
            });
            ((Button) layout.findViewById(R.id.btn_dialog_update)).setText(R.string.setting_dialog_btn_force_update);
            layout.findViewById(R.id.btn_dialog_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openUrl(versionBean.getUrl());
                    App.getInstance().exit();
                }
            });
            layout.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    App.getInstance().exit();
                }
            });
            dialog.show();
        }
    }

    private void openUrl(String url) {
        // The URL is handed to whatever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void showShareDialog() {
        // The shared link carries the current user id as a userId query parameter.
        final String url = getString(R.string.share_url) + "?userId=" + NetworkInfo.getUserId();
        final String title = getString(R.string.share_title);
        final String summary = getString(R.string.share_summary);
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_share, null);
        dialog.setContentView(layout);
        layout.findViewById(R.id.img_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The WeChat helpers get a null listener, so those shares show no result toast,
                // while the QQ and Qzone helpers report success, failure or cancel by toast.
                new WeChatShareHelper(RxMaterialActivity.this, null).share(url, title, summary, "", getString(R.string.app_name));
            }
        });
        layout.findViewById(R.id.img_share_wxcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new WeChatMomentsShareHelper(RxMaterialActivity.this, null).share(url, title, summary, "", getString(R.string.app_name));
            }
        });
        layout.findViewById(R.id.img_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new QQShareHelper(RxMaterialActivity.this, new ShareListener() {
                    @Override
                    public void onComplete(Object response) {
                        ToastUtils.showToastById(R.string.share_errcode_success);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtils.showToast(getString(R.string.share_errcode_failed) + ", " + errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showToastById(R.string.share_errcode_cancel);
                    }
                }).share(url, title, summary, "", getString(R.string.app_name));
            }
        });
        layout.findViewById(R.id.img_share_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new QzoneShareHelper(RxMaterialActivity.this, new ShareListener() {
                    @Override
                    public void onComplete(Object response) {
                        ToastUtils.showToastById(R.string.share_errcode_success);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtils.showToast(getString(R.string.share_errcode_failed) + ", " + errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showToastById(R.string.share_errcode_cancel);
                    }
                }).share(url, title, summary, "", getString(R.string.app_name));
            }
        });
        dialog.show();
    }

}
