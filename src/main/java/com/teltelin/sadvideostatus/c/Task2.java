package com.teltelin.sadvideostatus.c;

/**
 * A single unit of work with no arguments, run through execute().
 */
public interface Task2 {

    /**
     * Execute this task.
     */
    void execute();
}
