package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * One board image of the PC: its index (the fid of the file frames), the MD5 that names the local
 * file, and its size in bytes.
 */
public class MarkBoardImageBean {
	private int index;
	private String boardMD5;
	private int boardImageSize;

	public int getIndex() {
		return index;
	}

	public String getBoardMD5() {
		return boardMD5;
	}

	public int getBoardImageSize() {
		return boardImageSize;
	}
}
