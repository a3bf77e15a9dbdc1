// Stand-in for the engine's settings file parser: it reads the text it is handed and calls back
// setVariable for each "name = value;" line (and each "SET NAME value" line of the desk phone settings files).
package engine;

import com.jaltatia.clientservices.settingsfile.SettingsFileParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(SettingsFileParser.class)
public class ShadowSettingsFileParser {
    private static final Pattern STATEMENT = Pattern.compile("^\\s*([A-Za-z_][\\w.]*)\\s*=\\s*([^;]*?)\\s*;");
    private static final Pattern SET = Pattern.compile("^\\s*SET\\s+([A-Za-z_][\\w.]*)\\s+(.*?)\\s*$");

    @RealObject
    private SettingsFileParser mParser;

    @Implementation
    protected boolean nativeParse(byte[] fileBytes, int fileBytesLength) {
        String text = new String(fileBytes, 0, fileBytesLength, StandardCharsets.UTF_8);
        for (String line : text.split("\\r?\\n")) {
            Matcher statement = STATEMENT.matcher(line);
            if (!statement.find()) {
                statement = SET.matcher(line);
            }
            if (statement.find(0)) {
                ReflectionHelpers.callInstanceMethod(SettingsFileParser.class, mParser, "setVariable",
                        ClassParameter.from(String.class, statement.group(1)), ClassParameter.from(String.class, statement.group(2)));
            }
        }
        return true;
    }
}
