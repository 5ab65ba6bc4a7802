// Stand-in for Firebase Instance ID: getToken() is null until the first ask registers a random token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
  private String token;

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public synchronized String getToken() {
    String current = token;
    if (token == null) {
      token = UUID.randomUUID().toString();
    }
    return current;
  }
}
