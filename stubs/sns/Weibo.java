// Stand-in for the Sina Weibo and Tencent Weibo open services (sign-in and posting a status), which
// can't be had here. Sign-in always succeeds, answering a token on the main thread; a post with a
// token is kept in memory and answered as the services answer, with the new status id: {"id":n};
// a post without token or text gets {"error":"..."}.
package sns;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Weibo {

	public static final int SINA = 0;
	public static final int QQ = 1;

	/** the statuses posted, "site:text [picture]" */
	private static final List<String> posts = new ArrayList<String>();

	public interface SignInListener {
		void onSignIn(String accessToken, long expiresInSeconds);
	}

	public static void signIn(int site, final SignInListener listener) {
		final String token = site + "-" + UUID.randomUUID();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSignIn(token, 30L * 24 * 3600);
			}
		});
	}

	public static synchronized String post(int site, String accessToken, String text, File pic) {
		if (accessToken == null || accessToken.length() == 0) {
			return "{\"error\":\"invalid_access_token\"}";
		}
		if (text == null || text.length() == 0) {
			return "{\"error\":\"content is null\"}";
		}
		posts.add(site + ":" + text + (pic != null ? " [" + pic.getName() + "]" : ""));
		return "{\"id\":" + posts.size() + "}";
	}
}
