// Stand-in for libvlc's LibVLC: the served libvlc-all loads Android-only native libraries in its
// constructor, which cannot load on the JVM. This one keeps its options.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = new ArrayList<String>(options);
    }
}
