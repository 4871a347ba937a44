package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.yoka.activity.YokaInfoActivity;
import com.fenlerio.sunflower.yoka.activity.YokaProtocolActivity;

import org.junit.Test;

import server.User;

/** Y7/Y8: the tab's right-hand label follows the application state and opens the matching screen. */
public class YokaApplyTest extends YokaTestBase {

	private static String label(MainActivity main) {
		return ((TextView) main.findViewById(R.id.default_right_img)).getText().toString();
	}

	@Test
	public void y7_applyLabelOpensTheAgreement() throws Exception {
		MainActivity main = signedInOnYokaTab(registerUser(tel(), "123456", "玩家"));
		idleUntil(() -> "陪玩申请".equals(label(main)));
		click(main, R.id.default_right_img);
		assertEquals(YokaProtocolActivity.class.getName(), waitStarted(main).getComponent().getClassName());
	}

	@Test
	public void y8_approvedYokaEditsTheCard() throws Exception {
		User me = yoka("小美", 2, 30.57, 104.06);
		MainActivity main = signedInOnYokaTab(me);
		idleUntil(() -> "资料修改".equals(label(main)));
		click(main, R.id.default_right_img);
		assertEquals(YokaInfoActivity.class.getName(), waitStarted(main).getComponent().getClassName());
	}
}
