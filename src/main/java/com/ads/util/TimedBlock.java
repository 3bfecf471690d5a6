/*
 * Pairs a Block with an absolute deadline, a sequential ID and an ignore flag. Ordering goes by
 * deadline alone, so sorted collections of these put the earliest deadline first.
 */
package com.ads.util;

import java.util.Date;

/**
 * Runnable with deadline
 */
class TimedBlock implements java.lang.Comparable {

    /**
     * Shared by every instance, and it is incremented before use, so the first block gets ID 1.
     */
    private static long idSequence = 0;

    // absolute time
    public final Date deadLine;

    // 'real' block
    public final Block block;

    public final long blockId;

    public boolean ignore;

    public TimedBlock(Date deadline, Block block) {
        this.deadLine = deadline;
        this.block = block;
        this.blockId = ++idSequence;
    }
    /**
     * Compare by deadline
     */
    @Override
    public int compareTo(Object o) {
        // Any argument that is not a TimedBlock throws ClassCastException.
        return compareDeadline((TimedBlock) o);
    }

    /**
     * Two blocks with the same deadline compare as 0 whatever their IDs are.
     */
    public int compareDeadline(TimedBlock otherRequest) {
        return deadLine.compareTo(otherRequest.deadLine);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("{")
                .append(TimedBlock.class.getSimpleName())
                .append(": deadLine=").append(deadLine.getTime())
                .append(", id=").append(blockId)
                .append(", ignore=").append(ignore)
                .append(", block=").append(block.describe())
                .append("}")
                .toString();
    }
}
