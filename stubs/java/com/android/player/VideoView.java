/*
 * Stand-in for the player's VideoView: keeps the settings and the source the app gives it and
 * draws a plain dark background (no renderer).
 */
package com.android.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class VideoView extends View {
    private int zoomModel, resourceId;
    private boolean loop, soundMute, prepared, playing;
    private Uri source;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF101010);
    }

    public void setZoomModel(int model) {
        zoomModel = model;
    }

    public void setLoop(boolean value) {
        loop = value;
    }

    public void setSoundMute(boolean mute) {
        soundMute = mute;
    }

    /** Keeps the source; an android.resource URI ("/id" or "/type/name") is resolved to its resource id. */
    public void setDataSource(String path) {
        source = Uri.parse(path);
        resourceId = 0;
        List<String> segments = source.getPathSegments();
        if ("android.resource".equals(source.getScheme())) {
            resourceId = segments.size() == 1 ? Integer.parseInt(segments.get(0))
                    : getResources().getIdentifier(segments.get(1), segments.get(0), source.getAuthority());
        }
    }

    public void prepareAsync() {
        prepared = source != null;
        playing = prepared;
    }

    public void release() {
        prepared = false;
        playing = false;
        source = null;
    }

    public void onPause() {
        playing = false;
    }

    public void onResume() {
        playing = prepared;
    }
}
