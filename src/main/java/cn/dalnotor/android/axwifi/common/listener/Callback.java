/*
 * Single-method callback signalling that some operation has finished.
 */
package cn.dalnotor.android.axwifi.common.listener;

public interface Callback {
    void onComplete();
}
