/*
 * Holds a province's id, name and list of City objects. fromJson builds one from a JSON object and
 * parses the "cities" array element by element with City.fromJson.
 */
package com.priritec.app.data.model;

import java.util.ArrayList;
import java.util.List;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Province {

    private Long id;
    private String name;
    private List<City> cities;

    public Province() {

    }

    public Province(Long id, String name, List<City> cities) {
        this.id = id;
        this.name = name;
        this.cities = cities;
    }

    public Province fromJson(JSONObject jObj) throws JSONException {
        Province p = new Province();

        p.setId(UiHelper.getLongOrZero(jObj, "id"));
        p.setName(jObj.getString("name"));
        // getJSONArray throws JSONException if "cities" is absent; an empty array leaves an empty
        // list rather than null.
        JSONArray jArray = jObj.getJSONArray("cities");
        ArrayList<City> cities = new ArrayList<>();
        // c is only the receiver for City.fromJson, which builds a new City for each element, so
        // the list holds distinct objects in array order.
        City c = new City();
        for (int i = 0; i < jArray.length(); i++) {
            cities.add(c.fromJson(jArray.getJSONObject(i)));
        }

        p.setCities(cities);
        return p;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        // The cities list prints through City.toString, for example Province{id=1, name='A',
        // listItems=[City{id=5, name='B'}]}.
        return "Province{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", listItems=" + cities +
                '}';
    }
}
