// Stand-in for the RongCloud IM SDK: a feature of the chat input area (the stand-in input shows none).
package io.rong.imkit.plugin;

/**
 * Empty here; RongCloud's interface declares obtainTitle, obtainDrawable and onClick.
 */
public interface IPluginModule {
}
