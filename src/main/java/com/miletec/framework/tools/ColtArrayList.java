/*
 * Typed wrapper over Colt's ObjectArrayList that casts elements back to T when they are read.
 * Nothing checks types on insert, so the casts are unchecked.
 */
package com.miletec.framework.tools;

import cern.colt.list.ObjectArrayList;

public class ColtArrayList<T> 
{
	public ColtArrayList() {
		internalList = new ObjectArrayList();
	}
	
	public ColtArrayList(int initialCapacity) {
		internalList = new ObjectArrayList(initialCapacity);
	}
	
	@SuppressWarnings("unchecked")
	public ColtArrayList(ColtArrayList<T> copyFrom) {
		this();
		
		if (copyFrom != null)
			addAll(copyFrom);
	}
	
	@SuppressWarnings("unchecked")
	public void add(T item) {
		internalList.add(item);
	}
	
	public void addAll(ColtArrayList<T> source) {
		internalList.addAllOfFromTo(source.internalList, 0, source.size()-1);
	}
	
	public T get(int i) {
		// Unlike getQuick, get checks the index against the current size.
		return (T) internalList.get(i); 
	}
	
	@SuppressWarnings("unchecked")
	public T getQuick(int i) {
		return (T) internalList.getQuick(i);
	}
	
	@SuppressWarnings("unchecked")
	public void set(int idx, T item) {
		internalList.set(idx, item);
	}
	
	public void remove(int i) {
		internalList.remove(i);
	}
	
	// Moves the last element into the removed slot, so order is not kept.
	public void removeNonOrdered(int i) {
		// The list must not be empty. Example: [a, b, c, d] with i=1 becomes [a, d, c], and
		// removing the last index simply drops that element.
		int lastElemIdx = size()-1;
		
		internalList.set(i, internalList.get(lastElemIdx));
		internalList.remove(lastElemIdx);
	}
	
	public void clear() {
		internalList.clear();
	}

	public boolean isEmpty() {
		return internalList.isEmpty();
	}
	
	public int size() {
		return internalList.size();
	}
	
	@SuppressWarnings("unchecked")
	public final void sort() {
		// mergeSort is stable and uses natural ordering, so the elements must be Comparable.
		internalList.mergeSort();
	}
	
	private final ObjectArrayList internalList;
}
