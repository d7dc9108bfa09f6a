package app.base.image

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.base.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

object CircleImageLoader {

    private fun ImageView?.isUnusable(): Boolean {
        return this == null || this.isActivityDestroyed()
    }

    fun display(imageView: ImageView, uri: String?) {
        if (imageView.isUnusable()) return
        val newUri = uri.withFileScheme()
        val options: RequestOptions = RequestOptions.circleCropTransform()
            .placeholder(R.drawable.base_circle_img_bg_place_holder)
            .error(R.drawable.base_img_bg_place_holder)
            .timeout(4000)
            .priority(Priority.HIGH)
        val requestManager = Glide.with(imageView)
        val requestBuilder: RequestBuilder<Drawable> = requestManager.load(newUri) //开始加载
        requestBuilder.apply(options)
        requestBuilder.into(imageView)
    }

    /**
     * The check applies only when the view's context is itself an Activity; any other context
     * returns false and loading proceeds.
     */
    private fun ImageView.isActivityDestroyed(): Boolean {
        when (context) {
            is Activity -> {
                val activity = (context as Activity)
                return activity.isFinishing || activity.isDestroyed// Activity被销毁了
            }
        }
        return false
    }

    private fun String?.withFileScheme() =
        when {
            TextUtils.isEmpty(this) -> ""
            this?.startsWith("file://") == true ||
                    this?.startsWith("http://") == true ||
                    this?.startsWith("https://") == true ||
                    this?.startsWith("drawable://") == true
                     -> this
            else -> "file://$this"
        }
}
