/*
 * Writes a span context into a carrier as a single X-Cloud-Trace-Context header. inject rejects
 * null arguments, builds the header value, and passes it to the caller's setter.
 */
package app.tracing.propagation;

import com.google.common.base.Preconditions;
import com.google.common.primitives.UnsignedLongs;

import io.opencensus.trace.SpanContext;
import io.opencensus.trace.SpanId;
import io.opencensus.trace.TraceOptions;
import io.opencensus.trace.Tracestate;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import textformat.TraceSetter;
import textformat.TraceTextFormat;

public final class CloudTracePropagator extends TraceTextFormat {

  private static final String HEADER_NAME = "X-Cloud-Trace-Context";
  /**
   * Single-element list naming the one header this format writes.
   */
  public static final List TRACE_HEADER_NAMES = Collections.singletonList(HEADER_NAME);

  // Touches the default trace options and tracestate builders.
  static {
    TraceOptions.fromByte(TraceOptions.builder().a |= 1);
    int traceOptionsSize = TraceOptions.SIZE;
    Tracestate.builder().getClass();
  }

  /** {@inheritDoc} */
  @Override
  public final void inject(SpanContext spanContext, Object carrier, TraceSetter setter) {
    Preconditions.checkNotNull(spanContext, "spanContext");
    Preconditions.checkNotNull(setter, "setter");
    Preconditions.checkNotNull(carrier, "carrier");
    // Value layout is lowercase hex trace id, slash, decimal span id, then ";o=1" if sampled or
    // ";o=0" otherwise.
    StringBuilder value = new StringBuilder()
        .append(spanContext.getTraceId().toLowerBase16())
        .append('/')
        .append(spanIdToLongDecimal(spanContext.getSpanId()))
        .append(";o=")
        .append(spanContext.getTraceOptions().isSampled() ? "1" : "0");
    setter.put(carrier, HEADER_NAME, value.toString());
  }

  private String spanIdToLongDecimal(SpanId spanId) {
    // The 8-byte span id fills the buffer, which is read as a big-endian long; printing it
    // unsigned keeps high-bit ids positive, so eight 0xFF bytes give 18446744073709551615, not -1.
    ByteBuffer buf = ByteBuffer.allocate(8);
    buf.put(spanId.getBytes());

    // Read the span id bytes as an unsigned long in decimal form.
    return UnsignedLongs.toString(buf.getLong(0));
  }
}
