/*
 * Builds a full-size player view whose four children have fixed ids 1201 to 1204: a SurfaceView
 * and a YouTubePlayerView that both cover the parent, a centred spinner, and a 5px horizontal bar
 * on the bottom edge. Every child starts GONE, so callers choose which player and which indicators
 * to show.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubePlayerView;

public class Jokerly_mediaplayer extends RelativeLayout {

	public SurfaceView jokerlysurfacedailymotion;
	public YouTubePlayerView playerView;
	public ProgressBar jokerlyProgressDialog, jokerlytimeline;

	public RelativeLayout.LayoutParams lp;

	public Jokerly_mediaplayer(Context context) {
		super(context);

		this.setId(1200);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);

		jokerlysurfacedailymotion = new SurfaceView(context);
		jokerlysurfacedailymotion.setId(1201);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Pinning all four parent edges stretches the surface over the whole view even though its
		// size is WRAP_CONTENT.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		jokerlysurfacedailymotion.setLayoutParams(lp);
		jokerlysurfacedailymotion.setTag("jokerlysurfacedailymotion");
		jokerlysurfacedailymotion.setVisibility(RelativeLayout.GONE);
		addView(jokerlysurfacedailymotion);

		playerView = new YouTubePlayerView(context);
		playerView.setId(1202);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		playerView.setLayoutParams(lp);
		playerView.setTag("jokerlysurfaceyoutube");
		playerView.setVisibility(RelativeLayout.GONE);
		addView(playerView);

		// Centred in both directions and added after both players, so it draws above whichever one
		// is visible.
		jokerlyProgressDialog = new ProgressBar(context);
		jokerlyProgressDialog.setId(1203);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		jokerlyProgressDialog.setLayoutParams(lp);
		jokerlyProgressDialog.setVisibility(RelativeLayout.GONE);
		addView(jokerlyProgressDialog);

		// The three-argument constructor with progressBarStyleHorizontal gives a determinate bar;
		// a plain ProgressBar would be an indeterminate spinner.
		jokerlytimeline = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		jokerlytimeline.setId(1204);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				5);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		jokerlytimeline.setLayoutParams(lp);
		// With a maximum of 100, progress reads as a percentage: 30s played of a 120s video is
		// setProgress(25).
		jokerlytimeline.setMax(100);
		jokerlytimeline.setProgress(0);
		jokerlytimeline.setVisibility(RelativeLayout.GONE);
		addView(jokerlytimeline);
	}
}
