/*
 * Builds a JSON string that lists the hundred two-digit numbers 00 to 99. generateJodiData wraps
 * each number in a Jodi with a running id and a coin count of "0", then hands the list to
 * convertListToJson, which writes each entry as an object in an array stored under the "jodi_data"
 * key.
 */
package com.zaltalio.mtk_app.Utils;

import com.zaltalio.mtk_app.Model.Jodi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JodiDataGenerator {

    public static String generateJodiData() {
        List<Jodi> jodiList = new ArrayList<>();
        int id = 0;

        for (int i = 0; i <= 99; i++) {
            String jodiNumber = String.format("%02d", i); // Format as "00", "01", ..., "99"
            // Because of the pre-increment, ids run from 1 to 100 while the numbers run from 00 to
            // 99, so id 8 carries "07". The same string is passed for both number fields.
            jodiList.add(new Jodi(++id, jodiNumber, jodiNumber , "0"));

        }

        return convertListToJson(jodiList);
    }

    private static String convertListToJson(List<Jodi> jodiList) {
        try {
            JSONArray jsonArray = new JSONArray();

            for (Jodi jodi : jodiList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", jodi.getId());
                jsonObject.put("jodi_num", jodi.getJodi_num());
                jsonObject.put("jodi_id", jodi.getJodi_id());
                jsonObject.put("coins", jodi.getCoins());

                jsonArray.put(jsonObject);
            }

            JSONObject jsonObjectWrapper = new JSONObject();
            jsonObjectWrapper.put("jodi_data", jsonArray);

            return jsonObjectWrapper.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


}
