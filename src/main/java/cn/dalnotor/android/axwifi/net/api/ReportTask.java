/*
 * Reloads quest page 0 the same way QuestRequest does, then always posts a non-sticky
 * ShowRefreshEvent, even when the load failed. The super call runs first, so a successful list is
 * posted before the refresh event.
 */
package cn.dalnotor.android.axwifi.net.api;

import cn.dalnotor.android.axwifi.event.ShowRefreshEvent;
import cn.dalnotor.android.axwifi.manager.quest.QuestRequest;
import cn.dalnotor.android.axwifi.model.AdBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 任务完成后重新加载任务列表
 */
public class ReportTask extends QuestRequest {

    public ReportTask() {
        super(0);
    }

    @Override
    protected void onPostExecute(List<AdBean> quests) {
        super.onPostExecute(quests);
        EventBus.getDefault().post(new ShowRefreshEvent());
    }
}
