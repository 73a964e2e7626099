package com.cylalix.eschoolbag.mobclass.model.eventdata;

import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;

import java.util.List;

/**
 * The PC's board list: the port of its board file server and the images it will send there.
 */
public class EventMarkBoard {
	private int port;
	private List<MarkBoardImageBean> list;

	public int getPort() {
		return port;
	}

	public List<MarkBoardImageBean> getList() {
		return list;
	}
}
