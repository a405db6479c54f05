/*
 * Background task that fetches one page of quests from the quests endpoint and turns each JSON
 * item into an AdBean. doInBackground makes the network call off the main thread. onPostExecute
 * runs on the main thread and posts a sticky QuestListEvent only when the load succeeded.
 * ReportTask reuses this task for page 0.
 */
package cn.dalnotor.android.axwifi.manager.quest;

import android.os.AsyncTask;

import cn.dalnotor.android.axwifi.event.QuestListEvent;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.net.api.ApiClient;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台获取任务列表，完成后发出 QuestListEvent
 */
public class QuestRequest extends AsyncTask<Void, Void, List<AdBean>> {
    private final int page;

    protected QuestRequest(int page) {
        this.page = page;
    }

    public static QuestRequest create(int page) {
        return new QuestRequest(page);
    }

    /**
     * 同步获取一页任务，失败时为 null
     */
    private static List<AdBean> load(int page) {
        JSONObject response = ApiClient.get("quests", "page", page);
        // Null both for a failed response and when data is missing or is not an array; an empty
        // array gives an empty list, which is still posted.
        JSONArray data = ApiClient.isSuccess(response) ? response.optJSONArray("data") : null;
        if (data == null) {
            return null;
        }
        List<AdBean> quests = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            quests.add(new AdBean(item.optInt("positionId"), item.optString("title"), item.optString("url")));
        }
        return quests;
    }

    @Override
    protected List<AdBean> doInBackground(Void... params) {
        return load(page);
    }

    @Override
    protected void onPostExecute(List<AdBean> quests) {
        if (quests != null) {
            EventBus.getDefault().postSticky(new QuestListEvent(quests));
        }
    }
}
