/*
 * Runs a licence checkout the way a caller of the library does: it gets a control, builds a
 * licence and calls Out(), then prints either the days to expiry or the refusal's class, error
 * text and the control's error string. A second newLicense call with an empty key shows a
 * LicenseException being caught. If getLicenseControl or the first newLicense fails, nothing
 * catches it and main ends.
 */
import com.torlavex.licensing.License;
import com.torlavex.licensing.LicenseControl;
import com.torlavex.licensing.LicenseControlFactory;
import com.torlavex.licensing.LicenseException;

/**
 * Checks out a licence as a caller of the licensing library does, and shows one input that the
 * factory rejects. Run it as README.md says.
 */
public class LicenseExample
{
    public static void main(String[] args) throws LicenseException
    {
        LicenseControl control = LicenseControlFactory.getLicenseControl(null, new int[3]);
        // A one-element array is passed to newLicense and printed afterwards. Java starts it at 0,
        // so 0 is printed if nothing wrote to it.
        int[] expiryDays = new int[1];
        License license = LicenseControlFactory.newLicense(new int[]{7, 1}, "alice", "editor-seat",
                License.TL_NO_DUPLICATE, 1, 0, expiryDays);
        try {
            license.Out();
            System.out.println("Checked out; days to expiry: " + expiryDays[0]);
        } catch (LicenseException refused) {
            System.out.println("Checkout refused with " + refused.getClass().getName());
            System.out.println("  error text: " + refused.getLicenseError());
            System.out.println("  days to expiry: " + expiryDays[0] + "; control says: " + control.getErrorString());
        }
        try {
            LicenseControlFactory.newLicense(new int[]{7, 1}, "alice", "", License.TL_NO_DUPLICATE, 1, 0, expiryDays);
        } catch (LicenseException rejected) {
            System.out.println("An empty key is rejected with " + rejected.getClass().getName() + ": " + rejected);
        }
    }
}
