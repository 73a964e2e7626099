package net.cylalix.app.eyu.utils;

import android.content.Context;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;

/**
 * The backend's addresses. Every one is built from ONE setting, the string resource
 * backend_url (res/values/strings_core.xml), which points at the stand-in backend on this
 * machine. The login answer hands out the per-user servers (cms, space, ams), which replace
 * NETDISK_CMS_FT, NETDISK_CMS_GATEWAY, SPATIAL and HOST_AMS_WORKS after a login.
 */
public class HttpActions {
	/** 0 is the one environment there is: the backend of backend_url. */
	public static int ENVIRONMENT = 0;

	/** The backend_url setting, without a trailing "/". */
	public static String BASE;

	public static String LOGIN;
	public static String LOGIN_THIRD;
	public static String QUERYHEADBYID;
	public static String AAM_URL;
	public static String USER_ACTION;
	public static String ADD_POINT;
	public static String GATEWAY_LOGIN;
	public static String GET_ADVERTISE;
	public static String ARTICLE_BEAUTY_PREVIEW;
	public static String HOST_CMS_GATEWAY;
	public static String HOST_WORK;
	public static String FIND_URL;
	public static String HOME_APP;
	public static String SPATIAL;
	public static String NETDISK_CMS_FT;
	public static String NETDISK_CMS_GATEWAY;
	public static String HOST_AMS_WORKS;
	/** A spoken answer's evaluation, sentence by sentence (on HOST_AMS_WORKS). */
	public static String SPONKEN_RESULT_DETAIL;
	/** The page of the works messages (on HOST_AMS_WORKS). */
	public static String AMS_WORKS_MSG_VIEW;
	/** Registers an uploaded file in the net disk (on NETDISK_CMS_GATEWAY). */
	public static String NETDISK_CREATEDISK_RESOURCES;
	public static String UPLOAD_IMG;
	public static String ADD_SPREAD_POINT;
	public static String OFTEN_CONTACT;
	public static String DEPT_TREE;
	/** The home tab: SSO tickets for the web apps, the stats pages and counts. */
	public static String GET_PERSON_TICKET;
	public static String FORCE_URL;
	public static String YUNBI_URL;
	public static String EDUOPEN;
	public static String CLOUD_COIN;
	/** The file host of article pictures: an upload's fileSrc goes after it. */
	public static String ARTICLE;
	/** The daily question, on the user's amsUrl. */
	public static final String DAY_WORK_Suffix = "/daywork";

	/** Reads the setting and builds every address from it. */
	public static void initEnvironment() {
		Context context = EyuApplication.context;
		BASE = trimSlash(context.getString(R.string.backend_url));
		LOGIN = BASE + "/aam/login";
		LOGIN_THIRD = BASE + "/aam/loginThird";
		QUERYHEADBYID = BASE + "/aam/head/";
		AAM_URL = BASE + "/aam";
		USER_ACTION = BASE + "/stat/userAction";
		ADD_POINT = BASE + "/stat/addPoint";
		ARTICLE_BEAUTY_PREVIEW = BASE + "/article/";
		HOST_CMS_GATEWAY = BASE + "/";
		HOST_WORK = BASE + "/work/";
		FIND_URL = BASE + "/find/";
		HOME_APP = BASE + "/microapp/";
		SPATIAL = BASE + "/space";
		NETDISK_CMS_FT = BASE + "/cmsft";
		NETDISK_CMS_GATEWAY = BASE + "/";
		HOST_AMS_WORKS = BASE + "/ams";
		init_HOST_AMS_WORKS();
		UPLOAD_IMG = BASE + "/fileserver/upload";
		ADD_SPREAD_POINT = BASE + "/stat/spreadPoint";
		OFTEN_CONTACT = BASE + "/contact/often";
		DEPT_TREE = BASE + "/aam/deptTree";
		GET_PERSON_TICKET = BASE + "/aam/ticket";
		FORCE_URL = BASE + "/page/force";
		YUNBI_URL = BASE + "/page/yunbi";
		EDUOPEN = BASE + "/eduopen";
		CLOUD_COIN = BASE + "/coin";
		ARTICLE = BASE + "/files/";
		init_NETDISK_CMS_GATEWAY();
		resetPortalUrl();
	}

	/** The portal's addresses (gateway and splash advert); they end with "?" for the query. */
	public static void resetPortalUrl() {
		GATEWAY_LOGIN = BASE + "/portal/gateway?";
		GET_ADVERTISE = BASE + "/portal/advertise?";
	}

	/** After NETDISK_CMS_FT changed: drops its trailing "/" (no address is built on it). */
	public static void init_NETDISK_CMS_FT() {
		NETDISK_CMS_FT = trimSlash(NETDISK_CMS_FT);
	}

	/** After NETDISK_CMS_GATEWAY changed: the addresses built on it. */
	public static void init_NETDISK_CMS_GATEWAY() {
		NETDISK_CMS_GATEWAY = trimSlash(NETDISK_CMS_GATEWAY);
		NETDISK_CREATEDISK_RESOURCES = NETDISK_CMS_GATEWAY + "/netdisk/createDiskResources";
	}

	/** After HOST_AMS_WORKS changed: the addresses built on it. */
	public static void init_HOST_AMS_WORKS() {
		HOST_AMS_WORKS = trimSlash(HOST_AMS_WORKS);
		SPONKEN_RESULT_DETAIL = HOST_AMS_WORKS + "/spoken/resultDetail";
		AMS_WORKS_MSG_VIEW = HOST_AMS_WORKS + "/worksMsg/view";
	}

	/** After SPATIAL changed, for the user's platform: drops its trailing "/" (no address is built on it). */
	public static void init_ICON_INTERFACE(String platformCode, String loginPlatformCode) {
		SPATIAL = trimSlash(SPATIAL);
	}

	private static String trimSlash(String url) {
		return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
