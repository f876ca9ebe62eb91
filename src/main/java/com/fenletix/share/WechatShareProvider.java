/*
 * Subclasses FileProvider with no changes, giving this module its own provider class.
 */
package com.fenletix.share;

import androidx.core.content.FileProvider;

public class WechatShareProvider extends FileProvider {

}
