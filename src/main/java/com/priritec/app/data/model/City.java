/*
 * Holds one city's numeric id and name, and builds instances from a JSON object; Province uses it
 * to fill its city list.
 */
package com.priritec.app.data.model;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class City {

    private Long id;
    private String name;

    public City() {
    }

    public City(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Ignores the receiver and returns a new City, so an empty instance can serve as the parser. A
     * missing "name" key makes getString throw JSONException.
     */
    public City fromJson(JSONObject jObject) throws JSONException {
        City c = new City();

        c.setId(UiHelper.getLongOrZero(jObject, "id"));
        c.setName(jObject.getString("name"));

        return c;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "City{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
