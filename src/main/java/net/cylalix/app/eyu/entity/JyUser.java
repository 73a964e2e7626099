package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The logged-in user as the login answer describes it, cached as "eyu.user". The answer is one
 * flat JSON object: result and desc, then the user's fields under these names.
 */
public class JyUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String result;
	private String desc;
	private String account;
	private String personid;
	private String name;
	private String platformCode;
	private String loginPlatformCode;
	private String usertype;
	private String susertype;
	private String classid;
	private String orgid;
	private String organame;
	private String areaCode;
	private String areaName;
	private String usessionid;
	private String cmsFtUrl;
	private String cmsGatewayUrl;
	private String spaceUrl;
	private String amsUrl;
	private String msgcenterUrl;
	private String surveyUrl;
	private String aamifUrl;
	/** The user's net disk keeps files on Baidu cloud (else on the CMS). */
	private boolean netDiskUseBaiduCloud;
	/** JSON [{"logourl":...}], the user's logos under spaceUrl. */
	private String userlogolist;
	/** The home tab: a parent's children, JSON [{personid, name, childIsSelect}]. */
	private String childs;
	/** As one of a parent's children: the one chosen. */
	private boolean childIsSelect;
	private String cityCode;
	private String cityName;
	private String provinceName;
	private String classname;
	/** The user's classes as JSON text: [{classId, className}]. */
	private String classEntitys;
	/** The user's administrative level: 1 area, 2 city, 3 school, 0 none. */
	private int level;
	private int roleSchoolJobs;
	private boolean usePointExp;
	/** The messages tab shows a row of the user's space updates. */
	private boolean userSpaceDynamic;
	/** "0" for a user of Keqiao (no inviting parents). */
	private String artAlb;

	/** Throws JSONException for text that is not a JSON object. */
	public static JyUser parseJSON(String json) throws JSONException {
		new JSONObject(json);
		return new Gson().fromJson(json, JyUser.class);
	}

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	public String getAccount() {
		return account;
	}

	public String getPersonid() {
		return personid;
	}

	public String getName() {
		return name;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getLoginPlatformCode() {
		return loginPlatformCode;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getSusertype() {
		return susertype;
	}

	public String getClassid() {
		return classid;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getOrganame() {
		return organame;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getUsessionid() {
		return usessionid;
	}

	public String getCmsFtUrl() {
		return cmsFtUrl;
	}

	public String getCmsGatewayUrl() {
		return cmsGatewayUrl;
	}

	public String getSpaceUrl() {
		return spaceUrl;
	}

	public String getArtAlb() {
		return artAlb;
	}

	public String getAmsUrl() {
		return amsUrl;
	}

	public String getMsgcenterUrl() {
		return msgcenterUrl;
	}

	public String getSurveyUrl() {
		return surveyUrl;
	}

	public String getAamifUrl() {
		return aamifUrl;
	}

	public boolean isNetDiskUseBaiduCloud() {
		return netDiskUseBaiduCloud;
	}

	public String getUserlogolist() {
		return userlogolist;
	}

	public String getChilds() {
		return childs;
	}

	public void setChilds(String childs) {
		this.childs = childs;
	}

	public boolean isChildIsSelect() {
		return childIsSelect;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getClassname() {
		return classname;
	}

	public String getClassEntitys() {
		return classEntitys;
	}

	public void setChildIsSelect(boolean childIsSelect) {
		this.childIsSelect = childIsSelect;
	}

	public int getLevel() {
		return level;
	}

	public int getRoleSchoolJobs() {
		return roleSchoolJobs;
	}

	public boolean isUsePointExp() {
		return usePointExp;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public void setLoginPlatformCode(String loginPlatformCode) {
		this.loginPlatformCode = loginPlatformCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setRoleSchoolJobs(int roleSchoolJobs) {
		this.roleSchoolJobs = roleSchoolJobs;
	}

	public boolean isUserSpaceDynamic() {
		return userSpaceDynamic;
	}
}
