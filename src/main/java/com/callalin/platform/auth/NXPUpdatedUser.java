/*
 * Holds a signed-in user's account, token and session values, built through the nested Builder.
 * Callers set any subset of fields with chained setters and then call build, which copies each
 * builder field into a new instance made by the private constructor. The resulting object has
 * getters but no setters, so its fields cannot be reassigned after build. Fields never set stay
 * null, because every field is a reference type (String, List, Integer or Long).
 */
package com.callalin.platform.auth;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public final class NXPUpdatedUser {
    private String displayName;
    private String email;
    private String externalAuthId;
    private String externalAuthToken;
    /**
     * Holds the same list object that was handed to the builder; neither build nor the getter
     * copies it, so later changes to that list through the caller's reference show up here.
     */
    private List<NXToyTerm> loginTermsList;
    /**
     * Boxed, so an unset value reads as null rather than 0.
     */
    private Integer loginType;
    private String maskedEmail;
    private Long memberSNForAutoSignIn;
    private String name;
    private Integer nexonAuthLevel;
    private String nexonNickName;
    private Long nexonSN;
    private String npToken;
    private String npaCode;
    private String sessionToken;
    private String userId;
    private String userMasterKey;

    /**
     * Mutable staging area mirroring every field of the outer class. Each setter stores its
     * argument unchecked and returns this for chaining, so null or empty values pass straight
     * through to the built object.
     */
    public static class Builder {
        private String displayName;
        private String email;
        private String externalAuthId;
        private String externalAuthToken;
        private List<NXToyTerm> loginTermsList;
        private Integer loginType;
        private String maskedEmail;
        private Long memberSNForAutoSignIn;
        private String name;
        private Integer nexonAuthLevel;
        private String nexonNickName;
        private Long nexonSN;
        private String npToken;
        private String npaCode;
        private String sessionToken;
        private String userId;
        private String userMasterKey;

        /**
         * Makes a fresh instance on every call and copies all seventeen fields. The builder keeps
         * its own state, so a second build yields another independent object with the same values,
         * and both share the same loginTermsList reference.
         */
        public NXPUpdatedUser build() {
            // Only the nested builder can call the private constructor and write the private
            // fields directly, which makes build the single way to obtain an instance.
            NXPUpdatedUser user = new NXPUpdatedUser();
            user.userId = this.userId;
            user.npToken = this.npToken;
            user.npaCode = this.npaCode;
            user.userMasterKey = this.userMasterKey;
            user.loginType = this.loginType;
            user.loginTermsList = this.loginTermsList;
            user.email = this.email;
            user.externalAuthId = this.externalAuthId;
            user.externalAuthToken = this.externalAuthToken;
            user.name = this.name;
            user.displayName = this.displayName;
            user.maskedEmail = this.maskedEmail;
            user.nexonSN = this.nexonSN;
            user.nexonAuthLevel = this.nexonAuthLevel;
            user.nexonNickName = this.nexonNickName;
            user.memberSNForAutoSignIn = this.memberSNForAutoSignIn;
            user.sessionToken = this.sessionToken;
            return user;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        public Builder setMemberSNForAutoSignIn(Long memberSNForAutoSignIn) {
            this.memberSNForAutoSignIn = memberSNForAutoSignIn;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }

        public Builder setNexonNickName(String nexonNickName) {
            this.nexonNickName = nexonNickName;
            return this;
        }

        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }
    }

    /**
     * Private so that instances come only from Builder.build.
     */
    private NXPUpdatedUser() { }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getExternalAuthId() {
        return this.externalAuthId;
    }

    public String getExternalAuthToken() {
        return this.externalAuthToken;
    }

    /**
     * Returns the stored reference itself, or null if the builder never set it.
     */
    public List<NXToyTerm> getLoginTermsList() {
        return this.loginTermsList;
    }

    public Integer getLoginType() {
        return this.loginType;
    }

    public String getMaskedEmail() {
        return this.maskedEmail;
    }

    /**
     * Returns memberSNForAutoSignIn, the value given to setMemberSNForAutoSignIn.
     */
    public Long getMemberSNForAuthSignIn() {
        return this.memberSNForAutoSignIn;
    }

    public String getName() {
        return this.name;
    }

    public Integer getNexonAuthLevel() {
        return this.nexonAuthLevel;
    }

    public String getNexonNickName() {
        return this.nexonNickName;
    }

    public Long getNexonSN() {
        return this.nexonSN;
    }

    public String getNpToken() {
        return this.npToken;
    }

    public String getNpaCode() {
        return this.npaCode;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserMasterKey() {
        return this.userMasterKey;
    }
}
