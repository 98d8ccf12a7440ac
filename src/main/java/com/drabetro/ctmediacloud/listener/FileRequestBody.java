/*
 * Streams an InputStream as an OkHttp request body for a file upload. writeTo copies the stream to
 * the sink in reads of at most chunkSize bytes and flushes after each read. Each read adds its
 * byte count to lastCompletedBytes, which starts from the value passed to the constructor. The
 * stream is closed when writing ends, so the body can be written only once.
 */
package com.drabetro.ctmediacloud.listener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 *
 * 上传文件
 */
public class FileRequestBody extends RequestBody {
    private final InputStream inputStream;
    private final String contentType;
    private final int chunkSize;
    private long lastCompletedBytes;

    public FileRequestBody(InputStream inputStream, String contentType, long lastCompletedBytes, int chunkSize) {
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.lastCompletedBytes = lastCompletedBytes;
        this.chunkSize = chunkSize;
    }

    @Override
    public long contentLength() {
        // The length is taken from available(). If reading it throws, the length falls back to 0.
        try {
            return inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(inputStream);
            // Reads straight into the sink's buffer, at most chunkSize bytes at a time, and stops
            // when read returns -1 at end of stream.
            for (long readCount; (readCount = source.read(sink.buffer(), chunkSize)) != -1; ) {
                lastCompletedBytes += readCount;
                sink.flush();
            }
        } finally {
            // Closing the source also closes the wrapped InputStream, and any error from closing
            // is ignored.
            Util.closeQuietly(source);
        }
    }
}
