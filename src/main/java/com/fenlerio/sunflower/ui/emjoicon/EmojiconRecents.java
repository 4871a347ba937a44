/*
 * Single-method interface that takes a Context and an Emojicon through addRecentEmoji.
 */
package com.fenlerio.sunflower.ui.emjoicon;

import android.content.Context;

public interface EmojiconRecents {
    void addRecentEmoji(Context context, Emojicon emojicon);
}
