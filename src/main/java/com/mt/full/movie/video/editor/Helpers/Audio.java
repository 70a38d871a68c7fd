package com.mt.full.movie.video.editor.Helpers;

/**
 * One saved audio record of Database; it holds the same two values as a video record.
 */
public class Audio extends MyVideo {

    public Audio(String id, String uri) {
        super(id, uri);
    }
}
