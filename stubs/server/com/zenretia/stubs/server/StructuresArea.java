/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the form structures the app loads at login.
 */
package com.zenretia.stubs.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getAnalyzStruct, getCatchStructure, getCatchFilterStructure, getFishingTripStructure,
 * getFishingTriphFilterStructure, getMomentStructure: each [u, p] → {headerKey: {index, caption,
 * data: {fieldKey: field}}}, built from the data file's fields and structures.
 */
public class StructuresArea {
    private final Store store;

    public StructuresArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        for (final String method : store.structures.keySet()) {
            dispatcher.add(method, params -> structure(method, params));
        }
    }

    private Object structure(String method, Dispatcher.Params params) throws XmlRpcException {
        params.user();
        return form(store, method, key -> null);
    }

    /**
     * The form of the structure method as {headerKey: {index, caption, data: {fieldKey: field}}};
     * a field carries the value valueOf gives for its key, unless that is null or empty.
     */
    static Map<String, Object> form(Store store, String method, Function<String, String> valueOf) {
        Map<String, Object> reply = new HashMap<>();
        int headerIndex = 1;
        for (Store.StructureHeader header : store.structures.get(method)) {
            Map<String, Object> data = new HashMap<>();
            List<String> keys = header.fieldKeys;
            for (int i = 0; i < keys.size(); i++) {
                Map<String, Object> field = new HashMap<>(store.fields.get(keys.get(i)));
                field.put("index", i + 1);
                String value = valueOf.apply(keys.get(i));
                if (value != null && !value.isEmpty()) {
                    field.put("value", value);
                }
                data.put(keys.get(i), field);
            }
            Map<String, Object> result = new HashMap<>();
            result.put("index", headerIndex++);
            result.put("caption", header.caption);
            result.put("data", data);
            reply.put(header.key, result);
        }
        return reply;
    }
}
