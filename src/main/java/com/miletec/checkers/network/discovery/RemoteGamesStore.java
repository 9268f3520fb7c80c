/*
 * Keeps the list of discovered games across repeated discovery rounds. beginUpdate marks every
 * entry not alive, and addGame revives matches or appends new games. finishUpdate then hands the
 * list to ArrayListCleaner with a validator that flags non-alive entries, sorts it and notifies
 * listeners. Immortal entries report alive regardless of marking. The class has no locking; Agent
 * calls it from onProgressUpdate.
 */
package com.miletec.checkers.network.discovery;

import com.miletec.checkers.tools.ArrayListCleaner;
import com.miletec.checkers.tools.Validator;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.delegate.Code0;

import java.util.ArrayList;

public final class RemoteGamesStore {
    private final ColtArrayList<RemoteGameInfo> aliveGames = new ColtArrayList<RemoteGameInfo>(4);
    
    /**
     * Returns true for non-null entries that are not alive, that is, mortal ones not revived since
     * the last beginUpdate.
     */
    private final Validator<RemoteGameInfo> isAliveValidator = new Validator<RemoteGameInfo>() {
        @Override
        public boolean process(RemoteGameInfo object) {
            return (null != object) && (! object.isAlive());
        }
    };
    private final ArrayList<Code0> listeners = new ArrayList<Code0>(1);
    
    public RemoteGamesStore() {}
    
    public void beginUpdate() {
        int count = aliveGames.size();
        for (int i = 0; i < count; ++i) {
            aliveGames.get(i).setAlive(false);
        }
    }
    
    public void finishUpdate() {
        ArrayListCleaner.removeInvalidObjects(aliveGames, isAliveValidator);
        aliveGames.sort();
        notifyListeners();
    }
    
    public void addGame(RemoteGameInfo newGame) {
        if (null == newGame) {
            return;
        }
        
        boolean alreadyContains = false;
        
        int count = aliveGames.size();
        for (int i = 0; i < count; ++i) {
            RemoteGameInfo fromList = aliveGames.get(i);
            
            // There is no break, so every matching entry is revived. The incoming object is
            // dropped, so the stored object and its uid stay.
            if (fromList.sameAs(newGame)) {
                fromList.setAlive(true);
                alreadyContains = true;
            }
        }
        
        if (! alreadyContains) {
            aliveGames.add(newGame);
            // Listeners hear about new games at once, but about revivals only at finishUpdate.
            notifyListeners();
        }
    }
    
    public int getSize() {
        return aliveGames.size();
    }
    
    public RemoteGameInfo getGame(int index) {
        return aliveGames.get(index);
    }
    
    public void addListener(Code0 listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(Code0 listener) {
        listeners.remove(listener);
    }
    
    /**
     * Listeners run synchronously on the calling thread, in registration order.
     */
    private void notifyListeners() {
        int count = listeners.size();
        for (int i = 0; i < count; ++i) {
            listeners.get(i).invoke();
        }
    }
    
    public boolean hasGames() {
        return ! aliveGames.isEmpty();
    }
    
    public void removeGames(Validator<RemoteGameInfo> removalValidator) {
        ArrayListCleaner.removeInvalidObjects(aliveGames, removalValidator);
        notifyListeners();
    }
}
