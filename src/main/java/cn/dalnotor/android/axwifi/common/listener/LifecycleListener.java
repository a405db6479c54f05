/*
 * Contract pairing an init step that takes a Context with a release step.
 */
package cn.dalnotor.android.axwifi.common.listener;

import android.content.Context;

public interface LifecycleListener {
    void init(Context context);
    void release();
}
