/*
 * Holds one URL string given at construction and returns it from getUrl.
 */
package com.lannorex.aiba.event;

public class HeadEvent {
    String url;

    public HeadEvent(String url){
        this.url = url;
    }

    public String getUrl(){
        return url;
    }
}
