// Stand-in for the engine's dialing rules: nothing in Java creates DialingRulesImpl, the engine does (create());
// the engine applies the rules it is handed to a number: extensions pass as they are, numbers of this
// country lose the country code, local area codes go where allowed, the long distance or international
// access code is added, then the outside line access code.
package engine;

import com.jaltatia.clientservices.dialingrules.DialingRules;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = ShadowDialingRulesImpl.RULES_IMPL)
public class ShadowDialingRulesImpl {
    static final String RULES_IMPL = "com.jaltatia.clientservices.dialingrules.DialingRulesImpl";

    @RealObject
    private Object mRules;

    /** Creates the dialing rules object, as the engine does. */
    public static DialingRules create() {
        return (DialingRules) Engine.create(RULES_IMPL);
    }

    @Implementation
    protected String nativeApply(String number, String countryCode, String[] areaCodes,
            boolean removeAreaCodeForLocalCalls, String internationalAccessCode, String longDistanceAccessCode,
            String outsideLineAccessCode, int[] nationalNumberLengths, int[] extensionLengths,
            String extensionLocalNumberPrefix) {
        boolean international = number.trim().startsWith("+");
        String digits = number.replaceAll("[^0-9]", "");
        String outside = text(outsideLineAccessCode);
        if (!international && contains(extensionLengths, digits.length())) {
            return digits;
        }
        String national = digits;
        if (international) {
            if (countryCode == null || !digits.startsWith(countryCode)) {
                return outside + text(internationalAccessCode) + digits;
            }
            national = digits.substring(countryCode.length());
        }
        if (!contains(nationalNumberLengths, national.length())) {
            return outside + national;
        }
        if (removeAreaCodeForLocalCalls && areaCodes != null) {
            for (String areaCode : areaCodes) {
                if (national.startsWith(areaCode)) {
                    return outside + national.substring(areaCode.length());
                }
            }
        }
        return outside + text(longDistanceAccessCode) + national;
    }

    /** The number of a SIP or TEL URL (user part, no parameters), with the rules applied. */
    @Implementation
    protected String filterNumber(String url) {
        String number = url.replaceFirst("^(sips?|tel):", "").replaceFirst("[@;].*$", "");
        return ((DialingRules) mRules).apply(number);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
