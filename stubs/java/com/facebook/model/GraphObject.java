/*
 * Stand-in for com.facebook.model.GraphObject of the Facebook Android SDK 3.x (with its nested
 * Factory), written from the app's callers. A Graph API object: a set of named properties.
 */
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public interface GraphObject {

    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object propertyValue);

    /**
     * Makes graph objects of any GraphObject interface, backed by a map of properties.
     */
    final class Factory {

        private Factory() {
        }

        /**
         * Besides getProperty and setProperty, a getter or setter of the interface reads or writes
         * the property named after it in lower case with underscores: getFirstName() reads
         * "first_name", setType(String) writes "type".
         */
        public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
            Object graphObject = Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
                    new Class<?>[]{graphObjectClass}, new PropertiesHandler());

            return graphObjectClass.cast(graphObject);
        }

        private static class PropertiesHandler implements InvocationHandler {
            private final Map<String, Object> mProperties = new HashMap<String, Object>();

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                int argCount = args == null ? 0 : args.length;

                if (method.getDeclaringClass() == Object.class) {
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    return "GraphObject" + mProperties;
                } else if (name.equals("getProperty") && argCount == 1) {
                    return mProperties.get((String) args[0]);
                } else if (name.equals("setProperty") && argCount == 2) {
                    mProperties.put((String) args[0], args[1]);
                    return null;
                } else if (name.startsWith("get") && name.length() > 3 && argCount == 0) {
                    return mProperties.get(propertyName(name.substring(3)));
                } else if (name.startsWith("set") && name.length() > 3 && argCount == 1) {
                    mProperties.put(propertyName(name.substring(3)), args[0]);
                    return null;
                }
                throw new UnsupportedOperationException("Not a property accessor: " + method);
            }

            /**
             * "FirstName" gives "first_name".
             */
            private static String propertyName(String accessorSuffix) {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < accessorSuffix.length(); i++) {
                    char c = accessorSuffix.charAt(i);
                    if (Character.isUpperCase(c)) {
                        if (i > 0) {
                            builder.append('_');
                        }
                        builder.append(Character.toLowerCase(c));
                    } else {
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        }
    }
}
