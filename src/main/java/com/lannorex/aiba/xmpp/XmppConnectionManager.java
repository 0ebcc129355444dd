/*
 * A lazily created singleton that holds one Smack XMPPConnection. Each init call builds a new,
 * unconnected connection and replaces the held one. getConnection returns the last one built, or
 * null before init, and disconnect closes it. The host and port come from system properties with
 * defaults, and the service domain is SERVICE_NAME.
 */
package com.lannorex.aiba.xmpp;

import android.content.Context;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 聊天服务器连接（单例）
 */
public class XmppConnectionManager {

	/** 聊天服务器域名 */
	public static final String SERVICE_NAME = "im.example";
	/** jid后缀：登录名 + name */
	public static String name = "@" + SERVICE_NAME;

	private static XmppConnectionManager xmppConnectionManager;
	private XMPPConnection connection;

	private XmppConnectionManager() {
	}

	public static XmppConnectionManager getInstance() {
		if (xmppConnectionManager == null) {
			xmppConnectionManager = new XmppConnectionManager();
		}
		return xmppConnectionManager;
	}

	/**
	 * 按设置建立新的连接（尚未连接），离线消息要在登录后、发送上线状态前取，所以登录时不发送状态
	 */
	public XMPPConnection init(Context context) {
		ConnectionConfiguration config = new ConnectionConfiguration(
				System.getProperty("aiba.xmpp.host", "127.0.0.1"),
				Integer.parseInt(System.getProperty("aiba.xmpp.port", "5222")), SERVICE_NAME);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setCompressionEnabled(false);
		config.setSendPresence(false);
		connection = new XMPPConnection(config);
		return connection;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
