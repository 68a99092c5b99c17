package welvonix.util;

import android.graphics.Bitmap;

/**
 * 保存URL和对应的Bitmap对象
 */
class UrlBitmapItem {
    String mUrl;
    Bitmap mBitmap;

    UrlBitmapItem(String url, Bitmap bitmap) {
        mUrl = url;
        mBitmap = bitmap;
    }
}
