/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): bait catalogue, bait search, bait
 * details and the baitbox changes.
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getBaitCategories, getBrands, getBaitProductgroups, getBaitProducts, searchBait, getBait,
 * addToBaitbox, removeFromBaitbox.
 */
public class BaitCatalogArea {
    private final Store store;

    public BaitCatalogArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getBaitCategories", this::getBaitCategories);
        dispatcher.add("getBrands", this::getBrands);
        dispatcher.add("getBaitProductgroups", this::getBaitProductgroups);
        dispatcher.add("getBaitProducts", this::getBaitProducts);
        dispatcher.add("searchBait", this::searchBait);
        dispatcher.add("getBait", this::getBait);
        dispatcher.add("addToBaitbox", this::addToBaitbox);
        dispatcher.add("removeFromBaitbox", this::removeFromBaitbox);
    }

    /**
     * [] → [{id, name}] of every category.
     */
    private Object getBaitCategories(Dispatcher.Params params) {
        List<Object> categories = new ArrayList<>();
        for (BaitCatalog.Category category : store.baits.categories.values()) {
            categories.add(category(category));
        }
        return categories;
    }

    /**
     * [categoryId] (0 = all) → {categories: [{id, name, type}], baits: [{id, name, image}]}: for
     * 0 the categories to narrow down to (the catalogue has no sub-categories below them), and the
     * brands with a product group in the category.
     */
    private Object getBrands(Dispatcher.Params params) throws XmlRpcException {
        int categoryId = params.integer(0);
        List<Object> categories = new ArrayList<>();
        if (categoryId == 0) {
            for (BaitCatalog.Category category : store.baits.categories.values()) {
                Map<String, Object> item = category(category);
                item.put("type", 0);
                categories.add(item);
            }
        }
        List<Object> brands = new ArrayList<>();
        for (BaitCatalog.Brand brand : store.baits.brands.values()) {
            if (!groups(brand.id, categoryId).isEmpty()) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", brand.id);
                item.put("name", brand.name);
                item.put("image", store.getBaseUrl() + "modules/zenretia/baits/data/images/brands/" + brand.id + ".jpg");
                brands.add(item);
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("categories", categories);
        reply.put("baits", brands);
        return reply;
    }

    /**
     * [brandId, categoryId] (0 = all categories) → [{id, name, image}] of the brand's product
     * groups in the category.
     */
    private Object getBaitProductgroups(Dispatcher.Params params) throws XmlRpcException {
        List<Object> groups = new ArrayList<>();
        for (BaitCatalog.Group group : groups(params.integer(0), params.integer(1))) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", group.id);
            item.put("name", group.name);
            item.put("image", store.getBaseUrl() + "modules/zenretia/baits/data/images/agimages/" + group.id + "_thumb.jpg");
            groups.add(item);
        }
        return groups;
    }

    /**
     * [productGroupId, userId] → [{name, id, iscolor, inbox}] of the group's products, inbox
     * telling whether they are in that user's baitbox.
     */
    private Object getBaitProducts(Dispatcher.Params params) throws XmlRpcException {
        int groupId = params.integer(0);
        User user = store.users.get(params.integer(1));
        List<Object> products = new ArrayList<>();
        for (BaitCatalog.Product product : store.baits.products.values()) {
            if (product.groupId == groupId) {
                Map<String, Object> item = new HashMap<>();
                item.put("name", product.name);
                item.put("id", product.id);
                item.put("iscolor", product.isColor ? 1 : 0);
                item.put("inbox", inBaitbox(user, product) ? 1 : 0);
                products.add(item);
            }
        }
        return products;
    }

    /**
     * [u, p, query, page (from 1), pageSize] → one page of the products whose whole name (brand,
     * group and variant) contains the query (any case): [{fullname, baitid, agid, isColor, inbox,
     * supplier, groupname}]; a page after the last is empty.
     */
    private Object searchBait(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String query = params.string(2) == null ? "" : params.string(2).toLowerCase(Locale.ROOT);
        int size = params.integer(4);
        int first = (params.integer(3) - 1) * size;

        List<Object> hits = new ArrayList<>();
        int index = 0;
        for (BaitCatalog.Product product : store.baits.products.values()) {
            BaitCatalog.Brand brand = store.baits.brandOf(product);
            String wholeName = brand.name + " " + store.baits.groupOf(product).name + " " + product.name;
            if (!wholeName.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            if (index >= first && hits.size() < size) {
                Map<String, Object> item = new HashMap<>();
                item.put("fullname", product.name);
                item.put("baitid", product.id);
                item.put("agid", product.groupId);
                item.put("isColor", product.isColor ? 1 : 0);
                item.put("inbox", inBaitbox(user, product) ? 1 : 0);
                item.put("supplier", brand.name);
                item.put("groupname", store.baits.groupOf(product).name);
                hits.add(item);
            }
            index++;
        }
        return hits;
    }

    /**
     * [u, p, baitId] → {groupname, supplier, in_baitbox (Boolean)}; an unknown bait is a fault.
     */
    private Object getBait(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        BaitCatalog.Product product = product(params);
        Map<String, Object> reply = new HashMap<>();
        reply.put("groupname", store.baits.groupOf(product).name);
        reply.put("supplier", store.baits.brandOf(product).name);
        reply.put("in_baitbox", inBaitbox(user, product));
        return reply;
    }

    /**
     * [u, p, baitId] → true; the bait goes last into the user's baitbox unless it is in already.
     */
    private Object addToBaitbox(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        BaitCatalog.Product product = product(params);
        if (!user.baitbox.contains(product.id)) {
            user.baitbox.add(product.id);
        }
        return Boolean.TRUE;
    }

    /**
     * [u, p, baitId] → true; the bait leaves the user's baitbox.
     */
    private Object removeFromBaitbox(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        user.baitbox.remove(Integer.valueOf(params.integer(2)));
        return Boolean.TRUE;
    }

    /**
     * The product whose id is at position 2; an unknown id is a fault.
     */
    private BaitCatalog.Product product(Dispatcher.Params params) throws XmlRpcException {
        BaitCatalog.Product product = store.baits.products.get(params.integer(2));
        if (product == null) {
            throw new XmlRpcException(404, "No such bait: " + params.get(2));
        }
        return product;
    }

    /**
     * The brand's product groups in the category (0 = in any category).
     */
    private List<BaitCatalog.Group> groups(int brandId, int categoryId) {
        List<BaitCatalog.Group> groups = new ArrayList<>();
        for (BaitCatalog.Group group : store.baits.groups.values()) {
            if (group.brandId == brandId && (categoryId == 0 || group.categoryId == categoryId)) {
                groups.add(group);
            }
        }
        return groups;
    }

    private static boolean inBaitbox(User user, BaitCatalog.Product product) {
        return user != null && user.baitbox.contains(product.id);
    }

    private static Map<String, Object> category(BaitCatalog.Category category) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", category.id);
        item.put("name", category.name);
        return item;
    }
}
