/*
 * Shows the latest scan as a list, with a tip line and an open-WLAN button. The list arrives as a
 * sticky WifiListEvent, so registering in onCreate delivers the last published list at once, while
 * showSelectTip and showOpenWlanTip set the tip directly. Every change goes through render, which
 * rebuilds the adapter from wifiList. A row click posts ShowWifiDialogEvent with the row index.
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
import cn.dalnotor.android.axwifi.event.ShowWifiDialogEvent;
import cn.dalnotor.android.axwifi.event.ThemeChangedEvent;
import cn.dalnotor.android.axwifi.event.WifiListEvent;
import cn.dalnotor.android.axwifi.model.WiFiBean;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接页：扫描到的网络列表，点击一行打开网络对话框
 */
public class ConnectFragment extends Fragment {
    private List<WiFiBean> wifiList = new ArrayList<>();
    /**
     * Click listener for the open-WLAN button. It is attached in onCreateView, so setCallback must
     * run before the view is created to take effect.
     */
    private View.OnClickListener callback;
    /** 提示文字，0 为不显示 */
    private int tipId;
    private View rootView;
    private ArrayAdapter<WiFiBean> adapter;

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    /**
     * Returns the field itself, whose order matches the rows, so a ShowWifiDialogEvent position
     * can index into it.
     */
    public List<WiFiBean> getWifiList() {
        return wifiList;
    }

    public void showSelectTip() {
        tipId = R.string.connect_state_select;
        render();
    }

    public void showOpenWlanTip() {
        tipId = R.string.wifi_list_please_open_wlan;
        render();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        rootView.findViewById(R.id.btn_open_wlan).setOnClickListener(callback);
        adapter = new ArrayAdapter<WiFiBean>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 from toString. Both lines are then overwritten: text1
                // with the SSID, text2 with a detail line of saved state, security and signal
                // level.
                View row = super.getView(position, convertView, parent);
                WiFiBean wifi = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(wifi.getSsid());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.wifi_row_detail,
                        getString(wifi.isConfigured() ? R.string.wifi_saved : R.string.wifi_not_saved),
                        getString(wifi.isOpen() ? R.string.wifi_open : R.string.wifi_secured), wifi.getLevel()));
                return row;
            }
        };
        ListView listView = (ListView) rootView.findViewById(R.id.list_wifi);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row index is posted. It matches the index in wifiList because render
                // adds the list in order.
                EventBus.getDefault().post(new ShowWifiDialogEvent(position));
            }
        });
        render();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(WifiListEvent event) {
        // The list is copied, so later changes to the event's list don't alter what this fragment
        // shows.
        wifiList = new ArrayList<>(event.getWifiList());
        // With WLAN off the existing tip is kept. With WLAN on, an empty scan shows the no-network
        // tip and any result hides the tip.
        if (App.wlanEnabled) {
            tipId = wifiList.isEmpty() ? R.string.connect_state_no_ap : 0;
        }
        render();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        render();
    }

    private void render() {
        // Events and the show*Tip calls can arrive before onCreateView, so until the view exists
        // the state is only stored, and onCreateView draws it later.
        if (rootView == null) {
            return;
        }
        TextView tip = (TextView) rootView.findViewById(R.id.txt_connect_tip);
        tip.setVisibility(tipId == 0 ? View.GONE : View.VISIBLE);
        if (tipId != 0) {
            tip.setText(tipId);
        }
        View openWlan = rootView.findViewById(R.id.btn_open_wlan);
        // The button is visible only together with the open-WLAN tip.
        openWlan.setVisibility(tipId == R.string.wifi_list_please_open_wlan ? View.VISIBLE : View.GONE);
        openWlan.setBackgroundResource(ThemeUtils.getButtonBackground());
        adapter.clear();
        adapter.addAll(wifiList);
    }
}
