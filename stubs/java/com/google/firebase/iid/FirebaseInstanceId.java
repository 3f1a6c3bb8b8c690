package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, whose real library needs Google's push servers, which no
 * machine here reaches. It hands out one random token per app process; no push message arrives.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
