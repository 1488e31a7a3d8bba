/*
 * OkHttp asks contentLength and then calls writeTo. Both go through bytes(), which drains and
 * closes the stream on first use and keeps the array. writeTo sends the array in chunks and posts
 * a percentage whenever it changes, then 100 together with onFinish. An IOException posts onError
 * and is rethrown so the call fails.
 */
package com.landarel.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A JPEG upload part that reports how much of it has been written. The stream is read once into
 * memory, so the body knows its length and can be written again on a retry. Callbacks run on the
 * main thread.
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * The size of each write and of the read buffer; smaller chunks give finer progress steps.
     */
    private static final int CHUNK_SIZE = 2048;

    private final InputStream mInputStream;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private byte[] mBytes;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(InputStream inputStream, UploadCallbacks listener) {
        mInputStream = inputStream;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/jpeg");
    }

    @Override
    public long contentLength() {
        try {
            return bytes().length;
        } catch (IOException e) {
            // Unknown length; writeTo then meets the same failure and reports it.
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            byte[] data = bytes();
            int written = 0;
            // Starting at -1 makes the first chunk always report.
            int reported = -1;
            while (written < data.length) {
                int count = Math.min(CHUNK_SIZE, data.length - written);
                sink.write(data, written, count);
                written += count;
                // 100L forces long arithmetic so that large files cannot overflow an int. Example:
                // 3000 bytes written of 10000 gives 30.
                int percentage = (int) (100L * written / data.length);
                // Posts only when the whole percentage changes, so there are at most about 100
                // posts per write whatever the size.
                if (percentage != reported) {
                    reported = percentage;
                    post(percentage, false);
                }
            }
            sink.flush();
            // 100 is posted again with finished set, so a full write reports 100 twice and calls
            // onFinish once. An empty body skips the loop and comes straight here.
            post(100, true);
        } catch (IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            throw e;
        }
    }

    /**
     * synchronized so that a length query and a write on different threads read the stream only
     * once.
     */
    private synchronized byte[] bytes() throws IOException {
        if (mBytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK_SIZE];
            int read;
            try {
                while ((read = mInputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The stream is closed even when a read fails.
                mInputStream.close();
            }
            mBytes = out.toByteArray();
        }
        return mBytes;
    }

    private void post(final int percentage, final boolean finished) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onProgressUpdate(percentage);
                if (finished) {
                    mListener.onFinish();
                }
            }
        });
    }
}
