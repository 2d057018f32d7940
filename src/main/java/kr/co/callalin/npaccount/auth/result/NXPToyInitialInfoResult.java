/*
 * Result for an EnterToy request that carries service maintenance data in a nested result set,
 * next to the code, message and location passed to the base class. The shorter constructors fill
 * in empty strings and delegate to the three-argument form, which supplies the tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

public class NXPToyInitialInfoResult extends NXToyResult {
    /**
     * Created at construction, so a freshly built result can have maintenanceData set on it
     * without first creating the holder.
     */
    public NXPToyInitialInfoResult.ResultSet result = new NXPToyInitialInfoResult.ResultSet();

    public class ResultSet extends NXClassInfo {
        public NXPToyServiceMaintenanceData maintenanceData;
    }

    public NXPToyInitialInfoResult(final int code, final String message, final String location) {
        super(code, message, location, NXToyRequestTag.EnterToy.getValue());
    }

    /**
     * Gives code 0 with an empty message and an empty location.
     */
    public NXPToyInitialInfoResult() {
        this(0, "", "");
    }

    public NXPToyInitialInfoResult(final int code, final String message) {
        this(code, message, "");
    }
}
