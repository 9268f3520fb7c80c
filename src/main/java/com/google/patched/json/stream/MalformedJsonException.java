package com.google.patched.json.stream;

import java.io.IOException;

/**
 * Extends IOException, so code that handles read failures also catches malformed input.
 */
public final class MalformedJsonException extends IOException {
    private static final long serialVersionUID = 1L;

    public MalformedJsonException(String message) {
        super(message);
    }
}
