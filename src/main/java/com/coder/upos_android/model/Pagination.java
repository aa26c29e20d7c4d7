package com.coder.upos_android.model;

import java.io.Serializable;

/**
 * One page of a server list: where it starts, its size and how many items match in all.
 */
public class Pagination implements Serializable {
    private int offset;
    private int limit;
    private int total;

    public Pagination(int offset, int limit, int total) {
        this.offset = offset;
        this.limit = limit;
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
