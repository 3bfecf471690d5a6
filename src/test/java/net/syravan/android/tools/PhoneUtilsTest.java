package net.syravan.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    @Test
    public void dialingCodesAndCountriesFromTheTable() {
        assertEquals("+34", PhoneUtils.getCountryCode("es"));
        assertEquals("+351", PhoneUtils.getCountryCode("PT"));
        // +1 is shared: the table's first country has it.
        assertEquals("US", PhoneUtils.getCountryIso("+1"));
        assertNull(PhoneUtils.getCountryCode("XX"));
        assertNull(PhoneUtils.getCountryCode(null));
        assertNull(PhoneUtils.getCountryIso("34"));
        // The "+" is exactly what normalizePhoneNumber strips with the code.
        assertEquals("600123456", ToolUtils.normalizePhoneNumber(PhoneUtils.getCountryCode("ES"), "+34 600 123 456"));
    }
}
