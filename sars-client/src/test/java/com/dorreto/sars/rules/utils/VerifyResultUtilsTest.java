/*
 * Pins the ranking done by VerifyResultUtils. compareAndReturn ranks a remote result against a
 * local one; compareAndReturnForLocal ranks two local ones. The greater code wins whichever side
 * it is on, and a null gives the other result. In compareAndReturnForLocal a tie goes to the
 * second argument. A short-circuit result beats a greater code.
 */
package com.dorreto.sars.rules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorreto.sars.client.api.VerifyResult;

import org.junit.Test;

public class VerifyResultUtilsTest {

	@Test
	public void greaterCodeWinsAndTiesGoToTheLaterResult() {
		VerifyResult pass = new VerifyResult("000", "pass");
		VerifyResult refuse = new VerifyResult("001", "refused");
		assertSame(refuse, VerifyResultUtils.compareAndReturn(pass, refuse));
		assertSame(refuse, VerifyResultUtils.compareAndReturn(refuse, pass));

		VerifyResult laterRefuse = new VerifyResult("001", "refused again");
		assertSame(laterRefuse, VerifyResultUtils.compareAndReturnForLocal(refuse, laterRefuse));
	}

	@Test
	public void nullGivesTheOtherResult() {
		VerifyResult pass = new VerifyResult("000", "pass");
		assertSame(pass, VerifyResultUtils.compareAndReturn(null, pass));
		assertSame(pass, VerifyResultUtils.compareAndReturn(pass, null));
		assertNull(VerifyResultUtils.compareAndReturnForLocal(null, null));
	}

	@Test
	public void shortCircuitOutranksAGreaterCode() {
		// The third constructor argument sets shortCircuit. Even at 000 it beats 001, both as the
		// second argument of compareAndReturn and as the first argument of
		// compareAndReturnForLocal.
		VerifyResult shortCircuitPass = new VerifyResult("000", "pass", true);
		VerifyResult refuse = new VerifyResult("001", "refused");
		assertSame(shortCircuitPass, VerifyResultUtils.compareAndReturn(refuse, shortCircuitPass));
		assertSame(shortCircuitPass, VerifyResultUtils.compareAndReturnForLocal(shortCircuitPass, refuse));
	}

	@Test
	public void only005IsAdjustedTo000BeforeRemoteComparison() {
		// compareAndReturn rewrites a 005 first argument to 000 in place, so against a local 000
		// the tie goes to the local result. compareAndReturnForLocal keeps 005, which then
		// outranks 000.
		VerifyResult remote = new VerifyResult("005", "review");
		VerifyResult local = new VerifyResult("000", "pass");
		VerifyResult r = VerifyResultUtils.compareAndReturn(remote, local);
		assertSame(local, r);
		assertEquals("000", remote.getResult());

		VerifyResult localOnly = new VerifyResult("005", "review");
		assertSame(localOnly, VerifyResultUtils.compareAndReturnForLocal(localOnly, new VerifyResult("000", "pass")));
		assertEquals("005", localOnly.getResult());
	}
}
