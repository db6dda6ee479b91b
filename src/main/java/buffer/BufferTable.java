/*
 * Base for reading a table stored in a ByteBuffer: init locates the table's vtable, and getSlot
 * reads 16-bit slot values from it. Every instance shares one lazily created SharedCache.
 */
package buffer;

import java.nio.ByteBuffer;

import cache.SharedCache;

public abstract class BufferTable {
    public final SharedCache cache;
    public ByteBuffer buffer;
    public int offset;
    public int vtable;
    public int vtableLength;

    /**
     * The first construction creates the shared cache, and every later instance reuses that same
     * object.
     */
    public BufferTable() {
        if (SharedCache.instance == null) {
            SharedCache.instance = new SharedCache();
        }
        cache = SharedCache.instance;
    }

    public final int getSlot(int offset) {
        // Example: with vtableLength 8, offset 4 reads the short at vtable+4, while offset 8 or
        // more returns 0 without touching the buffer.
        return offset < vtableLength ? buffer.getShort(vtable + offset) : 0;
    }

    public final void init(int source, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            offset = source;
            // the table start holds the signed distance back to its vtable
            int vtableDistance = buffer.getInt(source);
            // Example: a table at 100 whose first int is 12 has its vtable at 88, and the vtable's
            // first short is its length.
            vtable = source - vtableDistance;
            vtableLength = this.buffer.getShort(vtable);
        } else {
            // With a null buffer all three positions become 0, so getSlot returns 0 for any
            // non-negative offset and never dereferences the buffer.
            offset = 0;
            vtable = 0;
            vtableLength = 0;
        }
    }
}
