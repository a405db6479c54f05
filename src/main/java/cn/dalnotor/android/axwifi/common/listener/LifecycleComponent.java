/*
 * Lifecycle base class whose init and release do nothing unless overridden.
 */
package cn.dalnotor.android.axwifi.common.listener;

import android.content.Context;

public class LifecycleComponent {
    public void init(Context context) {}
    public void release() {}
}
