/*
 * Orders messages by urgency level, with level 0 nearest the head, on top of WaitQueue's blocking
 * take. priorityCounts[level] counts the queued messages at each level. offer uses these counts to
 * find the insertion point just after every message of the same or a lower level, so messages keep
 * FIFO order within a level. Every removal path decrements the count of the removed message's
 * level. Callers must pass an offer level equal to the message's own level field, or the counts
 * drift from the real contents.
 */
package com.garnovex.book;

import android.util.Log;

final class PriorityMsgQueue extends WaitQueue {

    public PriorityMsgQueue() {
        // Six slots, so valid levels are 0 to 5; a larger level makes offer throw
        // ArrayIndexOutOfBoundsException.
        priorityCounts = new int[6];
    }

    @Override
    public final synchronized Object take() {
        // Blocks in WaitQueue until a message is queued; the count of its level is then lowered,
        // but never below zero.
        PriorityMsg msg = (PriorityMsg) super.take();
        if (msg != null) {
            if (priorityCounts[msg.level] > 0) {
                priorityCounts[msg.level] = priorityCounts[msg.level] - 1;
            }
        }
        return msg;
    }

    /**
     * Walks from the tail so that removing an element does not shift the indices still to be
     * visited. Null entries are dropped as well. Matching uses the priority field, while the
     * bookkeeping uses level, and count falls only for elements that are actually removed.
     */
    public final synchronized void removeByPriority(int pri) {
        for (int i = count - 1; i >= 0; i--) {
            PriorityMsg priorityMsg = (PriorityMsg) items.elementAt(i);
            if (priorityMsg == null) {
                items.removeElementAt(i);
            } else {
                if (priorityMsg.priority != pri) {
                    continue;
                }
                items.removeElementAt(i);
                if (priorityCounts[priorityMsg.level] > 0) {
                    priorityCounts[priorityMsg.level] = priorityCounts[priorityMsg.level] - 1;
                }
            }
            count--;
        }
    }

    public final synchronized boolean offer(PriorityMsg priorityMsg, int level) {
        if (priorityMsg == null) {
            Log.e("PriorityMsgQueue", "obj is null");
            return false;
        }
        // Insert behind all queued messages of the same or a more urgent level
        int pos = 0;
        // Example: counts [1,2,0,0,0,0] and level 1 give pos 3, which is behind the one level-0
        // message and the two level-1 messages.
        for (int i = 0; i <= level; i++) {
            pos += priorityCounts[i];
        }
        items.insertElementAt(priorityMsg, pos);
        int cp[] = priorityCounts;
        cp[level] = cp[level] + 1;
        count++;
        try {
            // Wakes one thread blocked in take; this is legal because the method holds the queue's
            // monitor.
            notify();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final synchronized void clear() {
        // Same tail-first walk as removeByPriority, but with no filter, so every element is
        // removed and every level count is reduced.
        for (int i = count - 1; i >= 0; i--) {
            PriorityMsg priorityMsg = (PriorityMsg) items.elementAt(i);
            if (priorityMsg == null) {
                items.removeElementAt(i);
            } else {
                items.removeElementAt(i);
                if (priorityCounts[priorityMsg.level] > 0) {
                    priorityCounts[priorityMsg.level] = priorityCounts[priorityMsg.level] - 1;
                }
            }
            count--;
        }
    }

    private int priorityCounts[];
}
