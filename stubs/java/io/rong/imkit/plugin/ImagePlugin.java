// Stand-in for the RongCloud IM SDK: the picture-sending input feature.
package io.rong.imkit.plugin;

/**
 * Has no behaviour here; RongCloud's plugin opens a picture picker and sends the chosen images.
 */
public class ImagePlugin implements IPluginModule {
}
