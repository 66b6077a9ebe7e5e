/*
 * Plain holder for a note's touch points (down, up and start), an end flag and a note id, all
 * starting at zero. Setters overwrite values without checks and getters return them as stored.
 */
package com.tormelin.bookread.text.readfile;

public class NoteMark {
	// x坐标
	private int downX = 0;
	// y坐标
	private int downY = 0;

	private int upX = 0;		
	private int upY = 0;

	private int startX = 0;		
	private int startY = 0;

	/**
	 * False until setEnd is called; nothing else here changes it.
	 */
	private boolean end=false;
	
	private int noteId=0;				

	/** 功能描述: 设置按下坐标. */
	public void setDownPoint(int x, int y) {
		downX = x;
		downY = y;
	}

	
	public void setUpPoint(int x, int y){
		this.upX = x;
		this.upY = y;		
	}

	public void setStartPoint(int x, int y){
		startX = x;
		startY = y;
	}
		
	/** 功能描述: 获取按下x坐标. 
	 * @return 返回按下x坐标 */
	public int getDownX() {
		return downX;
	}

	/** 功能描述: 获取按下y坐标.
	 * @return 返回按下y坐标. */
	public int getDownY() {
		return downY;
	}
	
	public int getUpX(){
		return upX;
	}
	public int getUpY(){
		return upY;
	}

	public int getNoteId() {
		return noteId;
	}
	
	public int getStartX(){
		return startX;
	}
	
	public int getStartY(){
		return startY;
	}
	
	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}


	/**
	 * Any int is accepted, including zero, the default.
	 */
	public void setNoteId(int i) {
		noteId=i;
	}
	
}
