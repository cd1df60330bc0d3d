/*
 * Returns true only for a non-null activity that is neither finishing nor destroyed; any exception
 * yields false.
 */
package com.utils;

import android.app.Activity;

public class DialogUtils {
   public static boolean canShowDialog(Activity activity) {
      try {
         if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return true;
         }
      } catch (Exception e) {
      }
      return false;
   }
}
