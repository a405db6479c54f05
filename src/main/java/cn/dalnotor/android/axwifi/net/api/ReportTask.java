package cn.dalnotor.android.axwifi.net.api;

import android.os.AsyncTask;

import cn.dalnotor.android.axwifi.event.QuestListEvent;
import cn.dalnotor.android.axwifi.event.ShowRefreshEvent;
import cn.dalnotor.android.axwifi.manager.quest.QuestRequest;
import cn.dalnotor.android.axwifi.model.AdBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 任务完成后重新加载任务列表
 */
public class ReportTask extends AsyncTask<Void, Void, List<AdBean>> {

    @Override
    protected List<AdBean> doInBackground(Void... params) {
        return QuestRequest.load(0);
    }

    @Override
    protected void onPostExecute(List<AdBean> quests) {
        if (quests != null) {
            EventBus.getDefault().postSticky(new QuestListEvent(quests));
        }
        EventBus.getDefault().post(new ShowRefreshEvent());
    }
}
