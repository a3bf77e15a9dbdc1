/*
 * Checks dialing rules applied directly through a rules object from the engine shadow, and again
 * through a call service whose user was created with a dialing rules configuration.
 */
package com.jaltatia.clientservices.dialingrules;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.client.CreateUserCompletionHandler;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;

import engine.ShadowDialingRulesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DialingRulesTest {

    @Test
    public void appliesTheRulesItWasGiven() {
        TestStart.client();
        // The rules object comes from the engine shadow, and the client must exist first.
        DialingRules rules = ShadowDialingRulesImpl.create();
        rules.setCountryCode("1");
        rules.setAreaCodes(Set.of("613"));
        rules.setRemoveAreaCodeForLocalCalls(true);
        rules.setInternationalAccessCode("011");
        rules.setLongDistanceAccessCode("1");
        rules.setOutsideLineAccessCode("9");
        rules.setNationalNumberLengths(Set.of(10));
        rules.setExtensionLengths(Set.of(4));

        assertEquals("2345", rules.apply("2345"));
        assertEquals("95550100", rules.apply("+1 613 555 0100"));
        assertEquals("914165550100", rules.apply("(416) 555-0100"));
        assertEquals("9011442079460000", rules.apply("+44 20 7946 0000"));
        assertEquals("95550100", rules.filterNumber("sip:+16135550100@example.test;user=phone"));
    }

    @Test
    public void theCallServiceAppliesTheUsersConfiguredRules() {
        // The rules are enabled and set on the configuration before the user is created from it.
        DialingRulesConfiguration rules = new DialingRulesConfiguration();
        rules.setEnabled(true);
        rules.setCountryCode("1");
        rules.setAreaCode("613");
        rules.setRemoveAreaCodeForLocalCalls(true);
        rules.setLongDistanceAccessCode("1");
        rules.setOutsideLineAccessCode("9");
        rules.setNationalNumberLengths(new int[] {10});
        UserConfiguration configuration = TestStart.sipUserConfiguration("1001");
        configuration.setDialingRulesConfiguration(rules);
        Map<String, Object[]> created = new HashMap<>();
        TestStart.client().createUser(configuration, CallRecorder.of(CreateUserCompletionHandler.class, created));
        TestStart.deliver();
        CallService calls = ((User) created.get("onSuccess")[0]).getCallService();
        CallCreationInfo info = new CallCreationInfo();
        info.setRemoteAddress("+1 613 555 0100");

        assertEquals("914165550100", calls.applyDialingRulesForEC500("(416) 555-0100"));
        // createCall stores the number after the rules are applied as the call's remote address,
        // not the address it was given.
        assertEquals("95550100", calls.createCall(info).getRemoteAddress());
    }
}
