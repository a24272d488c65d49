// Stand-in for the mobile PaaS framework's TaskScheduleService: thread pools for background work
// (one per schedule type, plus a scheduled pool).
package com.alipay.mobile.framework.service.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskScheduleService {
    public enum ScheduleType { URGENT, NORMAL }

    private final ExecutorService urgent = Executors.newCachedThreadPool();
    private final ExecutorService normal = Executors.newFixedThreadPool(2);
    private final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);

    public void parallelExecute(Runnable task, String name) {
        urgent.execute(task);
    }

    public ExecutorService acquireExecutor(ScheduleType type) {
        return type == ScheduleType.URGENT ? urgent : normal;
    }

    public ScheduledExecutorService acquireScheduledExecutor() {
        return scheduled;
    }
}
