package cn.dalnotor.android.axwifi.net.api;

import cn.dalnotor.android.axwifi.model.SignInInfoBean;

import org.json.JSONObject;

public class UserInfoApi {

    /**
     * 获取签到信息（豆子数、今日新闻任务是否完成），失败时为 null
     */
    public SignInInfoBean getSignInInfo(int uid, String sn) {
        JSONObject response = ApiClient.get("signin", "uid", uid, "sn", sn);
        JSONObject data = ApiClient.isSuccess(response) ? response.optJSONObject("data") : null;
        if (data == null) {
            return null;
        }
        return new SignInInfoBean(data.optInt("ownBean", -1), data.optInt("todayBean", -1), data.optBoolean("newsDone"));
    }
}
