package com.miletec.checkers;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class CheckersApplication extends Application {
    // Held here: java.util.logging keeps loggers only weakly, and a collected one loses its settings.
    private static final Logger gameLoggers;

    static {
        // Silence the application's java.util.logging output
        gameLoggers = Logger.getLogger("com.miletec.checkers");
        // Stops records from reaching the root logger's handlers.
        gameLoggers.setUseParentHandlers(false);
        // OFF here also covers child loggers that set no level of their own.
        gameLoggers.setLevel(Level.OFF);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize bluetooth adapter from UI-stream
        BluetoothAdapter.getDefaultAdapter();
    }
}
