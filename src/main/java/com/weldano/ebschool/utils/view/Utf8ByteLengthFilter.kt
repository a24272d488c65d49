/*
 * Caps an input field at maxLen bytes, counting chars below U+0080 as one and others as three: the
 * text already there is counted first, then the typed text is cut where the sum passes the cap.
 */
package com.weldano.ebschool.utils.view

import android.text.InputFilter
import android.text.Spanned

// Limits input to maxLen bytes, counting ASCII chars as 1 byte and others as 3
class Utf8ByteLengthFilter(val maxLen: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var dindex = 0
        var count = 0
        while (count <= maxLen && dindex < dest.length) {
            val c = dest[dindex++]
            count += if (c < '\u0080') 1 else 3
        }

        if (count > maxLen) {
            return dest.subSequence(0, dindex - 1)
        }

        var sindex = 0
        while (count <= maxLen && sindex < source.length) {
            val c = source[sindex++]
            count += if (c < '\u0080') 1 else 3
        }
        // Example: maxLen 5, dest "ab" counts 2; in source "中文", 中 brings it to 5 and 文 to 8, so
        // sindex steps back to 1 and only "中" is kept.
        if (count > maxLen) {
            sindex--
        }

        return source.subSequence(0, sindex)
    }
}
