/*
 * Public user-info result for a GetUserInfo request. ToyUserInfoResult.convertToUserInfoResult
 * fills it by matching JSON field names. Its ResultSet has the same fields as the internal one,
 * except for the nsrrs penalty info and the doToast flag, which are left out.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class NXToyUserInfoResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public long npsn;
        public String npsnString;
        public NXToyNexonUserInfo nkUserInfo;
        public int pushAgree;
        public String guid;
        public String npToken;
        public String npaCode;
        public String email;
        public NXToyUserInfo npsnUserInfo;
        public NXPToyPlatformUserInfo platformUserInfo;

    }

    /**
     * Named "result" to match ToyUserInfoResult, so the nested fields carry over during
     * conversion.
     */
    public NXToyUserInfoResult.ResultSet result = new NXToyUserInfoResult.ResultSet();

    /**
     * Private, so instances come from JSON conversion; the tag is fixed to GetUserInfo.
     */
    private NXToyUserInfoResult(final int errorType, final String errorMessage, final String errorLocation) {
        super(errorType, errorMessage, errorLocation, NXToyRequestTag.GetUserInfo.getValue());
    }
}
