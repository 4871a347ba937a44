// Stand-in for a third-party payment (billing) SDK: the first commit holds no payment SDK, and this one
// charges nothing. Every payment it is asked for ends unpaid (cancelled by the user); it holds no key and
// never tells the app's server anything. Crediting a wallet is the server's business alone.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayClient {
	public static final int RESULT_PAID = 0;
	public static final int RESULT_CANCELLED = 1;

	public interface Callback {
		void onResult(String tradeNo, int result);
	}

	/** Starts paying amount for tradeNo; the answer comes on the main looper, always unpaid. */
	public static void pay(Activity activity, final String tradeNo, String amount, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(tradeNo, RESULT_CANCELLED);
			}
		});
	}
}
