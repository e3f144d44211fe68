// Stand-in for WeChat (the WeChat app behind its open SDK), which can't be had here. A text sent to
// it is kept in memory and answered as WeChat answers a share: it starts the app's
// <package>.wxapi.WXEntryActivity with the outcome, 0 (shared); an empty text is not sent.
package sns;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeChat {

	public static final int SCENE_SESSION = 0;
	public static final int SCENE_TIMELINE = 1;

	private static final String EXTRA_ERR_CODE = "wechat_err_code";
	private static final String EXTRA_ERR_STR = "wechat_err_str";

	/** the texts sent, "scene:text" */
	private static final List<String> sent = new ArrayList<String>();

	/** Receives WeChat's answer in the entry activity. */
	public interface Handler {
		void onResp(int errCode, String errStr);
	}

	/**
	 * Always true in this stub, unlike WeChat's SDK, which checks whether WeChat is installed.
	 */
	public static boolean isWXAppInstalled(Context context) {
		return true;
	}

	public static synchronized boolean sendText(Context context, String text, int scene) {
		if (text == null || text.length() == 0) {
			return false;
		}
		sent.add(scene + ":" + text);
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		intent.putExtra(EXTRA_ERR_CODE, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** Hands WeChat's answer in the intent to the handler; false when the intent holds none. */
	public static boolean handleIntent(Intent intent, Handler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		handler.onResp(intent.getIntExtra(EXTRA_ERR_CODE, -1), intent.getStringExtra(EXTRA_ERR_STR));
		return true;
	}
}
