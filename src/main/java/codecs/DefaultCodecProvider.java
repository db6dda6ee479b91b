package codecs;

import p1.e_2;
import p1.k;
import p1.q_2;

public final class DefaultCodecProvider
   extends q_2 {

  static {
    // Makes sure k is initialized together with this class
    byte[] table = k.i;
  }

  public DefaultCodecProvider() {
    // Built on a new e_2 instance each time.
    super(new e_2());
  }

  /**
   * Always true for this provider.
   */
  @Override
  public final boolean d() {
    return true; 
  }
}
