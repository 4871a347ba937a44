package com.fenlerio.sunflower.im.entity;

/**
 * Message states are negative integer codes, compared by value.
 */
public interface	MessageStatus {
	//消息状态
	public static final int UNREAD = -1;//未读
	public static final int AGREED = -2;//接受
	public static final int REFUSED = -3;//拒绝
	public static final int NOPAY = -4;//未支付
	public static final int WAITING = -5;//待接受
	public static final int ACCEPT = -6;//接单
	public static final int REFUSE = -7;//拒单
	public static final int REVOKE_APPLY = -8;//撤销订单
	public static final int REVOKE_ACCEPT = -9;//撤销-发单者
	public static final int REVOKE_REFUSE = -10;//拒单-接单者
	public static final int COMPLETE = -11;//完单
	public static final int APPELA = -12;//申诉
}
