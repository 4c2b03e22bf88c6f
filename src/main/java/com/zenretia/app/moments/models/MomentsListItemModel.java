package com.zenretia.app.moments.models;

import java.util.Map;

/**
 * One moment in a moments list. Date and time are the server's "yyyy-MM-dd" and "HH:mm" texts;
 * joined by a space they are the paging cursor.
 */
public class MomentsListItemModel {
    private int id;
    private String title;
    private String description;
    private String photo;
    private String date;
    private String time;

    public MomentsListItemModel(int id, String title, String description, String photo, String date, String time) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.photo = photo;
        this.date = date;
        this.time = time;
    }

    /**
     * id, date and time are required. title and description are optional. photo is optional and,
     * as for catches, an array of image names of which the first is used; a single name is taken
     * as it is.
     */
    public static MomentsListItemModel parseObject(Map<String, Object> object) {
        int id = Integer.parseInt(object.get("id").toString());
        String title = object.get("title") != null ? object.get("title").toString() : null;
        String description = object.get("description") != null ? object.get("description").toString() : null;

        String photo = null;
        Object photoObject = object.get("photo");
        if (photoObject instanceof Object[]) {
            Object[] photos = (Object[]) photoObject;
            if (photos.length > 0) {
                photo = photos[0].toString();
            }
        } else if (photoObject != null) {
            photo = photoObject.toString();
        }

        String date = object.get("date").toString();
        String time = object.get("time").toString();

        return new MomentsListItemModel(id, title, description, photo, date, time);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Image name for UrlHelper.getMomentThumbUrl; null when the moment has no photo.
     */
    public String getPhoto() {
        return photo;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
