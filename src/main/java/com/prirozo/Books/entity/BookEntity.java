/*
 * Holds one entry as an int uuid, title and content text, and four more int fields: isparent,
 * following, isarrow and grade.
 */
package com.prirozo.Books.entity;

public class BookEntity {
    /**
     * These fields have package access, so classes in this package can read or write them without
     * the accessors; the ints start at 0 and the strings at null.
     */
    int uuid,isparent,following,isarrow,grade;
    String title,content;

    public String getContent() {
        return content;
    }

    public int getFollowing() {
        return following;
    }

    public int getGrade() {
        return grade;
    }

    public int getIsarrow() {
        return isarrow;
    }

    public int getIsparent() {
        return isparent;

    }

    public String getTitle() {
        return title;
    }

    public int getUuid() {
        return uuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setIsarrow(int isarrow) {
        this.isarrow = isarrow;
    }

    public void setIsparent(int isparent) {
        this.isparent = isparent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }
}
