/*
 * Holds the fields of one login result and turns them into JSON object text in toString. The
 * four-argument constructor sets email to the empty string.
 */
package com.rentetor.bridge.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
	private static final String TAG = "LoginResult";
	private String cuid;
	private String cuname = "";
	private String channelid = "";
	private String token = "";
	private String email = "";

	public LoginResult(String cuid, String cuname, String channelid, String token) {
		super();
		this.cuid = cuid;
		this.cuname = cuname;
		this.channelid = channelid;
		this.token = token;
		this.email = "";
	}

	public LoginResult(String cuid, String cuname, String channelid, String token, String email) {
		super();
		this.cuid = cuid;
		this.cuname = cuname;
		this.channelid = channelid;
		this.token = token;
		this.email = email;
	}

	@Override
	public String toString() {
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// A null cuid, cuname, channelid or token is left out of the JSON, because
			// JSONObject.put with a null value removes the key.
			jsonObject.put("cuid", cuid);
			jsonObject.put("cuname", cuname);
			jsonObject.put("channelid", channelid);
			jsonObject.put("token", token);
			// idfa is always written as an empty string, since no field holds it.
			jsonObject.put("idfa", "");
			// A null email and an empty email both come out as "email":"", so the key is always
			// present.
			if (null != this.email && !"".equals(this.email)) {
				jsonObject.put("email", this.email);
			} else {
				jsonObject.put("email", "");
			}

			result = jsonObject.toString();
			Log.e(TAG, "LoginSucCallU3D");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If any put throws JSONException, the method returns the empty string and not partial
		// JSON.
		return result;

	}
}
