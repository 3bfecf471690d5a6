package com.ads.util;

/**
 * Unit of work that can describe itself
 */
interface Block {

    /**
     * Runs the work
     */
    void execute();

    /**
     * @return description of runnable object
     */
    String describe();
}
