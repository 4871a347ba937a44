/*
 * Maps the reader's cached peek code 13, 12 or 14 to 9, 8 or 10, or hands the work to o() when the
 * reader is an h. The static initializer fills strs with four fragments, and a uses them only to
 * build its error message for any other code.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class PromoteNameAdapter extends u_2 {
    /**
     * Filled once by the static initializer and read only when a builds its exception message.
     */
    private static final String[] strs;

    // Decodes the message fragments with a rotating 5-byte XOR key
    static {
        String[] table = new String[4];
        String encoded = "";
        int state = -1;
        String[] result = table;
        int slot = 0;
        // Four decoding passes run in turn; state goes -1, 0, 1, 2 and fills slots 0, 1, 2 and 3,
        // and the final pass publishes the table as strs.
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int skip;
            if (length <= 1) {
                pos = 0;
                skip = 0;
            } else {
                pos = 0;
                skip = 1;
            }
            // Each trip either processes one character (skip 0) or checks whether all characters
            // are done (skip 1), alternating until pos reaches length.
            while (true) {
                if (skip == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        // The key for a character depends on its index modulo 5, cycling through
                        // five fixed values.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 110;
                                break;
                            case 1:
                                key = 83;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 76;
                                break;
                            default:
                                key = 115;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    skip = 1;
                    continue;
                }
                if (length <= pos) {
                    // The finished text is interned and stored in the current slot before the next
                    // pass starts.
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 2;
                            table = result;
                            state = 1;
                            continue outer;
                        case 1:
                            table[slot] = decoded;
                            slot = 3;
                            table = result;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            table[slot] = decoded;
                            strs = result;
                            break outer;
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            table = result;
                            state = 0;
                            continue outer;
                    }
                }
                skip = 0;
            }
        }
    }

    PromoteNameAdapter() {
    }

    @Override
    public final void a(a reader) {
        // For an h reader the step is delegated to o(), and the method returns without touching
        // the peek code.
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // Uses reader.i when it is non-zero, otherwise the value returned by
        // a.access$3500(reader).
        int peeked = reader.i == 0 ? a.access$3500(reader) : reader.i;
        // Only codes 13, 12 and 14 are accepted and are rewritten to 9, 8 and 10 respectively; for
        // example, a cached 13 becomes 9 for the next read.
        if (peeked == 13) {
            reader.i = 9;
        } else if (peeked == 12) {
            reader.i = 8;
        } else if (peeked == 14) {
            reader.i = 10;
        } else {
            // Any other code throws IllegalStateException whose message joins fragments 2, 1, 0
            // and 3 with the reader's f(), a.access$3600, u() and q() results.
            throw new IllegalStateException(new StringBuilder(strs[2]).append(reader.f()).append(strs[1]).append(a.access$3600(reader)).append(strs[0]).append(reader.u()).append(strs[3]).append(reader.q()).toString());
        }
    }
}
