/*
 * Walks each entry under the storage root and treats each directory other than import as a book
 * id. Every file in it that is not XML and not allBooks.txt is written into the book's combined
 * file. The loose files are then deleted, except allBooks.txt, XML files and pageIndex.dat. After
 * every entry, the id plus a semicolon is removed from the stored list of books needing a merge.
 */
package com.garnovex.book;

import com.garnovex.book.service.DownloadService;

import java.io.File;

public final class OfflineBookCleanupTask implements Runnable {
    private DownloadService service;

    public OfflineBookCleanupTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String rootPath = StoragePaths.storageRoot();
        File root = new File(rootPath);
        if (root.exists()) {
            String[] bookDirs = root.list();
            for (int i = 0; i < bookDirs.length; i++) {
                // Paths are joined as rootPath plus the name, so the root path must end with a
                // separator.
                File file = new File(rootPath + bookDirs[i]);
                String bid = file.getName();
                if (file.isDirectory() && !file.getName().equalsIgnoreCase("import")) {
                    String[] bookFiles = file.list();
                    ByteFileReader bfReader = new ByteFileReader();
                    String name = StoragePaths.allBooksPath(bid);
                    bfReader.open(name, true, 0);
                    // Merge the single chapter files into the book's combined file
                    for (int j = 0; j < bookFiles.length; j++) {
                        if (!bookFiles[j].contains(".xml")
                                && !"allBooks.txt".equalsIgnoreCase(bookFiles[j])) {
                            File chapterFile = new File(rootPath + bookDirs[i] + "/" + bookFiles[j]);
                            // Each chapter is stored under bid_filename; for example, file 7.txt
                            // in book b12 gets the key b12_7.txt.
                            bfReader.put2(bid + "_" + chapterFile.getName(), BookDbUtils.readFileBytes(chapterFile), 0);
                        }
                    }
                    // Deletion is a second pass that runs only after all files are stored;
                    // pageIndex.dat is written into the combined file above but kept on disk.
                    for (int j = 0; j < bookFiles.length; j++) {
                        if ("allBooks.txt".equalsIgnoreCase(bookFiles[j])) {

                        } else if (bookFiles[j].contains(".xml")) {

                        } else if (bookFiles[j].contains("pageIndex.dat")) {

                        } else {
                            File delFile = new File(rootPath + bookDirs[i] + "/" + bookFiles[j]);
                            delFile.delete();
                        }
                    }
                }
                String bids = LocalBookStore.getNeedMergeBookId(service.getBaseContext());
                // For example, a stored value a1;b12;c3; becomes a1;c3; for bid b12, and
                // non-directory entries go through this step too.
                String newBids = bids.replace(bid + ";", "");
                LocalBookStore.setNeedMergeBookId(service.getBaseContext(), newBids);
            }
        }
    }
}
