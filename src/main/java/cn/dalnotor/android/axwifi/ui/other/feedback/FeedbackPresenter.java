/*
 * Accepts the feedback text and a contact, and starts sending them off.
 */
package cn.dalnotor.android.axwifi.ui.other.feedback;

public interface FeedbackPresenter {
    void submit(String content, String contact);
}
