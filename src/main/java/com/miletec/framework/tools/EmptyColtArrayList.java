package com.miletec.framework.tools;

/**
 * A list created with no items and no capacity.
 */
public final class EmptyColtArrayList<T> extends ColtArrayList<T> {

	public EmptyColtArrayList() {
		super(0);
	}
}
