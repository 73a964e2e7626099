/*
 * The result part of MusicListResponse; list stays null when the answer leaves it out.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.whty.net.article.models.MusicCategory;

import java.util.List;

/** The music library's categories. */
public class MusicListResult {
	private List<MusicCategory> list;

	public List<MusicCategory> getList() {
		return list;
	}
}
