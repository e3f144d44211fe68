// Stand-in for the offer wall (积分墙) that the menu's offer-wall entry opens, a service that can't be
// had here. The wall holds no offers: it only says so.
package offerwall;

import android.app.Activity;
import android.widget.Toast;

public class OfferWall {

	public static void show(Activity activity) {
		Toast.makeText(activity, "积分墙暂无任务", Toast.LENGTH_SHORT).show();
	}
}
