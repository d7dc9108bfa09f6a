/*
 * Subclasses SimpleWebViewActivity with no overrides, inheriting all its behaviour.
 */
package com.zennora.home.webview

import com.eltetor.base.webview.SimpleWebViewActivity

class FCSimpleWebViewActivity : SimpleWebViewActivity(){

}
