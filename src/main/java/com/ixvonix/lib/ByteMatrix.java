/*
 * Stores a width-by-height grid of bytes row by row, with the first coordinate as column and the
 * second as row, and prints it as text.
 */
package com.ixvonix.lib;

public final class ByteMatrix {
    public final byte[][] bits;
    public final int width;
    public final int height;

    public ByteMatrix(final int width, final int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * n is the column and n2 the row, so get(3, 1) reads bits[1][3]; an index outside the grid
     * throws ArrayIndexOutOfBoundsException.
     */
    public final byte get(final int n, final int n2) {
        return this.bits[n2][n];
    }

    public final void set(final int n, final int n2, final int n3) {
        this.bits[n2][n] = (byte) n3;
    }

    public final void setBoolean(final int n, final int n2, final boolean b) {
        this.bits[n2][n] = (byte) (b ? 1 : 0);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(this.width * 2 * this.height + 2);
        for (int i = 0; i < this.height; ++i) {
            final byte[] array = this.bits[i];
            for (int j = 0; j < this.width; ++j) {
                // Each cell takes two characters: 0 prints " 0", 1 prints " 1", and any other
                // value prints two spaces, so a row holding 1 and 5 gives " 1  ".
                final byte b = array[j];
                if (b != 0) {
                    if (b != 1) {
                        sb.append("  ");
                    } else {
                        sb.append(" 1");
                    }
                } else {
                    sb.append(" 0");
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
