package com.lannorex.aiba.entity;

/**
 * 用户资料返回结果
 */
public class UserInfoBean extends RetListBean<UserInfo> {
}
