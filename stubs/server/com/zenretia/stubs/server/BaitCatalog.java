/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the bait catalogue (reference data).
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bait categories, brands, product groups (a brand's model in one category) and products (a size
 * or colour of a group), as read from the data file.
 */
public class BaitCatalog {

    public static class Category {
        public int id;
        public String name;
    }

    public static class Brand {
        public int id;
        public String name;
    }

    public static class Group {
        public int id;
        public int brandId;
        public int categoryId;
        public String name;
    }

    public static class Product {
        public int id;
        public int groupId;
        public String name;
        public boolean isColor;
    }

    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    public final Map<Integer, Brand> brands = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Product> products = new LinkedHashMap<>();

    public Group groupOf(Product product) {
        return groups.get(product.groupId);
    }

    public Brand brandOf(Product product) {
        return brands.get(groupOf(product).brandId);
    }

    /**
     * Category ids of the product (its group's category).
     */
    public List<Integer> categoriesOf(Product product) {
        List<Integer> ids = new ArrayList<>();
        ids.add(groupOf(product).categoryId);
        return ids;
    }
}
