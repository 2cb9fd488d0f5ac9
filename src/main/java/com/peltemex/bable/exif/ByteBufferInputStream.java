/*
 * Adapts a ByteBuffer to an InputStream, where each read advances the buffer's position and -1
 * signals exhaustion.
 */
package com.peltemex.bable.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 从 ByteBuffer 中读取字节的输入流。
 */
class ByteBufferInputStream extends InputStream {
    private final ByteBuffer mBuf;

    /**
     * 创建了一个新的包含字节的输入流。
     *
     * 指定长度为' buf '中的剩余字节。
     * 字节从' buf '的初始位置开始读取。
     * 不考虑提供的缓冲区的最终内容。
     *
     * @param buf 要从中读取的缓冲区。
     */
    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Masking turns a signed byte such as -1 into 255, so data never looks like end of stream.
        return mBuf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Clamping avoids underflow, so with 3 bytes remaining and len 10, it copies and returns
        // 3.
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}
