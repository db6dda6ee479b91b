/*
 * Contract for turning a stream's bytes into filtered bytes, given two dictionaries.
 */
package codec.lzw;

import pdf.PdfDictionary;

public interface StreamFilter {
    byte[] apply(byte[] input, PdfDictionary params, PdfDictionary dictionary);
}
