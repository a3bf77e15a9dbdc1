package com.jaltatia.clientservices.settingsfile;

import static org.junit.Assert.assertEquals;

import com.jaltatia.deskphoneservices.DeskPhoneSettingsFileParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsFileParserTest {

    @Test
    public void keepsEachSettingOfTheFile() throws IOException {
        DeskPhoneSettingsFileParser parser = new DeskPhoneSettingsFileParser();
        String file = "SIP_DOMAIN = example.test;\n"
                + "ENABLE_IPV6 = 0;\r\n"
                + "not a setting\n"
                + "ENABLE_IPV6 = 1;\n";

        parser.parseStream(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));

        assertEquals(Map.of("SIP_DOMAIN", "example.test", "ENABLE_IPV6", "1"), parser.getSettingsMap());
    }
}
