// Stand-in for the zloading library's loader kinds (com.zyao89:zloading, not served).
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SINGLE_CIRCLE
}
