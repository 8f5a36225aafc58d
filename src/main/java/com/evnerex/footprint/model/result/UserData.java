package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FFUser;

import java.io.Serializable;

public class UserData implements Serializable
{
    private UserData2 data;

    public UserData2 getData() {
        return data;
    }

    public void setData(UserData2 data) {
        this.data = data;
    }

    /**
     * Here UserData2 names this inner class, not the package's top-level UserData2.
     */
    public class UserData2
    {
        /**
         * Package-private fields, readable within this package without accessors.
         */
        FFUser user;
        String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public FFUser getUser() {
            return user;
        }

        public void setUser(FFUser user) {
            this.user = user;
        }
    }
}
