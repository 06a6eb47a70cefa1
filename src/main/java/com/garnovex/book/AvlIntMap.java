/*
 * Stores an int-to-int map as a height-balanced binary search tree whose nodes are six-int slots
 * inside one NodePool array, linked by slot offsets rather than object references, with -1 marking
 * an absent link. findNode walks down from root by key comparison and serves get, put and remove.
 * put pops a slot from the pool's free list, links it under its search parent, then retraces
 * upward adjusting balance factors and calling the four rotation helpers. remove swaps in the
 * in-order predecessor, unlinks a node with at most one child, retraces with the same helpers, and
 * returns the slot to the pool. The public methods synchronize on the map, so root, size and the
 * pool array are changed by one caller at a time.
 */
package com.garnovex.book;

public final class AvlIntMap {
    // Slot offsets of a node's fields inside the pool's int array.
    private static final int NODE_PARENT = 0;
    private static final int NODE_LEFT = 1;
    private static final int NODE_RIGHT = 2;
    private static final int NODE_BALANCE = 3;
    private static final int NODE_KEY = 4;
    private static final int NODE_VALUE = 5;

    /**
     * Number of nodes linked into the tree, raised only when an insert succeeds and lowered on
     * each removal.
     */
    private int size = 0;
    /**
     * Offset of the root node's slot in nodes.data, or -1 while the tree is empty.
     */
    private int root = -1;
    private NodePool nodes = null;

    /**
     * Starts with room for at least 32 nodes and grows by at least 16 nodes whenever the free list
     * runs dry.
     */
    public AvlIntMap(int capacity, int growth) {
        nodes = new NodePool(6, Math.max(capacity, 32), Math.max(growth, 16));
    }

    /**
     * Balance factors here are left height minus right height. Lifts b, which must be a's left
     * child, into a's place, makes a its right child, and moves b's old right subtree to a's left.
     * The zero balances it writes fit the insert case where b leaned left; callers with other
     * shapes overwrite them afterwards.
     */
    private void rotateLeft(int a, int b, int max_depth) {
        int[] d;
        if (null != nodes && 0 <= root) {
            d = nodes.data;
        } else {
            return;
        }
        if (!BookBuyHelper.isOffsetValid(d, a) || !BookBuyHelper.isOffsetValid(d, b)) {
            return;
        }

        // The side of the parent to relink is chosen by comparing a's key with the parent's, which
        // relies on the search order holding. A parent that fails the offset check means a was the
        // root.
        int p = d[a + NODE_PARENT];
        d[b + NODE_PARENT] = p;
        if (BookBuyHelper.isOffsetValid(d, p)) {
            if (d[a + NODE_KEY] > d[p + NODE_KEY]) {
                d[p + NODE_RIGHT] = b;
            } else {
                d[p + NODE_LEFT] = b;
            }
        } else {
            root = b;
        }

        int temp = d[b + NODE_RIGHT];
        d[a + NODE_LEFT] = temp;
        if (BookBuyHelper.isOffsetValid(d, temp)) {
            d[temp + NODE_PARENT] = a;
        }

        d[a + NODE_PARENT] = b;
        d[b + NODE_RIGHT] = a;

        d[a + NODE_BALANCE] = 0;
        d[b + NODE_BALANCE] = 0;

    }

    /**
     * Double rotation for a left-heavy a whose left child b leans right: c, b's right child,
     * becomes the subtree root with b as its left child and a as its right child. c's left subtree
     * goes to b's right and c's right subtree goes to a's left.
     */
    private void rotateLeftRight(int a, int b, int c, int max_depth) {
        int[] d;
        if (null != nodes && 0 <= root) {
            d = nodes.data;
        } else {
            return;
        }
        if (!BookBuyHelper.isOffsetValid(d, a) || !BookBuyHelper.isOffsetValid(d, b) || !BookBuyHelper.isOffsetValid(d, c)) {
            return;
        }

        int p = d[a + NODE_PARENT];
        d[c + NODE_PARENT] = p;
        if (BookBuyHelper.isOffsetValid(d, p)) {
            if (d[a + NODE_KEY] > d[p + NODE_KEY]) {
                d[p + NODE_RIGHT] = c;
            } else {
                d[p + NODE_LEFT] = c;
            }
        } else {
            root = c;
        }

        int temp = d[c + NODE_RIGHT];
        d[a + NODE_LEFT] = temp;
        if (BookBuyHelper.isOffsetValid(d, temp)) {
            d[temp + NODE_PARENT] = a;
        }

        temp = d[c + NODE_LEFT];
        d[b + NODE_RIGHT] = temp;
        if (BookBuyHelper.isOffsetValid(d, temp)) {
            d[temp + NODE_PARENT] = b;
        }

        d[c + NODE_LEFT] = b;
        d[b + NODE_PARENT] = c;

        d[c + NODE_RIGHT] = a;
        d[a + NODE_PARENT] = c;

        // New balances come from c's old balance. For example, if c leaned left (1), its left
        // subtree stays with b, so b becomes 0, while a takes c's shorter right subtree and
        // becomes -1. If c leaned right, b becomes 1 and a becomes 0.
        int i = d[c + NODE_BALANCE];
        if (0 == i) {
            d[b + NODE_BALANCE] = 0;
            d[a + NODE_BALANCE] = 0;
        } else if (1 == i) {
            d[b + NODE_BALANCE] = 0;
            d[a + NODE_BALANCE] = -1;
        } else {
            d[b + NODE_BALANCE] = 1;
            d[a + NODE_BALANCE] = 0;
        }
        d[c + NODE_BALANCE] = 0;

    }

    /**
     * Mirror of rotateLeft: lifts b, a's right child, into a's place, makes a its left child, and
     * hands b's old left subtree to a's right.
     */
    private void rotateRight(int a, int b, int max_depth) {
        int[] d;
        if (null != nodes && 0 <= root) {
            d = nodes.data;
        } else {
            return;
        }
        if (!BookBuyHelper.isOffsetValid(d, a) || !BookBuyHelper.isOffsetValid(d, b)) {
            return;
        }

        int p = d[a + NODE_PARENT];
        d[b + NODE_PARENT] = p;
        if (BookBuyHelper.isOffsetValid(d, p)) {
            if (d[a + NODE_KEY] > d[p + NODE_KEY]) {
                d[p + NODE_RIGHT] = b;
            } else {
                d[p + NODE_LEFT] = b;
            }
        } else {
            root = b;
        }

        int temp = d[b + NODE_LEFT];
        d[a + NODE_RIGHT] = temp;
        if (BookBuyHelper.isOffsetValid(d, temp)) {
            d[temp + NODE_PARENT] = a;
        }

        d[a + NODE_PARENT] = b;
        d[b + NODE_LEFT] = a;

        d[a + NODE_BALANCE] = 0;
        d[b + NODE_BALANCE] = 0;

    }

    /**
     * Mirror of rotateLeftRight for a right-heavy a whose right child b leans left: c, b's left
     * child, becomes the root, with a on its left and b on its right.
     */
    private void rotateRightLeft(int a, int b, int c, int max_depth) {
        int[] d;
        if (null != nodes && 0 <= root) {
            d = nodes.data;
        } else {
            return;
        }
        if (!BookBuyHelper.isOffsetValid(d, a) || !BookBuyHelper.isOffsetValid(d, b) || !BookBuyHelper.isOffsetValid(d, c)) {
            return;
        }

        int p = d[a + NODE_PARENT];
        d[c + NODE_PARENT] = p;
        if (BookBuyHelper.isOffsetValid(d, p)) {
            if (d[a + NODE_KEY] > d[p + NODE_KEY]) {
                d[p + NODE_RIGHT] = c;
            } else {
                d[p + NODE_LEFT] = c;
            }
        } else {
            root = c;
        }

        int temp = d[c + NODE_LEFT];
        d[a + NODE_RIGHT] = temp;
        if (BookBuyHelper.isOffsetValid(d, temp)) {
            d[temp + NODE_PARENT] = a;
        }

        temp = d[c + NODE_RIGHT];
        d[b + NODE_LEFT] = temp;
        if (BookBuyHelper.isOffsetValid(d, temp)) {
            d[temp + NODE_PARENT] = b;
        }

        d[c + NODE_RIGHT] = b;
        d[b + NODE_PARENT] = c;

        d[c + NODE_LEFT] = a;
        d[a + NODE_PARENT] = c;

        // If c leaned left (1), its left subtree goes to a and its right subtree to b, so a
        // becomes 0 and b, which lost height on the left, becomes -1. If c leaned right, a becomes
        // 1 and b becomes 0.
        int i = d[c + NODE_BALANCE];
        if (0 == i) {
            d[b + NODE_BALANCE] = 0;
            d[a + NODE_BALANCE] = 0;
        } else if (1 == i) {
            d[b + NODE_BALANCE] = -1;
            d[a + NODE_BALANCE] = 0;
        } else {
            d[b + NODE_BALANCE] = 0;
            d[a + NODE_BALANCE] = 1;
        }
        d[c + NODE_BALANCE] = 0;

    }

    /**
     * Returns the slot offset holding key, or -1 when the key is absent or the tree is empty.
     */
    private int findNode(int key) {
        if (null == nodes || 0 > root) {
            return -1;
        }

        int n = root;
        // Descent is capped at 32 levels, far above the height a balanced tree reaches for any
        // int-addressable count of nodes.
        final int max_depth = 32;
        int i;
        int[] d = nodes.data;
        for (i = 0; 0 <= n && i < max_depth; ++i) {
            if (BookBuyHelper.isOffsetValid(d, n)) {
                int key_value = d[n + NODE_KEY];
                if (key > key_value) {
                    n = d[n + NODE_RIGHT];
                } else if (key < key_value) {
                    n = d[n + NODE_LEFT];
                } else {
                    break;
                }
            } else {
                return -1;
            }
        }

        // Running out of steps is reported on stderr and treated as a miss, so callers act as if
        // the key were absent.
        if (i >= max_depth) {
            System.err.println("Max depth exceed!!!!");
            n = -1;
        }

        return n;
    }

    /**
     * A missing key yields Integer.MIN_VALUE, so a stored value equal to it cannot be told apart
     * from absence.
     */
    public final synchronized int get(int key) {
        int offset = findNode(key);
        int[] data = nodes.data;
        if (BookBuyHelper.isOffsetValid(data, offset)) {
            return data[offset + NODE_VALUE];
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * An existing key only has its value replaced and size is unchanged. Otherwise a new node is
     * taken from the pool, linked in, and the tree is rebalanced.
     */
    public final synchronized void put(int key, int value) {
        int offset = findNode(key);
        int[] d;

        d = nodes.data;
        if (BookBuyHelper.isOffsetValid(d, offset)) {
            d[offset + NODE_VALUE] = value;
            return;
        }

        // Take a node from the pool's free list, growing the pool when the list is empty.
        NodePool pool = nodes;
        if (null == pool.data || 0 > pool.freeHead) {
            // With capacity 32, growth 16 and six-int nodes, the array grows from 192 to 288 ints
            // and slots 192 through 282 are threaded onto the free list. The capacity update must
            // follow linkFreeList, which starts at the old end.
            int newCapacity = pool.capacity + pool.growth;
            int[] grown = new int[pool.nodeSize * newCapacity];
            System.arraycopy(pool.data, 0, grown, 0, pool.data.length);
            pool.data = grown;
            pool.linkFreeList(pool.capacity * pool.nodeSize);
            pool.capacity = newCapacity;
        }
        // Pops the head slot, whose first int holds the next free offset. That int is the parent
        // slot, so the link is overwritten once the node is linked in.
        if (null != pool.data && 0 <= pool.freeHead && pool.freeHead <= pool.data.length - pool.nodeSize) {
            int next = pool.data[pool.freeHead];
            offset = pool.freeHead;
            pool.freeHead = next;
        } else {
            offset = -1;
        }

        if (0 > offset) {
            return;
        } else {
            d = nodes.data;
        }

        d[offset + NODE_KEY] = key;
        d[offset + NODE_VALUE] = value;

        boolean insertOk = false;
        insert:
        {
            if (null == nodes) {
                break insert;
            }
            d = nodes.data;
            if (!BookBuyHelper.isOffsetValid(d, offset)) {
                break insert;
            }

            // Descends as findNode does, remembering the last real node visited, which becomes the
            // new node's parent. An equal key aborts the insert, and the slot is released below.
            if (BookBuyHelper.isOffsetValid(d, root)) {
                int n = root;
                int key_value = d[offset + NODE_KEY];

                int prev_offset = Integer.MAX_VALUE;
                while (BookBuyHelper.isOffsetValid(d, n)) {
                    int curr_key = d[n + NODE_KEY];
                    if (key_value > curr_key) {
                        prev_offset = n;
                        n = d[n + NODE_RIGHT];
                    } else if (key_value < curr_key) {
                        prev_offset = n;
                        n = d[n + NODE_LEFT];
                    } else {
                        break insert;
                    }
                }

                n = prev_offset;

                d[offset + NODE_PARENT] = n;
                d[offset + NODE_LEFT] = -1;
                d[offset + NODE_RIGHT] = -1;
                d[offset + NODE_BALANCE] = 0;

                if (key_value > d[n + NODE_KEY]) {
                    d[n + NODE_RIGHT] = offset;
                } else {
                    d[n + NODE_LEFT] = offset;
                }

                // Retraces from the new node's parent upward. Each ancestor gains one in balance
                // when the key went left and loses one when it went right. previous is always the
                // child on the path just climbed from.
                int previous = offset;
                while (BookBuyHelper.isOffsetValid(d, n)) {
                    int balance = d[n + NODE_BALANCE];
                    if (key_value < d[n + NODE_KEY]) {
                        ++balance;
                    } else {
                        --balance;
                    }
                    d[n + NODE_BALANCE] = balance;

                    // The ancestor is now two levels heavier on the left. A left-leaning child (1)
                    // needs the single rotation, and a right-leaning child (-1) needs the double
                    // rotation.
                    if (2 == balance) {
                        switch (d[previous + NODE_BALANCE]) {
                            case -1: {
                                int r = d[previous + NODE_RIGHT];
                                rotateLeftRight(n, previous, r, Integer.MAX_VALUE);
                                break;
                            }
                            case 1: {
                                rotateLeft(n, previous, Integer.MAX_VALUE);
                                break;
                            }
                            default:
                                break;
                        }

                        // One rotation restores the subtree's pre-insert height, so no ancestor
                        // above changes and the retrace stops.
                        insertOk = true;
                        break;
                    } else if (-2 == balance) {
                        switch (d[previous + NODE_BALANCE]) {
                            case -1: {
                                rotateRight(n, previous, Integer.MAX_VALUE);
                                break;
                            }
                            case 1: {
                                int r = d[previous + NODE_LEFT];
                                rotateRightLeft(n, previous, r, Integer.MAX_VALUE);
                                break;
                            }
                            default:
                                break;
                        }

                        insertOk = true;
                        break;
                    } else if (0 == balance) {
                        break;
                    }

                    previous = n;
                    n = d[n + NODE_PARENT];
                }
            } else {
                d[offset + NODE_PARENT] = -1;
                d[offset + NODE_LEFT] = -1;
                d[offset + NODE_RIGHT] = -1;
                d[offset + NODE_BALANCE] = 0;
                root = offset;
            }
            insertOk = true;
        }

        // The popped slot goes back to the pool whenever linking was abandoned.
        if (insertOk) {
            ++size;
        } else {
            nodes.release(offset);
        }

    }

    /**
     * Removes key if present and does nothing otherwise.
     */
    public final synchronized void remove(int key) {
        int offset = findNode(key);
        int[] d;
        d = nodes.data;
        if (!BookBuyHelper.isOffsetValid(d, offset)) {
            return;
        }

        removal:
        {
            if (null == nodes || !BookBuyHelper.isOffsetValid(d, offset)) {
                offset = -1;
                break removal;
            }
            int n = offset;

            // 3, get a node needs no more than one children node.
            if (BookBuyHelper.isOffsetValid(d, d[n + NODE_LEFT]) && BookBuyHelper.isOffsetValid(d, d[n + NODE_RIGHT])) {
                // A node with two children trades key and value with its in-order predecessor, the
                // rightmost node of its left subtree. That node has no right child, so the
                // structural removal always unlinks a node with at most one child.
                n = d[n + NODE_LEFT];
                while (BookBuyHelper.isOffsetValid(d, d[n + NODE_RIGHT])) {
                    n = d[n + NODE_RIGHT];
                }

                int key_value = d[n + NODE_KEY];
                int value = d[n + NODE_VALUE];

                d[n + NODE_KEY] = d[offset + NODE_KEY];
                d[n + NODE_VALUE] = d[offset + NODE_VALUE];

                d[offset + NODE_KEY] = key_value;
                d[offset + NODE_VALUE] = value;

                offset = n;
            }

            int child = -1;
            // 4, get the exists sub-node or null(-1)
            if (BookBuyHelper.isOffsetValid(d, d[offset + NODE_LEFT])) {
                child = d[offset + NODE_LEFT];
            } else {
                child = d[offset + NODE_RIGHT];
            }

            // 5 remove parent->child link
            int parent = d[offset + NODE_PARENT];
            // Losing the left child lowers the parent's balance by one (toward right-heavy), and
            // losing the right child raises it by one.
            if (BookBuyHelper.isOffsetValid(d, parent)) {
                if (d[parent + NODE_LEFT] == offset) {
                    --d[parent + NODE_BALANCE];
                    d[parent + NODE_LEFT] = child;
                } else {
                    ++d[parent + NODE_BALANCE];
                    d[parent + NODE_RIGHT] = child;
                }

                // 6 set child->parent link
                if (BookBuyHelper.isOffsetValid(d, child)) {
                    d[child + NODE_PARENT] = parent;
                }

                // Retraces upward. A balance of 2 or -2 triggers a rotation, after which parent is
                // reset to the subtree's new root. A balance of ±1 means the height did not drop,
                // so the loop stops. A balance of 0 means the height did drop, so the change is
                // passed to the next ancestor.
                rebalance:
                while (BookBuyHelper.isOffsetValid(d, parent)) {
                    int balance = d[parent + NODE_BALANCE];
                    if (2 == balance) {
                        int p = d[parent + NODE_LEFT];
                        switch (d[p + NODE_BALANCE]) {
                            case -1: {
                                int r = d[p + NODE_RIGHT];
                                rotateLeftRight(parent, p, r, Integer.MAX_VALUE);
                                parent = r;
                                break;
                            }
                            // A balanced child means the single rotation leaves the subtree's
                            // height unchanged, so the rotation's zero balances are overwritten
                            // with -1 and 1 and retracing ends.
                            case 0:
                                rotateLeft(parent, p, Integer.MAX_VALUE);
                                d[p + NODE_BALANCE] = -1;
                                d[parent + NODE_BALANCE] = 1;
                                break rebalance;
                            case 1:
                                rotateLeft(parent, p, Integer.MAX_VALUE);
                                parent = p;
                                break;
                            default:
                                break;
                        }
                    } else if (-2 == balance) {
                        int p = d[parent + NODE_RIGHT];
                        switch (d[p + NODE_BALANCE]) {
                            case 1: {
                                int r = d[p + NODE_LEFT];
                                rotateRightLeft(parent, p, r, Integer.MAX_VALUE);
                                parent = r;
                                break;
                            }
                            case 0:
                                rotateRight(parent, p, Integer.MAX_VALUE);
                                d[p + NODE_BALANCE] = 1;
                                d[parent + NODE_BALANCE] = -1;
                                break rebalance;
                            case -1:
                                rotateRight(parent, p, Integer.MAX_VALUE);
                                parent = p;
                                break;
                            default:
                                break;
                        }
                    } else if (0 != balance) {
                        break;
                    }

                    // The subtree rooted at parent became one shorter, so its parent's balance
                    // moves away from that side. Which side it is comes from comparing keys.
                    int grandparent = d[parent + NODE_PARENT];
                    if (!BookBuyHelper.isOffsetValid(d, grandparent)) {
                        break;
                    }

                    if (d[parent + NODE_KEY] < d[grandparent + NODE_KEY]) {
                        --d[grandparent + NODE_BALANCE];
                        parent = grandparent;
                        continue;
                    } else {
                        ++d[grandparent + NODE_BALANCE];
                    }
                    parent = grandparent;
                }
            } else {
                // Removing a node that had no parent leaves its only child, or -1, as the new
                // root.
                root = child;
                if (BookBuyHelper.isOffsetValid(d, child)) {
                    d[child + NODE_PARENT] = -1;
                }
            }
        }

        // Reached only after a node was unlinked, because a missing key returns earlier, so the
        // slot is returned to the pool and size is lowered.
        nodes.release(offset);
        --size;
    }
}
