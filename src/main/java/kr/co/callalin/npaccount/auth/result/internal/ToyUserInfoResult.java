/*
 * Internal user-info result for a GetUserInfo request. It extends the public shape with nsrrs
 * penalty info and a doToast flag. convertToUserInfoResult serializes this object to JSON and
 * parses the text into NXToyUserInfoResult, which keeps the fields whose names match and drops
 * these two.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class ToyUserInfoResult extends NXToyResult {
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
        /**
         * Mapped to the JSON key "nsrrs"; there is no matching field in NXToyUserInfoResult.
         */
        @SerializedName("nsrrs")
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;
        /**
         * Starts false; it has no counterpart in the public result, so it never appears after
         * conversion.
         */
        public boolean doToast = false;
    }

    public ResultSet result = new ResultSet();

    public ToyUserInfoResult(final int errorType, final String errorMessage, final String errorLocation) {
        super(errorType, errorMessage, errorLocation, NXToyRequestTag.GetUserInfo.getValue());
    }

    public ToyUserInfoResult() {
        this(0, "", "");
    }

    public ToyUserInfoResult(final int errorType, final String errorMessage) {
        this(errorType, errorMessage, "");
    }

    /**
     * Produces a separate object from the JSON text, so later changes to this result do not reach
     * the converted one.
     */
    public NXToyUserInfoResult convertToUserInfoResult() {
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), NXToyUserInfoResult.class);
    }
}
