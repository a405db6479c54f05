/*
 * Wraps two user endpoints. getSignInInfo blocks the calling thread and maps the reply's data
 * object to a SignInInfoBean. loadFlow runs its request on ThreadManager and reports through a
 * sticky FlowEvent, so a subscriber that registers later still receives the last result.
 */
package cn.dalnotor.android.axwifi.net.api;

import android.text.TextUtils;

import cn.dalnotor.android.axwifi.common.thread.ThreadManager;
import cn.dalnotor.android.axwifi.event.FlowEvent;
import cn.dalnotor.android.axwifi.model.SignInInfoBean;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UserInfoApi {

    /**
     * 获取签到信息（豆子数、今日新闻任务是否完成），失败时为 null
     */
    public SignInInfoBean getSignInInfo(int uid, String sn) {
        JSONObject response = ApiClient.get("signin", "uid", uid, "sn", sn);
        JSONObject data = ApiClient.data(response);
        if (data == null) {
            return null;
        }
        return new SignInInfoBean(data.optInt("ownBean", -1), data.optInt("todayBean", -1), data.optBoolean("newsDone"));
    }

    /**
     * 在后台加载流量，结果以 FlowEvent 发出；未登录时发出 SIGNED_OUT
     */
    public static void loadFlow(final int uid, final String sessionId, final String token) {
        // Checked before any request: a missing user id or empty session id posts SIGNED_OUT at
        // once on the caller's thread. The token is not checked.
        if (uid == -1 || TextUtils.isEmpty(sessionId)) {
            EventBus.getDefault().postSticky(new FlowEvent(FlowEvent.SIGNED_OUT));
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = ApiClient.get("flow", "uid", uid, "sessionId", sessionId, "token", token);
                JSONObject data = ApiClient.data(response);
                // Posted from the worker thread. A failed call gives FAILED, and a reply with data
                // but no flow field gives 0.
                EventBus.getDefault().postSticky(new FlowEvent(data == null ? FlowEvent.FAILED : data.optInt("flow")));
            }
        });
    }
}
