/*
 * Wraps each server endpoint as one blocking call: every method appends an endpoint name and,
 * where needed, a query string to HttpUtil.BASE_URL, hands the URL to HttpUtil.postRequest and
 * returns the raw response text. Lookups carry all their data in the query string and pass null as
 * the parameter map. Write actions such as comment, collectProject or supportProject pass the
 * caller's map through unchanged. No method parses the response: callers get the string, or null
 * when building or sending the request threw, since every exception is printed and swallowed.
 * Instances hold no per-call state, so the one object from getInstance serves every caller.
 */
package com.ss.app.allchip.home.service;

import com.ss.app.utils.HttpUtil;

import java.net.URLEncoder;
import java.util.Map;

public class AllchipHomeService {

	/**
	 * Created on the first getInstance call and kept afterwards; it is the only field, so sharing
	 * it carries no request state between callers.
	 */
	private static AllchipHomeService instance = null;

	/**
	 * Builds the object lazily on first use and returns that same object on every later call.
	 */
	public static AllchipHomeService getInstance() {
		if (instance == null) {
			instance = new AllchipHomeService();
		}
		return instance;
	}

	/**
	 * Pattern used by every method here: result starts as null, so an exception while building or
	 * sending leaves null as the return value.
	 */
	public String trade() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("trade");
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
			// The project_type value is fixed in the URL, so this call always asks for the same
			// type; getProject takes the type as an argument instead.
			sb.append(HttpUtil.BASE_URL).append("getHome?project_type=3");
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
			sb.append(HttpUtil.BASE_URL).append("getAd");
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
			sb.append(HttpUtil.BASE_URL).append("getMaxSupportProject");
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
			// Query values such as userid are appended exactly as given, with no URL encoding, so
			// they must already be valid in a query string; only search encodes its input.
			sb.append(HttpUtil.BASE_URL).append("getMyCollecteProject").append("?userid=").append(userid);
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
			sb.append(HttpUtil.BASE_URL).append("getCollecter").append("?cfid=").append(cfid);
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
			sb.append(HttpUtil.BASE_URL).append("getSupporter").append("?cfid=").append(cfid);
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
			// Parameters go into the URL in the order tradeid, sort, page, status, limit, which
			// differs from the argument order; for example tradeid 1, sort "new", page 2, limit
			// 10, status 0 yields getProjectList?tradeid=1&sort=new&page=2&status=0&limit=10.
			sb.append(HttpUtil.BASE_URL).append("getProjectList").append("?tradeid=").append(tradeid).append("&sort=")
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
			// URLEncoder.encode produces form encoding, where a space becomes "+"; replacing "+"
			// with "%20" percent-encodes spaces instead, so "a b" becomes "a%20b". A literal plus
			// in content is already encoded as %2B by then, so the replace never touches it. A
			// null content makes encode throw, which the catch turns into a null result.
			sb.append(HttpUtil.BASE_URL).append("search").append("?content=").append(URLEncoder.encode(content, "UTF-8").replace("+", "%20")).append("&page=")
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
			sb.append(HttpUtil.BASE_URL).append("getProject").append("?project_type=").append(project_type);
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
			sb.append(HttpUtil.BASE_URL).append("getProjectSummary").append("?cfid=").append(cfid).append("&userid=")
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
			sb.append(HttpUtil.BASE_URL).append("getComment").append("?cfid=").append(cfid).append("&page=")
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
			sb.append(HttpUtil.BASE_URL).append("getProjectReturn").append("?cfid=").append(cfid);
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
			sb.append(HttpUtil.BASE_URL).append("getProjectDetail").append("?cfid=").append(cfid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Write actions post the caller's map as the request parameters; the URL holds only the
	 * endpoint name, so everything the server needs must be in params.
	 */
	public String comment(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("comment");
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
			sb.append(HttpUtil.BASE_URL).append("sendMessage");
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
			sb.append(HttpUtil.BASE_URL).append("collectProject");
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
			sb.append(HttpUtil.BASE_URL).append("supportComment");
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
			sb.append(HttpUtil.BASE_URL).append("getUserDetail").append("?userid=").append(userid);
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * As with comment and collectProject, the map is passed through untouched, so its keys and
	 * values are chosen entirely by the caller.
	 */
	public String supportProject(Map<String, Object> params) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("supportProject");
			result = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Takes no input: the bare endpoint URL is posted with a null parameter map.
	 */
	public String getVideo() {
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("getVideo");
			result = HttpUtil.postRequest(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
