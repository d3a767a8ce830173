// Stand-in for libvlc's Media (libvlc-all's native libraries cannot load on the JVM): it keeps
// its LibVLC and uri.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final LibVLC libVLC;
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }
}
