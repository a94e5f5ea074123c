/*
 * Copies a piece of text to the system clipboard as plain text.
 */
package com.cytavel.gifttalk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    public static void sendToClipboard(Context context, String text) {
        final ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is also used as the clip's label, and the new clip replaces the current primary
        // clip.
        manager.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
