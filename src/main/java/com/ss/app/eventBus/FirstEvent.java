/*
 * Carries a map as an event-bus message; getMsg returns the value under a key as text.
 */
package com.ss.app.eventBus;

import java.util.Map;

/**
 * eventbus发送信息的类
 */
public class FirstEvent {

    private Map map;

    public FirstEvent(Map map) {
        this.map = map;
    }
    public String getMsg(String str){
        return map.get(str).toString();
    }
}
