/*
 * Feeds small in-memory files to settings-file parsers and checks which name/value pairs they
 * keep. Two line styles are used: NAME = value; lines read by the desk-phone parser, and SET/GET
 * lines. A GET makes the base parser report the named file and stop until continueParse is called,
 * while the desk-phone parser reads on to the end in one call.
 */
package com.jaltatia.clientservices.settingsfile;

import static org.junit.Assert.assertEquals;

import com.jaltatia.deskphoneservices.DeskPhoneSettingsFileParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsFileParserTest {

    @Test
    public void keepsEachSettingOfTheFile() throws IOException {
        DeskPhoneSettingsFileParser parser = new DeskPhoneSettingsFileParser();
        // Mixes an LF and a CRLF ending, a line that is not a setting and a repeated key. The
        // expected map has just two entries with ENABLE_IPV6 as 1, so the unrecognised line is
        // dropped and the later assignment replaces the earlier one.
        String file = "SIP_DOMAIN = example.test;\n"
                + "ENABLE_IPV6 = 0;\r\n"
                + "not a setting\n"
                + "ENABLE_IPV6 = 1;\n";

        parser.parseStream(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));

        assertEquals(Map.of("SIP_DOMAIN", "example.test", "ENABLE_IPV6", "1"), parser.getSettingsMap());
    }

    @Test
    public void parsingPausesAtARequestedFileUntilContinueParse() throws IOException {
        List<String> requested = new ArrayList<>();
        Map<String, String> settings = new HashMap<>();
        // The subclass supplies the three hooks and stores into captured collections, so the test
        // sees which files the parser asked for and which settings it stored.
        SettingsFileParser parser = new SettingsFileParser() {
            @Override
            protected void onAdditionalFileRequested(String fileName) {
                requested.add(fileName);
            }

            @Override
            protected void setVariable(String name, String value) {
                settings.put(name, value);
            }

            @Override
            protected String getVariable(String name) {
                return settings.get(name);
            }
        };
        String file = "SET SIP_DOMAIN example.test\n"
                + "GET languages.txt\n"
                + "SET ENABLE_IPV6 1\n";

        // After the first call only the setting before the GET is stored and the file was reported
        // once, so parsing halted on the GET line.
        parser.parseStream(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));
        assertEquals(List.of("languages.txt"), requested);
        assertEquals(Map.of("SIP_DOMAIN", "example.test"), settings);

        // continueParse is not given the stream again, yet the SET after the GET arrives, so the
        // parser keeps its place between calls.
        parser.continueParse();
        assertEquals(Map.of("SIP_DOMAIN", "example.test", "ENABLE_IPV6", "1"), settings);
    }

    @Test
    public void deskPhoneParserGoesOnPastARequestedFile() throws IOException {
        DeskPhoneSettingsFileParser parser = new DeskPhoneSettingsFileParser();
        // Same three lines as the previous test, but one parseStream call yields both settings, so
        // this parser does not wait at the GET.
        String file = "SET SIP_DOMAIN example.test\nGET languages.txt\nSET ENABLE_IPV6 1\n";

        parser.parseStream(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));

        assertEquals(Map.of("SIP_DOMAIN", "example.test", "ENABLE_IPV6", "1"), parser.getSettingsMap());
    }
}
