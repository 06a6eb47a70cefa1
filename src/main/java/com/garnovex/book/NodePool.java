/*
 * Keeps fixed-size int slots in one array and recycles them through a free list threaded through
 * the slots themselves. The first int of each free slot holds the offset of the next free slot,
 * and freeHead holds the first, with -1 ending the list. Callers pop slots by reading
 * data[freeHead], push them back through release, and grow the pool by enlarging data before
 * calling linkFreeList on the new tail.
 */
package com.garnovex.book;

public final class NodePool {
    int capacity = 512;
    int nodeSize = 1;
    int growth = 256;
    int freeHead = -1;
    int[] data = null;

    /**
     * The slot size always comes out as six here, and capacity and growth keep their field
     * defaults unless positive values are passed.
     */
    public NodePool(int minNodeSize, int capacity, int growth) {
        if (6 > this.nodeSize) {
            this.nodeSize = 6;
        }
        if (capacity > 0) {
            this.capacity = capacity;
        }

        if (growth > 0) {
            this.growth = growth;
        }

        data = new int[this.nodeSize * this.capacity];
        linkFreeList(0);
    }


    /**
     * Pushes a slot offset onto the free list. Negative offsets and offsets with no whole slot
     * after them are ignored.
     */
    public final void release(int object) {
        if (null == this.data || 0 > object || object > data.length - nodeSize) {
            return;
        }
        this.data[object] = this.freeHead;
        this.freeHead = object;
    }

    /**
     * Links every slot from start to the array end, each pointing at the one before it. With
     * six-int slots, 12 ints and an empty list, slot 0 gets -1, slot 6 gets 0, and freeHead
     * becomes 6.
     */
    void linkFreeList(int start) {
        if (null == data || 0 > start || start >= data.length) {
            return;
        }

        int end = data.length;
        int step = nodeSize;
        int head = freeHead;
        while (start < end) {
            data[start] = head;
            head = start;
            start += step;
        }
        freeHead = head;
    }
}
