// Stand-in for the Android ffmpeg library, whose ffmpeg binary is built for phones and cannot
// run here: the app's commands are run by this machine's own ffmpeg (Debian's package).
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onFailure() {
    }
}
