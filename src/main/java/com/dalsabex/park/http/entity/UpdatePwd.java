/*
 * Gson fills the public status and description fields by name from a JSON string, giving one
 * serializable result object.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class UpdatePwd implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String status;
	public String description;

	public static UpdatePwd converInfo(String pwddata) {
		Gson gson = new Gson();
		return gson.fromJson(pwddata, UpdatePwd.class);
	}
}
