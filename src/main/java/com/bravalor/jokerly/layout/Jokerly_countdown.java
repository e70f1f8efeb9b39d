/*
 * Builds a white, full-screen countdown screen in code, without XML. A logo sits at the top. Below
 * it is a text row reading "Il vous reste", a count, a seconds mark and "pour toucher l'écran". A
 * hidden counter group holds two digit images that are downloaded from drawable_url, and two
 * hidden "time is up" lines sit under the logo. Child views are public fields so other code can
 * change their text and visibility.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.utils.DownloadImagesTask;

public class Jokerly_countdown extends RelativeLayout{
	
	/**
	 * Reused as a scratch variable. Each view gets a new LayoutParams object, so reassigning lp
	 * never changes a view that was already laid out.
	 */
	public RelativeLayout.LayoutParams lp;
	public ImageView jokerlycountdownimgview1,jokerlycountdownimgview2,jokerlycompteur;
	public ImageButton jokerlycountdownrestartbtn;
	public TextView jokerlyCountDownTxt,jokerlyCountDownTxtSecond, jokerlycountdowntxt1, jokerlycountdowntxt2, jokerlyOupsText1, jokerlyOupsText2;
	public RelativeLayout jokerlyCountDownImg,countdown_texts;
	public ImageView jokerlyCountLogo;
	DownloadImagesTask task;

	public Jokerly_countdown(Context context, String drawable_url) {
		super(context);
		// The fixed ids 1000 to 1020 are what the BELOW, RIGHT_OF and ALIGN_* rules resolve
		// against. Each id is set before another view's rule reads it through getId(), and the ids
		// must stay unique within this layout.
		setId(1000);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT); 
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.WHITE);
		// Tags let the root and its children be found with findViewWithTag.
		this.setTag("jokerlyIncludeCountDownView");
		
		jokerlyCountLogo = new ImageView(context);
		jokerlyCountLogo.setId(1001);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
	    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jokerlyCountLogo.setLayoutParams(lp);
		jokerlyCountLogo.setContentDescription("Logo");
		jokerlyCountLogo.setTag("jokerlyCountLogo");
		
		
		countdown_texts = new RelativeLayout(context);
		countdown_texts.setId(1020);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The logo gets no image in this constructor, so the space above this row depends on
		// whatever is later loaded into it.
		lp.addRule(RelativeLayout.BELOW, jokerlyCountLogo.getId()); 
		countdown_texts.setLayoutParams(lp); 
		
		jokerlycountdowntxt1 = new TextView(context);
		jokerlycountdowntxt1.setId(1002);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		// Starts a left-to-right chain: txt1, then the count (RIGHT_OF txt1), the seconds mark,
		// then txt2, all vertically centred. RelativeLayout positions them by these rules, so the
		// add order further down does not change the row.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 20, 0, 0);
		jokerlycountdowntxt1.setLayoutParams(lp);
		jokerlycountdowntxt1.setTag("jokerlycountdowntxt1"); 
		jokerlycountdowntxt1.setText("Il vous reste"); 
		// setTextSize(float) takes scaled pixels (sp).
		jokerlycountdowntxt1.setTextSize(32);
		jokerlycountdowntxt1.setTextColor(Color.parseColor("#505050"));
		jokerlycountdowntxt1.setTypeface(null, Typeface.BOLD);
		
		
		jokerlyCountDownTxt = new TextView(context);
		jokerlyCountDownTxt.setId(1010);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);  
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlycountdowntxt1.getId());
		lp.setMargins(35, 0, 10, 0);
		jokerlyCountDownTxt.setLayoutParams(lp); 
		jokerlyCountDownTxt.setTag("jokerlyCountDownTxt"); 
		// Placeholder value, kept in a public field so it can be changed from outside.
		jokerlyCountDownTxt.setText("5");
		jokerlyCountDownTxt.setTextColor(Color.parseColor("#a82603"));
		jokerlyCountDownTxt.setTextSize(50);
		jokerlyCountDownTxt.setTypeface(null, Typeface.BOLD);
		
		jokerlyCountDownTxtSecond = new TextView(context);
		jokerlyCountDownTxtSecond.setId(1011);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);  
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlyCountDownTxt.getId());
	    jokerlyCountDownTxtSecond.setLayoutParams(lp); 
		jokerlyCountDownTxtSecond.setTag("jokerlyCountDownTxtSecond"); 
		jokerlyCountDownTxtSecond.setText("''");
		jokerlyCountDownTxtSecond.setTextSize(45);
		jokerlyCountDownTxtSecond.setTextColor(Color.parseColor("#a82603"));
		jokerlyCountDownTxtSecond.setTypeface(null, Typeface.BOLD);
		
		jokerlycountdowntxt2 = new TextView(context);
		jokerlycountdowntxt2.setId(1007);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);  
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlyCountDownTxtSecond.getId());
		jokerlycountdowntxt2.setLayoutParams(lp); 
		jokerlycountdowntxt2.setTag("jokerlycountdowntxt2"); 
		jokerlycountdowntxt2.setText("pour toucher l'écran");
		jokerlycountdowntxt2.setTextColor(Color.parseColor("#505050"));
		jokerlycountdowntxt2.setTextSize(28);
		// One line only, so a narrow screen cuts the phrase short instead of wrapping the row.
		jokerlycountdowntxt2.setMaxLines(1);
		jokerlycountdowntxt2.setTypeface(null, Typeface.BOLD);
		
		
		jokerlyCountDownImg = new RelativeLayout(context);
		jokerlyCountDownImg.setId(1003);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		lp.addRule(RelativeLayout.BELOW, countdown_texts.getId()); 
		jokerlyCountDownImg.setLayoutParams(lp); 
		jokerlyCountDownImg.setTag("jokerlyCountDownImg"); 
		// The counter group starts hidden and is placed below the text row.
		jokerlyCountDownImg.setVisibility(View.GONE);

		jokerlycompteur = new ImageView(context);
		jokerlycompteur.setId(1004);
		// LayoutParams sizes and margins here are raw pixels, not dp, so the counter looks
		// different at different screen densities.
		lp = new RelativeLayout.LayoutParams(150,50); 
		lp.setMargins(0, 5, 0, 0);
		jokerlycompteur.setLayoutParams(lp);
		jokerlycompteur.setContentDescription("Compteur");
		jokerlycompteur.setTag("jokerlycompteur");
		
		jokerlycountdownimgview1 = new ImageView(context);
		jokerlycountdownimgview1.setId(1005);
		lp = new RelativeLayout.LayoutParams(15,27); 
		lp.addRule(RelativeLayout.ALIGN_LEFT, jokerlycompteur.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, jokerlycompteur.getId());
		// Offset from the counter image's top-left corner: 48 px to the right and 10 px down from
		// its top edge.
		lp.setMargins(48, 10, 0, 0);
		jokerlycountdownimgview1.setLayoutParams(lp);
		jokerlycountdownimgview1.setContentDescription("countdownimgview1");
		jokerlycountdownimgview1.setTag("jokerlycountdownimgview1");
		task = new DownloadImagesTask();
		task.imageView = jokerlycountdownimgview1;
		// The URL is plain concatenation, so drawable_url needs its own trailing separator. For
		// example, "base/" gives "base/jokerlyc0.png". The target view is set on the task before
		// execute is called.
		task.execute(new String[]{drawable_url+"jokerlyc0.png"});
		
		jokerlycountdownimgview2 = new ImageView(context);
		jokerlycountdownimgview2.setId(1006);
		lp = new RelativeLayout.LayoutParams(15,27); 
		lp.addRule(RelativeLayout.ALIGN_LEFT, jokerlycompteur.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, jokerlycompteur.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlycountdownimgview1.getId());
		lp.setMargins(27, 10, 0, 0);
		jokerlycountdownimgview2.setLayoutParams(lp);
		jokerlycountdownimgview2.setContentDescription("countdownimgview");
		jokerlycountdownimgview2.setTag("jokerlycountdownimgview2");
		// Reassigning the field leaves it pointing only at the second task. The first one was
		// already started for imgview1.
		task = new DownloadImagesTask();
		task.imageView = jokerlycountdownimgview2;
		task.execute(new String[]{drawable_url+"jokerlyc1.png"});
				
		jokerlyOupsText1 = new TextView(context);
		jokerlyOupsText1.setId(1008);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
		// Anchored below the logo like countdown_texts, so the two occupy the same area. Only
		// their visibility keeps them from overlapping on screen.
		lp.addRule(RelativeLayout.BELOW, jokerlyCountLogo.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jokerlyOupsText1.setLayoutParams(lp); 
		jokerlyOupsText1.setGravity(Gravity.CENTER); 
		jokerlyOupsText1.setText("Le temps est écoulé"); 
		jokerlyOupsText1.setTextColor(Color.parseColor("#505050"));
		jokerlyOupsText1.setTextSize(32);
		jokerlyOupsText1.setVisibility(View.GONE);
		
		jokerlyOupsText2 = new TextView(context);
		jokerlyOupsText2.setId(1009);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
		lp.addRule(RelativeLayout.BELOW, jokerlyOupsText1.getId()); 
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		jokerlyOupsText2.setLayoutParams(lp); 
		jokerlyOupsText2.setGravity(Gravity.CENTER);
		jokerlyOupsText2.setText("Touchez pour recommencer"); 
		jokerlyOupsText2.setTextColor(Color.parseColor("#505050"));
		jokerlyOupsText2.setTextSize(34);
		jokerlyOupsText2.setVisibility(View.GONE); 

		// RelativeLayout draws children in the order they are added, so views added later draw on
		// top where they overlap.
		this.addView(jokerlyCountLogo); 
		jokerlyCountDownImg.addView(jokerlycompteur);
		jokerlyCountDownImg.addView(jokerlycountdownimgview1);
		jokerlyCountDownImg.addView(jokerlycountdownimgview2);
		this.addView(jokerlyCountDownImg);

		this.addView(jokerlyOupsText1);
		this.addView(jokerlyOupsText2);

		countdown_texts.addView(jokerlycountdowntxt2);
		countdown_texts.addView(jokerlyCountDownTxt);
		countdown_texts.addView(jokerlycountdowntxt1);
		countdown_texts.addView(jokerlyCountDownTxtSecond);
		// The text row is added last and therefore draws above the hidden "time is up" lines when
		// both are visible.
		this.addView(countdown_texts);

	}
}
