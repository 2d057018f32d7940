/*
 * Public login result for a Login request, keeping only the fields that callers see. Its ResultSet
 * field names match part of ToyLoginResult.ResultSet, so ToyLoginResult.convertToLoginResult can
 * fill it by a JSON round trip. Fields found only in the internal class, such as guid,
 * sessionToken, nsrrs, memberType, memberId and nkUserInfo, are dropped. Most fields are
 * deprecated, but loginResultType stays, and its values are the three constants below.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyLoginResult extends NXToyResult {
    /**
     * 신규 로그인
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;
    /**
     * 연결 로그인
     */
    public static final int LOGIN_RESULT_TYPE_LINK = 1;
    /**
     * 계정 변경
     */
    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;
    
    /**
     * Static nested here, unlike the inner ResultSet classes in the other results, so it needs no
     * enclosing NXToyLoginResult instance.
     */
    public static class ResultSet extends NXClassInfo {
        @Deprecated
        public String umKey;

        /**
         * 회원 번호.
         */
        @Deprecated
        public long npSN;

        /**
         * npaCode.
         */
        @Deprecated
        public String npaCode;

        /**
         * 토큰.
         */
        @Deprecated
        public String npToken;

        /**
         * 신규 가입 계정 유무.
         */
        @Deprecated
        public int isNewUser;

        @Deprecated
        public List<NXToyTerm> termsAgree;

        /**
         * 회원 탈퇴 만료 기간.
         */
        @Deprecated
        public int withdrawExpiresIn;

        /**
         * 로그인 결과 타입.
         */
        public int loginResultType;
    }

    /**
     * The JSON key "result" fills this object, so its name must match the field in ToyLoginResult.
     */
    public ResultSet result = new ResultSet();

    /**
     * The only constructor is private, so code outside this class gets instances through JSON
     * conversion rather than new.
     */
    private NXToyLoginResult() {
        super(0, "", "", NXToyRequestTag.Login.getValue());
    }
}
