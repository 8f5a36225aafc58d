/*
 * Pairs one FFUser with a token string inside a DataBean, which is held in data.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FFUser;

import java.io.Serializable;

public class UserData implements Serializable
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class whose package-private fields user and token can also be read directly
     * from code in this package.
     */
    public class DataBean
    {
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
