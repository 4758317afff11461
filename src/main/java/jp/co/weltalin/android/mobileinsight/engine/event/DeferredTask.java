package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;

import jp.co.weltalin.android.mobileinsight.util.InstanceHolder;

/**
 * A send put off until the sending Context is known: it keeps its own Context in InstanceHolder,
 * so later sends run at once, then runs the send.
 */
public class DeferredTask implements Runnable {

    private final Context context;
    private final Runnable task;

    public DeferredTask(Context context, Runnable task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        // The Context is stored before the task runs, so the task itself, and any send it starts,
        // already finds it.
        InstanceHolder.setInstance(context);
        task.run();
    }
}
