package com.quarira.transkey.pattern.zhanghai;

/** One dot of the grid; index = row * columns + column. */
public class PatternCell {
    public final int row;
    public final int column;
    public final int index;

    public PatternCell(int row, int column, int columnCount) {
        this.row = row;
        this.column = column;
        this.index = row * columnCount + column;
    }
}
