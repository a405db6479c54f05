/*
 * Lists quest titles and the user's bean counts. Quests arrive as a sticky QuestListEvent, and
 * QuestRequest reloads them when a ConnectedEvent arrives or when onResume finds the app's
 * task-updated flag set. render redraws the bean line from preferences and the title list, and a
 * row click opens the matching AdBean through Navigator.openBrowser.
 */
package cn.dalnotor.android.axwifi.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.event.ConnectedEvent;
import cn.dalnotor.android.axwifi.event.QuestListEvent;
import cn.dalnotor.android.axwifi.event.ThemeChangedEvent;
import cn.dalnotor.android.axwifi.manager.quest.QuestRequest;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.navigation.Navigator;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;
import cn.dalnotor.android.axwifi.utils.EnumCom;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务页：服务器的任务列表和用户的豆子数，点击打开任务页面
 */
public class QuestFragment extends Fragment {
    /**
     * Row order matches adapter order, so a click position indexes straight into this list.
     */
    private List<AdBean> quests = new ArrayList<>();
    private View rootView;
    private ArrayAdapter<String> adapter;

    public static QuestFragment newInstance() {
        return new QuestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration hands over the last quest list at once.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quest, container, false);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = (ListView) rootView.findViewById(R.id.list_quest);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.openBrowser(getActivity(), quests.get(position));
            }
        });
        render();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one update triggers one reload rather than
        // one per resume.
        if (App.getInstance().isTaskUpdated()) {
            App.getInstance().setTaskUpdated(false);
            QuestRequest.create(0).execute();
        }
        // Rendered on every resume so that bean counts changed in preferences while away are
        // shown.
        render();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(QuestListEvent event) {
        quests = event.getQuests();
        render();
    }

    public void onEventMainThread(ConnectedEvent event) {
        QuestRequest.create(0).execute();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        render();
    }

    private void render() {
        // Events may arrive before the view exists; the list is stored and drawn later from
        // onCreateView.
        if (rootView == null) {
            return;
        }
        TextView beans = (TextView) rootView.findViewById(R.id.txt_quest_beans);
        beans.setTextColor(ThemeUtils.getThemeColor());
        // Both counts are read from preferences on each render and default to 0 when not stored.
        beans.setText(getString(R.string.quest_beans,
                PrefsUtils.getPref(EnumCom.PreferencesKey.UserOwnBean.getKey(), 0),
                PrefsUtils.getPref(EnumCom.PreferencesKey.TodayMakeBean.getKey(), 0)));
        // The adapter is rebuilt from scratch with titles only, in quests order.
        adapter.clear();
        for (AdBean quest : quests) {
            adapter.add(quest.getTitle());
        }
    }
}
