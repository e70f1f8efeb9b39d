// Stand-in for the YouTube player API's player: there is no player service here, so release has
// nothing to free.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void release();
}
