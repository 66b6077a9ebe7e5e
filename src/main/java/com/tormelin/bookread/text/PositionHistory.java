/*
 * Keeps a bounded, navigable list of reading positions, like back and forward in a browser.
 * currentIndex is one-based: a value n means the entry at list position n-1 is current, and 0
 * means none. recordState moves to the end and appends, while previous and next walk the list.
 * dropCurrent removes the last entry only when that entry is current. Only addState is
 * synchronized.
 */
package com.tormelin.bookread.text;

import java.util.LinkedList;

public class PositionHistory {
	/**
	 * 最多的维持数量
	 */
	private static final int MAX_SIZE = 50;

	/**
	 * History states
	 */
	private LinkedList<ReadPosition> states = null;

	/**
	 * Index of current state
	 */
	private int currentIndex = 0;

	/**
	 * Set by every add; only setChanged clears it, and clear leaves it as it is.
	 */
	private boolean changed = false;

	public PositionHistory() {
		states = new LinkedList<ReadPosition>();
	}

	/**
	 * Add new state at the end of history list
	 */
	public synchronized void addState(ReadPosition position) {
		// Once 50 entries are held, the oldest is dropped and currentIndex does not move, so after
		// moveToEnd it still points at the last entry.
		if (states.size() < MAX_SIZE) {
			currentIndex = currentIndex + 1;
			states.add(position);
			changed = true;
		} else {
			states.remove();
			states.add(position);
			changed = true;
		}
	}

	/**
	 *添加Current Position进行历史记录
	 */
	public void recordState(ReadPosition position) {
		moveToEnd();
		addState(position);
	}

	/**
	 * 清空记录
	 */
	public void clear () {
		states.clear();
		currentIndex = 0;
	}
	/**
	 * 得到最新的状态
	 */
	public ReadPosition getLatest() {
		if (states.size() > 0) {
			return states.getLast();
		}
		return null;
	}
	
	public boolean hasNextState() {
		final int size = states.size();
		// Example: size 3 with currentIndex 2 gives true; with currentIndex 3 the last entry is
		// current, so it gives false.
		return size > 1 && currentIndex > 0 && currentIndex < size;
	}

	public boolean hasPreviousState() {
		final int size = states.size();
		return size > 1 && currentIndex > 1 && currentIndex <= size;
	}

	/**
	 * Return the next state
	 */
	public ReadPosition next() {
		int size = states.size();
		if (size > 1 && currentIndex < size) {
			// Example: currentIndex 1 becomes 2 and the method returns states.get(1).
			return states.get((++currentIndex) - 1);
		} 
		return null;
	}

	/**
	 * Return the prev state
	 */
	public ReadPosition previous() {
		if (states.size() > 1 && currentIndex > 1) {
			// Example: currentIndex 3 becomes 2 and the method returns states.get(1); at 1 there
			// is nothing earlier.
			return states.get((--currentIndex) - 1);
		}  
		return null;
	}

	public void dropCurrent () {
		int size = states.size();
		// Only the last entry can be dropped, and only when it is current.
		if (size > 0 && currentIndex == size) {
			--currentIndex;
			states.remove(--size);
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isEmpty() {
		return states.isEmpty();
	}

	public void moveToEnd() {
		currentIndex = states.size();
	}

	public void stepBack() {
		// No bounds check here; next and previous check their own ranges.
		--currentIndex;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

}
