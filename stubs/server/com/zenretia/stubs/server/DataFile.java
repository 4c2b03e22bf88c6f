/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): reads the stand-in's data file
 * (stubs/server/backend-data.xml) into the store.
 */
package com.zenretia.stubs.server;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads backend-data.xml with the JDK's DOM parser. The file's comment describes the format.
 */
public class DataFile {
    /** Path of the data file, relative to the project directory. */
    public static final String PATH = "stubs/server/backend-data.xml";

    /**
     * Finds the data file: below the working directory (the project directory under mvn and the
     * start command), else below a parent of the directory the stand-in's classes were loaded from
     * (target/test-classes).
     */
    public static File locate() {
        File inWorkingDir = new File(System.getProperty("user.dir"), PATH);
        if (inWorkingDir.isFile()) {
            return inWorkingDir;
        }
        try {
            File dir = new File(DataFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, PATH);
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        } catch (Exception e) {
            // fall through to the error below
        }
        throw new IllegalStateException("Data file not found: " + inWorkingDir);
    }

    public static void load(File file, Store store) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        Document document = factory.newDocumentBuilder().parse(file);
        Element root = document.getDocumentElement();

        for (Element e : children(root, "users")) {
            for (Element u : children(e, "user")) {
                User user = new User(intAttr(u, "id"));
                user.nickname = u.getAttribute("nickname");
                user.passwordMd5 = u.getAttribute("password_md5");
                user.firstName = u.getAttribute("first_name");
                user.lastName = u.getAttribute("last_name");
                user.age = intAttr(u, "age");
                user.country = u.getAttribute("country");
                user.gender = u.getAttribute("gender");
                user.email = u.getAttribute("email");
                user.headline = u.getAttribute("headline");
                user.facebookToken = u.hasAttribute("facebook_token") ? u.getAttribute("facebook_token") : null;
                user.following.addAll(intList(u.getAttribute("following")));
                user.baitbox.addAll(intList(u.getAttribute("baitbox")));
                for (Integer waterId : intList(u.getAttribute("fishingwaters"))) {
                    user.followedWaters.put(waterId, WatersArea.SOURCE_MANUAL);
                }
                user.privateProfile = "1".equals(u.getAttribute("private_profile"));
                store.users.put(user.id, user);
            }
        }

        for (Element e : children(root, "fishingwaters")) {
            for (Element w : children(e, "water")) {
                FishingWater water = new FishingWater(intAttr(w, "id"));
                water.name = w.getAttribute("name");
                water.region = w.getAttribute("region");
                water.country = w.getAttribute("country");
                water.lat = Double.parseDouble(w.getAttribute("lat"));
                water.lng = Double.parseDouble(w.getAttribute("lng"));
                water.waterType = intAttr(w, "type");
                store.fishingWaters.put(water.id, water);
            }
        }

        for (Element e : children(root, "fish")) {
            for (Element s : children(e, "species")) {
                store.fish.put(intAttr(s, "id"), s.getAttribute("name"));
                store.fishLatinNames.put(intAttr(s, "id"), s.getAttribute("latin"));
            }
        }

        for (Element e : children(root, "baits")) {
            for (Element c : children(e, "category")) {
                BaitCatalog.Category category = new BaitCatalog.Category();
                category.id = intAttr(c, "id");
                category.name = c.getAttribute("name");
                store.baits.categories.put(category.id, category);
            }
            for (Element b : children(e, "brand")) {
                BaitCatalog.Brand brand = new BaitCatalog.Brand();
                brand.id = intAttr(b, "id");
                brand.name = b.getAttribute("name");
                store.baits.brands.put(brand.id, brand);
            }
            for (Element g : children(e, "group")) {
                BaitCatalog.Group group = new BaitCatalog.Group();
                group.id = intAttr(g, "id");
                group.brandId = intAttr(g, "brand");
                group.categoryId = intAttr(g, "category");
                group.name = g.getAttribute("name");
                store.baits.groups.put(group.id, group);
            }
            for (Element p : children(e, "product")) {
                BaitCatalog.Product product = new BaitCatalog.Product();
                product.id = intAttr(p, "id");
                product.groupId = intAttr(p, "group");
                product.name = p.getAttribute("name");
                product.isColor = "1".equals(p.getAttribute("color"));
                store.baits.products.put(product.id, product);
            }
        }

        for (Element e : children(root, "fields")) {
            for (Element f : children(e, "field")) {
                store.fields.put(f.getAttribute("key"), field(f));
            }
        }

        for (Element e : children(root, "structures")) {
            for (Element s : children(e, "structure")) {
                List<Store.StructureHeader> headers = new ArrayList<>();
                for (Element h : children(s, "header")) {
                    List<String> fieldKeys = new ArrayList<>();
                    for (String key : h.getAttribute("fields").trim().split("\\s+")) {
                        if (!store.fields.containsKey(key)) {
                            throw new IllegalStateException("Unknown field " + key + " in " + s.getAttribute("method"));
                        }
                        fieldKeys.add(key);
                    }
                    headers.add(new Store.StructureHeader(h.getAttribute("key"), h.getAttribute("caption"), fieldKeys));
                }
                store.structures.put(s.getAttribute("method"), headers);
            }
        }

        for (Element e : children(root, "graphs")) {
            for (Element g : children(e, "graph")) {
                store.graphs.add(new String[]{g.getAttribute("name"), g.getAttribute("type")});
            }
        }

        for (Element e : children(root, "featureflags")) {
            for (Element f : children(e, "flag")) {
                store.featureFlags.put(f.getAttribute("name"), Boolean.valueOf(f.getAttribute("value")));
            }
        }

        ContentStore.load(root, store);
        for (Element e : children(root, "premium")) {
            for (Element p : children(e, "product")) {
                store.premiumProducts.put(p.getAttribute("sku"), new PremiumArea.Product(p.getAttribute("sku"), intAttr(p, "days"), intAttr(p, "price_cents")));
            }
        }
        Weather.load(root, store);
    }

    /**
     * A form field as the app parses it: type and caption; list items as {key: {value, index}} in
     * file order; ranges with min, max and units.
     */
    private static Map<String, Object> field(Element f) {
        Map<String, Object> field = new HashMap<>();
        field.put("type", f.getAttribute("type"));
        field.put("caption", f.getAttribute("caption"));

        List<Element> items = children(f, "item");
        if (!items.isEmpty()) {
            Map<String, Object> values = new LinkedHashMap<>();
            int index = 1;
            for (Element item : items) {
                Map<String, Object> value = new HashMap<>();
                value.put("value", item.getTextContent().trim());
                value.put("index", index++);
                values.put(item.getAttribute("key"), value);
            }
            field.put("values", values);
        }

        if (f.hasAttribute("min")) {
            field.put("min", intAttr(f, "min"));
        }
        if (f.hasAttribute("max")) {
            field.put("max", intAttr(f, "max"));
        }
        Map<String, Object> units = new HashMap<>();
        for (String unit : new String[]{"major", "minor"}) {
            for (Element u : children(f, unit)) {
                Map<String, Object> value = new HashMap<>();
                value.put("label", u.getAttribute("label"));
                value.put("precision", intAttr(u, "precision"));
                units.put(unit, value);
            }
        }
        if (!units.isEmpty()) {
            field.put("units", units);
        }
        return field;
    }

    /** The child elements of the parent with the tag name, in file order. */
    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static int intAttr(Element element, String name) {
        return Integer.parseInt(element.getAttribute(name).trim());
    }

    private static List<Integer> intList(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String word : words(text)) {
            ids.add(Integer.parseInt(word));
        }
        return ids;
    }

    /** The words of a text separated by white space. */
    static List<String> words(String text) {
        List<String> result = new ArrayList<>();
        for (String part : text.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }
}
