/*
 * Submits a task by POST and returns a mixed result: a TaskBean on success, otherwise the server's
 * msg string, or an empty string when the request failed or msg is absent. Callers must check the
 * result's type with instanceof.
 */
package cn.dalnotor.android.axwifi.net.api;

import cn.dalnotor.android.axwifi.model.TaskBean;

import org.json.JSONObject;

public class TaskApi {

    /**
     * 提交任务
     *
     * @return 成功时为 TaskBean，否则为错误信息
     */
    public Object submitTask(int uid, String sn, int type) {
        JSONObject response = ApiClient.post("task", "uid", uid, "sn", sn, "type", type);
        if (ApiClient.isSuccess(response)) {
            JSONObject data = response.optJSONObject("data");
            return new TaskBean(data == null ? 0 : data.optInt("reward"));
        }
        return response == null ? "" : response.optString("msg");
    }
}
