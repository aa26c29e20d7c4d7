/*
 * Builds one JSON object under the key user holding name, pwd, phoneNumber, fingerData and rfid.
 * Each string goes through Gson's toJsonTree, so a null string becomes JSON null, while the finger
 * data array is added as passed.
 */
package com.coder.upos_android.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CreateUserRequest {
    private final JsonObject user;

    public CreateUserRequest(String name, String pwd, String phoneNumber, JsonArray fingerData, String rfid) {
        this.user = new JsonObject();
        Gson gson = new Gson();
        this.user.add("name", gson.toJsonTree(name));
        this.user.add("pwd", gson.toJsonTree(pwd));
        this.user.add("phoneNumber", gson.toJsonTree(phoneNumber));
        this.user.add("fingerData", fingerData);
        this.user.add("rfid", gson.toJsonTree(rfid));
    }
}
