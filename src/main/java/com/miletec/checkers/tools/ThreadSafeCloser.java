/*
 * Collects closeables, server sockets and sockets from any thread, so that one close call can shut
 * them all; every access is guarded by a single monitor. Once close has run, the cancelled flag
 * makes later registrations close their argument at once instead of storing it, so a resource
 * handed over late is not left open. Close shuts plain closeables first, then sockets, then server
 * sockets, clearing each list as it goes.
 */
package com.miletec.checkers.tools;

import java.io.Closeable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public final class ThreadSafeCloser implements Closeable
{
    private final Object monitor = new Object();
    /**
     * Set only by close and never reset, so after the first close every later registration is
     * closed immediately.
     */
    private boolean cancelled = false;
    private final ArrayList<Closeable> slaves = new ArrayList<>(2);
    private final ArrayList<ServerSocket> serverSockets = new ArrayList<>(2);
    private final ArrayList<Socket> sockets = new ArrayList<>(2);

    public void closeableAvailable(Closeable closeable)
    {
        synchronized (monitor)
        {
            // Checked under the lock, so a registration racing with close either lands in the list
            // before it is emptied or is closed right here.
            if (cancelled)
                SilentCloser.close(closeable);
            else
                slaves.add(closeable);
        }
    }

    public void closeableAvailable(ServerSocket serverSocket)
    {
        synchronized (monitor)
        {
            if (cancelled)
                SilentCloser.close(serverSocket);
            else
                serverSockets.add(serverSocket);
        }
    }

    public void closeableAvailable(Socket socket)
    {
        synchronized (monitor)
        {
            if (cancelled)
                SilentCloser.close(socket);
            else
                sockets.add(socket);
        }
    }

    @Override
    public void close()
    {
        synchronized (monitor)
        {
            for (int i = 0, length = slaves.size(); i < length; ++i)
                SilentCloser.close(slaves.get(i));

            slaves.clear();

            for (int i = 0, length = sockets.size(); i < length; ++i)
                SilentCloser.close(sockets.get(i));

            sockets.clear();

            for (int i = 0, length = serverSockets.size(); i < length; ++i)
                SilentCloser.close(serverSockets.get(i));

            serverSockets.clear();

            // Set last while the lock is still held, so no registering thread can see the emptied
            // lists with cancelled still false.
            cancelled = true;
        }
    }
}
