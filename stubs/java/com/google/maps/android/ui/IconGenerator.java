// Stand-in for maps-utils' IconGenerator: makes marker bitmaps showing a text in a coloured bubble.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconGenerator {

    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_WHITE = 2;
    public static final int STYLE_RED = 3;
    public static final int STYLE_BLUE = 4;
    public static final int STYLE_GREEN = 5;
    public static final int STYLE_PURPLE = 6;
    public static final int STYLE_ORANGE = 7;

    private static final int[] STYLE_COLORS = {Color.WHITE, Color.WHITE, Color.WHITE, 0xffcc0000,
            0xff0099cc, 0xff669900, 0xff9933cc, 0xffff8800};

    private final float density;
    private int style = STYLE_DEFAULT;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** A bubble sized to the text, filled with the style's colour, with the text drawn on it. */
    public Bitmap makeIcon(CharSequence text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        paint.setColor(style == STYLE_DEFAULT || style == STYLE_WHITE ? Color.BLACK : Color.WHITE);
        String s = text == null ? "" : text.toString();
        int pad = (int) (8 * density);
        int width = Math.max(1, (int) paint.measureText(s) + 2 * pad);
        int height = Math.max(1, (int) (paint.getTextSize() + 2 * pad));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(STYLE_COLORS[style]);
        canvas.drawText(s, pad, pad + paint.getTextSize(), paint);
        return bitmap;
    }
}
