// Stand-in for emojicon's EmojiconGridFragment: only its click callback is used; EmojiconsFragment
// draws the grid and calls it on the host activity.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {

        void onEmojiconClicked(Emojicon emojicon);
    }
}
