/*
 * Wraps the project-publishing server endpoints. Each method appends an endpoint name to
 * HttpUtil.BASE_URL, posts the caller's params map and returns the raw response string. Any
 * exception is printed and swallowed, so the method returns null and callers must treat null as
 * failure. The two reads, getProjectReturn and getProjectDetail, use postRequest, while every
 * other endpoint uses postRequestWithFile.
 */
package com.ss.app.allchip.publish.service;

import com.ss.app.utils.HttpUtil;

import java.util.Map;

public class PublishService {
	/**
	 * Created on the first getInstance call and reused after that. The class holds no other state,
	 * so the instance only groups the calls.
	 */
	private static PublishService instance = null;
	public static PublishService getInstance(){
		if(instance == null){
			instance = new PublishService();
		}
		return instance;
	}
	/**
	 * 发布项目
	 */
	public String publish(Map<String,Object> params){
		// Stays null if building the URL or the request throws, and that null is what the caller
		// receives.
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			// No separator is added between the base and the endpoint name, so BASE_URL must
			// already end with whatever the server path needs. For example, a base ending in a
			// slash yields base plus "releaseProject".
			sb.append(HttpUtil.BASE_URL).append("releaseProject");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 修改项目
	 */
	public String upData(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			// Same pattern as publish, but posts to updateProject.
			sb.append(HttpUtil.BASE_URL).append("updateProject");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 获取项目概要
	 */
	public String getProjectSummary(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			// Fetches the summary through postRequestWithFile, unlike the two detail and return
			// reads below.
			sb.append(HttpUtil.BASE_URL).append("getProjectSummary");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 退款设置
	 */
	public String returnSetting(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			// Saves the return settings; updateProjectReturn resubmits them to a separate
			// endpoint.
			sb.append(HttpUtil.BASE_URL).append("setProjectReturn");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 退款设置获取数据
	 */
	public String getProjectReturn(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("getProjectReturn");
			// Reads the saved return settings with postRequest instead of postRequestWithFile.
			responseString = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 重新上传退款设置
	 */
	public String updateProjectReturn(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("updateProjectReturn");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 项目说明
	 */
	public String projectDetails(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			// The server endpoint here is setProjectDetail, while the read and update counterparts
			// use getProjectDetail and updateProjectDetail.
			sb.append(HttpUtil.BASE_URL).append("setProjectDetail");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 重新上传项目说明
	 */
	public String updateProjectDetail(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("updateProjectDetail");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 获取项目说明
	 */
	public String getProjectDetail(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			sb.append(HttpUtil.BASE_URL).append("getProjectDetail");
			// Plain postRequest, matching getProjectReturn, for reading the detail back.
			responseString = HttpUtil.postRequest(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
	/**
	 * 发布确认
	 */
	public String confirmPublish(Map<String,Object> params)
	{
		String responseString = null;
		StringBuilder sb =new StringBuilder();
		try {
			// Confirmation posts to setProjectConfirm with the same null-on-failure contract as
			// the other calls.
			sb.append(HttpUtil.BASE_URL).append("setProjectConfirm");
			responseString = HttpUtil.postRequestWithFile(sb.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
}
