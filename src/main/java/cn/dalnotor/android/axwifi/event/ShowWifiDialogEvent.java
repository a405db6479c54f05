package cn.dalnotor.android.axwifi.event;

public class ShowWifiDialogEvent {
    private final int invalidCount;

    public ShowWifiDialogEvent(int invalidCount) {
        this.invalidCount = invalidCount;
    }

    public int getInvalidCount() {
        return invalidCount;
    }
}
