/*
 * Downloads FAQ and contact data from the given URLs with CommonAsyncTask, decodes the response
 * text with Gson and hands the result to a listener the caller supplies. Each loader pairs with
 * one private parser, and a parse failure is caught and turned into null, so listeners must accept
 * a null list or contact object.
 */
package com.ee.jaldatix.core.dto.settings;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Settings {
    public interface OnSettingFaqLoadedListener {
        void onSettingFaqLoaded(List<SettingsFaqDto> faq);
    }

    public interface OnSettingContactLoadedListener {
        void onSettingContactLoaded(SettingsContactDto contact);
    }

    /**
     * The listener is called without a null check, so passing null makes the callback throw once
     * the task completes.
     */
    public static void startLoadingFaq(String faqUrl, final OnSettingFaqLoadedListener listener) {
        new CommonAsyncTask(
                faqUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {
                List<SettingsFaqDto> result;
                try {
                    result = parseFaqData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                listener.onSettingFaqLoaded(result);
            }

        }
        ).execute();
    }

    public static void startLoadingContact(String contactUrl, final OnSettingContactLoadedListener listener) {
        new CommonAsyncTask(
                contactUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {
                SettingsContactDto result;
                try {
                    result = parseContactData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }

                listener.onSettingContactLoaded(result);
            }

        }
        ).execute();
    }

    /**
     * A TypeToken makes Gson build a typed List of SettingsFaqDto rather than raw maps; malformed
     * JSON raises JsonSyntaxException, which is caught and returned as null, and a null or empty
     * input also comes back null from Gson.
     */
    private static List<SettingsFaqDto> parseFaqData(String jsonString) throws JSONException {
        List<SettingsFaqDto> settingsFaqDto = new ArrayList<SettingsFaqDto>();
        try {
            Gson gson = new Gson();
            Type settingsType = new TypeToken<List<SettingsFaqDto>>() {
            }.getType();
            settingsFaqDto = gson.fromJson(jsonString, settingsType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            settingsFaqDto = null;
        }
        return settingsFaqDto;
    }

    /**
     * Decodes a single SettingsContactDto the same way as parseFaqData; a JSON array or other
     * mismatched shape fails with JsonSyntaxException and yields null.
     */
    private static SettingsContactDto parseContactData(String jsonString) throws JSONException {
        SettingsContactDto settingsContact;
        try {
            Gson gson = new Gson();
            Type settingsType = new TypeToken<SettingsContactDto>() {
            }.getType();
            settingsContact = gson.fromJson(jsonString, settingsType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            settingsContact = null;
        }
        return settingsContact;
    }
}
