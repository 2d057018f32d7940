/*
 * Internal login result for a Login request, holding the full response, including session, member
 * and penalty fields. Callers build it with one of the constructors and fill result.
 * convertToLoginResult then trims it to the public NXToyLoginResult by serializing it to JSON and
 * parsing the text into that class, so only fields with matching JSON names survive.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class ToyLoginResult extends NXToyResult {
    /**
     * Same values as the constants in NXToyLoginResult, so loginResultType carries over unchanged.
     */
    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;
    public static final int LOGIN_RESULT_TYPE_LINK = 1;
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;

    public class ResultSet extends NXClassInfo {
        public String umKey;

        public long npSN;

        public String npaCode;

        public String npToken;

        public int isNewUser;

        public String guid;

        public String sessionToken;

        public List<NXToyTerm> termsAgree;

        /**
         * Read from and written to the JSON key "nsrrs"; NXToyLoginResult has no field with that
         * key, so it is lost on conversion.
         */
        @SerializedName("nsrrs")
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;

        public int withdrawExpiresIn;

        /**
         * 로그인 결과 타입.
         */
        public int loginResultType;

        public int memberType;

        public String memberId;

        public NXToyNexonUserInfo nkUserInfo;
    }

    public ResultSet result = new ResultSet();

    public ToyLoginResult(final int errorCode, final String errorMessage, final String errorLocation) {
        super(errorCode, errorMessage, errorLocation, NXToyRequestTag.Login.getValue());
    }

    /**
     * Lets the same result shape report a request tag other than Login.
     */
    public ToyLoginResult(final int errorCode, final String errorMessage, final String errorLocation, final int requestTag) {
        super(errorCode, errorMessage, errorLocation, requestTag);
    }

    public ToyLoginResult() {
        this(0, "", "");
    }

    public ToyLoginResult(final int errorCode, final String errorMessage) {
        this(errorCode, errorMessage, "");
    }

    /**
     * Builds a new object from the JSON text of this one. For example, a set guid is written but
     * has no field to land in, while loginResultType 1 arrives as 1.
     */
    public NXToyLoginResult convertToLoginResult() {
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), NXToyLoginResult.class);
    }
}
