/*
 * Empty AndroidX FileProvider subclass; all behavior comes from the inherited FileProvider.
 */
package com.zensatix.utilslibrary.tools;

import androidx.core.content.FileProvider;

public class ZensatixFileProvider extends FileProvider {
}
