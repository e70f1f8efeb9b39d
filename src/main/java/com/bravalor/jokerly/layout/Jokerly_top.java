/*
 * Builds a 70 px tall white header strip with two centred lines of text, stacked by fixed top
 * margins instead of relative rules, and a logo ImageView pinned to the right edge and centred
 * vertically. The strip and its three children use ids 1600 to 1603, and the strip is tagged
 * jokerlyTop.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Jokerly_top extends RelativeLayout {

	/*
	 * RelativeLayout
	 */
	public ImageView jokerlytoplogo;
	public TextView  textView1;
	public TextView  textView2;
	public android.widget.RelativeLayout.LayoutParams lp;
	
	public Jokerly_top(Context context ) {
		super(context);
		
		this.setId(1600);
		// A fixed height of 70 px has to hold both 20 sp lines, so large font settings can push
		// the second line past the bottom edge.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 70);
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.WHITE);
		this.setTag("jokerlyTop");
		
		
		textView1=new TextView(this.getContext());
		textView1.setId(1601);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 3, 0, 0);
		textView1.setLayoutParams(lp);
		textView1.setGravity(Gravity.CENTER);
		textView1.setText("Choisissez votre sponsor ");
		textView1.setTextSize(20);
		this.addView(textView1);
		
		textView2=new TextView(this.getContext());
		textView2.setId(1602);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A 38 px top margin places this line under the first, whose top margin is only 3 px.
		lp.setMargins(0, 38, 0, 0);
		textView2.setLayoutParams(lp);
		textView2.setGravity(Gravity.CENTER);
		textView2.setText("et regardez sa video");
		textView2.setTextColor(Color.parseColor("#505050"));
		textView2.setTextSize(20);
		this.addView(textView2);
		
		// No image is set here, so with WRAP_CONTENT the logo takes no space until one is
		// assigned.
		jokerlytoplogo = new ImageView(this.getContext());
		jokerlytoplogo.setId(1603);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL); 
        jokerlytoplogo.setLayoutParams(lp);
        jokerlytoplogo.setContentDescription("Logo Jokerly");
        jokerlytoplogo.setTag("jokerlytoplogo");
        // Added last, so where it overlaps the full-width text lines it is drawn on top of them.
        this.addView(jokerlytoplogo);

	}

}
