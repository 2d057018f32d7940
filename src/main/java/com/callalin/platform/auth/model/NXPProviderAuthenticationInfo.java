package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NXPProviderAuthenticationInfo implements Parcelable {
    public static final Creator<NXPProviderAuthenticationInfo> CREATOR = new Creator<NXPProviderAuthenticationInfo>() {
        @Override
        public NXPProviderAuthenticationInfo createFromParcel(Parcel in) {
            return new NXPProviderAuthenticationInfo(in);
        }

        @Override
        public NXPProviderAuthenticationInfo[] newArray(int size) {
            return new NXPProviderAuthenticationInfo[size];
        }
    };

    private final int loginType;
    private final String id;
    private String password;
    private char[] passwordChars;
    private final String email;
    private final String fbBizToken;
    private String encryptedMemberSN;
    private String name;
    private String refreshToken;

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars) {
        this(loginType, id, passwordChars, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email) {
        this(loginType, id, passwordChars, email, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email, String fbBizToken) {
        this.loginType = loginType;
        this.id = id;
        if (passwordChars != null) {
            this.passwordChars = Arrays.copyOf(passwordChars, passwordChars.length);
        }

        this.email = email;
        this.fbBizToken = fbBizToken;
    }

    protected NXPProviderAuthenticationInfo(Parcel in) {
        this.loginType = in.readInt();
        this.id = in.readString();
        this.password = in.readString();
        this.passwordChars = in.createCharArray();
        this.email = in.readString();
        this.fbBizToken = in.readString();
        this.encryptedMemberSN = in.readString();
        this.name = in.readString();
        this.refreshToken = in.readString();
    }

    public void clearPasswordChars() {
        if (this.passwordChars != null) {
            Arrays.fill(this.passwordChars, '\u0000');
            this.passwordChars = null;
        }
    }

    public NXPProviderAuthenticationInfo copy() {
        char[] passwordCharsCopy;
        if (NXStringUtil.isNotEmpty(this.password)) {
            passwordCharsCopy = this.password.toCharArray();
        } else {
            passwordCharsCopy = this.passwordChars != null ? Arrays.copyOf(this.passwordChars, this.passwordChars.length) : null;
        }

        NXPProviderAuthenticationInfo copied = new NXPProviderAuthenticationInfo(this.loginType, this.id, passwordCharsCopy, this.email, this.fbBizToken);
        copied.encryptedMemberSN = this.encryptedMemberSN;
        copied.name = this.name;
        copied.refreshToken = this.refreshToken;
        return copied;
    }

    public int describeContents() {
        return 0;
    }

    public String getEmail() {
        return this.email;
    }

    public String getEncryptedMemberSN() {
        return this.encryptedMemberSN;
    }

    // 외부 로그인 타입은 passwordChars 에 인증 토큰을 담고 있음
    public String getExternalAuthToken() {
        char[] password = null;
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(this.loginType)) {
            case LoginTypeNXCom:
            case LoginTypeNXArena:
            case LoginTypeEmail:
            case LoginTypeNXJapan:
            case LoginTypeGameCenter:
            case LoginTypeGuest:
                break;
            default:
                password = this.getPasswordChars();
        }

        return password == null ? null : new String(password);
    }

    public String getFbBizToken() {
        return this.fbBizToken;
    }

    public String getId() {
        return this.id;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getName() {
        return this.name;
    }

    public char[] getPasswordChars() {
        return NXStringUtil.isNotBlank(this.password) ? this.password.toCharArray() : this.passwordChars;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public String toString() {
        Map<String, Object> map = new HashMap<>();
        map.put("loginType", this.loginType);
        map.put("id", this.id);
        map.put("pw", "hidden");
        map.put("email", NXStringUtil.getMaskedEmail(this.email));
        map.put("fbBizToken", this.fbBizToken);
        map.put("encryptedMemberSN", this.encryptedMemberSN);
        return NXJsonUtil.toJsonString(map);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.loginType);
        dest.writeString(this.id);
        dest.writeString(this.password);
        dest.writeCharArray(this.passwordChars);
        dest.writeString(this.email);
        dest.writeString(this.fbBizToken);
        dest.writeString(this.encryptedMemberSN);
        dest.writeString(this.name);
        dest.writeString(this.refreshToken);
    }

    public static class UpdateBuilder {
        private Integer loginType;
        private final NXPProviderAuthenticationInfo originalAuthInfo;
        private String encryptedMemberSN;
        private String name;
        private String refreshToken;

        public UpdateBuilder(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
            this.originalAuthInfo = providerAuthenticationInfo;
        }

        public NXPProviderAuthenticationInfo build() {
            int targetLoginType = this.loginType != null ? this.loginType : this.originalAuthInfo.loginType;
            String targetId = this.originalAuthInfo.getId();
            char[] targetPasswordChars = this.originalAuthInfo.getPasswordChars();
            String targetEmail = this.originalAuthInfo.getEmail();
            String targetFbBizToken = this.originalAuthInfo.getFbBizToken();
            NXPProviderAuthenticationInfo newAuthInfo = new NXPProviderAuthenticationInfo(targetLoginType, targetId, targetPasswordChars, targetEmail, targetFbBizToken);
            String targetEncryptedMemberSN = this.encryptedMemberSN == null ? this.originalAuthInfo.getEncryptedMemberSN() : this.encryptedMemberSN;
            String targetName = this.name == null ? this.originalAuthInfo.getName() : this.name;
            String targetRefreshToken = this.refreshToken == null ? this.originalAuthInfo.getRefreshToken() : this.refreshToken;
            newAuthInfo.encryptedMemberSN = targetEncryptedMemberSN;
            newAuthInfo.name = targetName;
            newAuthInfo.refreshToken = targetRefreshToken;
            return newAuthInfo;
        }

        public UpdateBuilder setEncryptedMemberSN(String encryptedMemberSN) {
            this.encryptedMemberSN = encryptedMemberSN;
            return this;
        }

        public UpdateBuilder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public UpdateBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public UpdateBuilder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }
    }
}
