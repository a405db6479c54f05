/*
 * Wraps the quest list parsed by QuestRequest. It is posted only after a successful load, so the
 * list may be empty but is never null.
 */
package cn.dalnotor.android.axwifi.event;

import cn.dalnotor.android.axwifi.model.AdBean;

import java.util.List;

public class QuestListEvent {
    private final List<AdBean> quests;

    public QuestListEvent(List<AdBean> quests) {
        this.quests = quests;
    }

    public List<AdBean> getQuests() {
        return quests;
    }
}
