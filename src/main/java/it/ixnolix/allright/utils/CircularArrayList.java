package it.ixnolix.allright.utils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A fixed-capacity list stored in a circular buffer.
 *
 * @param <E> the element type
 */
public class CircularArrayList<E> extends AbstractList<E> implements RandomAccess {
	private final int storageSize;
	private final List<E> storage;
	private int head = 0;
	private int tail = 0;
	
	public CircularArrayList(int size) {
		// One slot always stays empty so a full list can be told from an empty one.
		this.storageSize = size + 1;
		this.storage = new ArrayList<E>(Collections.<E> nCopies(storageSize, null));
	}
	
	/**
	 * Returns the maximum number of elements the list can hold.
	 * @return the capacity.
	 */
	public int capacity() {
		return storageSize - 1;
	}
	
	// Note the inclusive/exclusive end points.
	// Also note that the rightmost element is overwritten by the shift.
	private void shiftRight(int start, int end) {
		assert end > start;
		for (int i = end - 1; i >= start; i--) {
			set(i + 1, get(i));
		}
	}
	
	private int wrapIndex(int i) {
		// For example, storageSize 5 and i = -1 give m = -1, which wraps to 4.
		final int m = i % storageSize;
		if (m < 0) { // % keeps the sign of the dividend
			return m + storageSize;
		}
		return m;
	}
	
	@Override
	public int size()
	{
		// When tail has wrapped behind head, the buffer length is added back. For example,
		// storageSize 5, head 3 and tail 1 give 1 - 3 + 5 = 3.
		final int tailAdjust = tail < head ? storageSize : 0;
		return tail - head + tailAdjust;
	}
	
	@Override
	public E get(int i) {
		if (i < 0 || i >= size()) {
			throw new IndexOutOfBoundsException();
		}
		return storage.get(wrapIndex(head + i));
	}
	
	@Override
	public E set(int index, E element) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException();
		}
		return storage.set(wrapIndex(head + index), element);
	}
	
	@Override
	public void add(int index, E element) {
		final int size = size();
		// A list built with size 0 is always full, so every add throws.
		if (size == storageSize - 1) {
			throw new IllegalStateException("Cannot add element. CircularArrayList is filled to capacity.");
		}
		if (index < 0 || index > size) { // Note subtle difference to get
			throw new IndexOutOfBoundsException();
		}
		
		// Tail moves first so size() already counts the new slot, and the shift and set below stay
		// in bounds.
		tail = wrapIndex(tail + 1);
		// shift the following elements unless appending at the end
		if (index < size) {
			shiftRight(index, size);
		}
		set(index, element);
	}
	
	@Override
	public E remove(int index) {
		final int size = size();
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}
		final E el = get(index);
		// shift the preceding elements right, then advance the head.
		if (index > 0) { // Nothing to shift when removing the first element
			shiftRight(0, index);
		}
		head = wrapIndex(head + 1);
		return el;
	}
}
