/*
 * Wraps an input stream, an output stream and an optional finalizer callback so that one
 * connection to a peer can be passed around and closed as a single Closeable.
 */
package com.miletec.checkers.network.connector;

import com.miletec.checkers.tools.SilentCloser;
import com.miletec.framework.tools.delegate.Code0IOException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Connection implements Closeable {

    private final InputStream in;
    private final OutputStream out;
    private final Code0IOException finalizer;

    public Connection(final InputStream in, final OutputStream out, final Code0IOException finalizer) {
        this.in = in;
        this.out = out;
        this.finalizer = finalizer;
    }

    public InputStream getIn() {
        return in;
    }

    public OutputStream getOut() {
        return out;
    }

    /**
     * Closes the input stream, then the output stream, each through SilentCloser. Only after both
     * does it run the finalizer, and it skips the finalizer when it is null.
     */
    @Override
    public void close() throws IOException {

        SilentCloser.close(in);
        SilentCloser.close(out);

        if (finalizer != null) {
            finalizer.invoke();
        }
    }
}
