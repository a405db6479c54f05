/*
 * Carries the result of UserInfoApi.loadFlow: the server's flow value, SIGNED_OUT (-1) when no
 * session is stored, or FAILED (-2) when the request fails.
 */
package cn.dalnotor.android.axwifi.event;

/**
 * 流量加载结果
 */
public class FlowEvent {
    public static final int SIGNED_OUT = -1;
    public static final int FAILED = -2;

    /** 流量（MB），或 SIGNED_OUT、FAILED */
    private final int flow;

    public FlowEvent(int flow) {
        this.flow = flow;
    }

    public int getFlow() {
        return flow;
    }
}
