package com.welvidor.natives.zcommon.chatroom.ui;

/**
 * The gift package dialog. The room only declares a field of this type; the gift panel's store
 * tab shows the package.
 */
public class GiftPackageDialog {
}
