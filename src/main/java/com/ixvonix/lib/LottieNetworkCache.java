/*
 * Stores downloaded data as files in a lottie_network_cache directory under the app's cache dir.
 * writeToCache names the file with the temporary variant of buildCacheKey, copies the stream in
 * 1024-byte chunks and flushes. It closes the output and then the input stream even when copying
 * throws, and returns the written file.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LottieNetworkCache {
  public final Context appContext;

  public LottieNetworkCache(Context context) {
    this.appContext = context.getApplicationContext();
  }

  public final File writeToCache(String url, InputStream inputStream, CacheFileType fileType) throws IOException {
    String filename = buildCacheKey(url, fileType, true);
    File tempFile = new File(getNetworkCacheDir(), filename);
    try {
      OutputStream fileOutputStream = new FileOutputStream(tempFile);
      try {
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          if (read == -1) {
            break;
          }
          fileOutputStream.write(buffer, 0, read);
        }
        fileOutputStream.flush();
      } finally {
        fileOutputStream.close();
      }
    } finally {
      inputStream.close();
    }
    return tempFile;
  }

  public final File getNetworkCacheDir() {
    File file = new File(this.appContext.getCacheDir(), "lottie_network_cache");
    // A plain file occupying the directory's name is deleted first so that mkdirs can create the
    // directory.
    if (file.isFile()) {
      file.delete();
    }
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }

  /**
   * The key drops every run of non-word characters from the url. For example, url files/a-b.json
   * with an extension of .json gives lottie_cache_filesabjson.temp.json when isTemp is true, else
   * lottie_cache_filesabjson.json; urls that differ only in punctuation share a key.
   */
  public static String buildCacheKey(String url, CacheFileType fileType, boolean isTemp) {
    return StringBuilders.of("lottie_cache_").append(url.replaceAll("\\W+", ""))
        .append(isTemp ? StringBuilders.of(".temp").append(fileType.extension).toString() : fileType.extension)
        .toString();
  }
}
