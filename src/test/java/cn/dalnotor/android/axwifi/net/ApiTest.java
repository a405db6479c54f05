/*
 * Calls the API clients against a local server. A logged-in session earns task rewards that appear
 * in the sign-in info. A bad session or a stopped server yields fallback values. The quest request
 * delivers its list through EventBus.
 */
package cn.dalnotor.android.axwifi.net;

import android.util.Base64;

import cn.dalnotor.android.axwifi.TestUtils;
import cn.dalnotor.android.axwifi.common.utils.AesUtils;
import cn.dalnotor.android.axwifi.common.utils.Base64Utils;
import cn.dalnotor.android.axwifi.event.QuestListEvent;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.manager.quest.QuestRequest;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.model.SignInInfoBean;
import cn.dalnotor.android.axwifi.model.TaskBean;
import cn.dalnotor.android.axwifi.net.api.ApiClient;
import cn.dalnotor.android.axwifi.net.api.TaskApi;
import cn.dalnotor.android.axwifi.net.api.UserInfoApi;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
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
    public void tasksRewardBeansOfTheSession() throws Exception {
        String password = Base64Utils.encodeBase64(AesUtils.encryptAes("123456".getBytes("UTF-8"), "AxWifiLoginKey16"), Base64.NO_WRAP);
        // Login returns the uid, sessionId and token under data. Saving them lets the calls below
        // read them back from NetworkInfo.
        JSONObject data = ApiClient.post("login", "name", "test", "password", password).getJSONObject("data");
        NetworkInfo.save(data.getInt("uid"), data.getString("sessionId"), data.getString("token"));
        int uid = NetworkInfo.getUserId();
        String sn = NetworkInfo.getSessionId();

        TaskApi tasks = new TaskApi();
        // The first type-9 task pays 10, repeating it pays 0, and a type-5 task pays 2. Both
        // totals then read 10 + 0 + 2 = 12.
        assertEquals(10, ((TaskBean) tasks.submitTask(uid, sn, 9)).getReward());
        assertEquals(0, ((TaskBean) tasks.submitTask(uid, sn, 9)).getReward());
        assertEquals(2, ((TaskBean) tasks.submitTask(uid, sn, 5)).getReward());
        SignInInfoBean info = new UserInfoApi().getSignInInfo(uid, sn);
        assertEquals(12, info.getOwnBean());
        assertEquals(12, info.getTodayBean());
        assertTrue(info.getNewsDone());

        // On a bad session, submitTask returns the server's message string instead of a TaskBean,
        // which is why the results above are cast.
        assertEquals("会话无效", tasks.submitTask(uid, "unknown", 9));
        assertNull(new UserInfoApi().getSignInInfo(uid, "unknown"));
        NetworkInfo.clear();
        assertEquals(-1, NetworkInfo.getUserId());
        server.stop();
        // With the server down, the call yields an empty string rather than throwing.
        assertEquals("", tasks.submitTask(uid, sn, 9));
    }

    @Test
    public void questRequestPostsTheServersQuests() throws Exception {
        final Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        QuestRequest.create(1).execute();
        // Polled because the list arrives later through onEvent, not as a result of execute.
        TestUtils.waitFor(() -> collector.quests != null);
        EventBus.getDefault().unregister(collector);
        assertEquals(3, collector.quests.size());
        assertEquals(server.baseUrl() + "news/4", collector.quests.get(0).getUrl());
    }

    /**
     * Public and static, with a public onEvent method, so that EventBus can find and call the
     * handler by reflection.
     */
    public static class Collector {
        List<AdBean> quests;

        public void onEvent(QuestListEvent event) {
            quests = event.getQuests();
        }
    }
}
