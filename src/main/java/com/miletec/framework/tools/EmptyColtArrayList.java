package com.miletec.framework.tools;

/**
 * An always empty list, safe to share: every change throws.
 */
public final class EmptyColtArrayList<T> extends ColtArrayList<T> {

	public EmptyColtArrayList() {
		super(0);
	}

	@Override
	public void add(T item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addAll(ColtArrayList<T> source) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void set(int idx, T obj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void remove(int i) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeNonOrdered(int i) {
		throw new UnsupportedOperationException();
	}
}
