/*
 * Builds the product screen's view tree in code and exposes its pieces as public fields for
 * IAPActivity. A full-screen vertical root with a background image holds a 60dp header row
 * containing a 50dp icon. Below the header is a 320dp container holding a one-column GridView. The
 * constructor does all the work, so the fields are ready once it returns.
 */
package com.wellario.online.lib.iap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellario.online.lib.common.AtxiStyle;
import com.wellario.online.lib.util.ImageUtil;

public class IAPLayout {
	public LinearLayout layout;
	public GridView gv_payment;
	public LinearLayout layoutMoreInfo;
	public IAPLayout(Context context) {
		layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// The background comes from an image loaded through ImageUtil by file name, not from
		// Android resources.
		layout.setBackgroundDrawable(ImageUtil.loadDrawableImage("bg.png"));			
		// Header
		LinearLayout.LayoutParams paramHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtxiStyle.dpToPixel(60, context));
		paramHeader.setMargins(AtxiStyle.dpToPixel(5, context), AtxiStyle.dpToPixel(0, context) ,AtxiStyle.dpToPixel(5, context), AtxiStyle.dpToPixel(0, context));
		
		LinearLayout layoutHeader = new LinearLayout(context);
		layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
		layoutHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layoutHeader.setBackgroundColor(Color.TRANSPARENT);
		layoutHeader.setLayoutParams(paramHeader);

		// paramTitle is built here but not attached to any view in this constructor.
		LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AtxiStyle.dpToPixel(40, context));
		paramTitle.setMargins(AtxiStyle.dpToPixel(5, context), AtxiStyle.dpToPixel(0, context) ,AtxiStyle.dpToPixel(5, context), AtxiStyle.dpToPixel(0, context));
		
		LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(AtxiStyle.dpToPixel(50, context), AtxiStyle.dpToPixel(50, context));
		paramsIcon.setMargins(AtxiStyle.dpToPixel(2, context), AtxiStyle.dpToPixel(2, context), AtxiStyle.dpToPixel(2, context), AtxiStyle.dpToPixel(2, context));
		
		ImageView icAndroid = new ImageView(context);
		icAndroid.setLayoutParams(paramsIcon);
		// The icon image, like the background, is loaded by file name through ImageUtil.
		icAndroid.setBackgroundDrawable(ImageUtil.loadDrawableImage("ic_android.png"));

		//Layout header	
		
		layoutHeader.addView(icAndroid);
		layout.addView(layoutHeader);
		//------------------------------------------------Grid Payment---------------------------------
		gv_payment = new GridView(context);
		
		// The grid fills its container, and the container's 320dp height limits it. Longer product
		// lists therefore scroll inside the grid, not the page.
		LinearLayout.LayoutParams gv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		gv_payment.setGravity(Gravity.CENTER);
		gv_payment.setSmoothScrollbarEnabled(true);
		// A single column gives each product one full-width row, which PaymentAdapter splits into
		// price and amount cells.
		gv_payment.setNumColumns(1);
		gv_payment.setPadding(0, AtxiStyle.dpToPixel(5, context), 0, AtxiStyle.dpToPixel(5, context));
		// Uses 1dp spacing between rows and 5dp padding above and below the list.
		gv_payment.setVerticalSpacing(AtxiStyle.dpToPixel(1, context));
		gv_payment.setLayoutParams(gv_params);
		LinearLayout.LayoutParams paramGrid = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtxiStyle.dpToPixel(320, context));
		paramGrid.setMargins(AtxiStyle.dpToPixel(5, context), AtxiStyle.dpToPixel(0, context) ,AtxiStyle.dpToPixel(5, context), AtxiStyle.dpToPixel(0, context));
		
		LinearLayout layoutGrid = new LinearLayout(context);
		layoutGrid.setOrientation(LinearLayout.HORIZONTAL);
		layoutGrid.setGravity(Gravity.TOP);
		// The container has the same 5dp side margins as the header, so the icon and the rows line
		// up at the left edge.
		layoutGrid.setLayoutParams(paramGrid);
		layoutGrid.addView(gv_payment);
		layout.addView(layoutGrid);
	
	}


}
