/*
 * Empty FileProvider subclass; all its behaviour comes from the androidx FileProvider.
 */
package com.fenletix.share;

import androidx.core.content.FileProvider;

public class QQShareProvider extends FileProvider {
}
