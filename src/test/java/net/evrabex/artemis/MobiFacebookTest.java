/*
 * Checks that MobiFacebook queues requests made from the engine's own thread and runs them one at
 * a time on the main looper, each ending in its engine callback. With no connection to Facebook
 * every request fails. The looper is run task by task to show that the second request waits for
 * the first one's answer. A later suggestion does not hold the queue, so a request queued after it
 * still runs.
 */
package net.evrabex.artemis;

import static android.os.Looper.getMainLooper;
import static net.evrabex.artemis.MobiActivityTest.assertLog;
import static org.robolectric.Shadows.shadowOf;

import engine.EngineLog;

import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobiFacebookTest {
	@Test
	public void requestsRunOneAtATimeEachEndingInItsEngineCallback() throws Exception {
		Robolectric.buildActivity(ZombieActivity.class).setup();
		EngineLog.clear();
		// The engine calls from its own thread.
		Thread engine = new Thread(() -> {
			MobiFacebook.postOpenGraphAction("t", "d", "profile", 3, "cook");
			MobiFacebook.sendRequest("m", "gift", 42L);
		});
		engine.start();
		// Joining makes both requests queued before the main looper runs any of them.
		engine.join();
		String action = "engine: nativePostOpenGraphActionDoneNotification 4 "
				+ "me/APP_NAMESPACE:cook?profile=https%3A%2F%2Fgraph.facebook.com%2Ft: no connection to Facebook";
		ShadowLooper looper = shadowOf(getMainLooper());
		looper.runOneTask(); // the action goes to Facebook
		looper.runOneTask(); // its answer comes back: the request has waited for it
		assertLog(action);
		looper.idle();
		// The failed send reports its id 42 and data gift back to the engine.
		assertLog(action, "engine: nativeSendRequestDoneWithError 42 gift");

		// Both unlocked the queue, and the suggestion doesn't take it: the next request runs.
		EngineLog.clear();
		MobiFacebook.suggestAppToFriends("try it");
		MobiFacebook.sendRequest("m", "again", 0L);
		looper.idle();
		assertLog("engine: nativeSuggestAppToFriendsDoneNotification",
				"engine: nativeSendRequestDoneWithError 0 again");
	}
}
