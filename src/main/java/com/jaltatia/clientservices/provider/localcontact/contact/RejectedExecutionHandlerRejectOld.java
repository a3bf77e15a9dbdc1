package com.jaltatia.clientservices.provider.localcontact.contact;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * When the picture pool is full, drops the oldest waiting task, reporting "no picture" for it,
 * and runs the new one instead.
 */
class RejectedExecutionHandlerRejectOld implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            return;
        }
        Runnable oldest = executor.getQueue().poll();
        if (oldest instanceof ContactPictureRetrieverAsyncTask) {
            ((ContactPictureRetrieverAsyncTask) oldest).postNullPicture();
        }
        executor.execute(runnable);
    }
}
