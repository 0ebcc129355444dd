/*
 * Carries one message string; AllTimeCircleFragment reloads its first page when it equals
 * "home-fresh".
 */
package com.lannorex.aiba.event;

public class MyEvent {

    private String mMsg;

    public MyEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
