/*
 * Holds a zero constant; loading the class looks up the UTC zone.
 */
package app.shared;

import java.util.TimeZone;

public abstract class UtcConstants {

  public static final int ZERO = 0;

  static {
    TimeZone.getTimeZone("UTC");
  }
}
