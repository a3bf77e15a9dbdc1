// Part of the engine stand-in: Robolectric runs @Resetter methods only for shadows that a ShadowProvider
// names, so this provider resets the stand-ins listed in robolectric.properties after each test.
package engine;

import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

public class EngineShadows implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        Properties properties = new Properties();
        try (InputStream in = EngineShadows.class.getClassLoader().getResourceAsStream("robolectric.properties")) {
            properties.load(in);
            for (String name : properties.getProperty("shadows", "").split(",")) {
                for (Method method : Class.forName(name.trim()).getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Resetter.class) && Modifier.isStatic(method.getModifiers())) {
                        method.invoke(null);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
