package com.cylalix.eschoolbag.mobclass.analytics;

/**
 * Analytics event ids of the classroom screens.
 */
public class EventID {
	/** 随机点名次数 */
	public static final String PICKTIMES = "picktimes";
	/** 小组选人 */
	public static final String GROUPPICK = "grouppick";
}
