/*
 * Holds the bit-reading and code-table state for LZW decoding: readCode pulls variable-width codes
 * from input, and resetTable restores the 256 single-byte entries. input must be set and
 * resetTable called before use, because the constructor leaves both null.
 */
package codec.lzw;

import java.io.OutputStream;

public final class LzwDecoder {
    public byte[] input;
    public int inputPos;
    public int bitBuffer;
    public int bitCount;
    public int nextCode;
    public int codeSize;
    public byte[][] table;
    public OutputStream output;
    public final int[] codeMasks;

    public LzwDecoder() {
        this.input = null;
        this.codeSize = 9;
        this.bitBuffer = 0;
        this.bitCount = 0;
        this.codeMasks = new int[]{511, 1023, 2047, 4095};
    }

    // Reads the next code of codeSize bits; returns 257 once the input is exhausted.
    public final int readCode() {
        try {
            this.bitBuffer = this.bitBuffer << 8 | this.input[this.inputPos++] & 0xFF;
            this.bitCount += 8;
            if (this.bitCount < this.codeSize) {
                this.bitBuffer = this.bitBuffer << 8 | this.input[this.inputPos++] & 0xFF;
                this.bitCount += 8;
            }
            // Takes the codeSize bits just above the leftover ones. Example: with codeSize 9 and
            // an empty buffer, it reads two bytes (16 bits), returns bits 15 to 7 and keeps 7
            // bits.
            int code = this.bitBuffer >> this.bitCount - this.codeSize & this.codeMasks[this.codeSize - 9];
            this.bitCount -= this.codeSize;
            return code;
        } catch (ArrayIndexOutOfBoundsException e) {
            return 257;
        }
    }

    public final void resetTable() {
        this.table = new byte[8192][];
        for (int i = 0; i < 256; i++) {
            this.table[i] = new byte[1];
            this.table[i][0] = (byte) i;
        }
        // Codes 256 and 257 stay empty; 257 is also the value readCode returns at the end of
        // input.
        this.nextCode = 258;
        this.codeSize = 9;
    }
}
