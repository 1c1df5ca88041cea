package com.norridex.yhglpt.stub;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Stand-in for the larger program's sign-in, which this part doesn't hold: it stores the
 * signed-in user's JSON as "user_info" in the "data" SharedPreferences, where the app's screens
 * read it (UserInfo's fields userId and userName).
 */
public class SignInStub {

    public static void signIn(Context context, String userId, String userName) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userName", userName);
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("user_info", user.toString()).apply();
    }
}
