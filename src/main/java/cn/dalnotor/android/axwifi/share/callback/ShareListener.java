/*
 * Callback contract shared by the share helpers, covering success, an error with code and message,
 * and cancellation.
 */
package cn.dalnotor.android.axwifi.share.callback;

public interface ShareListener {
    void onComplete(Object response);

    void onError(int errorCode, String errorMessage);

    void onCancel();
}
