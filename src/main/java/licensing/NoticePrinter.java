/*
 * Counts calls to printNotice and, at set gaps, may print one of two stored notices to standard
 * output. Both notice texts are byte arrays built by e_2.g when the class loads. The check first
 * comes after 10000 calls. Once a notice has printed, the gap drops to 5000, and after that to
 * 1000 for every later print.
 */
package licensing;

import c1.e_2;

public final class NoticePrinter {
    public static final byte[] flaggedNotice = e_2.g("WW91ciBsaWNlbnNlIGhhcyBleHBpcmVkISBZb3UgYXJlIG5vdyB1c2luZyBpVGV4dCB1bmRlciB0aGUgQUdQTC4NCg0KSWYgdGhpcyBpcyB5b3VyIGludGVudGlvbiwgeW91IHNob3VsZCBoYXZlIHB1Ymxpc2hlZCB5b3VyIG93biBzb3VyY2UgY29kZSBhcyBBR1BMIHNvZnR3YXJlIHRvby4NClBsZWFzZSBsZXQgdXMga25vdyB3aGVyZSB0byBmaW5kIHlvdXIgc291cmNlIGNvZGUgYnkgc2VuZGluZyBhIG1haWwgdG8gYWdwbEBpdGV4dHBkZi5jb20NCldlJ2QgYmUgaG9ub3JlZCB0byBhZGQgaXQgdG8gb3VyIGxpc3Qgb2YgQUdQTCBwcm9qZWN0cyBidWlsdCBvbiB0b3Agb2YgaVRleHQgb3IgaVRleHRTaGFycA0KYW5kIHdlJ2xsIGV4cGxhaW4gaG93IHRvIHJlbW92ZSB0aGlzIG1lc3NhZ2UgZnJvbSB5b3VyIGVycm9yIGxvZ3MuDQoNCklmIHRoaXMgd2Fzbid0IHlvdXIgaW50ZW50aW9uLCBwbGVhc2UgY29udGFjdCB1cyBieSBmaWxsaW5nIG91dCB0aGlzIGZvcm06IGh0dHA6Ly9pdGV4dHBkZi5jb20vc2FsZXMgb3IgYnkgY29udGFjdGluZyBvdXIgc2FsZXMgZGVwYXJ0bWVudC4=");
    public static final byte[] defaultNotice = e_2.g("DQoNCllvdSBhcmUgdXNpbmcgaVRleHQgdW5kZXIgdGhlIEFHUEwuDQoNCklmIHRoaXMgaXMgeW91ciBpbnRlbnRpb24sIHlvdSBoYXZlIHB1Ymxpc2hlZCB5b3VyIG93biBzb3VyY2UgY29kZSBhcyBBR1BMIHNvZnR3YXJlIHRvby4NClBsZWFzZSBsZXQgdXMga25vdyB3aGVyZSB0byBmaW5kIHlvdXIgc291cmNlIGNvZGUgYnkgc2VuZGluZyBhIG1haWwgdG8gYWdwbEBpdGV4dHBkZi5jb20NCldlJ2QgYmUgaG9ub3JlZCB0byBhZGQgaXQgdG8gb3VyIGxpc3Qgb2YgQUdQTCBwcm9qZWN0cyBidWlsdCBvbiB0b3Agb2YgaVRleHQgb3IgaVRleHRTaGFycA0KYW5kIHdlJ2xsIGV4cGxhaW4gaG93IHRvIHJlbW92ZSB0aGlzIG1lc3NhZ2UgZnJvbSB5b3VyIGVycm9yIGxvZ3MuDQoNCklmIHRoaXMgd2Fzbid0IHlvdXIgaW50ZW50aW9uLCB5b3UgYXJlIHByb2JhYmx5IHVzaW5nIGlUZXh0IGluIGEgbm9uLWZyZWUgZW52aXJvbm1lbnQuDQpJbiB0aGlzIGNhc2UsIHBsZWFzZSBjb250YWN0IHVzIGJ5IGZpbGxpbmcgb3V0IHRoaXMgZm9ybTogaHR0cDovL2l0ZXh0cGRmLmNvbS9zYWxlcw0KSWYgeW91IGFyZSBhIGN1c3RvbWVyLCB3ZSdsbCBleHBsYWluIGhvdyB0byBpbnN0YWxsIHlvdXIgbGljZW5zZSBrZXkgdG8gYXZvaWQgdGhpcyBtZXNzYWdlLg0KSWYgeW91J3JlIG5vdCBhIGN1c3RvbWVyLCB3ZSdsbCBleHBsYWluIHRoZSBiZW5lZml0cyBvZiBiZWNvbWluZyBhIGN1c3RvbWVyLg0KDQo=");
    /**
     * Call gaps: the first applies before any print, the second after the first print, and the
     * third after each later print.
     */
    public final int[] intervals = new int[]{10000, 5000, 1000};
    public volatile int counter = 0;
    public int printCount = 0;
    public int currentInterval = intervals[0];

    public final void printNotice() {
        //noinspection NonAtomicOperationOnVolatileField
        ++counter;
        // the check runs only once every currentInterval calls
        if (counter > currentInterval) {
            // Prints only when a string from j1.a_2.c() contains the marker past its first
            // character, or when that object's flag c is set. The flag also picks flaggedNotice
            // over defaultNotice. Because the test above is strictly greater, the first check
            // comes on call 10001.
            final boolean warn = j1.a_2.c().a.indexOf(" (AGPL-version)") > 0;
            if (warn || j1.a_2.c().c) {
                String msg;
                msg = new String(defaultNotice);
                if (j1.a_2.c().c) {
                    msg = new String(flaggedNotice);
                }
                ++printCount;
                if (printCount == 1) {// after the first print, wait intervals[1] calls
                    currentInterval = intervals[1];
                } else {// afterwards, wait intervals[2] calls
                    currentInterval = intervals[2];
                }
                System.out.println(msg);
            }

            // The counter resets whether or not anything printed, so after a check with no print
            // the next check again waits the same interval.
            counter = 0;
        }
    }
}
