/*
 * Binds a list of Match records to rows that show a mode, a wins/total text and a win-rate bar
 * with a percentage label that follows the bar's fill. The constructor measures the screen first,
 * and getView uses that width to place the label.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.Match;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class LOLRoleModeAdapter extends BaseAdapter {

	private String Tag = "RoleModeAdapter";
	private List<Match> mlist;
	private Context context;
	private LayoutInflater inflater;
	private Drawable defaultPhoto;
	/**
	 * Pixel width the label offset is scaled against: the screen width minus 180dp, set once by
	 * measure() in the constructor.
	 */
	private int totalWidth;

	public LOLRoleModeAdapter(List<Match> list, Context context) {
		mlist = list;
		this.context = context;
		measure();
		inflater = LayoutInflater.from(context);
		defaultPhoto = context.getResources().getDrawable(
			R.drawable.default_photo);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lol_role_mode, null);
		}
		Match entity = mlist.get(position);
		TextView mode = (TextView) convertView.findViewById(R.id.hero_mode);
		TextView result = (TextView) convertView.findViewById(R.id.hero_result);
		TextView score_percent = (TextView) convertView
			.findViewById(R.id.score_percent);
		ProgressBar score = (ProgressBar) convertView
			.findViewById(R.id.hero_score);

		// getWinPercent() must hold a number followed by "%"; the part before the first "%" is
		// parsed and floored. The total is estimated as won*100/num, e.g. "62.5%" with won "5"
		// gives num 62 and count 500/62 = 8, shown as "5/8"; a 0% rate skips the division and
		// shows a total of 0.
		int num = (int) Math
			.floor(Double.valueOf(entity.getWinPercent().substring(0,
				entity.getWinPercent().indexOf("%"))));
		int count = (num == 0 ? 0 : ((Integer.valueOf(entity.getWon())
			.intValue() * 100) / num));

		mode.setText(entity.getMode());
		result.setText((entity.getWon() + "/" + count));
		// The label's left padding is num percent of totalWidth minus 10dp, so it moves with the
		// fill: with totalWidth 700 px and num 62 it starts 10dp before 434 px.
		score.setProgress(num);
		// 设置显示的百分比文字
		score_percent.setText(num + "%");
		// 设置显示的百分比的位置
		score_percent.setPadding(
			totalWidth * num / 100 - ViewTools.dip2px(context, 10.0F), 0, 0, 0);
		return convertView;
	}

	/**
	 * Uses the default display's full pixel width, not the list's own width, and logs both values.
	 */
	public void measure() {
		// 屏幕的宽度像素
		WindowManager wm = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();
		totalWidth = windowWidth - ViewTools.dip2px(context, 180.0F);

		YKLog.e(Tag, "windowWidth = " + windowWidth + " , totalWidth = "
			+ totalWidth);
	}

}
