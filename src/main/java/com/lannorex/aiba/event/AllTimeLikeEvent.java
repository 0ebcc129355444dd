/*
 * Wraps one EventBean given at construction and returns it unchanged from getEventBean.
 */
package com.lannorex.aiba.event;

import com.lannorex.aiba.entity.EventBean;

public class AllTimeLikeEvent {
    EventBean bean;

    public EventBean
    getEventBean() {
        return bean;
    }

    public AllTimeLikeEvent(EventBean bean) {
        this.bean = bean;
    }
}
