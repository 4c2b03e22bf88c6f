/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): bait and baitbox methods.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getProfileBaitbox.
 */
public class BaitsArea {
    private final Store store;

    public BaitsArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getProfileBaitbox", this::getProfileBaitbox);
    }

    /**
     * [userId, 0] (no credentials; the second value is not used) → the user's baitbox products by
     * brand name (the app puts one letter divider above each run of a brand's first letter), in
     * the order added within a brand; an unknown user has an empty one.
     */
    private Object getProfileBaitbox(Dispatcher.Params params) throws XmlRpcException {
        User user = store.users.get(params.integer(0));
        List<Object> products = new ArrayList<>();
        if (user != null) {
            for (Integer productId : user.baitbox) {
                BaitCatalog.Product product = store.baits.products.get(productId);
                if (product != null) {
                    products.add(baitboxProduct(product));
                }
            }
            products.sort(Comparator.comparing(item -> (String) ((Map<?, ?>) item).get("brandname")));
        }
        return products;
    }

    /**
     * The products of BaitRanking rows as the baitbox lists them, each with its catchesCount.
     */
    public List<Object> rankedProducts(List<Map<String, Object>> rows) {
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            int productId = (Integer) ((Map<?, ?>) row.get("bait")).get("batid");
            Map<String, Object> product = baitboxProduct(store.baits.products.get(productId));
            product.put("catchesCount", Integer.valueOf(row.get("catches").toString()));
            products.add(product);
        }
        return products;
    }

    /**
     * A product as the baitbox lists it: productname, id, groupid, iscolor, brandname, groupname,
     * categories.
     */
    public Map<String, Object> baitboxProduct(BaitCatalog.Product product) {
        Map<String, Object> item = new HashMap<>();
        item.put("productname", product.name);
        item.put("id", product.id);
        item.put("groupid", product.groupId);
        item.put("iscolor", product.isColor ? 1 : 0);
        item.put("brandname", store.baits.brandOf(product).name);
        item.put("groupname", store.baits.groupOf(product).name);
        item.put("categories", store.baits.categoriesOf(product));
        return item;
    }
}
