/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the "dolphin" handler, which hands each
 * call to the method an area class registered for it.
 */
package com.zenretia.stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;

/**
 * Maps "dolphin.&lt;name&gt;" to the registered method and runs it on the store, one call at a
 * time.
 */
public class Dispatcher implements XmlRpcHandlerMapping, XmlRpcHandler {
    private static final String HANDLER_PREFIX = "dolphin.";

    /**
     * One XML-RPC method. Returns the reply (no nulls inside: plain XML-RPC has none).
     */
    public interface Method {
        Object call(Params params) throws XmlRpcException;
    }

    /**
     * Thrown for credentials the store doesn't accept; the HTTP layer answers 401.
     */
    public static class Unauthorized extends XmlRpcException {
        private static final long serialVersionUID = 1L;

        public Unauthorized() {
            super(401, "Unauthorized");
        }
    }

    /**
     * The parameters of one call. Numbers are accepted as numbers or numeric strings.
     */
    public static class Params {
        private final Store store;
        private final Object[] values;

        Params(Store store, Object[] values) {
            this.store = store;
            this.values = values;
        }

        public int size() {
            return values.length;
        }

        public Object get(int index) {
            return index < values.length ? values[index] : null;
        }

        public String string(int index) {
            Object value = get(index);
            return value != null ? value.toString() : null;
        }

        public int integer(int index) throws XmlRpcException {
            return toInt(get(index));
        }

        public double number(int index) throws XmlRpcException {
            return toDouble(get(index));
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> map(int index) throws XmlRpcException {
            Object value = get(index);
            if (value instanceof Map) {
                return (Map<String, Object>) value;
            }
            throw new XmlRpcException(400, "Parameter " + index + " must be a struct");
        }

        /**
         * The user of the credentials at positions 0 and 1; rejected credentials throw
         * Unauthorized.
         */
        public User user() throws XmlRpcException {
            User user = store.authenticate(string(0), string(1));
            if (user == null) {
                throw new Unauthorized();
            }
            return user;
        }

        public static int toInt(Object value) throws XmlRpcException {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                throw new XmlRpcException(400, "Not a number: " + value);
            }
        }

        public static double toDouble(Object value) throws XmlRpcException {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            try {
                return Double.parseDouble(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                throw new XmlRpcException(400, "Not a number: " + value);
            }
        }
    }

    private final Store store;
    private final Map<String, Method> methods = new HashMap<>();

    public Dispatcher(Store store) {
        this.store = store;
    }

    /**
     * Registers a method under its name without the "dolphin." prefix.
     */
    public void add(String name, Method method) {
        methods.put(name, method);
    }

    @Override
    public XmlRpcHandler getHandler(String handlerName) throws XmlRpcNoSuchHandlerException {
        if (!handlerName.startsWith(HANDLER_PREFIX) || !methods.containsKey(handlerName.substring(HANDLER_PREFIX.length()))) {
            throw new XmlRpcNoSuchHandlerException("No such method: " + handlerName);
        }
        return this;
    }

    @Override
    public Object execute(XmlRpcRequest request) throws XmlRpcException {
        Method method = methods.get(request.getMethodName().substring(HANDLER_PREFIX.length()));
        Object[] values = new Object[request.getParameterCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = request.getParameter(i);
        }
        synchronized (store) {
            return method.call(new Params(store, values));
        }
    }
}
