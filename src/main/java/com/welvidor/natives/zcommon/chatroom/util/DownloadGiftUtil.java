package com.welvidor.natives.zcommon.chatroom.util;

/**
 * Downloads the gift pictures and animations the room shows. The room only declares a field of
 * this type; the files come to CommonData's directories through GiftUtil.
 */
public class DownloadGiftUtil {
}
