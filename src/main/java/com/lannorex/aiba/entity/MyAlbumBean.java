package com.lannorex.aiba.entity;

/**
 * 我的相册返回结果
 */
public class MyAlbumBean extends RetListBean<MyAlbum> {
}
