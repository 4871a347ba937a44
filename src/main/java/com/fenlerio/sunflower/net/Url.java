/*
 * Holds the server endpoint paths as string constants, grouped loosely by feature: update check,
 * login and registration, account and wallet, profile and pictures, game binding, groups and
 * circles, match rooms, follows, community posts, orders and settings. Each value begins with a
 * slash and carries no scheme or host, so it forms a full address only once a base is put in front
 * of it. The class has no state or methods. Several constants hold the same path under different
 * names, so changing one path may need the same edit on its twin.
 */
package com.fenlerio.sunflower.net;

public class Url {
	// 更新
	public static final String CHECK_UPDATE = "/app_version";

	// 登陆、注册接口api
	// 登录
		public static final String LOGIN = "/users/login";
		// 注册第一步
		public static final String REGISTER = "/users/reg";
		// 注册第二步
		public static final String REGISTER_INFO = "/users/reg2";
		
		//成为高手第一步
		public static final String REGISTER_YOKA = "/yokaer/reg";
		// 发送验证码
		public static final String IDENTIFY_CODE = "/users/send_mobile_captcha";
		// 验证验证码
		public static final String MOBILE_CODE_VALIDATE = "/users/mobile_captcha/validate";
		/**
		 * This telephone-and-captcha check is a separate path from MOBILE_CODE_VALIDATE above; the
		 * two constants point at different endpoints.
		 */
		public static final String CHECKTELEPHONEANDCODE = "/users/checkTelCaptcha";
		// 重置密码
		public static final String RESET_PWD = "/users/reset_pwd";
		// 验证用户session是否有效
		public static final String CHECK_APP_SESSION = "/users/valid_session";

		// 我的接口
		// 我的动态
		public static final String MY_DYNAMIC = "/users/me/news/list";
		// 我的资料
		public static final String MY_PROFILE = "/users/me/profile";
		// 获取个人信息
		public static final String PERSONAL_INFO = "/users/personalInfo";
		/**
		 * Differs from PERSONAL_INFO only in its last segment; both sit directly under /users, not
		 * /users/me.
		 */
		public static final String DYNA_INFO = "/users/dynaInfo";
		// 绑定手机号
		public static final String UPDATE_BIND_TETELEPHONE = "/users/updateBindTel";
		// 实名认证
		public static final String BIND_ID_CARD_NUM = "/users/userInfo/bindRealInfo";
		// 修改登录密码
		public static final String UPDATE_LOGIN_PWD = "/users/updateLoginPwd";
		/*
		 *  查询用户是否高手 
		 */
		public static final String ISYOKA = "/users/is_yokaer";
		
		/**
		 * The relation and status lookups sit beside ISYOKA under /users, while the later yokaer
		 * constants use the /yokaer prefix.
		 */
		public static final String YOKA_RELATION = "/users/relation";
		public static final String YOKA_STATUS = "/users/yokaer_status";
		// 钱袋子
		public static final String GET_BALANCE = "/users/account/balance";
		/**
		 * The recharge and consume record lists live under /users/me, while the balance, recharge
		 * and withdraw paths around them use /users/account or /users/accountDetails.
		 */
		public static final String CHARGE_LIST = "/users/me/recharge_records";
		public static final String CONSUMPTIO_LIST = "/users/me/consume_records";
		public static final String RECHARGE = "/users/accountDetails/recharge";
		public static final String PAY_NO_ACCOUNT = "/users/account/latest_thirdpayno";
		/**
		 * The bind, update and exist paths share the /users/account/pay_password prefix and differ
		 * only in the last segment.
		 */
		public static final String BIND_ALIPAY_PWD = "/users/account/pay_password/bind";
		public static final String MODIFY_ALIPAY_PWD = "/users/account/pay_password/update";
		public static final String ALIPAY_PWD_EXITS = "/users/account/pay_password/exist";
		public static final String WITH_DRAW = "/users/account/withdraw";
		public static final String WITHDRAW_RECORD = "/users/account/withdraw_hist";
		// 我的奖励
		public static final String MYREWARD = "/users/rewarders";
		// 黑名单列表
		public static final String SHOWBLACKLIST = "/users/blackList";
		/**
		 * Add and remove extend the SHOWBLACKLIST path by one segment, so moving the list path
		 * means moving these two with it.
		 */
		public static final String ADDTOBLACK = "/users/blackList/add";
		public static final String REMOVEBLACK = "/users/blackList/remove";
		// 反馈
		public static final String FEEDBACK = "/community/user_suggestion/add";
		// 更新个人资料
		// 上传图片
		public static final String UPLOAD_PIC = "/users/me/picshow/upload";
		// 更新头像
		public static final String UPLOAD_MY_PIC = "/"
				+ "users/me/figure/upload";
		// 获取头像
		public static final String GET_FIGURE = "/users/me/figure";
		// 更新文字资料
		public static final String UPLOAD_PIC_TEXT = "/users/me/basicinfo/edit";

		// 图片列表
		public static final String SHOW_PIC_LIST = "/users/me/picshow/list";
		/**
		 * The split literal joins into /users/me/picshow/upload, the same path as UPLOAD_PIC, so
		 * both names reach one endpoint.
		 */
		public static final String PICSHOW_UPLOAD = "/"
				+ "users/me/picshow/upload";
		/**
		 * Shares the /users/me/picshow prefix with SHOW_PIC_LIST and PICSHOW_UPLOAD.
		 */
		public static final String PHOTOWALL_PIC_REMOVE = "/"
				+ "users/me/picshow/remove";
		/*
		 * 修改绑定游戏角色
		 */

		// 绑定游戏
		public static final String BIND_GAMES = "/users/me/bindgame/bind";

		// 列出可绑定游戏角色
		public static final String LIST_BIND_GAMES = "/users/me/binding_game_characters";
		// 绑定游戏角色
		public static final String BIND_GAME_ROLE = "/users/me/bind_game_character";
		// 解绑游戏角色
		public static final String UNBIND_GAME_ROLE = "/users/me/game_chara/unbind";

		/**
		 * 录入团队
		 */

		public static final String JOIN_GROUP = "/" + "users/group/join";

		/**
		 * 查找团队
		 */
		public static final String LOOKUP_GROUP = "/" + "users/group/lookup";
		/**
		 * 修改圈子
		 */
		public static final String MODIFY_GROUP = "/users/fgroup/update";
		// 开始比赛
		// 推送最近网吧
		public static final String URI_PushNetCafe = "/match/netbar/nearest";
		// 进入对战搜索
		public static final String URI_SearchRoom = "/match/room/random";
		// 准备或者取消准备
		public static final String URI_PrepareOrNot = "/match/room/ready";
		// 根据创建者的地图坐标获取坐标中心
		public static final String URI_Get_CenterCoords = "/match/chatroom/center_coords";
		// 创建房间
		public static final String URI_CreateRoom = "/match/room/create";
		// 进入房间
		public static final String URI_EnterRoom = "/match/room/enter";
		// 开始游戏
		public static final String URI_StartRoom = "/match/room/start";
		// 退出房间
		public static final String URI_LeaveFromRoom = "/match/room/leave";
		// 对战邀请
		public static final String URI_InviteFriends = "/users/me/friends_with_realm";
		// 获取我的房间
		public static final String URI_GetMyRoom = "/match/room/my_room";
		// 获取网吧实时信息
		public static final String URI_GET_NETBAR = "/users/netbar/lookup";
		// 附近圈子列表
		public static final String URI_Get_Nearby_Group = "/users/fgroup/lookup";
		// 获取游戏支持的大区服务器
		public static final String URI_Get_RealmServer = "/game/realms";
		/**
		 * Differs from URI_Get_RealmServer (/game/realms) by its last segment; GAME_REALMS further
		 * down repeats /game/realms, not this path.
		 */
		public static final String URI_Get_AllRealmServer = "/game/game_realms";
		// 创建圈子
		public static final String URI_Create_Group = "/users/fgroup/create";
		// 加入圈子
		public static final String URI_Join_Group = "/users/fgroup/join";
		// 圈主同意入圈申请
		public static final String URI_Group_Approve_Join = "/users/fgroup/approve_join";
		// 已加入的圈子
		public static final String URI_Get_Joined_Groups = "/users/fgroup/userjoins";
		// 退出圈子
		public static final String URI_DeJoin_Group = "/users/fgroup/exit";
		// 解散圈子
		public static final String URI_DeGroup = "/users/fgroup/disband";
		// 关注玩家
		public static final String URI_Attend_Player = "/users/me/follow_user";
		// 取消关注
		public static final String URI_DeAttend_Player = "/users/me/cancelfollow_user";
		// 获取关注列表
		public static final String URI_Get_Attentions = "/users/me/IfollowsUserlist";
		// 获取粉丝列表
		public static final String URI_Get_Fans = "/users/me/myfanslist";
		// 圈子成员列表
		public static final String URI_Get_Group_Detail = "/users/fgroup/detail";
		// 对战历史记录
		public static final String URI_MatchHist = "/match/hist";
		// 对战历史详情
		public static final String URI_MatchHistDetail = "/match/hist_detail";
		// 发布动态
		public static final String URI_Publish_Dynamic = "/community/user_news/add";
		// 查看单个动态（包括评论数前三的评论）
		public static final String URI_Dynamic_Detail = "/community/user_news/detail";
		// 点赞动态
		public static final String URI_Praise_Dynamic = "/community/user_news/like";
		/**
		 * The likers list of a post, under the same /community/user_news prefix as the like action
		 * above.
		 */
		public static final String URI_Get_Praises = "/community/user_news/likers";
		// 关注的动态
		public static final String URI_Get_Attention_Dynamic = "/community/user_news/follows";
		// 附近的动态
		public static final String URI_Get_Nearby_Dynamic = "/community/user_news/nearby";
		// 热门动态
		public static final String URI_Get_Hot_Dynamic = "/community/user_news/hots";
		// 发表评论
		public static final String URI_Publish_Comment = "/community/user_news/comment/write";
		// 动态评论列表
		public static final String URI_Get_Comments = "/community/user_news/comments";
		// 发表评论
		public static final String REPLAY_COMMENT = "/community/user_news/comment/write";

		// 举报动态
		public static final String URI_Expose_Dynamic = "/community/user_news/impeach";

		// 打赏动态
		public static final String URI_Reward_Dynamic = "/community/user_news/reward";
		// 获取动态的打赏列表
		public static final String URI_Get_Rewards = "/community/user_news/rewarders";
		// 查询附近活动用户
		public static final String URI_Get_Nearby_User = "/users/find/around_user";

		/**
		 * The only path here under /alipay; every other constant starts with users, match, game,
		 * community, yokaer or app_version.
		 */
		public static final String URI_RECHARGE = "/alipay/notify";

		// 获取充值金额列表
		public static final String RECHAGE_NUM = "/users/"
				+ "account/recharge";

		// 个人中心 关注网吧
		public static final String URI_NET_BAR_FOLLOWS = "/users/netbar/follows";

		/**
		 * The order lifecycle paths share /yokaer/order/ and differ only in the action: create,
		 * accept, reject, cancel, pay and confirm.
		 */
		public static final String URI_ORDER_CREAT = "/yokaer/order/create";
		public static final String URI_ORDER_ACCEPT = "/yokaer/order/accept";
		public static final String URI_ORDER_REJECT = "/yokaer/order/reject";
		public static final String URI_ORDER_CANCEL = "/yokaer/order/cancel";
		public static final String URI_ORDER_PAY = "/yokaer/order/pay";
		public static final String URI_ORDER_CONFIRM = "/yokaer/order/confirm";
		public static final String URI_ORDER_APPRAISES_CREATE = "/yokaer/order_appraise/create";
		public static final String URI_GET_ORDER_DETAIL = "/yokaer/order/detail";
		
		/**
		 * The singular dispute and plural disputes paths differ by one letter, so a typo here
		 * reaches the other endpoint rather than failing.
		 */
		public static final String URI_ORDER_DISPUTE = "/yokaer/order/dispute";
		public static final String URI_ORDER_DISPUTES = "/yokaer/order/disputes";
		public static final String URI_ORDER_AGREE_CANCEL = "/yokaer/order/agree_cancel";
		public static final String URI_ORDER_DISAGREE_CANCEL = "/yokaer/order/disagree_cancel";
		
		// 我服务的订单
		public static final String URI_ORDERS_YK = "/yokaer/orders/yk";
		// 我消费的订单
		public static final String URI_ORDERS_CONSUMER = "/yokaer/orders/consumer";
		/**
		 * The listing uses the plural order_appraises, while URI_ORDER_APPRAISES_CREATE uses the
		 * singular order_appraise.
		 */
		public static final String URI_ORDER_APPRAISES_YK = "/yokaer/order_appraises/yk";
		// 查询高手价格列表
		public static final String URI_YOKA_Prices = "/yokaer/prices";
		// 查询高手查询详情
		public static final String URI_YOKER_DETAIL = "/yokaer/detail";
		// 查询所有游戏
		public static final String SHOWALLGAMES = "/game/all";
		// 删除高手的游戏角色
		public static final String DELETE_YOKA_ROLE = "/yokaer/gamechara/remove";
		/**
		 * GAME_FOLLWING and GAME_FOLLOW further down both sit under /users/game, ending in
		 * following and follow.
		 */
		public static final String GAME_FOLLWING = "/users/game/following";
		// 查询游戏角色信息
		public static final String WOW_INFO = "/game/chara/info/wow ";
		/**
		 * Shares the /game/chara/info prefix with WOW_INFO and ends in dota2.
		 */
		public static final String DOTA2_ROLE_INFO = "/game/chara/info/dota2";
		// 保存游戏角色信息
		public static final String YOKA_GAME_MODIFY = "/yokaer/gamechara/edit";
		// 查看绑定的游戏角色
		public static final String MY_BIND_GAMES = "/users/me/bindgames";
		// 修改形象信息
		public static final String YOKA_FIGURE_MODIFY = "/yokaer/avatar/edit";
		public static final String GAME_FOLLOW = "/users/game/follow";
		/**
		 * The three official article paths share /community/official/article and end in recent,
		 * list and detail.
		 */
		public static final String URI_Official_Recent = "/community/official/article/recent";
		public static final String URI_OFFICIAL_ARTICLES = "/community/official/article/list";
		public static final String URI_OFFICIAL_DETAILS = "/community/official/article/detail";
		// 修改高手信息
		public static final String YOKA_INFO_MODIFY = "/yokaer/info/edit";
		/**
		 * Holds the same /yokaer/detail path as URI_YOKER_DETAIL.
		 */
		public static final String YOKA_INFO ="/yokaer/detail";
		public static final String YOKA_NEARBY = "/yokaer/nearby";
		
		//点赞
		public static final String YOKA_PRAISE = "/yokaer/like";
		/**
		 * The rank list sits under /yokaer like the nearby and like paths, while search belongs to
		 * /community.
		 */
		public static final String YOKA_RANK = "/yokaer/ranks";
		public static final String SEARCH_DATA = "/community/search";
		
		/**
		 * Holds the same /users/me/follow_user path as URI_Attend_Player.
		 */
		public static final String FOLLOW_USER = "/users/me/follow_user";
		/**
		 * Built from FOLLOW_USER, so it equals /users/me/follow_user/following and follows any
		 * change to FOLLOW_USER.
		 */
		public static final String USER_FOLLOWED = FOLLOW_USER + "/following";
		/**
		 * Holds the same /game/realms path as URI_Get_RealmServer.
		 */
		public static final String GAME_REALMS = "/game/realms";
		public static final String NETBAR_NEARBY = "/users/netbar/nearby";
		/**
		 * Holds the same /users/netbar/follows path as URI_NET_BAR_FOLLOWS.
		 */
		public static final String FOLLOW_NETBAR = "/users/netbar/follows";
		public static final String NEWEST_DYNAMIC = "/community/user_news/latest";
		public static final String DYNAMIC_STATUS = "/community/user_news/status";
		public static final String DELETE_DYNAMIC = "/community/user_news/remove";
		/**
		 * Holds the same /users/me/news/list path as MY_DYNAMIC.
		 */
		public static final String URI_My_Dynamic = "/users/me/news/list";
		public static final String UESR_NEWS = "/community/user_news/personal";
		/**
		 * Follow, cancel and priority are separate paths under /users/netbar, apart from the
		 * plural follows list above.
		 */
		public static final String COLLECT_BAR = "/users/netbar/follow";
		public static final String CANCLE_COLLECT_BAR = "/users/netbar/cancel_follow";
		public static final String NETBAR_PRIORITY = "/users/netbar/follow/priority";
		/**
		 * The general settings change and CHANGE_STATUS below both extend /users/setting;
		 * CHANGE_STATUS ends in changePrivacyStatus.
		 */
		public static final String CHANGE_SETTING_STATUS = "/users/setting/change";
		public static final String FINDPWD = "/users/forgotPassword";
		public static final String IMPEACH_SOMEONE = "/community/user/impeach";
		public static final String CHANGE_STATUS = "/users/setting/changePrivacyStatus";
		/**
		 * Reports a comment rather than a post; URI_Expose_Dynamic uses the same impeach segment
		 * one level higher.
		 */
		public static final String URI_EXPOSE_COMMENT = "/community/user_news/comment/impeach";
}
