package com.garnovex.book;

/**
 * One entry of a PriorityMsgQueue: the queued job, its level (0 runs first, up to 5) and the
 * request id it was queued under, which removeByPriority matches.
 */
final class PriorityMsg {
    final int level;
    final int priority;
    final Object obj;

    PriorityMsg(int level, int priority, Object obj) {
        this.level = level;
        this.priority = priority;
        this.obj = obj;
    }
}
