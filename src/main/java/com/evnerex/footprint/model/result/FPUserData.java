/*
 * Wraps a user lookup result. It holds the FPUser profile together with a role code, a status
 * code, an id and a token, all read through getters.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPUser;

public class FPUserData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private FPUser userInfo;
        private int role;
        private int status;
        private int id;
        /**
         * The token sits beside userInfo rather than inside FPUser.
         */
        private String token;

        public FPUser getUserInfo() {
            return userInfo;
        }

        public int getRole() {
            return role;
        }

        public int getStatus() {
            return status;
        }

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }
}
