package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.ArrayList;

/** The answer of the home tab's app list (MicroAppService.getMainData). */
public class MainAppResponse {
	public String result;
	public ArrayList<MyChannel> microappList;
}
