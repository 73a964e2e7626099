package com.cylalix.eschoolbag.mobclass.service;

/**
 * Command numbers of the link to the teacher's PC. The screens also send raw numbers: 554 open,
 * 555 start and 557 leave the group pick; 700 start and 701 stop the projection.
 */
public class CommandProtocol {
	/** phone -> PC: the phone joins the class; the PC answers ClassInfo */
	public static final int Login = 100;
	/** PC -> phone: ClassData */
	public static final int ClassInfo = 101;

	public static final int OpenPickPerson = 501;
	/** payload SendRandomStatus; the PC answers SelectedStudent */
	public static final int StartPick = 502;
	public static final int StopPick = 503;
	public static final int ClosePickPerson = 504;
	/** PC -> phone: SelectedStudentId */
	public static final int SelectedStudent = 505;

	/** PC -> phone: RandomGroupData, one per group */
	public static final int RandomGroupResult = 556;

	/** the PC answers MarkBoardList */
	public static final int OpenMarkBoard = 600;
	/** PC -> phone: EventMarkBoard */
	public static final int MarkBoardList = 601;
	public static final int CloseMarkBoard = 602;

	/** PC -> phone: EventLive, the port for the projected stream */
	public static final int Live = 702;
	/** PC -> phone: EventProjection */
	public static final int ProjectionState = 703;
}
