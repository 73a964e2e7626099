package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

/** One page of a list of the article server: {code ("000000" ok), message, result: {total, list}}. */
public class PageResult<T> {
	public String code;
	public String message;
	public Page<T> result;

	public static class Page<T> {
		/** All the matching rows, on every page. */
		public int total;
		public List<T> list;
	}
}
