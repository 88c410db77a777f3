package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Completes the oral-evaluation SDK from its callers: a pipe in memory. One thread writes the
 * recorded audio, another reads it as the HTTP body; read waits for data until endWrite, then
 * returns -1 once everything was read.
 */
public class SimpleReadWriteStream extends InputStream {

    private byte[] _buf = new byte[32 * 1024];
    private int _rd = 0;
    private int _wr = 0;
    private boolean _endWrite = false;
    private boolean _closed = false;

    public synchronized void write(byte[] b, int off, int len) {
        if (_endWrite || _closed) {
            return;
        }
        if (_wr + len > _buf.length) {
            // 先把已读部分挪走, 不够再扩容
            int remain = _wr - _rd;
            byte[] nb = remain + len > _buf.length ? new byte[Math.max(_buf.length * 2, remain + len)] : _buf;
            System.arraycopy(_buf, _rd, nb, 0, remain);
            _buf = nb;
            _rd = 0;
            _wr = remain;
        }
        System.arraycopy(b, off, _buf, _wr, len);
        _wr += len;
        notifyAll();
    }

    public synchronized void endWrite() {
        _endWrite = true;
        notifyAll();
    }

    public synchronized boolean isEndWrite() {
        return _endWrite;
    }

    @Override
    public synchronized int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : (one[0] & 0xFF);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (_rd == _wr && !_endWrite && !_closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException("interrupted");
            }
        }
        if (_rd == _wr) {
            return -1;
        }
        int n = Math.min(len, _wr - _rd);
        System.arraycopy(_buf, _rd, b, off, n);
        _rd += n;
        return n;
    }

    @Override
    public synchronized int available() {
        return _wr - _rd;
    }

    @Override
    public synchronized void close() {
        _closed = true;
        notifyAll();
    }
}
