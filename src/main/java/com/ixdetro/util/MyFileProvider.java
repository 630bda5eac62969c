package com.ixdetro.util;

import androidx.core.content.FileProvider;

/**
 * 第二个 FileProvider (authority com.telrara.livewallpaper.q.fileprovider, 给 QQ 分享和拍照用),
 * 一个 provider 类在清单里只能声明一次
 */
public class MyFileProvider extends FileProvider {
}
