package com.wellario.online.lib.data;

import android.graphics.drawable.Drawable;

import com.wellario.online.lib.util.ImageUtil;

/**
 * The picture shown while a friend's picture loads, kept as text in code like ImgCheck.
 */
public class ImgWarning {
	public static final String data = "iVBORw0KGgoAAAANSUhEUgAAACMAAAAjCAIAAACRuyQOAAAAKElEQVR42u3NMQEAAAwCIPuHMKst9gwKkF6JyWQymUwmk8lkMpneTgMmDdyjOJmYSgAAAABJRU5ErkJggg==";

	public static Drawable img = ImageUtil.createBitmapDrawable(data);
}
