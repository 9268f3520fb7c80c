package com.miletec.framework.gui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.miletec.framework.tools.Guard;

public final class WebViewUtils {
  /**
   * Checks whether the WebView database can be opened, recreating it once if the first
   * attempt fails.
   *
   * @return true if the database could not be opened even after recreation.
   */
  public static boolean isWebViewCorrupted(final Context context) {
    Guard.nonNullArgument(context, "context");
    try {
      // only checked on API level 15 and below
      if (Build.VERSION.SDK_INT <= 15) {
        SQLiteDatabase db;
        try {
          db = context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null/*CursorFactory*/);
          db.close();
        }
        catch (final Throwable error) {
          // On a first failure the file is deleted and recreated. A second failure reaches the
          // outer catch and reports corruption.
          context.deleteDatabase("webview.db");
          db = context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null/*CursorFactory*/);
          db.close();
        }
      }
      // On API levels above 15 nothing is checked, and the result is always false.
      return false;
    }
    catch (final Throwable e) {
      return true;
    }
  }
}
