/*
 * Login answer whose data holds the token, read as getData().getToken() after checking the
 * inherited code.
 */
package com.dralatec.nursing.model;

public class LoginInfoEntity extends AbstractEntity {
    private LoginInfo data;

    public LoginInfo getData() {
        return data;
    }

    public static class LoginInfo {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
