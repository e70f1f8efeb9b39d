/*
 * Builds the home screen as a RelativeLayout whose whole view tree is created in the constructor,
 * with fixed ids from 1100 to 1118 and string tags on most views so callers can find and toggle
 * them. A top bar comes first, followed by two panels that start GONE. Below the top bar, a
 * FrameLayout content area stacks a visible one-item row and a hidden two-item row, each item
 * layering a thumbnail under an announcer image. A conditions text and a logo share the bottom
 * edge. Three images (two thumbnails and the logo) are fetched from the urlImg base through
 * DownloadImagesTask.
 */
package com.bravalor.jokerly.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bravalor.jokerly.utils.DownloadImagesTask;

public class Jokerly_home extends RelativeLayout {
	
	/**
	 * Content area; a FrameLayout stacks its children in the order they are added, so later
	 * containers draw above earlier ones.
	 */
	public FrameLayout jokerlyHomeView;
	public Jokerly_top jokerly_top;
	public Jokerly_countdown jokerly_countdown;
	public Jokerly_retouraujeu jokerly_retouraujeu;
	/**
	 * Scratch params: a fresh instance is assigned to lp or tlp before every setLayoutParams call,
	 * so no two views share one params object.
	 */
	public RelativeLayout.LayoutParams lp;
	public TableLayout.LayoutParams tlp;
	/**
	 * Each image load replaces this with a new task, so after construction it only references the
	 * logo's download.
	 */
	DownloadImagesTask task;

	public LinearLayout jokerlylinearTxtContainer, jokerlychildcontainer, jokerlychildcontainer0;
	public ImageView  jokerlychilditemthumb1, jokerlyanouncer0, jokerlychilditemthumb0, jokerlyanouncer1, jokerlychilditemthumb2, jokerlyanouncer2, jokerlylogo;
	public RelativeLayout jokerlychildItem1, jokerlychildItem0,jokerlychildItem2;
	public TextView   textHomeViewCond;
	public ProgressDialog progressDialog;
	public WebView subtitleWebView;
	
	
	/**
	 * urlImg is joined directly to file names such as "android_fond1.png" with no separator added,
	 * so it has to end with one; it is also passed on to the countdown and retouraujeu views.
	 */
	public Jokerly_home(Context context, String urlImg) {
		super(context);
		
		int backgroundColor =Color.parseColor("#FFFFFF");
	    int borderColor = Color.parseColor("#8E8E8E");
	    int borderWidth = 5;
	    int cornerRadius = 15;
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(backgroundColor);
	    gd.setCornerRadius(cornerRadius);
	    gd.setStroke(borderWidth, borderColor);
	    
	    
		this.setId(1100);
	    lp = new RelativeLayout.LayoutParams(
	            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		        
	    // MATCH_PARENT in both directions makes the home view fill whatever container it is added
	    // to.
	    this.setLayoutParams(lp);
		this.setBackgroundColor(android.graphics.Color.WHITE);
	    
		
		
		jokerly_top = new Jokerly_top(context);
		// The id must be set here, before jokerly_top.getId() is read for the BELOW rules further
		// down; otherwise those rules would receive View.NO_ID.
		jokerly_top.setId(1101);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		        
		jokerly_top.setLayoutParams(lp);
		addView(jokerly_top);
		

		// Fills the whole view and, because it is added after the top bar, draws over it once made
		// visible; GONE keeps it from taking space until then.
		jokerly_countdown = new Jokerly_countdown(context, urlImg);
		jokerly_countdown.setId(1102);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			       
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		jokerly_countdown.setLayoutParams(lp);
		jokerly_countdown.setTag("jokerlyIncludeCountDown");
		jokerly_countdown.setVisibility(RelativeLayout.GONE);
		addView(jokerly_countdown);
		
		jokerly_retouraujeu = new Jokerly_retouraujeu(context, urlImg);
		jokerly_retouraujeu.setId(1103);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		        
		lp.addRule(RelativeLayout.BELOW, jokerly_top.getId());
		lp.addRule(RelativeLayout.CENTER_IN_PARENT); 
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		jokerly_retouraujeu.setLayoutParams(lp);
		jokerly_retouraujeu.setTag("jokerlyIncludeRetourAuJeu");
		jokerly_retouraujeu.setVisibility(RelativeLayout.GONE);
		addView(jokerly_retouraujeu);
		
		
		jokerlyHomeView = new FrameLayout(context);
		jokerlyHomeView.setId(1104);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Sits under the top bar and keeps 50px clear at the bottom, where the conditions text and
		// the logo are aligned.
		lp.addRule(RelativeLayout.BELOW, jokerly_top.getId());
		lp.setMargins(0, 0, 0, 50);
		jokerlyHomeView.setLayoutParams(lp);
		jokerlyHomeView.setTag("jokerlyHomeView");
		jokerlyHomeView.setVisibility(RelativeLayout.VISIBLE);
		addView(jokerlyHomeView);


		jokerlylinearTxtContainer = new LinearLayout(context);
		jokerlylinearTxtContainer.setId(1105);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(30, 0, 30, 0);
		jokerlylinearTxtContainer.setLayoutParams(lp);
		jokerlylinearTxtContainer.setOrientation(LinearLayout.VERTICAL);
		jokerlylinearTxtContainer.setTag("jokerlylinearTxtContainer");
		jokerlylinearTxtContainer.setVisibility(RelativeLayout.INVISIBLE);
		// No children are added to this container here, so it stays empty until a caller fills it.
		jokerlyHomeView.addView(jokerlylinearTxtContainer);
		
		jokerlychildcontainer0 = new LinearLayout(context);
		jokerlychildcontainer0.setId(1106);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 10);
		jokerlychildcontainer0.setLayoutParams(lp);
		jokerlychildcontainer0.setTag("jokerlychildcontainer0");
		jokerlychildcontainer0.setBackgroundColor(Color.TRANSPARENT);
		// This row is shown from the start with one item; the two-item row added after it sits
		// above it in the same FrameLayout but starts INVISIBLE.
		jokerlychildcontainer0.setVisibility(RelativeLayout.VISIBLE);
		jokerlyHomeView.addView(jokerlychildcontainer0);		
		
		jokerlychildItem0 = new RelativeLayout(context);
		jokerlychildItem0.setId(1107);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		
		lp.setMargins(50, 0, 30, 0);
		jokerlychildItem0.setLayoutParams(lp);
		jokerlychildItem0.setBackgroundColor(Color.TRANSPARENT);
		jokerlychildcontainer0.addView(jokerlychildItem0);

		
		// Fills its item inset by 5px on each side; no image is loaded into it here, unlike the
		// other two thumbnails.
		jokerlychilditemthumb0 = new ImageView (context);
		jokerlychilditemthumb0.setId(1108);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(5, 5, 5, 5);
		jokerlychilditemthumb0.setLayoutParams(lp);
		jokerlychilditemthumb0.setTag("jokerlychilditemthumb0");
		
		jokerlychildItem0.addView(jokerlychilditemthumb0);
		
		
		// Added after the thumbnail, so it draws on top of it; the 10px top margin pushes it
		// slightly below the item's centre.
		jokerlyanouncer0 = new  ImageView (context);
		jokerlyanouncer0.setId(1109);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		lp.setMargins(0, 10, 0, 0);

		jokerlyanouncer0.setLayoutParams(lp);
		jokerlyanouncer0.setTag("jokerlyanouncer0");
		jokerlychildItem0.addView(jokerlyanouncer0);
		
		
		
		jokerlychildcontainer = new LinearLayout(context);
		jokerlychildcontainer.setId(1110);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 10);
		jokerlychildcontainer.setLayoutParams(lp);
		jokerlychildcontainer.setTag("jokerlychildcontainer");
		jokerlychildcontainer.setVisibility(RelativeLayout.INVISIBLE);
		jokerlyHomeView.addView(jokerlychildcontainer);
		

		
		jokerlychildItem1 = new RelativeLayout(context);
		jokerlychildItem1.setId(1111);
		// Width 0 with weight 1 on both items splits the horizontal LinearLayout evenly: in a
		// 720px-wide row each item gets 360px. TableLayout.LayoutParams extends
		// LinearLayout.LayoutParams, which is why it can carry the weight.
		tlp = new TableLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		
		jokerlychildItem1.setLayoutParams(tlp);		
		jokerlychildItem1.setTag("jokerlychildItem1");
		jokerlychildItem1.setVisibility(RelativeLayout.VISIBLE);
		jokerlychildcontainer.addView(jokerlychildItem1);
		
		

		jokerlychilditemthumb1 = new ImageView (context);
		jokerlychilditemthumb1.setId(1112);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(5, 5, 5, 5);
		jokerlychilditemthumb1.setLayoutParams(lp);
		jokerlychilditemthumb1.setTag("jokerlychilditemthumb1");
		String url_fond1 = urlImg+"android_fond1.png";
		// A fresh task is created for each image and given its target view before execute is
		// called with the URL.
		task = new DownloadImagesTask();
		task.imageView = jokerlychilditemthumb1;
		task.execute(url_fond1);
		
		jokerlychildItem1.addView(jokerlychilditemthumb1);
		
		
		

		jokerlyanouncer1 = new  ImageView (context);
		jokerlyanouncer1.setId(1113);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		

		jokerlyanouncer1.setLayoutParams(lp);
		jokerlyanouncer1.setContentDescription("Logo annonceur 1");
		jokerlyanouncer1.setTag("jokerlyanouncer1");
		
		jokerlychildItem1.addView(jokerlyanouncer1);

		jokerlychildItem2 = new RelativeLayout(context);
		jokerlychildItem2.setId(1114);
		
		tlp = new TableLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		
		jokerlychildItem2.setLayoutParams(tlp);
		jokerlychildItem2.setTag("jokerlychildItem2");
		jokerlychildItem2.setVisibility(RelativeLayout.VISIBLE);
		jokerlychildcontainer.addView(jokerlychildItem2);
		
		jokerlychilditemthumb2 = new ImageView (context);
		jokerlychilditemthumb2.setId(1115);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(5, 5, 5, 5);
		jokerlychilditemthumb2.setLayoutParams(lp);
		jokerlychilditemthumb2.setTag("jokerlychilditemthumb2");
		// Uses the same url_fond1 address as the first thumbnail, so both items of the row load
		// the same image.
		task = new DownloadImagesTask();
		task.imageView = jokerlychilditemthumb2;
		task.execute(url_fond1);
		
		jokerlychildItem2.addView(jokerlychilditemthumb2);

		jokerlyanouncer2 = new  ImageView (context);
		jokerlyanouncer2.setId(1116);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		jokerlyanouncer2.setLayoutParams(lp);
		jokerlyanouncer2.setContentDescription("logo annonceur 2");
		jokerlyanouncer2.setTag("jokerlyanouncer2");
		jokerlychildItem2.addView(jokerlyanouncer2);
		
		
		
		
		textHomeViewCond = new TextView(context);
		textHomeViewCond.setId(1117);

		// With ALIGN_PARENT_LEFT and LEFT_OF together, the text's width is bounded between the
		// parent's left edge and the logo, so long text wraps instead of running under the logo.
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
				
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // 1118 is the id of the logo added below
        lp.addRule(RelativeLayout.LEFT_OF, 1118				);
		textHomeViewCond.setLayoutParams(lp);
		textHomeViewCond.setTextColor(Color.parseColor("#505050"));
		textHomeViewCond.setText("L\'utilisation du service Jokerly implique l\'acceptation des conditions générales d\'utilisation");
		textHomeViewCond.setTextSize(12);
		textHomeViewCond.setLinksClickable(true);
		
		
		// Added before the logo: RelativeLayout resolves rule ids among its children when it
		// measures, so the reference to 1118 works as long as the logo is a child by then.
		addView(textHomeViewCond);
		
		jokerlylogo = new  ImageView (context);
		// Must match the LEFT_OF rule on textHomeViewCond; changing one without the other detaches
		// the text from the logo.
		jokerlylogo.setId(1118);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       
		// Insets the logo 10px from the right and bottom edges.
		lp.setMargins(0, 0, 10, 10);
		jokerlylogo.setLayoutParams(lp);
		jokerlylogo.setContentDescription("Logo Jokerly");
		jokerlylogo.setTag("jokerlylogo");
		String url_logo = urlImg+"android_jokerly.png";
		task = new DownloadImagesTask();
		task.imageView = jokerlylogo;
		task.execute(url_logo);
		addView(jokerlylogo);
		
	}
}
