/*
 * Drives the main screen through Robolectric against a local HTTP server. It covers the Wi-Fi list
 * and connect dialogs, the connectivity probe and portal login, the quest and flow pages, theme
 * switching, sharing, login and the update check. setUp starts the server, clears sticky EventBus
 * events and seeds three scan results. Each test then calls start() to build the activity, and
 * tearDown destroys that activity and stops the server, so a test that never called start() would
 * fail in tearDown. Helpers fake device events by setting shadow state and sending the broadcasts
 * the system would, then idle the main looper so posted work runs before the assertions, while
 * waitFor polls Callables for asynchronous results.
 */
package cn.dalnotor.android.axwifi.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.TestUtils;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.event.QuestListEvent;
import cn.dalnotor.android.axwifi.event.RefreshFlowEvent;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.model.WiFiBean;
import cn.dalnotor.android.axwifi.net.api.TaskApi;
import cn.dalnotor.android.axwifi.ui.login.LoginActivity;
import cn.dalnotor.android.axwifi.ui.other.SettingsActivity;

import com.github.florent37.materialviewpager.MaterialViewPager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static cn.dalnotor.android.axwifi.TestUtils.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Server whose base URL the quest links, the portal and the download link point at;
     * newerVersionForcesUpdateAndExit replaces it with one started with 2 instead of 1.
     */
    private ApiServer server;
    private App app;
    private WifiManager wifi;
    /**
     * Set by start(); tearDown destroys whichever activity start() built last, which is why
     * startShowsHeaderTabsQuestsAndHelpOnce destroys its first activity itself before starting
     * again.
     */
    private ActivityController<RxMaterialActivity> controller;
    private RxMaterialActivity activity;

    @Before
    public void setUp() {
        server = TestUtils.startServer(1);
        // Sticky events outlive an activity in the default bus, so the empty quest list posted in
        // refreshButtonActsPerPage would otherwise reach the next test's activity.
        EventBus.getDefault().removeAllStickyEvents();
        app = App.getInstance();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Default scan: Cafe open at -40 dBm, Home WPA2 at -50 and Office WEP at -60; the tests
        // expect list rows 0, 1 and 2 in this order.
        scan("Cafe", "[ESS]", "Home", "[WPA2-PSK-CCMP][ESS]", "Office", "[WEP][ESS]");
    }

    @After
    public void tearDown() {
        // Needs controller, so every test must have called start().
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void startShowsHeaderTabsQuestsAndHelpOnce() throws Exception {
        start();
        // Nothing is connected yet, so the header asks the user to pick a network; the tab strip's
        // third child is the quest page's title.
        assertEquals(str(R.string.connect_state_select), text(R.id.txt_wifi_group_ssid));
        assertEquals("任务", ((TextView) pager().getPagerTitleStrip().getChildAt(2)).getText().toString());
        waitFor(rows(R.id.list_quest, 3));
        ImageView help = (ImageView) activity.findViewById(R.id.img_main_help);
        // Each tap advances the guide: two taps reach the third picture, and the third tap hides
        // it and stores the pref.
        help.performClick();
        help.performClick();
        assertEquals(R.mipmap.guidelines_3, shadowOf(help.getDrawable()).getCreatedFromResId());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(true, PrefsUtils.getPref("FirstTipGiudeShowOver", false));
        // A fresh activity must read the stored pref and keep the guide hidden.
        controller.pause().stop().destroy();
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.img_main_help).getVisibility());
    }

    @Test
    public void refreshButtonActsPerPage() throws Exception {
        start();
        assertEquals("Cafe", wifiRow(0).getSsid());
        // Library at -50 dBm follows Cafe at -40, so after the refresh it is row 1.
        scan("Cafe", "[ESS]", "Library", "[ESS]");
        click(R.id.btn_refresh);
        assertEquals(str(R.string.refresh_searching_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals("Library", wifiRow(1).getSsid());
        // The spinner stays until two seconds of main-looper time have run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.img_circle_progress).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, refresh on the flow page (1) and the quest page (2) only toasts;
        // reset makes each assertion see this click's toast rather than an earlier one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int page = 1; page <= 2; page++) {
            pager().getViewPager().setCurrentItem(page);
            ShadowToast.reset();
            click(R.id.btn_refresh);
            assertEquals(str(R.string.network_unvalid), ShadowToast.getTextOfLatestToast());
        }
        // The loop left page 2 showing, so the refreshes below act on the quest list.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        waitFor(rows(R.id.list_quest, 3));
        // An empty sticky quest list plus a refresh empties the list at once, checked with call()
        // instead of polling; one more second of looper time brings the three quests back.
        EventBus.getDefault().postSticky(new QuestListEvent(new ArrayList<AdBean>()));
        click(R.id.btn_refresh);
        assertTrue(rows(R.id.list_quest, 0).call());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(rows(R.id.list_quest, 3));
    }

    @Test
    public void connectFollowsTheProbeAndRetriesAfterThePortal() throws Exception {
        start();
        // Row 1 is Home (WPA2), so the dialog shows the password field, and the key is stored
        // quoted.
        connectRow(1, "secret");
        assertEquals("\"secret\"", config("Home").preSharedKey);
        assertEquals(R.drawable.icon_loading, stateIcon());

        // The probe after connecting meets the portal, so the app reports it and starts the login
        // page for result with request code 101.
        deviceConnects("Home");
        waitForToast(R.string.connect_status_portal);
        assertEquals(R.drawable.icon_question, stateIcon());
        ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, auth.requestCode);

        // Logging in at the portal directly changes the server's portal state, so the probe
        // repeated after RESULT_OK succeeds and the app moves to page 1.
        new URL(server.baseUrl() + "portal/login").openStream().close();
        shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_OK, null);
        waitFor(() -> stateIcon() == R.drawable.icon_check_white);
        assertEquals(1, pager().getViewPager().getCurrentItem());

        // With the server down the probe reaches nothing, which the app reports as no internet.
        server.stop();
        deviceConnects("Cafe");
        waitForToast(R.string.connect_status_no_internet);
        assertEquals(R.drawable.icon_question, stateIcon());
    }

    @Test
    public void connectUsesTheSavedNetworkThePasswordOrAnOpenConfig() throws Exception {
        // Office is saved before the activity starts, so tapping it asks for no password and
        // enables the saved network id.
        int saved = save("Office");
        start();
        connectRow(2, null);
        assertEquals(saved, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        connectRow(0, null);
        assertTrue(config("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        connectRow(1, "pw");
        assertEquals("\"pw\"", config("Home").preSharedKey);

        // An authentication error makes the app show failure and drop Home's config, and after the
        // refresh row 1 is marked as not saved; connecting again must therefore show the password
        // field, which connectRow asserts.
        failAndRescan();
        assertEquals(R.drawable.icon_warning, stateIcon());
        assertTrue(ShadowToast.showedToast(str(R.string.connect_failed)));
        assertNull(config("Home"));
        ListView list = (ListView) activity.findViewById(R.id.list_wifi);
        assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2)).getText().toString().contains("未保存"));
        connectRow(1, "right");
    }

    @Test
    public void headerDialogDisconnectsAndForgets() throws Exception {
        // Portal login first, so every probe succeeds and the header can reach the check icon.
        new URL(server.baseUrl() + "portal/login").openStream().close();
        start();
        connectRow(0, null);
        // Disconnect, then forget, reconnecting before each; only forget removes Cafe's config,
        // which is checked after the loop.
        for (int button : new int[]{R.id.btn_wifi_disconnect, R.id.btn_wifi_forget}) {
            deviceConnects("Cafe");
            waitFor(() -> stateIcon() == R.drawable.icon_check_white && text(R.id.txt_wifi_group_ssid).equals("Cafe"));
            click(R.id.infoContainer);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Cafe", ((TextView) dialog.findViewById(R.id.txt_wifi_dialog_ssid)).getText().toString());
            dialog.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(str(R.string.toast_network_disconnected), ShadowToast.getTextOfLatestToast());
            assertEquals(str(R.string.connect_state_select), text(R.id.txt_wifi_group_ssid));
        }
        assertNull(config("Cafe"));
    }

    @Test
    public void logoConnectsSavedThenOpenElseAsksToSelect() throws Exception {
        int saved = save("Office");
        start();
        // The logo prefers a saved network, then an open one (Cafe gets a new open config), and
        // with only the secured Home left it asks the user to choose.
        click(R.id.logoContainer);
        assertEquals(saved, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // Removing the saved id, then failing and rescanning, leaves only unsaved networks in the
        // list.
        wifi.removeNetwork(saved);
        failAndRescan();
        click(R.id.logoContainer);
        assertNotNull(config("Cafe"));

        wifi.removeNetwork(config("Cafe").networkId);
        scan("Home", "[WPA2-PSK-CCMP][ESS]");
        failAndRescan();
        click(R.id.logoContainer);
        assertEquals(str(R.string.connect_state_select), text(R.id.txt_connect_tip));
    }

    @Test
    public void wlanOffShowsTheButtonThatEnablesIt() throws Exception {
        start();
        ((ListView) activity.findViewById(R.id.list_wifi)).performItemClick(null, 0, 0);
        // The disabled state is both set on the manager and announced by broadcast before the tip
        // is checked.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(str(R.string.wifi_list_please_open_wlan), text(R.id.txt_connect_tip));
        // The button must turn Wi-Fi back on, hide itself and restore the list with Office still
        // at row 2.
        click(R.id.btn_open_wlan);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_open_wlan).getVisibility());
        assertEquals(str(R.string.connect_state_select), text(R.id.txt_wifi_group_ssid));
        assertEquals("Office", wifiRow(2).getSsid());
    }

    @Test
    public void flowPageLoadsOnRefreshAndSaysWhenSignedOut() throws Exception {
        start();
        assertEquals(str(R.string.flow_signed_out), text(R.id.txt_flow));
        login();
        // The server reports flow as 100 plus 10 per owned bean, so a fresh user shows 100 MB, and
        // a first type-9 task worth 10 beans raises it to 200 MB.
        EventBus.getDefault().post(new RefreshFlowEvent());
        waitFor(() -> text(R.id.txt_flow).equals("剩余流量 100 MB"));
        // NetworkInfo here is the app's own class holding the logged-in user and session, not
        // android.net.NetworkInfo.
        new TaskApi().submitTask(NetworkInfo.getUserId(), NetworkInfo.getSessionId(), 9);
        // The flow page's refresh button must fetch the flow again.
        pager().getViewPager().setCurrentItem(1);
        click(R.id.btn_refresh);
        waitFor(() -> text(R.id.txt_flow).equals("剩余流量 200 MB"));
    }

    @Test
    public void questTapOpensTheBrowserWithTheQuest() throws Exception {
        // Bean count stored before start; it is shown next to today's count of 0.
        PrefsUtils.putPref("UserOwnBean", 30);
        start();
        waitFor(rows(R.id.list_quest, 3));
        assertEquals("我的豆子 30 · 今日 0", text(R.id.txt_quest_beans));
        ((ListView) activity.findViewById(R.id.list_quest)).performItemClick(null, 1, 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.baseUrl() + "news/2", ((AdBean) browser.getSerializableExtra("content")).getUrl());
    }

    @Test
    public void titleTapSwitchesTheStoredTheme() throws Exception {
        start();
        // Each title tap toggles Theme between 0 and 1; theme 1 must colour the root, toolbar and
        // flow text, and also a SettingsActivity created afterwards.
        click(R.id.txt_toolbar_title);
        assertEquals(1, PrefsUtils.getPref("Theme", 0));
        int green = app.getResources().getColor(R.color.theme_green);
        assertEquals(green, color(activity.findViewById(R.id.layout_root)));
        assertEquals(app.getResources().getColor(R.color.header_green), color(pager().getToolbar()));
        assertEquals(green, ((TextView) activity.findViewById(R.id.txt_flow)).getCurrentTextColor());
        assertEquals(green, color(Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.toolbar)));
        click(R.id.txt_toolbar_title);
        assertEquals(0, PrefsUtils.getPref("Theme", 0));
    }

    @Test
    public void qqShareToastsTheResult() throws Exception {
        start();
        // Robolectric's package manager resolves no app for QQ's share, so the share fails and the
        // toast carries the error message.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_share_qq).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败, QQ 未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuLogsInAndOut() throws Exception {
        start();
        // Menu item 3 switches between logging in and logging out.
        assertEquals("登录", loginTitle());
        login();
        // The test relies on pause and resume to bring the logged-in flow and menu title onto the
        // screen.
        controller.pause().resume();
        waitFor(() -> text(R.id.txt_flow).equals("剩余流量 100 MB"));
        assertEquals("退出登录", loginTitle());

        // Logging out empties the session id and returns both the flow text and the menu title to
        // the signed-out state.
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        waitForToast(R.string.toast_login_has_out);
        assertEquals("", NetworkInfo.getSessionId());
        assertEquals("登录", loginTitle());
        assertEquals(str(R.string.flow_signed_out), text(R.id.txt_flow));
    }

    @Test
    public void newerVersionForcesUpdateAndExit() throws Exception {
        // A server started with 2 reports a newer version, so start() leads to an update dialog
        // whose button opens the download URL and finishes the activity.
        server.stop();
        server = TestUtils.startServer(2);
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AxWifi 有新版本 1.2", ((TextView) dialog.findViewById(R.id.txt_dialog_update_version)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_update).performClick();
        assertEquals(server.baseUrl() + "download", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesEveryActivity() throws Exception {
        start();
        // A second activity created on its own must also finish when back is pressed on the main
        // one.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(settings.isFinishing());
    }

    private void start() throws Exception {
        // setup() creates, starts and resumes the activity and makes it visible; the five 50 ms
        // sleeps with looper idles give background requests time to post their results back.
        controller = Robolectric.buildActivity(RxMaterialActivity.class).setup();
        activity = controller.get();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private void login() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        // Built from the intent the menu started, so the login screen gets the same extras; the
        // wait ends only when a successful login finishes it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_name)).setText("test");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * Takes pairs of SSID and capabilities, and an odd count fails at networks[i + 1]; i steps by
     * 2, so levels fall 10 dBm per pair: -40, -50, -60.
     */
    private void scan(String... networks) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < networks.length; i += 2) {
            ScanResult result = new ScanResult();
            result.SSID = networks[i];
            result.capabilities = networks[i + 1];
            result.level = -40 - 5 * i;
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
    }

    private int save(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoted, the same form config() and the tests compare against; returns the new network
        // id.
        config.SSID = "\"" + ssid + "\"";
        return wifi.addNetwork(config);
    }

    /**
     * Returns null when no configured network has the quoted SSID.
     */
    private WifiConfiguration config(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    /**
     * Position and id are both the row index; a null password asserts that the dialog hides the
     * field, and any other value asserts that it shows it.
     */
    private void connectRow(int row, String password) {
        ((ListView) activity.findViewById(R.id.list_wifi)).performItemClick(null, row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText passwordInput = (EditText) dialog.findViewById(R.id.edt_wifi_password);
        assertEquals(password != null, passwordInput.getVisibility() == View.VISIBLE);
        passwordInput.setText(password);
        dialog.findViewById(R.id.btn_wifi_connect).performClick();
    }

    /**
     * Sets the connection info's SSID and sends the connected broadcast with a Wi-Fi NetworkInfo
     * marked available and connected.
     */
    private void deviceConnects(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
    }

    /**
     * Reports an authentication error; the refresh afterwards rebuilds the list from the current
     * scan results.
     */
    private void failAndRescan() {
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        ShadowLooper.idleMainLooper();
        click(R.id.btn_refresh);
    }

    /**
     * Idles after the click so work posted by the handler runs before the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private MaterialViewPager pager() {
        return (MaterialViewPager) activity.findViewById(R.id.materialViewPager);
    }

    private String loginTitle() {
        // Idles first so a pending menu update is applied before item 3 is read.
        ShadowLooper.idleMainLooper();
        return pager().getToolbar().getMenu().getItem(3).getTitle().toString();
    }

    private WiFiBean wifiRow(int row) {
        return (WiFiBean) ((ListView) activity.findViewById(R.id.list_wifi)).getAdapter().getItem(row);
    }

    private int stateIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_wifi_group_state)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Throws ClassCastException unless the background is a ColorDrawable.
     */
    private int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private String str(int id) {
        return app.getString(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returned as a Callable so waitFor can poll it; call() gives a one-off check.
     */
    private Callable<Boolean> rows(int list, int count) {
        return () -> ((ListView) activity.findViewById(list)).getAdapter().getCount() == count;
    }

    private void waitForToast(int id) throws Exception {
        waitFor(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
    }
}
