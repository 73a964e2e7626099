/*
 * Keeps two shared static lists of comment kinds, one for praise and one for desired items. Each
 * getter falls back to a fixed default set from getHead when its list is null or empty. Each
 * setter rebuilds its list from server models, turning each model's type code into an enum
 * constant.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.cylalix.eschoolbag.mobclass.ui.honor.bean.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class HonorComment {
	public static List<CommentType> PraiseList;
	public static List<CommentType> DesiredList;

	public static List<CommentType> getPraiseList() {
		if(PraiseList==null || PraiseList.isEmpty())
		PraiseList = getHead(0);
		return PraiseList;
	}
	
	public static void setPraiseList(List<CommentModel> list) {
		if (PraiseList == null) {
			PraiseList = new ArrayList<CommentType>();
		}
		// Cleared even for a null or empty input, leaving the list empty until the getter replaces
		// it with the defaults.
		PraiseList.clear();

		if(list != null && list.isEmpty() == false){
			for(int i=0; i<list.size(); i++){
				CommentModel item =list.get(i);
				CommentType type = CommentType.getCommentType(item.getType());
				// Unknown codes fall back to the default constant, whose code is overwritten; all
				// unknown models therefore share that one constant, which keeps the last model's
				// code and title.
				if(type==null){
					type = CommentType.comment_defaule0;
					type.setType(item.getType());
				}

				type.setTitleStr(item.getTitle());
				PraiseList.add(type);
			}
		}
	}

	public static List<CommentType> getDesiredList() {
		if(DesiredList==null || DesiredList.isEmpty())
		DesiredList = getHead(1);
		return DesiredList;
	}
	
	public static void setDesiredList(List<CommentModel> list) {
		if (DesiredList == null) {
			DesiredList = new ArrayList<CommentType>();
		}
		DesiredList.clear();
		if(list != null && list.isEmpty() == false){
			for(int i=0; i<list.size(); i++){
				CommentModel item =list.get(i);
				CommentType type = CommentType.getCommentType(item.getType());
				if(type==null){
					type = CommentType.comment_defaule1;
					type.setType(item.getType());
				}

				type.setTitleStr(item.getTitle());
				DesiredList.add(type);
			}
		}
	}

	/**
	 * 0 gives the six praise constants; any other value gives the four desired ones.
	 */
	public static List<CommentType> getHead(int first){
		List<CommentType> heads = new ArrayList<CommentType>();
		if(first==0){
			heads.add(CommentType.comment1);
			heads.add(CommentType.comment2);
			heads.add(CommentType.comment3);
			heads.add(CommentType.comment4);
			heads.add(CommentType.comment5);
			heads.add(CommentType.comment6);
		}else{
			heads.add(CommentType.comment7);
			heads.add(CommentType.comment8);
			heads.add(CommentType.comment9);
			heads.add(CommentType.comment10);
		}
		return heads;
	}

}
