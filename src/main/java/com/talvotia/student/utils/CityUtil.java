/*
 * Loads a three-level region tree of provinces, their cities and each city's counties from JSON.
 * It prefers a file named cityAndroid.json in the app cache directory and falls back to the
 * bundled city.json asset. The whole text is read into memory, parsed as one JSON array and mapped
 * into the nested Province, City and County holder classes. Any exception, from I/O to a missing
 * nested array, is caught and printed. The method then returns the provinces fully built before
 * the failure, so the caller may get a partial or empty list but never null.
 */
package com.talvotia.student.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityUtil {

    public static ArrayList<Province> getAllCities(Context context) {
        ArrayList<Province> provinces = new ArrayList<>();

        try {
            File cityFile = new File(context.getCacheDir().getAbsolutePath() + "/" + "cityAndroid.json");
            InputStream in = null;
            // The cache copy is used whenever it exists, so a file written there overrides the
            // bundled asset.
            if (cityFile.exists()) {
                in = new FileInputStream(cityFile);
            } else {
                in = context.getAssets().open("city.json");
            }
            Reader inputReader = new InputStreamReader(in, "UTF-8");

            BufferedReader bufferedReader = new BufferedReader(inputReader);
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine strips line breaks and they are not put back; JSON structure survives this,
            // but any newline inside a string value is lost.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            bufferedReader.close();
            inputReader.close();
            JSONArray array = new JSONArray(builder.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.optJSONObject(i);
                Province p = new Province();
                // Missing names default to the empty string; the same holds for cities and
                // counties below.
                p.name = province.optString("name", "");

                // optJSONArray yields null when the key is absent, and the length() call then
                // throws. The catch below ends parsing, and this province is not added.
                JSONArray cities = province.optJSONArray("cities");
                ArrayList<City> cs = new ArrayList<>();
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.optJSONObject(j);
                    City cc = new City();
                    cc.name = city.optString("name","");

                    // Counties are read under the key "cities", the same key used one level up, so
                    // the JSON nests counties under that name inside each city object.
                    JSONArray counties = city.optJSONArray("cities");
                    ArrayList<County> cts = new ArrayList<>();
                    for (int k = 0; k < counties.length(); k++) {
                        JSONObject county = counties.optJSONObject(k);
                        County cty = new County();
                        // A missing or non-numeric code becomes 0, so 0 cannot be told apart from
                        // an absent code.
                        cty.code = county.optInt("code",0);
                        cty.name = county.optString("name","");
                        cts.add(cty);
                    }
                    cc.counties = cts;
                    cs.add(cc);
                }
                p.cities = cs;
                provinces.add(p);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }

    public static class Province {
        public String name;
        public ArrayList<City> cities;
    }

    public static class City {
        public String name;
        public ArrayList<County> counties;
    }
    public static class County{
        public int code;
        public String name;
    }

}
