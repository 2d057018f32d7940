/*
 * Plain JUnit test of NXPUpdatedUser.Builder. It sets every field, builds twice from the same
 * builder, then checks each getter and that the builds stay apart.
 */
package com.callalin.platform.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.callalin.core.session.model.NXToyTerm;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NXPUpdatedUserTest {

    @Test
    public void builderCarriesEveryFieldAndCanBuildSeveralUsers() {
        List<NXToyTerm> terms = new ArrayList<>();
        NXPUpdatedUser.Builder builder = new NXPUpdatedUser.Builder()
                .setDisplayName("Chief").setEmail("chief@example.com").setExternalAuthId("ext-1")
                .setExternalAuthToken("ext-token").setLoginTermsList(terms).setLoginType(3)
                .setMaskedEmail("c***@example.com").setMemberSNForAutoSignIn(77L).setName("Kim")
                .setNexonAuthLevel(2).setNexonNickName("Builder").setNexonSN(1234L).setNpToken("np")
                .setNpaCode("npa").setSessionToken("session").setUserId("user-1").setUserMasterKey("key");

        NXPUpdatedUser first = builder.build();
        // The builder is reused: the second build takes a new userId, while the first user must
        // keep user-1.
        NXPUpdatedUser second = builder.setUserId("user-2").build();
        // Added after both builds, to show the terms list is kept by reference.
        terms.add(new NXToyTerm());

        assertEquals("Chief", first.getDisplayName());
        assertEquals("chief@example.com", first.getEmail());
        assertEquals("ext-1", first.getExternalAuthId());
        assertEquals("ext-token", first.getExternalAuthToken());
        // assertSame and the size of 1 show the list is not copied, so later changes to it appear
        // in the built user.
        assertSame(terms, first.getLoginTermsList());
        assertEquals(1, first.getLoginTermsList().size());
        // Numeric fields come back boxed, so they are compared as Integer and Long.
        assertEquals(Integer.valueOf(3), first.getLoginType());
        assertEquals("c***@example.com", first.getMaskedEmail());
        // Read with getMemberSNForAuthSignIn, the getter matching setMemberSNForAutoSignIn.
        assertEquals(Long.valueOf(77L), first.getMemberSNForAuthSignIn());
        assertEquals("Kim", first.getName());
        assertEquals(Integer.valueOf(2), first.getNexonAuthLevel());
        assertEquals("Builder", first.getNexonNickName());
        assertEquals(Long.valueOf(1234L), first.getNexonSN());
        assertEquals("np", first.getNpToken());
        assertEquals("npa", first.getNpaCode());
        assertEquals("session", first.getSessionToken());
        assertEquals("user-1", first.getUserId());
        assertEquals("key", first.getUserMasterKey());
        assertNotSame(first, second);
        assertEquals("user-2", second.getUserId());
    }
}
