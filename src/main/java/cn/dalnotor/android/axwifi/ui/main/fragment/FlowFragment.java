/*
 * Shows the signed-in user's remaining flow from the sticky FlowEvent, with sentinel values for
 * signed out and failed. A RefreshFlowEvent starts a new load with the session stored in
 * NetworkInfo. A LogoutEvent posts a sticky signed-out FlowEvent, which this fragment and any
 * later subscriber then receive.
 */
package cn.dalnotor.android.axwifi.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.event.FlowEvent;
import cn.dalnotor.android.axwifi.event.LogoutEvent;
import cn.dalnotor.android.axwifi.event.RefreshFlowEvent;
import cn.dalnotor.android.axwifi.event.ThemeChangedEvent;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.net.api.UserInfoApi;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;

import de.greenrobot.event.EventBus;

/**
 * 流量页：登录用户的剩余流量
 */
public class FlowFragment extends Fragment {
    /**
     * Starts as signed out until a FlowEvent arrives.
     */
    private int flow = FlowEvent.SIGNED_OUT;
    private TextView flowText;

    public static FlowFragment newInstance() {
        return new FlowFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration delivers the last posted FlowEvent right away, so a recreated
        // fragment shows the current value.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flow, container, false);
        flowText = (TextView) rootView.findViewById(R.id.txt_flow);
        render();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FlowEvent event) {
        flow = event.getFlow();
        render();
    }

    public void onEventMainThread(RefreshFlowEvent event) {
        UserInfoApi.loadFlow(NetworkInfo.getUserId(), NetworkInfo.getSessionId(), NetworkInfo.getToken());
    }

    public void onEventMainThread(LogoutEvent event) {
        EventBus.getDefault().postSticky(new FlowEvent(FlowEvent.SIGNED_OUT));
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        render();
    }

    private void render() {
        // render may run from events before onCreateView; the value is kept and drawn once
        // flowText exists.
        if (flowText == null) {
            return;
        }
        flowText.setTextColor(ThemeUtils.getThemeColor());
        // The two sentinels are checked before the value is formatted as a number.
        if (flow == FlowEvent.SIGNED_OUT) {
            flowText.setText(R.string.flow_signed_out);
        } else if (flow == FlowEvent.FAILED) {
            flowText.setText(R.string.flow_failed);
        } else {
            flowText.setText(getString(R.string.flow_value, flow));
        }
    }
}
