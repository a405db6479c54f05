/*
 * Receives whether a feedback submission succeeded; FeedbackPresenterImpl calls it on the main
 * thread.
 */
package cn.dalnotor.android.axwifi.ui.other.feedback;

public interface FeedbackCallback {
    void onCommitResult(boolean result);
}
