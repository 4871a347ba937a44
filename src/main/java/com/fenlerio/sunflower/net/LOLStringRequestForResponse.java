/*
 * Sends GET requests for player details, rank tier, a player's match list and one match's details,
 * and posts each result to a caller's Handler. Each constructor shows a loading dialog on the UI
 * thread when an Activity is given, fills the query map and at once calls one of the four
 * accessToServer methods. Each of those methods builds a StringRequest from the map, passes it the
 * player-list page address through setSendCookie and adds it to the shared RequestManager queue.
 * Each callback dismisses the dialog on the UI thread. A success posts the raw response string
 * under a mode code, while failures are handled differently by each method.
 */
package com.fenlerio.sunflower.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.ui.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LOLStringRequestForResponse {
	
	private  String url;
	/**
	 * Receives the result messages, so it must be non-null whenever a callback that posts a
	 * message runs.
	 */
	private  Handler handler;
	/**
	 * When null, no dialog is shown and no timeout toast appears, but the requests are still sent.
	 */
	private  Activity context;
	public static final int SUCCESS = 10000;
	/**
	 * Used as msg.what by the player-detail and match-list error paths.
	 */
	public static final int FAILED = -1;
	/**
	 * Each mode value below is also the msg.what that the matching request posts on success, so
	 * one Handler can tell the replies apart.
	 */
	public static final int Mode_Play_Detail = 1 ;//正常的一个查询信息的路径
	public static final int Mode_Rank = 2 ;//查询排位信息的路径
	public static final int Mode_List_For_Id = 3 ;//根据角色ID查询战斗列表的信息
	public static final int Mode_Game_Detail = 4 ;// 根据ID查询战斗列表的详细内容
	
	/**
	 * Mode_Play_Detail sends the server name as passed in. Mode_Rank first maps it through
	 * LOLServer.getServer. Any other mode, including Mode_List_For_Id and Mode_Game_Detail, fills
	 * the map but sends no request and closes the dialog again at once.
	 */
	public LOLStringRequestForResponse(Activity context, String server,String playerName, Handler handler,int mode){
		this.handler= handler;
		this.context = context;
		if (context != null) {
			// The show is posted before the request is queued, so on the UI thread it runs before
			// any dismiss that a callback posts later.
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadingDialog = new LoadingDialog(context);
					loadingDialog.show();
				}
			});
		}
		map = new HashMap<String, String>();
		try {
			// A null playerName makes URLEncoder.encode throw NullPointerException before any
			// request is built.
			map.put("playerName", URLEncoder.encode(playerName,"UTF-8"));
			switch (mode) {
			case LOLStringRequestForResponse.Mode_Play_Detail:
				map.put("serverName", URLEncoder.encode(server,"UTF-8"));
				accessToServerForResult();
				break;
			case LOLStringRequestForResponse.Mode_Rank:
				map.put("serverName", URLEncoder.encode(LOLServer.getServer(server),"UTF-8"));
				accessToServerForRangeResult();
				break;
			default:
				// The show posted above runs first, so this dismiss always finds the dialog
				// already created.
				if (context != null) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
					});
				}
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	private  StringRequest request;
	/**
	 * Created and dismissed only inside UI-thread runnables, and set back to null after dismiss so
	 * a second dismiss is skipped.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Query parameters handed to StringRequest; constructors store names and values URL-encoded,
	 * except matchId and favorate.
	 */
	private Map<String, String> map;
	
	/**
	 * The caller's map is used as given, with no encoding, and it goes straight to the match-list
	 * request.
	 */
	public LOLStringRequestForResponse(Activity context,Map map,Handler handler){
		this.handler= handler;
		this.context = context;
		this.map = map;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadingDialog = new LoadingDialog(context);
					loadingDialog.show();
				}
			});
		}
		accessToServerForId();
		
	}
	
	public LOLStringRequestForResponse(Activity context,String server,String playerName,String id,Handler handler,int mode){
		this.context = context;
		this.handler = handler;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadingDialog = new LoadingDialog(context);
					loadingDialog.show();					
				}
			});
		}
		map = new HashMap<String, String>();
		try {
			// The server name is mapped through LOLServer.getServer, as in Mode_Rank, before it is
			// encoded.
			map.put("serverName", URLEncoder.encode(LOLServer.getServer(server),"UTF-8"));
			map.put("playerName", URLEncoder.encode(playerName,"UTF-8"));
			// The match id goes in unencoded, and favorate is always the string "0".
			map.put("matchId",id);
			map.put("favorate","0");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Runs even when encoding failed, in which case the map holds only the entries added
		// before the failure.
		accessToServerForDetail();
	}
	
	 private int gameId;
	/**
	 * 查询正常的查询信息的操作
	 *
	 */
	public void accessToServerForResult(){
		// Targets the player-detail page, and the reply string reaches the handler under
		// Mode_Play_Detail.
		request = new StringRequest(Request.Method.GET, site(Lol_Game_info_Url), map, new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
								}
							});
						}
						// The dismiss is only posted to the UI thread, so the handler may receive
						// this message before the dialog closes.
						Message msg = handler.obtainMessage();
						msg.what = Mode_Play_Detail;
						msg.obj = str;
						handler.sendMessage(msg);
					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onSuccess(Response.ErrorListener p) {
					}

					@Override
					public void onError(VolleyError arg0) {
						super.onError(arg0);
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									Toast.makeText(context, "网络超时！", Toast.LENGTH_SHORT).show();
								}
							});
						}
						// The VolleyError itself travels as msg.obj, so the handler can inspect
						// the cause.
						Message msg = handler.obtainMessage();
						msg.what = FAILED;
						msg.obj = arg0;
						handler.sendMessage(msg);
					}
				});
		request.setSendCookie(Lol_Referer);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 查询排位信息
	 */
	public void accessToServerForRangeResult(){
		// Targets the warzone page, with the mapped server name already in the map.
		request = new StringRequest(Request.Method.GET,site(Lol_Rank_Tier),
				map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String paramT) {
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
								}
							});
						}

						Message msg = handler.obtainMessage();
						msg.what = Mode_Rank;
						msg.obj = paramT;
						handler.sendMessage(msg);
					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onSuccess(Response.ErrorListener p) {
					}

					@Override
					public void onError(VolleyError arg0) {
						// This error path only closes the dialog and shows the toast, so the
						// handler receives no message at all.
						super.onError(arg0);
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									Toast.makeText(context, "网络超时！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
		request.setSendCookie(Lol_Referer);
		RequestManager.getRequestQueue().add(request);
	}
	/**
	 *	 根据角色的ID来查询战斗的信息
	 */
	public void accessToServerForId(){
		// Success posts what = Mode_List_For_Id; an error posts FAILED.
		request = new StringRequest(Request.Method.GET, site(Lol_list_For_id),
				map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
								}
							});
						}

						Message msg = handler.obtainMessage();
						msg.what = Mode_List_For_Id;
						msg.obj = arg0;
						handler.sendMessage(msg);
					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onSuccess(Response.ErrorListener p) {
					}

					@Override
					public void onError(VolleyError arg0) {
						super.onError(arg0);
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									Toast.makeText(context, "网络超时！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
						// Unlike accessToServerForResult, this message has no obj, so the handler
						// gets FAILED without the error.
						handler.sendEmptyMessage(FAILED);
					}
				});
		request.setSendCookie(Lol_Referer);
					
		RequestManager.getRequestQueue().add(request);
	}
	/**
	 * 根据战斗的ID查询战斗的详细的信息
	 */
	public void accessToServerForDetail(){
		// Targets the match-detail page, and the reply reaches the handler under Mode_Game_Detail.
		request = new StringRequest(Request.Method.GET, site(Lol_fighting_Detail),
				map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
								}
							});
						}

						Message msg = handler.obtainMessage();
						msg.what = Mode_Game_Detail;
						msg.obj = arg0;
						handler.sendMessage(msg);
					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onSuccess(Response.ErrorListener p) {
					}

					@Override
					public void onError(VolleyError arg0) {
						// As with the rank query, a failure posts nothing to the handler.
						super.onError(arg0);
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									Toast.makeText(context, "网络超时！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
		request.setSendCookie(Lol_Referer);

		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * The address of a page of the game-stats site. The system property "gamestats.site" (for
	 * example http://127.0.0.1:18080) sends the requests to another host, such as a stand-in.
	 */
	private static String site(String url) {
		String site = System.getProperty("gamestats.site");
		return site == null || site.isEmpty() ? url : url.replaceFirst("^http://[^/]+", site);
	}

	private static String Lol_Referer = "http://lolbox.duowan.com/playerList.php";
	private static String Lol_Game_info_Url = "http://lolbox.duowan.com/playerDetail.php";
	private static String Lol_Rank_Tier = "http://lolbox.duowan.com/ajaxGetWarzone.php";
	private static String Lol_list_For_id = "http://lolbox.duowan.com/matchList.php";
	private static String Lol_fighting_Detail = "http://lolbox.duowan.com/matchList/ajaxMatchDetail2.php";
}
