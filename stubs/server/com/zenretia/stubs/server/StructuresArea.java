/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the form structures the app loads at login.
 */
package com.zenretia.stubs.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        Map<String, Object> reply = new HashMap<>();
        int headerIndex = 1;
        for (Store.StructureHeader header : store.structures.get(method)) {
            reply.put(header.key, header(header, headerIndex++));
        }
        return reply;
    }

    private Map<String, Object> header(Store.StructureHeader header, int index) {
        Map<String, Object> data = new HashMap<>();
        List<String> keys = header.fieldKeys;
        for (int i = 0; i < keys.size(); i++) {
            Map<String, Object> field = new HashMap<>(store.fields.get(keys.get(i)));
            field.put("index", i + 1);
            data.put(keys.get(i), field);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("index", index);
        result.put("caption", header.caption);
        result.put("data", data);
        return result;
    }
}
