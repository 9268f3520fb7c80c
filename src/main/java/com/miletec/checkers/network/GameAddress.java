/*
 * Declares how an address is written into a caller's builder: as URL parameters or as decorated
 * text.
 */
package com.miletec.checkers.network;

public interface GameAddress {
	StringBuilder asUrlParameters(final StringBuilder dst);
	StringBuilder asDecoratedString(final StringBuilder dst, final boolean showIPv6);
}
