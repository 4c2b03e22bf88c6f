/*
 * Groups a list of anglers under a caption, with the more and type strings as the server sends
 * them. parse turns one section map from the server into a page and converts each entry of its
 * anglers array through AnglersListModel.parse.
 */
package com.zenretia.app.anglers.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnglersPageModel {
    private String caption;
    private String more;
    private String type;
    private List<AnglersListModel> anglers;

    public AnglersPageModel(String caption, String more, String type,List<AnglersListModel> anglers) {
        this.caption = caption;
        this.more = more;
        this.type = type;
        this.anglers = anglers;
    }

    public String getCaption() {
        return caption;
    }

    public String getMore() {
        return more;
    }

    public String getType() {
        return type;
    }

    public List<AnglersListModel> getAnglers() {
        return anglers;
    }

    /**
     * caption, more and type must all be present, since toString on a missing value throws.
     * anglers must be an Object[] of maps, and an empty array yields an empty list.
     */
    public static AnglersPageModel parse(Map<String,Object> page) {
        String caption = page.get("caption").toString();
        String more = page.get("more").toString();
        String type = page.get("type").toString();
        List<AnglersListModel> anglers = new ArrayList<>();
        Object[] objectAnglers = (Object[]) page.get("anglers");
        for(Object objectAngler : objectAnglers) {
            anglers.add(AnglersListModel.parse((Map<String, Object>) objectAngler));
        }
        return new AnglersPageModel(caption,more,type,anglers);
    }
}
