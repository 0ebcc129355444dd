/*
 * Stand-in for Smack's DeliveryReceiptManager (Smack 3.3+, absent from the served 3.2.1):
 * only the static call the app makes, adding a XEP-0184 receipt request to a message.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;

public class DeliveryReceiptManager {

	public static void addDeliveryReceiptRequest(Message message) {
		message.addExtension(new DefaultPacketExtension("request", "urn:xmpp:receipts"));
	}
}
