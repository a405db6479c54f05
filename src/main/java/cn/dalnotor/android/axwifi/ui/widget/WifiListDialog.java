/*
 * Lists scanned networks with one selected and offers actions for it. Each choice is posted as an
 * EventBus event for listeners to carry out. The state is the selected index and a private copy of
 * the list. render rebuilds the rows and decides which controls show, and it runs after init,
 * after each item tap and after update.
 */
package cn.dalnotor.android.axwifi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.WifiUtils;
import cn.dalnotor.android.axwifi.event.ConnectWifiEvent;
import cn.dalnotor.android.axwifi.event.DisconnectWifiEvent;
import cn.dalnotor.android.axwifi.event.DismissWifiDialogEvent;
import cn.dalnotor.android.axwifi.event.ForgetWifiEvent;
import cn.dalnotor.android.axwifi.event.LoginRequestEvent;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.model.WiFiBean;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;
import cn.dalnotor.android.axwifi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络列表对话框：选中的网络是当前网络时可断开、忘记，否则可连接（加密且未保存的需输入密码）
 */
public class WifiListDialog extends Dialog implements View.OnClickListener {
    /**
     * An index into wifiList; a value outside the list means nothing is selected, and selectedWifi
     * turns that into null.
     */
    private int selected;
    private List<Object> wifiList;
    private ArrayAdapter<String> adapter;

    public WifiListDialog(Context context, int selected, List<Object> wifiList) {
        super(context, R.style.Dialog);
        this.selected = selected;
        // Copied so that later changes to the caller's list do not reach the rows until update.
        // Every element must be a WiFiBean, because render and selectedWifi cast them.
        this.wifiList = new ArrayList<>(wifiList);
    }

    /**
     * Must run before update or any render, because render uses the adapter created here.
     */
    public void init() {
        setContentView(R.layout.dialog_wifi_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice);
        ListView listView = (ListView) findViewById(R.id.list_wifi_dialog);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                render();
            }
        });
        for (int id : new int[]{R.id.btn_wifi_connect, R.id.btn_wifi_disconnect, R.id.btn_wifi_forget,
                R.id.btn_wifi_cancel, R.id.btn_wifi_login}) {
            findViewById(id).setOnClickListener(this);
            // Button backgrounds follow the theme stored when init runs, so a later theme change
            // does not repaint an open dialog.
            findViewById(id).setBackgroundResource(ThemeUtils.getButtonBackground());
        }
        render();
    }

    public void update(int selected, List<Object> wifiList) {
        this.selected = selected;
        this.wifiList = new ArrayList<>(wifiList);
        render();
    }

    @Override
    public void onClick(View v) {
        WiFiBean wifi = selectedWifi();
        int id = v.getId();
        if (id == R.id.btn_wifi_connect && wifi != null) {
            // The password is read even when its field is hidden, so the bean gets whatever text
            // the field holds.
            wifi.setPassword(((EditText) findViewById(R.id.edt_wifi_password)).getText().toString());
            EventBus.getDefault().post(new ConnectWifiEvent(wifi));
        } else if (id == R.id.btn_wifi_disconnect && wifi != null) {
            EventBus.getDefault().post(new DisconnectWifiEvent(wifi.getSsid()));
        } else if (id == R.id.btn_wifi_forget && wifi != null) {
            EventBus.getDefault().post(new ForgetWifiEvent(wifi.getSsid()));
        } else if (id == R.id.btn_wifi_login) {
            EventBus.getDefault().post(new LoginRequestEvent(true));
        } else {
            // Cancel lands here. So does a connect, disconnect or forget tap with nothing
            // selected, which then dismisses the dialog.
            EventBus.getDefault().post(new DismissWifiDialogEvent());
        }
    }

    private WiFiBean selectedWifi() {
        // Example: with three networks, a selected value of 3 or -1 gives null.
        return selected >= 0 && selected < wifiList.size() ? (WiFiBean) wifiList.get(selected) : null;
    }

    private void render() {
        adapter.clear();
        for (Object wifi : wifiList) {
            adapter.add(((WiFiBean) wifi).getSsid());
        }
        ListView listView = (ListView) findViewById(R.id.list_wifi_dialog);
        // Cleared before re-checking, so a check left at an old index does not survive a change of
        // list.
        listView.clearChoices();
        WiFiBean wifi = selectedWifi();
        WiFiBean current = App.getInstance().getCurrentWifi();
        boolean isCurrent = wifi != null && current != null && WifiUtils.isSameSsid(wifi.getSsid(), current.getSsid());
        if (wifi != null) {
            listView.setItemChecked(selected, true);
        }
        ((TextView) findViewById(R.id.txt_wifi_dialog_ssid)).setText(wifi == null ? "" : wifi.getSsid());
        // The password field shows only for a selected network that is not current, is not open
        // and has no saved configuration. A saved WPA network shows Connect without it.
        show(R.id.edt_wifi_password, wifi != null && !isCurrent && !wifi.isOpen() && !wifi.isConfigured());
        show(R.id.btn_wifi_connect, wifi != null && !isCurrent);
        show(R.id.btn_wifi_disconnect, isCurrent);
        show(R.id.btn_wifi_forget, isCurrent);
        // Login shows whenever no session id is stored, whether or not a network is selected.
        show(R.id.btn_wifi_login, !StringUtils.isNotEmpty(NetworkInfo.getSessionId()));
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
