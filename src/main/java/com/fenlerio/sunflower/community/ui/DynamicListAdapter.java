/*
 * Binds a list of Dynamic posts into list rows and reuses row views through a DynamicItemHolder
 * stored in each view's tag. Each bind wires the row's taps: the avatar opens person details, the
 * menu opens CommunityPopmenu, the pictures open the big-photo viewer, and the comment count opens
 * the detail screen. The reward tap leads through RewardDialog and then ChargeDialog to reward(),
 * and the praise tap calls praise(). Both requests reply to a new DynamicListAdapterHandler. The
 * handler picks its branch from the reply's "url" field, updates the matching Dynamic in the
 * shared list and calls notifyDataSetChanged.
 */
package com.fenlerio.sunflower.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.ui.ChargeDialog.OnPasswordDialogListener;
import com.fenlerio.sunflower.community.ui.RewardDialog.OnRewardDialogListener;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.SpanUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListAdapter extends BaseAdapter {
	private final String Tag = "DynamicListAdapter";
	private LayoutInflater itemInflater;
	private Activity context;
	private List<Dynamic> dynamics;
	/**
	 * Full-screen popup built once in initPop. Its touch listener sets this field to null after
	 * dismissing it, and the reward reply branch of the handler dismisses it.
	 */
	private PopupWindow rewardSuccess;// 打赏成功

	/**
	 * List mode chosen by the caller. A value of 2 shows the distance label. The value is also
	 * sent to DynamicDetailActivity as dynamic_type and passed to
	 * SunflowerApp.updateDynamicPraiseState.
	 */
	private int type;

	/**
	 * Password dialog from the latest reward flow. It is kept as a field so the handler can show
	 * it again with an error text when a reward reply has ret 510.
	 */
	private ChargeDialog chargeDialog;

	/**
	 * The list is stored by reference, so later changes to it appear after notifyDataSetChanged.
	 * initPop must run after itemInflater is set because it inflates the popup layout with it.
	 */
	public DynamicListAdapter(Activity context, List<Dynamic> dynamics, int type) {
		this.context = context;
		this.dynamics = dynamics;
		this.type = type;
		itemInflater = LayoutInflater.from(this.context);
		initPop();
	}

	public List<Dynamic> getDynamics() {
		return dynamics;
	}

	/**
	 * Replaces the backing list without notifying. Call notifyDataSetChanged afterwards so the
	 * list view refreshes.
	 */
	public void setDynamics(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows and getItem is never reached.
		return dynamics == null ? 0 : this.dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DynamicItemHolder holder;

		// Child views are looked up only when a row is first inflated. A recycled row brings its
		// holder back through getTag, so the findViewById calls run once per row view.
		if (convertView == null) {
			convertView = itemInflater.inflate(R.layout.dynamic_item, null);

			holder = new DynamicItemHolder();

			holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.image_photo);
			holder.name = (TextView) convertView.findViewById(R.id.dynamic_name);
			holder.date = (TextView) convertView.findViewById(R.id.dynamic_date);
			holder.menu = (RelativeLayout) convertView.findViewById(R.id.image_menu);
			holder.address = (TextView) convertView.findViewById(R.id.dynamic_address);
			holder.content = (TextView) convertView.findViewById(R.id.dynamic_text);
			holder.ll_dynamic_pics = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_pics);
			holder.sdv_dynamic_pic_1 = (SimpleDraweeView) convertView.findViewById(R.id.sdv_dynamic_pic_1);
			holder.sdv_dynamic_pic_2 = (SimpleDraweeView) convertView.findViewById(R.id.sdv_dynamic_pic_2);
			holder.sdv_dynamic_pic_3 = (SimpleDraweeView) convertView.findViewById(R.id.sdv_dynamic_pic_3);
			holder.comment = (TextView) convertView.findViewById(R.id.op_comment);
			holder.reward = (TextView) convertView.findViewById(R.id.op_reward);
			holder.praise = (TextView) convertView.findViewById(R.id.op_praise);
			holder.distance = (TextView) convertView.findViewById(R.id.dynamic_distance);

			convertView.setTag(holder);
		} else {
			holder = (DynamicItemHolder) convertView.getTag();
		}

		// Every listener below is attached again on each bind. A recycled row therefore never
		// keeps a closure over the post it showed before.
		final Dynamic entity = dynamics.get(position);
		if (type == 2) {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(entity.getDistance() + "km");
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		FrescoUtils.setBitmapFromYouKa(holder.photo, entity.getMemberImageURL());
		holder.photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.goToPersonDetails(entity.getMemberId(), context);
			}
		});
		holder.name.setText(entity.getMemberName());
		holder.date.setText(TimeConversion.timeConvert(entity.getDate()));

		// An empty address hides the label with GONE, so a blank line takes no space.
		if (entity.getAddress().equals("")) {
			holder.address.setVisibility(View.GONE);
		} else {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(entity.getAddress());

		}

		holder.menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent popmenu = new Intent();
				popmenu.setClass(context, CommunityPopmenu.class);
				// Compares the poster with the logged-in member. Own posts open the menu with type
				// 6 through startActivityForResult with request code 10, so the host Activity gets
				// the outcome. Other posts use type 2 and expect no result.
				if (entity.getMemberId().equals(SunflowerApp.getMember().getPlayerId())) {
					popmenu.putExtra("popmenu_type", 6);// 自己的动态
					popmenu.putExtra("popmenu_dynamic_id", entity.getDynamicId());
					context.startActivityForResult(popmenu, 10);

				} else {

					popmenu.putExtra("popmenu_type", 2);// 其他人的动态
					popmenu.putExtra("popmenu_dynamic_id", entity.getDynamicId());
					context.startActivity(popmenu);

				}

			}
		});

		String content = entity.getContent();
		// Long text is cut before link processing. For example, a 200-character post keeps its
		// first 150 characters followed by " ......".
		if (content.length() > 150) {
			content = content.substring(0, 150) + " ......";
		}
		// The custom movement method lets spans in the text take taps. transferUrl runs on the raw
		// text, and its output goes to getClickableHtml to build the spanned text.
		holder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
		holder.content.setText(SpanUtils.getClickableHtml(RegularUtils.transferUrl(content), null, context));

		// Each of the three thumbnails gets a fixed index from 0 to 2. setDynamicPic hides any
		// slot without a picture, and a GONE view takes no taps.
		final List<String> pics = entity.getPictureURL();
		holder.sdv_dynamic_pic_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.goToCheckBigPhoto(context, pics, 0);
			}
		});

		holder.sdv_dynamic_pic_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.goToCheckBigPhoto(context, pics, 1);
			}
		});

		holder.sdv_dynamic_pic_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.goToCheckBigPhoto(context, pics, 2);
			}
		});

		// A null or empty picture list hides the whole strip, so setDynamicPic only runs with at
		// least one URL.
		if (pics == null || pics.size() == 0) {
			holder.ll_dynamic_pics.setVisibility(View.GONE);
		} else {
			holder.ll_dynamic_pics.setVisibility(View.VISIBLE);
			setDynamicPic(holder, pics);
		}

		// Appending "" turns the int into a String, so setText(CharSequence) is called rather than
		// setText(int), which would read the number as a resource id.
		holder.comment.setText(entity.getCommentsNum() + "");
		holder.comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent popmenu = new Intent();
				popmenu.setClass(context, DynamicDetailActivity.class);
				popmenu.putExtra("dynamic_type", type);
				popmenu.putExtra("dynamic_id", entity.getDynamicId());
				context.startActivity(popmenu);
			}
		});

		// The row view is copied into a final local so the anonymous listener can pass it to
		// reward().
		final View pCView = convertView;
		holder.reward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = SunflowerApp.getMember().getPlayerId();
				// Rewarding your own post is stopped with a toast before any dialog opens.
				if (entity.getMemberId().equals(id)) {
					Toast.makeText(context, "不要给自己打赏~~哦", Toast.LENGTH_SHORT).show();
				} else {
					RewardDialog rewardDialog = new RewardDialog(context, new OnRewardDialogListener() {

						@Override
						public void rewardYuan(final int yuan) {
							// The chosen amount is compared with the cached balance string parsed
							// as a double. For example, 5 against "3.50" gives 5 > 3.5, so the
							// low-balance toast shows and the password dialog never opens.
							if (yuan > Double.valueOf(SunflowerApp.getPayMoney())) {
								Toast.makeText(context, "亲~余额不够，请充值！", Toast.LENGTH_SHORT).show();
							} else {
								// Assigned to the field rather than a local, so a later ret 510
								// reply can reopen this dialog. The dialog still holds the same
								// amount and post id.
								chargeDialog = new ChargeDialog(context, new OnPasswordDialogListener() {
									@Override
									public void check(String content) {
										// The entered password goes straight to reward() with the
										// post id and the amount captured from the reward dialog.
										reward(entity.getDynamicId(), yuan, content, pCView);
									}
								}, R.style.mRewardAndPayDialogTheme);
								chargeDialog.show();
							}
						}
					}, R.style.mRewardAndPayDialogTheme);
					rewardDialog.show();
				}
			}
		});

		holder.praise.setText(entity.getPraisesNum() + "");

		if (entity.isPraise()) {
			// setCompoundDrawables draws only within the bounds already set on a drawable, so the
			// bounds are set first. The icon shows whether the member has liked this post.
			Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_praise_required);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.praise.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_praise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.praise.setCompoundDrawables(drawable, null, null, null);
		}
		holder.praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only sends the request. The count and icon change when the reply reaches the
				// handler and rebinds through notifyDataSetChanged.
				praise(entity.getDynamicId());
			}
		});

		return convertView;
	}

	/**
	 * An empty password sends nothing. Otherwise it posts the post id, the amount as a decimal
	 * string and the password to the reward endpoint, with a fresh handler to take the JSON reply.
	 * The view argument is not used to build the request.
	 */
	public void reward(String newsId, int yuan, String payPassWord, View view) {
		if (!("".equals(payPassWord))) {

			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("newsId", newsId);
				param.put("rewardMoney", String.valueOf(yuan));
				param.put("payPassword", payPassWord);
				new JsonObjectRequestForResponse(context, 1, "/community/user_news/reward", param, new DynamicListAdapterHandler(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner, non-static class, so it can reach the adapter's list, context, popup and charge
	 * dialog. The no-argument Handler constructor binds it to the Looper of the thread that
	 * creates it.
	 */
	public class DynamicListAdapterHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			try {
				// Only what == 0 is handled. The reply's own "url" field chooses the branch, so
				// one handler class serves the balance, like and reward endpoints.
				switch (msg.what) {
				case 0:
					JSONObject json = (JSONObject) msg.obj;
					if ("/users/account/balance".equals(json.getString("url"))) {
						// Caches availAmount so the next rewardYuan check compares against the new
						// balance.
						if (json.has("availAmount")) {
							String balance_money = json.getString("availAmount");
							SunflowerApp.setPayMoney(balance_money);
						}
					} else if ("/community/user_news/like".equals(json.getString("url"))) {
						YKLog.i(Tag, "handleMessage Praise_Dynamic");
						json = (JSONObject) msg.obj;
						try {
							// ret is matched with equals against the String "0". A reply that
							// sends it as a JSON number goes to the toast branch.
							if (json.get("ret").equals("0")) {
								JSONArray ja = (JSONArray) json.get("rows");
								YKLog.i(Tag, "Json array len (should be 1) = " + ja.length());
								// Each returned row is matched by userNewsId against every list
								// entry. For one row with id X, the matching entry gets
								// likingCount as its new count and, if isLiking is present, the
								// new liked flag. The list is then rebound and the post is passed
								// to SunflowerApp under this adapter's type.
								for (int i = 0; i < ja.length(); ++i) {
									JSONObject joid = (JSONObject) ja.get(i);
									// find this dynamic in our list of
									// dynamics
									for (int j = 0; j < getCount(); ++j) {
										Dynamic dynamic = (Dynamic) getItem(j);
										if (dynamic.getDynamicId().equals(joid.getString("userNewsId"))) {
											dynamic.setPraisesNum(joid.getInt("likingCount"));
											if (joid.has("isLiking")) {
												dynamic.setPraise(joid.getBoolean("isLiking"));
											}
											notifyDataSetChanged();
											SunflowerApp.updateDynamicPraiseState(type, dynamic);
										}
									}
								}
							} else {
								Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if ("/community/user_news/reward".equals(json.getString("url"))) {
						rewardSuccess.dismiss();
						YKLog.i(Tag, "handleMessage Reward_Dynamic");
						JSONObject json1 = (JSONObject) msg.obj;
						try {
							// On success, the balance is refreshed through
							// CommonUtils.setDefaultBalance, and each entry matching a returned
							// userNewsId takes rewardSum as its reward count.
							if (json1.get("ret").equals("0")) {
								CommonUtils.setDefaultBalance(context);
								JSONArray ja = (JSONArray) json1.get("rows");
								Toast.makeText(context, "打赏成功！", Toast.LENGTH_SHORT).show();
								YKLog.i(Tag, "Json array len (should be 1) = " + ja.length());
								for (int i = 0; i < ja.length(); ++i) {
									JSONObject joid = (JSONObject) ja.get(i);
									// find this dynamic in our list of
									// dynamics
									for (int j = 0; j < getCount(); ++j) {
										Dynamic dynamic = (Dynamic) getItem(j);
										if (dynamic.getDynamicId().equals(joid.getString("userNewsId"))) {
											dynamic.setRewardsNum(joid.getInt("rewardSum"));
											notifyDataSetChanged();
										}
									}
								}
							} else if (json1.get("ret").equals("512")) {
								Toast.makeText(context, "请设置支付密码！", Toast.LENGTH_SHORT).show();
							} else if (json1.get("ret").equals("513")) {
								Toast.makeText(context, "上一次打赏还未处理完毕", Toast.LENGTH_SHORT).show();
							} else if (json1.get("ret").equals("510")) {
								chargeDialog.show();
								chargeDialog.changeContent("密码错误，请重新输入!");
							} else if (json1.get("ret").equals("518")) {
								Toast.makeText(context, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, json1.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:

					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The request carries only the post id. The new count and liked flag come from the reply
	 * handled in DynamicListAdapterHandler.
	 */
	public void praise(String dynamicId) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userNewsId", dynamicId);
			new JsonObjectRequestForResponse(context, 1, "/community/user_news/like", param, new DynamicListAdapterHandler(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化对话框
	public void initPop() {
		View view = itemInflater.inflate(R.layout.pop_reward_success, null, false);
		rewardSuccess = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The BitmapDrawable background together with outside-touchable and focusable lets an
		// outside tap or the back key close the popup.
		rewardSuccess.setBackgroundDrawable(new BitmapDrawable());
		rewardSuccess.setOutsideTouchable(true);
		rewardSuccess.setFocusable(true);
		// Any touch on the popup content dismisses it and clears the field. Returning false lets
		// the touch continue to other handlers.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rewardSuccess != null && rewardSuccess.isShowing()) {
					rewardSuccess.dismiss();
					rewardSuccess = null;
				}
				return false;
			}
		});
	}

	/**
	 * Toggles the popup: it closes a popup that is showing and otherwise shows it centred over the
	 * window holding the given view.
	 */
	public void showPop(View view) {
		YKLog.e(Tag, "showPop -- enter");
		if (rewardSuccess != null && rewardSuccess.isShowing()) {
			rewardSuccess.dismiss();
		} else {
			rewardSuccess.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Static nested class, so holders keep no reference to the adapter. One holder lives in each
	 * row view's tag.
	 */
	static class DynamicItemHolder {
		TextView distance;
		TextView praise;
		TextView reward;
		TextView comment;
		LinearLayout ll_dynamic_pics;
		SimpleDraweeView sdv_dynamic_pic_1;
		SimpleDraweeView sdv_dynamic_pic_2;
		SimpleDraweeView sdv_dynamic_pic_3;
		TextView content;
		TextView address;
		SimpleDraweeView photo;
		TextView name;
		TextView date;
		RelativeLayout menu;
	}

	/**
	 * Shows as many of the three thumbnail slots as there are URLs, up to three. For example, 2
	 * URLs show slots 1 and 2 and hide slot 3. Every count resets all three slots, so a recycled
	 * row keeps no slot from an earlier post with more pictures.
	 */
	public void setDynamicPic(DynamicItemHolder dynamicItemHolder, final List<String> urls) {
		if (urls != null) {

			if (urls.size() == 1) {
				dynamicItemHolder.sdv_dynamic_pic_1.setVisibility(View.VISIBLE);
				dynamicItemHolder.sdv_dynamic_pic_2.setVisibility(View.GONE);
				dynamicItemHolder.sdv_dynamic_pic_3.setVisibility(View.GONE);
			} else if (urls.size() == 2) {
				dynamicItemHolder.sdv_dynamic_pic_1.setVisibility(View.VISIBLE);
				dynamicItemHolder.sdv_dynamic_pic_2.setVisibility(View.VISIBLE);
				dynamicItemHolder.sdv_dynamic_pic_3.setVisibility(View.GONE);
			} else if (urls.size() > 2) {
				dynamicItemHolder.sdv_dynamic_pic_1.setVisibility(View.VISIBLE);
				dynamicItemHolder.sdv_dynamic_pic_2.setVisibility(View.VISIBLE);
				dynamicItemHolder.sdv_dynamic_pic_3.setVisibility(View.VISIBLE);
			} else {
				dynamicItemHolder.sdv_dynamic_pic_1.setVisibility(View.GONE);
				dynamicItemHolder.sdv_dynamic_pic_2.setVisibility(View.GONE);
				dynamicItemHolder.sdv_dynamic_pic_3.setVisibility(View.GONE);
			}

			// Loads URL i into slot i at 160x160. URLs after index 2 are logged but have no slot.
			for (int i = 0; i < urls.size(); i++) {
				YKLog.e(Tag, "490 picurl = " + urls.get(i));

				if (i == 0) {

					FrescoUtils.setLimitedBitmapFromYoka(dynamicItemHolder.sdv_dynamic_pic_1, urls.get(i), "160x160");

				}
				if (i == 1) {
					FrescoUtils.setLimitedBitmapFromYoka(dynamicItemHolder.sdv_dynamic_pic_2, urls.get(i), "160x160");
				}
				if (i == 2) {
					FrescoUtils.setLimitedBitmapFromYoka(dynamicItemHolder.sdv_dynamic_pic_3, urls.get(i), "160x160");
				}

			}

		}
	}
}
