package com.mt.full.movie.video.editor.Helpers;

/**
 * One saved record of Database: its row id as text and the path of the file.
 */
public class MyVideo {
    private String id;
    private String uri;

    public MyVideo(String id, String uri) {
        this.id = id;
        this.uri = uri;
    }

    public String getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }
}
