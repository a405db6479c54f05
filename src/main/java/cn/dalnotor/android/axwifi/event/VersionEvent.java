/*
 * Wraps a VersionBean, which holds a version name, version code, update log and url, for delivery
 * to subscribers.
 */
package cn.dalnotor.android.axwifi.event;

import cn.dalnotor.android.axwifi.model.VersionBean;

public class VersionEvent {
    private final VersionBean version;

    public VersionEvent(VersionBean version) {
        this.version = version;
    }

    public VersionBean getVersion() {
        return version;
    }
}
