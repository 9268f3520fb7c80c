package com.google.patched.json.stream;

/**
 * Token kinds of a JSON stream; END_DOCUMENT comes after the last value.
 */
public enum JsonToken {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
