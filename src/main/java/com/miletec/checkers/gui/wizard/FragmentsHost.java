package com.miletec.checkers.gui.wizard;

/**
 * Host of the game setup fragments, notified when a fragment has created its view.
 */
interface FragmentsHost {
    /**
     * Called at the start of each fragment's onCreateView, before its checks.
     */
    void onFragmentViewCreated(GameSetupFragment fragment);
}
