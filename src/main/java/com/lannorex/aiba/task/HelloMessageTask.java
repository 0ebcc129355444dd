/*
 * Process-wide singleton holding one handler for the mailbox screen plus a map of pending
 * friend/handler pairs. Init creates the instance on its first call and updates app on every call.
 * Inst returns null until Init has run. NotifyToMailBox posts a what=10000 message with the
 * IMMessage, its row id and its direction.
 */
package com.lannorex.aiba.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.entity.FriendInfo;
import com.lannorex.aiba.entity.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HelloMessageTask {

	static HelloMessageTask task = null;
    private LoveBarApp app;
	
	/**
	 * Keyed by FriendInfo, so a second Hello with an equal key replaces the earlier handler.
	 */
	HashMap<FriendInfo, Handler> m_task = new HashMap<FriendInfo, Handler>();
	Handler m_MailBoxNotifyHandler = null;
	
	public static HelloMessageTask Init(LoveBarApp app) {
		if (task == null) {
			task = new HelloMessageTask();
		}
        task.app = app;
		return task;
	}

	public static HelloMessageTask Inst() {
		return task;
	}
	
	public void SetMailBoxNotifyHandler(Handler h){
		m_MailBoxNotifyHandler = h;
	}
	
	public void Hello(FriendInfo info,Handler handler) {
		m_task.put(info, handler);
	}

	/**
	 * Removes every pending entry without calling its handler; keys are copied first so the map is
	 * not changed while it is being iterated.
	 */
	public void Excute() {
		if (!m_task.isEmpty()) {
            ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
            for (Iterator<Map.Entry<FriendInfo, Handler>> it = m_task.entrySet().iterator(); it.hasNext();) {
                Map.Entry<FriendInfo, Handler> entry = it.next();
                list.add(entry.getKey());
            }
            for (FriendInfo f : list) {
                m_task.remove(f);
            }
            list.clear();
		}
	}
	
	public void NotifyToMailBox(IMMessage mMessage, long id, boolean bIn){
		// With no mailbox handler registered, the notification is dropped.
		if(m_MailBoxNotifyHandler != null){
			Message message = new Message();
			message.what = 10000;
			Bundle b = new Bundle();
			b.putBoolean("result", true);
			b.putBoolean("isinmsg", bIn);
			b.putString("result_info", "成功");
			// The long row id is narrowed to int for the bundle.
			b.putInt("id", (int)id);
			b.putSerializable("message", mMessage);
			message.setData(b);
			m_MailBoxNotifyHandler.sendMessage(message);
		}
	}
}
