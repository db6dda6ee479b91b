/*
 * Builds a fixed, read-only map from stream filter names to StreamFilter instances. Each alternate
 * name gets its own DecodeFilter with the same mode number, and IDENTITY_FILTER maps to a filter
 * that returns its input unchanged. Names missing from the map give null from get.
 */
package codec.lzw;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pdf.PdfName;

public abstract class FilterRegistry {
    public static final Map<PdfName, StreamFilter> FILTERS;

    static {
        HashMap filters = new HashMap();
        filters.put(PdfName.MODE_3_FILTER, new DecodeFilter(3));
        filters.put(PdfName.MODE_3_FILTER_ALT, new DecodeFilter(3));
        filters.put(PdfName.MODE_1_FILTER, new DecodeFilter(1));
        filters.put(PdfName.MODE_1_FILTER_ALT, new DecodeFilter(1));
        filters.put(PdfName.MODE_0_FILTER, new DecodeFilter(0));
        filters.put(PdfName.MODE_0_FILTER_ALT, new DecodeFilter(0));
        filters.put(PdfName.MODE_4_FILTER, new DecodeFilter(4));
        filters.put(PdfName.MODE_2_FILTER, new DecodeFilter(2));
        filters.put(PdfName.IDENTITY_FILTER, new IdentityStreamFilter());
        filters.put(PdfName.MODE_5_FILTER, new DecodeFilter(5));
        FILTERS = Collections.unmodifiableMap(filters);
    }
}
