/*
 * Pairs a provider authentication record with an error code and the details that come with that
 * error. Each public constructor fills one group of optional fields: serial number and user ID; a
 * withdrawal expiry; or member id, user ID and member type. Fields outside that group keep the
 * defaults of 0 or null. The object is Parcelable: every field is written in a fixed order that
 * the Parcel constructor reads back.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

public class NXPPendingAuthenticationInfo implements Parcelable {
    public static final Creator<NXPPendingAuthenticationInfo> CREATOR = new Creator<NXPPendingAuthenticationInfo>() {
        @Override
        public NXPPendingAuthenticationInfo createFromParcel(Parcel in) {
            return new NXPPendingAuthenticationInfo(in);
        }

        @Override
        public NXPPendingAuthenticationInfo[] newArray(int size) {
            return new NXPPendingAuthenticationInfo[size];
        }
    };

    private NXPProviderAuthenticationInfo providerAuthenticationInfo;
    private int errorCode;

    private int withdrawExpiresIn;
    private long nexonSN;
    private String userID;
    private String memberId;
    private int memberType;

    public NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo authenticationInfo, long nexonSN, String userID, int errorCode) {
        this(authenticationInfo, errorCode);
        this.nexonSN = nexonSN;
        this.userID = userID;
    }

    public NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo authenticationInfo, int withdrawExpiresIn, int errorCode) {
        this(authenticationInfo, errorCode);
        this.withdrawExpiresIn = withdrawExpiresIn;
    }

    public NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo authenticationInfo, String memberId, String userID, int memberType, int errorCode) {
        this(authenticationInfo, errorCode);
        this.memberId = memberId;
        this.userID = userID;
        this.memberType = memberType;
    }

    /**
     * Shared base for the public constructors; it stores the record reference as given, without
     * copying it.
     */
    private NXPPendingAuthenticationInfo(NXPProviderAuthenticationInfo authenticationInfo, int errorCode) {
        this.providerAuthenticationInfo = authenticationInfo;
        this.errorCode = errorCode;
    }

    private NXPPendingAuthenticationInfo(Parcel in) {
        NXPProviderAuthenticationInfo info = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());

        // If the nested record reads back as null, a not-logged-in placeholder with an empty id
        // and password is used instead. After unparceling, getProviderAuthenticationInfo therefore
        // never returns null, even when the sender held a null record.
        if (info == null) {
            ToyLog.e("Failed to readParcel NXPProviderAuthenticationInfo");
            info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNotLogined.getValue(), "", "".toCharArray());
        }

        providerAuthenticationInfo = info;
        // Reads must follow writeToParcel exactly: errorCode, withdrawExpiresIn, nexonSN, userID,
        // memberId, memberType. Reordering either side would shift every later value into the
        // wrong field.
        errorCode = in.readInt();
        withdrawExpiresIn = in.readInt();
        nexonSN = in.readLong();
        userID = in.readString();
        memberId = in.readString();
        memberType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null record is written as a null parcelable, which the reading constructor replaces
        // with the placeholder.
        dest.writeParcelable(providerAuthenticationInfo, flags);
        dest.writeInt(errorCode);
        dest.writeInt(withdrawExpiresIn);
        dest.writeLong(nexonSN);
        dest.writeString(userID);
        dest.writeString(memberId);
        dest.writeInt(memberType);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getMemberType() {
        return memberType;
    }

    public long getNexonSN() {
        return nexonSN;
    }

    public NXPProviderAuthenticationInfo getProviderAuthenticationInfo() {
        return providerAuthenticationInfo;
    }

    public String getUserID() {
        return userID;
    }

    public int getWithdrawExpiresIn() {
        return withdrawExpiresIn;
    }
}
