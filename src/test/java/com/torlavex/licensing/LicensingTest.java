/*
 * Tests the licensing library through its factory on a machine where no license server answers.
 * newLicense checks its input and builds the key string, and every call that needs a server is
 * refused with a specific exception class. assertRefused checks the class exactly and either the
 * message or the library's license error text.
 */
package com.torlavex.licensing;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The licensing library through its factory, against the refusing licence-server stand-in.
 */
public class LicensingTest
{
    private static final int[] FEATURE = {7, 1};

    private LicenseControl control;
    /**
     * One-element array that calls write into, preset to -1 so a write of 0 is visible.
     */
    private final int[] expiryDays = {-1};

    @Before
    public void getControl() throws LicenseException
    {
        control = LicenseControlFactory.getLicenseControl(null, new int[3]);
    }

    /**
     * Lets lambdas and method references that throw the checked LicenseException be passed to
     * assertRefused.
     */
    private interface Call
    {
        void run() throws LicenseException;
    }

    private static void assertRefused(Class<? extends LicenseException> expected, String message, Call call)
    {
        try {
            call.run();
            // fail throws an AssertionError, which is not a LicenseException, so it escapes the
            // catch below.
            fail("not refused: " + expected.getSimpleName());
        } catch (LicenseException e) {
            // An exact class match, so a subclass of the expected exception fails.
            assertEquals(expected, e.getClass());
            if (message != null) {
                assertEquals(message, e.getMessage());
            } else {
                assertTrue(e.getLicenseError(), e.getLicenseError().startsWith("No license server is available"));
            }
        }
    }

    @Test
    public void newLicenseChecksItsInputAndPrefixesTheKeyWithTheUserName() throws LicenseException
    {
        Class<LicenseInvalidInputException> invalid = LicenseInvalidInputException.class;
        // Each invalid argument has its own message, including the message text exactly as the
        // library words it.
        assertRefused(invalid, "Invalid feature details", () -> LicenseControlFactory.newLicense((int[]) null, "u", "k", 0, 1, 0, expiryDays));
        assertRefused(invalid, "Invalid key", () -> LicenseControlFactory.newLicense(FEATURE, "u", "", 0, 1, 0, expiryDays));
        assertRefused(invalid, "User Name null", () -> LicenseControlFactory.newLicense(FEATURE, null, "k", 0, 1, 0, expiryDays));
        assertRefused(invalid, "dupGroup or numberOfLicenses or lingerTimeshould be greater than 0.",
                () -> LicenseControlFactory.newLicense(FEATURE, "u", "k", 0, -1, 0, expiryDays));
        assertRefused(invalid, "Invalid feature name", () -> LicenseControlFactory.newLicense("", "k", 0, 1, 0, expiryDays));
        assertRefused(invalid, "Invalid key", () -> LicenseControlFactory.newLicense("feature", null, 0, 1, 0, expiryDays));
        assertRefused(invalid, "Invalid feature name", () -> LicenseControlFactory.newLicense((String) null, "u", "k", 0, 1, 0, expiryDays));
        assertRefused(invalid, "User Name null", () -> LicenseControlFactory.newLicense("feature", null, "k", 0, 1, 0, expiryDays));

        // The key string is the user name, a fixed separator, then the key; an empty user name
        // leaves only the separator and key, and the overload without a key gives null.
        assertEquals("u1#@%$@#k1", LicenseControlFactory.newLicense(FEATURE, "u1", "k1", 0, 1, 0, expiryDays).getKeyString());
        assertEquals("#@%$@#k1", LicenseControlFactory.newLicense("feature", "", "k1", 0, 1, 0, expiryDays).getKeyString());
        assertNull(LicenseControlFactory.newLicense(FEATURE, null, 0, -1, 0, expiryDays).getKeyString());
    }

    @Test
    public void theStandInRefusesEveryCall() throws LicenseException
    {
        final License byFeature = LicenseControlFactory.newLicense(FEATURE, "u", "k", License.TL_NO_DUPLICATE, 1, 0, expiryDays);
        final License byName = LicenseControlFactory.newLicense("editor", "u", "k", License.TL_NO_DUPLICATE, 1, 0, expiryDays);
        // Out fails but still writes 0 into expiryDays; it is reset to -1 so the Out_Name check
        // proves its own write.
        assertRefused(LicenseNotAvailableException.class, null, byFeature::Out);
        assertEquals(0, expiryDays[0]);
        expiryDays[0] = -1;
        assertRefused(LicenseNotAvailableException.class, null, byName::Out_Name);
        assertEquals(0, expiryDays[0]);
        assertRefused(LicenseUnknownException.class, null, byFeature::In);
        assertRefused(LicenseUnknownException.class, null, byName::In_Name);
        // A license made from feature details has no feature name, so In_Name fails on input, not
        // on the server.
        assertRefused(LicenseInvalidInputException.class, "Feature name is null", byFeature::In_Name);
        assertRefused(LicenseInvalidInputException.class, "License is null", byName::Validate_License);
        byName.setLicensePath("/licenses/site.lic");
        // Once a path is set, validation fails with not found instead of the null-license input
        // error.
        assertRefused(LicenseNotFoundException.class, null, byName::Validate_License);
        assertRefused(LicenseBadServerVersionException.class, null, () -> control.checkServerVersion(byFeature));
        byFeature.SetNoLicenseWizard();
        // After the refusals, the control's error string still reports that no license server is
        // available.
        assertTrue(control.getErrorString().startsWith("No license server is available"));
    }

    @Test
    public void heartbeatsNeverReconnectAndNoSupportCredentialsAreGiven()
    {
        control.useManualHeartbeats();
        control.setHeartbeatListener(null);
        // A manual heartbeat answers status 505, and no support id or password is given.
        assertEquals(505, control.doHeartbeat());
        assertNull(control.getSupportId());
        assertNull(control.getSupportPassword());
    }
}
