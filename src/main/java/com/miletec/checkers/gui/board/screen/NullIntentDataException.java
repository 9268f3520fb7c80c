/*
 * Empty checked exception whose meaning comes solely from its class type.
 */
package com.miletec.checkers.gui.board.screen;

final class NullIntentDataException extends Exception {}
