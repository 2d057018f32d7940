/*
 * Holds the release token carried under the "nsrrs" key of login and user-info responses.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NsrrsPenaltyInfo extends NXClassInfo {
    public String releaseToken;
}
