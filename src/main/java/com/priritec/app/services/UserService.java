/*
 * Builds request URLs for a user REST endpoint, sends them as GET requests through HttpRequester,
 * and turns the JSON bodies into model objects or lists. Every value goes into the URL path or
 * query string. A null body from HttpRequester, which it returns for failed or rejected requests,
 * becomes an empty list, a blank User or null, depending on the method. Login details are kept in
 * the private "loggedInUser" preferences file: saveLoggedInUser writes them and getLoggedInUser
 * reads them back with defaults. Province data comes from a JSON file bundled in the app's assets,
 * not from the network.
 */
package com.priritec.app.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.priritec.app.data.model.City;
import com.priritec.app.data.model.PackageInfo;
import com.priritec.app.data.model.Province;
import com.priritec.app.data.model.SpinnerItem;
import com.priritec.app.data.model.User;
import com.priritec.app.services.network.HttpRequester;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

    private String baseUrl = "https://www.service.example/rest/user";

    private String loginUrl = baseUrl + "/login";

    private String logoutUrl = baseUrl + "/logout";

    /**
     * This URL, finalRegisterUrl and teacherPackagesUrl end with a slash, so the first value is
     * appended directly; introductionWaysUrl does not, and getIntroductionWays adds the slash
     * itself.
     */
    private String initialRegisterUrl = baseUrl + "/initialRegister/";

    private String introductionWaysUrl = baseUrl + "/getIntroductionWays";

    private String finalRegisterUrl = baseUrl + "/finalRegister/";

    private String teacherPackagesUrl = baseUrl + "/getTeacherPackages/";

    private String bookInfosUrl = baseUrl + "/getBookInfos";

    Activity activity;

    public UserService(Activity activity){

        this.activity = activity;

    }

    /**
     * Only fullName is percent-encoded; the other values go into the path as given. Afterwards
     * every remaining space in the whole URL becomes %20. Returns the raw body, or null.
     */
    public String initialRegister(String imageToken, String captcha, Long introductId,
                                  String role, String mobile,
                                  String password, String fullName, String username){

        String encodedFullName = Uri.encode(fullName);

        String url = (initialRegisterUrl + imageToken + "/" + captcha + "/" + introductId + "/" + role + "/" + mobile + "/" + password + "/" + encodedFullName + "/" + username)
                .replaceAll(" ", "%20");

        return new HttpRequester(activity).httpGet(url);

    }

    /**
     * A null body gives an empty list. A body that is not a JSON array of objects throws
     * JSONException. Every element is parsed through fromJson on the single City instance c.
     */
    public List<City> getIntroductionWays(Long userId) throws JSONException {

        String url = introductionWaysUrl + "/" + userId;

        String response = new HttpRequester(activity).httpGet(url);

        List<City> introductionsList = new ArrayList<>();

        if(response != null){

            JSONArray jsonArray = new JSONArray(response);

            City c = new City();

            for(int i = 0; i < jsonArray.length(); i++){

                introductionsList.add(
                        c.fromJson(
                                jsonArray.getJSONObject(i))
                );

            }

        }

        return introductionsList;

    }

    /**
     * Returns null when the request fails or is rejected, and throws JSONException if the body is
     * not a JSON object. A null or empty packages list adds no query string.
     */
    public User registerFinal(Boolean isMan, int introductionWayId, String majorCode, String gradeCode,
                              Long cityId, String area, ArrayList<SpinnerItem> packages, Long userId) throws JSONException {

        String query = "";
        int chosenPackageNo = 0;
        boolean is181Item = false;

        if(packages != null && packages.size() > 0){

            StringBuilder sb = new StringBuilder();

            sb.append("?");

            for (SpinnerItem spinnerItem: packages) {

                if(spinnerItem.getId() == 181 && spinnerItem.isSelected())
                    is181Item = true;

                if(spinnerItem.isSelected())
                    chosenPackageNo++;

            }

            // Sends 181 alone when item 181 is selected, or when the selected count is one less
            // than the list size. For example, 5 items with 4 selected gives "?packageIDs=181",
            // and so does a one-item list with nothing selected, since 0 equals 1 − 1. Otherwise,
            // with items 3 and 7 selected, the loop builds "?packageIDs=3&packageIDs=7" once the
            // last ampersand is removed.
            if(chosenPackageNo == packages.size() - 1 || is181Item)
                sb.append("packageIDs=181");
            else {

                for (SpinnerItem item : packages){

                    if(item.isSelected()){

                        sb.append("packageIDs=");
                        sb.append(item.getId());
                        sb.append("&");

                    }

                }

                // nothing selected means there is no trailing separator to remove
                int lastAmpersand = sb.lastIndexOf("&");
                if(lastAmpersand >= 0)
                    sb.deleteCharAt(lastAmpersand);

            }

            query = sb.toString();

        }

        // gradeCode and area are each followed by an empty path segment (the double slashes); none
        // of these values are encoded here.
        String url = (finalRegisterUrl + isMan + "/" +
                introductionWayId + "/" + majorCode + "/" + gradeCode + "//" + cityId + "/" + area + "//" + userId + query);

        String response =
                new HttpRequester(activity).httpGet(url);

        User finalRegisterdUser = null;

        if(response != null) {

            finalRegisterdUser = new User().fromJson(new JSONObject(response));

        }

        return finalRegisterdUser;

    }

    /**
     * The current time as cacheFrom makes each login URL differ. Unlike registerFinal, a null body
     * yields a blank new User rather than null.
     */
    public User login(String username, String password) throws JSONException {

        String url = loginUrl +
                "/" + username + "/" + password + "/android/5?cacheFrom=" + System.currentTimeMillis();

        String response =
                new HttpRequester(activity).httpGet(url);

        User loginedUser = new User();

        if(response != null){

            loginedUser = loginedUser.fromJson(new JSONObject(response));

        }

        return loginedUser;

    }

    /**
     * The response is ignored; a failure is only logged inside HttpRequester.
     */
    public void logout(){

        new HttpRequester(activity).httpGet(logoutUrl + "?cacheFrom=" + System.currentTimeMillis());

    }

    /**
     * A null type is stored as 0. apply() updates the in-memory preferences at once and writes to
     * disk in the background, so an immediate getLoggedInUser already sees the new values.
     */
    public void saveLoggedInUser(String username, String password, String profileImage, Long type, boolean sex){

        SharedPreferences prefs =
                activity.getSharedPreferences("loggedInUser", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("profileImage", profileImage);
        editor.putLong("userType", type == null ? 0 : type);
        editor.putBoolean("sex", sex);

        editor.apply();

    }

    /**
     * Uses the same file and keys as saveLoggedInUser. Before anything is saved, the fields get
     * empty strings, type 0 and sex false.
     */
    public User getLoggedInUser(){

        User u = new User();

        SharedPreferences prefs =
                activity.getSharedPreferences("loggedInUser", Context.MODE_PRIVATE);

        u.setUsername(prefs.getString("username", ""));
        u.setPassword(prefs.getString("password", ""));
        u.setProfileImage(prefs.getString("profileImage", ""));
        u.setUserType(prefs.getLong("userType", 0));
        u.setSex(prefs.getBoolean("sex", false));

        return u;

    }

    public List<PackageInfo> getTeacherPackages(Long teacherId) throws JSONException {

        String url = this.teacherPackagesUrl + teacherId;

        String response = new HttpRequester(activity).httpGet(url);

        List<PackageInfo> packagesList = new ArrayList<>();

        if(response != null){

            JSONArray jsonArray = new JSONArray(response);

            PackageInfo p = new PackageInfo();

            for(int i = 0; i < jsonArray.length(); i++){

                packagesList.add(
                        p.fromJson(
                                jsonArray.getJSONObject(i))
                );

            }

        }

        return packagesList;

    }

    /**
     * Makes no request and reads only the bundled asset. If the asset can't be read, the list
     * comes back empty.
     */
    public List<Province> getBookInfos() throws JSONException {

        String offlineProvinces = loadOfflineProvinces();

        List<Province> provincesList = new ArrayList<>();

        Province p = new Province();

        if(offlineProvinces != null){

            JSONArray jsonArray = new JSONArray(offlineProvinces);

            for(int i = 0; i < jsonArray.length(); i++){

                provincesList.add(
                        p.fromJson(
                                jsonArray.getJSONObject(i))
                );

            }

        }

        return provincesList;

    }

    /**
     * Returns the asset decoded as UTF-8, or null after logging an IOException such as a missing
     * file.
     */
    private String loadOfflineProvinces(){

        String json = null;
        try {

            InputStream is = activity.getAssets().open("OfflineData/provinence.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return json;

    }

}
