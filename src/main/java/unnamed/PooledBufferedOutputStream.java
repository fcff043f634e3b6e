/*
 * Buffers bytes bound for a wrapped stream in a byte array borrowed from an ObjectStore. The bytes
 * go out when the array fills, on flush, or on close. Both write forms copy into the buffer and
 * call flushIfFull, which drains the buffer through flushBuffer once position reaches the array
 * length. close flushes, closes the wrapped stream and then returns the array to the pool, leaving
 * buffer null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferedOutputStream extends OutputStream implements AutoCloseable {
    public ObjectStore pool;
    public byte[] buffer;
    public int position;

    @NonNull
    public final OutputStream out;

    public PooledBufferedOutputStream(@NonNull OutputStream out, @NonNull ObjectStore pool) {
        this(out, pool, 64 * 1024);
    }

    @VisibleForTesting
    public PooledBufferedOutputStream(@NonNull OutputStream out, ObjectStore pool, int bufferSize) {
        this.out = out;
        this.pool = pool;

        buffer = this.pool.findById(bufferSize, byte[].class);
    }

    @Override
    public void write(int data) throws IOException {
        // Storing first and flushing right after keeps position below buffer.length between calls,
        // so the next single-byte write has room.
        buffer[position++] = (byte) data;
        flushIfFull();
    }

    @Override
    public void write(@NonNull byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(@NonNull byte[] buffer, int start, int size) throws IOException {
        // index counts how many bytes of the caller's range have been consumed so far.
        int index = 0;
        do {
            int flushableBytes = size - index;
            int realStart = start + index;
            // When the buffer is empty and at least a full buffer's worth remains, the rest goes
            // straight to the wrapped stream without copying. For example, with a 65 536-byte
            // buffer, a 100 000-byte write at position 0 passes through in one call.
            if (position == 0 && flushableBytes >= this.buffer.length) {
                out.write(buffer, realStart, flushableBytes);
                return;
            }
            // Otherwise copy only what fits. For example, at position 60 000 of 65 536 with 10 000
            // bytes left, 5 536 are copied and flushed, and the loop then copies the other 4 464.
            int numFlushBytes = Math.min(flushableBytes, this.buffer.length - position);
            System.arraycopy(buffer, realStart, this.buffer, position, numFlushBytes);
            position += numFlushBytes;
            index += numFlushBytes;
            flushIfFull();
        } while (index < size);
    }

    public final void flushBuffer() throws IOException {
        if (position > 0) {
            out.write(buffer, 0, position);
            position = 0;
        }
    }

    public final void flushIfFull() throws IOException {
        if (position == buffer.length) {
            flushBuffer();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            // Closing in finally means the wrapped stream is closed even if the last flush throws.
            flush();
        } finally {
            out.close();
        }

        releaseBuffer();
    }

    public final void releaseBuffer() {
        // Setting buffer to null after putting it back makes a second release do nothing, so the
        // array returns to the pool once.
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }
}
