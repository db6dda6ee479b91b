/*
 * Abstract class that adds no members of its own to s_2.
 */
package ui.split;

import okio.s_2;

public abstract class ByteStreamBase extends s_2 {
}
