// Stand-in for the engine's settings file parser: it reads the text it is handed and calls back
// setVariable for each "name = value;" line (and each "SET NAME value" line of the desk phone settings files),
// each $NAME in the value replaced by the parser's getVariable(NAME).
// A "GET file" line (the desk phone settings files' way to name another file) is handed to
// onAdditionalFileRequested and pauses the parse (nativeParse answers false); nativeContinue goes on after it.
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
    private static final Pattern GET = Pattern.compile("^\\s*GET\\s+(\\S+)\\s*$");
    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z_]\\w*)");

    @RealObject
    private SettingsFileParser mParser;

    /** The lines of the file being parsed, and the next one to read; null when no parse is under way. */
    private String[] mLines;
    private int mNext;

    @Implementation
    protected boolean nativeParse(byte[] fileBytes, int fileBytesLength) {
        mLines = new String(fileBytes, 0, fileBytesLength, StandardCharsets.UTF_8).split("\\r?\\n");
        mNext = 0;
        return parse();
    }

    @Implementation
    protected boolean nativeContinue() {
        return mLines == null || parse();
    }

    /** Reads on from the next line: true at the file's end, false when paused at a request for another file. */
    private boolean parse() {
        while (mNext < mLines.length) {
            String line = mLines[mNext++];
            Matcher get = GET.matcher(line);
            if (get.find()) {
                ReflectionHelpers.callInstanceMethod(SettingsFileParser.class, mParser, "onAdditionalFileRequested",
                        ClassParameter.from(String.class, get.group(1)));
                return false;
            }
            Matcher statement = STATEMENT.matcher(line);
            if (!statement.find()) {
                statement = SET.matcher(line);
            }
            if (statement.find(0)) {
                ReflectionHelpers.callInstanceMethod(SettingsFileParser.class, mParser, "setVariable",
                        ClassParameter.from(String.class, statement.group(1)), ClassParameter.from(String.class, expand(statement.group(2))));
            }
        }
        mLines = null;
        return true;
    }

    /** The value with each $NAME in it replaced by the parser's getVariable(NAME), empty when unset. */
    private String expand(String value) {
        return VARIABLE.matcher(value).replaceAll(variable -> {
            String known = ReflectionHelpers.callInstanceMethod(SettingsFileParser.class, mParser, "getVariable",
                    ClassParameter.from(String.class, variable.group(1)));
            return Matcher.quoteReplacement(known == null ? "" : known);
        });
    }
}
