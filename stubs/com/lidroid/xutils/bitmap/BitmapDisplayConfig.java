// Stand-in for xUtils 2.x (com.lidroid.xutils): display options passed to the bitmap callbacks; the
// SDK only uses the defaults (no placeholder, full-size decode), so it carries nothing.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
