/*
 * Catches Throwable rather than Exception, so errors such as OutOfMemoryError are also printed and
 * dropped. Nothing is rethrown or returned, so the caller never learns that the task failed.
 */
package com.fs.common;

/**
 * Runs the given Runnable, catching and printing whatever it throws, so that a failing task does
 * not end the thread that runs it.
 */
final class RunnableTask implements Runnable {

    private final Runnable runnable;

    RunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
