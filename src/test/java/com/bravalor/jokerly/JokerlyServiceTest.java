/*
 * Checks that JokerlyService answers a device-UUID request through a Messenger passed in its start
 * intent, and that two separate service instances give the same UUID.
 */
package com.bravalor.jokerly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class JokerlyServiceTest {

	private UUID askDeviceUuid() throws InterruptedException {
		// A one-element array, so the anonymous handler can store the answer that the method then
		// reads.
		final UUID[] answer = new UUID[1];
		Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// The reply's obj is cast to UUID; a reply of any other type would throw here.
				answer[0] = (UUID) message.obj;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokerlyService.class)
				.putExtra("MESSENGER", messenger)
				.putExtra(JokerlyService.class.getName(), JokerlyService.SERVICE_DEVICEUUID);
		// What Android does for startService: a new service instance handles the intent.
		Robolectric.buildService(JokerlyService.class, intent).create().startCommand(0, 1);
		// Waits at most about 5 s (500 passes of 10 ms), running the main looper so the handler
		// receives the reply. On timeout it returns null, which assertNotNull reports.
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer[0];
	}

	@Test
	public void deviceUuidIsAnsweredThroughTheMessengerAndIsTheSameEachTime() throws Exception {
		UUID first = askDeviceUuid();
		assertNotNull(first);
		// The second call builds a new service instance, so equal answers show the UUID is not
		// held by one service object alone.
		assertEquals(first, askDeviceUuid());
	}
}
