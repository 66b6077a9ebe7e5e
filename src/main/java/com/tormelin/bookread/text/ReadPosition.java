/*
 * Mutable value holding a reading position as an index, an offset and an actual offset;
 * PositionHistory stores these. No setter checks its value.
 */
package com.tormelin.bookread.text;

/**
 * 阅读位置
 * 
 */
public class ReadPosition {

	private int index;

	/**
	 * @Fields offset 偏移
	 */
	private long offset;
	
	private long actualOffset;
	
	
	@Override
	public String toString() {
		// Example: index 3, offset 120 and actualOffset 118 print as index: 3, offset: 120,
		// actualOffset: 118.
		final StringBuilder sb = new StringBuilder();
		sb.append("index: ").append(index);
		sb.append(", offset: ").append(offset);
		sb.append(", actualOffset: ").append(actualOffset);
		return sb.toString();
	}
	
	public long getActualOffset() {
		return actualOffset;
	}

	public int getIndex() {
		return index;
	}

	public long getOffset() {
		return offset;
	}

	public void setActualOffset(long actualOffset) {
		this.actualOffset = actualOffset;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

}
