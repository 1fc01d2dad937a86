/*
 * Wraps one empty LinearLayout sized to fill its parent. It is built once in the constructor, and
 * getView returns that same instance on every call.
 */
package com.wellario.online.lib.enhance;

import android.content.Context;
import android.widget.LinearLayout;

public class WaitView {
	private LinearLayout layout;
	public WaitView(Context context){
		 layout = new LinearLayout(context);
		 LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.MATCH_PARENT);
		 		layout.setLayoutParams(layoutParam);
		 
	}
	public LinearLayout getView(){
		 return layout;
	}
}
