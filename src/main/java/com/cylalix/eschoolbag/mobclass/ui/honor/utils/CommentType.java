/*
 * Defines the kinds of honor comments, each pairing an integer type code with a drawable, a tips
 * string resource and a title string resource, plus a title text set at runtime. getCommentType
 * looks a code up in a static map built once from eighteen of the constants; the two default
 * constants are left out of it and callers use them as fallbacks. All fields have public setters,
 * so a change made through any constant is seen by every holder of that constant.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.HashMap;
import java.util.Map;

public enum CommentType {
	comment1(1,R.drawable.honor_comment1, R.string.one_score,R.string.honor_comment1),
	comment2(2,R.drawable.honor_comment2, R.string.one_score,R.string.honor_comment2),
	comment3(3,R.drawable.honor_comment3, R.string.one_score,R.string.honor_comment3),
	comment4(4,R.drawable.honor_comment4, R.string.one_score,R.string.honor_comment4),
	comment5(5,R.drawable.honor_comment5, R.string.one_score,R.string.honor_comment5),
	comment6(6,R.drawable.honor_comment6, R.string.one_score,R.string.honor_comment6),
	/**
	 * Code 0 is not a map key, so this constant is reached only by name, never through
	 * getCommentType.
	 */
	comment_defaule0(0,R.drawable.honor_comment_default0, R.string.one_score,R.string.honor_comment6),
	/**
	 * Code -1 is likewise absent from the map.
	 */
	comment_defaule1(-1,R.drawable.honor_comment_default1, R.string.one_score2,R.string.honor_comment9),
	comment7(7,R.drawable.honor_comment7, R.string.one_score2,R.string.honor_comment7),
	comment8(8,R.drawable.honor_comment8, R.string.one_score2,R.string.honor_comment8),
	comment9(9,R.drawable.honor_comment9, R.string.one_score2,R.string.honor_comment9),
	comment10(10,R.drawable.honor_comment10, R.string.one_score2,R.string.honor_comment10),
	comment11(357661099,R.drawable.honor_comment357661099, R.string.one_score,R.string.honor_comment357661099),
	comment12(1628503335,R.drawable.honor_comment1628503335, R.string.one_score,R.string.honor_comment1628503335),
	comment13(1669791622,R.drawable.honor_comment1669791622, R.string.one_score,R.string.honor_comment1669791622),
	comment14(1867526559,R.drawable.honor_comment1867526559, R.string.one_score,R.string.honor_comment1867526559),
	comment15(1945278685,R.drawable.honor_comment1945278685, R.string.one_score,R.string.honor_comment1945278685),
	comment16(2037771468,R.drawable.honor_comment2037771468, R.string.one_score,R.string.honor_comment2037771468),
	comment17(1386462507,R.drawable.honor_comment1386462507, R.string.one_score2,R.string.honor_comment1386462507),
	comment18(2020552513,R.drawable.honor_comment2020552513, R.string.one_score2,R.string.honor_comment2020552513);

	/**
	 * Filled when the enum class initialises, after all constants exist, using each constant's
	 * code at that moment; a later setType does not move the constant to a new key.
	 */
	private static Map<Integer,CommentType> CommentMap =new HashMap<Integer,CommentType>(){
		{
			put(comment1.getType(),comment1);
			put(comment2.getType(),comment2);
			put(comment3.getType(),comment3);
			put(comment4.getType(),comment4);
			put(comment5.getType(),comment5);
			put(comment6.getType(),comment6);
			put(comment7.getType(),comment7);
			put(comment8.getType(),comment8);
			put(comment9.getType(),comment9);
			put(comment10.getType(),comment10);
			put(comment11.getType(),comment11);
			put(comment12.getType(),comment12);
			put(comment13.getType(),comment13);
			put(comment14.getType(),comment14);
			put(comment15.getType(),comment15);
			put(comment16.getType(),comment16);
			put(comment17.getType(),comment17);
			put(comment18.getType(),comment18);

		}
	};

	/**
	 * Returns null for any code that is not a key, including 0 and -1.
	 */
	public static CommentType getCommentType(int type){
		return CommentMap.get(type);
	}

	private int type;
	private int tips;
	private int headId;
	private int title;
	/**
	 * No constructor sets it, so it stays null until setTitleStr is called.
	 */
	private String titleStr;

	CommentType(int type, int headId, int tips, int title){
		setTips(tips);
		setType(type);
		setHeadId(headId);
		setTitle(title);
	}
	/**
	 * Leaves title at 0 and titleStr null.
	 */
	CommentType(int type, int headId,int tips){
		setTips(tips);
		setType(type);
		setHeadId(headId);
	}

	public int getType() {
		return type;
	}
	/**
	 * Changes the code of the single shared constant, so getType returns the new value everywhere
	 * while the map still holds the constant under its old code.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public int getHeadId() {
		return headId;
	}
	public void setHeadId(int headId) {
		this.headId = headId;
	}
	public int getTips() {
		return tips;
	}
	public void setTips(int tips) {
		this.tips = tips;
	}
	public int getTitle() {
		return title;
	}
	public void setTitle(int title) {
		this.title = title;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}
}
