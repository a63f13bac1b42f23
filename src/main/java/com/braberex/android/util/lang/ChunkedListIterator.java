package com.braberex.android.util.lang;

import java.util.List;

/**
 * iterates through chunks of a list (and allows the caller to override processing of each chunk).
 *
 * @param <ItemType> type of the list's items.
 */
public abstract class ChunkedListIterator<ItemType> {

	private final List<ItemType> list;

	public ChunkedListIterator(List<ItemType> list) {
		this.list = list;
	}

	/**
	 * A chunkSize of zero or an empty list runs no chunks; a negative chunkSize is not guarded.
	 */
	public void iterate(final int chunkSize) {

		if (chunkSize==0 || list.isEmpty())
			return;

		// Ceiling division: 10 items in chunks of 4 gives 3 chunks of 4, 4 and 2.
		final int chunks = ((list.size()-1) / chunkSize)+1;

		for(int chunk=0;chunk<chunks;chunk++) {
			final int startIdx = chunk*chunkSize;
			final int endIdx = Math.min((chunk+1)*chunkSize, list.size());
			// subList is a view backed by the list, so changes to it inside chunk() reach the
			// list.
			chunk(list.subList(startIdx, endIdx));
		}
	}

	protected abstract void chunk(List<ItemType> chunkedList);
}
