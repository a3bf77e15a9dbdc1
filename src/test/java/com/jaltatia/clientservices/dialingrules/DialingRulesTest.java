package com.jaltatia.clientservices.dialingrules;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.TestStart;

import engine.ShadowDialingRulesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DialingRulesTest {

    @Test
    public void appliesTheRulesItWasGiven() {
        TestStart.client();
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
}
