package net.cylalix.app.eyu.ui.login;

import java.util.List;

/**
 * Usage statistics of the app: the phone, the user and the actions (events) taken, sent as
 * JSON by BaseActivity.uploadUserAction.
 */
public class UserActionBean {
	private int version;
	private int client;
	private String model;
	private String os;
	private String resolution;
	private String loginplatformcode;
	private String personid;
	private String platformcode;
	private List<EventsBean> events;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setLoginplatformcode(String loginplatformcode) {
		this.loginplatformcode = loginplatformcode;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public void setPlatformcode(String platformcode) {
		this.platformcode = platformcode;
	}

	public void setEvents(List<EventsBean> events) {
		this.events = events;
	}

	/** One action: its id (e.g. "DL-JXB001", the login tap), when, and any detail. */
	public static class EventsBean {
		private String eventid;
		private long operatingtime;
		private String extra;

		public void setEventid(String eventid) {
			this.eventid = eventid;
		}

		public void setOperatingtime(long operatingtime) {
			this.operatingtime = operatingtime;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}
	}
}
