/*
 * Holds the state of one ping run: the target host, the text it produced (queue), the Future
 * running it, a running flag and the lost packets in percent. running and lossPkgNum are volatile,
 * so a value written by the worker thread is seen by readers on other threads.
 */
package com.rendara.data;

import java.util.concurrent.Future;

/**
 * State of one ping run: its host, task, output and lost packets in percent.
 */
public class PingHelper {
    private String host, queue;
    private Future<?> task;
    private volatile boolean running;
    private volatile int lossPkgNum;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getLossPkgNum() {
        return lossPkgNum;
    }

    public void setLossPkgNum(int lossPkgNum) {
        this.lossPkgNum = lossPkgNum;
    }

    public void release() {
        if (task != null) {
            // Passing true interrupts the worker if it has already started. Nulling the field
            // makes a second release skip the cancel.
            task.cancel(true);
            task = null;
        }
        running = false;
    }
}
