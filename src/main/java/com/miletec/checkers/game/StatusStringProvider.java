package com.miletec.checkers.game;

import android.content.Context;

import java.util.Random;

/**
 * Provides strings for various status messages. These strings are randomly chosen from resource variants.
 */
public final class StatusStringProvider {
    /**
     * Replaces placeholder string with a real formatted status string.
     * @param array The array to be formatted. This object will be modified!
     * @param formatArgument The argument, used for string formatting. It will be inserted in every %s placeholder.
     */
    private static void formatArray(String[] array, String formatArgument) {
        if (null == array) {
            return;
        }

        // Without this replacement, String.format would write the text "null" into every %s.
        if (null == formatArgument) {
            formatArgument = "";
        }

        for (int itemIdx = 0, itemsCount = array.length; itemIdx < itemsCount; ++itemIdx) {
            // Each message is formatted once, here. A specifier other than %s, such as %d, throws,
            // and a literal percent sign must be written as %%.
            array[itemIdx] = String.format(array[itemIdx], formatArgument);
        }
    }

    /**
     * Create a status string provider.
     * The messages array must be accessible via application context.
     *
     * @param androidContext Current context of the Android application. Required to access the dictionary.
     * @param messagesArrayID The resource ID, which points to an array of strings (status messages).
     * @param formatArgument Formatting parameter of the 'turnInProgress' status strings.
     * @return The requested status strings provider.
     */
    public static StatusStringProvider makeProvider(
            Context androidContext, int messagesArrayID, String formatArgument) {
        final String[] turnInProgressMessages
                = androidContext.getResources().getStringArray(messagesArrayID);

        formatArray(turnInProgressMessages, formatArgument);

        return new StatusStringProvider(turnInProgressMessages);
    }

    /**
     * Create a status string provider without any formatting. Elements in the resource array
     * should not have any placeholder (format) characters, such as '%s'.
     * @param androidContext Current context of the Android application. Required to access the dictionary.
     * @param messagesArrayID The resource ID, which points to an array of strings (status messages).
     */
    public static StatusStringProvider makeProvider(Context androidContext, int messagesArrayID) {
        // The messages still pass through String.format, so a literal percent sign must be written
        // as %%.
        return makeProvider(androidContext, messagesArrayID, null);
    }

    /** Creates a provider for specified status messages array. */
    private StatusStringProvider(final String[] inProgress) {
        if (null == inProgress) {
            throw new IllegalArgumentException("Turn in progress messages must be!");
        }

        turnInProgressMessages = inProgress;
    }

    /** Returns a new randomly-selected turn-in-progress message. */
    public String getStatus() {
        builder.setLength(0);

        // nextInt throws IllegalArgumentException for length 0, so the array must contain at least
        // one message.
        final int randomIndex = random.nextInt(turnInProgressMessages.length);
        builder.append(turnInProgressMessages[randomIndex]);

        return builder.toString();
    }

    /** The array of messages, used to indicate turn in progress. */
    private final String[] turnInProgressMessages;

    /** The random generator, used to choose messages to use. */
    private final Random random = new Random(System.nanoTime());

    /** The string builder instance, used for message construction. */
    private final StringBuilder builder = new StringBuilder(32);
}
