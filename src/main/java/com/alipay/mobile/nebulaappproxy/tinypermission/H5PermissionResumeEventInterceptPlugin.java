/*
 * Queues runnables per app id and runs them when a page of that app resumes, or drops them when a
 * page of that app closes. onPrepare subscribes interceptEvent to resume, pause and close actions;
 * pause passes through untouched, and every event then goes to the superclass. addPendingTask is
 * the producer side and fills the same map that interceptEvent drains.
 */
package com.alipay.mobile.nebulaappproxy.tinypermission;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5PermissionResumeEventInterceptPlugin extends H5SimplePlugin {
    /**
     * Keyed by app id, each value kept in insertion order; ConcurrentHashMap rejects null keys, so
     * a null app id throws here rather than being stored.
     */
    private Map<String, List<Runnable>> pendingTasks = new ConcurrentHashMap<>();

    @Override
    public void onInitialize(H5CoreNode coreNode) {
        super.onInitialize(coreNode);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("h5PageResume");
        filter.addAction("h5PagePause");
        filter.addAction("h5PageClosed");
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        if (event != null) {
            String action = event.getAction();
            if (TextUtils.equals(action, "h5PageResume")) {
                if (event.getH5page() != null && event.getH5page().getPageData() != null) {
                    String appId = event.getH5page().getPageData().getAppId();
                    // The list leaves the map before its tasks run, so a task queued while they
                    // run lands in a fresh list for the next resume.
                    List<Runnable> tasks = pendingTasks.remove(appId);
                    if (tasks != null) {
                        for (Runnable runnable : tasks) {
                            H5Log.d("H5PermissionPlugin", "onResume run Task : " + appId + " " + runnable);
                            runnable.run();
                        }
                    }
                }
            } else if (TextUtils.equals(action, "h5PageClosed")) {
                if (event.getH5page() != null && event.getH5page().getPageData() != null) {
                    String appId = event.getH5page().getPageData().getAppId();
                    removeAll(appId);
                }
            }
        }

        return super.interceptEvent(event, context);
    }

    public void addPendingTask(String appId, Runnable runnable) {
        H5Log.d("H5PermissionPlugin", "addPendingTask : " + appId);
        List<Runnable> tasks = pendingTasks.get(appId);
        // The first task for an app creates its list; later tasks for the same app append to it.
        if (tasks == null) {
            tasks = new CopyOnWriteArrayList<>();
            pendingTasks.put(appId, tasks);
        }
        tasks.add(runnable);
    }

    public void removeAll(String appId) {
        pendingTasks.remove(appId);
        H5Log.d("H5PermissionPlugin", "removeAll : " + appId);
    }
}
