// Stand-in for Firebase Auth, which the registry does not serve at the API the code calls: one
// identity provider entry of a signed-in user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
