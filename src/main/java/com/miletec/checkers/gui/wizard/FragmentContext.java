/*
 * A plain mutable holder. The wizard activity fills its four references through the setters, and
 * each page reads them back through the getters, with no checks on either side.
 */
package com.miletec.checkers.gui.wizard;

import android.graphics.Typeface;

import com.miletec.checkers.network.discovery.RemoteGamesStore;

/**
 * What the wizard activity hands every page in GameSetupFragment.setup. Any field may be null;
 * the font is optional.
 */
final class FragmentContext
{
    private Typeface font;
    private RemoteGamesStore remoteGamesStore;
    /**
     * Nothing sets these fields at construction, so each getter returns null until its setter has
     * run.
     */
    private GameConfigController controller;
    private PagerInterface pager;

    Typeface getFont() { return font; }

    void setFont(Typeface font) { this.font = font; }

    RemoteGamesStore getRemoteGamesStore() { return remoteGamesStore; }

    void setRemoteGamesStore(RemoteGamesStore remoteGamesStore) { this.remoteGamesStore = remoteGamesStore; }

    GameConfigController getController() { return controller; }

    void setController(GameConfigController controller) { this.controller = controller; }

    PagerInterface getPager() { return pager; }

    void setPager(PagerInterface pager) { this.pager = pager; }
}
