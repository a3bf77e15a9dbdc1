// Stand-in for the engine's dialing rules: nothing in Java creates DialingRulesImpl, the engine does (create());
// the engine applies the rules it is handed to a number: extensions pass as they are, numbers of this
// country lose the country code, local area codes go where allowed (the local number taking the prefix for
// local call numbers), the long distance or international access code is added, then the outside line access
// code. The call service applies a user's enabled DialingRulesConfiguration the same way (apply()), passing
// an E.164 number (+...) unchanged when its E.164 pass-through is on.
package engine;

import com.jaltatia.clientservices.dialingrules.DialingRules;
import com.jaltatia.clientservices.dialingrules.DialingRulesConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

@Implements(className = ShadowDialingRulesImpl.RULES_IMPL)
public class ShadowDialingRulesImpl {
    static final String RULES_IMPL = "com.jaltatia.clientservices.dialingrules.DialingRulesImpl";

    @RealObject
    private Object mRules;

    /** Creates the dialing rules object, as the engine does. */
    public static DialingRules create() {
        return (DialingRules) Engine.create(RULES_IMPL);
    }

    /**
     * The number with the configuration's rules applied, or as it is when the rules are not enabled or it is an
     * E.164 number passed through.
     */
    static String apply(DialingRulesConfiguration configuration, String number) {
        if (configuration == null || !configuration.isEnabled() || number == null
                || configuration.isE164PassthroughEnabled() && number.trim().startsWith("+")) {
            return number;
        }
        DialingRules rules = create();
        rules.setCountryCode(configuration.getCountryCode());
        if (configuration.getAreaCode() != null) {
            rules.setAreaCodes(Set.of(configuration.getAreaCode()));
        }
        rules.setRemoveAreaCodeForLocalCalls(configuration.isRemoveAreaCodeForLocalCalls());
        rules.setInternationalAccessCode(configuration.getInternationalAccessCode());
        rules.setLongDistanceAccessCode(configuration.getLongDistanceAccessCode());
        rules.setOutsideLineAccessCode(configuration.getOutsideLineAccessCode());
        rules.setNationalNumberLengths(lengths(configuration.getNationalNumberLengths()));
        rules.setExtensionLengths(lengths(configuration.getInternalExtensionLengths()));
        return rules.apply(number);
    }

    private static Set<Integer> lengths(int[] values) {
        return values == null ? Set.of() : Arrays.stream(values).boxed().collect(Collectors.toSet());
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
                // An empty area code matches no number.
                if (!areaCode.isEmpty() && national.startsWith(areaCode)) {
                    return outside + text(extensionLocalNumberPrefix) + national.substring(areaCode.length());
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
