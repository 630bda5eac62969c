/*
 * Stand-in for the book SDK's SDKBookInfo: a book on the reader's shelf.
 */
package com.tormedex.sdk.bean;

public class SDKBookInfo {
    private String bookId;
    private String bookName;
    private String bookIcon;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookIcon() {
        return bookIcon;
    }
}
