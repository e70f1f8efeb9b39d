// Stand-in for the YouTube player API's view: a plain, empty View.
package com.google.android.youtube.player;

import android.content.Context;
import android.view.View;

public class YouTubePlayerView extends View {
	public YouTubePlayerView(Context context) {
		super(context);
	}
}
