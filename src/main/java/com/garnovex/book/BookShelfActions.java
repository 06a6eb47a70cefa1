/*
 * Forwards two shelf actions to a DownloadHost: opening the online library, and choosing a shelf
 * entry by position.
 */
package com.garnovex.book;

public class BookShelfActions {
    public final DownloadHost host;

    public BookShelfActions(DownloadHost host) {
        this.host = host;
    }

    public void openLibrary() {
        host.openOnlineBookLib();
    }

    public void chooseBookShelf(int position) {
        host.processBookShelvesChoose(position);
    }
}
