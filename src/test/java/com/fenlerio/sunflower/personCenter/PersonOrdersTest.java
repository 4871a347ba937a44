/*
 * Drives the order screens of both sides against the test server. Each test builds its orders
 * through the server API with the base helpers, then opens a list or detail screen and acts
 * through its views. It then polls the server's store until the order's state changes. The
 * consumer reaches MyOrderActicity, and the yoka reaches RecordCompanyActivity, either from the
 * "me" tab or by building the activity directly. Rows come from each list's adapter, bound fresh
 * by row(). Tests that switch sides call loginAs before opening the next screen.
 */
package com.fenlerio.sunflower.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.personCenter.activity.AppealActivity;
import com.fenlerio.sunflower.personCenter.activity.MyOrderActicity;
import com.fenlerio.sunflower.personCenter.activity.OrderDetail;
import com.fenlerio.sunflower.personCenter.activity.RecordCompanyActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.User;
import server.YokaApi;

/** P11-P15: the order lists of both sides, the order detail, rating and appeal. */
public class PersonOrdersTest extends PersonJobsBase {

	/**
	 * Reads the status straight from the server's order record, so a wait on it tracks the
	 * server's state rather than anything a screen shows.
	 */
	private static String status(String no) {
		return YokaApi.of(server.store()).order(no).status;
	}

	/** The consumer's MyOrderActicity reached from the "me" tab. */
	private static Activity myOrders(User c) throws Exception {
		// Opens the consumer's orders through the "me" tab's schedule entry, the path a user
		// takes.
		MainActivity main = meTab(c);
		main.findViewById(R.id.my_schecule).performClick();
		Activity orders = follow(main);
		assertTrue(orders instanceof MyOrderActicity);
		return orders;
	}

	/** The detail of order no, of the given OrderDetail type, opened by u once it shows the order. */
	private static Activity detail(User u, int type, String no) throws Exception {
		// Logs u in first, because the detail is loaded as the current user. The wait on the shown
		// order number makes callers read loaded fields rather than the layout's defaults.
		loginAs(u);
		Activity detail = start(OrderDetail.class, new Intent().putExtra(OrderDetail.OrderType, type)
				.putExtra(OrderDetail.OrderNo, no));
		idleUntil(() -> no.equals(text(detail, R.id.tv_order_no)));
		return detail;
	}

	/** The list's other row bound onto the recycled view of the row with this status, whose right button shows. */
	private static View reboundOnto(ListView list, String status) {
		// The list must hold exactly two rows, so 1 - i names the other one. If row 0 shows the
		// given status, i is 0 and row 1 is bound onto row 0's view; otherwise row 0 is bound onto
		// row 1's view.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		int i = status.equals(text(row(list, 0), R.id.tv_order_status)) ? 0 : 1;
		View recycled = row(list, i);
		// The recycled view must really show its right button, so a hidden button afterwards
		// proves the rebind cleared it.
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_right).getVisibility());
		return list.getAdapter().getView(1 - i, recycled, list);
	}

	@Test
	public void p11_aRecycledRowShowsOnlyItsOwnStatusAndButtons() throws Exception {
		User c = user("复用买家");
		acceptedOrder(c, user("复用游咖"));
		// Accepted, with an exception state that the list has no words for.
		personApi().state(acceptedOrder(c, user("复用游咖二"))).unusual = "2";
		// The consumer has two accepted orders. The plain one shows 已接单 (accepted), and the odd
		// one is bound onto its recycled view.
		View odd = reboundOnto(filledList(myOrders(c).getWindow().getDecorView(), R.id.pr_listview), "已接单");
		// The odd row must show an empty status and no buttons, with nothing left over from the
		// accepted row it was bound onto.
		assertEquals("", text(odd, R.id.tv_order_status));
		assertTrue(odd.findViewById(R.id.btn_left).getVisibility() != View.VISIBLE
				&& odd.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE);

		User c2 = user("复用买家二");
		doneOrder(c2, user("复用游咖三"));
		// Second case: two done orders, one with dispute "5". On the done tab the plain one shows
		// 未评价 (not rated). The disputed one, bound onto its view, must show 申诉失败 (appeal failed)
		// with its right button hidden.
		personApi().state(doneOrder(c2, user("复用游咖四"))).dispute = "5";
		Activity orders = myOrders(c2);
		findText(orders.getWindow().getDecorView(), "已完成").performClick();
		View failed = reboundOnto(filledList(orders.getWindow().getDecorView(), R.id.pr_listview), "未评价");
		assertEquals("申诉失败", text(failed, R.id.tv_order_status));
		assertTrue(failed.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE);
	}

	@Test
	public void p11_orderListsComeBackWhenTheSystemRecreatesThem() throws Exception {
		User c = user("重建买家"), y = user("重建游咖");
		paidOrder(c, y);
		loginAs(c);
		// setup() runs the activity up to resumed, then recreate() rebuilds it as on a
		// configuration change. The rebuilt list must load its rows again and show 未接单 (not
		// accepted) for the consumer.
		Activity orders = Robolectric.buildActivity(MyOrderActicity.class).setup().recreate().get();
		assertEquals("未接单", text(row(filledList(orders.getWindow().getDecorView(), R.id.pr_listview), 0), R.id.tv_order_status));
		loginAs(y);
		// The yoka's list holds the same paid order and, after its own recreation, must offer 接单
		// (accept) on the left button.
		Activity record = Robolectric.buildActivity(RecordCompanyActivity.class).setup().recreate().get();
		assertEquals("接单", text(row(filledList(record.getWindow().getDecorView(), R.id.pr_listview), 0), R.id.btn_left));
	}

	@Test
	public void p11_aRefusedRefreshEndsItsPullAndTheNextPageKeepsTheShownRows() throws Exception {
		User c = user("拒绝买家"), y = user("拒绝游咖");
		paidOrder(c, y);
		// Runs the same checks on the consumer's list and on the yoka's list, each holding the one
		// paid order.
		for (User u : new User[] { c, y }) {
			loginAs(u);
			Class<? extends FragmentActivity> screen = u == c ? MyOrderActicity.class : RecordCompanyActivity.class;
			FragmentActivity a = Robolectric.buildActivity(screen).setup().get();
			ListView list = filledList(a.getWindow().getDecorView(), R.id.pr_listview);
			PullToRefreshLayout ptrl = (PullToRefreshLayout) list.getParent();
			PullToRefreshLayout.OnRefreshLoadingMoreListener page = null;
			// Keeps the fragment whose view holds this list. That fragment is cast to the list's
			// refresh and load-more listener.
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				page = f.getView() != null && f.getView().findViewById(R.id.pr_listview) == list
						? (PullToRefreshLayout.OnRefreshLoadingMoreListener) f : page;
			}
			// Ending u's sessions makes the server refuse the refresh. The header, child 0 of the
			// layout, must then read 刷新失败 (refresh failed), which ends the pull.
			server.store().endSessions(u);
			page.onRefresh(ptrl);
			idleUntil(() -> "刷新失败".equals(((TextView) ptrl.getChildAt(0)).getText().toString()));
			// A new session becomes the app's cookie, so the next page is accepted and the footer
			// (child 1) reads 加载成功 (loaded). The count of 1 shows the row shown before stays,
			// neither cleared by the failed refresh nor doubled.
			SharePreferenceUtil.getInstance().setCookie(server.store().newSession(u));
			page.onLoadMore(ptrl);
			idleUntil(() -> "加载成功".equals(((TextView) ptrl.getChildAt(1)).getText().toString()));
			assertEquals(1, list.getAdapter().getCount());
		}
	}

	@Test
	public void p11_aConfirmReplyArrivingAfterTheListClosedShowsItsResult() throws Exception {
		User c = user("离开买家");
		acceptedOrder(c, user("离开游咖"));
		loginAs(c);
		ActivityController<MyOrderActicity> orders = Robolectric.buildActivity(MyOrderActicity.class).setup();
		// The left button of an accepted row opens the pay-password dialog for confirming
		// completion.
		row(filledList(orders.get().getWindow().getDecorView(), R.id.pr_listview), 0).findViewById(R.id.btn_left).performClick();
		// The server answers only once the list has closed.
		synchronized (server.store()) {
			// 000000 is not the pay password, so the confirm fails. The toast 确认失败，请重试 (confirm
			// failed, try again) must still appear even though the list's activity has been
			// destroyed.
			payPassword("000000");
			orders.pause().stop().destroy();
		}
		idleUntil(() -> "确认失败，请重试".equals(latestToast()));
	}

	@Test
	public void p11_consumerConfirmsCompletionFromTheOrderList() throws Exception {
		User c = user("日程买家"), y = user("日程游咖");
		String no = acceptedOrder(c, y);
		Activity orders = myOrders(c);
		View row = row(filledList(orders.getWindow().getDecorView(), R.id.pr_listview), 0);
		assertEquals("已接单", text(row, R.id.tv_order_status));
		// Confirms with 654321, the pay password doneOrder also submits. The test waits for server
		// status "3", and the yoka's balance must reach 30.0, the order total shown elsewhere as
		// 30元.
		row.findViewById(R.id.btn_left).performClick();
		payPassword("654321");
		idleUntil(() -> "3".equals(status(no)));
		assertEquals(30.0, y.balance, 0);
	}

	@Test
	public void p12_yokaAcceptsFromTheUntreatedTab() throws Exception {
		User c = user("接单买家"), y = user("接单游咖");
		String no = paidOrder(c, y);
		MainActivity main = meTab(y);
		// This entry opens RecordCompanyActivity, whose list shows the paid order with an accept
		// button. Tapping it must move the server status to "11".
		main.findViewById(R.id.my_youka_layout).performClick();
		Activity record = follow(main);
		assertTrue(record instanceof RecordCompanyActivity);
		View row = row(filledList(record.getWindow().getDecorView(), R.id.pr_listview), 0);
		assertEquals("接单", text(row, R.id.btn_left));
		row.findViewById(R.id.btn_left).performClick();
		idleUntil(() -> "11".equals(status(no)));
	}

	@Test
	public void p13_detailCarriesARefundRequestAndTheYokaAgrees() throws Exception {
		User c = user("详情买家"), y = user("详情游咖");
		String no = acceptedOrder(c, y);
		Activity orders = myOrders(c);
		ListView list = filledList(orders.getWindow().getDecorView(), R.id.pr_listview);
		// An item click opens the row's OrderDetail. The wait on its order number lets the
		// visibility checks run on loaded data.
		list.performItemClick(row(list, 0), 0, 0);
		Activity detail = follow(orders);
		assertTrue(detail instanceof OrderDetail);
		idleUntil(() -> no.equals(text(detail, R.id.tv_order_no)));
		// An accepted order offers its consumer no rating and no appeal yet.
		assertTrue(!detail.findViewById(R.id.bt_evaluation).isShown() && !detail.findViewById(R.id.bt_appeal).isShown());
		// This button opens a dialog of reasons, found by its reason layout. The view with id 0 is
		// picked and submitted, and the server must mark the order's unusual field "1".
		click(detail, R.id.bt_calorder_b);
		Dialog reason = dialogWith(R.id.ll_reason);
		reason.findViewById(0).performClick();
		reason.findViewById(R.id.tv_submit).performClick();
		idleUntil(() -> "1".equals(personApi().state(no).unusual));

		// The yoka opens the same order as OrderType_Yokers and agrees. The test waits for status
		// "30", and the consumer's balance must be back at 30.0.
		Activity yDetail = detail(y, OrderDetail.OrderType_Yokers, no);
		click(yDetail, R.id.bt_agree);
		idleUntil(() -> "30".equals(status(no)));
		assertEquals(30.0, c.balance, 0);
	}

	@Test
	public void p13_anAcceptedOrderCountsDownToItsConfirmation() throws Exception {
		User c = user("倒计时买家"), y = user("倒计时游咖");
		String no = acceptedOrder(c, y);
		// One hour from 9.5 hours on: it ends 10.5 hours from now, is confirmed 24 hours later.
		YokaApi.of(server.store()).order(no).workDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new java.util.Date(System.currentTimeMillis() + 570 * 60000L));
		// 570 minutes is 9.5 hours. The order ends at 10.5 hours and is confirmed 24 hours later,
		// at 34.5 hours, that is 1 day 10.5 hours. The expected text 1天10小时 drops the half hour.
		Activity detail = detail(c, OrderDetail.OrderType_Buyers, no);
		assertEquals("还剩1天10小时订单自动确认完成", text(detail, R.id.tv_countdown));
		assertTrue(detail.findViewById(R.id.tv_countdown).isShown());
	}

	@Test
	public void p13_anOrderBookedNextYearOpensCompleteWithoutACountdown() throws Exception {
		User c = user("远期买家"), y = user("远期游咖");
		String no = acceptedOrder(c, y);
		// With a work date a year ahead, the detail still shows the accepted status and a 30元
		// total, hides the countdown, and still opens the reason dialog.
		YokaApi.of(server.store()).order(no).workDate = java.time.LocalDate.now().plusYears(1) + " 10:00";
		Activity detail = detail(c, OrderDetail.OrderType_Buyers, no);
		assertEquals("已接单", text(detail, R.id.tv_order_status));
		assertEquals("30元", text(detail, R.id.tv_total));
		assertTrue(!detail.findViewById(R.id.tv_countdown).isShown());
		click(detail, R.id.bt_calorder_b);
		dialogWith(R.id.ll_reason);

		// The yoka's detail of the same order must show the same status and total.
		Activity yDetail = detail(y, OrderDetail.OrderType_Yokers, no);
		assertEquals("已接单", text(yDetail, R.id.tv_order_status));
		assertEquals("30元", text(yDetail, R.id.tv_total));
	}

	@Test
	public void p14_rateADoneOrderFromTheDoneTab() throws Exception {
		User c = user("评价买家"), y = user("评价游咖");
		String no = doneOrder(c, y);
		Activity orders = myOrders(c);
		// The 已完成 (done) tab lists done orders, and their left button reads 评价 (rate).
		findText(orders.getWindow().getDecorView(), "已完成").performClick();
		ListView list = filledList(orders.getWindow().getDecorView(), R.id.pr_listview);
		View row = row(list, 0);
		assertEquals("评价", text(row, R.id.btn_left));
		row.findViewById(R.id.btn_left).performClick();
		// The rating dialog is found by its content field. Submitting it must set appraise to "1"
		// and store the typed content on the server.
		Dialog d = dialogWith(R.id.ed_content);
		((TextView) d.findViewById(R.id.ed_content)).setText("技术不错");
		d.findViewById(R.id.tv_submit).performClick();
		idleUntil(() -> "1".equals(personApi().state(no).appraise));
		assertEquals("技术不错", personApi().state(no).appraiseData.get("content").getAsString());

		// The rated order's detail offers no second rating and no appeal.
		list.performItemClick(row(list, 0), 0, 0);
		// Reopening the rated order: its status becomes 已评价 (rated), and none of the rating or
		// appeal buttons show.
		Activity detail = follow(orders);
		idleUntil(() -> "已评价".equals(text(detail, R.id.tv_order_status)));
		assertTrue(!detail.findViewById(R.id.bt_evaluation).isShown() && !detail.findViewById(R.id.bt_appeal).isShown()
				&& !detail.findViewById(R.id.bt_appeal2).isShown());
	}

	@Test
	public void p15_appealADoneOrder() throws Exception {
		User c = user("申诉买家"), y = user("申诉游咖");
		String no = doneOrder(c, y);
		Activity orders = myOrders(c);
		View row = row(filledList(orders.getWindow().getDecorView(), R.id.pr_listview), 0);
		// A done order's right button reads 申诉 (appeal) and opens AppealActivity. The wait on 提交
		// (submit) lets the screen finish loading before the fields are filled.
		assertEquals("申诉", text(row, R.id.btn_right));
		row.findViewById(R.id.btn_right).performClick();
		Activity appeal = follow(orders);
		assertTrue(appeal instanceof AppealActivity);
		idleUntil(() -> "提交".equals(text(appeal, R.id.tv_more)));
		((TextView) appeal.findViewById(R.id.ed_contact)).setText("申诉人");
		((TextView) appeal.findViewById(R.id.et_tel)).setText("13700000001");
		((TextView) appeal.findViewById(R.id.tv_reason)).setText("陪玩师未出现");
		((TextView) appeal.findViewById(R.id.ed_reason)).setText("等了一小时");
		// Submitting must set the server's dispute field to "1" and store the chosen reason in the
		// dispute row.
		click(appeal, R.id.tv_more);
		idleUntil(() -> "1".equals(personApi().state(no).dispute));
		assertEquals("陪玩师未出现", personApi().state(no).disputeRow.get("reason").getAsString());
	}
}
