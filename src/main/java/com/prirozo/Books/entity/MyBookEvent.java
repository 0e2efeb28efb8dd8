/*
 * Carries a string message, which can be one of the three constants below, and optionally a
 * BookDetail. The constructor sets only the message, so bookDetail is null unless setBookDetail is
 * called.
 */
package com.prirozo.Books.entity;

public class MyBookEvent {
    private String msg;
    private BookDetail bookDetail;

    public static final String BOOK_CACHED_FAIL = "book_cached_fail";
    public static final String BOOK_CACHED_SUCCESS = "book_cached_success";

    public static final String REFRESH_MY_BOOK_FRAG = "refresh_my_book";

    public MyBookEvent(String msg) {
        this.msg = msg;
    }

    public BookDetail getBookDetail() {
        return bookDetail;
    }

    public String getMsg() {
        return msg;
    }

    public void setBookDetail(BookDetail bookDetail) {
        this.bookDetail = bookDetail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
