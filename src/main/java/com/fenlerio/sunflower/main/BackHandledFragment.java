package com.fenlerio.sunflower.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 能处理返回键的 Fragment：宿主 Activity 实现 BackHandledInterface 时，Fragment 启动且未被隐藏时把自己设为
 * 当前处理返回事件的 Fragment；宿主按返回键时先调用它的 onBackPressed。
 */
public abstract class BackHandledFragment extends Fragment {

	private BackHandledInterface mBackHandledInterface;

	/**
	 * @return true 表示 Fragment 已处理返回事件，宿主不再处理
	 */
	protected abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hosts that do not implement the interface (e.g. LoginAndRegisterActivity) keep their
		// own back handling.
		if (getActivity() instanceof BackHandledInterface) {
			mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mBackHandledInterface != null && !isHidden()) {
			mBackHandledInterface.setSelectedFragment(this);
		}
	}
}
