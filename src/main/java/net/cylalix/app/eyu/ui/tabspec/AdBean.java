package net.cylalix.app.eyu.ui.tabspec;

import java.io.Serializable;
import java.util.List;

/**
 * The home tab's adverts: the answer (result, data) and each advert (a picture, the page it
 * opens, its place seq). An empty AdBean stands for "no advert".
 */
public class AdBean implements Serializable, Comparable<AdBean> {
	public String result;
	public List<AdBean> data;
	public String id;
	public String title;
	public String imgurl;
	public String url;
	public int seq;

	/** By seq. */
	@Override
	public int compareTo(AdBean o) {
		return seq < o.seq ? -1 : seq == o.seq ? 0 : 1;
	}
}
