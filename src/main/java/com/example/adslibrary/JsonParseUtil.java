/*
 * Turns the feed's JSON array text into a list of JsonBean entries and leaves out the entry whose
 * description matches appPackage. It returns null for null, empty or malformed text and also for
 * an empty array such as "[]", so callers cannot tell these cases apart.
 */
package com.example.adslibrary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

    public static List<JsonBean> parseJson(String json, String appPackage) {
	if (json != null) {
	    try {
		if (json.length() > 0) {
		    JSONArray jArray = new JSONArray(json);
		    if (jArray != null && jArray.length() > 0) {
			int count = jArray.length();
			List<JsonBean> list = new ArrayList<JsonBean>();
			for (int i = 0; i < count; i++) {
			    JSONObject obj = jArray.getJSONObject(i);

			    // getString throws if a key is missing, and the catch below then returns null for
			    // the whole feed, so one incomplete entry discards every entry.
			    String id = obj.getString("id");
			    String message = obj.getString("Message");
			    String imgDate = obj.getString("curdate");
			    String imgName = obj.getString("imagename");
			    String imgUrl = obj.getString("filename");
			    String description = obj.getString("description");
			    // The value is unused, but reading it still makes a missing "pagename" fail the
			    // parse.
			    obj.getString("pagename");

			    JsonBean bean = new JsonBean();
			    bean.setId(id);
			    bean.setDate(imgDate);
			    bean.setMsg(message);
			    bean.setName(imgName);
			    bean.setDescription(description);
			    // The feed gives only a file name, which is put after the fixed uploads base
			    // address.
			    bean.setImgUrl("http://adsfeed.example/uploads/" + imgUrl);
			    // skip the entry that advertises this app itself
			    if (!description.replace("<br>", "").trim().equalsIgnoreCase(appPackage)) {
				list.add(bean);
			    }
			}
			return list;
		    }
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }
}
