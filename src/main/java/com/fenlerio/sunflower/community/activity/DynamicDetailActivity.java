/*
 * Shows one community post with its author, text, pictures and location, and below it one of three
 * switchable lists: comments, praises or rewards. onCreate asks for the post detail.
 * DynamicListAdapterHandler receives that reply, builds the header views, loads the first comment
 * page and asks whether the user follows the author. The tab and bottom-bar clicks call
 * getComments, getRewards or getPraises, and DynamicDetailActivityHandler merges each reply into
 * the lists held by the shared dynamic field, then rebinds the one adapter. Most methods read
 * dynamic, so they only work after the detail reply has set it; scrolling to the end of a full
 * page posts message 10 to fetch the next page.
 */
package com.fenlerio.sunflower.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Comment;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.entity.Praise;
import com.fenlerio.sunflower.community.entity.Reward;
import com.fenlerio.sunflower.community.ui.ChargeDialog;
import com.fenlerio.sunflower.community.ui.ChargeDialog.OnPasswordDialogListener;
import com.fenlerio.sunflower.community.ui.DynamicDetailListAdapter;
import com.fenlerio.sunflower.community.ui.DynamicGridViewAdapter;
import com.fenlerio.sunflower.community.ui.RewardDialog;
import com.fenlerio.sunflower.community.ui.RewardDialog.OnRewardDialogListener;
import com.fenlerio.sunflower.community.ui.TextViewFixTouchConsume;
import com.fenlerio.sunflower.community.ui.TextViewFixTouchConsume.LocalLinkMovementMethod;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.Distance;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.SpanUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.YKLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情界面
 *
 */
@SuppressLint("DefaultLocale")
public class DynamicDetailActivity extends BaseActivity implements OnClickListener, OnScrollListener {

	/**
	 * Log tag passed to every YKLog call in this class.
	 */
	private final String Tag = "DynamicDetailActivity";
	
	/**
	 * Intent extra keys. The post id is read in onCreate; the type defaults to 1 when absent and
	 * is only forwarded to the popup menus.
	 */
	public static final String Dynamic_Id = "dynamic_id";
	public static final String Dynamic_type = "dynamic_type";
	public static final String Dynamic_userId = "dynamic_userid";
	/**
	 * Post id sent as userNewsId or newsId. Each list reply is matched against it, and rows are
	 * dropped when the reply's userNewsId differs.
	 */
	private String mDynamicId;
	/**
	 * Not used for any request here; it is only copied into the popmenu_dynamic_type extra.
	 */
	private int mDynamicType;

	/** 这个Activity的Header */
	private ImageView ivLeft;
	/**
	 * Only the title is used; the right text is hidden in initViewHeaderAndFooter.
	 */
	private TextView tvMid;
	private TextView tvRight;
	/**
	 * Bottom-bar buttons. Their clicks reach onClick and then swtichDialog, which switches on the
	 * view id.
	 */
	private LinearLayout dynamicComment, dynamicPraise, dynamicReward;
	/** 这个Activity的下半部的ListView，包括===》 动态的相关信息 + 评论/赞/打赏几个大选项<以下是选项>+ 对应各个大选项下的点赞列表 或 打赏名单 或 评论*/
	private ListView lvDetail;

	/** 动态的相关信息和 以下三个按钮 */
	private View first_veiw, second_view;

	/** 动态信息包括头像，姓名，距离，地址，内容和图片 */
	private RelativeLayout menu, operation;
	/**
	 * Author avatar. Its click also goes through swtichDialog, which opens the author's profile.
	 */
	private SimpleDraweeView photo;
	private TextView name, date, address, distance;
	/**
	 * Post body. It gets a custom movement method in initData so its link spans can take clicks.
	 */
	private TextViewFixTouchConsume content;
	private LinearLayout address_layout;
	/**
	 * Picture grid. It is filled in initData only when the post has at least one picture URL.
	 */
	private GridView pics;

	/** 评论/赞/打赏图标和文字数量等 */
	private TextView comment,comment_1;
	/**
	 * The plain views come from second_view, the list header. The _1 views are found in the
	 * activity layout under operation, which onScroll pins on screen once the header row scrolls
	 * away. Both copies get the same text.
	 */
	private TextView praise,praise_1;
	private TextView reward, reward_1;
	private ImageView praise_img,praise_img_1;

	/**
	 * Indicator images under the tab labels. changeVisibility shows exactly one pair of them, and
	 * setImageWidth sizes each image to the width of its label text.
	 */
	private ImageView matrix_comment,matrix_comment_1,matrix_praise,matrix_praise_1,matrix_reward,matrix_reward_1;
	public RelativeLayout  comment_layout,comment_layout_1;
	public RelativeLayout  praise_layout,praise_layout_1;
	public RelativeLayout  reward_layout,reward_layout_1;
	/** 打赏相关的 */
	private PopupWindow rewardSuccess;
	/**
	 * Kept as a field so the reward reply for return code 510 can show the same dialog again with
	 * an error message.
	 */
	private ChargeDialog chargeDialog;
	/**
	 * Last pointer position, written by onTouchEvent on down and on each move.
	 */
	private float lastX = 0, lastY = 0;

	/**
	 * Stays null until the detail reply arrives. Its comment, reward and praise lists are the data
	 * the adapter displays, and they are changed in place by the handlers and by onActivityResult.
	 */
	private Dynamic dynamic;
	/**
	 * One adapter serves all three lists. Its selected type is 0 for comments, 1 for rewards and 2
	 * for praises, set by each list reply; message 10 reads it to choose which list to page.
	 */
	private DynamicDetailListAdapter adapter;
	//动态详情当前的评论页数
	private int cpage = 1;
	//动态详情当前的打赏页数
	private int rpage = 1;
	//动态详情当前的赞赏页数
	private int ppage = 1;
	/**
	 * lastItem is the index of the last visible data row without the two header rows, computed in
	 * onScroll. count is the size of the list last bound to the adapter; together they decide when
	 * to load more.
	 */
	private int lastItem, count;
	/**
	 * Follow state for the post's author. It is sent to the post menu, set from the following
	 * reply, and changed by menu results 12 and 13.
	 */
	private boolean isAttentioned = false;  //判断是否已经关注
	/** 每页获取的数量 */
	private static final int MAX_NUM_PER_PAGE = 50;
	/** 跳转到动态评论发布界面，由动态评论发布界面收到对应数值并传回 */
	public static final int RequestCode_Public_Comment = 1;
	/** 跳转到弹出菜单界面，由动态详情收到对应数值并进行处理 */
	public static final int RequestCode_Popmenu_Comment = 0;
	/**
	 * Request code for the per-comment popup menu. Its results 100, 101, 12 and 13 are handled in
	 * onActivityResult.
	 */
	public static final int RequestCode_Popmenu_Comment_Reply = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViewHeaderAndFooter, which looks up its views by id.
		setContentView(R.layout.dynamic_detail);

		Intent i = getIntent();
		mDynamicId = i.getStringExtra(Dynamic_Id);
		mDynamicType = i.getIntExtra(Dynamic_type, 1);
		// Created before any data exists, so that both the offline branch and the detail reply can
		// hand it a list.
		adapter = new DynamicDetailListAdapter(this);

		// Creates the reward-success popup early; showPop rebuilds it later if a touch has
		// dismissed and cleared it.
		initPop();
		
		initViewHeaderAndFooter();

		// Detail request for this post. The reply is handled in DynamicListAdapterHandler's
		// /community/user_news/detail branch, which builds the rest of the screen.
		Map<String, String> param = new HashMap<String, String>();
		param.put("userNewsId", mDynamicId);
		@SuppressWarnings("unused")
		JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
				this,
				0,
				"/community/user_news/detail", param,
				new DynamicListAdapterHandler(), true);

		// Rebuilds the screen from the held post when there is no network. It needs dynamic to be
		// non-null, and dynamic is only set by the detail reply.
		if(!CommonUtils.isNetWorkConnected(getApplicationContext()) && dynamic != null)
		{
			adapter.setData(dynamic.getComments());
			initViewHeaderAndFooter();
			initViewDynamic();
			initViewDetail();
			initPop();
		}
//		余额不为"0.0"时请求最新的账户余额
		if(!"0.0".equals(SunflowerApp.getPayMoney()))
		{
			// Balance request, sent only when the cached balance is not the string "0.0". The
			// reply stores balance minus lockAmount in SunflowerApp, and the reward dialog later
			// checks amounts against it.
			@SuppressWarnings("unused")
			JsonObjectRequestForResponse request1 = new JsonObjectRequestForResponse(
					this,
					0,
					"/users/account/balance", null,
					new DynamicListAdapterHandler(), true);
		}
	}

	/** 初始化顶端Header和评论、赞、打赏三个按钮及其点击监听 */
	public void initViewHeaderAndFooter() {
		/** 动态列表头部 */
		View v = this.findViewById(R.id.dynamic_detail_header);
		// Back arrow. It only finishes this activity and sets no result.
		ivLeft = (ImageView) v.findViewById(R.id.default_goback);
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvMid = (TextView) v.findViewById(R.id.default_middle_txt);
		tvMid.setText("动态正文");
		tvRight = (TextView) v.findViewById(R.id.default_right_text);
		tvRight.setVisibility(View.GONE);

		// The three bottom-bar buttons; the activity itself is their click listener.
		dynamicComment = (LinearLayout) this.findViewById(R.id.dynamic_comment);
		dynamicPraise = (LinearLayout) this.findViewById(R.id.dynamic_praise);
		dynamicReward = (LinearLayout) this.findViewById(R.id.dynamic_reward);

		dynamicComment.setOnClickListener(this);
		dynamicPraise.setOnClickListener(this);
		dynamicReward.setOnClickListener(this);

		// The list is only looked up here. Its listeners, header views and adapter are attached in
		// initViewDetail.
		lvDetail = (ListView) this.findViewById(R.id.lv_details);
	}

	/** 初始化头布局的控件 */
	@SuppressLint("DefaultLocale")
	public void initViewDynamic() {
		// Inflates the two rows that become list headers. They take positions 0 and 1, which is
		// why comment rows start at position 2.
		first_veiw = LinearLayout.inflate(this, R.layout.dynamic_basic_info_community, null);
		second_view = LinearLayout.inflate(this, R.layout.dynamic_second_view, null);
//		点赞
		praise_img = (ImageView)second_view.findViewById(R.id.iv_praise);

		// Activity-level copy of the tab row. onScroll hides it while the header row is visible
		// and shows it once the header row scrolls off.
		operation = (RelativeLayout)findViewById(R.id.dynamic_second_view);

		photo = (SimpleDraweeView) first_veiw.findViewById(R.id.image_photo);
		photo.setClickable(true);
		photo.setOnClickListener(this);
		name = (TextView) first_veiw.findViewById(R.id.dynamic_name);
		date = (TextView) first_veiw.findViewById(R.id.dynamic_date);
		distance = (TextView) first_veiw.findViewById(R.id.dynamic_distance);
		menu = (RelativeLayout) first_veiw.findViewById(R.id.image_menu);
		address = (TextView) first_veiw.findViewById(R.id.dynamic_address);
		address_layout = (LinearLayout) first_veiw.findViewById(R.id.address_layout);
		content = (TextViewFixTouchConsume) first_veiw.findViewById(R.id.dynamic_text);
		pics = (GridView) first_veiw.findViewById(R.id.dynamic_pics);
//		评论
		comment = (TextView) second_view.findViewById(R.id.op_comment);
		// Counterpart found in the activity layout rather than in second_view. Each counter is
		// written to both copies.
		comment_1 = (TextView)findViewById(R.id.op_comment);
		matrix_comment = (ImageView)findViewById(R.id.img_conmmts);
		matrix_comment_1 = (ImageView)second_view.findViewById(R.id.img_conmmts);
//		打赏
		reward = (TextView) second_view.findViewById(R.id.op_reward);
		reward_1 = (TextView)findViewById(R.id.op_reward);
		matrix_reward = (ImageView)findViewById(R.id.img_reward);
		matrix_reward_1 = (ImageView)second_view.findViewById(R.id.img_reward);
//		点赞
		praise = (TextView) second_view.findViewById(R.id.op_praise);
		praise_1 = (TextView)findViewById(R.id.op_praise);
		praise_img_1 = (ImageView) findViewById(R.id.op_iv_praise);
		matrix_praise = (ImageView)findViewById(R.id.img_praise);
		matrix_praise_1 = (ImageView)second_view.findViewById(R.id.img_praise);

		comment_layout = (RelativeLayout) second_view.findViewById(R.id.op_comment_layout);
		comment_layout_1 = (RelativeLayout)findViewById(R.id.op_comment_layout);
		reward_layout = (RelativeLayout) second_view.findViewById(R.id.op_reward_layout);
		reward_layout_1 = (RelativeLayout)findViewById(R.id.op_reward_layout);
		praise_layout = (RelativeLayout) second_view.findViewById(R.id.op_praise_layout);
		praise_layout_1 = (RelativeLayout)findViewById(R.id.op_praise_layout);
//		评论
		comment_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YKLog.d(Tag, "comment onclick! ");
				getComments(1, MAX_NUM_PER_PAGE);
			}});
		comment_layout_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YKLog.d(Tag, "comment onclick! ");
				getComments(1, MAX_NUM_PER_PAGE);
			}});
//		打赏
		reward_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YKLog.d(Tag, "reward onclick! ");
				getRewards(1, MAX_NUM_PER_PAGE);
			}});
		reward_layout_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YKLog.d(Tag, "reward onclick! ");
				getRewards(1, MAX_NUM_PER_PAGE);
			}});
//		点赞
		praise_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YKLog.d(Tag, "praise onclick!");
				getPraises(1,MAX_NUM_PER_PAGE);

			}});
		praise_layout_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YKLog.d(Tag, "praise onclick!");
				getPraises(1,MAX_NUM_PER_PAGE);

			}});
	}

	/**
	 * Fills the header views from entity. initViewDynamic must run first, because it looks up
	 * every field used here.
	 */
	public void initData(final Dynamic entity) {
		FrescoUtils.setBitmapFromYouKa(photo, entity.getMemberImageURL());

		name.setText(entity.getMemberName());
		date.setText(TimeConversion.timeConvert(entity.getDate()));
		// An empty address hides the whole address row. The else branch shows the row and fills in
		// the text.
		if(entity.getAddress().equals(""))
			address_layout.setVisibility(View.GONE);
		else{
			address_layout.setVisibility(View.VISIBLE);
			address.setText(entity.getAddress());
		}

//		计算距离
		double temp = Distance.GetDistance(entity.getLng(), entity.getLat(),SunflowerApp.getLng(), SunflowerApp.getLat()) / 1000.0;
		distance.setText(String.valueOf(temp) + "km");
		distance.setOnClickListener(null);
		
		// Opens CommunityPopmenu with request code 0 (RequestCode_Popmenu_Comment); the results
		// are handled in onActivityResult.
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YKLog.i(Tag, "dynamic item menu onClick");
				Intent intent = new Intent();
				intent.setClass(DynamicDetailActivity.this, CommunityPopmenu.class);
				// Type 7 is used when the post belongs to the logged-in member, otherwise type 3.
				// This reads the field dynamic, which is the same object as entity when initData
				// is called from the detail reply.
				if(dynamic.getMemberId().equals(SunflowerApp.getMember().getPlayerId())){
					intent.putExtra("popmenu_type", 7);
				}else{
					intent.putExtra("popmenu_type", 3);
				}

				intent.putExtra("pop_attention", isAttentioned);
				intent.putExtra("popmenu_dynamic_owner_id", entity.getMemberId());
				intent.putExtra("popmenu_dynamic_id", entity.getDynamicId());
				intent.putExtra("popmenu_dynamic_type", mDynamicType);
				DynamicDetailActivity.this.startActivityForResult(intent,0);
			}
		});
		
		address.setText(entity.getAddress());
		
		// Link-aware movement method, set so that spans in the text built on the next line can
		// receive taps.
		content.setMovementMethod(LocalLinkMovementMethod.getInstance_2());

		// RegularUtils turns URLs in the raw content into markup, and SpanUtils turns that into a
		// clickable spanned text.
		content.setText(SpanUtils.getClickableHtml(RegularUtils.transferUrl(entity.getContent()), null, DynamicDetailActivity.this));
		
		final List<String> spics = entity.getPictureURL();
		if(spics.size() > 0){
			List<String> images = spics;
			List<String> adapter_images = new ArrayList<String>();
			DynamicGridViewAdapter dgva;
			
			// More than three pictures are capped at the first nine; three or fewer are passed on
			// as they are. For example, 12 URLs show 9 cells.
			if(images.size() > 3){
				int index = 0;
				for(String image : images){
					if(index >= 9) break;
					adapter_images.add(image);
					index ++;
				}
				
				dgva = new DynamicGridViewAdapter(DynamicDetailActivity.this, adapter_images);
			}else
				dgva = new DynamicGridViewAdapter(DynamicDetailActivity.this, images);
			
			pics.setAdapter(dgva);
			
			pics.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Passes the full list with the tapped position. The grid shows a prefix of
					// that list, so the positions line up.
					CommonUtils.goToCheckBigPhoto(DynamicDetailActivity.this, spics, position);
				}
			});
		}
		// s是界面显示的评论数量
		String s = String.format("%s  %d", "评论", entity.getCommentsNum());
		comment.setText(s);
		comment_1.setText(s);

		// s是界面显示的赞数量
		s = String.format("%s  %d",  "赞", entity.getPraisesNum());
		praise.setText(s);
		praise_1.setText(s);
		// 是否已赞过 更改界面显示效果
		if(entity.isPraise()){
			praise_img.setImageResource(R.drawable.dynamic_praise_required);
			praise_img_1.setImageResource(R.drawable.dynamic_praise_required);
		}
		else{
			praise_img.setImageResource(R.drawable.dynamic_praise);
			praise_img_1.setImageResource(R.drawable.dynamic_praise);
		}
		s = String.format("%s", "打赏");
		reward.setText(s);
		reward_1.setText(s);
	}
	
	/**
	 * Adds the headers before setAdapter, which older Android versions require. The item listener
	 * makes comment rows open the comment menu.
	 */
	public void initViewDetail(){
		lvDetail.setOnItemClickListener(new MyOnItemClickListener());
		lvDetail.addHeaderView(first_veiw);
		lvDetail.addHeaderView(second_view);
		lvDetail.setOnScrollListener(this);
		lvDetail.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		//从动态评论的 发表评论页 跳转返回后，刷新评论列表。此处已发表评论数量 +1.
		//然后发评论要求请求 最新的第一页p=1，s=MAX_NUM_PER_PAGE个评论
		if(requestCode == RequestCode_Public_Comment && resultCode==RESULT_OK){
			dynamic.setCommentsNum(dynamic.getCommentsNum()+1);
			getComments(1, MAX_NUM_PER_PAGE);
		}
		// A post-menu result that is OK and carries a true "Result" extra is treated like a new
		// comment. data must be non-null here.
		if(requestCode==RequestCode_Popmenu_Comment && resultCode == RESULT_OK){
			boolean getChanged = data.getExtras().getBoolean("Result");
			if(getChanged){
				dynamic.setCommentsNum(dynamic.getCommentsNum()+1);
				getComments(1, MAX_NUM_PER_PAGE);
			}
		}

		// Result 10 from the post menu is passed on to this activity's caller with the same
		// newsId, and this screen closes.
		if (requestCode == RequestCode_Popmenu_Comment && resultCode == 10) {
			String newsId = data.getStringExtra("newsId");
			Intent intent = new Intent();
			intent.putExtra("newsId", newsId);
			setResult(10, intent);
			finish();
		}
		
		// Results 12 and 13 from the post menu only change the local follow flag; no request is
		// sent.
		if(requestCode == RequestCode_Popmenu_Comment && resultCode == 12){
			isAttentioned = false;
		}

		if(requestCode == RequestCode_Popmenu_Comment&& resultCode == 13){
			YKLog.e(Tag, "Pop_Result_attention  onActivityResult entered");
			isAttentioned = true;
		}
		//举报成功后从评论列表中移除该评论
		if (requestCode == RequestCode_Popmenu_Comment_Reply && resultCode == 100) {
			YKLog.e(Tag, "Pop_Result_expose  onActivityResult entered");
			for(Comment temp : dynamic.getComments()){
				if(temp.getCommentId().equals(data.getStringExtra("commentId"))) {
					dynamic.getComments().remove(temp);
					break;
				}
			}
		}
		//刷新评论列表
		if (requestCode == RequestCode_Popmenu_Comment_Reply && resultCode == 101) {
			// Result 101 from the comment menu reloads comments from page 1.
			getComments(1, MAX_NUM_PER_PAGE);
		}
		// 关注成功后更新对应评论的关注状态
		if(requestCode == RequestCode_Popmenu_Comment_Reply && resultCode == 13){
			YKLog.e(Tag, "Pop_Result_attention  onActivityResult entered");
			for(Comment temp : dynamic.getComments()) {
				if (temp.getMemberId().equals(data.getStringExtra("user_id")))
					temp.setAttention(true);
			}
		}
		//取消关注后更新对应评论的关注状态
		if(requestCode == RequestCode_Popmenu_Comment_Reply && resultCode == 12){
			for(Comment temp : dynamic.getComments()) {
				if (temp.getMemberId().equals(data.getStringExtra("user_id")))
			temp.setAttention(false);
			}
			// Last statement of the method, so the return skips nothing.
			return;
		}
	}

	/**
	 * Page 1 empties the held comment list so the reply refills it; later pages append to it. The
	 * reply goes to DynamicDetailActivityHandler with p and s echoed through the url branch.
	 */
	public void getComments(int page, int num) {
//		动态详情-》评论 需判断页数
		if(page == 1)
			dynamic.getComments().clear();
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userNewsId", mDynamicId);
			param.put("p", String.valueOf(page));
			param.put("s", String.valueOf(num));

			@SuppressWarnings("unused")
			JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
					this,
					0,
					"/community/user_news/comments", param,
					new DynamicDetailActivityHandler(), true);

			// Turns row clicks back on, since the reward and praise loaders switch them off and
			// only comment rows open a menu.
			lvDetail.setOnItemClickListener(new MyOnItemClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same paging as getComments, but for the reward list at /community/user_news/rewarders.
	 */
	public void getRewards(int page, int num) {
//		动态详情-》打赏
		if(page == 1)
			dynamic.getRewards().clear();
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userNewsId", mDynamicId);
			param.put("p", String.valueOf(page));
			param.put("s", String.valueOf(num));
            @SuppressWarnings("unused")
            JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
			this,
			0,
			"/community/user_news/rewarders", param,
			new DynamicDetailActivityHandler(), true);
			//打赏列表项不可点击
			lvDetail.setOnItemClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same paging as getComments, but for the praise list at /community/user_news/likers.
	 */
	public void getPraises(int page, int num) {
//		动态详情-》点赞
		if(page == 1)
			dynamic.getPraises().clear();
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userNewsId", mDynamicId);
			param.put("p", String.valueOf(page));
			param.put("s", String.valueOf(num));
            @SuppressWarnings("unused")
            JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
			this,
			0,
			"/community/user_news/likers", param,
			new DynamicDetailActivityHandler(), true);
			//点赞列表项不可点击
			lvDetail.setOnItemClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 多用于点击里面的按钮后 马上请求网络 再 刷新对应列表数据
	 */
	@SuppressLint("HandlerLeak")
	public class DynamicDetailActivityHandler extends Handler{
		/**
		 * what 0 carries a parsed reply whose "url" field names the request that produced it. what
		 * 10 is posted by onScrollStateChanged to load the next page of the shown list.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//针对打赏、点赞、评论三个界面，每次点击对应选项后，请求网络  得到数量 和 名单
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				try {
					/** 获取目标 评论列表 */
					if("/community/user_news/comments".equals(json.getString("url"))){
						YKLog.d(Tag,"handleMessage WHAT_Get_Comments");

						if(json.get("ret").equals("0")){
							// total 不一定存在
							// 返回总数
							if(json.has("total") && !"null".equals(json.getString("total"))){
								int totalCommentNum = json.getInt("total");
								dynamic.setCommentsNum(totalCommentNum);
								// s是界面显示的评论数量
								String s = String.format("%s  %d", "评论", totalCommentNum);
								comment.setText(s);
								comment_1.setText(s);
								// Shows only the comment indicators and sizes them to the label's
								// text width.
								changeVisibility(matrix_comment,matrix_comment_1);
								setImageWidth(matrix_comment,comment);
								setImageWidth(matrix_comment_1,comment);
							}
							// 返回具体的评论列表
							JSONArray ja = (JSONArray) json.get("rows");
							YKLog.d(Tag, "Json array len = " + ja.length());

							for(int i=0 ;i<ja.length(); i++){
								JSONObject item = (JSONObject) ja.get(i);
								// Rows are kept only when the reply belongs to this post. The
								// check reads the outer reply, so all rows in one reply are kept
								// or all are dropped.
								if(json.getString("userNewsId").equals(mDynamicId)){
									Comment comment = JsonUtil.jsonToComment(item);
									// Skips rows whose comment id is already held, so a page
									// fetched twice adds nothing new.
									boolean exitCommnet = false;
									for(Comment cmt:dynamic.getComments()){
										// 是否存在相同的评论
										if(cmt.getCommentId().equals(comment.getCommentId())) {
											exitCommnet = true;
											break;
										}
									}
									if(!exitCommnet)
										dynamic.addComments(comment);
								}
							}

							// Records which list is shown. count feeds the load-more check, and
							// the list is rebound with the grown comment list.
							adapter.setTypeSelected(0);
							YKLog.d(Tag, dynamic.getComments().size() + "comments="+dynamic.getComments().toString());
							count = dynamic.getComments().size();
							adapter.setData(dynamic.getComments());
							lvDetail.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						else {
							// A non-zero ret shows the server's msg and leaves the held list
							// unchanged.
							Toast.makeText(DynamicDetailActivity.this, json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
					/** 获取目标 打赏列表 */
					else if ("/community/user_news/rewarders".equals(json.getString("url"))) {
						YKLog.i(Tag, "handleMessage WHAT_Get_Rewards");
						if(json.get("ret").equals("0")){
							// total 不一定存在
							// 返回总数
							if(json.has("total") && !"null".equals(json.getString("total"))){
								int totalRewardNum = json.getInt("total");
								dynamic.setRewardsNum(totalRewardNum);
								// s是界面显示的打赏文字
								String s = String.format("%s", "打赏");
								reward.setText(s);
								reward_1.setText(s);
								changeVisibility(matrix_reward,matrix_reward_1);
								setImageWidth(matrix_reward,reward);
								setImageWidth(matrix_reward_1,reward_1);
							}
							// 返回具体的打赏列表
							JSONArray ja = (JSONArray) json.get("rows");
							YKLog.i(Tag, "Json array len = " + ja.length());
							for(int i=0 ;i<ja.length(); i++){
								JSONObject item = (JSONObject) ja.get(i);
								if(json.getString("userNewsId").equals(mDynamicId)){
									Reward reward = JsonUtil.jsonToReward(item);
									Iterator<Reward> it = dynamic.getRewards().iterator();
									boolean isExist = false;
									while(it.hasNext()){
										// Rewards are de-duplicated by getPraiseId.
										if(it.next().getPraiseId().equals(reward.getPraiseId())){
											isExist = true;
											break;
										}
									}
									if(isExist) continue;
									dynamic.addRewards(reward);
								}
							}

							// Type 1 makes message 10 page rewards next.
							adapter.setTypeSelected(1);
							count = dynamic.getRewards().size();
							adapter.setData(dynamic.getRewards());
							lvDetail.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						else {
							Toast.makeText(DynamicDetailActivity.this, json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
					/** 获取目标 点赞列表 */
					else if ("/community/user_news/likers".equals(json.getString("url"))) {
						YKLog.i(Tag, "handleMessage WHAT_Get_Praises");

						if(json.get("ret").equals("0")){
							// total 不一定存在
							// 返回总数
							if(json.has("total") && !"null".equals(json.getString("total"))){
								int totalPraiseNum = json.getInt("total");
								dynamic.setPraisesNum(totalPraiseNum);
								// s是界面显示的赞数量
								String s = String.format("%s  %d",  "赞", totalPraiseNum);
								praise.setText(s);
								praise_1.setText(s);
								changeVisibility(matrix_praise,matrix_praise_1);
								setImageWidth(matrix_praise,praise);
								setImageWidth(matrix_praise_1,praise_1);
							}
							// 返回具体的点赞列表
							JSONArray ja = (JSONArray) json.get("rows");
							YKLog.i(Tag, "Json array len = " + ja.length());
							for(int i=0 ;i<ja.length(); i++){
								JSONObject item = (JSONObject) ja.get(i);
								if(json.getString("userNewsId").equals(mDynamicId)){
									Praise praise = JsonUtil.jsonToPraise(item);
									Iterator<Praise> it = dynamic.getPraises().iterator();
									boolean isExist = false;
									while(it.hasNext()){
										// Praises are de-duplicated by member id, so each member
										// appears at most once.
										if(it.next().getMemberId().equals(praise.getMemberId())){
											isExist = true;
											break;
										}
									}
									if(isExist) continue;
									dynamic.addPraises(praise);
								}
							}
							// Type 2 makes message 10 page praises next.
							adapter.setTypeSelected(2);
							count = dynamic.getPraises().size();
							adapter.setData(dynamic.getPraises());
							lvDetail.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						else {
							Toast.makeText(DynamicDetailActivity.this, json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 10:

				// Moves the page counter of the shown list forward and fetches that page. For
				// example, with comments shown and cpage at 1, page 2 is requested and appended.
				int type = adapter.getTypeSelected();
				if(type == 0)
				{
					cpage = cpage +1;
					getComments(cpage, MAX_NUM_PER_PAGE);
				}
				else if(type == 1)
				{
					rpage = rpage +1;

					getRewards(rpage,MAX_NUM_PER_PAGE);
				}
				else if(type == 2)
				{
					ppage = ppage + 1;

					getPraises(ppage,MAX_NUM_PER_PAGE);
				}
				YKLog.d(Tag, "加载更多数据");
			break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Every click the activity itself listens to goes through swtichDialog: the avatar and the
		// three bottom-bar buttons.
		swtichDialog(view);

	}

	/**
	 * 处理动态详情、余额、关注状态、点赞和打赏的网络返回
	 */
	@SuppressLint("HandlerLeak")
	public class DynamicListAdapterHandler extends Handler{

		/**
		 * The whole switch sits in a catch-all, so a missing JSON field or a null view is logged
		 * and the rest of that reply is dropped.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch(msg.what)
				{
					case 0:
						JSONObject json = (JSONObject) msg.obj;

						// The balance reply has no ret check; it only needs a balance field. The
						// result is balance minus lockAmount with two decimals, for example 12.5 −
						// 2.25 → "10.25".
						if("/users/account/balance".equals(json.getString("url"))){

							if(json.has("balance")) {
								double balance_money = json.getDouble("balance");
								double lockAmount = json.getDouble("lockAmount");

								DecimalFormat format = new DecimalFormat("0.00");
							    String money = format.format(balance_money - lockAmount);
								SunflowerApp.setPayMoney(money);
							}
						}

						/** 获取目标 动态详情 */
						if ("/community/user_news/detail".equals(json.getString("url"))) {

							// ret is read with getString here, so a numeric or string 0 both pass.
							if(json.getString("ret").equals("0")){
								// Only the first row is used. An empty rows array is treated as a
								// deleted post.
								if(json.getJSONArray("rows").length()>0){
								dynamic = JsonUtil.jsonToDynamic(json.getJSONArray("rows").getJSONObject(0));
									YKLog.e(Tag,"1119"+dynamic.toString());

									// 默认显示评论列表
									adapter.setTypeSelected(0);
									// 加载评论的列表 需参数 页数、数量
									getComments(1, MAX_NUM_PER_PAGE);

									// Binds the comment list that getComments just emptied; the
									// comments reply fills it later. initViewDynamic must come
									// before initViewDetail and initData, which use the views it
									// finds.
									adapter.setData(dynamic.getComments());
//									初始化动态详情界面
									initViewDynamic();
									initViewDetail();
									initData(dynamic);
									initPop();


									// Asks whether the current user follows the author. The reply
									// sets isAttentioned in the following branch.
									Map<String, String> param = new HashMap<String, String>();
									param.put("followId", dynamic.getMemberId());
									@SuppressWarnings("unused")
									JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
											DynamicDetailActivity.this,
											0,
											"/users/me/follow_user/following", param,
											new DynamicListAdapterHandler(), true);
								}
								else{
									// For a missing post, removes it from each of the member's
									// three cached post lists (at most one entry per list), then
									// returns result 0x64 with the id and closes.
									Toast.makeText(getApplicationContext(),"该条动态不存在",Toast.LENGTH_LONG).show();
									//清除member里的对应dynamic
									if(SunflowerApp.getMember()!=null) {
										YKLog.e(Tag, "1468"+" getDynamicId entered");

										for (Dynamic dy : SunflowerApp.getMember().getHotDynamics())
										{
											if (dy.getDynamicId().equals(mDynamicId)) {
												YKLog.e(Tag, "1468"+" getDynamicId entered"+mDynamicId);

												SunflowerApp.getMember().getHotDynamics().remove(dy);
												break;
											}
										}
										for (Dynamic dy : SunflowerApp.getMember().getNearbyDynamics())
										{
											YKLog.e(Tag, "1468"+" getDynamicId entered");

											if (dy.getDynamicId().equals(mDynamicId)) {
												YKLog.e(Tag, "1468"+" getDynamicId entered"+mDynamicId);

												SunflowerApp.getMember().getNearbyDynamics().remove(dy);
												break;
											}
										}
										for (Dynamic dy : SunflowerApp.getMember().getAttentionDynamics())
										{
											YKLog.e(Tag, "1468"+" getDynamicId entered");

											if (dy.getDynamicId().equals(mDynamicId)) {
												YKLog.e(Tag, "1468"+" getDynamicId entered"+mDynamicId);

												SunflowerApp.getMember().getAttentionDynamics().remove(dy);
												break;
											}
										}
									}

									Intent intent = new Intent();
									intent.putExtra("dynamicId", mDynamicId);
									setResult(0x64, intent);

									DynamicDetailActivity.this.finish();
								}

							}
						}
						else if ("/users/me/follow_user/following".equals(json.getString("url"))) {
							YKLog.e(Tag, "1483 " + json.toString());
							// Reads only the first row. A missing or "null" following field keeps
							// the current flag.
							JSONObject obj = json.getJSONArray("rows").getJSONObject(0);
							if(obj.has("following") && !obj.getString("following").equals("null")){
								isAttentioned = obj.getBoolean("following");
								YKLog.d(Tag, "673 isAttentioned = "+isAttentioned);
							}
						}
						/** 获取目标 点赞 */
						else if ("/community/user_news/like".equals(json.getString("url"))) {
							YKLog.d(Tag, "handleMessage Praise_Dynamic");
							json = (JSONObject) msg.obj;
							YKLog.e(Tag, "1094  "+json.toString());

							try {
								if(json.get("ret").equals("0")){
									JSONArray ja = (JSONArray) json.get("rows");
									YKLog.i(Tag, "Json array len (should be 1) = " + ja.length());
									json = (JSONObject) ja.get(0);

									if(dynamic.getDynamicId().equals(json.getString("userNewsId"))){
										// The praise count is taken from likingCount, and both
										// labels are rebuilt with the R.string.community_praise
										// text.
										dynamic.setPraisesNum(json.getInt("likingCount"));
										String s = String.format("%s  %d",
												getResources().getString(R.string.community_praise), dynamic.getPraisesNum());
										praise.setText(s);
										praise_1.setText(s);
										// 更改点赞图片前先判断点赞状态，并更改界面显示
										if (!json.getBoolean("isLiking")) {
											for (int i = 0; i < dynamic.getPraises().size(); i++) {
												Praise p = dynamic.getPraises().get(i);
												if (SunflowerApp.getMember() != null
														&& p.getMemberId().equals(
														SunflowerApp.getMember().getPlayerId())) {
													// 取消了赞，把用户从赞列表中去除
													dynamic.getPraises().remove(p);
												}
											}
											praise_img.setImageResource(R.drawable.dynamic_praise);
											praise_img_1.setImageResource(R.drawable.dynamic_praise);
											dynamic.setPraise(false);
										}
										else {
											praise_img.setImageResource(R.drawable.dynamic_praise_required);
											praise_img_1.setImageResource(R.drawable.dynamic_praise_required);
											dynamic.setPraise(true);
										}

										// Reloads praises from page 1. Its reply sets type 2, so
										// the visible list switches to praises after every like
										// toggle.
										getPraises(1, MAX_NUM_PER_PAGE);
									}

								}
								else {
									Toast.makeText(getApplicationContext(), json.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						/** 获取目标 打赏 */
						else if ("/community/user_news/reward".equals(json.getString("url"))) {
							// The success popup shown by reward is dismissed whatever ret the
							// reply carries.
							if (rewardSuccess != null) {
								rewardSuccess.dismiss();
							}

							YKLog.i(Tag, "handleMessage Reward_Dynamic");
							JSONObject json1 = (JSONObject) msg.obj;

							try {
								if(json1.get("ret").equals("0")){
									// A reward spends money, so the cached balance is refreshed
									// through CommonUtils.
									CommonUtils.setDefaultBalance(DynamicDetailActivity.this); //需再次请求网络 重置payMoney

									JSONArray ja = (JSONArray) json1.get("rows");
									YKLog.i(Tag, "Json array len (should be 1) = " + ja.length());
									json1 = (JSONObject) ja.get(0);
									if(mDynamicId.equals(json1.getString("userNewsId"))){
										// rewardsNum comes from rewardSum. The label stays plain
										// text, and page 1 of rewards is reloaded and shown.
										dynamic.setRewardsNum(json1.getInt("rewardSum"));
										// s是界面显示的打赏文字
										String s = String.format("%s", "打赏");
										reward.setText(s);
										reward_1.setText(s);
										getRewards(1, MAX_NUM_PER_PAGE);
									}
								}
								else if (json1.get("ret").equals("512")) {
									Toast.makeText(DynamicDetailActivity.this, "请设置支付密码！",
											Toast.LENGTH_SHORT).show();
								}
								else if (json1.get("ret").equals("510")) {
									chargeDialog.show();
									chargeDialog.changeContent("密码错误，请重新输入!");
								}
								else if (json1.get("ret").equals("513")) {
									Toast.makeText(DynamicDetailActivity.this, "上一次打赏还未处理完毕",
											Toast.LENGTH_SHORT).show();
								}
								else if (json1.get("ret").equals("518")) {
									Toast.makeText(DynamicDetailActivity.this, "余额不足，请充值！",
											Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(getApplicationContext(), json1.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/** 处理头像、打赏、评论、点赞的点击 */
	private void swtichDialog(final View view) {
		switch(view.getId()){
		case R.id.image_photo:
			CommonUtils.goToPersonDetails(dynamic.getMemberId(),
					DynamicDetailActivity.this);
			break;
		// Needs the post loaded. A reward to the post's own author is refused before any dialog
		// opens.
		case R.id.dynamic_reward:
			if(dynamic == null) return;
			final String playerid = SunflowerApp.getMember().getPlayerId();
			if(dynamic.getMemberId().equals(playerid)){
				Toast.makeText(this, "不要给自己打赏~~哦", Toast.LENGTH_SHORT).show();
				return;
			}

			RewardDialog rewardDialog = new RewardDialog(this, new OnRewardDialogListener() {
				@Override
				public void rewardYuan(int money) {
					// Checks the chosen amount against the cached balance, unless the balance is
					// empty. For example, balance "10.25" and 20 yuan → a toast, and no password
					// dialog opens.
					if(!"".equals(SunflowerApp.getPayMoney()) && money>Double.valueOf(SunflowerApp.getPayMoney()))
					{
						Toast.makeText(DynamicDetailActivity.this,"余额不足，请您充值后使用！" , Toast.LENGTH_SHORT).show();
						return;
					}
					// 输入支付密码后发送打赏
					chargeDialog = new ChargeDialog(DynamicDetailActivity.this, new OnPasswordDialogListener() {

						@Override
						public void check(String pwd) {
							reward(mDynamicId, money, pwd, view);
						}
					}, R.style.mRewardAndPayDialogTheme);

					chargeDialog.show();
				}
			}, R.style.mRewardAndPayDialogTheme);
			rewardDialog.show();
			break;
		case R.id.dynamic_comment:
			if(dynamic == null) return;
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					PublishCommentActivity.class);
			intent.putExtra("Dynamic_ID", mDynamicId);
			// The publish screen gets the post id and the author id. An OK result returns under
			// RequestCode_Public_Comment.
			intent.putExtra("User_Id", dynamic.getMemberId());

			startActivityForResult(intent, RequestCode_Public_Comment);
			break;
		case R.id.dynamic_praise:
				// Sends the like toggle without choosing a direction; the reply's isLiking decides
				// the new state.
				praise(mDynamicId);
			break;
		default:
		break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Re-checks follow status each time the screen returns, for example after a menu or
		// profile page that may have changed it.
		if(dynamic!=null && dynamic.getMemberId()!=null) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("followId", dynamic.getMemberId());
			@SuppressWarnings("unused")
			JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
					DynamicDetailActivity.this,
					0,
					"/users/me/follow_user/following", param,
					new DynamicListAdapterHandler(), false);
		}
	}
	/**
	 * An empty password sends nothing. Otherwise the success popup is shown anchored to view, and
	 * the reward reply dismisses it.
	 */
	public void reward(String id, int yuan, String pwd, View view) {
		if (!"".equals(pwd)) {

			showPop(view);
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("newsId", id);
				param.put("rewardMoney", String.valueOf(yuan));
				param.put("payPassword", pwd);
	            @SuppressWarnings("unused")
				JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
				this,
				1,
				"/community/user_news/reward", param,
				new DynamicListAdapterHandler(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void praise(String id) {
	    try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userNewsId", id);
	        @SuppressWarnings("unused")
	        JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
			this,
			1,
			"/community/user_news/like", param,
			new DynamicListAdapterHandler(), true);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	}

    /**
     * Full-screen popup. A background drawable is set so that outside touches can dismiss it on
     * older Android versions.
     */
    public void initPop(){
	    YKLog.e(Tag, " enter -- initPop ");

    	View customView = getLayoutInflater().inflate(R.layout.pop_reward_success, null, false);
    	rewardSuccess = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	rewardSuccess.setBackgroundDrawable(new BitmapDrawable());
    	rewardSuccess.setOutsideTouchable(true); 
    	rewardSuccess.setFocusable(true);

    	// Any touch on its content dismisses it and clears the field, and showPop then builds a
    	// new one.
    	customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				if (rewardSuccess != null && rewardSuccess.isShowing()) {  
					rewardSuccess.dismiss(); 
					rewardSuccess = null;
				}
				return false;
			}});
    }

    /**
     * Toggles the popup: dismisses it if it is showing, otherwise shows it centered in the window
     * that holds v.
     */
    public void showPop(View v){
		YKLog.e(Tag, "showPop -- enter");
		if (rewardSuccess == null) {
			initPop();
		}
		if (rewardSuccess != null && rewardSuccess.isShowing()) {
			rewardSuccess.dismiss();
		} else {
			rewardSuccess.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
    }
  
    @SuppressLint("NewApi")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	float curX, curY;
        curX = event.getX();
        curY = event.getY();
        
        // Records the down position. Each move updates lastX and lastY, and the event always goes
        // on to the superclass.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            /** 记录手指按下的位置 */
            lastX = event.getX();
            lastY = event.getY();
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
        	
        	float disY = Math.abs(curY - lastY); //移动的高度  
        	float disX = Math.abs(curX - lastX);
        	
        	if (curY > lastY)  
            {  
        		//手势向下滑动   
            } 
            else if (curY < lastY)  
            {     
            	//手势向上滑动
            }
        	
        	lastY = curY;   
            lastX = curX;
        }

        return super.onTouchEvent(event);
    }
    
    /**
     * Hides all six indicators, then shows only the given pair, so exactly one tab looks selected.
     */
    private void changeVisibility(ImageView img1,ImageView img2){
		matrix_praise.setVisibility(View.GONE);
		matrix_praise_1.setVisibility(View.GONE);
		matrix_comment.setVisibility(View.GONE);
		matrix_comment_1.setVisibility(View.GONE);
		matrix_reward.setVisibility(View.GONE);
		matrix_reward_1.setVisibility(View.GONE);
		img1.setVisibility(View.VISIBLE);
		img2.setVisibility(View.VISIBLE);

	}

	/**
	 * Measures the trimmed label text with the view's own paint and sets the image width to those
	 * glyph bounds, so the indicator matches the text width in pixels.
	 */
	private void setImageWidth(ImageView imageView,TextView textView) {
		Rect bounds = new Rect();
		TextPaint paint = textView.getPaint();
		paint.getTextBounds(textView.getText().toString().trim(), 0, textView.getText().toString().trim().length(), bounds);
		int width = bounds.width();
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		rl.width = width;
		imageView.setLayoutParams(rl);

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Hands the current post, with its changed counts and lists, back to SunflowerApp when the
		// screen pauses.
		SunflowerApp.updateDynamic(dynamic);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is loaded only when the last data row is in view, scrolling has stopped,
		// and one of the three lists holds at least MAX_NUM_PER_PAGE (50) entries. A list of
		// exactly 50 pages too. count is the size of the list last shown, set in
		// DynamicDetailActivityHandler.
		if(lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE && (dynamic.getComments().size()>=MAX_NUM_PER_PAGE ||  dynamic.getPraises().size()>=MAX_NUM_PER_PAGE || dynamic.getRewards().size()>=MAX_NUM_PER_PAGE ))
		{
			DynamicDetailActivityHandler handler = new DynamicDetailActivityHandler();
			handler.sendEmptyMessage(10);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// firstVisibleItem of 1 or more means the tab header row has scrolled away, so the pinned
		// operation row is shown.
		if(firstVisibleItem >=1)
			operation.setVisibility(View.VISIBLE);
		else
			operation.setVisibility(View.GONE);
		
		// Subtracts the two header rows. For example, first 40 and visible 12 gives 50, which
		// equals count when 50 data rows (positions 2–51) are bound and the last one is visible.
		lastItem = firstVisibleItem + visibleItemCount - 2;

	}
  
    /** 内部类，响应评论列表项点击，弹出评论菜单 */
	class MyOnItemClickListener implements OnItemClickListener{


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {


			//动态详情-》评论
			if(position >= 2){
				// Position 2 is the first comment, so the index is position − 2. Only comment rows
				// are reachable here, since the other lists turn row clicks off.
				Comment comment = dynamic.getComments().get(position -2);
				YKLog.e(Tag, comment.toString());
				Intent intent = new Intent();
				intent.setClass(DynamicDetailActivity.this, CommunityPopmenu.class);
				if(comment.getMemberId().equals(SunflowerApp.getMember().getPlayerId())){
					// Type 10 is used for the member's own comment and type 9 for anyone else's.
					intent.putExtra("popmenu_type", 10);
				}else{
					intent.putExtra("popmenu_type", 9);
				}
				intent.putExtra("pop_attention", isAttentioned);

				intent.putExtra("popmenu_dynamic_comment_owner_id", comment.getMemberId());
				intent.putExtra("popmenu_dynamic_comment", comment.getCommentId());
				intent.putExtra("popmenu_dynamic_id", dynamic.getDynamicId());
				// Uses the same key as the earlier put, so the comment author's follow state
				// replaces isAttentioned in the extras.
				intent.putExtra("pop_attention", comment.isAttention());
				intent.putExtra("popmenu_dynamic_type", mDynamicType);
				DynamicDetailActivity.this.startActivityForResult(intent, RequestCode_Popmenu_Comment_Reply);
			}
		}
	}
}
