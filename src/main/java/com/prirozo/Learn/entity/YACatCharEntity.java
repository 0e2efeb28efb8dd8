/*
 * A single-field holder; getName returns the name as stored, without decoding it.
 */
package com.prirozo.Learn.entity;

/**
 * One entry under a category's first-letter group; its name arrives encoded.
 */
public class YACatCharEntity {

    String name;

    public String getName() {
        return name;
    }
}
