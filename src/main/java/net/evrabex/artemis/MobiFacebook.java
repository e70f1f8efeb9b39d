/*
 * Native code calls the static entry points, and the native methods declared here carry results
 * back. sQueue and sLocked are guarded by the class lock, which queue and FBUnlockQueue take.
 * runNext is called only from those two methods.
 */
package net.evrabex.artemis;

import java.util.LinkedList;

/**
 * Facebook bridge between native code and the Facebook runnables. Open Graph actions and requests
 * are queued so that one runs at a time on the UI thread; the next one starts when the running one
 * calls FBUnlockQueue. Friend suggestions run without taking the queue, since their flow never
 * unlocks it.
 */
public class MobiFacebook {
    private static final LinkedList<Runnable> sQueue = new LinkedList<Runnable>();
    /**
     * True from the moment a queued runnable is handed to the UI thread until FBUnlockQueue is
     * called.
     */
    private static boolean sLocked = false;

    static native void nativePostOpenGraphActionDoneNotification(int result, String error_message);
    static native void nativeSendRequestDone(long friendID, String data);
    static native void nativeSendRequestCancelled(long friendID, String data);
    static native void nativeSendRequestDoneWithError(long friendID, String data);
    static native void nativeSuggestAppToFriendsDoneNotification();

    public static void postOpenGraphAction(final String title, final String description,
            final String type, final int customParam, final String action) {
        queue(new OpenGraphActionRunnable(title, description, type, customParam, action));
    }

    public static void sendRequest(final String message, final String data, final long friendID) {
        queue(new SendRequestRunnable(message, data, friendID));
    }

    public static void suggestAppToFriends(final String message) {
        MobiActivity.getInstance().runOnUiThread(new SuggestAppToFriendsRunnable(message));
    }

    private static synchronized void queue(final Runnable runnable) {
        sQueue.add(runnable);
        // Example: an action is queued, starts and locks the queue. A request queued next waits in
        // sQueue until the action calls FBUnlockQueue, which starts it.
        if (!sLocked) {
            runNext();
        }
    }

    static synchronized void FBUnlockQueue() {
        sLocked = false;
        // With an empty queue this only leaves the queue unlocked for the next call to queue.
        runNext();
    }

    private static void runNext() {
        final Runnable next = sQueue.poll();
        if (next != null) {
            // Locked before it runs: on the UI thread runOnUiThread runs it at once, and it may
            // unlock before returning.
            sLocked = true;
            // When this runs on the UI thread the class lock is still held. The runnable's
            // FBUnlockQueue call on the same thread re-enters the lock without blocking.
            MobiActivity.getInstance().runOnUiThread(next);
        }
    }
}
