/*
 * Replaces the default plugin list with a new list holding only ImagePlugin, returned for every
 * conversation type, including a null one.
 */
package com.zennora.home.im

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.plugin.IPluginModule
import io.rong.imkit.plugin.ImagePlugin
import io.rong.imlib.model.Conversation

public class FIMPluginExtensionModule : DefaultExtensionModule() {
    override fun getPluginModules(conversationType: Conversation.ConversationType?): MutableList<IPluginModule> {
        val pluginModules = mutableListOf<IPluginModule>()
        pluginModules.add(ImagePlugin())
        return pluginModules
    }
}
