/*
 * Key names used when parsing JSON messages received in instant chat, kept as shared constants so
 * the parsing code avoids repeated literals.
 */
package com.fenlerio.sunflower.im.entity;

/**
 * 即时聊天中接收的各种消息Json解析中用到的字符串字段，统一定义成常量
 */
public interface IMConstantString {
	/**
	 * Fields in an interface are implicitly public, static and final, so every field here is a
	 * constant.
	 */
	public static String TeamTitle = "teamTitle";
	public static String UserID = "userId";
	public static String OrderId = "orderId";
	public static String MsgType = "msgType";
	public static String RoomId = "roomId";
	public static String commentId = "commentId";
	public static String Id = "id";

	public static String ContentStr = "contentStr";
	public static String ToUserType = "toUserType";
	public static String FromId = "fromId";
	public static String FromName = "fromName";
	public static String FromUserUrl = "fromUserUrl";
	public static String Avatar = "avatar";
	public static String Yoker = "-1";
	public static String Buyer = "-2";
	public static String OrderStatus = "orderStatus";
	public static String NickName = "nickName";

}
