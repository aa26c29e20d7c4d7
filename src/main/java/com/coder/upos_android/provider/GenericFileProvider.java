package com.coder.upos_android.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider subclass for sharing files with other apps via content:// URIs.
 */
public class GenericFileProvider extends FileProvider {
}
