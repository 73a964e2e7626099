package net.cylalix.app.eyu.ui.tabspec.bean;

/** One app of a saveApp request: its place and whether it is one of the user's apps ("0"). */
public class ChannelRequest {
	public String id;
	public String sourceid;
	public int appseq;
	public String personClassify;

	public ChannelRequest(String id, String sourceid, int appseq, String personClassify) {
		this.id = id;
		this.sourceid = sourceid;
		this.appseq = appseq;
		this.personClassify = personClassify;
	}
}
