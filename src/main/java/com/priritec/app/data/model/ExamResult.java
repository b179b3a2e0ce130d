/*
 * Turns a JSON exam result into a list of City details, an overall ExamSchedule and a
 * ResponseStatus. parseFromJson builds a new object; for a null input it returns that object with
 * every field still null.
 */
package com.priritec.app.data.model;

import java.util.ArrayList;
import java.util.List;

import com.priritec.app.data.types.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResult {
    private ResponseStatus resultType;

    private List<City> details;

    private ExamSchedule overallInfo;

    public ExamResult() {
        this.details = null;
        this.overallInfo = null;
    }

    public ExamResult parseFromJson(JSONObject data) throws JSONException {
        ExamResult result = new ExamResult();

        JSONArray array;

        List<City> cities = new ArrayList<>();

        if (data != null) {
            // One City instance serves as the parser for every element of the array, and the list
            // keeps whatever fromJson returns for each element.
            City city = new City();

            // The details, overallInfo and resultType keys are all required. A missing one throws
            // JSONException, and the exception leaves no result to return.
            array = data.getJSONArray("details");

            for (int z = 0; z < array.length(); z++) {
                cities.add(city.fromJson(array.getJSONObject(z)));
            }

            result.setDetails(cities);

            JSONObject overallInfo = data.getJSONObject("overallInfo");

            ExamSchedule schedule = new ExamSchedule();
            schedule = schedule.fromJson(overallInfo);

            ResponseStatus resultStatus = ResponseStatus.fromName(data.getString("resultType"));

            result.setResultType(resultStatus);
            result.setOverallInfo(schedule);
        }

        return result;
    }

    public ExamSchedule getOverallInfo() {
        return this.overallInfo;
    }

    public void setResultType(ResponseStatus value) {
        this.resultType = value;
    }

    public void setOverallInfo(ExamSchedule value) {
        this.overallInfo = value;
    }

    public void setDetails(List<City> cities) {
        this.details = cities;
    }

    public List<City> getDetails() {
        return this.details;
    }
}
