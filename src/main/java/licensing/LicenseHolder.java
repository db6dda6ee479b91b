/*
 * Holds one shared NoticePrinter, so all callers through INSTANCE share its call counter.
 */
package licensing;

public final class LicenseHolder {
    public static final LicenseHolder INSTANCE = new LicenseHolder();
    public final NoticePrinter printer = new NoticePrinter();
}
