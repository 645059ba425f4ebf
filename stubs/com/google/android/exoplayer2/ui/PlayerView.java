package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import f.d.b.c.d0;

/** Stand-in for ExoPlayer 2's PlayerView: a plain frame that holds its player. */
public class PlayerView extends FrameLayout {
    private d0 player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(d0 player) {
        this.player = player;
    }

    public d0 getPlayer() {
        return player;
    }
}
