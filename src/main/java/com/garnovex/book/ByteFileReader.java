/*
 * Stores byte arrays under string keys in one file, in which fixed-size index blocks are chained
 * through the file and data regions lie between them. open loads the chain into memory, or creates
 * a first block, and rebuilds a hash-to-item map, a free list of unused item slots and a
 * length-ordered list of deleted regions that can be reused; open must succeed before put2 or
 * get2, which use that map directly. put2 fits the data into the first deleted region that is
 * large enough, splitting off any rest, or else appends it at the end of the file, then writes the
 * data and every index block. get2 looks up the key's hash and reads the stored range back. Items
 * are addressed by a packed int, decoded throughout as block index in the upper 16 bits and item
 * index in the lower 16 bits.
 */
package com.garnovex.book;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Every public method is synchronized on the instance, as is removeEntry, because they all share
 * the in-memory blocks, list heads and counters.
 */
public final class ByteFileReader {
    // bytes in one index block: a header of BLOCKHEADER_INTS ints followed by ITEM_COUNT items
    private static final int INDEXBLOCK_LENGTH = 12304;
    /**
     * Item indexes run from 0 to 511, which fits the lower 16 bits of a packed item offset.
     */
    private static final int ITEM_COUNT = 512; // items per index block
    // ints per item: 0 file offset, 1 length, 2 hash (0 free, 0x7fffffff deleted),
    // 3-4 write time, 5 link to the next item of a list
    private static final int ITEM_INTS = 6;
    /**
     * Item i starts at int i * 6 + 4 of its block, so item 0 is at int 4 and item 511 at int 3070,
     * whose 6 ints end at int 3076, that is 12304 / 4.
     */
    private static final int BLOCKHEADER_INTS = 4;
    /**
     * Both marks must sit at ints 0 and 1 of a block for loadFile to accept it; a mismatch on the
     * first block fails the load, and on a later block it cuts the chain.
     */
    private static final int FILEMARK1 = 1114600017;
    private static final int FILEMARK2 = 1934650215;
    /**
     * Version 1 is written only into the first block, by createFile; loadFile reads it just for
     * its log line.
     */
    private static final int VERSION_INDEX = 2; // int index of the version in a block header
    /**
     * Holds the file offset of the next block in the chain; -1 ends it, and loadFile also stops on
     * any value smaller than one block length.
     */
    private static final int NEXT_BLOCK_INDEX = 3; // int index of the next block's file offset

    private String filePath;
    /**
     * Cutoff in milliseconds compared with each item's write time in loadFile; only a positive
     * value drops older items.
     */
    private long expireBefore;
    /**
     * Logical end of the file: a new index block or appended data is written at this offset, and
     * each one grows it by its own length.
     */
    private long fileSize; // file size
    /**
     * Live items counted by loadFile and incremented by put2.
     */
    private int itemCount; // item count
    /**
     * Packed item offset, or -1 when empty; markDeleted keeps this list in ascending order of
     * length.
     */
    private int deletedHead; // head of the deleted item list
    /**
     * Packed item offset, or -1 when empty; free items link through int 0, so the list is last-in
     * first-out.
     */
    private int freeHead; // head of the free item list
    private int deletedCount; // item count that deleted
    private int freeCount; // item count that can used
    /**
     * Sum of the lengths of the live items that loadFile finds.
     */
    private long usedSpace; // space used by stored items
    /**
     * Sum of the lengths added by markDeleted; mergeFreeItems leaves it unchanged because a joined
     * item holds both lengths.
     */
    private long deletedSpace; // deleted space in file
    /**
     * Maps a key hash to its packed item offset, and a negative get result means absent; it is
     * null until createFile or loadFile builds it.
     */
    private AvlIntMap index;

    /**
     * In-memory copy of each index block in chain order; a block's position in this list is the
     * block index packed into item offsets, and the first block sits at file offset 0.
     */
    private ArrayList<ByteBuffer> blocks;

    public ByteFileReader() {
        blocks = new ArrayList<ByteBuffer>(1);
        index = null;
    }

    /**
     * Pushes an item onto the head of the free list: its int 0 takes the old head and its hash
     * becomes 0. Out-of-range indexes are silently ignored. For example, with freeHead at block 0
     * item 5, pushing block 1 item 2 makes that item link to item 5 and become the new head.
     */
    private void pushFreeItem(int blockIndex, int itemIndex) {
        if (itemIndex >= ITEM_COUNT || itemIndex < 0 ||
                blockIndex < 0 || blockIndex >= blocks.size()) {
            return;
        }

        int itemOffset = itemIndex * ITEM_INTS + BLOCKHEADER_INTS;
        IntBuffer ibuf = blocks.get(blockIndex).asIntBuffer();
        FoldMonthDownloadCallback.setOffset(ibuf, itemOffset, freeHead); // linking to next
        FoldMonthDownloadCallback.setHash(ibuf, itemOffset, 0); // 0 means free space
        freeHead = LogoDownloadCallback3.makeItemOffset(blockIndex, itemIndex);
        freeCount++;
    }

    /**
     * Removes a key from the map and moves its item onto the deleted list, keeping the offset and
     * length of the stored bytes so that put2 can reuse the range. Empty or unknown keys and
     * out-of-range packed offsets change nothing.
     */
    private synchronized void removeEntry(String Key, boolean delete) {
        if (Key == null || Key.length() <= 0) {
            return ;
        }

        int hash = keyHash(Key);
        int itemOffset = index.get(hash);
        if (itemOffset < 0) { // not found
            return;
        }

        int blockCount = blocks.size();
        // Splits the packed value into block and item index; both are checked before any buffer is
        // touched.
        int blockIndex = (itemOffset >> 16) & 0xffff;
        int itemIndex = itemOffset & 0xffff;
        if (itemIndex < 0 || itemIndex >= ITEM_COUNT ||
                blockIndex < 0 || blockIndex >= blockCount) {
            return;
        }

        index.remove(hash);
        markDeleted(blockIndex, itemIndex);
    }

    //----------------------------------------
    private boolean createFile() {
        // Replaces any file at filePath with a single index block of 512 free items and resets all
        // counters and lists; it returns false on any exception, after printing the stack trace.
        RandomAccessFile raf = null;
        FileChannel fc = null;
        boolean ret = false;

        File f = new File(filePath);
        // Deleting first makes the new file start empty, so its size is exactly one block after
        // the write.
        if (f.exists()) {
            f.delete();
        }

        try {
            raf = new RandomAccessFile(f, "rw");
            fc = raf.getChannel();

            // allocateDirect gives a zeroed buffer, so any header int not set here reads as 0.
            ByteBuffer fileHeader = ByteBuffer.allocateDirect(INDEXBLOCK_LENGTH);
            IntBuffer ibuf = fileHeader.asIntBuffer();
            LogoDownloadCallback3.setFileMark(ibuf);
            ibuf.put(NEXT_BLOCK_INDEX, -1);
            ibuf.put(VERSION_INDEX, 1);

            blocks.clear();
            blocks.add(fileHeader);
            int blockCount = blocks.size();
            index = new AvlIntMap(16 + blockCount * ITEM_COUNT, ITEM_COUNT + 16);

            // The first block fills bytes 0 to 12303, so the first appended data starts at 12304.
            fileSize = INDEXBLOCK_LENGTH;

            itemCount = 0;
            deletedHead = -1;
            freeHead = -1;
            deletedCount = 0;
            freeCount = 0;
            deletedSpace = 0;
            usedSpace = 0;
            // Each item takes the previous head as its link, so item 0 links to -1 and item 511
            // ends up as head; allocItem therefore hands out item 511 first.
            for (int itemIndex=0; itemIndex < ITEM_COUNT; itemIndex++) {
                final int itemOffset = itemIndex * ITEM_INTS + BLOCKHEADER_INTS;
                FoldMonthDownloadCallback.setLength(ibuf, itemOffset, 0);
                FoldMonthDownloadCallback.setFlag(ibuf, itemOffset, 0);
                FoldMonthDownloadCallback.setHash(ibuf, itemOffset, 0);
                FoldMonthDownloadCallback.setOffset(ibuf, itemOffset, this.freeHead);
                this.freeHead = LogoDownloadCallback3.makeItemOffset(0, itemIndex);
                freeCount++;
            }

            // flushBlocks closes fc when it succeeds; the later close of an already closed channel
            // returns at once.
            if (!flushBlocks(fc)) {
                return false;
            }

            System.out.println("Create new file: "  + filePath);
            fc.close();
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (raf != null) {
                try {raf.close(); } catch (Throwable e) {}
            }
        }

        return ret;
    }

    //----------------------------------------
    // writes all index blocks; the channel is closed afterwards
    private boolean flushBlocks(FileChannel fc) {
        // Walks blocks in list order and writes each one at the offset held in the previous
        // block's next pointer, starting from 0; it stops early at a negative pointer. A null
        // channel makes it open the file itself. It returns false only when an exception was
        // caught.
        RandomAccessFile raf = null;

        try {
            if (fc == null) {
                raf = new RandomAccessFile(filePath, "rw");
                fc = raf.getChannel();
            }

            int newOff = 0;
            int blockCount = blocks.size();
            for (int blockIndex=0; blockIndex < blockCount; blockIndex++) {
                ByteBuffer block = blocks.get(blockIndex);
                block.position(0);
                fc.position(newOff);
                fc.write(block);
                // write moved the position to the end, and asIntBuffer views start at the buffer's
                // current position, so without this reset every later read of the block through
                // asIntBuffer would be shifted.
                block.position(0);
                newOff = block.asIntBuffer().get(NEXT_BLOCK_INDEX);
                if (newOff < 0) {
                    break;
                }
            }

            if (fc != null) {
                fc.close();
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {raf.close(); } catch (Throwable e) {}
            }
        }

        return false;
    }

    //----------------------------------------
    // inserts the item into the deleted list, which is ordered by length
    private void markDeleted(int blockIndex, int itemIndex) {
        // Inserts the item after every deleted item of equal or smaller length, so equal lengths
        // keep their insertion order. For example, with lengths 10 and 30 in the list, inserting
        // 20 stops at 30, links 10 to the new item and the new item to 30. A new shortest item
        // becomes the head. Also adds one to deletedCount and the length to deletedSpace.
        final int blockCount = blocks.size();
        if (itemIndex >= ITEM_COUNT || itemIndex < 0 ||
                blockIndex < 0 || blockIndex >= blockCount) {
            return;
        }

        int prevBlockIdx = -1;
        int prevItemIdx = -1;
        final int itemOffset = itemIndex * ITEM_INTS + BLOCKHEADER_INTS;
        final int length = blocks.get(blockIndex).asIntBuffer().get(itemOffset + 1);
        int nextOff = deletedHead;
        while (nextOff >= 0) {
            int bi1 = ((nextOff >> 16) & 0xffff);
            int ii1 = (nextOff & 0xffff);
            if (ii1 < 0 || ii1 >= ITEM_COUNT ||
                    bi1 < 0 || bi1 >= blockCount) {
                // A link that decodes out of range ends the walk, and the item is inserted at the
                // point reached.
                break;
            }
            IntBuffer ibuf1 = blocks.get(bi1).asIntBuffer();
            final int itemOff1 = ii1 * ITEM_INTS + BLOCKHEADER_INTS;
            final int len1 = ibuf1.get(itemOff1 + 1);
            if (len1 > length) {
                break;
            }
            prevBlockIdx = bi1;
            prevItemIdx = ii1;
            nextOff = ibuf1.get(itemOff1 + 5);
        }

        // No shorter or equal item was passed, so the item goes in front of the current head.
        if (prevBlockIdx < 0 || prevItemIdx < 0) {
            IntBuffer ibuf = blocks.get(blockIndex).asIntBuffer();
            FoldMonthDownloadCallback.setFlag(ibuf, itemOffset, deletedHead);
            FoldMonthDownloadCallback.setHash(ibuf, itemOffset, 0x7fffffff);
            deletedHead = LogoDownloadCallback3.makeItemOffset(blockIndex, itemIndex);
        } else {
            IntBuffer ibuf = blocks.get(prevBlockIdx).asIntBuffer();
            FoldMonthDownloadCallback.setFlag(ibuf, prevItemIdx * ITEM_INTS + BLOCKHEADER_INTS,
                    LogoDownloadCallback3.makeItemOffset(blockIndex, itemIndex));

            ibuf = blocks.get(blockIndex).asIntBuffer();
            FoldMonthDownloadCallback.setFlag(ibuf, itemOffset, nextOff);
            FoldMonthDownloadCallback.setHash(ibuf, itemOffset, 0x7fffffff);
        }

        deletedCount++;
        deletedSpace += length;
    }

    //----------------------------------------
    private boolean loadFile() {
        // Reads the block chain from filePath, checks the marks, then rebuilds the map, both lists
        // and the counters from each item's hash. It returns false when the path is empty, the
        // file is missing or shorter than one block, or an exception occurs.
        if (filePath == null || filePath.length() <= 0) {
            return false;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }

        // Taking the real file length makes new data append after everything already present.
        fileSize = f.length();
        boolean ret = false;
        RandomAccessFile raf = null;
        FileChannel fc = null;

        try {
            raf = new RandomAccessFile(f, "rw");
            fc = raf.getChannel();

            if (INDEXBLOCK_LENGTH > fileSize) {
                throw new Exception("Invalid file size");
            }

            ByteBuffer block = ByteBuffer.allocateDirect(INDEXBLOCK_LENGTH);
            fc.position(0);
            fc.read(block);
            block.position(0);
            IntBuffer offset = block.asIntBuffer();
            int mark = offset.get(0);
            int mark2 = offset.get(1);
            if (FILEMARK1 != mark || FILEMARK2 != mark2) {
                throw new Exception("Invalid file mark");
            }

            int ver = offset.get(VERSION_INDEX);
            blocks.clear();
            blocks.add(block);
            while(true) {
                offset = block.asIntBuffer();
                int nextOffset = offset.get(NEXT_BLOCK_INDEX);
                // This covers -1, 0 and any pointer into the first block.
                if (nextOffset < INDEXBLOCK_LENGTH) {
                    break;
                }
                // A block that would run past the end of the file is not read; setting the pointer
                // to 0 ends the chain here and in later loads once the blocks are flushed.
                if (nextOffset > fileSize - INDEXBLOCK_LENGTH) {
                    block.asIntBuffer().put(NEXT_BLOCK_INDEX, 0);
                    break;
                }
                ByteBuffer buffer = ByteBuffer.allocateDirect(INDEXBLOCK_LENGTH);
                fc.position(nextOffset);
                fc.read(buffer);
                buffer.position(0);

                offset = buffer.asIntBuffer();
                mark = offset.get(0);
                mark2 = offset.get(1);
                if (FILEMARK1 != mark || FILEMARK2 != mark2) {
                    // cut the chain after the last valid block
                    block.asIntBuffer().put(NEXT_BLOCK_INDEX, 0);
                    break;
                }
                blocks.add(buffer);
                // Moving on to the new block makes the next pass read that block's next pointer.
                block = buffer;
            } /* while */

            int blockCount = blocks.size();
            index = new AvlIntMap(16 + blockCount * ITEM_COUNT, ITEM_COUNT + 16);

            itemCount = 0;
            deletedHead = -1;
            freeHead = -1;
            deletedCount = 0;
            freeCount = 0;
            deletedSpace = 0;
            usedSpace = 0;
            for (int blockIndex = 0; blockIndex < blockCount; ++blockIndex) {
                final IntBuffer ibuf = blocks.get(blockIndex).asIntBuffer();

                for (int itemIndex = 0; itemIndex < ITEM_COUNT; itemIndex++) {
                    final int itemOffset = itemIndex * ITEM_INTS + BLOCKHEADER_INTS;
                    final int hashCode = ibuf.get(itemOffset + 2);
                    // Hash 0 means the item is pushed onto the free list, so the last free item
                    // scanned becomes head.
                    if (0 == hashCode) {
                        pushFreeItem(blockIndex, itemIndex);
                    } else if (0x7fffffff == hashCode) {
                        // Deleted items are reinserted into the length-ordered list.
                        markDeleted(blockIndex, itemIndex);
                    } else {
                        final int foffh = ibuf.get(itemOffset + 3);
                        final int foffl = ibuf.get(itemOffset + 3 + 1);
                        // Combines int 3, the high half, with int 4, the low half, as put2 stored
                        // the write time.
                        final long lastReadDt = (((long)foffh << 32) | foffl);
                        if (expireBefore > 0 && lastReadDt < expireBefore) {
                            // The marker is also set in the buffer, so the item stays deleted once
                            // the blocks are written.
                            FoldMonthDownloadCallback.setHash(ibuf, itemOffset, 0x7fffffff);
                            markDeleted(blockIndex, itemIndex);
                        } else {
                            index.put(hashCode, LogoDownloadCallback3.makeItemOffset(blockIndex, itemIndex));
                            usedSpace += ibuf.get(itemOffset + 1);
                            itemCount++;
                        }
                    }
                } /* for */
            } /* for */

            // The count is taken after the scan, so only joins made by mergeFreeItems trigger a
            // write; items expired above are not written out unless a join also happens.
            int oldDeletedCt = deletedCount;
            mergeFreeItems();
            if (oldDeletedCt != deletedCount) {
                flushBlocks(fc);
            }

            System.out.println("ver: " + ver +
                    ",fileSize: " + fileSize +
                    ",totalFileCnt: " + itemCount +
                    ",freeItemCnt: " + freeCount +
                    ",deletedItemCnt: " + deletedCount +
                    ",useSpaceSize: " + usedSpace +
                    ",deletedSpaceSize: " + deletedSpace +
                    ",freeItemOffset: " + freeHead +
                    ",deletedItemOffset: " + deletedHead + "," + filePath);
            if (fc != null) {
                fc.close();
            }
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (raf != null) {
                try { raf.close(); } catch (Throwable e) {}
            }
        }

        return ret;
    }

    //----------------------------------------
    private int allocItem() {
        // Pops the free-list head and returns it packed, or -1 if it decodes out of range. With no
        // free item, it first appends a new block at fileSize, linked from the last block, fills
        // it with 512 free items so that item 511 of the new block becomes head, grows fileSize by
        // 12304 and writes all blocks.
        if (freeHead < 0) {
            int blockIndex = blocks.size();
            {
                System.out.println("add header: " + (blockIndex + 1));
                final ByteBuffer lastBlock = blocks.get(blockIndex - 1);
                lastBlock.asIntBuffer().put(NEXT_BLOCK_INDEX, (int)fileSize);

                // Data appended later goes after the new block.
                fileSize = fileSize + INDEXBLOCK_LENGTH;

                final ByteBuffer block = ByteBuffer.allocateDirect(INDEXBLOCK_LENGTH);
                final IntBuffer bint = block.asIntBuffer();
                bint.put(NEXT_BLOCK_INDEX, -1);
                LogoDownloadCallback3.setFileMark(bint);
                blocks.add(block);
                for (int i = 0; i < ITEM_COUNT; i++)
                {
                    final int itemOffset = i * ITEM_INTS + BLOCKHEADER_INTS;
                    FoldMonthDownloadCallback.setLength(bint, itemOffset, 0);
                    FoldMonthDownloadCallback.setFlag(bint, itemOffset, 0);
                    FoldMonthDownloadCallback.setHash(bint, itemOffset, 0);
                    FoldMonthDownloadCallback.setOffset(bint, itemOffset, this.freeHead);
                    this.freeHead = LogoDownloadCallback3.makeItemOffset(blockIndex, i);
                    freeCount++;
                }
            }

            // Writes the new block together with the updated next pointer of the former last
            // block.
            flushBlocks(null);
        }

        int blockCount = blocks.size();
        int blockIndex = ((freeHead >> 16) & 0xffff);
        int itemIndex = (freeHead & 0xffff);
        int ret = -1;

        if (itemIndex >= 0 && itemIndex < ITEM_COUNT &&
                blockIndex >= 0 && blockIndex < blockCount) {
            ret = freeHead;
            int itemOffset = itemIndex * ITEM_INTS + BLOCKHEADER_INTS;
            IntBuffer ibuf = blocks.get(blockIndex).asIntBuffer();
            // Free items keep their link in int 0.
            int newFreeHead = ibuf.get(itemOffset + 0);
            freeHead = newFreeHead;

            freeCount--;
        }

        return ret;
    }

    /**
     * Joins deleted regions that touch in the file. stages maps each deleted item's end offset to
     * the item; when an item starts where another ends, the earlier item grows by this one's
     * length, its stages key moves to the new end, and this item is unlinked, given hash 0 and
     * pushed onto the free list. Passes repeat until one makes no join. For example, with A at 100
     * of length 50 and B at 150 of length 30, B finds A under key 150, A becomes length 80 keyed
     * at 180, and B is freed.
     */
    private void mergeFreeItems() {
        // merge adjacent deleted items, releasing the absorbed item to the free list
        int blockCount;
        int nextOff;
        int prevBlockIdx;
        int prevItemIdx;
        if (deletedCount <= 0) {
            return;
        }

        blockCount = blocks.size();
        AvlIntMap stages = new AvlIntMap(deletedCount, 10); // deleted items by end offset in file
        nextOff = deletedHead;
        while (nextOff >= 0) {
            final int bi1 = ((nextOff >> 16) & 0xffff);
            final int ii1 = (nextOff & 0xffff);
            if (ii1 < 0 || ii1 >= ITEM_COUNT ||
                    bi1 < 0 || bi1 >= blockCount) {
                break;
            }
            final IntBuffer ibuf1 = blocks.get(bi1).asIntBuffer();
            final int itemOff1 = ii1 * ITEM_INTS + BLOCKHEADER_INTS;
            final int len1 = ibuf1.get(itemOff1 + 1);
            final int off1 = ibuf1.get(itemOff1 + 0);
            stages.put(off1 + len1, nextOff);
            nextOff = ibuf1.get(itemOff1 + 5);
        } /* while */

        boolean bMerged = true;
        while (bMerged) {
            bMerged = false;
            prevBlockIdx = -1;
            prevItemIdx = -1;
            nextOff = deletedHead;
            while(nextOff >= 0) {
                final int bi1 = ((nextOff >> 16) & 0xffff);
                final int ii1 = (nextOff & 0xffff);
                if (ii1 < 0 || ii1 >= ITEM_COUNT ||
                        bi1 < 0 || bi1 >= blockCount) {
                    break;
                }

                boolean bDeleteWs = false;
                final IntBuffer ibuf1 = blocks.get(bi1).asIntBuffer();
                final int itemOff1 = ii1 * ITEM_INTS + BLOCKHEADER_INTS;
                final int len1 = ibuf1.get(itemOff1 + 1);
                final int off1 = ibuf1.get(itemOff1 + 0);
                // The next link is read before this item can be unlinked and pushed onto the free
                // list.
                nextOff = ibuf1.get(itemOff1 + 5);

                // join 2 adjacent items: the one ending where this one starts absorbs it
                final int e = stages.get(off1);
                if (e >= 0) {
                    final int bi2 = ((e >> 16) & 0xffff);
                    final int ii2 = (e & 0xffff);
                    if (ii2 >= 0 && ii2 < ITEM_COUNT &&
                            bi2 >= 0 && bi2 < blockCount) {
                        bMerged = true;

                        bDeleteWs = true;
                        final IntBuffer ibuf2 = blocks.get(bi2).asIntBuffer();
                        final int itemOff2 = ii2 * ITEM_INTS + BLOCKHEADER_INTS;
                        final int len2 = ibuf2.get(itemOff2 + 1);

                        FoldMonthDownloadCallback.setLength(ibuf2, itemOff2, len1 + len2);
                        stages.remove(off1);
                        stages.put(off1 + len1, e);

                        FoldMonthDownloadCallback.setHash(ibuf1, itemOff1, 0);
                        // Unlinking the head moves deletedHead on; otherwise the kept predecessor
                        // is relinked past this item.
                        if (prevBlockIdx < 0 || prevItemIdx < 0) {
                            deletedHead = nextOff;
                        } else {
                            FoldMonthDownloadCallback.setFlag(blocks.get(prevBlockIdx).asIntBuffer(),
                                    prevItemIdx * ITEM_INTS + BLOCKHEADER_INTS, nextOff);
                        }

                        pushFreeItem(bi1, ii1);
                        // deletedSpace is unchanged, because the grown item now holds both
                        // lengths.
                        deletedCount--;
                        System.out.println("Join: " + off1 + "," + len1 + "+" + len2 + ",cnt:" + deletedCount);
                    }
                }

                // The predecessor advances only past items that stay in the list, so the next
                // unlink patches the correct link.
                if (!bDeleteWs) {
                    prevBlockIdx = bi1;
                    prevItemIdx = ii1;
                }
            } /* while */
        } /* while */

        return ;
    }

    // hash of a key, kept clear of the free (0) and deleted (0x7fffffff) markers
    private static int keyHash(String key) {
        // Only the two marker values are remapped, 0 to 1 and 0x7fffffff to 0x7ffffffe; every
        // other hashCode is kept as is.
        int h = key.hashCode();
        if (h == 0) {
            return 1;
        }
        if (h == 0x7fffffff) {
            return 0x7ffffffe;
        }
        return h;
    }

    //------------------------------------------------------
    public final synchronized boolean open(String fileName, boolean append, long expireBefore) {
        // Loads the file at fileName; only when append is true does a failed load fall back to
        // createFile, which deletes an existing but unloadable file and starts over.
        if (fileName == null || fileName.length() <= 0) {
            return false;
        }

        this.filePath = fileName;
        this.expireBefore = 0;

        boolean bSuccess = loadFile();
        if (!bSuccess && append) {
            bSuccess = createFile();
        }

        return bSuccess;
    }

    //----------------------------------------
    public final synchronized boolean put2(final String strKey, final byte[] data, int expire) {
        // Stores data under strKey, replacing any earlier value, and returns true once the bytes
        // and all index blocks are written. A null or empty key or data returns false.
        if (strKey == null || strKey.length() <= 0 ||
                data == null || data.length <= 0) {
            return false;
        }

        final int hash = keyHash(strKey);
        final int dataLength = data.length;
        // Removing the old entry first puts its range on the deleted list, where the search below
        // may reuse it.
        if (index.get(hash) >= 0) {
            removeEntry(strKey, false);
        }

        // reuse the first deleted item that is large enough, splitting off the rest
        int freeItemOffset = -1;
        int blockCount;
        if (dataLength > 0) {
            blockCount = blocks.size();
            int nextFoff = deletedHead;
            int prevBlkIdx = -1;
            int prevItemIdx = -1;
            while (nextFoff >= 0) {
                final int blockIdx = ((nextFoff >> 16) & 0xffff);
                final int itemIdx = (nextFoff & 0xffff);
                if (itemIdx < 0 || itemIdx >= ITEM_COUNT ||
                        blockIdx < 0 || blockIdx >= blockCount) {
                    break;
                }
                final IntBuffer ibuf = blocks.get(blockIdx).asIntBuffer();
                final int itemOffset = itemIdx * ITEM_INTS + BLOCKHEADER_INTS;
                final int freeBlockLength = ibuf.get(itemOffset + 1);
                final int freeBlockOff = ibuf.get(itemOffset + 0);
                final int freeBlockNext = ibuf.get(itemOffset + 5);
                // For example, a region at 20000 of length 100 taking 60 bytes leaves a new
                // deleted item at 20060 of length 40, and the chosen item keeps its offset of
                // 20000.
                if (freeBlockLength >= dataLength) {
                    int newFreeItemOffset = -1;
                    if (freeBlockLength > dataLength) {
                        // allocItem may append a block and flush, so blockCount is read again; it
                        // leaves the deleted list alone, so the predecessor found so far stays
                        // valid.
                        newFreeItemOffset = allocItem();
                        if (newFreeItemOffset < 0) {
                            System.err.println("Failed to alloc free item");
                            break;
                        }
                        blockCount = blocks.size();
                        int blockIdx2 = ((newFreeItemOffset >> 16) & 0xffff);
                        int itemIdx2 = (newFreeItemOffset & 0xffff);
                        if (itemIdx2 < 0 || itemIdx2 >= ITEM_COUNT ||
                                blockIdx2 < 0 || blockIdx2 >= blockCount) {
                            break;
                        }
                        IntBuffer ibuf2 = blocks.get(blockIdx2).asIntBuffer();
                        final int itemOffset2 = itemIdx2 * ITEM_INTS + BLOCKHEADER_INTS;
                        FoldMonthDownloadCallback.setHash(ibuf2, itemOffset2, 0x7fffffff);
                        FoldMonthDownloadCallback.setOffset(ibuf2, itemOffset2, freeBlockOff + dataLength);
                        FoldMonthDownloadCallback.setLength(ibuf2, itemOffset2, freeBlockLength - dataLength);
                    }
                    // Unlinks the chosen region from the deleted list.
                    if (prevBlkIdx < 0 || prevItemIdx < 0) {
                        deletedHead = freeBlockNext;
                    } else {
                        final IntBuffer ibuf2 = blocks.get(prevBlkIdx).asIntBuffer();
                        FoldMonthDownloadCallback.setFlag(ibuf2, prevItemIdx * ITEM_INTS + BLOCKHEADER_INTS, freeBlockNext);
                    }
                    // The leftover is inserted only after the chosen region is unlinked, so the
                    // walk in markDeleted no longer meets it.
                    if (newFreeItemOffset >= 0) {
                        int blockIdx2 = ((newFreeItemOffset >> 16) & 0xffff);
                        int itemIdx2 = (newFreeItemOffset & 0xffff);
                        markDeleted(blockIdx2, itemIdx2);
                    }
                    // The reused item still holds its old file offset in int 0, which is read
                    // below.
                    freeItemOffset = nextFoff;
                    break;
                }
                prevBlkIdx = blockIdx;
                prevItemIdx = itemIdx;
                nextFoff = freeBlockNext;
            } /* while */
        }

        boolean bAllocNew = false;
        if (freeItemOffset < 0) {
            bAllocNew = true;
            freeItemOffset = allocItem();
        }
        if (freeItemOffset < 0) {
            return false;
        }

        blockCount = blocks.size();
        int blockIdx = ((freeItemOffset >> 16) & 0xffff);
        int itemIdx = (freeItemOffset & 0xffff);
        if (itemIdx < 0 || itemIdx >= ITEM_COUNT ||
                blockIdx < 0 || blockIdx >= blockCount) {
            return false;
        }

        IntBuffer ibuf = blocks.get(blockIdx).asIntBuffer();
        final int itemOffset = itemIdx * ITEM_INTS + BLOCKHEADER_INTS;
        final int fileOffset;
        if (bAllocNew) {
            // fileSize is read after allocItem, because allocItem may have appended a new block at
            // the old end.
            fileOffset = (int)fileSize;
        } else {
            fileOffset = ibuf.get(itemOffset + 0);
        }
        FoldMonthDownloadCallback.setHash(ibuf, itemOffset, hash);
        FoldMonthDownloadCallback.setOffset(ibuf, itemOffset, fileOffset);
        FoldMonthDownloadCallback.setLength(ibuf, itemOffset, dataLength);
        final long l = System.currentTimeMillis();
        // The high 32 bits go into int 3 and the low 32 bits into int 4, the order loadFile reads.
        ibuf.put(itemOffset + 3, (int)(l >> 32 & 0xffffffff));
        ibuf.put(itemOffset + 3 + 1, (int)(l & 0xffffffff));
        // Clears the list link, since a live item belongs to neither list.
        FoldMonthDownloadCallback.setFlag(ibuf, itemOffset, 0);

        boolean bSuccess = false;
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(filePath, "rw");
            fc = raf.getChannel();
            fc.position(fileOffset);
            fc.write(ByteBuffer.wrap(data));
            // The data is written before the blocks that point at it.
            if (!flushBlocks(raf.getChannel())) {
                throw new Exception("Failed to write file");
            }

            // update index table
            index.put(hash, freeItemOffset);

            // update file info
            if (bAllocNew) {
                // Only an appended item grows the file; a reused region lies inside it already.
                fileSize += dataLength;
            }
            itemCount++;

            fc.close();
            bSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
            bSuccess = false;
        } finally {
            if (raf != null) {
                try { raf.close(); } catch (Throwable e) {}
            }

            // On failure, a newly taken slot returns to the free list, and a reused region goes
            // back onto the deleted list.
            if (!bSuccess) {
                if (bAllocNew) {
                    pushFreeItem(blockIdx, itemIdx);
                } else {
                    markDeleted(blockIdx, itemIdx);
                }
            }
        }

        return bSuccess;
    }

    //----------------------------------------
    public final synchronized byte[] get2(final String strKey) {
        // Returns the stored bytes for strKey, or null for an empty or unknown key, an
        // out-of-range item or an exception. The array is sized from the item's length, and the
        // bytes are read from its file offset.
        if (strKey == null || strKey.length() <= 0) {
            return null;
        }

        int hashCode = keyHash(strKey);
        int offsetIdx = index.get(hashCode);
        if (offsetIdx < 0) {
            return null;
        }

        int blockCount = blocks.size();
        int blockIdx = ((offsetIdx >> 16) & 0xffff);
        int itemIdx = (offsetIdx & 0xffff);
        if (itemIdx < 0 || itemIdx >= ITEM_COUNT ||
                blockIdx < 0 || blockIdx >= blockCount) {
            return null;
        }

        IntBuffer ibuf = blocks.get(blockIdx).asIntBuffer();
        int itemOffset = itemIdx * ITEM_INTS + BLOCKHEADER_INTS;
        int fileOffset = ibuf.get(itemOffset + 0);
        int length = ibuf.get(itemOffset + 1);

        RandomAccessFile raf = null;
        FileChannel fc = null;

        try {
            byte[] data = new byte[length];
            raf = new RandomAccessFile(filePath, "rw");
            fc = raf.getChannel();
            fc.position(fileOffset);
            fc.read(ByteBuffer.wrap(data));
            fc.close();
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try { raf.close(); } catch (Throwable e) {}
            }
        }

        return null;
    }
}
