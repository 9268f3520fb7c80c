package com.miletec.checkers.tools;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Closes without throwing: null is skipped and a failure is only logged.
 */
public final class SilentCloser
{
    private static final Logger LOG = Logger.getLogger(SilentCloser.class.getName());

    public static void close(Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            LOG.info("failed to close " + closeable + ": " + e.getMessage());
        }
    }
}
