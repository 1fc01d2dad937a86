/*
 * Builds the invite screen in code as one vertical LinearLayout that fills its parent. From top to
 * bottom it holds a search row (text field and button), a select-all check box, a two-column
 * friends grid and the invite button. The views are public fields, so the screen that owns this
 * object attaches listeners and an adapter to them after construction; this class adds none.
 */
package com.wellario.online.lib.openid;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.wellario.online.lib.common.AtxiStyle;
import com.wellario.online.lib.util.ImageUtil;

/**
 * The invite form: a search row, select-all, the friends grid and the invite button.
 */
public class AtxiLoginFacebookLayout {
	public LinearLayout layout;
	public EditText txtSearch;
	public Button btnSearch;
	public CheckBox chkAll;
	public GridView gridInvite;
	public Button btnInvite;

	public AtxiLoginFacebookLayout(Context context) {
		layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// loadDrawableImage returns null when the image is not on the class path, and a null
		// background leaves the layout with no background.
		layout.setBackgroundDrawable(ImageUtil.loadDrawableImage("bg.png"));

		// Search row
		LinearLayout layoutSearch = new LinearLayout(context);
		layoutSearch.setOrientation(LinearLayout.HORIZONTAL);
		layoutSearch.setGravity(Gravity.CENTER_VERTICAL);
		txtSearch = new EditText(context);
		// A width of 0 with weight 1 gives the text field all the row width the search button does
		// not use; the height is 45 dp converted to pixels.
		txtSearch.setLayoutParams(new LinearLayout.LayoutParams(0, AtxiStyle.dpToPixel(45, context), 1f));
		txtSearch.setTextColor(AtxiStyle.COLOR_BLACK);
		txtSearch.setBackgroundDrawable(ImageUtil.loadDrawableImage("menhgia.png"));
		btnSearch = AtxiStyle.createButton(context, AtxiStyle.COLOR_BUTTON_BLUE, AtxiStyle.COLOR_BLUE);
		btnSearch.setText("T\u00ecm");
		layoutSearch.addView(txtSearch);
		layoutSearch.addView(btnSearch);
		layout.addView(layoutSearch);

		// Every friend starts checked, so select-all does too
		chkAll = new CheckBox(context);
		chkAll.setText("Ch\u1ecdn t\u1ea5t c\u1ea3");
		chkAll.setChecked(true);
		layout.addView(chkAll);

		gridInvite = new GridView(context);
		gridInvite.setNumColumns(2);
		gridInvite.setVerticalSpacing(AtxiStyle.dpToPixel(1, context));
		// A height of 0 with weight 1 lets the grid take the leftover vertical space, which keeps
		// the invite button below it on screen.
		gridInvite.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(gridInvite);

		btnInvite = AtxiStyle.createButton(context, AtxiStyle.COLOR_BUTTON_BLUE, AtxiStyle.COLOR_BLUE);
		btnInvite.setText("M\u1eddi b\u1ea1n b\u00e8");
		layout.addView(btnInvite);
	}
}
