/*
 * Pairs an int index with a Runnable; run calls it directly on the caller's thread and throws
 * NullPointerException if the task was built with null.
 */
package com.zensatix.orangeday.entity;

public class Task {
    private int index;

    private Runnable runnable;

    public Task(int index, Runnable runnable) {
        this.index = index;
        this.runnable = runnable;
    }

    public int getIndex() {
        return index;
    }

    public void run(){
        runnable.run();
    }


}
