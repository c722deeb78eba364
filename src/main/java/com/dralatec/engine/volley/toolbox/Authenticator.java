/*
 * Supplies an auth token, failing with AuthFailureError, and invalidates a given token.
 */
package com.dralatec.engine.volley.toolbox;

import com.dralatec.engine.volley.AuthFailureError;

public interface Authenticator {

    String getAuthToken() throws AuthFailureError;

    void invalidateAuthToken(String authToken);

}
