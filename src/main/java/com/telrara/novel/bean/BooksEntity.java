/*
 * Holds one book's id, name, icon, author and intro as Gson fills them from the JSON keys named in
 * the annotations; with only getters, the values come from parsing alone.
 */
package com.telrara.novel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One book of a content section, mapped by Gson from the annotated keys.
 */
public class BooksEntity {

    @SerializedName("book_id")
    private String bookId;
    @SerializedName("book_name")
    private String bookName;
    @SerializedName("book_icon")
    private String bookIcon;
    /**
     * The field names differ from the JSON keys "author" and "intro"; renaming a field keeps
     * parsing intact, while changing an annotation changes which key is read.
     */
    @SerializedName("author")
    private String bookAuthor;
    @SerializedName("intro")
    private String bookIntro;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookIcon() {
        return bookIcon;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookIntro() {
        return bookIntro;
    }
}
