/*
 * Wraps one EventBean given at construction and returns it unchanged from getEventBean.
 */
package com.lannorex.aiba.event;

import com.lannorex.aiba.entity.EventBean;

public class MineTimeLikeEvent {
    EventBean bean;

    public MineTimeLikeEvent(EventBean event){
        this.bean = event;
    }

    public EventBean getEventBean(){
        return  bean;
    }

}
