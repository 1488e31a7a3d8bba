// Stand-in for maps-utils' IconGenerator: makes marker bitmaps from text. The app only creates one
// (it draws no text icons), so the stand-in has nothing more.
package com.google.maps.android.ui;

import android.content.Context;

public class IconGenerator {

    public IconGenerator(Context context) {
    }
}
