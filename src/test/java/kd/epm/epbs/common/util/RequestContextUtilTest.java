/*
 * Checks runWithCtx in two cases. With no current account, it runs the callback under the given
 * context and then restores the previous one, even when the callback throws. When the current
 * context has an account id, it keeps that context and passes it to the callback.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

import kd.bos.context.RequestContext;

public class RequestContextUtilTest {

    /**
     * Captured before the test changes the thread's context and restored after each test.
     */
    private final RequestContext previous = RequestContext.get();

    @After
    public void restore() {
        RequestContext.set(previous);
    }

    // UTIL-9
    @Test
    public void runsUnderGivenContextOnlyWithoutAccount() {
        // With no current context there is no account, so the given context must be used.
        RequestContext.set(null);
        RequestContext ctx = new RequestContext();
        RequestContext[] seen = new RequestContext[1];
        RequestContextUtil.runWithCtx(ctx, c -> seen[0] = RequestContext.get());
        assertSame(ctx, seen[0]);
        assertNull(RequestContext.get());

        // create makes this the current context, and with an account id set, runWithCtx ignores
        // ctx.
        RequestContext current = RequestContext.create();
        current.setAccountId("1");
        RequestContextUtil.runWithCtx(ctx, c -> seen[0] = c);
        assertSame(current, seen[0]);
        assertSame(current, RequestContext.get());

        // a callback that throws still gets the previous context restored
        RequestContext.set(null);
        // The callback's exception propagates unchanged, and the earlier null context is still
        // restored.
        assertThrows(IllegalStateException.class, () -> RequestContextUtil.runWithCtx(ctx, c -> {
            throw new IllegalStateException("fail");
        }));
        assertNull(RequestContext.get());
    }
}
