/*
 * Provides no-op defaults for the followed-users list callbacks and the bubble-hint callbacks. A
 * subclass overrides only the outcomes it handles.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.entity.AttentionBean;
import com.lannorex.aiba.http.myinterface.OnAttentionCallBackInterface;

import java.util.List;

public abstract class Attention_Abstract implements OnAttentionCallBackInterface {

    @Override
    public void getAttentionBeanSuccess(List<AttentionBean> attentionBean) {
        //获取最近关注的用户的结果成功后会调用此方法

    }

    @Override
    public void getAttentionBeanFailure(String error) {
    //获取最近关注列表失败后调用此方法
    }

    @Override
    public void ifShowPaoPaoSuccess(String isShow) {
        //显示电泡提示的回调

    }

    @Override
    public void ifShowPaoPaoFailure(String error) {
     //显示电泡提示的回调失败

    }
}
