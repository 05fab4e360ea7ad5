/*
 * Exposes a static initialize method taking an Android Context, which it neither stores nor reads.
 */
package com.zenbevio.is;

import android.content.Context;

public class UnityContextHelper {
  public static void initialize(Context ctx) {
    // Intentionally does nothing.
  }
}
