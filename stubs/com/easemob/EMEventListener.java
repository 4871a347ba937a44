// Stand-in for the IM SDK's com.easemob.EMEventListener (receives chat events).
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
