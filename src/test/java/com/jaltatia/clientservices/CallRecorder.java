package com.jaltatia.clientservices;

import java.lang.reflect.Proxy;
import java.util.Map;

/** Plays an app's listener or completion handler in tests: keeps the arguments of the last call of each method. */
public final class CallRecorder {
    private CallRecorder() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T of(Class<T> type, Map<String, Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
            }
        });
    }
}
