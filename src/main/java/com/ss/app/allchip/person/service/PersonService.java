/*
 * Wraps the server's user-account endpoints as calls that each return the string HttpUtil gives
 * back. Every method appends an endpoint name to HttpUtil.BASE_URL. It then passes its inputs
 * either as a query string on that URL or as a map handed to HttpUtil, and calls postRequest or,
 * for uploads and for address and identity changes, postRequestWithFile. Any exception is caught
 * and printed, so null comes back on failure and callers must check for it before parsing. The
 * only state is the single instance created lazily by getInstance.
 */
package com.ss.app.allchip.person.service;

import com.ss.app.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonService {

    /**
     * Created on the first getInstance call and reused afterwards. The class has no other fields,
     * so the instance carries no per-user state.
     */
    private static PersonService instance = null;

    public static PersonService getInstance() {
        // Created once, on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PersonService();
        }
        return instance;
    }

    /**
     * 首页--我的项目
     */
    public String getMyProjectList(String userid,int page,int limit){
        // Stays null if building the URL or the request throws, and that null is what the caller
        // receives.
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Parameters go on the query string, with no map body. For userid "7", page 1 and
            // limit 10, the URL ends in getMyProjectList?userid=7&page=1&limit=10. Values are
            // appended as given, so a null userid becomes the text null.
            url.append(HttpUtil.BASE_URL).append("getMyProjectList").append("?")
                    .append("userid=").append(userid).append("&")
                    .append("page=").append(page).append("&")
                    .append("limit=").append(limit);
            resultMsg = HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            // The exception is only printed, never rethrown, so a failure reaches the caller as a
            // null result.
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我支持的
     */
    public String getMySupportProjectList(String userid,int page,int limit){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Same endpoint as the map-based overload further down, but this one sends userid,
            // page and limit on the query string instead of in a map.
            url.append(HttpUtil.BASE_URL).append("getMySupportProjectList").append("?")
                    .append("userid=").append(userid).append("&")
                    .append("page=").append(page).append("&")
                    .append("limit=").append(limit);
            resultMsg = HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--信息设置
     */
    public String setUserDetail(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The map is passed unchanged as the request data, so its keys must be the field names
            // the endpoint expects.
            url.append(HttpUtil.BASE_URL).append("setUserDetail");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--修改头像
     */
    public String setUserHeadImg(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("setUserHeadImg");
            // Sent through postRequestWithFile instead of postRequest. The same helper serves the
            // address-writing, identity and company methods below.
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--获取收货地址
     */

    public String getReceivingAddress(String userid){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Only userid is sent, on the query string, and the map argument is null.
            url.append(HttpUtil.BASE_URL).append("getReceivingAddress").append("?").append("userid=")
                    .append(userid);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--添加收货地址
     */
    public String addReceivingAddress(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Address fields arrive in the caller's map and go through postRequestWithFile, just
            // as editReceivingAddress does.
            url.append(HttpUtil.BASE_URL).append("addReceivingAddress");
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--修改收货地址
     */
    public String editReceivingAddress(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Differs from addReceivingAddress only in the endpoint name; the map is sent
            // unchanged.
            url.append(HttpUtil.BASE_URL).append("editReceivingAddress");
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--删除收货地址
     */
    public String delReceivingAddress(String userid,String receiving_id){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Both ids go on the query string and postRequestWithFile gets a null map, so
            // everything the server needs is in the URL.
            url.append(HttpUtil.BASE_URL).append("delReceivingAddress")
                    .append("?").append("userid=").append(userid)
                    .append("&").append("receiving_id=").append(receiving_id);
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--设置默认收货地址
     */
    public String setReceivingAddress(String userid,String receiving_id){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Built exactly like the delete call, with only the endpoint name different. A wrong
            // name here would turn a default-address request into a delete.
            url.append(HttpUtil.BASE_URL).append("setReceivingAddress")
                    .append("?").append("userid=").append(userid)
                    .append("&").append("receiving_id=").append(receiving_id);
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--实名认证
     */
    public String userAuth(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The identity details are whatever the caller put in the map; this method adds
            // nothing to it.
            url.append(HttpUtil.BASE_URL).append("userAuth");
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--企业认证
     */
    public String companyAuth(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Differs from userAuth only in the endpoint name.
            url.append(HttpUtil.BASE_URL).append("companyAuth");
            resultMsg=HttpUtil.postRequestWithFile(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--认证检查
     */
    public String checkAuth(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // checkAuth and the two status lookups below send their map through postRequest, not
            // the file helper.
            url.append(HttpUtil.BASE_URL).append("checkAuth");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--个人认证状态查询
     */
    public String getFailPersonAuth(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("getFailPersonAuth");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--企业认证状态查询
     */
    public String getFailCompanyAuth(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("getFailCompanyAuth");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--意见反馈
     */
    public String feedback(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The caller's map is the whole request data; nothing is added to the URL.
            url.append(HttpUtil.BASE_URL).append("feedback");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }


    /**
     * 首页--我的--消息设置
     */
    public String setMessage(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Settings travel in the caller's map, while getMessage further down queries them by
            // userid on the URL.
            url.append(HttpUtil.BASE_URL).append("setMessage");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--发送验证码
     */
    public String sendSmsCode(String mobile){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The mobile number is appended as given to the query string, and the map argument is
            // null.
            url.append(HttpUtil.BASE_URL).append("sendSmsCode").append("?").append("mobile=").append(mobile);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-我的账户
     */
    public String getMyAccount(String userid){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Only userid is sent, on the query string; the result string comes back unparsed.
            url.append(HttpUtil.BASE_URL).append("getMyAccount").append("?").append("userid=").append(userid);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-设置支付密码
     */
    public String setPayPwd(String userid,String pay_pwd){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Unlike most methods here, the map is built inside: userid and pay_pwd become its two
            // entries, and nothing goes on the query string.
            url.append(HttpUtil.BASE_URL).append("setPayPwd");
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("userid", userid);
            map.put("pay_pwd", pay_pwd);
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-打欠款
     */
    public String owerPay(String userid,String order_id,String pay_pwd){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("owerPay");
            // A fresh map holding userid, order_id and pay_pwd is created on each call, so the
            // caller supplies only the three strings.
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("userid", userid);
            map.put("order_id", order_id);
            map.put("pay_pwd", pay_pwd);
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-充值
     */
    public String recharge(String userid,String recharge_cash){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The amount is a string appended as given, so for userid 7 and cash 100.00 the URL
            // ends in recharge?userid=7&recharge_cash=100.00. No numeric check happens here.
            url.append(HttpUtil.BASE_URL).append("recharge").append("?").append("userid=").append(userid)
                    .append("&").append("recharge_cash=").append(recharge_cash);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-获取银行卡
     */
    public String getBank(String userid){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Only userid is sent, on the query string, with a null map.
            url.append(HttpUtil.BASE_URL).append("getBank").append("?").append("userid=").append(userid);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-重置密码
     */
    public String resetPwd(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // resetPwd, resetMob, bandBank, unbandBank and withdrawals all share one shape: the
            // endpoint name on the URL and the caller's map as the request data.
            url.append(HttpUtil.BASE_URL).append("resetPwd");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-重置手机
     */
    public String resetMob(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("resetMob");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-绑定银行卡
     */
    public String bandBank(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("bandBank");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-解绑银行卡
     */
    public String unbandBank(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            url.append(HttpUtil.BASE_URL).append("unbandBank");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-提现
     */
    public String withdrawals(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The map goes through postRequest unchanged, so any amount or account fields must
            // already be present in the form the endpoint expects.
            url.append(HttpUtil.BASE_URL).append("withdrawals");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-我支持的
     */
    public String getMySupportProjectList(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Map-based overload of the endpoint used by getMySupportProjectList(String,int,int).
            // Any paging values must be put in the map by the caller.
            url.append(HttpUtil.BASE_URL).append("getMySupportProjectList");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-我的项目
     */
    public String getMyProjectList(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Map-based overload of getMyProjectList(String,int,int); paging must come from the
            // caller's map instead of the URL.
            url.append(HttpUtil.BASE_URL).append("getMyProjectList");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-交易明细
     */
    public String getAccountDetail(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Returns the raw result string; no parsing into records happens here.
            url.append(HttpUtil.BASE_URL).append("getAccountDetail");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-我的收藏
     */
    public String getMyCollecteProject(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The map is sent unchanged, and the caller decides what filters or paging it holds.
            url.append(HttpUtil.BASE_URL).append("getMyCollecteProject");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-订单详情
     */
    public String getOrderDetail(Map<String,Object> map){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // The order to look up must be named in the caller's map; this method adds nothing.
            url.append(HttpUtil.BASE_URL).append("getOrderDetail");
            resultMsg=HttpUtil.postRequest(url.toString(),map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的-查询消息设置
     */
    public String getMessage(String userid){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Unlike setMessage, which sends a map, this sends only userid on the query string.
            url.append(HttpUtil.BASE_URL).append("getMessage").append("?").append("userid=").append(userid);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--关于我们
     */
    public String getNotice(){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Takes no arguments: the URL is just the endpoint name, and the request data is null.
            url.append(HttpUtil.BASE_URL).append("getNotice");
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--获取我的-（获得用户相关数据）
     */
    public String getMy(String userid){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Only userid, on the query string; the result string is returned unparsed, or null on
            // failure.
            url.append(HttpUtil.BASE_URL).append("getMy").append("?").append("userid=").append(userid);
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
    /**
     * 首页--我的--获取版本号
     */
    public String getVersion(){
        String resultMsg = null;
        StringBuilder url = new StringBuilder();
        try {
            // Like getNotice, this carries no parameters, so every caller gets the same request.
            url.append(HttpUtil.BASE_URL).append("getVersion");
            resultMsg=HttpUtil.postRequest(url.toString(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMsg;
    }
}
