/*
 * Runs network game discovery on an AsyncTask worker and applies the results to a RemoteGamesStore
 * via progress updates. Each round publishes a start marker, then lets Explorer ping and collect
 * replies for about a second while each found game is published. It then publishes an end marker.
 * onProgressUpdate turns these into beginUpdate, addGame and finishUpdate calls, in that order.
 * Rounds repeat until cancelled, with a wait loop whenever there is no network.
 */
package com.miletec.checkers.network.ethernet.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.miletec.checkers.network.discovery.NetworkGamesDiscoveryAgent;
import com.miletec.checkers.network.discovery.RemoteGameInfo;
import com.miletec.checkers.network.discovery.RemoteGamesStore;
import com.miletec.checkers.tools.SilentCloser;
import com.miletec.framework.tools.OsUtils;
import com.miletec.framework.tools.delegate.Code1;

import java.io.IOException;
import java.util.logging.Logger;

public final class Agent extends AsyncTask<Void, RemoteGameInfo, Void> implements NetworkGamesDiscoveryAgent {
    private static final String LOG_TAG = Agent.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_TAG);
    
    private final Context context;
    private final RemoteGamesStore remoteGamesStore;
    /**
     * Private sentinels that onProgressUpdate tells apart from parsed games by identity, since
     * every parsed game is a new object.
     */
    private final RemoteGameInfo messageDiscoveringRoundStart = new RemoteGameInfo();
    private final RemoteGameInfo messageDiscoveringRoundEnd = new RemoteGameInfo();
    /**
     * Called by Explorer.find on the worker thread; publishProgress moves each game over to
     * onProgressUpdate.
     */
    private final Code1<RemoteGameInfo> remoteGameFound = new Code1<RemoteGameInfo>() {
        @Override
        public void invoke(RemoteGameInfo foundGameInfo) {
            publishProgress(foundGameInfo);
        }
    };
    
    public Agent(Context context, RemoteGamesStore remoteGamesStore) {
        if (null == context) {
            throw new IllegalArgumentException("'context' must be non-null reference");
        }
        if (null == remoteGamesStore) {
            throw new IllegalArgumentException("'remoteGamesStore' must be non-null reference");
        }
        
        this.context = context;
        this.remoteGamesStore = remoteGamesStore;
    }
    
    @Override
    protected Void doInBackground(Void... ignoredParams) {
        Explorer explorer = null;
        
        try {
            explorer = new Explorer(
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE)
            );
            // Rounds run back to back; the only pause is the no-network wait below.
            while (true) {
                if (isCancelled()) {
                    return null;
                }
                publishProgress(messageDiscoveringRoundStart);
                
                try {
                    try {
                        explorer.find(Constants.INFO_PROVIDER_PORTS, remoteGameFound);
                        
                        if (isCancelled()) {
                            return null;
                        }
                    }
                    catch (NoNetworkException e) {
                        // No network: wait until WiFi is connected again
                        while (true) {
                            // Polls connectivity every 5 seconds and checks for cancellation after
                            // each sleep.
                            Thread.sleep(5 * 1000);
                            
                            if (isCancelled()) {
                                return null;
                            }
                            
                            if (OsUtils.isConnectedToWiFi(context)) {
                                break;
                            }
                        }
                    }
                }
                finally {
                    // Runs after a normal round, after the no-network wait and on a cancelled
                    // return, so each published start marker is followed by an end marker.
                    publishProgress(messageDiscoveringRoundEnd);
                }
            }
        }
        catch (IOException e) {
            // Only the Explorer constructor throws IOException here, since find catches its own,
            // so discovery then never starts.
            LOG.info("failed to run games discovering system: " + e.getMessage());
        }
        catch (InterruptedException e) {
            LOG.fine("discovering has been interrupted");
        }
        finally {
            SilentCloser.close(explorer);
        }
        
        return null;
    }
    
    @Override
    protected void onProgressUpdate(RemoteGameInfo... values) {
        // Every publishProgress call in this class passes exactly one value, so any other count
        // breaks that contract.
        if ((null == values) || (1 != values.length)) {
            throw new IllegalStateException("'values' must have only one element");
        }
        
        if (messageDiscoveringRoundStart == values[0]) {
            remoteGamesStore.beginUpdate();
        }
        else if (messageDiscoveringRoundEnd == values[0]) {
            remoteGamesStore.finishUpdate();
        }
        else {
            remoteGamesStore.addGame(values[0]);
        }
    }
    
    @Override
    public void launch() {
        // An AsyncTask runs only once, so each Agent can be launched only once.
        execute();
    }
    
    @Override
    public void cancel() {
        // Passing true interrupts the worker, so besides the isCancelled checks this also ends a
        // no-network sleep early.
        cancel(true);
    }
}
