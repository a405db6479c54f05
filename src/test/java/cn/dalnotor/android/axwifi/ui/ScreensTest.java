/*
 * Drives the app's screens under Robolectric against the local server: the browser countdown
 * reward, feedback checks and submission, the settings links, login and logout, and link handling
 * on the auth page. The login and commit helpers perform a screen action and then wait for its
 * visible outcome, because results return from background work through the main looper.
 */
package cn.dalnotor.android.axwifi.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.TestUtils;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.ui.login.LoginActivity;
import cn.dalnotor.android.axwifi.ui.login.presenter.LoginView;
import cn.dalnotor.android.axwifi.ui.login.presenter.impl.LoginPresenterImpl;
import cn.dalnotor.android.axwifi.ui.other.AboutActivity;
import cn.dalnotor.android.axwifi.ui.other.AuthActivity;
import cn.dalnotor.android.axwifi.ui.other.BrowserActivity;
import cn.dalnotor.android.axwifi.ui.other.FeedbackActivity;
import cn.dalnotor.android.axwifi.ui.other.NewGuideActivity;
import cn.dalnotor.android.axwifi.ui.other.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestUtils.startServer(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browserRewardsTheCountdownAndAnUnknownPage() throws Exception {
        // A session is needed because the reward is submitted for the logged-in user.
        login("123456");
        String url = server.baseUrl() + "news/1";
        Intent intent = new Intent(App.getInstance(), BrowserActivity.class).putExtra("content", new AdBean(1, "任务 1", url));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web_browser_content);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The shadow WebView loads no page, so the test fires onPageFinished itself and expects it
        // to start the countdown.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Advancing the fake clock by 60 s runs the countdown to 0 without real waiting.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("0", ((TextView) activity.findViewById(R.id.txt_signin_countdown)).getText().toString());
        // The reward goes out in the background, so the test polls until the app marks the task as
        // updated.
        TestUtils.waitFor(() -> App.getInstance().isTaskUpdated());
        assertEquals(10, PrefsUtils.getPref("UserOwnBean", 0));
        assertEquals(true, PrefsUtils.getPref("NewsDone", false));

        // A second page, not the ad's URL, still pays: 30 s more brings the balance from 10 to 12.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "news/2");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        TestUtils.waitFor(() -> PrefsUtils.getPref("UserOwnBean", 0).equals(12));
    }

    @Test
    public void feedbackChecksFieldsAndSubmits() throws Exception {
        final FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // With both fields empty the contact message comes first, so the contact is checked before
        // the content.
        commit(activity, R.string.feedback_contact_not_empty);
        ((EditText) activity.findViewById(R.id.edt_feedback_contact)).setText("qq 1");
        commit(activity, R.string.feedback_not_empty);
        ((EditText) activity.findViewById(R.id.edt_feedback_content)).setText("好用");
        commit(activity, R.string.feedback_commit_success);
        assertTrue(activity.isFinishing());
        // The server records the entry as the contact, a colon and the content.
        assertEquals("qq 1: 好用", server.feedback.get(0));

        // With the server stopped, the same valid entry fails, the failure toast shows and the
        // screen stays open.
        server.stop();
        FeedbackActivity again = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) again.findViewById(R.id.edt_feedback_contact)).setText("qq 1");
        ((EditText) again.findViewById(R.id.edt_feedback_content)).setText("好用");
        commit(again, R.string.feedback_commit_failed);
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsOpenAboutAndGuide() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.layout_setting_about).performClick();
        // The click only starts an intent, so the test builds the target activity from that intent
        // to inspect it.
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本 1.0", ((TextView) aboutActivity.findViewById(R.id.txt_about_version)).getText().toString());

        settings.findViewById(R.id.layout_setting_guide).performClick();
        Intent guide = shadowOf(settings).getNextStartedActivity();
        NewGuideActivity guideActivity = Robolectric.buildActivity(NewGuideActivity.class, guide).setup().get();
        // The first two taps on the help image keep the guide open and the third closes it.
        for (int i = 0; i < 2; i++) {
            guideActivity.findViewById(R.id.img_main_help).performClick();
            assertFalse(guideActivity.isFinishing());
        }
        guideActivity.findViewById(R.id.img_main_help).performClick();
        assertTrue(guideActivity.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndLogoutEndsIt() throws Exception {
        final LoginActivity wrong = login("654321");
        // A wrong password gives the error toast, leaves the screen open and stores no token.
        TestUtils.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertEquals("", NetworkInfo.getToken());

        login("123456");
        assertTrue(App.getInstance().needRefresh());
        // An array, so that the anonymous LoginView can hand the outcome back to the test.
        final String[] result = new String[1];
        LoginPresenterImpl presenter = new LoginPresenterImpl(App.getInstance(), new LoginView() {
            @Override
            public void onLogoutSuccess(String msg) {
                result[0] = "ok";
            }

            @Override
            public void onLogoutFailed(String msg, String tip) {
                result[0] = tip;
            }
        });
        // Logs out twice with the same session: the first call succeeds, and the second gets the
        // invalid-session tip because the first ended that session.
        for (String expected : new String[]{"ok", "会话无效"}) {
            result[0] = null;
            presenter.logout("" + NetworkInfo.getUserId(), NetworkInfo.getSessionId());
            TestUtils.waitFor(() -> result[0] != null);
            assertEquals(expected, result[0]);
        }
    }

    @Test
    public void authPageKeepsLinksInside() {
        AuthActivity activity = Robolectric.setupActivity(AuthActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.web_browser_content);
        assertEquals(activity.getString(R.string.wifi_auth), activity.getTitle());
        assertEquals("http://www.qq.com", shadowOf(web).getLastLoadedUrl());
        // Returning true keeps WebView from handling the link itself, and the last loaded URL
        // shows that the activity loads the link into the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.qq.com/a"));
        assertEquals("http://www.qq.com/a", shadowOf(web).getLastLoadedUrl());
    }

    /** Logs in through the login screen; a right password waits until the screen closes. */
    private LoginActivity login(String password) throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_login_name)).setText("test");
        ((EditText) activity.findViewById(R.id.edt_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Only the right password waits for the screen to close and then checks for a token. A
        // wrong one returns at once so the caller can wait for the error toast.
        if ("123456".equals(password)) {
            TestUtils.waitFor(() -> activity.isFinishing());
            assertNotEquals("", NetworkInfo.getToken());
        }
        return activity;
    }

    private void commit(FeedbackActivity activity, final int toast) throws Exception {
        // Taps the toolbar menu item, then waits for the expected toast text. Any other text makes
        // waitFor fail after about 10 s.
        shadowOf(activity).clickMenuItem(R.id.menu_feedback_commit);
        final String text = activity.getString(toast);
        TestUtils.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
