/*
 * Fragment that inflates the subscribe layout and keeps its friend_txt view in mtxt, with no
 * further behavior.
 */
package com.fenlerio.sunflower.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

public class SubscribeFragment extends Fragment {

	private TextView mtxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View chat = inflater.inflate(R.layout.fragment_subscribe, container,
				false);
		
		mtxt = (TextView) chat.findViewById(R.id.friend_txt);
		
		return chat;
	}
}
