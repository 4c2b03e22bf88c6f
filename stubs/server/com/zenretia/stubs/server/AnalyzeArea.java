/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): analyzer methods.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * graphs.
 */
public class AnalyzeArea {
    private final Store store;

    public AnalyzeArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("graphs", this::graphs);
    }

    /**
     * [u, p] → [{name, graph}] in the data file's order.
     */
    private Object graphs(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        List<Object> graphs = new ArrayList<>();
        for (String[] graph : store.graphs) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", graph[0]);
            item.put("graph", graph[1]);
            graphs.add(item);
        }
        return graphs;
    }
}
