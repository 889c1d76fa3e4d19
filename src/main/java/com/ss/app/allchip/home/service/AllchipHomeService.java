package com.ss.app.allchip.home.service;

import com.ss.app.utils.HttpUtil;

import java.util.Map;

public class AllchipHomeService {

	private static AllchipHomeService instance = null;

	public static AllchipHomeService getInstance() {
		if (instance == null) {
			instance = new AllchipHomeService();
		}
		return instance;
	}

	public String trade() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("trade");
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getHome() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getHome?project_type=3");
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getAd() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getAd");
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getMaxSupportProject() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getMaxSupportProject");
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getMyCollecteProject(String userid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getMyCollecteProject").append("?userid=").append(userid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getCollecter(String cfid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getCollecter").append("?cfid=").append(cfid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getSupporter(String cfid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getSupporter").append("?cfid=").append(cfid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getProjectList(int tradeid, String sort, int page, int limit, int status) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getProjectList").append("?tradeid=").append(tradeid).append("&sort=")
					.append(sort).append("&page=").append(page).append("&status=").append(status).append("&limit=")
					.append(limit);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String search(String content, int page, int limit) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("search").append("?content=").append(content).append("&page=")
					.append(page).append("&limit=").append(limit);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getProject(int project_type) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getProject").append("?project_type=").append(project_type);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getProjectSummary(String cfid, String userid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getProjectSummary").append("?cfid=").append(cfid).append("&userid=")
					.append(userid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getComment(String cfid, int page, int limit,String userid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getComment").append("?cfid=").append(cfid).append("&page=")
					.append(page).append("&limit=").append(limit).append("&userid=")
					.append(userid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getProjectReturn(String cfid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getProjectReturn").append("?cfid=").append(cfid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getProjectDetail(String cfid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getProjectDetail").append("?cfid=").append(cfid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String comment(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("comment");
			result = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String sendMessage(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("sendMessage");
			result = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String collectProject(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("collectProject");
			result = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String supportComment(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("supportComment");
			result = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getUserDetail(String userid) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getUserDetail").append("?userid=").append(userid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String supportProject(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("supportProject");
			result = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getVideo() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://203.0.113.10/").append("getVideo");
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
