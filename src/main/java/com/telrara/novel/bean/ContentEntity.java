/*
 * Gson model of one home content section: a name, a jump type, a has_more flag with its link, and
 * a book list. For display, the books are split into up to three leading books and the rest from
 * index 3 on.
 */
package com.telrara.novel.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentEntity {

    @SerializedName("content_name")
    private String contentName;
    @SerializedName("skip_type")
    private int skipType;
    /**
     * Integer flag from the server; hasMore counts only the value 1 as true.
     */
    @SerializedName("has_more")
    private int mHasMore;
    @SerializedName("more_url")
    private String moreUrl;
    @SerializedName("books")
    private List<BooksEntity> mBooks;

    /**
     * True when there is at least one book.
     */
    public boolean isExistHData() {
        return mBooks != null && mBooks.size() > 0;
    }

    /**
     * True only when there is a fourth book, that is, something left after the first three.
     */
    public boolean isExistVData() {
        return mBooks != null && mBooks.size() > 3;
    }

    public boolean hasMore() {
        return mHasMore == 1;
    }

    /**
     * The first books, up to three: 5 books give indexes 0-2, and 2 books give both. Returns null
     * when there are none.
     */
    public List<BooksEntity> getHBooks() {
        return isExistHData() ? (mBooks.size() >= 3 ? mBooks.subList(0, 3) : mBooks) : null;
    }

    /**
     * The books after the first three, as a view onto mBooks: 5 books give indexes 3 and 4. With
     * no books it returns mBooks as is, null or empty.
     */
    public List<BooksEntity> getVBooks() {
        return isExistHData() ? mBooks.subList(3, mBooks.size()) : mBooks;
    }


    public static ContentEntity objectFromData(String str) {

        return new Gson().fromJson(str, ContentEntity.class);
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public int getHasMore() {
        return mHasMore;
    }

    public void setHasMore(int hasMore) {
        mHasMore = hasMore;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<BooksEntity> getBooks() {
        return mBooks;
    }

    public void setBooks(List<BooksEntity> books) {
        mBooks = books;
    }
}
