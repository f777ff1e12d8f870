/*
 * Inherits all its behaviour from FileProvider, giving a distinct class to register as a provider.
 */
package com.tencent.game.helper.ADSDK;

import androidx.core.content.FileProvider;

public class AdSdkProvider extends FileProvider {

}
