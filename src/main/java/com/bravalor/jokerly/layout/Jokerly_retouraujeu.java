/*
 * Builds, entirely in code, a full-screen RelativeLayout holding a hidden logo, a large centred
 * headline and, under it, a horizontal LinearLayout row of seven cells. Each cell is a small
 * RelativeLayout with a square ImageButton and a grey caption beneath it. The layout and every
 * child get a fixed id from 1500 to 1527, so RelativeLayout rules can name siblings by id. A
 * full-size image and a 45 px close image are stacked over everything, and the close image's
 * picture is requested through DownloadImagesTask from Config.close_image_url while the
 * constructor runs. All widgets are public fields, and apart from the close image none of them
 * gets an image or listener here.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.DownloadImagesTask;

/**
 * The whole view tree is built once in the constructor; nothing is rebuilt afterwards, so changes
 * to sizes or texts must be made on the public fields of an existing instance.
 */
public class Jokerly_retouraujeu extends RelativeLayout {
  /*
	 * RelativeLayout
	 */
	public ImageView jokerlyretourlogo;
	public TextView  jokerlyretourJeuTxt1;
	public LinearLayout  buttonsLayout;
	/**
	 * Side in pixels of each square button, read only while the constructor builds the row;
	 * changing it afterwards does not resize buttons already built.
	 */
	private int button_size = 150;
	/**
	 * One RelativeLayout cell per button, added to buttonsLayout in this order, so the row runs
	 * Promo, Like, Share, Geoloc, Download, Redirect and then the retour cell.
	 */
	public RelativeLayout PromoLayout , LikeLayout ,ShareLayout ,GeolocLayout , DownloadLayout, RedirectLayout ,jokerlyretourLayout ;
	public ImageButton PromoButton , LikeButton , ShareButton ,GeolocButton , DownloadButton , RedirectButton ,jokerlyretourjeubtnretour;
	public TextView jokerlyLabelPromo , jokerlyLabelLike, jokerlyLabelShare, jokerlyLabelGeoLoc, jokerlyLabelDownload, jokerlyLabelRedirection,  jokerlyLabelRetour;
	
	public ImageView pixel;
	
	public ImageView close_image;
  public ImageView thanks_image;
  public LinearLayout labelsLayout;
	/**
	 * Scratch params object reassigned for each child in turn; once the constructor returns it is
	 * the same object the close image uses as its params.
	 */
	public android.widget.RelativeLayout.LayoutParams lp;
	/**
	 * Keeps a reference to the download started for the close image after the constructor returns.
	 */
	DownloadImagesTask task;
	
	public Jokerly_retouraujeu(Context context , String drawable_url )
	{
		super(context);
		// INITIALISATION DU RELATIVELAYOUT PRINCIPAL
		this.setId(1500);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		this.setLayoutParams(lp);
		
		// INITIALISATION DE L'IMAGE DU LOGO
		jokerlyretourlogo = new ImageView(this.getContext());
		jokerlyretourlogo.setId(1501);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jokerlyretourlogo.setLayoutParams(lp);
		jokerlyretourlogo.setContentDescription("Logo");
		jokerlyretourlogo.setTag("jokerlyretourlogo");
		// Starts GONE, so it takes no space until a caller makes it visible.
		jokerlyretourlogo.setVisibility(View.GONE);
		this.addView(jokerlyretourlogo);
		
		// INITIALISATION DU TEXTE LABEL 
		jokerlyretourJeuTxt1=new TextView(this.getContext());
		jokerlyretourJeuTxt1.setId(1502);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		lp.addRule(RelativeLayout.CENTER_VERTICAL); 
		lp.addRule(RelativeLayout.BELOW , jokerlyretourlogo.getId());  
		// Margins and view sizes in this file are raw pixels, while values passed to setTextSize
		// are in sp, so a 30 here means 30 sp.
		lp.setMargins(0, 3, 0, 0);
		jokerlyretourJeuTxt1.setLayoutParams(lp);
		jokerlyretourJeuTxt1.setGravity(Gravity.CENTER);
		jokerlyretourJeuTxt1.setTag("jokerlyretourJeuTxt1");
		jokerlyretourJeuTxt1.setText("Vient de vous sponsoriser");
		jokerlyretourJeuTxt1.setTextSize(30);
		this.addView(jokerlyretourJeuTxt1);
		// INITIALISATION DU LAYOUT PARENT POUR LES BOUTONS
		buttonsLayout = new LinearLayout(this.getContext());
		buttonsLayout.setId(1503);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW , jokerlyretourJeuTxt1.getId());  
		// The negative top margin pulls the button row 2 px up toward the headline.
		lp.setMargins(0, -2, 0, 0);
		buttonsLayout.setLayoutParams(lp);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(buttonsLayout);
		
		// INITIALISATION DU LAYOUT FILS POUR PROMO
		PromoLayout=new RelativeLayout(this.getContext());
		PromoLayout.setId(1504);
    // WRAP_CONTENT lets the cell take the size of its button plus caption; with a 10 px left
    // margin and a 150 px button each cell is at least 160 px wide, so the seven-cell row needs at
    // least 1120 px.
    PromoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    buttonsLayout.addView(PromoLayout);
    
    // INITIALISATION DU BOUTON PROMO
    PromoButton = new ImageButton(this.getContext());
    PromoButton.setId(1505);
    // Square button of button_size px. The 10 px left margin separates it from the previous cell
    // in the row.
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.setMargins(10, 0, 0, 0);
    PromoButton.setLayoutParams(lp);
    // Each of the seven buttons gets this same content description and tag, so only their ids,
    // 1505 to 1523 in steps of three, tell them apart.
    PromoButton.setContentDescription("Back to game button");
    PromoButton.setTag("jokerlyretourjeubtnretour");
    PromoLayout.addView(PromoButton);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelPromo=new TextView(this.getContext());
    jokerlyLabelPromo.setId(1506);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , PromoButton.getId());
    // For CENTER_HORIZONTAL RelativeLayout only checks that the value is nonzero, so passing the
    // button id centres the caption horizontally within the cell.
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , PromoButton.getId());
    jokerlyLabelPromo.setLayoutParams(lp);
    jokerlyLabelPromo.setText("Promotion");
    jokerlyLabelPromo.setTextSize(14);
    // All seven captions use this same 14 sp dark grey.
    jokerlyLabelPromo.setTextColor(Color.parseColor("#505050"));
    PromoLayout.addView(jokerlyLabelPromo);
		
    // INITIALISATION DU LAYOUT FILS POUR LIKE
		LikeLayout=new RelativeLayout(this.getContext());
    LikeLayout.setId(1507);
    // This reuses the caption's params; the RelativeLayout rules they carry have no meaning to a
    // LinearLayout parent, and their WRAP_CONTENT size matches the first cell.
    LikeLayout.setLayoutParams(lp);
    buttonsLayout.addView(LikeLayout);
    
    // INITIALISATION DU BOUTON LIKE
    LikeButton = new ImageButton(this.getContext());
    LikeButton.setId(1508);
    // Same 150 px square with 10 px left margin as the Promo button, repeated for each remaining
    // button.
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.setMargins(10, 0, 0, 0);
    LikeButton.setLayoutParams(lp);
    LikeButton.setContentDescription("Back to game button");
    LikeButton.setTag("jokerlyretourjeubtnretour");
    LikeLayout.addView(LikeButton);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelLike=new TextView(this.getContext());
    jokerlyLabelLike.setId(1509);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , LikeButton.getId());
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , LikeButton.getId());
    jokerlyLabelLike.setLayoutParams(lp);
    jokerlyLabelLike.setGravity(Gravity.CENTER);
    jokerlyLabelLike.setText("J'aime");
    jokerlyLabelLike.setTextSize(14);
    jokerlyLabelLike.setTextColor(Color.parseColor("#505050"));
    LikeLayout.addView(jokerlyLabelLike);
		
    // INITIALISATION DU LAYOUT FILS POUR SHARE
		ShareLayout=new RelativeLayout(this.getContext());
    ShareLayout.setId(1510);
    ShareLayout.setLayoutParams(lp);
    buttonsLayout.addView(ShareLayout);
    
    // INITIALISATION DU BOUTON SHARE
    ShareButton = new ImageButton(this.getContext());
    ShareButton.setId(1511);
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.setMargins(10, 0, 0, 0);
    ShareButton.setLayoutParams(lp);
    ShareButton.setContentDescription("Back to game button");
    ShareButton.setTag("jokerlyretourjeubtnretour");
    ShareLayout.addView(ShareButton);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelShare=new TextView(this.getContext());
    jokerlyLabelShare.setId(1512);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , ShareButton.getId());
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , ShareButton.getId());
    jokerlyLabelShare.setLayoutParams(lp);
    jokerlyLabelShare.setGravity(Gravity.CENTER);
    jokerlyLabelShare.setText("Partager");
    jokerlyLabelShare.setTextSize(14);
    jokerlyLabelShare.setTextColor(Color.parseColor("#505050"));
    ShareLayout.addView(jokerlyLabelShare);
		
    // INITIALISATION DU LAYOUT FILS POUR GEOLOC
		GeolocLayout=new RelativeLayout(this.getContext());
    GeolocLayout.setId(1513);
    GeolocLayout.setLayoutParams(lp);
    buttonsLayout.addView(GeolocLayout);
    
    // INITIALISATION DU BOUTON GEOLOC
    GeolocButton = new ImageButton(this.getContext());
    GeolocButton.setId(1514);
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.setMargins(10, 0, 0, 0);
    GeolocButton.setLayoutParams(lp);
    GeolocButton.setContentDescription("Back to game button");
    GeolocButton.setTag("jokerlyretourjeubtnretour");
    GeolocLayout.addView(GeolocButton);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelGeoLoc=new TextView(this.getContext());
    jokerlyLabelGeoLoc.setId(1515);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , GeolocButton.getId());
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , GeolocButton.getId());
    jokerlyLabelGeoLoc.setLayoutParams(lp);
    jokerlyLabelGeoLoc.setGravity(Gravity.CENTER);
    jokerlyLabelGeoLoc.setText("Localisation");
    jokerlyLabelGeoLoc.setTextSize(14);
    jokerlyLabelGeoLoc.setTextColor(Color.parseColor("#505050"));
    GeolocLayout.addView(jokerlyLabelGeoLoc);
		
    // INITIALISATION DU LAYOUT FILS POUR DOWNLOAD
		DownloadLayout=new RelativeLayout(this.getContext());
    DownloadLayout.setId(1516);
    DownloadLayout.setLayoutParams(lp);
    buttonsLayout.addView(DownloadLayout);
    
    // INITIALISATION DU BOUTON DOWNLOAD
    DownloadButton = new ImageButton(this.getContext());
    DownloadButton.setId(1517);
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.setMargins(10, 0, 0, 0);
    DownloadButton.setLayoutParams(lp);
    DownloadButton.setContentDescription("Back to game button");
    DownloadButton.setTag("jokerlyretourjeubtnretour");
    DownloadLayout.addView(DownloadButton);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelDownload=new TextView(this.getContext());
    jokerlyLabelDownload.setId(1518);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , DownloadButton.getId());
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , DownloadButton.getId());
    jokerlyLabelDownload.setLayoutParams(lp);
    jokerlyLabelDownload.setGravity(Gravity.CENTER);
    jokerlyLabelDownload.setText("Download");
    jokerlyLabelDownload.setTextSize(14);
    jokerlyLabelDownload.setTextColor(Color.parseColor("#505050"));
    DownloadLayout.addView(jokerlyLabelDownload);
		
    // INITIALISATION DU LAYOUT FILS POUR REDIRECT
		RedirectLayout=new RelativeLayout(this.getContext());
    RedirectLayout.setId(1519);
    RedirectLayout.setLayoutParams(lp);
    buttonsLayout.addView(RedirectLayout);
    
    // INITIALISATION DU BOUTON REDIRECT
    RedirectButton = new ImageButton(this.getContext());
    RedirectButton.setId(1520);
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.addRule(RelativeLayout.RIGHT_OF , GeolocButton.getId());
    lp.setMargins(10, 0, 0, 0);
    RedirectButton.setLayoutParams(lp);
    RedirectButton.setContentDescription("Back to game button");
    RedirectButton.setTag("jokerlyretourjeubtnretour");
    RedirectLayout.addView(RedirectButton);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelRedirection=new TextView(this.getContext());
    jokerlyLabelRedirection.setId(1521);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , RedirectButton.getId());
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , RedirectButton.getId());
    jokerlyLabelRedirection.setLayoutParams(lp);
    jokerlyLabelRedirection.setGravity(Gravity.CENTER);
    jokerlyLabelRedirection.setText("Website");
    jokerlyLabelRedirection.setTextSize(14);
    jokerlyLabelRedirection.setTextColor(Color.parseColor("#505050"));
    RedirectLayout.addView(jokerlyLabelRedirection);
		
    // INITIALISATION DU LAYOUT FILS POUR RETOURJEU
		jokerlyretourLayout=new RelativeLayout(this.getContext());
    jokerlyretourLayout.setId(1522);
    jokerlyretourLayout.setLayoutParams(lp);
    buttonsLayout.addView(jokerlyretourLayout);
    
    // INITIALISATION DU BOUTON RETOURJEU
    jokerlyretourjeubtnretour = new ImageButton(this.getContext());
    jokerlyretourjeubtnretour.setId(1523);
    lp = new RelativeLayout.LayoutParams(button_size,button_size);
    lp.addRule(RelativeLayout.RIGHT_OF , RedirectButton.getId());
    lp.setMargins(10, 0, 0, 0);
    jokerlyretourjeubtnretour.setLayoutParams(lp);
    jokerlyretourjeubtnretour.setContentDescription("Back to game button");
    jokerlyretourjeubtnretour.setTag("jokerlyretourjeubtnretour");
    jokerlyretourLayout.addView(jokerlyretourjeubtnretour);
    
    // INITIALISATION DU TEXTVIEW DU LABEL
    jokerlyLabelRetour=new TextView(this.getContext());
    jokerlyLabelRetour.setId(1524);
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.BELOW , jokerlyretourjeubtnretour.getId());
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL , jokerlyretourjeubtnretour.getId());
    jokerlyLabelRetour.setLayoutParams(lp);
    jokerlyLabelRetour.setGravity(Gravity.CENTER);
    jokerlyLabelRetour.setText("Retour");
    jokerlyLabelRetour.setTextSize(14);
    jokerlyLabelRetour.setTextColor(Color.parseColor("#505050"));
    jokerlyretourLayout.addView(jokerlyLabelRetour);
		
		
		// PIXEL 1x1 INVISIBLE
		pixel = new ImageView(this.getContext());
		pixel.setId(1525);
    // A 1 x 1 px view anchored to the bottom-right corner, kept GONE so it neither draws nor takes
    // space.
    lp = new RelativeLayout.LayoutParams(1, 1);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    pixel.setLayoutParams(lp);
    pixel.setVisibility(View.GONE);
    this.addView(pixel);
    
    
    // THANKS IMAGE
    thanks_image=new ImageView(this.getContext()); 
    thanks_image.setId(1526);
		// Fills the whole layout, so once it has an image it covers the headline and the button
		// row.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		thanks_image.setLayoutParams(lp);
		thanks_image.setTag("thanks_image");
		this.addView(thanks_image);
		// Moved to the top of the drawing order here; the close image is added afterwards and
		// brought to the front again, so it stays above this image.
		thanks_image.bringToFront();
		
		// CLOSE IMAGE
		close_image=new ImageView(this.getContext()); 
		close_image.setId(1527);
		// 45 x 45 px pinned to the top-right corner.
		lp = new RelativeLayout.LayoutParams(45, 45);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		close_image.setLayoutParams(lp);
		close_image.setTag("close_image");
		
		
		task = new DownloadImagesTask();
		// The target view is set before execute, so the task has somewhere to put its result when
		// it starts.
		task.imageView=this.close_image;
		task.execute(Config.close_image_url);
		
		// Added after the download has started; the task holds the view reference either way.
		this.addView(close_image);
		// Called after addView so that it sits above thanks_image and every other child.
		close_image.bringToFront();
		
	}
	

}
