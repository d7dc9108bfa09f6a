/*
 * Extension that hands an ImageView and a URL to CircleImageLoader for circular display.
 */
package app.base.image

import android.widget.ImageView

/**
 * 以圆形形式加载显示图片
 */
fun ImageView.loadCircleImage(url: String?) {
    CircleImageLoader.display(this, url)
}
