// Stand-in for the RongCloud IM SDK: a module that extends the chat input area.
package io.rong.imkit;

/**
 * Empty here, while RongCloud's interface declares the input-area hooks, getPluginModules among
 * them.
 */
public interface IExtensionModule {
}
