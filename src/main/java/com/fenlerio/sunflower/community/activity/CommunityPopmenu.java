/*
 * Shows a full-screen bottom menu for community actions. The rows are relabelled and wired
 * according to the menu type read from the launching intent. A choice either opens another screen
 * (camera, image picker, report, comment, reply), posts a server request whose reply
 * CommunityPopmenuHandler handles, or hands a result code and extras back to the caller. Camera
 * and album picks come back through onActivityResult, which can run a square crop first and then
 * returns a file path or URI string together with the caller's view id. Most paths call finish(),
 * so the menu closes after one action.
 */
package com.fenlerio.sunflower.community.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.ExposeSomeoneActivity;
import com.fenlerio.sunflower.personCenter.activity.UpdatePersonDetailsActivity;
import com.fenlerio.sunflower.ui.crop.Crop;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.ImageUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPopmenu extends BaseActivity {
	private final String Tag = "CommunityPopmenu";
	private TextView tvThird, tvFourth, tvSecond, tvCancel;
	/**
	 * Menu types, sent under popmenu_type and switched on in initView. If the extra is missing,
	 * getDataFromIntent falls back to popmenu_photographing.
	 */
	public static final int popmenu_photographing = 1;
	public static final int popmenu_dynamic = 2;
	public static final int popmenu_dynamic_details = 3;
	public static final int popmenu_dynamic_all = 4;
	public static final int popmenu_dynamic_ohter = 5;
	public static final int popmenu_dynamic_delete =6;
	public static final int popmenu_dynamic_Mine_Delete =7;
	public static final int Popmenu_Publish_Dynamic =8;
	public static final int Dynamic_Reply_Comment =9;
	public static final int Dynamic_Reply_Comment_mine =10;
	/**
	 * Intent extra keys that callers use to pass the dynamic, owner, comment, follow state, view
	 * id and crop flag.
	 */
	public static final String popmenu_type = "popmenu_type";
	public static final String popmenu_dynamicId = "popmenu_dynamic_id";
	public static final String popmenu_dynamicOwnerId = "popmenu_dynamic_owner_id";
	public static final String popmenu_dynamicType = "popmenu_dynamic_type";
	public static final String popmenu_userId = "popmenu_userId";
	public static final String pop_attention = "pop_attention";
	public static final String popmenu_dynamic_comment = "popmenu_dynamic_comment";
	public static final String popmenu_dynamic_comment_owner_id = "popmenu_dynamic_comment_owner_id";
	public static final String POPMENU_VIEW_STRING = "popmenu_view_id";
	public static final String POPMENU_ISCROPNEED = "popmenu_need_crop";

	/**
	 * Request codes for the screens this menu starts, followed by the Pop_Result_* codes it
	 * returns to its own caller.
	 */
	public static final int RequestCode_Comment = 0;
	public static final int RequestCode_Album = 1;
	public static final int RequestCode_Photo = 2;
	public static final int Pop_Result_OK = 10;
	public static final int Pop_Result_Cancle = 11;
	public static final int Pop_Result_Cancle_attention = 12;
	public static final int Pop_Result_attention =13;
	public static final int Pop_Result_AddToBlack_OK = 14;
	public static final int Result_Delete_Pic = 21;
	/**
	 * Used only as a menu type in initView, not as a result code, although it has the same value
	 * as Pop_Result_Cancle.
	 */
	public static final int Yoker_Details = 11;

	private int popmenu_selected = 0;
	private String popmenu_dynamic_owner_id;
	private String popmenu_dynamic_id;
	private String popumenu_dynamic_comment_id;
	private String popmenu_dynamic_comment_owner_user_id;
	/**
	 * Holds the id last passed to attend or deAttend, so the handler can put it in the result
	 * intent and the follow command after the server replies.
	 */
	private String popmenu_follow_target_id;
	private boolean pop_isAttention = false;
	/**
	 * False means camera and album images go through Crop before being returned. A missing extra
	 * therefore enables cropping.
	 */
	private Boolean notNeedCrop = false;
	/**
	 * Echoed back in every image and delete-picture result, so the caller knows which of its views
	 * the choice belongs to.
	 */
	private Integer popmenu_view_id;

	/**
	 * Camera output target. It is set just before the camera starts and read back when
	 * RequestCode_Photo returns.
	 */
	private File mPhotoFile;
	private String mPhotoPath;

	/**
	 * Set when ACTION_OPEN_DOCUMENT could not be started and ACTION_GET_CONTENT was used instead.
	 * The result handlers then resolve the URI through a MediaStore query rather than
	 * ImageUtils.getPath.
	 */
	private boolean bActivityNotFoundException = false;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity can be recreated while the camera is in front. Restoring the path lets the
        // photo result still find its file.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
            if (mPhotoPath != null) {
                mPhotoFile = new File(mPhotoPath);
            }
        }
        // Must run before initView, because initView reads pop_isAttention and the ids when it
        // wires the listeners.
        getDataFromIntent();
        setContentView(R.layout.dialog_dynamic_popmenu);
        // The window covers the whole screen so that any touch outside the rows reaches
        // onTouchEvent, which closes the menu.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
        initView(popmenu_selected);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the photo path is saved; every other field is read again from the intent on
		// recreation.
		outState.putString("photoPath", mPhotoPath);
	}
	private void getDataFromIntent(){
		 Intent intent = getIntent();
		 popmenu_selected = intent.getIntExtra(popmenu_type, popmenu_photographing);
		 // The cast requires callers to put these two extras as Strings; any other CharSequence
		 // type would fail here.
		 popmenu_dynamic_owner_id = (String) intent.getCharSequenceExtra(popmenu_dynamicOwnerId);
		 popmenu_dynamic_id = (String)intent.getCharSequenceExtra(popmenu_dynamicId);
		 pop_isAttention = intent.getBooleanExtra(pop_attention, false);
		 popumenu_dynamic_comment_id = intent.getStringExtra(popmenu_dynamic_comment);
		 popmenu_dynamic_comment_owner_user_id = intent.getStringExtra(popmenu_dynamic_comment_owner_id);
		 // Defaults to 0 when the caller sends no view id.
		 popmenu_view_id = intent.getIntExtra(POPMENU_VIEW_STRING, 0);

		 notNeedCrop = intent.getBooleanExtra(POPMENU_ISCROPNEED, false);
	}

	/**
	 * Each case looks up only the rows it uses, hides the unused ones, and sets their labels and
	 * listeners. An unknown type leaves the layout as inflated, with no listeners. A cancel row
	 * finishes without a result, so the caller gets the default cancelled code, except in
	 * popmenu_dynamic_ohter.
	 */
	public void initView(int type){
		switch(type){
			// Photo source menu: the third row opens the camera and the second opens the album; no
			// delete row.
			case  popmenu_photographing:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setVisibility(View.GONE);

				tvThird = (TextView) findViewById(R.id.menu_third);
				tvThird.setOnClickListener(new PhotographOnClickListener());

				tvSecond = (TextView) findViewById(R.id.menu_second);
				tvSecond.setOnClickListener(new AlbumOnClickListener());

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			case  popmenu_dynamic:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setVisibility(View.GONE);

				tvThird = (TextView) findViewById(R.id.menu_third);
				tvThird.setVisibility(View.GONE);

				tvSecond = (TextView) findViewById(R.id.menu_second);
				tvSecond.setText("举      报");
				tvSecond.setOnClickListener(new ExposingOnClickListener());

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			// Menu for another user's dynamic. pop_isAttention decides whether the third row
			// unfollows or follows the dynamic owner.
			case  popmenu_dynamic_details:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setText("回复评论");
				tvFourth.setOnClickListener(new CommentOnClickListener());

				tvThird = (TextView) findViewById(R.id.menu_third);
				if(pop_isAttention){
					tvThird.setText("取消关注");
					tvThird.setOnClickListener(new CancleAttionOnClickListener());
				}else{
					tvThird.setText("加关注");
					tvThird.setOnClickListener(new AttentionOnClickListener());
				}

				tvSecond = (TextView) findViewById(R.id.menu_second);
				tvSecond.setText("举  报");
				tvSecond.setOnClickListener(new ExposingOnClickListener());

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

			// Photo wall menu. Delete goes through the DeletePhotoWall callback instead of a
			// result code.
			case  popmenu_dynamic_all:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setText("删  除");
				tvFourth.setOnClickListener(new DeletePicOnClickListener());

				tvThird = (TextView) findViewById(R.id.menu_third);
				tvThird.setOnClickListener(new PhotographOnClickListener());

				tvSecond = (TextView) findViewById(R.id.menu_second);
			    tvSecond.setOnClickListener(new AlbumOnClickListener());

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

				// Menu for another user. When not following, the unfollow row is hidden and the
				// second row gets a different label. Both labels still send the same blacklist
				// request through AddToBlackOnClickListener.
				case popmenu_dynamic_ohter:
					tvFourth = (TextView) findViewById(R.id.menu_fourth);
					tvFourth.setText("取消关注");
					tvFourth.setOnClickListener(new CancleAttionOnClickListener());

					tvSecond = (TextView) findViewById(R.id.menu_second);
					tvSecond.setOnClickListener(new AddToBlackOnClickListener());

					if(!pop_isAttention){
						tvFourth.setVisibility(View.GONE);
						tvSecond.setText("屏蔽此人");
					}else{
						tvFourth.setVisibility(View.VISIBLE);
						tvSecond.setText("拉  黑");
					}
					
					tvThird = (TextView) findViewById(R.id.menu_third);
					tvThird.setText("举  报");
					tvThird.setOnClickListener(new ExposingSomeoneOnClickListener());

					tvCancel = (TextView) findViewById(R.id.menu_cancel);
					tvCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The only cancel row that sets an explicit result code.
							setResult(Pop_Result_Cancle);
							finish();
						}
					});
					break;

				case  popmenu_dynamic_delete:
					tvFourth = (TextView) findViewById(R.id.menu_fourth);
					tvFourth.setVisibility(View.GONE);

					tvThird = (TextView) findViewById(R.id.menu_third);
					tvThird.setVisibility(View.GONE);

					tvSecond = (TextView) findViewById(R.id.menu_second);
					tvSecond.setText("删  除");
					tvSecond.setOnClickListener(new DeleteDynamicOnClickListener());

					tvCancel = (TextView) findViewById(R.id.menu_cancel);
					tvCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;

			// Menu for the user's own dynamic: comment and delete, where delete sends a server
			// request.
			case popmenu_dynamic_Mine_Delete:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setVisibility(View.GONE);

				tvThird = (TextView) findViewById(R.id.menu_third);
				tvThird.setText("回复评论");
				tvThird.setOnClickListener(new CommentOnClickListener());

				tvSecond = (TextView) findViewById(R.id.menu_second);
				tvSecond.setText("删  除");
				tvSecond.setOnClickListener(new DeleteDynamicOnClickListener());

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

			// Menu used while publishing. Delete only returns Result_Delete_Pic with the view id;
			// it sends no server request.
			case Popmenu_Publish_Dynamic:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setText("删  除");
				tvFourth.setOnClickListener(new DeleteDynamicPicOnClickListener());

				tvThird = (TextView) findViewById(R.id.menu_third);
				tvThird.setOnClickListener(new PhotographOnClickListener());

				tvSecond = (TextView) findViewById(R.id.menu_second);
				tvSecond.setOnClickListener(new AlbumOnClickListener());

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

			// Comment menu. Follow and unfollow here target the comment owner's id, not the
			// dynamic owner's.
			case Dynamic_Reply_Comment:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setText("回复评论");
				tvFourth.setOnClickListener(new ReplyCommentOnClickListener());

				tvThird = (TextView) findViewById(R.id.menu_third);
				if(pop_isAttention){
					tvThird.setText("取消关注");
					tvThird.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deAttend(popmenu_dynamic_comment_owner_user_id);
						}
					});
				}else{
					tvThird.setText("加关注");
					tvThird.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							attend(popmenu_dynamic_comment_owner_user_id);
						}
					});
				}

				tvSecond = (TextView) findViewById(R.id.menu_second);
				tvSecond.setText("举  报");
				tvSecond.setOnClickListener(new ExposingCommentOnClickListener());
				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

			case  Dynamic_Reply_Comment_mine:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setText("回复评论");
				tvFourth.setOnClickListener(new ReplyCommentOnClickListener());

				tvThird = (TextView) findViewById(R.id.menu_third);
				tvSecond = (TextView) findViewById(R.id.menu_second);

				tvThird.setVisibility(View.GONE);
				tvSecond.setVisibility(View.GONE);

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

			// Hides the ll_more container, leaving the fourth row, which reports
			// popmenu_dynamic_owner_id, and cancel.
			case Yoker_Details:
				tvFourth = (TextView) findViewById(R.id.menu_fourth);
				tvFourth.setText("举报");
				tvFourth.setOnClickListener(new ExposingSomeoneOnClickListener());

				findViewById(R.id.ll_more).setVisibility(View.GONE);

				tvCancel = (TextView) findViewById(R.id.menu_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;

			default:
				break;
		}
	}
	
	/**
	 * Computes 60% of the display size. For example, a 1080 by 1920 display gives a width of 648
	 * and a height of 1152.
	 */
	public void initWinPosSize(){
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.6); //高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.6); //宽度设置为屏幕的0.6
        getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Callback through which the photo wall menu asks the profile editor to delete a picture.
	 */
	public interface DeletePhotoWall {
		void delete();
	}
	
	public class DeletePicOnClickListener implements OnClickListener {
		/**
		 * Fetched when initView creates the listener, so the callback must already be registered
		 * when the menu opens.
		 */
		DeletePhotoWall delete = UpdatePersonDetailsActivity.getDeletePhoto();
		@Override
		public void onClick(View v) {
		YKLog.i(Tag,"DeletePicOnClickListener---enter");
			// finish() only schedules the close, so the delete callback below still runs.
			finish();
			delete.delete();
		}
	}
	
	
	/**
	 * Creates the camera directory and an empty target file, then passes that file's URI as
	 * EXTRA_OUTPUT. The result arrives with RequestCode_Photo.
	 */
	public class PhotographOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Photograph OnClick");
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mPhotoPath = "mnt/sdcard/DCIM/Camera/";
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					mPhotoFile.mkdirs();
				}
				mPhotoPath = mPhotoPath + getPhotoFileName();
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mPhotoFile));
				startActivityForResult(intent, RequestCode_Photo);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CommunityPopmenu.this, "无法创建照片文件", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds a name from "IMG_", the current date and time to the second, and ".jpg". Two shots in
	 * the same second get the same name; the existing file is kept and the camera writes over it.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	} 
	
	public class AlbumOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag,"Album OnClick isKitKat="+isKitKat());
			// With cropping on, the Crop helper starts the picker. Its result comes back under the
			// request code handled by the 9162 branch of onActivityResult, which then starts the
			// crop.
			if (!notNeedCrop) {
				Crop.pickImage(CommunityPopmenu.this);
			} else {
				// On API 19 and above, ACTION_OPEN_DOCUMENT is tried first. If no activity handles
				// it, the code falls back to ACTION_GET_CONTENT and sets the flag so the result is
				// resolved through MediaStore.
				if (isKitKat()) {
					try {
						//4.4以调用这接口可以打开第三方应用并且能够在data里面获取此路径的方法。
						SelectImageUriAfterKikat();
					} catch (ActivityNotFoundException e) {
						bActivityNotFoundException = true;
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/*");
						startActivityForResult(intent, RequestCode_Album);
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, RequestCode_Album);
				}
			}
		}
	}
	//判定能否要使用KINKAT接口
	private boolean isKitKat(){
		// True for SDK_INT 19 or higher. The local variable is used only for logging.
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		YKLog.d(Tag,"currentapiVersion="+currentapiVersion);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			return true;
		} else {
			return false;
		}
	}
	//4.4以调用这接口可以打开第三方应用并且能够在data里面获取此路径的方法。
	@TargetApi(19)
	private void SelectImageUriAfterKikat() {
		// Both this intent and the fallback return under RequestCode_Album, so one branch of
		// onActivityResult serves both.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, RequestCode_Album);
	}

	/**
	 * Opens the report screen for the dynamic and closes the menu at once, with no result.
	 */
	public class ExposingOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Exposing OnClick. dyanmic id="+popmenu_dynamic_id);
			Intent intent = new Intent();
			intent.setClass(CommunityPopmenu.this, ExposeDynamicActivity.class);
			intent.putExtra("Dynamic_ID", popmenu_dynamic_id);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends the comment id under the same "Dynamic_ID" key, with type_comment set to 2. Because it
	 * starts for a result with Dynamic_Reply_Comment, the menu stays open until the reply branch
	 * of onActivityResult finishes it.
	 */
	public class ExposingCommentOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Exposing OnClick. comment id="+popumenu_dynamic_comment_id);
			Intent intent = new Intent();
			intent.setClass(CommunityPopmenu.this, ExposeDynamicActivity.class);
			intent.putExtra("Dynamic_ID", popumenu_dynamic_comment_id);
			intent.putExtra("type_comment",2);
			startActivityForResult(intent,Dynamic_Reply_Comment);
		}
	}
	/**
	 * Reports the owner id, not the dynamic id, even though the log line prints the dynamic id.
	 */
	public class ExposingSomeoneOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Exposing OnClick. dyanmic id="+popmenu_dynamic_id);
			Intent intent = new Intent();
			intent.setClass(CommunityPopmenu.this, ExposeSomeoneActivity.class);
			intent.putExtra("user_id", popmenu_dynamic_owner_id);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Its result returns under RequestCode_Comment, and onActivityResult turns it into a boolean
	 * "Result" extra.
	 */
	public class CommentOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Comment OnClick. dyanmic id="+popmenu_dynamic_id);
			Intent intent = new Intent();
			intent.setClass(CommunityPopmenu.this, PublishCommentActivity.class);
			intent.putExtra("Dynamic_ID", popmenu_dynamic_id);
			intent.putExtra("User_Id", popmenu_dynamic_owner_id);
			startActivityForResult(intent, RequestCode_Comment);
		}
	}

	/**
	 * If the reply screen returns Dynamic_Reply_Comment_mine, onActivityResult forwards its data
	 * with result code 100; RESULT_OK becomes 101.
	 */
	public class ReplyCommentOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Photograph OnClick");
			try {
				Intent intent = new Intent();
				intent.setClass(CommunityPopmenu.this, ReplyCommentActivity.class);
				intent.putExtra("Dynamic_ID", popmenu_dynamic_id);
				intent.putExtra("comment_id", popumenu_dynamic_comment_id);
				intent.putExtra("user_id", popmenu_dynamic_comment_owner_user_id);
				startActivityForResult(intent, Dynamic_Reply_Comment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getDynamicOwner(){
		return popmenu_dynamic_owner_id;
	}

	public class AttentionOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"Attention OnClick. dyanmic id="+popmenu_dynamic_id);
			attend(getDynamicOwner());
		}
	}
	/**
	 * Posts the owner id as targetId. On ret "0" the handler returns Pop_Result_AddToBlack_OK;
	 * otherwise the final else branch shows the server's msg.
	 */
	public class AddToBlackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag,"AddToBlackOnClickListener -- enter");
			Map<String, String> param = new HashMap<String, String>();
			param.put("targetId", popmenu_dynamic_owner_id);
			new JsonObjectRequestForResponse(CommunityPopmenu.this,
					1,
					"/users/blackList/add",
					param,new CommunityPopmenuHandler(),false);
		}
	}
	/**
	 * A null id does nothing and leaves the menu open. The target is stored before the request so
	 * the reply handler can report which user was followed.
	 */
	public void attend(String id){
		if (id != null) {
			YKLog.d(Tag,"attend owner id="+id);
			popmenu_follow_target_id = id;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("followId", id);
				new JsonObjectRequestForResponse(CommunityPopmenu.this,
						1,
						"/users/me/follow_user",
						param,new CommunityPopmenuHandler(),false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirror of attend with the unfollow path; the same null handling and stored target apply.
	 */
	public void deAttend(String id){
		if (id != null) {
			YKLog.d(Tag,"deattend owner id="+id);
			popmenu_follow_target_id = id;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("followId", id);
				new JsonObjectRequestForResponse(CommunityPopmenu.this,
						1,
						"/users/me/cancelfollow_user",
						param,new CommunityPopmenuHandler(),false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Unfollows the dynamic owner; the log text is shared with the blacklist listener.
	 */
	public class CancleAttionOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag,"AddToBlackOnClickListener -- enter");
			deAttend(popmenu_dynamic_owner_id);
		}
	}

	/**
	 * A local delete: it returns the view id with Result_Delete_Pic and contacts no server.
	 */
	public class DeleteDynamicPicOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag,"DeletePicOnClickListener---enter");
			Intent intent = new Intent();
			intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
			setResult(Result_Delete_Pic,intent);
			finish();
		}
	}
	public class DeleteDynamicOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			deleteDynamic(popmenu_dynamic_id);
		}
	}

	/**
	 * Posts the id as userNewsId, even if it is null. The handler's remove branch then closes the
	 * menu with Pop_Result_OK and the id under "newsId".
	 */
	public void deleteDynamic(String id){
		Map<String, String> param = new HashMap<String, String>();
		param.put("userNewsId", id);
		new JsonObjectRequestForResponse(CommunityPopmenu.this,
				1,
				"/community/user_news/remove",
				param,new CommunityPopmenuHandler(),true);
	}

	/**
	 * A message with what 0 carries the JSON reply; the branches tell requests apart by the "url"
	 * it echoes, and check "ret" for success. Any other what value closes the menu without a
	 * result. A JSONException is only printed, which leaves the menu open.
	 */
	public class CommunityPopmenuHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					JSONObject json = (JSONObject) msg.obj;
					try {
			        	if(json.getString("url").equals("/users/blackList/add") && json.getString("ret").equals("0")){
							Toast.makeText(getApplicationContext(), "拉黑成功！", Toast.LENGTH_SHORT).show();
							setResult(Pop_Result_AddToBlack_OK);
							finish();
						} else if(json.getString("url").equals("/community/user_news/remove") && json.getString("ret").equals("0")){
							// The toast appears only when rows[0].remove is true, but
							// Pop_Result_OK is returned in either case.
							if(json.getJSONArray("rows").getJSONObject(0).getBoolean("remove")){
								Toast.makeText(getApplicationContext(), "删除动态成功！", Toast.LENGTH_SHORT).show();
							}
							Intent intent = new Intent();
							intent.putExtra("newsId", popmenu_dynamic_id);

							// Drops the deleted dynamic from the cached hot and nearby lists. Each
							// loop stops after the first match, because removing inside a for-each
							// and then continuing would throw ConcurrentModificationException.
							if(SunflowerApp.getMember()!=null){
								//如果存在热点动态 ，删除
								for(Dynamic dy:SunflowerApp.getMember().getHotDynamics()){
									if(dy.getDynamicId().equals(popmenu_dynamic_id)){
										YKLog.e(Tag,"dy equals  getHotDynamics");
										SunflowerApp.getMember().getHotDynamics().remove(dy);
										break;
									}
								}
								//如果存在附近 动态，删除
								for(Dynamic dy:SunflowerApp.getMember().getNearbyDynamics()){
									if(dy.getDynamicId().equals(popmenu_dynamic_id)){
										YKLog.e(Tag,"dy equals  getNearbyDynamics");
										SunflowerApp.getMember().getNearbyDynamics().remove(dy);
										break;
									}
								}
							}
							
							setResult(Pop_Result_OK, intent);
							finish();
			        	}
			        	else if(json.getString("url").equals("/users/me/follow_user")){
							if(json.get("ret").equals("0")){
								Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
								
								// Sends the follow command to the target through CommonUtils, then
								// returns the target's id with Pop_Result_attention.
								CommonUtils.sendCMDMsg(popmenu_follow_target_id, "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
								Intent intent = new Intent();
								intent.putExtra("user_id", popmenu_follow_target_id);
								setResult(Pop_Result_attention, intent);
							}else{
								Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
							// Closes on both success and failure; on failure the caller gets no
							// explicit result code.
							finish();
			        	}else if(json.getString("url").equals("/users/me/cancelfollow_user")){
							YKLog.i(Tag,"handleMessage WHAT_DeAttend_Player");
							if(json.get("ret").equals("0")){
								Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
								// Passes the unfollowed user's id to SunflowerApp.removeDynamic
								// before notifying the target.
								SunflowerApp.removeDynamic(popmenu_follow_target_id);
								
								CommonUtils.sendCMDMsg(popmenu_follow_target_id, "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
								Intent intent = new Intent();
								// If rows[0] includes a followId, it is returned as "userId" next
								// to the stored target under "user_id".
								JSONObject job = json.getJSONArray("rows").getJSONObject(0);
								if(job.has("followId")){
									intent.putExtra("userId", job.getString("followId"));
								}
								intent.putExtra("user_id", popmenu_follow_target_id);
								setResult(Pop_Result_Cancle_attention, intent);
							}else {
								Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
							finish();
			        	}else{
			        		Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			        		finish();
			        	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					finish();
					break;
			}
		}
	}

	/**
	 * Any touch that reaches the activity, meaning one outside the rows that take clicks, closes
	 * the menu with no result.
	 */
	@Override
	public  boolean onTouchEvent(MotionEvent event){
        finish();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera matches none of the later branches and reaches finish() without a
		// result.
		if (requestCode == RequestCode_Photo && resultCode == RESULT_OK) {
			if(!notNeedCrop) {
				beginCrop(Uri.fromFile(mPhotoFile));
			} else {
				Intent intent = new Intent();
				intent.putExtra("photo", mPhotoPath.toString());
				intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
				setResult(0, intent);
			}
			// Returns before finish() both when a crop was started and when the camera path was
			// set.
			return;
		}else if (requestCode == RequestCode_Album && resultCode == RESULT_OK) {
			String str = null;
			if(data != null){
				// A document URI from ACTION_OPEN_DOCUMENT cannot be looked up through MediaStore
				// directly, so ImageUtils.getPath converts it.
				if(isKitKat()&&!bActivityNotFoundException){ 
					YKLog.d(Tag,"album 4.4以上上的");
					//4.4以上获取的路径是这样的 content://com.android.providers.media.documents/document/image:3951 
					//所以要用专门的转化了。
					str = ImageUtils.getPath(this, data.getData());
					Intent intent = new Intent();
					intent.putExtra("album", str);
					intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
					setResult(1, intent);
				}else{
					YKLog.d(Tag,"album 4.4以下的");
					Uri originalUri = data.getData();
					// If the query finds no row, the raw URI string goes back with code 2;
					// otherwise the file path from the DATA column goes back with code 1.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
					//do null判定
					if(cursor==null||!cursor.moveToFirst()){
						if(cursor!=null){
							cursor.close();
						}
						Intent intent = new Intent();
						intent.putExtra("album", originalUri.toString());
						intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
						setResult(2, intent);
					}else{
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						str = cursor.getString(column_index);
						cursor.close();
						Intent intent = new Intent();
						intent.putExtra("album", str);
						intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
						setResult(1, intent);
					}
				}
			} else{
				// With no data, an empty "album" value goes back with code 2.
				Toast.makeText(this, "data == null", Toast.LENGTH_SHORT).show();
				//data为空
				Intent intent = new Intent();
				intent.putExtra("album", "");
				intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
				setResult(2, intent);
			}
			// Clears the fallback flag so the next pick tries ACTION_OPEN_DOCUMENT again.
			bActivityNotFoundException = false;
		}else if (requestCode == RequestCode_Comment) {
			Intent intent = new Intent();
			if (resultCode == RESULT_OK) {
				intent.putExtra("Result", true);
			} else {
				intent.putExtra("Result", false);
			}
			// The result code is -1, which equals RESULT_OK, in either case; the outcome is
			// carried only by the "Result" boolean.
			setResult(-1, intent);
		}else if(requestCode==RequestCode_Album&&resultCode!=RESULT_OK) {
			return;
		}else if(requestCode== Dynamic_Reply_Comment){
			YKLog.d(Tag,"Dynamic_Reply_Comment");
			if(resultCode == Dynamic_Reply_Comment_mine){
				setResult(100, data);
			}else if(resultCode==RESULT_OK){
				setResult(101);
			}
		}else if(requestCode==6709){
			handleCrop(resultCode, data);
		}else if(requestCode==9162&&resultCode==RESULT_OK){
			beginCrop(data.getData());
			return;
		}
		finish();
	}
	/** 裁切图片 */
	private void beginCrop(Uri source) {
		// The cache file name includes the current milliseconds, so each crop writes a new file;
		// asSquare forces a square crop.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg"));
		Crop.of(source, destination).asSquare().start(this);
	}
	public void handleCrop(int resultCode, Intent result){
		if(resultCode==RESULT_OK){
	        if(result!=null){
	        	YKLog.e(Tag, "1004  "+Crop.getOutput(result));
				if(isKitKat()&&!bActivityNotFoundException){
					YKLog.d(Tag,"album 4.4以上上的");
					//4.4以上获取的路径是这样的 content://com.android.providers.media.documents/document/image:3951
					//所以要用专门的转化了。
					String path = ImageUtils.getPath(this, Crop.getOutput(result));
					Intent intent = new Intent();
					intent.putExtra("album", "file://"+path);
					intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
					setResult(1, intent);
				}else{
					YKLog.d(Tag,"album 4.4以下的");
					Uri originalUri = Crop.getOutput(result);
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
					//do null判定
					if(cursor==null||!cursor.moveToFirst()){
						if(cursor!=null){
							cursor.close();
						}
						Intent intent = new Intent();
						intent.putExtra("album", originalUri.toString());
						intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
						setResult(2, intent);
					}else{
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String str = cursor.getString(column_index);
						cursor.close();
						Intent intent = new Intent();
						intent.putExtra("album", str);
						intent.putExtra(POPMENU_VIEW_STRING, popmenu_view_id);
						setResult(1, intent);
					}
				}
	        }
        }else if (resultCode == 404){
        	// Code 404 shows the crop error message carried in the result intent.
        	Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
	}
}
