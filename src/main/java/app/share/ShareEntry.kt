/*
 * Holds the mutable fields one share needs. WeChatShareUtil reads a WebpageEntry or a
 * MiniProgramEntry and copies these fields into the matching WeChat SDK message objects.
 */
package app.share

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * scene starts as the chat-session scene. Only the webpage path reads it; the mini-program path
 * sends with WeChatShareUtil.defaultScene.
 */
open class ShareEntry() {
    /**
     * 分享场景
     */
    var scene = SendMessageToWX.Req.WXSceneSession

    /**
     * 描述信息
     */
    var description: String? = null

    class WebpageEntry() : ShareEntry() {
        /**
         * 标题
         */
        var title: String? = null

        /**
         * 网页URL
         */
        var url: String? = null

        //图片地址
        var imageUrl: String? = null
    }

    class MiniProgramEntry() : ShareEntry() {
        /**
         * 正式版:0，测试版:1，体验版:2
         */
        var miniprogramType = 0

        /**
         * 小程序原始id,以gh_开头的id
         */
        var userName: String? = null

        /**
         * 小程序页面路径
         */
        var path: String? = null

        /**
         * 兼容低版本的网页链接
         */
        var webpageUrl: String? = null

        //图片地址
        var imageUrl: String? = null
        var title: String? = null
    }
}
