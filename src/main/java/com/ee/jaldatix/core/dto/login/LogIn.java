/*
 * Sends a registration request through CommonAsyncTask and maps the response body onto a single
 * LoginDto with Gson. The result goes to the listener once the request completes, and a body Gson
 * cannot parse reaches the listener as null.
 */
package com.ee.jaldatix.core.dto.login;

import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

public class LogIn {
    public interface OnRegisterInListener {
        void onRegister(LoginDto registeredValues);
    }

    public static void register(String registerUrl,
                                      final OnRegisterInListener listener) {
        new CommonAsyncTask(registerUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                LoginDto parsedList = null;
                try {
                    parsedList = parseLoginData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onRegister(parsedList);
            }
        }).execute();
    }
    /**
     * Public and usable on its own with any response string. Returns null on malformed JSON rather
     * than throwing.
     */
    public static LoginDto parseLoginData(String response)
            throws JSONException {
        Gson gson = new Gson();
        LoginDto registered = null;

        try {
            registered = gson.fromJson(response, LoginDto.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

        return registered;
    }
}
