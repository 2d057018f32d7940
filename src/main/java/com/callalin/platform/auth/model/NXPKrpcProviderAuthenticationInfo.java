/*
 * Wraps another provider authentication record together with a security token and an optional
 * member serial number for auto sign-in. Its own base fields hold only the login type, with an
 * empty id and password. Getters such as getId, getEmail and getPasswordChars are answered by the
 * wrapped record, or return null when there is none. Parceling appends the wrapped record, token
 * and serial number after the base fields, and the Parcel constructor reads them back in that
 * order.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;

public class NXPKrpcProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {
    public static final Creator<NXPKrpcProviderAuthenticationInfo> CREATOR = new Creator<NXPKrpcProviderAuthenticationInfo>() {
        @Override
        public NXPKrpcProviderAuthenticationInfo createFromParcel(Parcel in) {
            return new NXPKrpcProviderAuthenticationInfo(in);
        }

        @Override
        public NXPKrpcProviderAuthenticationInfo[] newArray(int size) {
            return new NXPKrpcProviderAuthenticationInfo[size];
        }
    };

    private final NXPProviderAuthenticationInfo authenticationInfo;
    private final String securityToken;
    private final Long memberSNForAutoSignIn;

    public NXPKrpcProviderAuthenticationInfo(int loginType, NXPProviderAuthenticationInfo authenticationInfo, String securityToken, Long memberSNForAutoSignIn) {
        // The base record gets only the login type; id and password are left empty because the
        // real values live in the wrapped record.
        super(loginType, "", "".toCharArray());
        this.authenticationInfo = authenticationInfo;
        this.securityToken = securityToken;
        this.memberSNForAutoSignIn = memberSNForAutoSignIn;
    }

    protected NXPKrpcProviderAuthenticationInfo(Parcel in) {
        super(in);
        this.authenticationInfo = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
        this.securityToken = in.readString();
        // readValue is paired with writeValue so a null serial number survives the round trip,
        // which readLong could not carry.
        this.memberSNForAutoSignIn = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Only the wrapped record's password is wiped; the base record was given an empty password
     * array at construction.
     */
    public void clearPasswordChars() {
        if (authenticationInfo != null) {
            authenticationInfo.clearPasswordChars();
        }
    }

    /**
     * Deep-copies the wrapped record through its own copy(), while the String token and Long
     * serial number are immutable and are reused as they are.
     */
    public NXPProviderAuthenticationInfo copy() {
        return new NXPKrpcProviderAuthenticationInfo(getLoginType(), (authenticationInfo == null) ? null : authenticationInfo.copy(), securityToken, memberSNForAutoSignIn);
    }

    public String getEmail() {
        return (authenticationInfo == null) ? null : authenticationInfo.getEmail();
    }

    public String getFbBizToken() {
        return (authenticationInfo == null) ? null : authenticationInfo.getFbBizToken();
    }

    public String getId() {
        return (authenticationInfo == null) ? null : authenticationInfo.getId();
    }

    public Long getMemberSNForAutoSignIn() {
        return this.memberSNForAutoSignIn;
    }

    public String getName() {
        return (authenticationInfo == null) ? null : authenticationInfo.getName();
    }

    public char[] getPasswordChars() {
        return (authenticationInfo == null) ? null : authenticationInfo.getPasswordChars();
    }

    public String getRefreshToken() {
        return (authenticationInfo == null) ? null : authenticationInfo.getRefreshToken();
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    /**
     * Write order must mirror the Parcel constructor: base fields, wrapped record, token, then
     * serial number.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(authenticationInfo, flags);
        dest.writeString(securityToken);
        dest.writeValue(memberSNForAutoSignIn);
    }
}
