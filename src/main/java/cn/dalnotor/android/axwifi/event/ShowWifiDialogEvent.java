/*
 * Immutable event carrying one int position, which is not checked here and is left to the
 * subscriber to interpret.
 */
package cn.dalnotor.android.axwifi.event;

public class ShowWifiDialogEvent {
    private final int position;

    public ShowWifiDialogEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
