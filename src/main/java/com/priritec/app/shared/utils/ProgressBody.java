package com.priritec.app.shared.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Entity whose written bytes are reported to a listener, so that upload progress can be shown
 */

public class ProgressBody extends MultipartEntity {
    private final ProgressListener listener;

    //constructor
    public ProgressBody(ProgressListener listener) {
        this.listener = listener;
    }

    //here we write (this superclass do) bytes to progressListener
    // for showing progress . It wraps output stream and this is base job of superclass
    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Every byte the superclass writes passes through the counter before reaching out.
        super.writeTo(new CountingOutputStream(out, listener));
    }

    //inner static class
    public static class CountingOutputStream extends java.io.FilterOutputStream {
        private final ProgressListener listener;
        private long bytesWritten;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0L;
        }

        @Override
        public void write(int oneByte) throws IOException {
            // Written first, so a failed write neither counts nor reports.
            out.write(oneByte);
            ++bytesWritten;
            listener.onProgress(bytesWritten);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Goes straight to out, not to super.write. The inherited array write calls write(int)
            // per byte, which would count each byte a second time.
            out.write(buffer, offset, length);
            bytesWritten += length;
            listener.onProgress(bytesWritten);
        }

    }

    //interface defined below
    public interface ProgressListener {
        // Transferred bytes so far. this listener is used for notifying progress to its clients
        void onProgress(long transferredBytes);
    }
}
