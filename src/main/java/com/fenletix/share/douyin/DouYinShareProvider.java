package com.fenletix.share.douyin;

import androidx.core.content.FileProvider;

/**
 * 抖音分享使用的 FileProvider 子类。
 */
public class DouYinShareProvider extends FileProvider {
}
