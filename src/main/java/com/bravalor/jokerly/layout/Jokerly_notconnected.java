/*
 * Builds a full-screen white error view: an error text centred 45px below the top and, across the
 * vertical centre, two buttons placed side by side. The second button is positioned entirely from
 * the first one's id, so moving the first moves both. Callers attach behaviour through the public
 * fields or the tags.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class Jokerly_notconnected extends RelativeLayout {
	
	public Button jokerlyerreurVersAppliOff;
	public Button jokerlyerreurVersVeille;
	public TextView jokerlyerrortxt;
	
	public RelativeLayout.LayoutParams lp;
	
	public Jokerly_notconnected(Context context) {
		super(context);
		
		
		
		
		this.setId(1400);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);		
		
		
		this.setLayoutParams(lp);
		this.setBackgroundColor(android.graphics.Color.WHITE);
		
		
		
		
		jokerlyerreurVersAppliOff = new Button(context);
		jokerlyerreurVersAppliOff.setId(1400);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 79px left margin sets where the pair of buttons starts; the second button follows
		// 50px to the right of the first.
		lp.setMargins(79, 0, 0, 0);
		jokerlyerreurVersAppliOff.setLayoutParams(lp);
		jokerlyerreurVersAppliOff.setTag("jokerlyerreurVersAppliOff");
		jokerlyerreurVersAppliOff.setText("Fermer app");

		addView(jokerlyerreurVersAppliOff);
		
		
		jokerlyerreurVersVeille = new Button(context);
		jokerlyerreurVersVeille.setId(1401);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// ALIGN_BOTTOM keeps the two buttons' bottom edges level even if their labels make them
		// differ in height, while RIGHT_OF places this button after the first.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, jokerlyerreurVersAppliOff.getId());
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(50, 0, 0, 0);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlyerreurVersAppliOff.getId());
		jokerlyerreurVersVeille.setLayoutParams(lp);
		
		jokerlyerreurVersVeille.setTag("jokerlyerreurVersVeille");
		jokerlyerreurVersVeille.setText("Aller vers veille");

		addView(jokerlyerreurVersVeille);
		
		jokerlyerrortxt = new TextView(context);
		jokerlyerrortxt.setId(1402);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, 45, 0, 0);
		jokerlyerrortxt.setLayoutParams(lp);
		jokerlyerrortxt.setTag("jokerlyerrortxt");
		jokerlyerrortxt.setText("Error : no connection");
		// The text size is in sp, so it scales with the user's font setting.
		jokerlyerrortxt.setTextSize(20);
		
		
		addView(jokerlyerrortxt);
		}
	

}
