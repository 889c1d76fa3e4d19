/*
 * Plain holder for one transaction record with six string fields, each read and written through
 * its own getter and setter, with no checks or conversion. Amounts, months and times stay exactly
 * as set, so any parsing or formatting happens in the code that fills or shows the record.
 */
package com.ss.app.allchip.person.entity;

/**
 * 交易记录
 */
public class AcconutInfo {
    private String operate_item;// 交易内容
    private String operate_month;// 月份
    private String operate_explain; // 交易描述
    private String operate_time;//时间
    private String operate_cash;//交易金额
    /**
     * Has no meaning inside this class; it is only stored and returned.
     */
    private String operate_status;

    public String getOperate_month() {
        return operate_month;
    }
    public void setOperate_month(String operate_month) {
        this.operate_month = operate_month;
    }
    public String getOperate_explain() {
        return operate_explain;
    }
    public void setOperate_explain(String operate_explain) {
        this.operate_explain = operate_explain;
    }
    public String getOperate_cash() {
        return operate_cash;
    }

    public void setOperate_cash(String operate_cash) {
        this.operate_cash = operate_cash;
    }

    public String getOperate_item() {
        return operate_item;
    }
    public void setOperate_item(String operate_item) {
        this.operate_item = operate_item;
    }

    public String getOperate_status() {
        return operate_status;
    }
    public void setOperate_status(String operate_status) {
        this.operate_status = operate_status;
    }
    public String getOperate_time() {
        return operate_time;
    }
    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

}
