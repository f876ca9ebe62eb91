/*
 * Handles messages on the given looper: a message with what equal to 1 has its obj cast to String
 * and saved through LogStore with the LogManager's context, unless that manager has already been
 * collected.
 */
package app.logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class ReportHandler extends Handler {
    public final WeakReference<LogManager> owner;

    public ReportHandler(Looper looper, LogManager manager) {
        super(looper);
        this.owner = new WeakReference<>(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogManager manager = this.owner.get();
        if (manager == null) {
            return;
        }
        try {
            if (msg.what == 1) {
                LogStore.save(manager.context, (String) msg.obj);
            }
        } catch (Throwable e) {
            Log.e("devlog", "MyHandler handleMessage crash swallowed: " + e);
        }
    }
}
