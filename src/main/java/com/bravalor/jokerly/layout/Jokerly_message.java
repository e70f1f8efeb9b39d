/*
 * Builds a 180px-high white strip with ids 1300 to 1302, holding a message text centred 45px from
 * its top and an "ok" button 17px below the text. The default text is set here, so callers only
 * need setText to reuse the strip for another message.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class Jokerly_message extends RelativeLayout {
	
	public Button jokerlyMsgOkButton;
	public TextView jokerlyMsgTxt;
	
	public RelativeLayout.LayoutParams lp;
	
	public Jokerly_message(Context context) {
		super(context);
		
		
		
		
		this.setId(1300);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				180);		
		
		
		this.setLayoutParams(lp);
		this.setBackgroundColor(android.graphics.Color.WHITE);
		
		
		
		
		jokerlyMsgTxt = new TextView(context);
		jokerlyMsgTxt.setId(1301);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(0, 45, 0, 0);
		jokerlyMsgTxt.setLayoutParams(lp);
		jokerlyMsgTxt.setTag("jokerlyerrortxt");
		jokerlyMsgTxt.setText("Votre Like a bien Ètè pris en compte");
		jokerlyMsgTxt.setTextSize(15);
		
		
		addView(jokerlyMsgTxt);
		
		jokerlyMsgOkButton = new Button(context);
		jokerlyMsgOkButton.setId(1302);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// BELOW reads the text's id at this point, so the text's id has to be set before this
		// rule, as it is above.
		lp.addRule(RelativeLayout.BELOW, jokerlyMsgTxt.getId());
		lp.setMargins(0, 17, 0, 0);
		jokerlyMsgOkButton.setLayoutParams(lp);
		// The minimum width is given in pixels.
		jokerlyMsgOkButton.setMinWidth(50);
		jokerlyMsgOkButton.setTag("jokerlyerreurVersAppliOff");
		jokerlyMsgOkButton.setText("ok");

		addView(jokerlyMsgOkButton);
		}
	

}
