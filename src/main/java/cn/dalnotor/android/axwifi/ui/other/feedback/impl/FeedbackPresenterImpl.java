/*
 * Posts feedback to the server's feedback endpoint on a ThreadManager worker thread. It then hands
 * the success flag back to the callback on the main looper, so the callback may touch views.
 */
package cn.dalnotor.android.axwifi.ui.other.feedback.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dalnotor.android.axwifi.common.thread.ThreadManager;
import cn.dalnotor.android.axwifi.net.api.ApiClient;
import cn.dalnotor.android.axwifi.ui.other.feedback.FeedbackCallback;
import cn.dalnotor.android.axwifi.ui.other.feedback.FeedbackPresenter;

/**
 * 在后台提交反馈，在主线程回调结果
 */
public class FeedbackPresenterImpl implements FeedbackPresenter {
    private final FeedbackCallback callback;
    /**
     * Bound to the main looper when the presenter is built, so results reach the UI thread
     * whichever thread created the presenter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FeedbackPresenterImpl(Context context, FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void submit(final String content, final String contact) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because ApiClient.post returns its response
                // synchronously. The content and contact go out as fields of the same names.
                final boolean result = ApiClient.isSuccess(ApiClient.post("feedback", "content", content, "contact", contact));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCommitResult(result);
                    }
                });
            }
        });
    }
}
