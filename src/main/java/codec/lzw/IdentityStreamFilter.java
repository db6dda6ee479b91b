/*
 * Filter that returns the input array itself and ignores both dictionaries.
 */
package codec.lzw;

import pdf.PdfDictionary;

public final class IdentityStreamFilter implements StreamFilter {
    @Override
    public byte[] apply(byte[] input, PdfDictionary params, PdfDictionary dictionary) {
        return input;
    }
}
