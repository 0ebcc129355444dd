/*
 * Listens for XMPP connection events and keeps the app's background service in step with the link.
 * A close, an error, or a failed reconnect stops the service. A successful reconnect restarts the
 * service, announces the user as available, and fetches any offline messages.
 */
package com.lannorex.aiba.xmpp;

import android.content.Context;

import com.lannorex.aiba.util.Util;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class ConnectionManager implements ConnectionListener {

	private Context context;
	private XMPPConnection connection;

	public ConnectionManager(Context context) {
		this.context = context;
		// The connection is captured once here, and reconnectionSuccessful uses this same object.
		connection = XmppConnectionManager.getInstance().getConnection();

	}

	@Override
	public void connectionClosed() {
		Util.stopService(context);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Util.stopService(context);
		Util.logI("cm", "connectionClosedOnError");
	}

	@Override
	public void reconnectingIn(int seconds) {
		Util.logI("cm", "reconnection =" + seconds);
	}

	@Override
	public void reconnectionSuccessful() {
		Util.stopService(context);
		Util.startService(context);
		connection.sendPacket(new Presence(Presence.Type.available));
		OfflineMsgManager.getInstance(context).getOfflineMsg(connection);
		Util.logI("cm", "reconnectionSuccessful");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Util.stopService(context);
		Util.logI("cm", "reconnectionFailed");
	}
}
