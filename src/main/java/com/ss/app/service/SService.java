/*
 * Thin facade over HttpUtil.postRequest: each call posts its map to BASE_URL plus an endpoint name
 * and returns the raw response text. The agreement page is only a URL string built the same way.
 */
package com.ss.app.service;

import com.ss.app.utils.HttpUtil;

import java.util.Map;

public class SService {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static SService instance = null;

    public static SService getInstance() {
        if (instance == null) {
            instance = new SService();
        }
        return instance;
    }

    /**
     * 登录
     */
    public String login(Map<String,Object> map){
        return post("login", map);
    }
    /**
     * 注册
     */
    public String reg(Map<String,Object> map){
        return post("reg", map);
    }
    /**
     * 上传推送设备号
     */
    public String getUmengID(Map<String,Object> map){
        return post("getUmengID", map);
    }
    /**
     * 注册协议页面地址
     */
    public String agreement(){
        return HttpUtil.BASE_URL + "agreement.html";
    }

    /**
     * The name is appended directly, so login posts to BASE_URL + "login". Exceptions are printed
     * and swallowed, so callers get null on failure and must check for it.
     */
    private String post(String name, Map<String,Object> map){
        String resultMsg = null;
        try {
            resultMsg = HttpUtil.postRequest(HttpUtil.BASE_URL + name, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
}
