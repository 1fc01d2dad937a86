package com.wellario.online.lib.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Button;

/**
 * Colours and sizes of the library's screens, which are built in code.
 */
public class AtxiStyle {
    public static final int COLOR_BLACK = Color.BLACK;
    public static final int COLOR_BLUE = Color.rgb(0x42, 0xA5, 0xF5);
    public static final int COLOR_BUTTON_BLUE = Color.rgb(0x0D, 0x47, 0xA1);

    public static int dpToPixel(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A button whose text has the first colour, and the second while it is pressed.
     */
    public static Button createButton(Context context, int color, int pressedColor) {
        Button button = new Button(context);
        button.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedColor, color}));
        return button;
    }
}
