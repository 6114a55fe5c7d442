/*
 * Pairs an int index with a byte array; the no-argument constructor gives index -1 and null data,
 * and the array is kept by reference.
 */
package com.selvetra.touchenappfree.model;

public class IndexedBytes {
    int index;
    byte[] data;

    public IndexedBytes() {
        this.index = -1;
        this.data = null;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public IndexedBytes(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }


    public void setIndex(int index) {
        this.index = index;
    }

}
